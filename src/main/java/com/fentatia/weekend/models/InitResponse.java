/*
 * Wraps the list of splash entries two levels deep, data then init_data, on top of BaseEntity;
 * each entry has its picture, title, a root_type choosing the target, and either lrzm_id or url
 * naming it.
 */
package com.fentatia.weekend.models;

import com.dorvenor.sheep.common.base.BaseEntity;

import java.util.List;

/**
 * Answer of the partner's /other/init/: the splash entries in data.init_data.
 */
public class InitResponse extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<InitDataBean> init_data;

        public List<InitDataBean> getInit_data() {
            return init_data;
        }

        /**
         * root_type 0 opens the market lrzm_id, 1 the item lrzm_id, 100 the page url.
         */
        public static class InitDataBean {
            private String img;
            /**
             * root_type and lrzm_id default to 0, so an entry without root_type reads as type 0
             * and one without lrzm_id points at id 0.
             */
            private int root_type;
            private int lrzm_id;
            private String title;
            private String url;

            public String getImg() {
                return img;
            }

            public int getRoot_type() {
                return root_type;
            }

            public int getLrzm_id() {
                return lrzm_id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
