/*
 * Writes SDK warnings to the Android log under one fixed tag.
 */
package com.s.core.common;

import android.util.Log;

public final class LogUtil {
  private static final String TAG = "SSDK";

  public static void warn(String msg) {
    Log.w(TAG, msg);
  }
}
