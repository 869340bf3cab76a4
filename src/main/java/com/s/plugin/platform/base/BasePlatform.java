/*
 * Base class that drives a platform SDK through a fixed sequence. onAttach loads config, builds
 * the pay notify URL and starts initSdk; init results set sdkReady and replay a pending login.
 * Platform login data goes to the server through LoginRequest, and verified users are kept for
 * later calls. Payment validates doPay input, fills in missing product fields, asks the server for
 * an order through PayRequest and lets the subclass charge it with chargeOrder. Results reach the
 * game as numbered actions through notifyCallback; session state is cleared on logout and release.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.s.core.common.LogUtil;
import com.s.core.common.ParamMap;
import com.s.core.common.SCore;
import com.s.core.common.ToastUtil;
import com.s.core.entity.ChangeInfo;
import com.s.core.entity.GameInfo;
import com.s.core.entity.SError;
import com.s.core.manager.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.report.EventReporter;
import com.s.core.res.StringResources;
import com.s.core.track.Tracker;
import com.s.plugin.platform.model.ErrorMessages;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.RoleInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.request.LoginRequest;
import com.s.plugin.platform.request.PayRequest;
import com.s.plugin.platform.request.PlatformCallback;
import com.s.plugin.platform.request.VerifyCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK插件基类，负责和具体平台SDK进行交互。
 */
public abstract class BasePlatform extends PlatformPlugin implements SIPlatformFinal, VerifyCallback, PlatformCallback {
  /**
   * Set by subclasses when a login is asked for; onInitSuccess reads it to start the login once
   * the SDK becomes ready.
   */
  protected boolean loginPending;
  /**
   * True only after onInitSuccess; onInitFail sets it back to false.
   */
  protected boolean sdkReady;
  /**
   * Guard for subclass initSdk implementations so the SDK is initialized at most once.
   */
  protected boolean sdkInitialized;
  /**
   * Server URL, gameId, "/pay/" and platform name joined as-is; for server "S", game "g1" and
   * platform "lewan" it is "Sg1/pay/lewan".
   */
  protected String notifyUrl;
  /**
   * Default 1, replaced through setHoverButtonLocation.
   */
  protected int hoverButtonLocation = 1;
  /**
   * Read once at construction; in setRoleInfo it turns invalid role data into an exception instead
   * of a toast.
   */
  protected final boolean debugMode;
  // 保存最新一次证书信息，用于实名认证汇报。
  protected LoginVerify loginVerify;
  /**
   * Non-null means a verified login; getUser derives from it, and doPay and setRoleInfo use it as
   * the login check.
   */
  protected UserInfo userInfo;
  protected RoleInfo roleInfo;
  protected JSONObject config;

  // 保存最新一次支付信息，用于各平台回调。
  protected PayInfo payInfo;
  /**
   * Limits the automatic retry for error code 30000 to one per session; resetSession clears it.
   */
  private boolean retriedLogin;

  public BasePlatform() {
    debugMode = SCore.getInstance().isDebug();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The splash is shown before config loading and SDK init, so it covers the screen during
    // startup.
    showSplashScreen();
    // 获取配置文件。
    config = SCore.getInstance().loadConfig(getActivity());
    notifyUrl = SCore.getInstance().getServerUrl() + getGameInfo().gameId + "/pay/" + getPlatformName();
    if (SCore.getInstance().isDebug()) {
      ToastUtil.showToast(getActivity(), "现在正在使用调试模式");
    }
    // Called on every attach; the subclass guard keeps the SDK from being initialized twice.
    initSdk();
    reportEvent("init", null);
    // 初始化并启动追踪模块。
    Tracker.getInstance().init(getActivity());
    Tracker.getInstance().start();
  }

