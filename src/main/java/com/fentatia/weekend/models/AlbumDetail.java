/*
 * Holds one album as a tree: the album's title, doc text and counters at the top, then a CitysBean
 * per city, each with its own title, doc and list of LeosBean items carrying leo_id, cn_name and
 * picture URLs.
 */
package com.fentatia.weekend.models;

import java.util.List;

/**
 * A topic album: its text, counters and like state, and per city the recommended items.
 */
public class AlbumDetail extends BaseBean {

    private String title;
    private String doc;
    private int view_count;
    private int like_count;
    private boolean is_liked;
    private List<CitysBean> citys;

    public String getTitle() {
        return title;
    }

    public String getDoc() {
        return doc;
    }

    public int getView_count() {
        return view_count;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * like_count and is_liked are the only fields with setters, so they can change after loading;
     * the two are set separately and nothing here keeps them in step.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public List<CitysBean> getCitys() {
        return citys;
    }

    public static class CitysBean extends BaseBean {
        private String title;
        private String doc;
        private List<LeosBean> leos;

        public String getTitle() {
            return title;
        }

        public String getDoc() {
            return doc;
        }

        public List<LeosBean> getLeos() {
            return leos;
        }

        public static class LeosBean extends BaseBean {
            private String leo_id;
            private String cn_name;
            private List<String> urls;

            public String getLeo_id() {
                return leo_id;
            }

            public String getCn_name() {
                return cn_name;
            }

            public List<String> getUrls() {
                return urls;
            }
        }
    }
}
