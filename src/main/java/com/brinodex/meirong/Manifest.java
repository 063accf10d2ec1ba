/*
 * Holds two permission-name string constants, one for a location service and one for push
 * messages.
 */
package com.brinodex.meirong;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE=
                                                                "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.brinodex.meirong.permission.JPUSH_MESSAGE";
    }
}
