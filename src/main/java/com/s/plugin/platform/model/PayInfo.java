/*
 * Reads the game's payment map into typed fields, with absent keys giving null text or 0.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * 游戏传入的支付信息，info可以为空。
 */
public class PayInfo {
  public String productId;
  public String productName;
  public String productDesc;
  public float productPrice;
  public int productCount;
  public int coinRate;
  public int payType;
  public String payTypeName;
  public String zoneId;
  public String extInfo;

  public PayInfo(Map<String, String> info) {
    productId = RoleInfo.text(info, "productId");
    productName = RoleInfo.text(info, "productName");
    productDesc = RoleInfo.text(info, "productDesc");
    productPrice = RoleInfo.number(info, "productPrice");
    // Counts are parsed as float and then truncated, so "2.9" gives 2; text that is not a number
    // throws NumberFormatException.
    productCount = (int) RoleInfo.number(info, "productCount");
    coinRate = (int) RoleInfo.number(info, "coinRate");
    payType = (int) RoleInfo.number(info, "payType");
    payTypeName = RoleInfo.text(info, "payTypeName");
    zoneId = RoleInfo.text(info, "zoneId");
    extInfo = RoleInfo.text(info, "extInfo");
  }
}
