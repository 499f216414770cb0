/*
 * Callbacks that follow one download of a ResourceType: it starts, reports progress as downloaded
 * out of total, reports each retry with the current retry count, then either succeeds with the
 * saved path or fails with the cause.
 */
package com.norvarel.qu.open.cocos.interfaces;

/**
 * Download events of the core or a game package.
 */
public interface IDownloadListener {

    void onDownloadStart(ResourceType type);

    void onDownloadProgress(ResourceType type, long downloaded, long total);

    void onDownloadRetry(ResourceType type, int current);

    /**
     * @param path where the download was put
     */
    void onDownloadSuccess(ResourceType type, String path);

    void onDownloadFailure(ResourceType type, Throwable throwable);
}
