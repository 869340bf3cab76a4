/*
 * Posts the pay params to the server's "order" path and reports the reply as a PayOrder.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.common.HttpUtil;
import com.s.core.entity.SError;
import com.s.plugin.platform.model.PayOrder;

import org.json.JSONObject;

import java.util.Map;

/**
 * 向服务器创建订单。
 */
public final class PayRequest {
  public PayRequest(Activity activity, Map<String, String> params, final PlatformCallback callback) {
    HttpUtil.post(activity, "order", params, new HttpUtil.Listener() {
      @Override
      public void onResponse(JSONObject response) {
        // Unlike LoginRequest, a server-side error still arrives through onPayOrder with hasError
        // set; only a transport failure reaches onRequestError.
        boolean hasError = 0 != response.optInt("code");
        callback.onPayOrder(new PayOrder(response.optString("orderId"), hasError, response.optString("message")));
      }

      @Override
      public void onFailure(SError error) {
        callback.onRequestError(error);
      }
    });
  }
}
