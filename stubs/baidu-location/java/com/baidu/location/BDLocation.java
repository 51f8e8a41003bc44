// Stand-in for the Baidu location SDK: one position fix.
package com.baidu.location;

/**
 * Defines only two of the location-type codes, while the Baidu SDK's class defines more, such as
 * one for a GPS fix.
 */
public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude, longitude;
    private final String province, city, addrStr;

    public BDLocation(int locType, double latitude, double longitude, String province, String city, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
