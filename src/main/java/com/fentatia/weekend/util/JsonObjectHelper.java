/*
 * Null-tolerant navigation over an org.json object: a lookup that fails through a missing key, a
 * wrong type or an empty wrapper returns an empty JsonObjectHelper or JsonArrayHelper, null or 0
 * instead of throwing, so calls chain like toObj("a", "b").toArray("c"). Gson turns values into
 * typed objects.
 */
package com.fentatia.weekend.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectHelper {
    private JSONObject jsonObject;

    public JsonObjectHelper(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JsonObjectHelper(String jsonString) {
        try {
            // Malformed text is caught and leaves jsonObject null, so isEmpty reports true.
            this.jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JsonObjectHelper() {

    }

    public JSONObject getValue() {
        return jsonObject;
    }

    public boolean isEmpty() {
        return jsonObject == null;
    }

    public JsonObjectHelper result() {

        // A call with one string resolves to the single-argument toObj below, not the varargs
        // overload.
        return toObj("result");
    }

    public JsonObjectHelper toObj(String groupName) {
        JsonObjectHelper obj;
        if (isEmpty() || TextUtil.isEmpty(groupName)) {
            obj = new JsonObjectHelper();
        } else {
            try {
                obj = new JsonObjectHelper(jsonObject.getJSONObject(groupName));
            } catch (JSONException e) {
                e.printStackTrace();
                obj = new JsonObjectHelper();
            }
        }
        return obj;
    }

    public boolean hasKey(String key){
        return !isEmpty() && jsonObject.has(key);
    }

    /**
     * Descends one key per name, e.g. toObj("result", "user") reads result.user; once a step fails
     * every later step sees an empty wrapper, so the final result is empty.
     */
    public JsonObjectHelper toObj(String... group_names) {
        JsonObjectHelper obj;
        if (group_names == null || group_names.length == 0) {
            obj = new JsonObjectHelper();
        } else {
            JsonObjectHelper re = new JsonObjectHelper(jsonObject);
            for (String group : group_names) {
                re = re.toObj(group);
            }
            obj = re;
        }
        return obj;
    }

    public String optString(String key) {
        // JSONObject.optString returns an empty string for a missing key, so null here means only
        // an empty wrapper or key.
        return isEmpty() || TextUtil.isEmpty(key) ? null : jsonObject.optString(key);
    }

    public int optInt(String key) {
        return isEmpty() || TextUtil.isEmpty(key) ? 0 : jsonObject.optInt(key);
    }

    public String errorMsg() {
        String errormsg = optString("msg");
        if (TextUtil.isEmpty(errormsg)) errormsg = "unknown";
        return errormsg;
    }

    public <T> T toClass(String key, TypeToken<T> tClass) {
        String content = optString(key);
        // optString gives a nested object or array as its JSON text, which Gson parses into the
        // requested type; a missing or empty value gives null.
        return TextUtil.isEmpty(content) ? null : new Gson().fromJson(content, tClass.getType());
    }

    public <T> T toClass(TypeToken<T> tClass) {
        return isEmpty() ? null : new Gson().fromJson(jsonObject.toString(), tClass.getType());
    }

    public JsonArrayHelper toArray(String name) {
        JsonArrayHelper re;
        if (jsonObject == null) {
            re = new JsonArrayHelper();
        } else {
            try {
                re = new JsonArrayHelper(jsonObject.getJSONArray(name));
            } catch (JSONException e) {
                e.printStackTrace();
                re = new JsonArrayHelper();
            }
        }
        return re;
    }

    public JsonArrayHelper toResultArray() {
        return toArray("result");
    }

    public JsonArrayHelper toLeoListArray() {
        return toArray("leo_list");
    }

    public void put(String key, Object value) {
        // On an empty wrapper the put is dropped.
        if (jsonObject != null) {
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
