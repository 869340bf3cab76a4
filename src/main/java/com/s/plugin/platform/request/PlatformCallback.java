/*
 * Receives the result of PayRequest: an order, or a failed request.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.model.PayOrder;

/**
 * 创建订单的结果。
 */
public interface PlatformCallback {
  void onPayOrder(PayOrder order);

  void onRequestError(SError error);
}
