/*
 * Callbacks for one version check of a ResourceType: it starts, then either succeeds or fails with
 * the cause.
 */
package com.norvarel.qu.open.cocos.interfaces;

/**
 * Version check events of the core or a game package.
 */
public interface ICheckVersionListener {

    void onCheckStart(ResourceType type);

    void onCheckSuccess(ResourceType type);

    void onCheckFailure(ResourceType type, Throwable throwable);
}
