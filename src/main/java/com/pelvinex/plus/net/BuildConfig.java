package com.pelvinex.plus.net;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
