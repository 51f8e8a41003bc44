/*
 * Wraps an org.json array so callers get no null and no JSONException: a missing array reads as
 * length 0, and an index out of range or an element of the wrong type yields an empty helper
 * instead.
 */
package com.fentatia.weekend.util;

import com.google.gson.JsonArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayHelper {
    private JSONArray jsonArray;

    public JsonArrayHelper() {

    }

    public JsonArrayHelper(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JsonArrayHelper(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                // A missing or non-array "result" key is caught below and leaves jsonArray null,
                // so the helper reports empty.
                this.jsonArray = jsonObject.getJSONArray("result");
            }
            new JsonArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isEmpty() {
        return length() == 0;
    }

    public int length() {
        return jsonArray == null ? 0 : jsonArray.length();
    }

    public JsonObjectHelper getJsonObjectHelper(int x) {
        JsonObjectHelper re;
        try {
            // Bounds are checked before the lookup; e.g. x = 3 on a 3-element array returns an
            // empty JsonObjectHelper without touching the array.
            re = jsonArray != null && x >= 0 && x < jsonArray.length() ?
                    new JsonObjectHelper(jsonArray.getJSONObject(x))
                    : new JsonObjectHelper();
        } catch (JSONException e) {
            e.printStackTrace();
            re = new JsonObjectHelper();
        }

        return re;
    }

    public JsonArrayHelper getJsonArrayHelper(int x) {
        JsonArrayHelper re;
        try {
            re = jsonArray != null && x >= 0 && x < jsonArray.length() ?
                    new JsonArrayHelper(jsonArray.getJSONArray(x))
                    : new JsonArrayHelper();
        } catch (JSONException e) {
            e.printStackTrace();
            re = new JsonArrayHelper();
        }

        return re;
    }

    public JSONArray getValue() {
        return jsonArray;
    }

}
