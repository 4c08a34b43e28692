package com.video.gallery.learn.tajweed;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
