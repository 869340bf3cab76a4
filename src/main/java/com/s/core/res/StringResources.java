/*
 * Lazily loads the SDK's string table from an asset on first lookup and answers later lookups from
 * memory.
 */
package com.s.core.res;

import com.s.core.common.LogUtil;
import com.s.core.common.SCore;

import org.json.JSONObject;

/**
 * SDK的字符串资源，来自SResources/strings.json。
 */
public final class StringResources {
  private static final StringResources instance = new StringResources();
  private JSONObject strings;

  public static StringResources getInstance() {
    return instance;
  }

  /**
   * On a read failure strings stays null, so the call returns "" and the next call tries to load
   * again; a missing key also gives "".
   */
  public synchronized String getString(String key) {
    if (null == strings) {
      try {
        strings = new JSONObject(SCore.getInstance().readAsset("SResources/strings.json"));
      } catch (Exception e) {
        LogUtil.warn("字符串资源读取失败: " + e);
        return "";
      }
    }
    return strings.optString(key);
  }
}
