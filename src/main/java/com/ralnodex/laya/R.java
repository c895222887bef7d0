package com.ralnodex.laya;

public final class R {
  private R() {}

  /**
   * String resources used in the SDK's strings.xml.
   */
  public static final class string {
    private string() {}

    public static int jy_permission_again = 2131427476;
    public static int jy_permission_backgame = 2131427477;
    public static int jy_permission_cancel = 2131427478;
    public static int jy_permission_deny_content = 2131427479;
    public static int jy_permission_deny_content_necessary = 2131427480;
    public static int jy_permission_deny_title = 2131427481;
    public static int jy_permission_exit = 2131427482;
    public static int jy_permission_goset = 2131427483;
    public static int jy_permission_open_audio = 2131427484;
    public static int jy_permission_open_camera = 2131427485;
    public static int jy_permission_phone_state = 2131427486;
    public static int jy_permission_read_album = 2131427487;
    public static int jy_select_picture = 2131427488;
    public static int jy_splash_clear_text = 2131427489;
    public static int jy_splash_tips_default = 2131427490;
    public static int jy_splash_tips_loading_error = 2131427491;
  }
}
