/*
 * Shows Message objects in the platform's two-line row. Submitted lists are diffed with DIFF, and
 * each new row view is wrapped in a ViewHolder that finds its two TextViews once, so binding only
 * sets their text.
 */
package app.main.messenger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.chat.dto.Message;

/**
 * Rows of the fleet messenger: each shows a message's text and, below it, its sender and time.
 */
public class MessageAdapter extends ListAdapter<Message, MessageAdapter.ViewHolder> {

    public static final DiffUtil.ItemCallback<Message> DIFF = new DiffUtil.ItemCallback<Message>() {
        @Override
        public boolean areItemsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
            // Compares identity, not equality: an equal but new Message object in a new list
            // counts as one row removed and another added.
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Message oldItem, @NonNull Message newItem) {
            return oldItem.equals(newItem);
        }
    };

    public MessageAdapter() {
        super(DIFF);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Message message = getItem(position);
        holder.text.setText(message.getMessage());
        // Built by string concatenation, so a null id or timestamp shows as the word null.
        holder.sender.setText(message.getUserId() + " " + message.getTimestamp());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final TextView sender;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
            sender = itemView.findViewById(android.R.id.text2);
        }
    }
}
