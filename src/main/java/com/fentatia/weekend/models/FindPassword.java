/*
 * Holds only the nested result; a missing result leaves getResult null, and a missing status reads
 * as false, the same as a failure.
 */
package com.fentatia.weekend.models;

/**
 * Answer of the password change: result.status tells success, result.msg why not.
 */
public class FindPassword extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean extends BaseBean {
        private boolean status;
        private String msg;

        public boolean isStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
