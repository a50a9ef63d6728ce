package com.brataTo.MonCalendrier;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
