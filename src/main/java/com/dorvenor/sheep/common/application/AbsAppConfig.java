/*
 * Abstract holder for shared constants; it declares no methods.
 */
package com.dorvenor.sheep.common.application;

public abstract class AbsAppConfig {
    private final static String APP_CONFIG = "AbsAppConfig";
    //图片单张采样后最大的尺寸
    public static final int SAMPLE_LIMIT = 12;


}
