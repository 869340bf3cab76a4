/*
 * Wraps a map of changed info and returns that same map, not a copy, from toMap.
 */
package com.s.core.entity;

import java.util.Map;

/**
 * 核心通知插件的信息变更。
 */
public class ChangeInfo {
  private final Map<String, String> info;

  public ChangeInfo(Map<String, String> info) {
    this.info = info;
  }

  public Map<String, String> toMap() {
    return info;
  }
}
