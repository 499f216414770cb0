/*
 * Loads one portrait reward video and plays it as soon as the SDK reports it cached, with a
 * two-second deadline. Three instance fields coordinate this. loading runs from the ad's arrival
 * until it is shown or dropped. showing runs from the start of playback until close or a playback
 * error. rewardVideo holds the ad that is waiting to be shown. A background task and the cached
 * callback both take the instance lock, so the video is either shown or dropped with a timeout
 * error, never both. Whether the reward was verified is passed on with onClose.
 */
package com.norvarel.game.words.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.norvarel.qu.open.single.task.Callable;
import com.norvarel.qu.open.single.task.Continuation;
import com.norvarel.qu.open.single.task.Task;
import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.TTObNative;
import com.ttshell.sdk.api.TTRewardVideoOb;
import com.ttshell.sdk.api.config.TTObConstant;
import com.ttshell.sdk.api.model.TTObSlot;

public class RewardVideoAd implements AdHandler {
    private final static String TAG = RewardVideoAd.class.getSimpleName();

    /**
     * Held between the load callback and either playback or the timeout, which clears it.
     */
    private TTRewardVideoOb rewardVideo;
    /**
     * Reset at each show, set from the SDK's verification, then reported through onClose.
     */
    private boolean rewarded = false;
    private boolean loading = false;
    private boolean showing = false;

    @Override
    public void destroy(Context context, PangolinAdParam param, AdCallback callback) {
    }

    @Override
    public void load(Context context, PangolinAdParam param, final AdCallback callback) {
        if (callback == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            callback.onError("reward", 1, "invalid parameter");
        } else {
            final Activity activity = (Activity) context;
            if (param == null) {
                callback.onError("reward", 1, "invalid parameter");
            } else {
                // Refuses a second load with code 2 while this instance is waiting on a video or
                // playing one.
                if (loading || showing) {
                    callback.onError("reward", 2, "reward video lock");
                    return;
                }
                // Requests a single ad at 1080 by 1920 in portrait orientation.
                TTObSlot ttObSlot = new TTObSlot.Builder()
                        .setCodeId(param.getCodeId())
                        .setObCount(1)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                        .build();
                AdManager.getManager().createObNative(activity).loadRewardVideoOb(ttObSlot, new TTObNative.RewardVideoObListener() {

                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "reward video error : " + code + " " + message);
                        callback.onError("reward", code, message);
                        // Clearing the flag lets the next load on this instance go ahead.
                        loading = false;
                    }

                    @Override
                    public void onRewardVideoObLoad(TTRewardVideoOb rewardVideoAd) {
                        Log.d(TAG, "reward video load");
                        callback.onLoaded("reward");
                        // From here the timeout task and the cached callback race for this video.
                        loading = true;
                        rewardVideo = rewardVideoAd;
                        // Report a timeout when the video was not cached and shown within two seconds
                        Task.call(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                Thread.sleep(2000);
                                boolean timeout;
                                // Checked and dropped under the same lock as the cache callback's show.
                                synchronized (RewardVideoAd.this) {
                                    if (loading && !showing) {
                                        loading = false;
                                        rewardVideo = null;
                                        timeout = true;
                                    } else {
                                        timeout = false;
                                    }
                                }
                                return timeout;
                            }
                        }, Task.BACKGROUND_EXECUTOR)
                                .continueWith(new Continuation<Boolean, Void>() {
                                    @Override
                                    public Void then(Task<Boolean> task) throws Exception {
                                        // The result is true only when the background task dropped
                                        // the video, and the error is then raised on the UI
                                        // thread.
                                        if (task.getResult()) {
                                            callback.onError("reward", 3, "reward video timeout");
                                        }
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        Log.d(TAG, "reward video cached:" + rewardVideo);
                        // Playback starts on the UI thread, under the same lock the timeout task
                        // uses.
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                synchronized (RewardVideoAd.this) {
                                    // A null here means the timeout already dropped the video, so
                                    // a late cache event does not start playback.
                                    if (rewardVideo != null) {
                                        showRewardVideo(activity, rewardVideo, callback);
                                        // The wait is over once playback has started, so from here
                                        // only showing keeps new loads locked out.
                                        loading = false;
                                    }
                                }
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                });

            }
        }
    }

    private void showRewardVideo(Activity activity, TTRewardVideoOb rewardVideoObject, final AdCallback callback) {
        // Set before playback starts so that load stays locked for the whole video; onObClose and
        // onVideoError clear it.
        showing = true;
        rewarded = false;
        rewardVideoObject.setRewardObInteractionListener(new TTRewardVideoOb.RewardObInteractionListener() {

            @Override
            public void onObShow() {
                Log.d(TAG, "reward video show");
                callback.onShow("reward");
            }

            @Override
            public void onObVideoBarClick() {
                Log.d(TAG, "reward video click");
                callback.onClick("reward");
            }

            @Override
            public void onObClose() {
                Log.d(TAG, "reward video close");
                // Passes the result from onRewardVerify, or false if no verification came during
                // this show.
                callback.onClose("reward", rewarded);
                showing = false;
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "reward video complete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "reward video error");
                callback.onError("reward", 4, "play video fail");
                showing = false;
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                Log.d(TAG, "reward video verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                rewarded = rewardVerify;
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "reward video skipped");
            }
        });
        rewardVideoObject.setDownloadListener(new TTObAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
        // Starts playback in the given activity under a custom scene named scenes_video.
        rewardVideoObject.showRewardVideoOb(activity, TTObConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_video");
    }
}
