package com.norvarel.qu.open.cocos;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Polls on its own HandlerThread every DELAY_MILLIS ms and broadcasts a process-opened intent. All
 * work runs on that thread, not the main thread.
 */
public class DaemonService extends Service {
    public static final int DELAY_MILLIS = 3000;

    private static final int CHECK = 1;
    private static final int RESURGENCE = 2;
    private static final int KILL = 3;

    private HandlerThread handlerThread;

    private DaemonHandler daemonHandler;

    private AtomicBoolean tryResurgenceCocos = new AtomicBoolean(false);

    private class DaemonHandler extends Handler {
        public DaemonHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK:
                    checkCocosRuntime();
                    break;
                case RESURGENCE:
                    resurgenceCocos();
                    break;
                case KILL:
                    killSelf();
                    break;
            }
        }
    }

    public DaemonService() {
        // The thread is only created here. onCreate must start it before calling getLooper, which
        // returns null for an unstarted thread.
        handlerThread = new HandlerThread("daemonThread");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handlerThread.start();
        daemonHandler = new DaemonHandler(handlerThread.getLooper());
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CHECK reschedules itself, so every start command adds another polling chain. Only
        // RESURGENCE or KILL removes pending CHECKs.
        daemonHandler.sendEmptyMessage(CHECK);

        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerThread.quit();
    }

    // stop all pending work and stop the service
    private void killSelf() {
        // A null token removes every pending message and callback of this handler.
        daemonHandler.removeCallbacksAndMessages(null);
        tryResurgenceCocos.set(false);

        DaemonService.this.stopSelf();
    }

    // issue the resurgence command and stop checking the runtime process in loop
    private void resurgenceCocos() {
        // This drops the queued CHECK, so the polling chain ends here until another start command
        // arrives.
        daemonHandler.removeMessages(CHECK);

        sendBroadcast(new Intent("com.norvarel.qu.open.cocos.intent.PROCESS_OPENED"));

        tryResurgenceCocos.set(true);
    }

    private void checkCocosRuntime() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // The finally block still runs after an early return, so the check loop continues.
            if (am == null) {
                return;
            }

            String cocosProcessName = getPackageName() + ":cocos_runtime";

            List<ActivityManager.RunningAppProcessInfo> rpis = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo rpi: rpis) {
                if (cocosProcessName.equals(rpi.processName)) {
                    return;
                }
            }

            // Only a runtime process that is not running gets here. RESURGENCE fires 3000 ms later
            // unless removed first.
            daemonHandler.sendEmptyMessageDelayed(RESURGENCE, DELAY_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
            // Something goes wrong, don't do anything , just follow to the daemon loop
        } finally {
            // keep checking the runtime process in loop on the HandlerThread
            daemonHandler.sendEmptyMessageDelayed(CHECK, DELAY_MILLIS);
        }
    }
}
