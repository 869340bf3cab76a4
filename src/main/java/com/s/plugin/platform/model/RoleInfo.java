/*
 * Reads the game's role map into typed fields; text and number are also used by PayInfo.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * 游戏传入的角色信息，info可以为空。
 */
public class RoleInfo {
  public String roleId;
  public String roleName;
  public int roleLevel;
  public int vipLevel;
  public String zoneId;
  public String zoneName;
  public float gameCoinBalance;
  public boolean newRole;

  public RoleInfo(Map<String, String> info) {
    roleId = text(info, "roleId");
    roleName = text(info, "roleName");
    roleLevel = (int) number(info, "roleLevel");
    vipLevel = (int) number(info, "vipLevel");
    zoneId = text(info, "zoneId");
    zoneName = text(info, "zoneName");
    gameCoinBalance = number(info, "gameCoinBalance");
    // Only the exact text "1" counts as a new role; "0", "是" or a missing key all give false.
    newRole = "1".equals(text(info, "isNewRole"));
  }

  static String text(Map<String, String> info, String key) {
    return null == info ? null : info.get(key);
  }

  /**
   * 缺少的数值为0。
   */
  static float number(Map<String, String> info, String key) {
    String value = text(info, key);
    // A null or empty value gives 0, "7" gives 7.0, and text that is not a number throws
    // NumberFormatException to the caller.
    return null == value || value.length() <= 0 ? 0 : Float.parseFloat(value);
  }
}
