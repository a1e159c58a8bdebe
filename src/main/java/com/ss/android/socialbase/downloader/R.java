package com.ss.android.socialbase.downloader;

import com.Nordelix.ArrowHeroMustDie.AppResources;

public final class R {

  public static final class string {
    public static int app_name = AppResources.Strings.app_name;
  }
}
