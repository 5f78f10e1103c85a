package com.sylazo.pub;

/** Explicit permission definitions */
public final class Manifest
{
    public static final class permission
    {
        /** ======================== JPUSH ======================== */
        public static final String JPUSH_MESSAGE = "com.sylazo.pub.permission.JPUSH_MESSAGE";
    }
}
