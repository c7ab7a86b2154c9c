/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.rennonix.jinrongjia;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.rennonix.jinrongjia.permission.JPUSH_MESSAGE";
    }
}
