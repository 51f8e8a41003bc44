/*
 * Mutable record of one order, with a getter and setter for each field plus an empty nested
 * MapIconBean type. Values are stored exactly as given. Times, coordinates and ids are never
 * parsed, checked or defaulted here, unlike LocPoint, which turns empty coordinates into "0". The
 * two list getters return the stored list itself, so a caller that edits it edits the order. Some
 * fields (lrzm_phone, biz_name, map_icon, pay_method_list) are declared after methods. Their
 * placement does not change behaviour.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class OrderDetail extends BaseBean {

    /**
     * Identifier types are mixed: user_id, biz_id and app_id are ints, while goods_id, sku_id,
     * category_id, leo_id, serial_id and biz_serial_id are strings. Compare and copy each with its
     * own type.
     */
    private String image;
    private int user_id;
    private int order_type;
    private String category_id;
    private String category_icon;
    private int quantity;
    private int biz_id;
    private int app_id;
    private String goods_id;
    private String title;
    private String leo_id;
    private String leo_name;
    private String consult_phone;

    /**
     * Int flag. This class does not define which values allow cancelling, so the reader of the
     * value decides.
     */
    private int is_can_cancel;
    private String contacter_name;
    private String end_time;

    /**
     * Null unless set. getTick_rules hands back this same list without copying it.
     */
    private List<String> tick_rules;


    private String goods_name;
    private String session_id;
    /**
     * Coordinates are kept as strings with no default for empty values, so an absent value stays
     * null here.
     */
    private String lon;
    private String lat;

    /**
     * status holds the numeric state and cn_status a separate text form. Setting one never updates
     * the other, so keep both in step when changing an order by hand.
     */
    private int status;
    private String category_cn_name;
    private String consume_time;


    private String poi;
    private String city;
    private int comment_status;//评论的状况


    /**
     * Every time field (valid, start, end, expire, create, consume) is a plain string; no format
     * is enforced or parsed.
     */
    private String valid_time;

    private String start_time;


    private String sku_name;

    private String phone;

    /**
     * Stored as a float, so a decimal amount such as 0.1 is held only approximately. Keep that in
     * mind when summing or comparing prices.
     */
    private float total_price;

    private String biz_serial_id;

    private String serial_id;

    private String sku_id;

    private String address;

    private String expire_time;

    private String cn_status;


    /**
     * Stored as an int, so a value written with leading zeros keeps only its number: 0123 is held
     * as 123. show_captcha is a separate int, and nothing here links the two.
     */
    private int captcha;

    private String create_time;

    private int template_id;
    private int show_captcha;//是否展示captcha

    public int getIs_can_cancel() {
        return is_can_cancel;
    }

    public void setIs_can_cancel(int is_can_cancel) {
        this.is_can_cancel = is_can_cancel;
    }

    public String getContacter_name() {
        return contacter_name;
    }

    public void setContacter_name(String contacter_name) {
        this.contacter_name = contacter_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }


    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }


    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }


    public String getLrzm_phone() {
        return lrzm_phone;
    }

    public void setLrzm_phone(String lrzm_phone) {
        this.lrzm_phone = lrzm_phone;
    }

    /**
     * Kept separately from phone and consult_phone. Each of the three has its own getter and
     * setter, and none falls back to another.
     */
    private String lrzm_phone;

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(int biz_id) {
        this.biz_id = biz_id;
    }

    public int getShow_captcha() {
        return show_captcha;
    }

    public void setShow_captcha(int show_captcha) {
        this.show_captcha = show_captcha;
    }


    public int getCaptcha() {
        return captcha;
    }

    public void setCaptcha(int captcha) {
        this.captcha = captcha;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }


    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }


    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getLeo_id() {
        return leo_id;
    }

    public void setLeo_id(String leo_id) {
        this.leo_id = leo_id;
    }

    public int getComment_status() {
        return comment_status;
    }

    public void setComment_status(int comment_status) {
        this.comment_status = comment_status;
    }

    public String getCategory_icon() {
        return category_icon;
    }

    public void setCategory_icon(String category_icon) {
        this.category_icon = category_icon;
    }


    public String getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }


    public String getConsult_phone() {
        return consult_phone;
    }

    public void setConsult_phone(String consult_phone) {
        this.consult_phone = consult_phone;
    }


    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBiz_serial_id() {
        return biz_serial_id;
    }

    public void setBiz_serial_id(String biz_serial_id) {
        this.biz_serial_id = biz_serial_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getCn_status() {
        return cn_status;
    }

    public void setCn_status(String cn_status) {
        this.cn_status = cn_status;
    }


    public String getConsume_time() {
        return consume_time;
    }

    public void setConsume_time(String consume_time) {
        this.consume_time = consume_time;
    }

    public String getCategory_cn_name() {
        return category_cn_name;
    }

    public void setCategory_cn_name(String category_cn_name) {
        this.category_cn_name = category_cn_name;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }


    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }


    public String getLeo_name() {
        return leo_name;
    }

    public void setLeo_name(String leo_name) {
        this.leo_name = leo_name;
    }


    public String getBiz_name() {
        return biz_name;
    }

    public void setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }

    private String biz_name;

    private MapIconBean map_icon;


    public MapIconBean getMap_icon() {
        return map_icon;
    }

    public void setMap_icon(MapIconBean map_icon) {
        this.map_icon = map_icon;
    }


    /**
     * Declares no members. A map_icon is either null or a bare instance, and that presence is all
     * it records.
     */
    public static class MapIconBean {
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    /**
     * quantity and total_price are independent, and no unit price is derived from them here.
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<String> getTick_rules() {
        return tick_rules;
    }

    public void setTick_rules(List<String> tick_rules) {
        this.tick_rules = tick_rules;
    }

    /**
     * Entries are Integer objects, so a list may hold null. Unboxing a null entry into an int
     * throws NullPointerException.
     */
    public List<Integer> getPay_method_list() {
        return pay_method_list;
    }

    public void setPay_method_list(List<Integer> pay_method_list) {
        this.pay_method_list = pay_method_list;
    }

    private List<Integer> pay_method_list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }
}
