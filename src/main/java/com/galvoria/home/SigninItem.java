package com.galvoria.home;

/**
 * The home menu's sign-in reward button. Its badge counts the sign-in rewards waiting to be
 * claimed.
 */
public final class SigninItem extends GridButton {

   public SigninItem(String key, String defaultLabel, String alternateLabel) {
      super(key, defaultLabel, alternateLabel);
   }
}
