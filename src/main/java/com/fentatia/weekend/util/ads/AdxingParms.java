/*
 * A plain holder for an ad request. Setters fill the nested app, device, ad position and network
 * parts, and Gson turns the private field names into the JSON keys.
 */
package com.fentatia.weekend.util.ads;

/**
 * Body of an Adxing ad request, written as JSON with Gson.
 */
public class AdxingParms {
    private AppBean app;
    private DeviceBean device;
    private AdposBean adpos;
    private NetworkBean network;
    /**
     * A primitive int, so it is written as 0 when never set. Unset object parts stay null, and
     * Gson leaves nulls out by default.
     */
    private int test;

    public void setApp(AppBean app) { this.app = app; }

    public void setDevice(DeviceBean device) { this.device = device; }

    public void setAdpos(AdposBean adpos) { this.adpos = adpos; }

    public void setNetwork(NetworkBean network) { this.network = network; }

    public void setTest(int test) { this.test = test; }

    public static class AppBean {
        private final String media_id, dev_id;

        public AppBean(String media_id, String dev_id) {
            this.media_id = media_id;
            this.dev_id = dev_id;
        }
    }

    public static class DeviceBean {
        private final String os_type;
        private String imei, size;

        public DeviceBean(String os_type) { this.os_type = os_type; }

        public void setImei(String imei) { this.imei = imei; }

        public void setSize(String size) { this.size = size; }
    }

    /**
     * Has no fields, so it serialises as an empty object.
     */
    public static class NetworkBean {
    }

    public static class AdposBean {
        private final String id;

        public AdposBean(String id) { this.id = id; }
    }
}
