/*
 * Forwards a click on a compressed congestion row to the adapter's click listener, passing the
 * item captured when the row was bound. If that listener is null, the click is ignored.
 */
package app.congestion.ui;

import android.view.View;

import com.evritro.common.CongestionItem;

public final class CompressedClickHandler implements View.OnClickListener {
    public final CompressedCongestionAdapter adapter;
    public final CongestionItem item;

    public CompressedClickHandler(CompressedCongestionAdapter adapter, CongestionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View it) {
        CompressedCongestionAdapter.CompressedClickListener listener = this.adapter.clickListener;
        if (listener != null) {
            listener.onItemClick(this.item);
        }

    }
}
