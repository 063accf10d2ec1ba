package com.brinodex.meirong;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
