/*
 * A user ID pair from login verification.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
  public final String userId;
  public final String parentUserId;

  public UserInfo(String userId, String parentUserId) {
    this.userId = userId;
    this.parentUserId = parentUserId;
  }

  /**
   * 登录成功回调(3)和getUser()返回的用户信息。
   */
  public Map<String, String> toMap() {
    // Null IDs are kept as null map values rather than left out.
    Map<String, String> map = new HashMap<String, String>();
    map.put("userId", userId);
    map.put("parentUserId", parentUserId);
    return map;
  }
}
