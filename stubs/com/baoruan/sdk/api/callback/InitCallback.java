package com.baoruan.sdk.api.callback;

// Stand-in for the lewan platform SDK's callback (see stubs/com/baoruan/sdk/api/LewanSDK.java).
public interface InitCallback {
  void onSuccess();

  void onFail(String reason);
}
