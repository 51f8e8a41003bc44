/*
 * Describes one profile entry: a title, a Class reference, an event string and a flag for whether
 * login is required. The constructor takes clazz before isLogined.
 */
package com.fentatia.weekend.models;

public class ProfileData extends BaseBean {

    public String title;
    public String mob_event;
    public boolean isLogined;//控制是否需要登陆才能使用的一个flag
    public Class clazz;


    public ProfileData(String title,Class clazz,boolean isLogined,String mob_event) {
        this.title = title;
        this.clazz = clazz;
        this.mob_event = mob_event;
        this.isLogined = isLogined;
    }
}
