/*
 * Pairs a hintName label with its list of TypeContent entries, both set by the constructor.
 */
package com.fentatia.weekend.models;

import java.util.List;

public class HintTab extends BaseBean {

    public String hintName;

    public List<TypeContent> typeContents;

    public HintTab(String hintName, List<TypeContent> typeContents) {
        this.hintName = hintName;
        this.typeContents = typeContents;
    }

}
