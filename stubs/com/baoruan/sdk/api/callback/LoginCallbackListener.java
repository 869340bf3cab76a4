package com.baoruan.sdk.api.callback;

// Stand-in for the lewan platform SDK's callback (see stubs/com/baoruan/sdk/api/LewanSDK.java).
public interface LoginCallbackListener {
  void onSuccess(String token, String uid);

  boolean onFail(String msg);

  void onCancel();
}
