/*
 * Holds one recommendation entry: an untyped content object, a command string in item_type and an
 * optional sub-type in type, filled by one of three constructors.
 */
package com.fentatia.weekend.models;

public class RecommendItem extends BaseBean {
    /**
     * 推荐item内容体
     */
    public Object item_content;

    /**
     * 推荐指令
     */
    public String item_type;

    /**
     * 表示特殊类型
     */
    public String type;


    public RecommendItem(String type, Object content) {
        item_content = content;
        item_type = type;
    }

    public RecommendItem(String type, Object content, String subType) {
        item_type = type;
        item_content = content;
        this.type = subType;
    }

    /**
     * The no-argument form still sets item_type to a fixed default, so it is not null after this
     * constructor.
     */
    public RecommendItem() {
        item_type = "leo";
    }
}
