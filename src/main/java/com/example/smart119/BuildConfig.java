package com.example.smart119;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.smart119";
    public static final String APP_VERSION = "2.1";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "2.1";
}
