/*
 * Reports a tap on a version's radio button to the holder's selection listener, along with the
 * row's position. Taps on the version that was already selected at bind time are ignored.
 */
package app.product.ui.v1;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class VersionRadioClickListener implements View.OnClickListener {

    public final VersionRadioHolder holder;
    /**
     * Captured at bind time; the holder sets a fresh listener on every bind, so this matches the
     * last bind.
     */
    public final boolean selected;


    public VersionRadioClickListener(VersionRadioHolder holder, boolean selected) {
        this.holder = holder;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        VersionRadioHolder holder = this.holder;
        boolean selected = this.selected;

        if (holder.selectionListener == null || selected)
            return;

        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            position = holder.getAdapterPosition();

        holder.selectionListener.onItemSelected(position);
    }

}
