/*
 * Lazily creates the one platform plugin by reflection from a fixed class name. It then hands out
 * that same object cast to whatever type a caller asks for, whether PlatformPlugin, a subclass or
 * an interface such as VerifyCallback.
 */
package com.s.core.manager;

/**
 * 插件管理：按类名加载平台插件，只创建一次。
 */
public final class PluginManager {
  private static final String PLATFORM_PLUGIN = "com.s.plugin.platform.SPlatformWrapper";
  private static PluginManager instance;
  private Object plugin;

  public static synchronized PluginManager getInstance() {
    if (null == instance) {
      instance = new PluginManager();
    }
    return instance;
  }

  public synchronized <T> T getPlugin(Class<T> type) {
    if (null == plugin) {
      try {
        // The named class needs a public no-argument constructor; any load or construction failure
        // becomes IllegalStateException.
        plugin = Class.forName(PLATFORM_PLUGIN).newInstance();
      } catch (Exception e) {
        throw new IllegalStateException("无法加载平台插件 " + PLATFORM_PLUGIN, e);
      }
    }
    // Throws ClassCastException if the loaded plugin does not implement the requested type.
    return type.cast(plugin);
  }
}
