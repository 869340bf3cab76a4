/*
 * Shows short toasts and, for messages the user must read, long ones.
 */
package com.s.core.common;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
  public static void showToast(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * 需要用户看清的消息，显示得更久。
   */
  public static void showMessage(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }
}
