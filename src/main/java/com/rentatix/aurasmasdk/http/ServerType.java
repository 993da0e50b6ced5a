/*
 * Names each kind of server a request can target. toString gives the server name, and fromString,
 * as the Jackson creator, reads that name back from JSON.
 */
package com.rentatix.aurasmasdk.http;

import com.rentatix.aurasmasdk.annotations.KeepPublicClassMembers;
import com.fasterxml.jackson.annotation.JsonCreator;

@KeepPublicClassMembers
public enum ServerType {
  DISCOVERY("oauth"),
  OAUTH("oauth"),
  API("api"),
  PHONE("phone"),
  MATCH("match"),
  NONE(null);

  private final String serverName;

  private ServerType(String serverName) {
    this.serverName = serverName;
  }

  @Override
  public final String toString() {
    // NONE has no name, so it returns null.
    return serverName;
  }

  @JsonCreator
  public static ServerType fromString(String serverName) {
    // A null name maps to DISCOVERY and any unknown name maps to NONE. "oauth" maps to OAUTH, so
    // DISCOVERY and NONE do not map back to themselves through toString.
    if (serverName == null) {
      return DISCOVERY;
    }
    if ("oauth".equals(serverName)) {
      return OAUTH;
    } else if ("api".equals(serverName)) {
      return API;
    } else if ("phone".equals(serverName)) {
      return PHONE;
    } else if ("match".equals(serverName)) {
      return MATCH;
    }

    return ServerType.NONE;
  }
}