  @Override
  public void setRoleInfo(Map<String, String> info) {
    super.setRoleInfo(info);
    // roleInfo is stored before validation, so invalid data is still kept and used by later
    // payments and reports.
    roleInfo = new RoleInfo(info);

    // Each failing check overwrites this message, so only the last failed rule is reported; for
    // example, an empty roleId together with a negative vipLevel yields only the vipLevel message.
    String errorMsg = null;

    if (null == getUser()) {
      errorMsg = "还未登录成功?";
    }
    if (null == info || null == roleInfo) {
      errorMsg = "角色信息为空";
    }
    if (null == roleInfo.roleId || roleInfo.roleId.length() <= 0) {
      errorMsg = "角色信息->角色ID为空";
    }
    if (null == roleInfo.roleName || roleInfo.roleName.length() <= 0) {
      errorMsg = "角色信息->角色名为空";
    }
    if (roleInfo.roleLevel <= 0) {
      errorMsg = "角色信息->角色等级小于或等于0";
    }
    if (roleInfo.vipLevel < 0) {
      errorMsg = "角色信息->角色VIP等级小于0";
    }
    if (null == roleInfo.zoneId || roleInfo.zoneId.length() <= 0) {
      errorMsg = "角色信息->区服ID为空";
    }
    if (null == roleInfo.zoneName || roleInfo.zoneName.length() <= 0) {
      errorMsg = "角色信息->区服名为空";
    }
    if (0.0f > roleInfo.gameCoinBalance) {
      errorMsg = "角色信息->用户游戏币余额不能小于0";
    }
    // The raw string must parse to exactly 0 or 1; a value such as "true" parses to -1 and fails.
    String isNewRoleValue = null == info ? null : info.get("isNewRole");
    if (null == isNewRoleValue) {
      errorMsg = "角色信息->是否新角色为空";
    } else {
      int isNewRole;
      try {
        isNewRole = Integer.parseInt(isNewRoleValue);
      } catch (NumberFormatException e) {
        isNewRole = -1;
      }
      if (0 != isNewRole && 1 != isNewRole) {
        errorMsg = "角色信息->是否新角色只能传0或1";
      }
    }
    // Outside debug mode the error only shows a toast, and the role event below is still reported.
    if (errorMsg != null) {
      if (debugMode) {
        throw new RuntimeException(errorMsg);
      } else {
        ToastUtil.showToast(getActivity(), errorMsg);
      }
    }
    Map<String, String> params = new HashMap<String, String>();
    if (null != roleInfo) {
      params.put("level", String.valueOf(roleInfo.roleLevel));
      // isnew comes from roleInfo.newRole, not from the raw string checked above.
      params.put("isnew", (roleInfo.newRole ? "1" : "0"));
    }
    reportEvent("role", params);
  }

  @Override
  public void onRoleLevelUpgrade(int newLevel) {
    super.onRoleLevelUpgrade(newLevel);
    if (null != roleInfo) {
      roleInfo.roleLevel = newLevel;
    }
    reportEvent("gamelevelchange", null);
  }

  @Override
  public void onRoleNameUpdate(String newName) {
    super.onRoleNameUpdate(newName);
    if (null != roleInfo) {
      roleInfo.roleName = newName;
    }
    reportEvent("rolenamechange", null);
  }

  @Override
  public boolean hasPlatformUserCenter() {
    return false;
  }

  @Override
  protected void release() {
    super.release();
    // 清除配置。
    config = null;
    // Release also drops the login, role and payment state.
    resetSession();
  }

  @Override
  public final void setHoverButtonLocation(int location) {
    super.setHoverButtonLocation(location);
    hoverButtonLocation = location;
  }

  /**
   * 真正进行登录验证的步骤。
   *
   * @param params 向服务器验证登录信息。
   */
  public final void requestLogin(Map<String, String> params) {
    // This is passed as the callback; results come back through onLoginVerify or onError.
    new LoginRequest(getActivity(), params, this);
  }

  /**
   * 登录验证完成，保存下来<br/>
   *
   * @param verify 证书信息(登录成功之后返回的数据)
   */
  @Override
  public void onLoginVerify(LoginVerify verify) {
    // Kept for the anti-addiction query, which reads adultStatus from it.
    loginVerify = verify;
    userInfo = verify.userInfo;
    // User登录成功。
    notifyCallback(3, userInfo.toMap());
  }

  /**
   * 服务器请求错误，通知登录失败。
   */
  @Override
  public final void onError(SError error) {
    // 错误码30000时只自动重试一次登录。
    switch (error.code) {
      // For example, the first 30000 calls doLogin again and sets the flag; a second 30000 in the
      // same session shows the message and sends action 4.
      case 30000:
        if (retriedLogin) {
          ToastUtil.showToast(getActivity(), error.message);
          notifyCallback(4, error != null ? error.toMap() : null);
        } else {
          doLogin();
          retriedLogin = true;
        }
        break;
      default:
        notifyCallback(4, error != null ? error.toMap() : null);
        break;
    }
  }

  @Override
  public void onInfoChanged(ChangeInfo info) {
    // Action 12 carries the changed info, or null.
    notifyCallback(12, info != null ? info.toMap() : null);
  }


  /**
   * 切换账号成功
   */
  @Override
  public final void onSwitchAccount() {
    onAccountSwitched();
  }

