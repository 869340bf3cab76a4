/*
 * The result of a code-0 login reply from LoginRequest: the verified user plus the server's
 * adultStatus.
 */
package com.s.plugin.platform.model;

/**
 * 服务器登录验证返回的证书信息。
 */
public class LoginVerify {
  public final UserInfo userInfo;
  // 1为已成年。
  public final int adultStatus;

  public LoginVerify(UserInfo userInfo, int adultStatus) {
    this.userInfo = userInfo;
    this.adultStatus = adultStatus;
  }
}
