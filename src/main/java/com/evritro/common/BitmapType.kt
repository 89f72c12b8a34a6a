/*
 * Names the two bitmap kinds and writes itself into a Parcel as its constant name. The creator
 * reads the name back with valueOf, which throws for any unknown name.
 */
package com.evritro.common

import android.os.Parcel
import android.os.Parcelable

enum class BitmapType : Parcelable {
    LaneAssistant,
    RealView;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = BitmapTypeCreator()

        class BitmapTypeCreator : Parcelable.Creator<BitmapType> {
            override fun createFromParcel(source: Parcel) = BitmapType.valueOf(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<BitmapType>(size)
        }
    }
}
