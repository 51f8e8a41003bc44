/*
 * A requirement's text, creation time and rid, plus its replies; send_status starts at 0.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class Requirement extends BaseBean {
    public String requirement_text;
    public String create_time;
    public String rid;
    public List<RequireReply> result_list;
    public int send_status = 0;
}
