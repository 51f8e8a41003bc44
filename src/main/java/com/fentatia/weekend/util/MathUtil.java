/*
 * sqrtTri returns the hypotenuse; getDistance shows metres below 1000, e.g. 850.7 gives "850米",
 * else kilometres to one decimal, e.g. 1234 gives "1.2公里".
 */
package com.fentatia.weekend.util;

public class MathUtil {
    public static double sqrtTri(double s1, double s2) {
        return Math.sqrt(s1 * s1 + s2 * s2);
    }

    public static String getDistance(float distance) {
        String value;
        if (distance < 1000) {
            value = (int) distance + "米";
        } else {
            value = String.format("%.1f公里", distance / 1000);
        }
        return value;
    }
}
