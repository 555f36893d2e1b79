package com.dravevel.android.liangshan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
