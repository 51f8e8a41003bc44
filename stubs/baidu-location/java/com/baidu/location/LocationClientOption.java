// Stand-in for the Baidu location SDK's options; the stand-in client keeps them but needs none.
package com.baidu.location;

/**
 * Setters just store fields; unlike the Baidu SDK's class, this one has no getters.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    String prodName, coorType, addrType;
    int scanSpan, timeOut;
    boolean openGps, needAddress;
    LocationMode mode;

    public void setProdName(String prodName) { this.prodName = prodName; }

    public void setCoorType(String coorType) { this.coorType = coorType; }

    public void setAddrType(String addrType) { this.addrType = addrType; }

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setTimeOut(int timeOut) { this.timeOut = timeOut; }

    public void setLocationMode(LocationMode mode) { this.mode = mode; }

    public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
}
