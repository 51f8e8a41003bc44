/*
 * Implements Api by building requests through OkHttpUtils. Each method joins a path constant to a
 * base URL, tags the request with the stored Context, attaches form parameters and hands the
 * callback to execute. Init, ad and team-building calls go to XRZ_HEADER_URL, while captcha and
 * password calls go to MBRestClient.URL_DEFAULT.
 */
package com.fentatia.weekend.api;

import android.content.Context;

import com.fentatia.weekend.configs.MBRestClient;
import com.dorvenor.sheep.okhttputils.OkHttpUtils;
import com.dorvenor.sheep.okhttputils.callback.JsonCallback;

import java.util.HashMap;

public class ApiImpl implements Api {

    /**
     * Used only as the request tag, so every request from this instance carries the same tag
     * object.
     */
    private Context context;

    public HashMap<String, String> mParams;

    public ApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void getAds(JsonCallback handler) {
        // Requests the INIT path rather than GET_AD; both this and getAD send env=lrzm as a
        // parameter.
        OkHttpUtils.get(XRZ_HEADER_URL + INIT)
                .tag(context)
                .params("env", "lrzm")
                .execute(handler);


    }

    @Override
    public void getAD(JsonCallback handler) {
        OkHttpUtils.get(XRZ_HEADER_URL + GET_AD)
                .tag(context)
                .params("env", "lrzm")
                .execute(handler);
    }

    @Override
    public void teamBuildEntry(String company_name, String city, String num, String mean_budget,
                               String activity_time, String activity_type, String activity_length,
                               String activity_place, String msg, String wechat, String phone,
                               JsonCallback jsonCallback) {
        // Sent as a POST with all eleven fields passed through as given; no field is checked or
        // trimmed here.
        OkHttpUtils.post(XRZ_HEADER_URL + TEAM_BUILD_ENTRY)
                .tag(context)
                .params("company_name", company_name)
                .params("city", city)
                .params("num", num)
                .params("mean_budget", mean_budget)
                .params("activity_time", activity_time)
                .params("activity_type", activity_type)
                .params("activity_length", activity_length)
                .params("activity_place", activity_place)
                .params("msg", msg)
                .params("wechat", wechat)
                .params("phone", phone)
                .execute(jsonCallback);
    }

    @Override
    public void getCaptch(String phone, JsonCallback jsonCallback) {
        // ctype=modify is also sent by modifyPassword, so the captcha request and the password
        // change carry the same type value.
        OkHttpUtils.get(MBRestClient.URL_DEFAULT + GET_CAPTCH)
                .tag(context)
                .params("phone", phone)
                .params("ctype", "modify")
                .execute(jsonCallback);
    }

    @Override
    public void modifyPassword(String phone, String captch, String password, JsonCallback jsonCallback) {
        OkHttpUtils.post(MBRestClient.URL_DEFAULT + MODIFY_PASSWORD)
                .tag(context)
                .params("phone", phone)
                .params("captch", captch)
                .params("password", password)
                .params("ctype", "modify")
                .execute(jsonCallback);
    }
}
