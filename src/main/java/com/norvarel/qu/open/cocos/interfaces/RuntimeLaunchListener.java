/*
 * Combines five listener interfaces into one type and adds callbacks for when a launch starts and
 * when it succeeds.
 */
package com.norvarel.qu.open.cocos.interfaces;

public interface RuntimeLaunchListener extends ICheckVersionListener, IDownLoadJsListener,
        IDownloadListener, IGetGameInfoListener, IInstallListener {


    public void onLaunchStart();

    public void onLaunchSuccess();


}
