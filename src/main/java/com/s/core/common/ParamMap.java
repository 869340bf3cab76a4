/*
 * A HashMap that drops null values, so request parameters never carry a null into HttpUtil's form
 * encoding.
 */
package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：空值不放入，避免以"null"发给服务器。
 */
public class ParamMap<K, V> extends HashMap<K, V> {
  public ParamMap() {
  }

  public ParamMap(Map<K, V> params) {
    if (null != params) {
      for (Map.Entry<K, V> entry : params.entrySet()) {
        put(entry.getKey(), entry.getValue());
      }
    }
  }

  @Override
  public V put(K key, V value) {
    // A null value returns null and leaves any existing entry for that key untouched, so put("k",
    // null) never clears an earlier "k".
    return null == value ? null : super.put(key, value);
  }

  public Map<K, V> toMap() {
    return new HashMap<K, V>(this);
  }
}
