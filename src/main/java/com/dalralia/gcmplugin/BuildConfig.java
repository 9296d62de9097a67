package com.dalralia.gcmplugin;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
