package com.sylazo.pub;

/** Explicit permission definitions */
public final class Manifest
{
    public static final class permission
    {
        /** ======================== JPUSH ======================== */
        public static final String JPUSH_MESSAGE = "com.sylazo.pub.permission.JPUSH_MESSAGE";
        /** Held by the app alone: the pay result broadcasts reach PayHelp only from its holders. */
        public static final String PAY_RESULT = "com.sylazo.pub.permission.PAY_RESULT";
    }
}
