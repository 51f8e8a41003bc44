/*
 * Per-order minimum and maximum counts, a sale status, and current and start times as strings.
 */
package com.fentatia.weekend.models;

public class SellRestriction extends BaseBean {
    public int min_num_per_oneshot;
    public int max_num_per_oneshot;
    public int sell_status;
    public String currTime;
    public String startTime;
}
