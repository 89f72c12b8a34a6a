/*
 * Forwards a click on a full congestion row to the adapter's nullable OnItemClickListener, passing
 * the item and the position captured at bind time. If positions shift without a rebind, the stored
 * position is what gets reported.
 */
package app.congestion.ui;

import android.view.View;

import com.evritro.common.CongestionItem;

public final class CongestionClickListener implements View.OnClickListener {
    public final CongestionItemAdapter adapter;
    public final CongestionItem item;
    public final int position;

    public CongestionClickListener(CongestionItemAdapter adapter, CongestionItem item, int position){
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        CongestionItemAdapter.OnItemClickListener listener = this.adapter.clickListener;
        if (listener != null) {
            listener.onItemClick(item, position);
        }

    }
}
