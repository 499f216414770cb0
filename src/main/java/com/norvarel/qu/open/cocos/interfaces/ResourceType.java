/*
 * Names the resource a launch event concerns: the engine core or the game package.
 */
package com.norvarel.qu.open.cocos.interfaces;

public enum ResourceType {
    COCOS_CORE,
    GAME_PACKAGE
}
