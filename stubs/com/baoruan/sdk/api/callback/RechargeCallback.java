package com.baoruan.sdk.api.callback;

// Stand-in for the lewan platform SDK's callback (see stubs/com/baoruan/sdk/api/LewanSDK.java).
public interface RechargeCallback {
  void paySuccess();

  void payFail(String code, String msg);

  void payDealing();

  void payCancel();
}
