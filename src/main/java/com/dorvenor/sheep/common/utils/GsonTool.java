/*
 * Turns JSON into one object or a list of clazz using Gson. The Object overloads first serialise
 * obj with toJson and parse that string back, which converts loosely typed data such as maps into
 * clazz instances. Each call builds its own Gson.
 */
package com.dorvenor.sheep.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonTool {

    public static <T> List<T> parseListFromJson(String jsonData,
                                                Class<T> clazz) {

        // T is erased at run time, so the list type is built from clazz to get elements of T.
        Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();

        Gson gson = new Gson();
        List<T> tList = gson.fromJson(jsonData, type);
        return tList;

    }

    public static <T> List<T> parseListFromJson(Object obj,Class<T> clazz) {
        // Asks for List rather than ArrayList, so Gson chooses its default list implementation.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        Gson gson = new Gson();
        List<T> tList = gson.fromJson(gson.toJson(obj), type);
        return tList;
    }

    public static <T> T parseOneFromJson(Object obj,Class<T> clazz) {
        Gson gson = new Gson();
        T user = gson.fromJson(gson.toJson(obj), clazz);
        return user;
    }

    public static <T> T parseOneFromJson(String jsonData,Class<T> clazz) {
        Gson gson = new Gson();
        T user = gson.fromJson(jsonData, clazz);
        return user;
    }
}
