/*
 * A minimal game screen that runs the SDK on startup. It loads the SDK config, fetches the
 * platform plugin, registers a listener that prints every action code and result map, and then
 * attaches the plugin to this activity.
 */
package com.s.example;

import android.app.Activity;
import android.os.Bundle;

import com.s.core.common.SCore;
import com.s.core.manager.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;

import java.util.Map;

/**
 * An example game: the host's part only. It loads the config, gets the plugin, prints each
 * callback and attaches the plugin to itself.
 */
public class ExampleGameActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must run before getPlugin and onAttach, because the server URL, game ID and debug flag
    // come only from the loaded config.
    SCore.getInstance().loadConfig(this);
    PlatformPlugin plugin = PluginManager.getInstance().getPlugin(PlatformPlugin.class);
    plugin.setListener(new PlatformPlugin.Listener() {
      @Override
      public void onCallback(int action, Map<String, String> result) {
        System.out.println("callback " + action + " " + result);
      }
    });
    // The listener is set before attaching, so callbacks that arrive during startup, such as init,
    // are not dropped.
    plugin.onAttach(this);
  }
}
