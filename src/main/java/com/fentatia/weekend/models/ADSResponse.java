/*
 * Response entity for a paged ad list: BaseEntity plus a data block that holds the page numbers
 * prepage, nextpage and cupage, an error string and the ADBean list of the current page.
 */
package com.fentatia.weekend.models;

import com.dorvenor.sheep.common.base.BaseEntity;

import java.util.List;

public class ADSResponse  extends BaseEntity{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Plain holder with getters and setters and no checks. The int page fields default to 0 and
     * the list to null when they are never set.
     */
    public static class DataBean {
        private int prepage;
        private int nextpage;
        private int cupage;
        private String error;
        /**
         * May be null if the response carried no list.
         */
        private List<ADBean> current_objects;

        public int getPrepage() {
            return prepage;
        }

        public void setPrepage(int prepage) {
            this.prepage = prepage;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public int getNextpage() {
            return nextpage;
        }

        public void setNextpage(int nextpage) {
            this.nextpage = nextpage;
        }

        public int getCupage() {
            return cupage;
        }

        public void setCupage(int cupage) {
            this.cupage = cupage;
        }

        public List<ADBean> getCurrent_objects() {
            return current_objects;
        }

        public void setCurrent_objects(List<ADBean> current_objects) {
            this.current_objects = current_objects;
        }
    }
}
