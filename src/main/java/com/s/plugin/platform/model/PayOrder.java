/*
 * The outcome of an order request: orderId, plus the server's message when hasError is true.
 */
package com.s.plugin.platform.model;

/**
 * 服务器创建的订单；hasError时errorMessage为服务器的提示。
 */
public class PayOrder {
  public final String orderId;
  public final boolean hasError;
  public final String errorMessage;

  public PayOrder(String orderId, boolean hasError, String errorMessage) {
    this.orderId = orderId;
    this.hasError = hasError;
    this.errorMessage = errorMessage;
  }
}
