/*
 * Picks the detail Activity class for an item type string, sending "周边游" or "3" to
 * TripDetailActivity and any other value to ExpandDetailActivity.
 */
package com.fentatia.weekend.util;

import com.fentatia.weekend.activitys.ExpandDetailActivity;
import com.fentatia.weekend.activitys.TripDetailActivity;

public class TypeSelect {


    public static Class getDetailType(String type){
         // Calling equals on the literals means a null type does not throw and falls through to
         // ExpandDetailActivity.
         if("周边游".equals(type) || "3".equals(type)){
            return TripDetailActivity.class;
        }else {
             return ExpandDetailActivity.class;
        }
    }
}
