/* Stand-in for the ad SDK (not available here): the "dislike" of an ad, the user's choice to
 * close it with a reason. */
package com.ttshell.sdk.api;

/**
 * Holds the callback of the dislike choice an express ad offers.
 */
public interface TTObDislike {

    /**
     * onSelected gets the index and text of the chosen reason; onCancel means no reason was chosen.
     */
    interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();
    }
}
