package com.ss.android.socialbase.downloader;

public final class R {

  public static final class string {
    public static int app_name = com.Nordelix.ArrowHeroMustDie.R.string.app_name;
  }
}
