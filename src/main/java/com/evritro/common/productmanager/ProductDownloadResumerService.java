/*
 * Polls on its own thread for the moment paused product downloads can restart, used where
 * ProductDownloadResumerJob is not. Each loop sleeps for pollInterval and then checks its state.
 * It stops the service when the app context is gone or downloads run on a usable network, and
 * otherwise requests a resume and sleeps again.
 */
package com.evritro.common.productmanager;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import app.install.AppContextHolder;
import app.network.NetworkState;

import com.evritro.interfaces.NativeInterface;

public class ProductDownloadResumerService extends Service
{
    public Runnable pollRunnable;
    public Thread workerThread;

    /**
     * Volatile because onStartCommand writes it on the main thread while the worker reads it on
     * every loop; the 1000 ms here applies only until a start intent supplies a value.
     */
    public volatile long pollInterval = 1000;


    @Override
    public void onCreate()
    {
        pollRunnable = new Runnable() {
            @Override
            public void run()
            {
                while(true) {
                    try {
                        // Sleeping first gives a just-issued resume time to take effect before the
                        // state is checked again; an interrupt from onDestroy ends the thread.
                        Thread.sleep(pollInterval);
                    } catch (InterruptedException ignore) {
                        return;
                    }

                    if (!AppContextHolder.isInitialized()) {
                        stopSelf();
                        return;
                    }

                    SharedPreferences sharedPref = getSharedPreferences("AppPrefs", MODE_PRIVATE);
                    boolean downloadUsingAnyCon = sharedPref.getBoolean("downloadUsingWifiOnly",true);

                    if (NetworkState.isUsable(AppContextHolder.context, downloadUsingAnyCon, true)) {
                        if (!NativeInterface.downloadsPaused()) {
                            stopSelf();
                            return;
                        } else {
                            NativeInterface.resumeAllDownloads();
                        }
                    }
                }
            }
        };

        workerThread = new Thread(pollRunnable);
        workerThread.start();
    }

    /** The service is starting, due to a call to startService() */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String msg = "onStartCommand: Received start id "+startId+": "+intent;

        if(intent != null) {
            // A missing extra falls back to 5000 ms, and the new interval takes effect from the
            // worker's next sleep.
            pollInterval = intent.getLongExtra("timeout", 5000);

            // A worker that already ended through stopSelf is replaced, so a new start resumes
            // polling.
            if(!workerThread.isAlive()) {
                workerThread = new Thread(pollRunnable);
                workerThread.start();
            }
        }

        // With START_STICKY the system recreates a killed service and may call this with a null
        // intent, which leaves pollInterval at its 1000 ms field default.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (workerThread != null) {
            workerThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
