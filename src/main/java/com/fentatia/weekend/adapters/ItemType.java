/*
 * Lists the row kinds, each with a view-type number. TYPE is the ordinal, so inserting or
 * reordering constants renumbers every later type.
 */
package com.fentatia.weekend.adapters;

/**
 * Row kinds of CombineDetailAdapter; TYPE is the ListView view type, 0 to values().length - 1.
 */
public enum ItemType {
    ITEM_MSG, ITEM_INFOTAB, ITEM_BOOKING, ITEM_TITLE, ITEM_LOADING, ITEM_STATUS_BTN,
    ITEM_DESC_IMG, ITEM_DESC_TXT, ITEM_FLEX_MORE, ITEM_BOTTOM_LINE, ITEM_BIZ_INFO,
    ITEM2_TICKET_TYPE, ITEM2_TICKET, ITEM2_CONTAIN, ITEM2_HINT, ITEM2_EXTRA_COLLECTOR, ITEM2_EXTRA_FAQ;

    public final int TYPE = ordinal();
}
