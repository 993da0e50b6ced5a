/*
 * Reports whether an entire string matches Android's standard email address pattern.
 */
package com.hp.impulse.sprocket.util;

import android.util.Patterns;

public class RegexMatchers {
  public static boolean isValidEmail(String s) {
    return Patterns.EMAIL_ADDRESS.matcher(s).matches();
  }
}
