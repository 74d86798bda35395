package com.vallafen.all;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.vallafen.all";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "23.0";
    public static final int VERSION_CODE = 27;
}
