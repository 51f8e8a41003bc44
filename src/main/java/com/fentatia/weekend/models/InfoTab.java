/*
 * Labelled info row: a name, an untyped content object and an int type code, all passed to the
 * constructor.
 */
package com.fentatia.weekend.models;

public class InfoTab extends BaseBean {

    public String infoName;
    public Object infoContent;
    public int infoType;//0 时间 1 地址

    public InfoTab(String infoName, Object infoContent, int infoType) {
        this.infoName = infoName;
        this.infoContent = infoContent;
        this.infoType = infoType;
    }

}
