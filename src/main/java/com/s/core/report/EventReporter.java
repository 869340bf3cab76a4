/*
 * Reports a labelled event to the server's "event" path without waiting for the reply; failures
 * appear only in the warning log.
 */
package com.s.core.report;

import android.app.Activity;

import com.s.core.common.HttpUtil;
import com.s.core.common.ParamMap;

import java.util.Map;

/**
 * 事件上报到SDK服务器，失败只记录日志。
 */
public final class EventReporter {
  public static void report(Activity activity, String label, Map<String, String> params) {
    ParamMap<String, String> event = new ParamMap<String, String>(params);
    // The label goes in after the caller's params are copied, so it replaces any "label" the
    // params held; a null label is simply left out.
    event.put("label", label);
    HttpUtil.post(activity, "event", event, null);
  }
}
