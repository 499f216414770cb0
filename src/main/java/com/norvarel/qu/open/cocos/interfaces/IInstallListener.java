/*
 * Callbacks for installing one ResourceType: it starts, then either succeeds or fails with the
 * cause.
 */
package com.norvarel.qu.open.cocos.interfaces;

/**
 * Install events of the core or a game package.
 */
public interface IInstallListener {

    void onInstallStart(ResourceType type);

    void onInstallSuccess(ResourceType type);

    void onInstallFailure(ResourceType type, Throwable throwable);
}
