/*
 * Holds only a type string, on top of BaseBean's reflective toString.
 */
package com.fentatia.weekend.models;

public class DyDesc extends BaseBean {

    public String type;

}
