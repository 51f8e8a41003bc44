/*
 * Comment record with author and reply-target info, an optional image, floor numbers and ids.
 */
package com.fentatia.weekend.models;

import android.text.TextUtils;

public class FaqComment extends BaseBean {

    public String comment_time;

    public String comment_content;

    public String image_url;

    public int[] image_info;

    public UserInfo user_info;

    public UserInfo reply_user_info;

    public String reply_floor;

    public int user_floor = 0;

    public String reply_content;

    public long reply_comment_id;

    public long comment_id;

    public int getReply_floor() {
        // reply_floor arrives as a string: null or empty yields 0, "7" yields 7, and a non-numeric
        // value throws NumberFormatException.
        return TextUtils.isEmpty(reply_floor) ? 0 : Integer.parseInt(reply_floor);
    }

}
