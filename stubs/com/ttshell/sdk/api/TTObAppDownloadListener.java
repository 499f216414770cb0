/* Stand-in for the ad SDK (not available here): listener for the download of an advertised app.
 * The stand-in's ads download nothing, so it never calls it. */
package com.ttshell.sdk.api;

/**
 * Progress of the download and install of an app an ad points to.
 */
public interface TTObAppDownloadListener {

    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
