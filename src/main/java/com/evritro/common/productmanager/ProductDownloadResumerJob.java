/*
 * Waits on a JobScheduler timer for the moment paused product downloads can restart.
 * scheduleResume queues one run 5 to 10 seconds later. Each run either requests a resume and
 * queues the next run, or ends the chain once downloads are found running on a usable network.
 */
package com.evritro.common.productmanager;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import app.install.AppContextHolder;
import app.network.NetworkState;

import com.evritro.interfaces.NativeInterface;

@TargetApi(23)
public class ProductDownloadResumerJob extends JobService {
    public static void scheduleResume(Context context) {
        ComponentName jobService = new ComponentName(context, ProductDownloadResumerJob.class);

        // The job id is fixed, so scheduling again while a run is pending replaces that run
        // instead of adding a second one.
        JobInfo.Builder builder = new JobInfo.Builder(2497, jobService);
        builder.setMinimumLatency(5000);
        builder.setOverrideDeadline(10000);

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Before the app context is initialized, the run ends without rescheduling, which stops
        // the chain.
        if(!AppContextHolder.isInitialized()) return false;

        SharedPreferences sharedPref = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        boolean downloadUsingAnyCon = sharedPref.getBoolean("downloadUsingWifiOnly",true);
        // The stored preference, default true, is the second argument to the usability check. A
        // usable network with downloads no longer paused ends the chain without rescheduling.
        if(NetworkState.isUsable(AppContextHolder.context, downloadUsingAnyCon, true)) {
            if (!NativeInterface.downloadsPaused())
                return false;
            else
            {
                NativeInterface.resumeAllDownloads();
            }
        }

        // Reached when the network is unusable or a resume was just requested, so the next run
        // checks again whether downloads actually restarted.
        scheduleResume(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to retry a job that was stopped before it finished.
        return true;
    }
}
