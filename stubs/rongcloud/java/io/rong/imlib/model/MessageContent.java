// Stand-in for the RongCloud IM SDK's MessageContent (io.rong.imlib.model): message body with optional sender info, encoded as JSON.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() { return userInfo; }

    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    /** UTF-8 JSON of the content. */
    public abstract byte[] encode();
}
