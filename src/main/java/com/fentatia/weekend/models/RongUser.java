/*
 * A server user profile that converts to an IM UserInfo; an empty or "null" id gives null, and the
 * avatar URL gets the SIZE_50 suffix.
 */
package com.fentatia.weekend.models;

import android.net.Uri;

import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.TextUtil;

import io.rong.imlib.model.UserInfo;

public class RongUser extends BaseBean {

	public String avatar;
    public String name;
    public String id;
    public String identifier;

    public UserInfo getUserInfo() {
        return TextUtil.isEmpty(id) || "null".equals(id) ? null : new UserInfo(id, name, Uri.parse(avatar + ImageSize.SIZE_50));
    }
}
