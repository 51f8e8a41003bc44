/*
 * Public-field aggregate for a resource's detail view. It combines images, text, booking state, a
 * location list, restrictions and tab lists.
 */
package com.fentatia.weekend.models;

import java.util.ArrayList;
import java.util.List;

public class NotUsedCombineDetail extends BaseBean {
    public String[] images;
    public String name;
    public String descTitle;
    public String address;
    public String title;
    public DetailMsg msg;
    public boolean is_can_book;
    public long waitTime = -1;//-1表示无需显示计时
    public List<TypeContent> description;
    public List<ResContent> otherContains;
    public ResourceInfo services;
    public SellRestriction sell_restriction;
    public ArrayList<LocInfo> locList;
    /**
     * sell_status is an int code and is_can_book is a separate boolean; this class stores both
     * without relating them.
     */
    public int sell_status;

    public boolean isAdvanced=false;//是否高级资源

    public boolean collected;//是否被收藏
    public String biz_website;
    public String leo_id;
    public List<InfoTab> infoTabs;
    public List<HintTab> hintTabs;
    /**
     * contains and otherContains are separate lists, and filling one does not fill the other.
     */
    public List<ResContent> contains;//用于展示
}
