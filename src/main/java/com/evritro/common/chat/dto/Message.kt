/*
 * Holds one chat message with a nullable chat id, user id, text and timestamp. Moshi maps it to
 * snake_case JSON keys, and Android can pass it between components as a Parcelable. writeToParcel
 * and createFromParcel must use the same field order: three strings, then the Date as a
 * Serializable.
 */
package com.evritro.common.chat.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Message(
    @Json(name = "chat_id")
    val chatId: String?,

    @Json(name = "user_id")
    val userId: String?,

    val message: String?,

    val timestamp: Date?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chatId)
        parcel.writeString(userId)
        parcel.writeString(message)
        parcel.writeSerializable(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            // Reads the fields in the exact order writeToParcel wrote them, so a null timestamp
            // comes back as null through the nullable cast.
            return Message(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }
}
