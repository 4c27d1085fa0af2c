package com.admob.android;

@SuppressWarnings("all")
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
