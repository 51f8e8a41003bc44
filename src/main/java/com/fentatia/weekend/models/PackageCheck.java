/*
 * Package-name constants for map and payment apps, plus a static isExist check that asks
 * PackageManager whether a given package is known on the device.
 */
package com.fentatia.weekend.models;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fentatia.weekend.util.TextUtil;

public class PackageCheck {
    public static final String GAO_DE_MAP = "com.autonavi.minimap";
    public static final String BAI_DU_MAP = "com.baidu.BaiduMap";
    public static final String GAO_DE_MAP_HD = "com.autonavi.minimap.custom";
    public static final String BAI_DU_MAP_HD = "com.baidu.BaiduMap.pad";

    public static final String ZHI_FU_BAO = "com.eg.android.AlipayGphone";
    /** 以包名检查应用是否存在
     * @param context
     * @param packagename 要检查的包名字
     * @return 是否存在
     */
    public static boolean isExist(Context context ,String packagename) {
        // Returns false without querying when TextUtil reports the name empty or when context is
        // null.
        if (!TextUtil.isEmpty(packagename) && context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // A successful lookup is the answer, and the returned info is discarded. The flag
                // lets the lookup also match packages that were removed but kept their data. Only
                // NameNotFoundException is caught and turned into false; any other exception
                // propagates.
                pm.getApplicationInfo(packagename,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
