package com.fentatia.weekend.models;

import com.fentatia.weekend.util.TextUtil;

/**
 * Avatar data only.
 */
public class NewInfo extends BaseBean {

    private String avatar;

    private String avatar_prefix;

    public String getAvatar_url(){
        return (!TextUtil.isEmpty(avatar) && !TextUtil.isEmpty(avatar_prefix) ) ? "http://"+avatar_prefix+"/"+avatar: "";
    }
}
