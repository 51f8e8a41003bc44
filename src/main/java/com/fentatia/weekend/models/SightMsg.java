/*
 * A sight's name, play date and ticket count, with a group name that defaults to empty.
 */
package com.fentatia.weekend.models;

public class SightMsg extends BaseBean {
    public String sightName;
    /**
     * 团队游的分组名
     */
    public String ticketType = "";
    public String playDate;
    public int ticketCount;
}
