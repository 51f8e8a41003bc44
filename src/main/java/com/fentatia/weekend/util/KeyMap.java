/*
 * Chainable string map that starts with "_version" set to "v" plus VERSION_CODE; ints are stored
 * as decimal text, a repeated key keeps its last value, and single-value adds use the key "msg".
 */
package com.fentatia.weekend.util;

import com.fentatia.weekend.LazyWeekendApplication;

import java.util.HashMap;

public class KeyMap {

    private HashMap<String, String> map;

    public KeyMap() {
        map = new HashMap<>();
        map.put("_version", "v" + LazyWeekendApplication.VERSION_CODE);
    }

    public KeyMap add(String key, int value) {
        return add(key, "" + value);
    }

    public KeyMap add(int value) {
        return add("msg", "" + value);
    }

    public KeyMap add(String value) {
        return add("msg", value);
    }

    public KeyMap add(String key, String value) {
        map.put(key, value);
        return this;
    }

    public HashMap<String, String> value() {
        return map;
    }
}
