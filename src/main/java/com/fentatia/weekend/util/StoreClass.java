/*
 * Stores arbitrary objects in the SharedPreferences file named StoreClass. Each object is
 * Java-serialized to bytes, and the bytes are Base64-encoded into a string; reading reverses both
 * steps. One shared instance is created lazily and reused until clear() drops it.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.content.SharedPreferences;

import biz.source_code.base64Coder.Base64Coder;

import com.fentatia.weekend.configs.ProfileConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StoreClass {
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private static StoreClass instance;

    private StoreClass(Context context) {
        settings = context.getSharedPreferences("StoreClass", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public static StoreClass getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each building an instance. Only the first caller's context is used.
            synchronized (ProfileConstant.class) {
                if (instance == null) {
                    instance = new StoreClass(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保存类
     *
     */
    public void store(String key,Object ob) {
        try {
            // 第一步：将对象转换成byte数组—序列化
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // The object and its fields must be Serializable. Otherwise writeObject throws
            // NotSerializableException, an IOException, which is printed and leaves the old value
            // in place.
            oos.writeObject(ob);

            // 第二步：将byte数组转换成String
            String string = new String(Base64Coder.encode(baos.toByteArray()));

            editor.remove(key);
            // commit writes synchronously on the calling thread.
            editor.putString(key, string).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取类
     * 
     */
    public Object getValue(String key) {
        Object object = null;
        String baseStr = settings.getString(key, null);
        if (baseStr != null) {
            // 第一步：按照解码方式将String转换成byte数组
            byte[] base64Bytes = Base64Coder.decode(baseStr);
            // 第二步：将byte数组反序列化成相应的对象
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois;
            try {
                ois = new ObjectInputStream(bais);
                // Any failure, such as a class that changed since it was stored, is printed and
                // yields null, the same result as a missing key.
                object = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public void clear(){
        if(editor!=null){
            this.editor.clear().commit();
        }
        // Dropping the instance makes the next getInstance build a fresh one with a new
        // preferences handle and editor.
        instance = null;
    }

}
