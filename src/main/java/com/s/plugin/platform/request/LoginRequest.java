/*
 * Posts the login params to the server's "login" path and turns the reply into either a
 * LoginVerify or an SError for the callback.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.common.HttpUtil;
import com.s.core.entity.SError;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.UserInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * 把平台的uid和token发给服务器验证。
 */
public final class LoginRequest {
  public LoginRequest(Activity activity, Map<String, String> params, final VerifyCallback callback) {
    HttpUtil.post(activity, "login", params, new HttpUtil.Listener() {
      @Override
      public void onResponse(JSONObject response) {
        // A reply without a code reads as 0 and is treated as success.
        int code = response.optInt("code");
        if (0 != code) {
          // A non-zero code goes back with the server's message, for example code 30000 when a
          // used token is rejected.
          callback.onError(new SError(code, response.optString("message")));
        } else {
          // Missing fields become "" here, never null.
          UserInfo user = new UserInfo(response.optString("userId"), response.optString("parentUserId"));
          callback.onLoginVerify(new LoginVerify(user, response.optInt("adultStatus")));
        }
      }

      @Override
      public void onFailure(SError error) {
        // The transport failure, code -1, is passed on unchanged.
        callback.onError(error);
      }
    });
  }
}