  @Override
  public final void doPay(Map<String, String> info) {
    super.doPay(info);
    // payInfo is replaced before validation, and as in setRoleInfo the last failing check wins; a
    // missing roleInfo is reported over every other problem.
    payInfo = new PayInfo(info);
    String errorMsg = null;
    if (null == info) {
      errorMsg = "支付信息为空";
    }
    if (null == getUser()) {
      errorMsg = "未登录状态不能支付";
    }
    if (0.0f >= payInfo.productPrice) {
      errorMsg = "支付信息中productPrice必须大于0";
    }
    if (payInfo.productCount <= 0) {
      errorMsg = "支付信息中productCount必须大于0";
    }
    if (payInfo.coinRate <= 0) {
      errorMsg = "支付信息中coinRate必须大于0";
    }
    if (null == roleInfo) {

      errorMsg = "角色信息为空，未调用setRoleInfo?";
    }
    if (null != errorMsg) {
      // Invalid input sends action 8 and no server request is made.
      onPayFail(ErrorMessages.payParamError(errorMsg));
    } else {
      String productId = payInfo.productId;
      if (null == productId || productId.length() <= 0) {
        // For example, gameId "g1", payType 0, price 6.0 and count 2 give "g1_0_12.0".
        payInfo.productId = getGameInfo().gameId
            + "_"
            + payInfo.payType
            + "_"
            + payInfo.productPrice * payInfo.productCount;
      }
      String productName = payInfo.productName;
      if (null == productName || productName.length() <= 0) {
        // Type 0 names coins as price times count times coinRate plus payTypeName, for example 6.0
        // × 1 × 10 gives "60.0" followed by payTypeName. Types 1 to 5 name a card and set
        // payTypeName, type 6 is a fixed name, and any other type leaves the name empty.
        switch (payInfo.payType) {
          case 0:
            payInfo.productName =
                (payInfo.productPrice * payInfo.productCount * payInfo.coinRate)
                    + payInfo.payTypeName;
            break;
          case 1:
            payInfo.productName =
                (payInfo.productPrice * payInfo.productCount) + "元月卡";
            payInfo.payTypeName = "月卡";
            break;
          case 2:
            payInfo.productName =
                (payInfo.productPrice * payInfo.productCount) + "元周卡";
            payInfo.payTypeName = "周卡";
            break;
          case 3:
            payInfo.productName =
                (payInfo.productPrice * payInfo.productCount) + "元季卡";
            payInfo.payTypeName = "季卡";
            break;
          case 4:
            payInfo.productName =
                (payInfo.productPrice * payInfo.productCount) + "元年卡";
            payInfo.payTypeName = "年卡";
            break;
          case 5:
            payInfo.productName =
                (payInfo.productPrice * payInfo.productCount) + "元终身卡";
            payInfo.payTypeName = "终身卡";
            break;
          case 6:
            payInfo.productName = "福利";
            payInfo.payTypeName = "福利";
            break;
        }
      }
      String productDesc = payInfo.productDesc;
      if (null == productDesc || productDesc.length() <= 0) {
        payInfo.productDesc = StringResources.getInstance().getString("buy") + payInfo.productName;
      }

      // buildPayParams may be overridden by subclasses; the order comes back through onPayOrder,
      // errors through onRequestError.
      new PayRequest(getActivity(), buildPayParams(), this);
    }
  }

  /**
   * A zoneId given with the payment takes priority over the role's zone, and amount is price times
   * count.
   */
  protected Map<String, String> buildPayParams() {
    ParamMap<String, String> params = new ParamMap<String, String>();
    if (null != userInfo) {
      params.put("uid", userInfo.userId);
    }
    if (null != roleInfo) {
      String zoneId = payInfo.zoneId;
      if (zoneId == null || zoneId.length() <= 0) {
        zoneId = roleInfo.zoneId;
      }
      params.put("roleid", roleInfo.roleId);
      params.put("rolename", roleInfo.roleName);
      params.put("level", String.valueOf(roleInfo.roleLevel));
      params.put("psid", zoneId);
      params.put("psname", roleInfo.zoneName);
    }
    if (null != payInfo) {
      params.put("amount", String.valueOf(payInfo.productPrice * payInfo.productCount));
      params.put("extinfo", payInfo.extInfo);
      params.put("paytype", String.valueOf(payInfo.payType));
    }
    return params.toMap();
  }

  /**
   * 创建好订单之后，会回调这里<br/>
   * 然后会调用对应的支付接口!
   */
  @Override
  public final void onPayOrder(PayOrder order) {
    // An order error only shows a message; no failure action is sent to the game.
    if (order.hasError) {
      ToastUtil.showMessage(getActivity(), order.errorMessage);
    } else {
      chargeOrder(order);
    }
  }

  @Override
  public void onRequestError(SError error) {
    // 默认系统请求设置支付错误!
    onPayFail(error);
  }

  // region 回调

  public final void onLoginFail(SError error) {
    // Action numbers used here: 1/2 init success/fail, 3/4 login success/fail, 5 logout, 7/8 pay
    // success/fail, 9 account switched, 12 info changed, 13 anti-addiction result.
    notifyCallback(
        4,
        error != null ? error.toMap() : null);
  }

  protected final void onLogout() {
    // The session is cleared before the game is notified, so getUser() already returns null when
    // action 5 arrives.
    resetSession();
    notifyCallback(5, null);
  }

