/*
 * Keeps the user's profile, session, location and app settings in one process-wide object backed
 * by a private SharedPreferences file named after the package. The constructor loads the persisted
 * values once. Most setters then update the in-memory field and commit the same key synchronously,
 * so getters return the cached field without reading storage. Some values live only in memory and
 * are lost when the object is rebuilt: city, city name, origin coordinates, request mode and
 * disclaimer edits. Interest tags and the recent-city list are kept through StoreClass rather than
 * the preferences, and a Context or Fragment overload of getInstance must run before the
 * no-argument getInstance returns anything but null.
 */
package com.fentatia.weekend.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.ItemCity;
import com.fentatia.weekend.util.StoreClass;
import com.fentatia.weekend.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class ProfileConstant {
    /**
     * Single shared instance; created lazily by the Context or Fragment overloads of getInstance
     * and reset to null by clearAll.
     */
    private static ProfileConstant instance = null;
    private SharedPreferences settings;
    private String sessionid = "";
    private long id = 0;
    private long startTime;
    /**
     * The initializer is overwritten in the constructor, where a never-stored gender reads as 3,
     * which getGenderName reports as 未知.
     */
    private int gender = 1; // 1 for female and 2 for male
    /**
     * Also overwritten on construction: a never-stored value reads as 1, and clearUserData sets it
     * to 0.
     */
    private int personal_status = 2;
    private String origin_lon;
    private String origin_lat;
    private String lon = "";
    private String lat = "";
    private String city = "";
    private int reqMode;
    private String city_id;
    private String m_city_id;
    private String disclaimer = "";

    private String city_name = "";
    private String host = "";
    private int dev_num = -1;
    private float android_version;
    private float category_version;
    private boolean isLogin;
    private int displayHeight = 0;  // 屏幕高度
    private String lrzmPhone = "";
    private String phone = "";
    private String nickname = "";
    private String avatarUrl = "";
    private String province;
    private boolean getLocFromLocal;
    /**
     * Capacity of the recent-city list kept by addOneRecCity.
     */
    private final int MAX_CITY = 3;


    /**
     * Reads each persisted field from the package-named private preferences; the defaults passed
     * to the getters here, not the field initializers, decide the values on a fresh install.
     */
    private ProfileConstant(Context context) {
        settings = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        getLocFromLocal = false;
        sessionid = settings.getString("sessionid", "");
        this.id = settings.getLong("userid", 0);
        this.gender = settings.getInt("gender", 3);
        this.personal_status = settings.getInt("personal_status", 1);
        this.phone = settings.getString("phone", "");
        this.lrzmPhone = settings.getString("lrzmPhone", "");
        this.avatarUrl = settings.getString("avatarUrl", "");
        this.nickname = settings.getString("nickname", "");
        this.host = settings.getString("host", MBRestClient.URL_DEFAULT);
        this.dev_num = settings.getInt("dev_num", -1);
        this.android_version = settings.getFloat("android_version", -1);
        this.displayHeight = settings.getInt("display_height", 0);
        this.startTime = settings.getLong("start_time", 0l);
        this.isLogin = settings.getBoolean("isLogin", false);
        this.province = settings.getString("province", "");
        // Reads as -2 when never stored, distinct from the -1 used for android_version.
        this.category_version = settings.getFloat("category_version", -2);
        this.m_city_id = settings.getString("m_city_id", "");
        // Fallback text, used only when no disclaimer key is stored; setDisclaimer does not write
        // that key.
        String defaultDisclaimer = "甲方在出发前提出解除合同的，应当按下列标准向乙方支付业务损失费,下述时间的计算不包括双休日及法定节假日：\n" +
                "（一）出发前72小时（不含第72小时），按旅游费用总额10%。；\n" +
                "（二）出发前72小时至24小时，按旅游费用总额30%；\n" +
                "（三）出发前24小时以内（不含第24小时），按旅游费用总额100%；\n" +
                "（四）特殊组合型产品，鉴于资源的特殊性，若其中某一项涉及退改时更改或取消时，会产生额外损失，此类特定资源的退变更条款以产品中的“实际损失”为准；\n" +
                "（五）业务损失费金额不足50元的，按照50元收取；";
        this.disclaimer = settings.getString("disclaimer", defaultDisclaimer);
        // Assigned here although the field is declared further down; the tag and city methods
        // depend on it being set.
        this.storeClass = StoreClass.getInstance(context);
    }

    /**
     * Double-checked creation: only the first call's context is used, and later calls return the
     * existing object whatever context they pass.
     */
    public static ProfileConstant getInstance(Context context) {
        if (null == instance) {
            synchronized (ProfileConstant.class) {
                if (null == instance) {
                    instance = new ProfileConstant(context);
                }
            }
        }
        return instance;
    }

    private StoreClass storeClass;

    public void storeInterestTags(List<InterestTag> tags) {
        this.storeClass.store("interest_list", tags);
    }

    public List<InterestTag> getInterestTags() {
        // Unchecked cast of the object StoreClass holds under interest_list, as written by
        // storeInterestTags.
        return (List<InterestTag>) this.storeClass.getValue("interest_list");
    }

    private void storeCities(List<ItemCity> tags) {
        this.storeClass.store("my_cities", tags);
    }

    public List<ItemCity> getCities() {
        // Returns null, not an empty list, when nothing is stored under my_cities.
        Object obj = this.storeClass.getValue("my_cities");
        List<ItemCity> cities = null;
        if (obj != null) {
            cities = (List<ItemCity>) obj;
        }
        return cities;
    }

    /**
     * Keeps an ordered list of at most MAX_CITY recent cities, oldest first, and persists it
     * through storeCities.
     */
    public void addOneRecCity(ItemCity city) {
        // Ignores a null city and one whose id and name are both empty per TextUtil.
        if (city == null || (TextUtil.isEmpty(city.city_id) && TextUtil.isEmpty(city.city_name))) {
            return;
        }
        List<ItemCity> cities = getCities();
        if (cities == null) {
            cities = new ArrayList<ItemCity>();
        }
        // Removes the first entry with the same city_name, so re-adding a city moves it to the
        // end; a city with a null name is never deduplicated. Example: [A,B,C] plus B becomes
        // [A,C] and then [A,C,B].
        for (int i = 0; i < cities.size(); i++) {
            if (city.city_name != null && city.city_name.equals(cities.get(i).city_name)) {
                cities.remove(i);
                break;
            }
        }
        // When the list is full, index 0, the oldest, is dropped: [A,B,C] plus D gives [B,C,D].
        if (cities.size() < MAX_CITY) {
            cities.add(city);
        } else {
            cities.remove(0);
            cities.add(city);
        }
        this.storeCities(cities);
    }

    /**
     * Same as the Context overload but uses the fragment's activity, so the fragment must be
     * attached when this call creates the instance.
     */
    public static ProfileConstant getInstance(Fragment context) {
        if (null == instance) {
            synchronized (ProfileConstant.class) {
                if (null == instance) {
                    instance = new ProfileConstant(context.getActivity());
                }
            }
        }
        return instance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("start_time", startTime);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Returns null until a Context or Fragment overload has created the instance, and again after
     * clearAll.
     */
    public static ProfileConstant getInstance() {
        return instance;
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public void setSessionId(String sessionid) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("sessionid", sessionid);
        editor.commit();
        this.sessionid = sessionid;
    }

    /**
     * Generic string lookup by caller-supplied key; returns null, not an empty string, when the
     * key is absent.
     */
    public String getString(String imageName) {
        return settings.getString(imageName, null);
    }

    public void storeString(String imageName, String localImg) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(imageName, localImg);
        editor.commit();
    }

    public void setOrderName(String order_name) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("order_name", order_name);
        editor.commit();
    }

    public String getOrderName() {
        // The order contact fields have no cached field, so each getter reads storage and returns
        // an empty string when nothing is stored.
        return settings.getString("order_name", "");
    }

    public void setOrderPhone(String order_phone) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("order_phone", order_phone);
        editor.commit();
    }

    public String getOrderPhone() {
        return settings.getString("order_phone", "");
    }

    public void setOrderIdCard(String order_id_card) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("order_id_card", order_id_card);
        editor.commit();
    }

    public String getOrderIdCard() {
        return settings.getString("order_id_card", "");
    }

    public boolean getIsLogin() {
        return this.isLogin;
    }

    /**
     * The Boolean argument is unboxed, so passing null throws NullPointerException.
     */
    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }


    /**
     * Whether the IM client has connected since the last login.
     */
    public boolean isFirstConnectRongYun() {
        return settings.getBoolean("firstConnectRongYun", false);
    }

    public void setFirstConnectRongYun(boolean connected) {
        // Stored only in preferences with no cached field, and read back with false as the
        // default.
        settings.edit().putBoolean("firstConnectRongYun", connected).commit();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("userid", id);
        editor.commit();
    }

    public int getGender() {
        return gender;
    }

    /**
     * Maps 2 to 男 and 1 to 女; any other value, including the 3 read on a fresh install and the 0
     * set by clearUserData, gives 未知.
     */
    public String getGenderName() {
        switch (this.gender) {
            case 2:
                return "男";
            case 1:
                return "女";
            default:
                return "未知";
        }
    }

    public void setGender(int gender) {
        this.gender = gender;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("gender", gender);
        editor.commit();
    }

    public int getPersonal_status() {
        return personal_status;
    }

    public void setPersonal_status(int personal_status) {
        this.personal_status = personal_status;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("personal_status", personal_status);
        editor.commit();
    }


    /**
     * Makes getLon and getLat reload the coordinates saved by setLon and setLat; the flag itself
     * is not persisted and starts false.
     */
    public void setGetLocFromLocal(boolean getLocFromLocal) {
        this.getLocFromLocal = getLocFromLocal;
    }

    /**
     * Clears only the in-memory coordinates and the flag; local_lon and local_lat stay stored, so
     * enabling the flag again restores them.
     */
    public void clearLoc() {
        this.lon = "";
        this.lat = "";
        this.getLocFromLocal = false;
    }

    public String getLon() {
        // When the flag is set, the stored value replaces the field, with the current field as the
        // fallback if nothing is stored.
        if (getLocFromLocal) {
            lon = settings.getString("local_lon", lon);
        }
        return lon;
    }

    public void setLon(String lon) {
        // Accepts only non-empty, non-zero text that parses strictly between 1 and 180; anything
        // else is ignored and the previous value kept. Example: 116.4 is stored, while -73.9 and 0
        // are not. Non-numeric text makes Double.parseDouble throw NumberFormatException.
        if (!TextUtil.isEmpty(lon) && !TextUtil.isZero(lon) && Double.parseDouble(lon) < 180 && Double.parseDouble(lon) > 1) {
            this.lon = lon;
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("local_lon", lon);
            editor.commit();
        }
    }

    public String getLat() {
        if (getLocFromLocal) {
            lat = settings.getString("local_lat", lat);
        }
        return lat;
    }

    public void setLat(String lat) {
        // Same rule with an upper bound of 90: 39.9 is stored, while -33.8 is dropped.
        if (!TextUtil.isEmpty(lat) && !TextUtil.isZero(lat) && Double.parseDouble(lat) < 90 && Double.parseDouble(lat) > 1) {
            this.lat = lat;
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("local_lat", lat);
            editor.commit();
        }
    }

    public String getCity() {
        return this.city;
    }

    /**
     * A null or empty city changes city but leaves city_name as it was.
     */
    public void setCity(String city) {
        this.city = city;
        if (!TextUtil.isEmpty(city)) {
            setCity_Name(city);
        }
    }

    public String getCity_Name() {
        // city_name is not persisted and is passed through TextUtil.ignoreLastShi before being
        // returned.
        return TextUtil.ignoreLastShi(this.city_name);
    }

    public void setCity_Name(String name) {
        this.city_name = name;
    }


    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("display_height", displayHeight);
        editor.commit();
    }

    public int getDisplayHeight() {
        return this.displayHeight;
    }

    public String getLrzmPhone() {
        return this.lrzmPhone;
    }

    public void setLrzmPhone(String lrzmTel) {
        this.lrzmPhone = lrzmTel;
        SharedPreferences.Editor reditor = settings.edit();
        reditor.putString("lrzmPhone", lrzmTel);
        reditor.commit();
    }

    public void setPhone(String phone) {
        this.phone = phone;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    public String getPhone() {
        return this.phone;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("avatarUrl", avatarUrl);
        editor.commit();
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("nickname", nickname);
        editor.commit();
        this.nickname = nickname;
    }

    public String getInterests() {
        return settings.getString("interests", "");
    }

    public void setInterests(String tags) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("interests", tags);
        editor.commit();
    }

    /**
     * Not loaded by the constructor, so this is null in a new instance until setCity_id runs.
     */
    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("city_id", city_id);
        editor.commit();
    }

    /**
     * Unlike city_id, m_city_id is reloaded from storage on construction and defaults to an empty
     * string.
     */
    public String getMyCity_id() {
        return m_city_id;
    }

    public void setMyCity_id(String m_city_id) {
        this.m_city_id = m_city_id;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("m_city_id", m_city_id);
        editor.commit();
    }

    /**
     * Falls back to MBRestClient.URL_DEFAULT when no host was ever stored.
     */
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("host", host);
        editor.commit();
        this.host = host;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("province", province);
        editor.commit();
        this.province = province;
    }


    /**
     * Shares storage with getString and storeString; getValue returns null for a missing key.
     */
    public void setValue(String key, String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getValue(String key) {
        return settings.getString(key, null);
    }


    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns 0 for a missing key.
     */
    public long getLong(String key) {
        return settings.getLong(key, 0l);
    }

    /**
     * Reads as -1 when never stored.
     */
    public int getDev_num() {
        return this.dev_num;
    }

    public void setDev_num(int dev_num) {
        this.dev_num = dev_num;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("dev_num", dev_num);
        editor.commit();
    }

    /**
     * Resets the login flag, id, nickname, avatar, gender and personal status, each with its own
     * commit; the session id, phone, host and location stay as they are.
     */
    public void clearUserData() {
        setIsLogin(false);
        setId(0l);
        setNickname("");
        setAvatarUrl("");
        setGender(0);
        setPersonal_status(0);
    }

    /**
     * Removes every key in this preferences file and drops the singleton, so the next getInstance
     * with a context rebuilds it from defaults; references already held keep the old object and
     * its fields.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
        instance = null;
    }

    /**
     * Reads as -1 when never stored.
     */
    public float getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(float android_version) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("android_version", android_version);
        editor.commit();
        this.android_version = android_version;
    }

    public float getCategory_version() {
        return category_version;
    }

    public void setCategory_version(float category_version) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("category_version", category_version);
        editor.commit();
        this.category_version = category_version;
    }

    /**
     * Origin coordinates are kept only in memory and skip the range checks of setLon and setLat.
     */
    public void setOriginLon(String lon) {
        this.origin_lon = lon;
    }

    public String getOriginLon() {
        return this.origin_lon;
    }


    public void setOriginLat(String lat) {
        this.origin_lat = lat;
    }

    public String getOriginLat() {
        return this.origin_lat;
    }


    /**
     * Request mode is in-memory only and starts at 0 on each new instance.
     */
    public int getReqMode() {
        return reqMode;
    }


    public void setReqMode(int reqMode) {
        this.reqMode = reqMode;
    }


    public String getDisclaimer() {
        return disclaimer;
    }

    /**
     * Changes only the in-memory text; a rebuilt instance reads the stored disclaimer or the
     * built-in fallback again.
     */
    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }
    
    public String getMob() {
        // Reads the lat and lon fields directly, not through getLat and getLon, so stored local
        // values appear only after a getter has loaded them. Example: sessionid abc, lat 39.9 and
        // lon 116.4 give sessionid:abc&lat:39.9&lon116.4.
        return "sessionid:" + sessionid + "&lat:" + lat + "&lon" + lon;
    }
}
