/*
 * Keeps app settings in a Java properties file named config, inside the private directory that
 * getDir returns for the name config. Every write first reads the whole file through get(). It
 * then changes that loaded copy and rewrites the whole file through setProps. So each set or
 * remove costs one full read and one full write. Read errors are ignored and give an empty set,
 * while write errors are only printed.
 */
package com.fentatia.weekend.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Propertie文件读取类
 * 可以快速读取
 * 
 */
public class PropertiesUtil {
    
    /**
     * Checked exception thrown by get(String). Being an inner class, it can only be created with
     * an enclosing PropertiesUtil instance.
     */
    public class BaseException extends Exception{

        public BaseException(String detailMessage) {
            super(detailMessage);
        }
    }
    
    private final static String APP_CONFIG = "config";

    public  Context mContext;
    public PropertiesUtil(Context context){
    	mContext = context;
    }
    
    
    /**
     * 获取Propertie属性
     * @param key
     * @return
     */
	public String get(String key) throws BaseException
    {
        Properties props = get();
        if(props ==null)
        	throw new BaseException("App缓存异常");
        
        // A key missing from the file ends in BaseException, so callers must catch it rather than
        // test for null. This includes the case where the whole file is missing.
        String value = props.getProperty(key);
        if(value == null){
        	throw new BaseException("value 没值");
        }
        return value;
    }
    
    /**
     * 获取所有Propertie属性
     */
    public Properties get()
    {
    	FileInputStream fis = null;
    	Properties props = new Properties();
        try{
        	// getDir creates the directory when it is absent, so only the file inside it can be
        	// missing.
        	File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
    		fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
    		// Any failure here is ignored and leaves props empty, so callers get a non-null
    		// object. A missing file on first run is one such failure.
    		props.load(fis);
        }catch(Exception e){
        	
        }finally{
        	try {
				fis.close();
			} catch (Exception e) {
			}
        }
        return props;
    }
    
    private void setProps(Properties p)
    {
    	FileOutputStream fos = null;
        try{
        	//把config建在(自定义)目录下
    		File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
    		File conf = new File(dirConf, APP_CONFIG);
    		fos = new FileOutputStream(conf);
            // store writes with no header comment and replaces the file content, so the file holds
            // exactly the entries of p.
            p.store(fos, null);
            fos.flush();
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	try {
        		fos.close();
			} catch (Exception e2) {
			}
        }
    }
    
    /**
     * 存储所有Propertie属性
     * @param ps
     */
    public void set(Properties ps)
    {
        Properties props = get();
        // Keys already in the file but not in ps are kept, and shared keys are overwritten. For
        // example, file {a=1,b=2} with ps {b=3} becomes {a=1,b=3}.
        props.putAll(ps);
        setProps(props);
    }
    
    /**
     * 存储单个Propertie属性
     * @param key
     * @param value
     */
    public void set(String key, String value)
    {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }
    
    /**
     * 移除Propertie属性
     * @param key
     */
    public void remove(String... key)
    {
        Properties props = get();
        for (String k : key){
        	// Keys that are not in the file are simply skipped.
        	props.remove(k);
        }
        setProps(props);
    }

}
