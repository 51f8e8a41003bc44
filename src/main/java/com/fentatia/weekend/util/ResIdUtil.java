/*
 * Static lookup tables, filled once when the class loads, that link one set of R.id values to
 * another, mark ids to hide, and pair an id with two drawables for its off and on states.
 * `getMenuId` and `getDrawableId` read these tables and return 0 when nothing matches.
 */
package com.fentatia.weekend.util;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.fentatia.weekend.R;

import java.util.HashSet;

/**
 * Custom R.id to Android Res ID
 */
public class ResIdUtil {

    /**
     * Entries run both ways, so a lookup works from either id.
     */
    public static SparseIntArray resMap = new SparseIntArray();

    public static HashSet<Integer> hideSet;

    public static SparseArray<Integer[]> drawableMap;

    static {

        resMap.put(R.id.action_settings, R.id.menu_action_settings);
        resMap.put(R.id.action_next, R.id.menu_action_next);
        resMap.put(R.id.action_map, R.id.menu_action_map);
        resMap.put(R.id.action_share, R.id.menu_action_share);
        resMap.put(R.id.action_store, R.id.menu_action_store);
        resMap.put(R.id.action_ask, R.id.menu_action_ask);

        // `action_store` has no reverse entry, so `getMenuId(R.id.menu_action_store)` returns 0.
        resMap.put(R.id.menu_action_settings, R.id.action_settings);
        resMap.put(R.id.menu_action_next, R.id.action_next);
        resMap.put(R.id.menu_action_map, R.id.action_map);
        resMap.put(R.id.menu_action_share, R.id.action_share);
        resMap.put(R.id.menu_action_ask, R.id.action_ask);

        hideSet = new HashSet<Integer>();
        hideSet.add(R.id.action_back);
        hideSet.add(R.id.action_me_back);

        // The first element is the off drawable and the second the on drawable, which
        // `getDrawableId` picks by index.
        drawableMap = new SparseArray<Integer[]>();
        drawableMap.put(
                R.id.action_store,
                new Integer[] { R.drawable.ic_nav_black_heart_off,
                        R.drawable.ic_nav_pink_heart_on });
    }

    public static int getMenuId(int resId) {
        return resMap.get(resId, 0);
    }

    /**
     * For `R.id.action_store`, `isInt` true gives the pink heart-on drawable and false the black
     * heart-off one; any id without at least two entries gives 0.
     */
    public static int getDrawableId(int resId, boolean isInt) {
        Integer[] tmp = drawableMap.get(resId, null);
        if (tmp != null && tmp.length >= 2)
            return drawableMap.get(resId)[isInt ? 1 : 0];
        else
            return 0;
    }

}
