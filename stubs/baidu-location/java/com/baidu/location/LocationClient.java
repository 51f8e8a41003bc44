// Stand-in for the Baidu location SDK (no device here): a request reports the position set in the system
// property "stub.location" as "lat,lon,province,city", or a failure (type 167) when it is not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {}

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        // Only sets the flag: the Baidu client starts locating here and reports fixes unasked,
        // while this stub reports one only on requestLocation.
        started = true;
    }

    public void stop() {
        started = false;
    }

    public int requestLocation() {
        if (!started) return 1;
        String[] p = System.getProperty("stub.location", "").split(",");
        final BDLocation location = p.length < 4 ? new BDLocation(BDLocation.TypeServerError, 4.9E-324, 4.9E-324, null, null, null)
                : new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(p[0]), Double.parseDouble(p[1]), p[2], p[3], p[2] + p[3]);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            }
        });
        return 0;
    }
}
