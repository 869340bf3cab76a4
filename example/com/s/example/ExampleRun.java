/*
 * Starts an SdkServer, builds the example activity through its full create cycle and pumps the
 * main looper for about a second so its network and callback work can finish, then prints the
 * events the server recorded.
 */
package com.s.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.s.stub.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game under Robolectric (the Android host here) against the stand-in server:
 * mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
  @Test
  public void run() throws Exception {
    // The server is created first so the requests made during activity setup have something to
    // answer them.
    SdkServer server = new SdkServer();
    Robolectric.buildActivity(ExampleGameActivity.class).setup();
    // Fifty rounds of idle plus a 20 ms sleep is about one second, which lets background HTTP
    // threads finish and their posted UI callbacks run.
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    System.out.println("events on the server: " + server.events);
    server.stop();
  }
}
