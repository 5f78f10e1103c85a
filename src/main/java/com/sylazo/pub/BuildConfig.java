package com.sylazo.pub;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
