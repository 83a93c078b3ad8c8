package com.galvoria.home;

/**
 * The home menu's sign-in reward button. Its badge counts the sign-in rewards waiting to be
 * claimed; a tap opens the sign-in window, the form msgcon1 with its script ui_signin.
 */
public final class SigninItem extends GridButton {

   public SigninItem(String key, String defaultLabel, String alternateLabel) {
      super(key, defaultLabel, alternateLabel);
      this.setPageNames("msgcon1", "ui_signin");
   }
}
