/*
 * Base for the platform plugin. The game registers one Listener, onAttach records the activity and
 * hooks application lifecycle events, and subclasses deliver every result through _callback, which
 * forwards the action code and map to that listener. Game-facing actions are empty here, so a
 * subclass overrides the ones it supports and must implement the abstract queries. onStop and
 * release fire only for the attached activity, and after destroy the lifecycle hook removes
 * itself.
 */
package com.s.core.plugin.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;

/**
 * 平台插件基类：保存所附着的Activity，并把结果交给游戏注册的监听。
 */
public abstract class PlatformPlugin {
  /**
   * 游戏注册的回调监听。
   */
  public interface Listener {
    void onCallback(int action, Map<String, String> result);
  }

  /**
   * Set only by onAttach, so getActivity returns null before attaching.
   */
  private Activity activity;
  private Listener listener;

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Each call registers another lifecycle callback, and each one stays registered until its own
   * activity is destroyed.
   */
  public void onAttach(final Activity activity) {
    this.activity = activity;
    // The core calls onStop and release when the attached activity stops and is destroyed.
    activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityStopped(Activity a) {
        // Compared by identity, so stopping any other activity of the same application is ignored.
        if (a == activity) {
          onStop();
        }
      }

      @Override
      public void onActivityDestroyed(Activity a) {
        if (a == activity) {
          // The callback removes itself first so the application stops calling into a released
          // plugin.
          activity.getApplication().unregisterActivityLifecycleCallbacks(this);
          release();
        }
      }

      @Override
      public void onActivityCreated(Activity a, Bundle state) {
      }

      @Override
      public void onActivityStarted(Activity a) {
      }

      @Override
      public void onActivityResumed(Activity a) {
      }

      @Override
      public void onActivityPaused(Activity a) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity a, Bundle state) {
      }
    });
  }

  public Activity getActivity() {
    return activity;
  }

  /**
   * Without a listener the result is silently dropped.
   */
  public void _callback(int action, Map<String, String> result) {
    if (null != listener) {
      listener.onCallback(action, result);
    }
  }

  /**
   * Default no-op hooks: a subclass that does not override them accepts the call and does nothing.
   */
  public void setRoleInfo(Map<String, String> info) {
  }

  public void onRoleLevelUpgrade(int newLevel) {
  }

  public void onRoleNameUpdate(String newName) {
  }

  public void setHoverButtonLocation(int location) {
  }

  public void doLogin() {
  }

  public void doAccountSwitch() {
  }

  public void doPay(Map<String, String> info) {
  }

  public void doExit() {
  }

  /**
   * Called from the lifecycle callback registered in onAttach, never by the game directly.
   */
  protected void onStop() {
  }

  protected void release() {
  }

  public abstract boolean hasPlatformUserCenter();

  public abstract void doAntiAddictionQuery();

  public abstract Map<String, String> getUser();

  public abstract Map<String, String> getExtraParams();

  public abstract String getPlatformName();

  public abstract String getPlatformSDKVersion();
}
