/*
 * The single method through which the plugin's results reach the game: an action code plus a
 * string map.
 */
package com.s.core.plugin.platform;

import java.util.Map;

/**
 * 平台插件对外的最终接口，核心通过它把结果交给游戏。
 */
public interface SIPlatformFinal {
  void _callback(int action, Map<String, String> result);
}
