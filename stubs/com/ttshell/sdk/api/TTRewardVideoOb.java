/* Stand-in for the ad SDK (not available here): a reward video. The stand-in "plays" it as a plain
 * dialog with a "Watched" button, the only thing that grants the reward, and a "Close" button. */
package com.ttshell.sdk.api;

import android.app.Activity;

import com.ttshell.sdk.api.config.TTObConstant;

/**
 * One loaded reward video. Set the listeners, then show it.
 */
public interface TTRewardVideoOb {

    void setRewardObInteractionListener(RewardObInteractionListener listener);

    void setDownloadListener(TTObAppDownloadListener listener);

    /**
     * Shows the video over the activity; must be called on the main thread.
     */
    void showRewardVideoOb(Activity activity, TTObConstant.RitScenes scene, String sceneName);

    interface RewardObInteractionListener {

        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
