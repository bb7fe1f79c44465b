package com.ralvalor.game.toiletpaper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
