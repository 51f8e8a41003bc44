/*
 * Serializable reminder record that round-trips through a JSON string; date is in milliseconds and
 * info carries the detail id.
 */
package com.fentatia.weekend.receivers;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Remind implements Serializable {
	public String info;
	public long date;
	public String title;
	public String msg;

	public String toJson() throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("date", date);
		obj.put("title", title);
		obj.put("msg", msg);
		obj.put("info", info);
		return obj.toString();
	}
	/**
	 * getLong and getString throw when a key is absent or null, so every field must be present.
	 */
	public static Remind createByJson(String json) throws Exception{
		Remind r = new Remind();
		JSONObject obj = new JSONObject(json);
		r.date = obj.getLong("date");
		r.title = obj.getString("title");
		r.msg = obj.getString("msg");
		r.info = obj.getString("info");
		return r;
	}
}
