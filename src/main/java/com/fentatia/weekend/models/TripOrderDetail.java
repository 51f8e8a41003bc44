/*
 * A trip order's details with its resource lists, which getLocs turns into location entries.
 */
package com.fentatia.weekend.models;

import java.util.ArrayList;

public class TripOrderDetail extends BaseBean {
    public String serial_id;
    public String title;
    public String leo_id;
    public String image;
    public float total_price;
    public String create_time;
    public String cn_status;
    public int status;
    public int[] pay_methods = {1};
    public ArrayList<OrderRes> resource_detail;
    public ArrayList<OrderRes> resources;

    public ArrayList<LocInfo> getLocs() {
        // Falls back to resource_detail when resources is null and stores it back, so later calls
        // reuse it. If both are null, the result is an empty list.
        if (resources == null) {
            resources = resource_detail;
        }
        ArrayList<LocInfo> locs = new ArrayList<LocInfo>();
        if (resources != null) {
            for (OrderRes res : resources) {
                // The icon name is built from the resource type; for example, type 2 gives
                // "ic_location_2".
                locs.add(new LocInfo(res.resourceName, res.lat, res.lon, "ic_location_" + res.resourceType));
            }
        }
        return locs;
    }
}