  public final void onPaySuccess() {
    notifyCallback(7, null);
  }

  protected final void onPayFail(SError error) {
    notifyCallback(
        8,
        error != null ? error.toMap() : null);
  }

  protected final void onAccountSwitched() {
    notifyCallback(9, null);
  }

  // endregion

  /**
   * 初始化成功后回调
   */
  public final void onInitSuccess() {
    // sdkReady is set first, so the replayed doLogin takes the ready path instead of starting init
    // again.
    sdkReady = true;
    notifyCallback(1, null);
    // 若有待定的登录直接进行登录
    if (loginPending) {
      doLogin();
    }
  }

  /**
   * 初始化失败，不允许登录、支付等操作
   *
   * @param error 错误提示
   */
  public final void onInitFail(SError error) {
    sdkReady = false;
    notifyCallback(
        2,
        error != null ? error.toMap() : null);
  }

  @Override
  public void doAntiAddictionQuery() {
    // Without a verified login nothing is sent, not even action 13.
    if (null != loginVerify) {
      if (1 == loginVerify.adultStatus) {
        onAdultVerified();
      } else {
        onAntiAddictionResult(2);
      }
    }
  }

  protected abstract void onAdultVerified();

  protected final void onAntiAddictionResult(int result) {
    // The certification event is reported only for users with adultStatus 1; action 13 is always
    // sent.
    if (null != userInfo && null != loginVerify && 1 == loginVerify.adultStatus) {
      Map<String, String> params = new HashMap<String, String>();
      params.put("uid", userInfo.userId);
      params.put("is_adult", String.valueOf(result));
      reportEvent("certification", params);
    }
    Map<String, String> map = new HashMap<String, String>();
    map.put("result", String.valueOf(result));
    notifyCallback(13, map);
  }

  private void reportEvent(String label, Map<String, String> params) {
    // Caller parameters are merged with the current role and user fields, whichever of these are
    // set.
    ParamMap<String, String> finalParams = new ParamMap<String, String>(params);
    if (null != roleInfo) {
      finalParams.put("roleid", roleInfo.roleId);
      finalParams.put("rolename", roleInfo.roleName);
      finalParams.put("psid", roleInfo.zoneId);
      finalParams.put("psname", roleInfo.zoneName);
      finalParams.put("rolelevel", String.valueOf(roleInfo.roleLevel));
    }
    if (null != userInfo) {
      finalParams.put("uid", userInfo.userId);
      finalParams.put("puid", userInfo.parentUserId);
    }
    EventReporter.report(getActivity(), label, finalParams.toMap());
  }

  /**
   * 获取游戏信息
   *
   * @return 游戏信息
   */
  protected final GameInfo getGameInfo() {
    return SCore.getInstance().getGameInfo();
  }

  @Override
  public final Map<String, String> getUser() {
    // Returns null when not logged in, which callers use as the login check.
    return (null != userInfo ? userInfo.toMap() : null);
  }

  @Override
  public Map<String, String> getExtraParams() {
    return null;
  }


  /**
   * 重置Session
   */
  protected void resetSession() {
    loginVerify = null;
    userInfo = null;
    roleInfo = null;
    payInfo = null;
    retriedLogin = false;
  }

  /**
   * 回调主线路
   *
   * @param action 动作
   * @param result 回调数据
   */
  private void notifyCallback(int action, Map<String, String> result) {
    // Results go through the plugin registered under SIPlatformFinal.
    PluginManager.getInstance().getPlugin(SIPlatformFinal.class)
        ._callback(action, result);
  }

  /**
   * 显示闪屏图片，2秒后隐藏
   */
  private void showSplashScreen() {
    InputStream is = null;
    // A missing asset only logs a warning, and startup goes on without a splash.
    try {
      is = getActivity().getAssets().open("SResources/splash.png");
    } catch (IOException e) {
      LogUtil.warn("未放置闪屏图片");
    }
    if (is != null) {
      Bitmap bm = BitmapFactory.decodeStream(is);
      try {
        is.close();
      } catch (IOException ignored) {
      }
      final ImageView imageView = new ImageView(getActivity());
      imageView.setImageBitmap(bm);
      // The image is laid over the content using the window's own layout parameters and is hidden
      // after 2000 ms.
      getActivity().addContentView(imageView, getActivity().getWindow().getAttributes());
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          imageView.setVisibility(View.GONE);
        }
      }, 2000);
    }
  }

  /**
   * 子类初始化平台SDK<br/>
   * <p/>
   * <p><strong>建议</strong>调用父类方法的时候，增加是否初始化过的判断</p>
   */
  protected abstract void initSdk();

  /**
   * 通过sdk进行支付
   *
   * @param order order
   */
  protected abstract void chargeOrder(PayOrder order);
}
