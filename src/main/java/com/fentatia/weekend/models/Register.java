/*
 * Carries a user's account data, such as phone, session, profile fields and interest tags. Most
 * fields are read through getters, and only phone and name have setters. The avatar is stored as a
 * host prefix plus a path, and getAvatarUrl joins the two.
 */
package com.fentatia.weekend.models;

import android.text.TextUtils;

import java.util.List;

public class Register extends BaseBean {
    private String phone;
    private String contacts_phone;
    private String session_id;
    private long id;
    private String name;
    private String nickname;
    private String avatar;
    private String avatar_prefix;
    private int gender;
    private int personal_status;

    private List<InterestTag> interests;

    public List<InterestTag> getInterests() {
        return interests;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getPhone() {
        return phone;
    }

    public String getContactsPhone() {
        return contacts_phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * These two getters are private and exist only to feed getAvatarUrl.
     */
    private String getAvatar() {
        return avatar;
    }

    private String getAvatar_prefix() {
        return avatar_prefix;
    }

    public String getAvatarUrl() {
        String url = "";
        if (!TextUtils.isEmpty(getAvatar()) && !TextUtils.isEmpty(getAvatar_prefix())) {
            url = "http://" + getAvatar_prefix() + "/" + getAvatar();
        }
        return url;
    }

    public int getGender() {
        return gender;
    }

    public int getPersonal_status() {
        return personal_status;
    }
}
