/* Stand-in for the ad SDK (not available here): the reward video behind {@link TTRewardVideoOb}.
 * "Playing" it opens a plain dialog: its "Watched" button is the only thing that grants the
 * reward, its "Close" button (or back) closes it. */
package com.ttshell.sdk.api.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ttshell.sdk.api.TTObAppDownloadListener;
import com.ttshell.sdk.api.TTRewardVideoOb;

/**
 * Showing opens the dialog and reports onObShow; a tap on the "video" text reports
 * onObVideoBarClick; "Watched" reports onVideoComplete and onRewardVerify(true, ...) once; closing
 * reports onObClose. The buttons carry the tags "watched" and "close".
 */
class RewardVideoOb implements TTRewardVideoOb {
    /** The slot names no reward, so the verify carries none. */
    private static final int REWARD_AMOUNT = 0;
    private static final String REWARD_NAME = "";

    private RewardObInteractionListener listener;

    @Override
    public void setRewardObInteractionListener(RewardObInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The stand-in's videos advertise no app, so the listener is never called.
     */
    @Override
    public void setDownloadListener(TTObAppDownloadListener listener) {
    }

    @Override
    public void showRewardVideoOb(Activity activity, TTObConstant.RitScenes scene, String sceneName) {
        final RewardObInteractionListener showListener = listener;
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("Reward video");
        dialog.setCancelable(true);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView video = new TextView(activity);
        video.setText("Reward video (" + sceneName + ")");
        video.setGravity(Gravity.CENTER);
        video.setPadding(48, 48, 48, 48);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListener.onObVideoBarClick();
            }
        });
        content.addView(video);

        final Button watched = new Button(activity);
        watched.setText("Watched");
        watched.setTag("watched");
        watched.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One reward per showing.
                watched.setEnabled(false);
                showListener.onVideoComplete();
                showListener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME);
            }
        });
        content.addView(watched);

        Button close = new Button(activity);
        close.setText("Close");
        close.setTag("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(close);

        dialog.setContentView(content);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                showListener.onObShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showListener.onObClose();
            }
        });
        dialog.show();
    }
}
