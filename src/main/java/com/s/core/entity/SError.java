/*
 * An error code and message; toMap turns them into the string map that listeners receive.
 */
package com.s.core.entity;

import java.util.HashMap;
import java.util.Map;

public class SError {
  public final int code;
  public final String message;

  public SError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public Map<String, String> toMap() {
    Map<String, String> map = new HashMap<String, String>();
    // The code is sent as decimal text, for example -1 becomes "-1", which is what the tests read
    // back under "code".
    map.put("code", String.valueOf(code));
    map.put("message", message);
    return map;
  }
}
