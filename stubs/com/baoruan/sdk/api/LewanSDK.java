package com.baoruan.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baoruan.sdk.api.callback.InitCallback;
import com.baoruan.sdk.api.callback.LoginCallbackListener;
import com.baoruan.sdk.api.callback.LoginOutCallback;
import com.baoruan.sdk.api.callback.RechargeCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the lewan platform SDK (sign-in, billing). Answers on the main thread: init, login
 * (a fresh token each time) and logout succeed; a charge answers unpaid, unless a test's answerNext.
 */
public final class LewanSDK {
  private static final LewanSDK instance = new LewanSDK();
  private final Handler main = new Handler(Looper.getMainLooper());
  private final Map<String, String> nextAnswers = new HashMap<String, String>();
  public final String uid = String.valueOf(100000 + (int) (Math.random() * 900000));
  public String notifyUrl;
  public String chargedOrderId;
  public String chargedPrice;
  public String chargedDescription;

  public static LewanSDK getInstance() {
    return instance;
  }

  /** For tests: the next "initial", "login" or "charge" answers "fail", "cancel", "pay" or "dealing". */
  public void answerNext(String call, String answer) {
    nextAnswers.put(call, answer);
  }

  private String answer(String call) {
    String answer = nextAnswers.remove(call);
    return null == answer ? "" : answer;
  }

  public LewanSDK initial(Activity activity, final InitCallback callback) {
    final boolean fail = "fail".equals(answer("initial"));
    main.post(new Runnable() {
      @Override
      public void run() {
        if (fail) {
          callback.onFail("初始化被拒绝");
        } else {
          callback.onSuccess();
        }
      }
    });
    return this;
  }

  public LewanSDK setNotifyUrl(String url) {
    notifyUrl = url;
    return this;
  }

  public void login(final LoginCallbackListener callback) {
    final String answer = answer("login");
    main.post(new Runnable() {
      @Override
      public void run() {
        if ("fail".equals(answer)) {
          callback.onFail("登录被拒绝");
        } else if ("cancel".equals(answer)) {
          callback.onCancel();
        } else {
          callback.onSuccess(UUID.randomUUID().toString(), uid);
        }
      }
    });
  }

  public void logout(final LoginOutCallback callback) {
    main.post(new Runnable() {
      @Override
      public void run() {
        callback.exitSuccess();
      }
    });
  }

  public void charge(String orderId, String price, String description, final RechargeCallback callback) {
    chargedOrderId = orderId;
    chargedPrice = price;
    chargedDescription = description;
    final String answer = answer("charge");
    main.post(new Runnable() {
      @Override
      public void run() {
        if ("pay".equals(answer)) {
          callback.paySuccess();
        } else if ("dealing".equals(answer)) {
          callback.payDealing();
        } else if ("cancel".equals(answer)) {
          callback.payCancel();
        } else {
          callback.payFail("unpaid", "未支付");
        }
      }
    });
  }
}
