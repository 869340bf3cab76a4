/*
 * Carries the configured game ID, which HttpUtil puts into every request URL.
 */
package com.s.core.entity;

public class GameInfo {
  public final String gameId;

  public GameInfo(String gameId) {
    this.gameId = gameId;
  }
}
