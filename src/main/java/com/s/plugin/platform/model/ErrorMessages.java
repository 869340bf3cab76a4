/*
 * Builds the SError values the plugin reports to the game, one fixed code each, 1001 to 1006. The
 * tests see init failure on action 2, login failure and cancel on action 4, and pay failure and
 * cancel on action 8.
 */
package com.s.plugin.platform.model;

import com.s.core.entity.SError;

/**
 * 插件回调给游戏的错误。
 */
public final class ErrorMessages {
  public static SError initError(String reason) {
    return new SError(1001, "初始化失败: " + reason);
  }

  public static SError loginFailed() {
    return new SError(1002, "登录失败");
  }

  public static SError loginCancelled() {
    return new SError(1003, "取消登录");
  }

  public static SError payFailed() {
    return new SError(1004, "支付失败");
  }

  public static SError payCancelled() {
    return new SError(1005, "取消支付");
  }

  public static SError payParamError(String message) {
    return new SError(1006, message);
  }
}
