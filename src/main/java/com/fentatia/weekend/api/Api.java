/*
 * Declares the HTTP calls for init and ad data, team-building bookings and password reset, each
 * handing its response asynchronously to the given JsonCallback.
 */
package com.fentatia.weekend.api;

import com.dorvenor.sheep.okhttputils.callback.JsonCallback;

public interface Api {


    String INIT = "/other/init/";
    String GET_AD = "/common/ad/";
    /**
     * Base joined to INIT, GET_AD and TEAM_BUILD_ENTRY by ApiImpl; the captcha and password paths
     * are joined to MBRestClient.URL_DEFAULT instead.
     */
    String XRZ_HEADER_URL = "http://apiv2.partner.example";
    //团建活动
    String TEAM_BUILD_ENTRY = "/lrzm/tuanjian/appointment/create/" ;
    //找回密码
    String MODIFY_PASSWORD = "/user/common/modify_password/";
    //获取验证码
    String GET_CAPTCH = "/user/common/captch/";

    void getAds(JsonCallback handler);

    void getAD(JsonCallback handler);

    //团建约活动
    void teamBuildEntry(String company_name, String city, String num, String mean_budget,
                        String activity_time, String activity_type, String activity_length,
                        String activity_place, String msg, String wechat, String phone, JsonCallback jsonCallback);

    void getCaptch(String phone,JsonCallback jsonCallback);
    void modifyPassword(String phone, String captch, String password,JsonCallback jsonCallback);

}
