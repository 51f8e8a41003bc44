/*
 * Holds the parsed answer; the page nests as result, with the main picture, title, content, like
 * state, share link, the recommended items as LeosBean and the business as BizInfoBean.
 */
package com.fentatia.weekend.models;

import java.util.List;

/**
 * Answer of the article and business detail requests: status 200 with the page in result.
 */
public class ArticleDetailResponce extends BaseBean {

    /**
     * A missing answer shows as status 0 and result null, since neither field has a default.
     */
    private int status;
    private ResultBean result;

    public int getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean extends BaseBean {
        private String img;
        private String title;
        private String content;
        private boolean is_liked;
        private int like_count;
        /**
         * shared_link is public and has no getter, so it is read directly as a field, unlike the
         * rest of the page.
         */
        public String shared_link;
        /**
         * leos and biz_info stay null when absent; nothing here creates empty defaults.
         */
        private List<LeosBean> leos;
        private BizInfoBean biz_info;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public boolean isIs_liked() {
            return is_liked;
        }

        public int getLike_count() {
            return like_count;
        }

        public List<LeosBean> getLeos() {
            return leos;
        }

        public BizInfoBean getBiz_info() {
            return biz_info;
        }

        /**
         * An item recommended on the page.
         */
        public static class LeosBean extends BaseBean {
            /**
             * leo_id is a string here, identifying the item, and time_desc is a text string rather
             * than a parsed date.
             */
            private String leo_id;
            private String title;
            private String address;
            private String time_desc;
            private List<String> urls;

            public String getLeo_id() {
                return leo_id;
            }

            public String getTitle() {
                return title;
            }

            public String getAddress() {
                return address;
            }

            public String getTime_desc() {
                return time_desc;
            }

            public List<String> getUrls() {
                return urls;
            }
        }

        /**
         * The business a page belongs to.
         */
        public static class BizInfoBean extends BaseBean {
            /**
             * Four string fields with getters only; each stays null when the answer lacks it.
             */
            private String biz_name;
            private String biz_photo;
            private String biz_runtime;
            private String addr;

            public String getBiz_name() {
                return biz_name;
            }

            public String getBiz_photo() {
                return biz_photo;
            }

            public String getBiz_runtime() {
                return biz_runtime;
            }

            public String getAddr() {
                return addr;
            }
        }
    }
}
