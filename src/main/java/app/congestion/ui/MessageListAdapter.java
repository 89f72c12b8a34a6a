/*
 * Binds chat messages into rows whose text, timestamp and alignment depend on the sender. bind
 * writes the message text and a formatted timestamp. It then uses one test, whether the message's
 * userId equals localSide, to show one of two spacers and to set the gravity of both captions, so
 * local and remote messages sit on opposite sides. createBinding inflates the row layout, and
 * DiffUtil compares messages only through equals.
 */
package app.congestion.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import app.databinding.CaptionRowBinding;

import kotlin.jvm.internal.Intrinsics;

import com.evritro.common.chat.dto.Message;
import com.evritro.navigation.huawei.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.congestion.ui.bindable.BindableAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;

public final class MessageListAdapter extends BindableAdapter {

    /**
     * Messages whose userId equals this string count as local. The comparison uses
     * Intrinsics.areEqual, so a null userId counts as remote.
     */
    public final String localSide = "1";

    public MessageListAdapter() {
        // Both callbacks use equals, so any change to a message makes DiffUtil remove and reinsert
        // its row.
        super(new DiffUtil.ItemCallback<com.evritro.common.chat.dto.Message>() {
            @Override
            public boolean areItemsTheSame(com.evritro.common.chat.dto.Message oldItem, com.evritro.common.chat.dto.Message newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");

                return Intrinsics.areEqual(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(com.evritro.common.chat.dto.Message oldItem, com.evritro.common.chat.dto.Message newItem) {
                Intrinsics.checkNotNullParameter(oldItem, "oldItem");
                Intrinsics.checkNotNullParameter(newItem, "newItem");

                return Intrinsics.areEqual(oldItem, newItem);
            }
        });
    }

    @Override
    public void bind(ViewDataBinding binding, Object obj, int position) {
        // The cast comes before the null check, so an object of another type fails here with
        // ClassCastException.
        com.evritro.common.chat.dto.Message v = (com.evritro.common.chat.dto.Message) obj;

        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(v, "item");

        // Other binding types are left unchanged.
        if (binding instanceof CaptionRowBinding) {
            CaptionRowBinding ai = (CaptionRowBinding) binding;
            CheckedTextView checkedTextView1 = ((CaptionRowBinding) binding).caption;
            Intrinsics.checkNotNullExpressionValue(checkedTextView1, "binding.caption");
            checkedTextView1.setText(v.getMessage());
            Date date = v.getTimestamp();
            // A null timestamp leaves secondCaption's text empty.
            ai.secondCaption.setText("");
            if (date != null) {
                CheckedTextView checkedTextView2 = ai.secondCaption;
                Intrinsics.checkNotNullExpressionValue(checkedTextView2, "binding.secondCaption");
                // Builds a new SimpleDateFormat on each bind with the default locale. The pattern
                // gives year-month-day and 24-hour time to the second, in the default time zone.
                checkedTextView2.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date));
            }
            Space space1 = ai.leftSpace;
            Intrinsics.checkNotNullExpressionValue(space1, "binding.leftSpace");
            // Local messages show leftSpace and hide rightSpace, and remote ones do the reverse,
            // so exactly one spacer is visible per row.
            space1.setVisibility(Intrinsics.areEqual(v.getUserId(), localSide) ? View.VISIBLE : View.GONE);
            Space space2 = ai.rightSpace;
            Intrinsics.checkNotNullExpressionValue(space2, "binding.rightSpace");
            space2.setVisibility(!Intrinsics.areEqual(v.getUserId(), localSide) ? View.VISIBLE : View.GONE);
            CheckedTextView checkedTextView3 = ai.caption;
            Intrinsics.checkNotNullExpressionValue(checkedTextView3, "binding.caption");
            // Both captions take the gravity chosen by the same userId test, so the text and its
            // timestamp stay aligned on the same side.
            checkedTextView3.setGravity(Intrinsics.areEqual(v.getUserId(), localSide) ? 8388613 : 8388611);
            CheckedTextView secondCaption = ai.secondCaption;
            Intrinsics.checkNotNullExpressionValue(secondCaption, "binding.secondCaption");
            secondCaption.setGravity(Intrinsics.areEqual(v.getUserId(), localSide) ? 8388613 : 8388611);
        }
    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // attachToRoot is false because the RecyclerView adds the row view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.message_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(\u2026          false\n        )");
        return binding;
    }
}
