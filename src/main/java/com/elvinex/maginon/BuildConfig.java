package com.elvinex.maginon;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
