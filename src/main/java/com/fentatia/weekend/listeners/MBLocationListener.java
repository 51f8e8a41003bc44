/*
 * Sorts each fix from the location SDK into success or failure: a non-null fix whose latitude lies
 * strictly between 1 and 90 and whose longitude lies strictly between 1 and 180 is a success, and
 * anything else, null included, is a failure.
 */
package com.fentatia.weekend.listeners;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public abstract class MBLocationListener implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {

        if (location != null && location.getLatitude() > 1
                && location.getLatitude() < 90 && location.getLongitude() > 1
                && location.getLongitude() < 180) {
            onSuccessReceive(location);
        } else {
            onFailureReceive(location);
        }
    }

    /**
     * 接收成功
     */
    public abstract void onSuccessReceive(BDLocation location);

    /**
     * 接收失败(其中BDLocation可用来获取error_code)
     */
    public abstract void onFailureReceive(BDLocation location);

}
