package com.ixsanor.main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
