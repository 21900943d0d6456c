package com.netease.npsdk.tracker.reyun;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f010000;
  }

  public static final class style {
    private style() {}

    public static final int Translucent = 0x7f020000;
  }
}
