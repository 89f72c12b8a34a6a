package app.congestion.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import app.databinding.CaptionRowBinding;

import c.w.c.j;

import com.evritro.common.chat.dto.Message;
import com.evritro.navigation.huawei.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.congestion.ui.bindable.BindableAdapter;

import l.u.b.n_2;

/**
 * Binds chat messages to caption rows and places each row on one side depending on whether it was
 * sent by localSide.
 */
public final class MessageListAdapter extends BindableAdapter {

    /**
     * A message counts as local only when its userId matches this value; every other sender goes
     * to the opposite side.
     */
    public final String localSide = "1";

    public MessageListAdapter() {
        super(new n_2.d<com.evritro.common.chat.dto.Message>() {
            @Override
            public boolean a(com.evritro.common.chat.dto.Message oldItem, com.evritro.common.chat.dto.Message newItem) {
                j.e(oldItem, "oldItem");
                j.e(newItem, "newItem");

                return j.a(oldItem, newItem);
            }

            @Override
            public boolean b(com.evritro.common.chat.dto.Message oldItem, com.evritro.common.chat.dto.Message newItem) {
                j.e(oldItem, "oldItem");
                j.e(newItem, "newItem");

                return j.a(oldItem, newItem);
            }
        });
    }

    @Override
    public void bind(ViewDataBinding binding, Object obj, int position) {
        // The cast comes first, so an item of any other type fails here with ClassCastException.
        com.evritro.common.chat.dto.Message v = (com.evritro.common.chat.dto.Message) obj;

        j.e(binding, "binding");
        j.e(v, "item");

        if (binding instanceof CaptionRowBinding) {
            CaptionRowBinding ai = (CaptionRowBinding) binding;
            CheckedTextView checkedTextView1 = ((CaptionRowBinding) binding).caption;
            j.d(checkedTextView1, "binding.caption");
            checkedTextView1.setText(v.message);
            Date date = v.timestamp;
            // A null timestamp leaves secondCaption's text as it was; it is not cleared.
            if (date != null) {
                CheckedTextView checkedTextView2 = ai.secondCaption;
                j.d(checkedTextView2, "binding.secondCaption");
                // A new formatter is built on each bind and uses the device's default locale, for
                // example "2024-01-05 14:03:09".
                checkedTextView2.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date));
            }
            Space space1 = ai.leftSpace;
            j.d(space1, "binding.leftSpace");
            // leftSpace and rightSpace are always opposite, so exactly one of them is shown for
            // any message.
            space1.setVisibility(j.a(v.userId, localSide) ? View.VISIBLE : View.GONE);
            Space space2 = ai.rightSpace;
            j.d(space2, "binding.rightSpace");
            space2.setVisibility(!j.a(v.userId, localSide) ? View.VISIBLE : View.GONE);
            CheckedTextView checkedTextView3 = ai.caption;
            j.d(checkedTextView3, "binding.caption");
            // Local messages get the first gravity value and others the second; secondCaption
            // below uses the same rule so both lines align.
            checkedTextView3.setGravity(j.a(v.userId, localSide) ? 8388613 : 8388611);
            CheckedTextView secondCaption = ai.secondCaption;
            j.d(secondCaption, "binding.secondCaption");
            secondCaption.setGravity(j.a(v.userId, localSide) ? 8388613 : 8388611);
        }
    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent, int viewType) {
        j.e(parent, "parent");

        ViewDataBinding binding = l.k.f.b(LayoutInflater.from(parent.getContext()), R.layout.message_list_item, parent, false);
        j.d(binding, "DataBindingUtil.inflate(\u2026          false\n        )");
        return binding;
    }
}
