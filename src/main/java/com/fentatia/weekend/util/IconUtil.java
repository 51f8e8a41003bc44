/*
 * Turns a numeric activity type id string into an icon name through a fixed switch over ids 5 to
 * 15.
 */
package com.fentatia.weekend.util;

public class IconUtil {
    /**
     * Maps an activity type id to its icon name; unknown or empty ids use "stage".
     */
    public static String getIconName(String icon_id) {
        if (TextUtil.isEmpty(icon_id)) return "stage";
        // Integer.parseInt throws NumberFormatException for a non-numeric id such as "abc"; only
        // empty input is caught before this.
        int id = Integer.parseInt(icon_id);
        String icon_name = "stage";
        // Example: "9" gives "eat", while "7" and any id outside 5 to 15, such as "3", keep the
        // default.
        switch (id) {
            case 5:
                icon_name = "bar";
                break;
            case 6:
                icon_name = "music";
                break;
            case 7:
                icon_name = "stage";
                break;
            case 8:
                icon_name = "pic";
                break;
            case 9:
                icon_name = "eat";
                break;
            case 10:
                icon_name = "bag";
                break;
            case 11:
                icon_name = "movie";
                break;
            case 12:
                icon_name = "persons";
                break;
            case 13:
                icon_name = "basketball";
                break;
            case 14:
                icon_name = "leaf";
                break;
            case 15:
                icon_name = "shirt";
                break;
        }
        return icon_name;
    }
}
