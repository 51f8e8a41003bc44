/*
 * Holds action name strings, each built as the shared prefix plus the field's own name.
 */
package com.fentatia.weekend.util;

public class ACTION {
    /**
     * Joined with no separator, so ACTION_LOGIN_FINISH holds "LAZYWEEKENDACTION_LOGIN_FINISH".
     */
    private static final String HEAD = "LAZYWEEKEND";
    /**
     * Values are plain strings matched by equality, so a sender and a receiver agree only when
     * both read the same field. These fields are not final, so a reassignment changes the value
     * for every later reader.
     */
    public static String ACTION_ORDER_STATUS_CHANGE = HEAD + "ACTION_ORDER_STATUS_CHANGE";
    public static String ACTION_COLLECT_STATUS_CHANGE = HEAD + "ACTION_COLLECT_STATUS_CHANGE";
    // Collect changes made on a detail screen, by who opened it: a collect list (index), the home
    // feed or a market list (leo_position), or anyone else (leo id).
    public static String ACTION_COLLECT_STATUS_CHANGE_LIST = HEAD + "ACTION_COLLECT_STATUS_CHANGE_LIST";
    public static String ACTION_COLLECT_STATUS_CHANGE_INDEX = HEAD + "ACTION_COLLECT_STATUS_CHANGE_INDEX";
    public static String ACTION_COLLECT_STATUS_CHANGE_MARKET = HEAD + "ACTION_COLLECT_STATUS_CHANGE_MARKET";
    public static String ACTION_COLLECT_CHANGE_OTHER = HEAD + "ACTION_COLLECT_CHANGE_OTHER";
    public static String ACTION_FIRST_IN_RECOMMEND = HEAD + "ACTION_FIRST_IN_RECOMMEND";
    public static String ACTION_USER_STATUS_CHANGE = HEAD + "ACTION_USER_STATUS_CHANGE";
    public static String ACTION_LOGIN_FINISH = HEAD + "ACTION_LOGIN_FINISH";
    public static String ACTION_LOGIN_STATUS_CHANGE = HEAD + "ACTION_LOGIN_STATUS_CHANGE";
    public static String ACTION_DEV_TOOL_CHANGE = HEAD + "ACTION_DEV_TOOL_CHANGE";

    public static String ACTION_GOAL_ROUTE_CHANGED = HEAD + "ACTION_GOAL_ROUTE_CHANGED";

    public static String ACTION_CITY_CHANGE = HEAD + "ACTION_CITY_CHANGE";
    public static String ACTION_CITY_SELECTOR = HEAD + "ACTION_CITY_SELECTOR";
    public static String ACTION_COMMENT_CHANGE = HEAD + "ACTION_COMMENT_CHANGE";

    //用户登出
    public static String ACTION_LOGIN_OUT = HEAD+"ACTION_LOGIN_OUT";
    public static String ACTION_COLLECT_EMPTY = HEAD+"ACTION_COLLECT_EMPTY";
    //暂停会话界面刷新
    public static String ACTION_COVERSATION_PAUSE = HEAD+"ACTION_COVERSATION_PAUSE";
    //新消息
    public static String ACTION_NEW_MSG = HEAD+"ACTION_NEW_MSG";



}
