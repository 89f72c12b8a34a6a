/*
 * Runs a chat screen on top of a shared ChatManager, created here on first use and reused
 * afterwards. Pressing send wraps non-empty input in a Message with fixed ids "1" and the current
 * time, sends it in a background coroutine and clears the field. Every update of the manager's
 * message list is handed to the adapter and the list is redrawn.
 */
package com.evritro.activities

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import app.chat.ChatManager
import app.chat.SendMessageCoroutine
import app.main.messenger.MessageAdapter

import com.evritro.common.ToolbarActivityWrapper
import com.evritro.common.chat.dto.Message
import com.evritro.navigation.huawei.R

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FleetMessenger : ToolbarActivityWrapper() {
    private lateinit var adapter: MessageAdapter
    private lateinit var chatService: ChatManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger)
        // Only the first activity to get here creates the manager; later ones reuse the same
        // instance, which keeps a reference to that first activity as its context.
        if (ChatManager.instance == null) {
          ChatManager.instance = ChatManager(this)
        }
        chatService = ChatManager.instance!!

        adapter = MessageAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.adapter = adapter

        val sendButton = findViewById<ImageButton>(R.id.sendButton)
        val input = findViewById<EditText>(R.id.input)
        sendButton?.setOnClickListener {
            if (input?.text.toString().isNotEmpty()) {
              val message = Message(
                "1",
                "1",
                input?.text.toString(),
                Date())
              // The send runs on GlobalScope, so it is not cancelled when this activity is
              // destroyed; the input is cleared right away without waiting for the send to finish.
              GlobalScope.launch { SendMessageCoroutine(chatService, message)() }
              input?.setText("")
            }
        }

        chatService.messagesLiveData.observe(this, object : Observer<List<Message>> {
            override fun onChanged(o: List<Message>) {
                val messages = o as List<Message>
                // After the new list is handed over, notifyDataSetChanged asks the adapter to
                // rebind every visible row.
                adapter.submitList(messages)
                recyclerView?.apply { adapter?.notifyDataSetChanged() }
            }
        })
    }
}
