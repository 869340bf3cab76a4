/*
 * Tests the plugin that PluginManager loads, attached to a Robolectric activity, against SdkServer
 * and the platform sdk singleton, by checking the action codes and maps that reach the game's
 * listener. Each test clears the PluginManager singleton so a fresh plugin is built. Results
 * arrive from background HTTP threads and main-looper posts, so tests poll with waitFor. actions
 * keeps call order, while results keeps only the latest map per action, which is why tests clear
 * it between steps.
 */
package com.s.plugin.platform.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baoruan.sdk.api.LewanSDK;
import com.s.core.common.SCore;
import com.s.core.entity.ChangeInfo;
import com.s.core.manager.PluginManager;
import com.s.plugin.platform.request.VerifyCallback;
import com.s.stub.SdkServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SPlatformWrapperTest {
  private final Map<Integer, Map<String, String>> results = new HashMap<>();
  private final List<Integer> actions = new ArrayList<>();
  /**
   * sdk is process-wide, so an answer queued with answerNext applies to the next matching call,
   * even one that happens in a later test.
   */
  private final LewanSDK sdk = LewanSDK.getInstance();
  private SdkServer server;
  private ActivityController<Activity> controller;
  private BasePlatform plugin;

  @Before
  public void setUp() throws Exception {
    server = new SdkServer();
    // Clearing the private instance makes getPlugin build a new plugin; otherwise the previous
    // test's listener and login state would carry over.
    Field instance = PluginManager.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
    controller = Robolectric.buildActivity(Activity.class).setup();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private void attach(boolean debug) throws Exception {
    // The flag is set on the live config object that loadConfig returns, before the plugin is
    // fetched and attached.
    SCore.getInstance().loadConfig(controller.get()).put("debug", debug);
    plugin = PluginManager.getInstance().getPlugin(BasePlatform.class);
    plugin.setListener((action, result) -> {
      actions.add(action);
      results.put(action, result);
    });
    plugin.onAttach(controller.get());
  }

  private Map<String, String> login() throws Exception {
    plugin.doLogin();
    // A successful login arrives as action 3 carrying the user map.
    return await(3);
  }

  private void loginWithRole() throws Exception {
    attach(true);
    login();
    plugin.setRoleInfo(role("7"));
  }

  private boolean waitFor(Callable<Boolean> done) throws Exception {
    // Up to 100 rounds of idling plus a 20 ms sleep, about two seconds, then one last check. Some
    // tests expect false here, meaning nothing arrived.
    for (int i = 0; i < 100 && !done.call(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return done.call();
  }

  private Map<String, String> await(int action) throws Exception {
    assertTrue("callback " + action, waitFor(() -> results.containsKey(action)));
    return results.get(action);
  }

  private Map<String, String> event(String label) throws Exception {
    // The one-element array lets the lambda store its match; the loop keeps the last match, so a
    // repeated label yields the newest event.
    Map<String, String>[] found = new Map[1];
    assertTrue("event " + label, waitFor(() -> {
      for (Map<String, String> e : server.events) {
        found[0] = label.equals(e.get("label")) ? e : found[0];
      }
      return null != found[0];
    }));
    return found[0];
  }

  private static Map<String, String> map(String... pairs) {
    Map<String, String> map = new HashMap<>();
    // Arguments are read as key, value pairs; an odd count throws on pairs[i + 1].
    for (int i = 0; i < pairs.length; i += 2) {
      map.put(pairs[i], pairs[i + 1]);
    }
    return map;
  }

  private static Map<String, String> role(String level) {
    return map("roleId", "r1", "roleName", "英雄", "roleLevel", level, "vipLevel", "0", "zoneId", "z1",
        "zoneName", "一区", "gameCoinBalance", "0", "isNewRole", "1");
  }

  private static Map<String, String> pay() {
    return map("productPrice", "6", "productCount", "2", "coinRate", "10", "payType", "0", "payTypeName", "元宝");
  }

  @Test
  public void attachShowsSplashInitsSdkAndReportsInit() throws Exception {
    attach(true);
    View splash = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(View.VISIBLE, splash.getVisibility());
    assertNull(await(1));
    assertEquals("http://127.0.0.1:18731/100/pay/lewan", sdk.notifyUrl);
    assertTrue(ShadowToast.showedToast("现在正在使用调试模式"));
    event("init");
    assertFalse(ShadowLog.getLogsForTag("Tracker").isEmpty());
    // Advancing the looper clock by two seconds lets the delayed splash hide run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(View.GONE, splash.getVisibility());
  }

  @Test
  public void sdkInitFailureReportsTwo() throws Exception {
    // Queued before attach, so the first initial call fails and init reports action 2 with code
    // 1001.
    sdk.answerNext("initial", "fail");
    attach(false);
    assertEquals("1001", await(2).get("code"));
  }

  @Test
  public void loginBeforeInitIsReplayedAndVerifiedByServer() throws Exception {
    attach(true);
    Map<String, String> user = login();
    // doLogin runs right after attach, before init has answered, yet the listener must see init
    // (1) before the login result (3).
    assertEquals(Arrays.asList(1, 3), actions);
    assertEquals(sdk.uid, user.get("parentUserId"));
    assertEquals(user, plugin.getUser());
  }

  @Test
  public void loginFailuresReportFour() throws Exception {
    attach(true);
    sdk.answerNext("login", "fail");
    plugin.doLogin();
    assertEquals("1002", await(4).get("code"));
    results.clear();
    sdk.answerNext("login", "cancel");
    plugin.doLogin();
    assertEquals("1003", await(4).get("code"));
    results.clear();
    // With the server gone the post fails, so the login reports code -1, and getUser is still null
    // after all three failures.
    server.stop();
    plugin.doLogin();
    assertEquals("-1", await(4).get("code"));
    assertNull(plugin.getUser());
  }

  @Test
  public void usedTokenLogsInAgainOnceThenFails() throws Exception {
    attach(true);
    login();
    plugin.requestLogin(map("uid", sdk.uid, "token", "t1"));
    assertTrue(waitFor(() -> actions.size() == 3));
    results.clear();
    // The same token is sent three times: the first two submissions still end in action 3, and the
    // third must end in action 4 with code 30000 and an expiry toast.
    plugin.requestLogin(map("uid", sdk.uid, "token", "t1"));
    await(3);
    assertFalse(results.containsKey(4));
    plugin.requestLogin(map("uid", sdk.uid, "token", "t1"));
    assertEquals("30000", await(4).get("code"));
    assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
  }

  @Test
  public void roleInfoAndChangesAreReported() throws Exception {
    loginWithRole();
    Map<String, String> role = event("role");
    // The plugin renames fields in the reported event: roleLevel arrives as level and isNewRole as
    // isnew.
    assertEquals("7", role.get("level"));
    assertEquals("1", role.get("isnew"));
    plugin.onRoleLevelUpgrade(8);
    assertEquals("8", event("gamelevelchange").get("rolelevel"));
    plugin.onRoleNameUpdate("新名");
    assertEquals("新名", event("rolenamechange").get("rolename"));
  }

  @Test
  public void badRoleThrowsInDebugAndToastsInRelease() throws Exception {
    Map<String, String> bad = role("0");
    bad.remove("zoneName");
    attach(true);
    try {
      // In debug mode, a missing zoneName throws with the check's message instead of showing a
      // toast.
      plugin.setRoleInfo(bad);
      fail();
    } catch (RuntimeException e) {
      assertEquals("角色信息->区服名为空", e.getMessage());
    }
    await(1);
    // Rebuilds the server, plugin and activity inside the test, so the same bad role can be
    // checked with debug off.
    tearDown();
    setUp();
    attach(false);
    plugin.setRoleInfo(bad);
    assertEquals("角色信息->区服名为空", ShadowToast.getTextOfLatestToast());
    // In release mode the toast appears, but the role is still reported, with level 0.
    assertEquals("0", event("role").get("level"));
    bad.put("zoneName", "一区");
    bad.put("isNewRole", "是");
    plugin.setRoleInfo(bad);
    assertEquals("角色信息->是否新角色只能传0或1", ShadowToast.getTextOfLatestToast());
    // With a null map every field is missing, and the isNewRole message is the one shown.
    plugin.setRoleInfo(null);
    assertEquals("角色信息->是否新角色为空", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void payCreatesOrderAndCharges() throws Exception {
    loginWithRole();
    sdk.answerNext("charge", "pay");
    plugin.doPay(pay());
    await(7);
    // Price 6, count 2 and coinRate 10 give the 120.0 coin amount in the product name and
    // description, which matches 6 × 2 × 10. The price passed to charge stays at the unit price,
    // 6.0.
    assertEquals("6.0", sdk.chargedPrice);
    assertEquals("100_0_12.0", plugin.payInfo.productId);
    assertEquals("120.0元宝", plugin.payInfo.productName);
    assertEquals("购买120.0元宝", plugin.payInfo.productDesc);
  }

  @Test
  public void chargeOutcomes() throws Exception {
    loginWithRole();
    // With no queued answer the charge ends unpaid, giving 1004; cancel gives 1005; dealing sends
    // no result at all within the wait.
    plugin.doPay(pay());
    assertEquals("1004", await(8).get("code"));
    results.clear();
    sdk.answerNext("charge", "cancel");
    plugin.doPay(pay());
    assertEquals("1005", await(8).get("code"));
    results.clear();
    sdk.answerNext("charge", "dealing");
    plugin.doPay(pay());
    assertFalse(waitFor(() -> results.size() > 0));
  }

  @Test
  public void badPayInfoReportsLastFailingCheck() throws Exception {
    attach(true);
    plugin.doPay(pay());
    // Paying before setRoleInfo fails without any server call and reports the missing role on
    // action 8.
    assertEquals("角色信息为空，未调用setRoleInfo?", await(8).get("message"));
    results.clear();
    login();
    plugin.setRoleInfo(role("7"));
    // Only productPrice 0 is given, and the reported message is the coinRate check.
    plugin.doPay(map("productPrice", "0"));
    assertEquals("支付信息中coinRate必须大于0", await(8).get("message"));
  }

  @Test
  public void orderErrorOnlyShowsMessageAndFailedRequestReportsEight() throws Exception {
    loginWithRole();
    server.stop();
    // Against the fresh server, the order request gets a server error, which is only shown as a
    // toast; with no server at all, action 8 carries -1.
    server = new SdkServer();
    plugin.doPay(pay());
    assertTrue(waitFor(() -> "订单参数错误".equals(ShadowToast.getTextOfLatestToast())));
    assertFalse(results.containsKey(8));
    server.stop();
    plugin.doPay(pay());
    assertEquals("-1", await(8).get("code"));
  }

  @Test
  public void accountSwitchLogsOutThenIn() throws Exception {
    attach(true);
    login();
    actions.clear();
    plugin.doAccountSwitch();
    // A switch must give logout (5) followed by a new login (3), in that order.
    assertTrue(waitFor(() -> actions.equals(Arrays.asList(5, 3))));
  }

  @Test
  public void antiAddictionOnlyAfterLogin() throws Exception {
    attach(true);
    await(1);
    plugin.doAntiAddictionQuery();
    // Before login the query produces no callback within the wait.
    assertFalse(waitFor(() -> results.containsKey(13)));
    server.setAdultStatus(sdk.uid, 1);
    login();
    plugin.doAntiAddictionQuery();
    // After adult status 1 is set on the server, both the callback result and the certification
    // event carry "2".
    assertEquals("2", await(13).get("result"));
    assertEquals("2", event("certification").get("is_adult"));
  }

  @Test
  public void firstExitPressOnlyToasts() throws Exception {
    attach(true);
    // The first exit press only shows a toast; the activity keeps running.
    plugin.doExit();
    assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    assertFalse(controller.get().isFinishing());
  }

  @Test
  public void coreNoticesReachTheGame() throws Exception {
    attach(true);
    // The same plugin object is fetched as a VerifyCallback. The switch notice reaches the game as
    // action 9 with a null map, and the changed info as action 12 with the same map.
    PluginManager.getInstance().getPlugin(VerifyCallback.class).onSwitchAccount();
    assertNull(await(9));
    plugin.onInfoChanged(new ChangeInfo(map("k", "v")));
    assertEquals(map("k", "v"), await(12));
  }

  @Test
  public void destroyingTheActivityReleasesThePlugin() throws Exception {
    attach(true);
    login();
    // Destroying the activity fires the lifecycle callback from onAttach, whose release clears the
    // user and config.
    controller.pause().stop().destroy();
    assertNull(plugin.getUser());
    assertNull(plugin.config);
  }
}
