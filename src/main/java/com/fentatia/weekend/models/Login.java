/*
 * Carries the signed-in user's profile and session as fields. Most fields have only getters; phone
 * and name also have setters. The avatar address is not stored whole: getAvatarUrl builds it from
 * avatar_prefix and avatar through two private getters.
 */
package com.fentatia.weekend.models;

import android.text.TextUtils;

import java.util.List;

public class Login extends BaseBean {

    private String phone;

    private String contacts_phone;

    private String name;

    private String nickname;

    private int gender;//性别

    private long id;

    private String session_id;

    private String avatar_prefix;

    private String avatar;

    /**
     * getInterests returns this same list object, so a caller that edits it changes the stored
     * interests.
     */
    private List<InterestTag> interests;//兴趣

    private int personal_status;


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

    private String getAvatar() {
        return avatar;
    }

    private String getAvatar_prefix() {
        return avatar_prefix;
    }

    public String getAvatarUrl() {
        return (TextUtils.isEmpty(getAvatar()) || TextUtils.isEmpty(getAvatar_prefix())) ? "" :
                "http://" + getAvatar_prefix() + "/" + getAvatar();
    }


    public int getGender() {
        return gender;
    }

    public int getPersonal_status() {
        return personal_status;
    }

}
