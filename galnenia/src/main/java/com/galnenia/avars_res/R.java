package com.galnenia.avars_res;

/**
 * Wrapper class for all resources.
 */
public final class R {

  private R() {}

  public static final class bool {
    private bool() {} // Prevent instantiation.

    public static int ga_autoActivityTracking = 0x7f020000;
    public static int ga_reportUncaughtExceptions = 0x7f020001;
  }

  public static final class integer {
    private integer() {} // Prevent instantiation.

    public static int google_play_services_version = 0x7f070000;
  }

  public static final class mipmap {
    private mipmap() {} // Prevent instantiation.

    public static int ic_launcher = 0x7f090002;
    public static int logo = 0x7f090005;
    public static int notify = 0x7f090006;
  }

  public static final class string {
    private string() {} // Prevent instantiation.

    public static int app_id = 0x7f0b0005;
    public static int app_name = 0x7f0b0006;
    public static int ga_trackingId = 0x7f0b001f;
    public static int url_host = 0x7f0b0028;
    public static int url_scheme = 0x7f0b0029;
  }

  public static final class style {
    private style() {} // Prevent instantiation.

    public static int AppBaseTheme = 0x7f0c0000;
    public static int AppTheme = 0x7f0c0001;
  }

  public static final class xml {
    private xml() {} // Prevent instantiation.

    public static int file_paths = 0x7f0e0003;
    public static int paths = 0x7f0e0005;
  }
}
