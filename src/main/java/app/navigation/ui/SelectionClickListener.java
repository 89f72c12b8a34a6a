/*
 * Row click handler for the camera grid that drives multi-selection. In action mode it updates the
 * selection at the clicked position; otherwise it starts action mode through the fragment's
 * selection host and then selects that position.
 */
package app.navigation.ui;

import android.view.View;

import app.ui.CameraGridFragment;

import com.evritro.activities.CameraDialogActivity;

public final class SelectionClickListener implements View.OnClickListener {
	public final CameraListViewHolder holder;

	@Override
	public final void onClick(View view) {
		CameraListViewHolder holder = this.holder;
		// Falls back to the layout position when the adapter position is -1.
		int position = holder.getAdapterPosition();
		if (position == -1) {
			position = holder.getLayoutPosition();
		}
		// Assumes itemClickListener is a CameraGridFragment.ItemClickHandler; any other type throws
		// ClassCastException.
		CameraGridFragment.ItemClickHandler handler = (CameraGridFragment.ItemClickHandler) holder.itemClickListener;
		CameraGridFragment fragment = handler.fragment;

		if (fragment.inActionMode) {
			// The position is resolved per click, so it reflects the row's current place rather
			// than the place it had when bound.
			CameraGridFragment.updateSelection(fragment, position);
		} else {
			CameraGridFragment.SelectionHost selectionHost = fragment.selectionListener;
			if (selectionHost != null) {
				// With no selection host or no action mode callback, a click outside action mode
				// does nothing; the host is cast to CameraDialogActivity, and selection is updated
				// only after action mode starts.
				if (fragment.actionModeCallback != null) {
					((CameraDialogActivity) selectionHost).startActionMode(fragment.actionModeCallback);
					CameraGridFragment.updateSelection(handler.fragment, position);
				}
			}
		}
	}

	public SelectionClickListener(CameraListViewHolder holder) {
		this.holder = holder;
	}
}
