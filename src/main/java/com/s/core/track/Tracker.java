/*
 * Keeps the application context set by init and, on start, logs the package name under the
 * "Tracker" tag.
 */
package com.s.core.track;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * No tracking service exists here: this tracker only keeps the context and notes that tracking
 * started.
 */
public final class Tracker {
  private static final Tracker instance = new Tracker();
  private Context context;

  public static Tracker getInstance() {
    return instance;
  }

  public void init(Activity activity) {
    context = activity.getApplicationContext();
  }

  public void start() {
    // init must run first; start reads context, which is null until then.
    Log.i("Tracker", "tracking started for " + context.getPackageName());
  }
}
