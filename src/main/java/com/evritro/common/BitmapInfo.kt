/*
 * Holds a typed bitmap's size and raw bytes and carries them through a Parcel. writeToParcel and
 * createFromParcel must keep the same field order: type name, width, height, bytes. equals and
 * hashCode compare the byte contents, so two instances with equal bytes match even though arrays
 * compare by identity by default.
 */
package com.evritro.common

import android.os.Parcel
import android.os.Parcelable

data class BitmapInfo(
    val type: BitmapType,
    val width: Int,
    val height: Int,
    val data: ByteArray
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeByteArray(data)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = BitmapInfoCreator()

        class BitmapInfoCreator : Parcelable.Creator<BitmapInfo> {
            override fun createFromParcel(source: Parcel) = BitmapInfo(
                BitmapType.valueOf(source.readString()!!),
                source.readInt(),
                source.readInt(),
                source.createByteArray()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<BitmapInfo>(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapInfo) return false

        if (type != other.type || width != other.width || height != other.height || !data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + data.contentHashCode()
        return result
    }
}
