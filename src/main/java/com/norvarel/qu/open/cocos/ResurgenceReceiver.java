/*
 * A BroadcastReceiver whose onReceive takes no action on the delivered intent.
 */
package com.norvarel.qu.open.cocos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResurgenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
