/*
 * Passes a tap on a bundle row's action icon to the holder's actionListener along with the row's
 * position. If no listener is attached, the tap does nothing.
 */
package app.product.ui.v1;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BundleActionClickListener implements View.OnClickListener {

    public final BundleItemHolder holder;


    public BundleActionClickListener(BundleItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        BundleItemHolder holder = this.holder;

        if (holder.actionListener == null)
            return;

        int position = holder.getBindingAdapterPosition();
        // The fallback to the older adapter position can still give NO_POSITION (-1), and that
        // value is passed on unchanged.
        if (position == RecyclerView.NO_POSITION)
            position = holder.getAdapterPosition();

        holder.actionListener.onAction(position);
    }

}
