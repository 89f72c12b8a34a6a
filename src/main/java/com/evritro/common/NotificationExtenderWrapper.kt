/*
 * Passes a notification-building callback through a Parcel as a binder. Writing creates a stub
 * with no callback if none was set, so the reader always gets a binder. Reading casts that binder
 * back to CallbackBinder, which works for a Binder object passed within the same process.
 */
package com.evritro.common

import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import androidx.core.app.NotificationCompat

class NotificationExtenderWrapper : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Synchronized so that two concurrent writes cannot each create a separate stub.
        synchronized(this) {
            if (binder == null) {
                binder = CallbackBinderStub(null)
            }
            dest.writeStrongBinder(binder)
        }
    }

    override fun describeContents() = 0

    interface NotificationBuilderCallback {
        fun buildNotification(title: String, text: String, icon: Bitmap?) : NotificationCompat.Extender?
    }

    interface CallbackBinder : NotificationBuilderCallback, IBinder

    class CallbackBinderStub(private val callback: NotificationBuilderCallback?) : Binder(), CallbackBinder {

        override fun buildNotification(title: String, text: String, icon: Bitmap?): NotificationCompat.Extender? {
            // A null callback returns null, which leaves the caller's notification unchanged.
            return callback?.buildNotification(title, text, icon)
        }
    }

    var binder: CallbackBinder? = null

    constructor(parcel: Parcel) {
        binder = parcel.readStrongBinder() as CallbackBinder?
    }

    companion object CREATOR : Parcelable.Creator<NotificationExtenderWrapper> {
        override fun createFromParcel(parcel: Parcel): NotificationExtenderWrapper {
            return NotificationExtenderWrapper(parcel)
        }

        override fun newArray(size: Int): Array<NotificationExtenderWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
