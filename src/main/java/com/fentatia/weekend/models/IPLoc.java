/*
 * Location result: an address string, a point whose x and y are strings, and a city.
 */
package com.fentatia.weekend.models;

public class IPLoc extends BaseBean {

    public String address;
    public IPPoint point;
    public IPDetail IPDetail;

    public class IPPoint {
        public String x, y;
    }

    public class IPDetail {
        public String city;
    }
}
