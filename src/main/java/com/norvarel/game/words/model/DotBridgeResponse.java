/*
 * Wraps a list of DotBridgeNode as dotInfo, storing the reference as given.
 */
package com.norvarel.game.words.model;

import java.util.ArrayList;

public class DotBridgeResponse {
  public ArrayList<DotBridgeNode> dotInfo;
  public DotBridgeResponse(ArrayList<DotBridgeNode> dotInfo) {
      this.dotInfo = dotInfo;
  }
}
