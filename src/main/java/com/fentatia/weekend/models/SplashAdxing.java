/*
 * Holds the ads the exchange returned, each with impression tracking URLs, one click tracking URL
 * and its creative image and click_url; ads stays null when absent.
 */
package com.fentatia.weekend.models;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ad exchange for the splash position.
 */
public class SplashAdxing implements Serializable {

    private List<AdsBean> ads;

    public List<AdsBean> getAds() {
        return ads;
    }

    /**
     * Every nested class implements Serializable too, because serializing the answer walks the
     * whole object graph and a non-serializable member would raise NotSerializableException.
     */
    public static class AdsBean implements Serializable {
        private List<String> imp_tracking_urls;
        private String click_tracking_url;
        private CreativeElementsBean creative_elements;

        public List<String> getImp_tracking_urls() {
            return imp_tracking_urls;
        }

        public String getClick_tracking_url() {
            return click_tracking_url;
        }

        public CreativeElementsBean getCreative_elements() {
            return creative_elements;
        }

        public static class CreativeElementsBean implements Serializable {
            private String image;
            private String click_url;

            public String getImage() {
                return image;
            }

            public String getClick_url() {
                return click_url;
            }
        }
    }
}
