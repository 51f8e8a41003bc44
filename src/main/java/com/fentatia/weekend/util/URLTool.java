/*
 * Splits a query string of key=value pairs joined by & into a map. Neither method URL-decodes keys
 * or values.
 */
package com.fentatia.weekend.util;

import com.fentatia.weekend.configs.Params;

import java.util.HashMap;
import java.util.Map;

public class URLTool {
	
	public static Params parseURLParams(String paramsStr){
		
		Params params = new Params();
		if (!TextUtil.isEmpty(paramsStr)) {
			String[] paramsArr = paramsStr.split("&");
			for (String s : paramsArr) {
				String temp[] = s.split("=");
				// Pairs with no value, such as "a" or "a=", are dropped. For "a=b=c" only "b" is
				// kept as the value.
				if (temp.length > 1) {
					(params).put(temp[0], temp[1]);
				}
			}
		}
		
		return params;
		
	}
	
    public static Map<String, String> getParamsFromUrl(String query) {
        // The query must not be null here, unlike in parseURLParams. When a key repeats, the
        // HashMap keeps its last value.
        String params[] = query.split("&");
        Map<String, String> mParams = new HashMap<String, String>();
        for (int i = 0; i < params.length; i++) {
            String param[] = params[i].split("=");
            if (param.length > 1) {
                mParams.put(param[0], param[1]);
            }
        }
        return mParams;
    }
}
