package com.simple.fatecall;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
