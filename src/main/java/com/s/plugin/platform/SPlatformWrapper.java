/*
 * Adapts the LewanSDK to the BasePlatform flow. initSdk starts the SDK once and reports back
 * through onInitSuccess or onInitFail. doLogin either starts that init or runs the SDK login on
 * the UI thread, then hands the uid and token to requestLogin for server verification. chargeOrder
 * passes a server-created order to the SDK charge call. Switching account logs out and logs in
 * again, and exiting needs two presses within two seconds.
 */
package com.s.plugin.platform;

import android.util.Log;
import android.widget.Toast;

import com.baoruan.sdk.api.LewanSDK;
import com.baoruan.sdk.api.callback.InitCallback;
import com.baoruan.sdk.api.callback.LoginCallbackListener;
import com.baoruan.sdk.api.callback.LoginOutCallback;
import com.baoruan.sdk.api.callback.RechargeCallback;
import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.model.ErrorMessages;
import com.s.plugin.platform.model.PayOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * lewan平台的特别封装。
 */
public final class SPlatformWrapper extends BasePlatform {
	/**
	 * Time in milliseconds of the last prompting exit press; with 0 the difference is always above
	 * 2000, so the first press only shows the prompt.
	 */
	private long lastExitClickTime = 0;//退出的最后点击时间

	@Override
	public String getPlatformName() {
		return "lewan";
	}

	@Override
	public String getPlatformSDKVersion() {
		return "2.3.9";
	}

	@Override
	protected void initSdk() {
		// The flag is set before the SDK call, so repeated calls made while init is still pending
		// do not start it a second time.
		if (!sdkInitialized) {
			sdkInitialized = true;
			// notifyUrl was built in onAttach before initSdk runs, so it is already set when
			// handed to the SDK here.
			LewanSDK.getInstance().initial(getActivity(), new InitCallback() {
				@Override
				public void onSuccess() {
					Log.d("1111", "初始化chenggong");
					onInitSuccess();
				}

				@Override
				public void onFail(String reason) {
					Log.d("1111", "初始化失败：" + reason);
					onInitFail(ErrorMessages.initError(reason));
				}
			}).setNotifyUrl(notifyUrl);
		}
	}

	@Override
	public void doLogin() {
		super.doLogin();
		// Recorded first so that, when the SDK is not ready, onInitSuccess can start this login
		// once init finishes; in that case this call only triggers init.
		loginPending = true;
		if (!sdkReady) {
			initSdk();
		} else {
			Log.d("1111", "调用登录");
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LewanSDK.getInstance().login(new LoginCallbackListener() {
						@Override
						public void onSuccess(String token, String uid) {
							Log.d("1111", "登录成功:" + token + "uid:" + uid);
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", uid);
							params.put("token", token);
							// Server verification answers through onLoginVerify (success, action
							// 3) or onError.
							requestLogin(params);
						}

						@Override
						public boolean onFail(String msg) {
							onLoginFail(ErrorMessages.loginFailed());
							return false;
						}

						@Override
						public void onCancel() {
							onLoginFail(ErrorMessages.loginCancelled());
						}
					});
				}
			});
		}
	}

	@Override
	public void doAccountSwitch() {
		super.doAccountSwitch();
		// On logout the base session is cleared and action 5 is sent before a fresh login starts.
		LewanSDK.getInstance().logout(new LoginOutCallback() {
			@Override
			public void exitSuccess() {
				onLogout();
				doLogin();
			}
		});
	}

	@Override
	protected Map<String, String> buildPayParams() {
		Map<String, String> params = super.buildPayParams();
		// Reads userInfo directly, which relies on doPay having already rejected payments when
		// getUser() is null.
		params.put("uid", userInfo.userId);

		Log.d("1111", "getCreatePayOrderParams：" + userInfo.userId);
		return params;
	}

	@Override
	protected void chargeOrder(PayOrder order) {
		// The server order id fills both id slots, and the price sent is productPrice alone as
		// text, for example "6.0" for price 6 and count 2, while the server amount is price times
		// count.
		LewanSDK.getInstance().setNotifyUrl(notifyUrl).charge(order.orderId, "" + payInfo.productPrice, order.orderId, new RechargeCallback() {
					@Override
					public void paySuccess() {
						onPaySuccess();
					}

					@Override
					public void payFail(String code, String msg) {
						onPayFail(ErrorMessages.payFailed());
					}

					// No callback is sent while the payment is pending, so the game hears nothing
					// until success, failure or cancel.
					@Override
					public void payDealing() {

					}

					@Override
					public void payCancel() {
						onPayFail(ErrorMessages.payCancelled());
					}
				});
	}

	@Override
	public void doExit() {
		super.doExit();
		// A press more than 2000 ms after the last prompt shows the prompt again and restarts the
		// window; a press within 2000 ms finishes the activity and ends the process.
		if (System.currentTimeMillis() - lastExitClickTime>2*1000) {
			Toast.makeText(getActivity(),"再按一次退出程序",Toast.LENGTH_SHORT).show();
			lastExitClickTime = System.currentTimeMillis();
		} else {
			getActivity().finish();
			System.exit(0);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onAdultVerified() {
		// Reports result 2, the same value the base sends when the user is not an adult.
		onAntiAddictionResult(2);
	}
}
