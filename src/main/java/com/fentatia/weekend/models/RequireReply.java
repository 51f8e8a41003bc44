/*
 * One reply to a requirement, with a business name, text, avatar, group id and a read flag.
 */
package com.fentatia.weekend.models;

public class RequireReply extends BaseBean {
    public String rid;
    public String biz_name;
    public String context;
    public String avatar;
    public String group_id;
    public boolean isread;
}
