package com.ralnelia.interpreter.cjk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.ralnelia.interpreter.cjk";
    public final static String BUILD_TYPE = "release";
    public final static int VERSION_CODE = 42;
    public final static String VERSION_NAME = "1.5.3";
}
