// Stand-in for com.huawei.hms.support.api.client.Status (HMS Core base SDK): a status code, and a
// resolution (an activity to start) when one is given.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {

    public static final Status FAILURE = new Status(1, null, null);

    private final int statusCode;
    private final String statusMessage;
    private final Intent resolution;

    /** With a resolution intent, hasResolution() is true and startResolutionForResult starts it. */
    public Status(int statusCode, String statusMessage, Intent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution != null) {
            activity.startActivityForResult(resolution, requestCode);
        }
    }
}
