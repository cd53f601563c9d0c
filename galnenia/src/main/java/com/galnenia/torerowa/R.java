package com.galnenia.torerowa;

/**
 * Wrapper class for all resources.
 */
public final class R {

  private R() {}

  public static final class mipmap {
    private mipmap() {} // Prevent instantiation.

    public static int app_icon = 0x7f090000;
    public static int app_icon_round = 0x7f090001;
    public static int ic_launcher_background = 0x7f090003;
    public static int ic_launcher_foreground = 0x7f090004;
  }

  public static final class string {
    private string() {} // Prevent instantiation.

    public static int app_name = 0x7f0b0006;
  }
}
