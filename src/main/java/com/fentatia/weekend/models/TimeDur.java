/*
 * A time span given as start and end strings plus an info text.
 */
package com.fentatia.weekend.models;

public class TimeDur extends BaseBean {
    public String start;
    public String end;
    public String info;
}
