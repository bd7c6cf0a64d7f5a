/*
 * Holds only one entry, keyed by room id and round joined with '_'. Each set replaces the previous
 * entry, whatever its room.
 */
package com.iflytek.poker.data;

import com.iflytek.poker.model.Option;

public class PokerData {
  public static final PokerData INSTANCE = new PokerData();
  private String key;
  private String value;

  public String getLastPoker(String roomId, int round) {
    // A lookup for any other room or round returns null.
    if (key != null && key.equals(roomId + '_' + round)) {
      return value;
    } else {
      return null;
    }
  }

  public String setLastPoker(String roomId, int round, Option cmd) {
    key = roomId + '_' + round;
    value = cmd.toString();
    return null;
  }
}
