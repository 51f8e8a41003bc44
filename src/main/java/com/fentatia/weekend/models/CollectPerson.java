/*
 * Avatar and nickname strings for one person, as public fields.
 */
package com.fentatia.weekend.models;

public class CollectPerson extends BaseBean{

    public String avatar;
    public String nickname;
}
