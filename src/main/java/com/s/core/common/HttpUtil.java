/*
 * Posts form data to the SDK server on a new thread, then hands back either the parsed JSON reply
 * or an error on the activity's UI thread. The URL is built from SCore's config. Every failure,
 * whether network, HTTP status or bad JSON, collapses into one SError with code -1, so callers
 * cannot tell failures apart.
 */
package com.s.core.common;

import android.app.Activity;

import com.s.core.entity.SError;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向SDK服务器发送请求：在后台线程发送，在UI线程回调。
 */
public final class HttpUtil {
  public interface Listener {
    void onResponse(JSONObject response);

    void onFailure(SError error);
  }

  /**
   * 地址为 服务器地址 + 游戏ID + "/" + path，与notifyUrl同形。
   */
  public static void post(final Activity activity, String path, final Map<String, String> params,
      final Listener listener) {
    // The URL is made by plain concatenation with no slash added after the server URL: with server
    // URL S, game ID 100 and path "login", the request goes to S100/login.
    final String url = SCore.getInstance().getServerUrl()
        + SCore.getInstance().getGameInfo().gameId + "/" + path;
    new Thread(new Runnable() {
      @Override
      public void run() {
        // response stays null when any exception occurs, and that null is what selects onFailure
        // below.
        JSONObject response = null;
        try {
          response = new JSONObject(send(url, params));
        } catch (Exception e) {
          LogUtil.warn("请求失败 " + url + ": " + e);
        }
        final JSONObject result = response;
        // With a null listener nothing is posted to the UI thread at all, which EventReporter
        // relies on for fire-and-forget reports.
        if (null != listener) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (null != result) {
                listener.onResponse(result);
              } else {
                listener.onFailure(new SError(-1, "网络请求失败"));
              }
            }
          });
        }
      }
    }).start();
  }

  private static String send(String url, Map<String, String> params) throws IOException {
    StringBuilder body = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      // Builds an application/x-www-form-urlencoded body such as {a: "1 2", b: "x"} → "a=1+2&b=x";
      // a null key or value would make encode throw, which becomes an ordinary failure.
      body.append(body.length() > 0 ? "&" : "")
          .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // Requesting output makes the connection send the body as a POST.
    connection.setDoOutput(true);
    connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
    // For an HTTP error status, getInputStream throws IOException, so such replies also end in
    // onFailure.
    return SCore.readText(connection.getInputStream());
  }
}
