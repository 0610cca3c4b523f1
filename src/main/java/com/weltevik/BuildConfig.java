package com.weltevik;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
