/*
 * Nickname and avatar strings of one collector; unlike most models here, it is not a BaseBean.
 */
package com.fentatia.weekend.models;

public class DetailCollector {

    public String nickname;
    public String avatar;

}
