/*
 * Process-wide holder of the SDK config, read once per loadConfig from an asset JSON and queried
 * through typed getters; a missing or unreadable file leaves an empty object, so every getter
 * falls back to false or "".
 */
package com.s.core.common;

import android.app.Activity;
import android.content.Context;

import com.s.core.entity.GameInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * SDK核心：读取SResources/config.json（游戏ID、服务器地址、调试开关）。
 */
public final class SCore {
  private static final SCore instance = new SCore();
  private Context context;
  private JSONObject config = new JSONObject();

  public static SCore getInstance() {
    return instance;
  }

  public JSONObject loadConfig(Activity activity) {
    // This is the only place context is set, so readAsset and StringResources fail until
    // loadConfig has run once.
    context = activity.getApplicationContext();
    try {
      config = new JSONObject(readAsset("SResources/config.json"));
    } catch (Exception e) {
      LogUtil.warn("配置文件读取失败: " + e);
      // The returned object is the live config, so a caller's put, such as the tests setting
      // "debug", changes what isDebug reports.
      config = new JSONObject();
    }
    return config;
  }

  public boolean isDebug() {
    return config.optBoolean("debug");
  }

  public String getServerUrl() {
    return config.optString("serverUrl");
  }

  public GameInfo getGameInfo() {
    return new GameInfo(config.optString("gameId"));
  }

  public String readAsset(String path) throws IOException {
    return readText(context.getAssets().open(path));
  }

  public static String readText(InputStream in) throws IOException {
    try {
      // The \A delimiter makes the whole stream one token; an empty stream has no token and gives
      // "".
      Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
      return scanner.hasNext() ? scanner.next() : "";
    } finally {
      in.close();
    }
  }
}
