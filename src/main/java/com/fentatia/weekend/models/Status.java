/*
 * Carries a response status code, a message and paging counts, with a helper that shows the
 * message as a toast on failure.
 */
package com.fentatia.weekend.models;

import android.content.Context;
import android.widget.Toast;

public class Status extends BaseBean {
    private int status;
    private String msg;
    private int page_total;
    private int result_count;

    /**
     * Any status other than 200 counts as failure and shows msg as a short toast; a status of 200
     * shows nothing.
     */
    public void toastWhenFailed(Context context) {
        if (getStatus() != 200)
            Toast.makeText(context, getMsg(), Toast.LENGTH_SHORT).show();
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public int getPage_total() {
        return page_total;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }

    public int getResult_count() {
        return result_count;
    }

    public void setResult_count(int result_count) {
        this.result_count = result_count;
    }
}
