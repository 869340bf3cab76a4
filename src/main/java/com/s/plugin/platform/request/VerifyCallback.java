/*
 * Receives login verification results, and also notices from the core about changed info and
 * account switches.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.ChangeInfo;
import com.s.core.entity.SError;
import com.s.plugin.platform.model.LoginVerify;

/**
 * 登录验证的结果，以及核心发来的通知。
 */
public interface VerifyCallback {
  void onLoginVerify(LoginVerify verify);

  void onError(SError error);

  void onInfoChanged(ChangeInfo info);

  void onSwitchAccount();
}
