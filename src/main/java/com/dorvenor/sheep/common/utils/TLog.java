/*
 * Logging entry points that take message text; every method body is empty, so calls produce no
 * output. LOG_TAG is exposed as a constant.
 */
package com.dorvenor.sheep.common.utils;

public class TLog {
    
    public static final String LOG_TAG = "com.jianzhij.haopin";  
   
    public static final void error(String log) {
    }
    
    public static final void warn(String log) {
    }
    
    public static final void log(String tag,String log) {
    }
   
	public static final void log(String log) {
    }
    
    public static final void logv(String log) {
    }
    
    public static final void analytics(String log){
    }

    public static final void json(String msg){
    }

    public static final void xml(String log){
    }
}
