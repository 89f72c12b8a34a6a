/*
 * Converts a Message to and from a JSON object for Moshi. It matches keys by their index in
 * options and hands each value to a String or Date adapter taken from the Moshi instance it was
 * built with.
 */
package com.evritro.common.chat.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class MessageJsonAdapter(moshi: Moshi) : JsonAdapter<Message>() {
  val options: JsonReader.Options = JsonReader.Options.of("chat_id", "user_id", "message", "timestamp")

  val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "chatId")

  val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "timestamp")

  override fun toString(): String = "GeneratedJsonAdapter(Message)"

  override fun fromJson(reader: JsonReader): Message {
    var chatId: String? = null
    var userId: String? = null
    var message: String? = null
    var timestamp: Date? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for chat_id through 3 for timestamp) or
      // -1 for any other key; that key and its value are skipped, so unknown fields do not stop
      // parsing.
      when (reader.selectName(options)) {
        0 -> chatId = stringAdapter.fromJson(reader)
        1 -> userId = stringAdapter.fromJson(reader)
        2 -> message = stringAdapter.fromJson(reader)
        3 -> timestamp = dateAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the input leaves its field null, and a key that appears twice keeps the
    // last value read.
    return Message(
        chatId = chatId,
        userId = userId,
        message = message,
        timestamp = timestamp
    )
  }

  override fun toJson(writer: JsonWriter, value: Message?) {
    // A null Message is rejected here instead of being written as JSON null; the nullSafe wrapper
    // is the way to allow it.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in the fixed order chat_id, user_id, message, timestamp, the same keys
    // fromJson accepts.
    writer.beginObject()
    writer.name("chat_id")
    stringAdapter.toJson(writer, value.chatId)
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userId)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("timestamp")
    dateAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }
}
