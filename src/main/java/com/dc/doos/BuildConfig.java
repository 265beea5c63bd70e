/** Automatically generated file. DO NOT MODIFY */
package com.dc.doos;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
