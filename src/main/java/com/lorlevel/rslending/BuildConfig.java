package com.lorlevel.rslending;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
