package com.s.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's server, on loopback at the port of serverUrl in SResources/config.json.
 * Form POSTs to /{gameId}/login, /order and /event. Alone: java -cp target/classes com.s.stub.SdkServer
 */
public final class SdkServer {
  public final List<Map<String, String>> events = new CopyOnWriteArrayList<Map<String, String>>();
  // platform uid -> {userId, parentUserId, adultStatus}
  private final Map<String, String[]> users = new HashMap<String, String[]>();
  private final Set<String> acceptedTokens = new HashSet<String>();
  private final HttpServer http;
  private int orders;

  public SdkServer() throws IOException {
    Matcher port = Pattern.compile("\"serverUrl\".*:(\\d+)/").matcher(
        new String(Files.readAllBytes(Paths.get("src/main/assets/SResources/config.json")), "UTF-8"));
    port.find();
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port.group(1))), 0);
    http.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
          String[] kv = pair.split("=", 2);
          params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body = answer(exchange.getRequestURI().getPath(), params).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
      }
    });
    http.start();
  }

  public static void main(String[] args) throws IOException {
    new SdkServer();
    System.out.println("SDK stand-in server listening");
  }

  public void stop() {
    http.stop(0);
  }

  /** For tests: the adult status (1 is adult) of a platform uid's user. */
  public synchronized void setAdultStatus(String platformUid, int status) {
    user(platformUid)[2] = String.valueOf(status);
  }

  private String[] user(String platformUid) {
    if (!users.containsKey(platformUid)) {
      users.put(platformUid, new String[] {String.valueOf(10000 + users.size()), platformUid, "0"});
    }
    return users.get(platformUid);
  }

  private synchronized String answer(String path, Map<String, String> params) {
    String uid = params.get("uid");
    if (path.endsWith("/login")) {
      String token = params.get("token");
      if (null == uid || null == token || uid.isEmpty() || token.isEmpty()) {
        return error(10001, "缺少uid或token");
      }
      if (!acceptedTokens.add(token)) {
        return error(30000, "登录已过期，请重新登录");
      }
      String[] user = user(uid);
      return "{\"code\":0,\"userId\":\"" + user[0] + "\",\"parentUserId\":\"" + user[1] + "\",\"adultStatus\":" + user[2] + "}";
    }
    if (path.endsWith("/order")) {
      boolean known = false;
      for (String[] user : users.values()) {
        known |= user[0].equals(uid);
      }
      String amount = params.get("amount");
      if (!known || null == amount || !amount.matches("\\d+(\\.\\d+)?") || !(Double.parseDouble(amount) > 0)) {
        return error(20001, "订单参数错误");
      }
      return "{\"code\":0,\"orderId\":\"" + System.currentTimeMillis() + ++orders + "\"}";
    }
    events.add(params);
    return "{\"code\":0}";
  }

  private static String error(int code, String message) {
    return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
  }
}
