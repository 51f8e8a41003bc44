/*
 * String helpers for blank checks, trimming, joining and number-like text. isEmpty and ignoreNull
 * treat the literal text null as missing, and most other helpers build on isEmpty.
 */
package com.dorvenor.sheep.common.utils;

public class TextUtil {
	public static boolean isEmpty(String str){
		// A string of spaces is not empty, but isEmpty("null") is true.
		if(str == null || str.length() == 0 || str.equals("null"))
		{return true;}
		else{
			return false;
		}
	}
	public static boolean isZero(String str){
		// Exact matches only, so "0.00" or " 0" give false.
		if("0".equals(str)||"00".equals(str)||"0.0".equals(str)||"免费".equals(str)){
			return true;
		}else{
			return false;
		}
	}



	/**
	 *截取字符串前N位
	 *@param:[s, len]
	 *@return:java.lang.String
	 */
	public static String getSub(String s, int len){
		String result=s;
		// Null and strings shorter than len come back unchanged, e.g. getSub("abc", 5) is "abc".
		if(s!=null && s.length() >= len){
			   result=s.substring(0,len);
		}
		return result;
	}






	public static String ignoreNull(String str){
		if(str==null || "null".equals(str)){
			return "";
		}else{
			return str;
		}
	}

	/**
	 * 忽略掉最后的符号
	 * */
	public static String ignoreLastFH(String str) {
		if (TextUtil.isEmpty(str)) {
			return "";
		}

		char c = str.charAt(str.length() - 1);
		// Only one trailing mark goes: "a.." becomes "a.".
		if (c == ',' || c == '。' || c == '.' || c == '，') {
			return str.substring(0, str.length() - 1);
		} else {
			return str;
		}
	}

	/**
	 * 以div内容分隔strings使其构成一个完整的字符串
	 * @param
	 * 			div:分隔符
	 * 			strings:
	 * 					要组合的内容
	 * */
	public static String combine(String div, String... strings) {
		if (strings == null || strings.length == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		int i = 0;
		// Skipping leading empty entries keeps div off the front; combine(",", null, "a", "", "b")
		// gives "a,b".
		while (i < strings.length && TextUtil.isEmpty(strings[i])) {
			i++;
		}
		if (i < strings.length)
			builder.append(strings[i]);

		for (i++; i < strings.length; i++) {
			if (TextUtil.isEmpty(strings[i]))
				continue;
			builder.append(div).append(strings[i]);
		}
		return builder.toString();
	}

	/**
	 * 判断首字符是否为大写字符
	 * */
	public static boolean isBeginWithUpperCase(String str) {
		if (isEmpty(str)) {
			return false;
		}
		if (str.charAt(0) <= 'Z' && str.charAt(0) >= 'A') {
			return true;
		}
		return false;
	}

	/**
	 * 忽略字符串中最后一个市字
	 * */
	public static String ignoreLastShi(String city_name) {
		if (city_name != null && city_name.endsWith("市")) {
			city_name = city_name.substring(0, city_name.length() - 1);
		}
		return city_name;
	}

	/**
	 * 忽略字符串末尾的补充0
	 * */
	public static String subZero(String s) {
		if (isEmpty(s)) {
			return "";
		} else {
			// Needs a dot after the first character, so "100" keeps its zeros; "1.500" becomes
			// "1.5" and "2.00" becomes "2".
			if (s.indexOf(".") > 0) {
				//正则表达
				s = s.replaceAll("0+?$", ""); //去掉后面无用的零
				s = s.replaceAll("[.]$", ""); //如小数点后面全是零则去掉小数点
			}
		}
		return s;
	}

	/**
	 * 字符串是否为小数
	 * */
	public static boolean isDecimal(String str) {
		if (!isEmpty(str)) {
			// Any mix of digits and dots passes, so "1.2.3" gives true and "-1" gives false.
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) != '.'
						&& (str.charAt(i) > '9' || str.charAt(i) < '0')) {
					return false;
				}

			}
		} else {
			return false;
		}
		return true;
	}


}
