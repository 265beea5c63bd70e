package com.dc.doos;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
