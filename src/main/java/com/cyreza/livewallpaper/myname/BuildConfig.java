package com.cyreza.livewallpaper.myname;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
