/*
 * String helpers used across the app. Several of them treat the literal text "null" like null.
 */
package com.fentatia.weekend.util;

public class TextUtil {
    /**
     * 判断一个字符串是否为空
     * 
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // The literal text "null" counts as empty, along with null and "".
        return str == null || str.length() == 0 || str.equals("null");
    }

    /**
     * 判断是否免费
     * @param str
     * @return
     */
    public static boolean isZero(String str) {
        // Only these exact spellings count as free, so "0.00" or " 0" do not.
        if("0".equals(str) 
                || "00".equals(str) 
                || "0.0".equals(str) 
                || "免费".equals(str)) return true;
        return false;
    }

    public static boolean isBeginWithUpperCase(String str){
    	// Checks only ASCII A to Z, so a full-width or accented capital returns false.
    	return (!isEmpty(str))&&(str.charAt(0) <= 'Z') && (str.charAt(0)>= 'A');
    }

    public static String getSub(String s,int len) {
        // Strings shorter than len, and null, come back unchanged. For example, "abcdef" with len
        // 3 gives "abc".
        if(s != null && s.length()>=len){
            return s.substring(0,len);
        }
        return s;
    }
    
    public static String ignoreNull(String str) {
    	if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}
    
    public static String ignoreLastFH(String str) {
    	if (isEmpty(str)) {
			return "";
		}
    	char tail = str.charAt(str.length()-1);
    	// Removes only one trailing ASCII or full-width comma or full stop, so "ok,," gives "ok,".
    	if(tail == ',' || tail =='。' || tail =='.' ||tail =='，'){
    		return str.substring(0,str.length()-1);
    	}
		return str;
	}

    public static boolean isDecimal(String str){
    	if(!isEmpty(str)){
	    	for (int i = 0; i < str.length(); i++) {
				// Only single characters are checked, so any mix of digits and dots passes, such
				// as "1.2.3". Empty, null and "null" give false.
				if(str.charAt(i) == '.' || str.charAt(i) <='9' && str.charAt(i) >= '0'){
					continue;
				}else{
					return false;
				}
			}
	    	return true;
    	}
    	return false;
    }
    
    public static String combine(String div,String... strings){
    	if(strings == null ||strings.length == 0) return "";
    	StringBuilder builder = new StringBuilder();
    	int i = 0;
        // Skips leading empty entries so the first kept string has no separator in front of it.
        for (i = 0; i < strings.length && isEmpty(strings[i]); i++) {
        }
        if(i < strings.length)
    		builder.append(strings[i]);
        
		for (i = i+1; i < strings.length; i++) {
			if(isEmpty(strings[i]))
				continue;
            // For example, combine("~", "", "a", null, "b") gives "a~b".
            builder.append(div).append(strings[i]);
        }
		return builder.toString();
    }
    public static String ignoreLastShi(String city_name){
    	// Removes only a single trailing 市 character.
    	if(city_name!=null&&city_name.endsWith("市")){
    		city_name = city_name.substring(0, city_name.length()-1);
    	}
    	return city_name;
    }
    
    public static String subZero(String s) {
    	if(isEmpty(s)) return "";
    	String str = s;
        // Only strings with a dot after the first character are trimmed, so "100" and ".50" stay
        // as they are. The end-anchored pattern strips every trailing zero, so "1.500" gives "1.5"
        // and "2.000" gives "2".
        if(str.indexOf(".") > 0){  
            str = str.replaceAll("0+?$", "");//去掉多余的0  
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉  
        }  
        return str;  
     }
    
}
