package com.game.anagram;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
