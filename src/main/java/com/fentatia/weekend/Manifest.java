/*
 * Holds the app's custom permission name for receiving push messages.
 */
package com.fentatia.weekend;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.fentatia.weekend.permission.MIPUSH_RECEIVE";
    }
}
