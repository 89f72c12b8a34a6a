/*
 * Base RecyclerView holder that looks up the standard row views once, then on each bind paints the
 * selection background, fills the name, description and extra captions, and shows the icon only
 * when enabled and a resource exists. Subclasses call super.bind and then adjust the same views.
 * setListener wires row click and long-click to an adapter listener, resolving the row position
 * only when the click happens.
 */
package app.navigation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

public class ItemViewHolder<T extends ListItem> extends RecyclerView.ViewHolder {

	/**
	 * Any of these may be null when the inflated layout lacks the id; bind checks each before use.
	 */
	public ImageView icon;
	public TextView caption;
	public TextView secondCaption;
	public TextView extraCaption;

	/**
	 * Read on every bind, so a change takes effect at the next bind.
	 */
	public boolean showIcon = true;
	public boolean selected = false;

	public BaseRecyclerAdapter.ItemActionListener listener = null;

	public ItemViewHolder(View itemLayoutView) {
		super(itemLayoutView);
		icon = itemLayoutView.findViewById(R.id.icon);
		caption = itemLayoutView.findViewById(R.id.caption);
		secondCaption = itemLayoutView.findViewById(R.id.second_caption);
		extraCaption = itemLayoutView.findViewById(R.id.extra_caption);
	}

	/**
	 * Takes the other holder's view references instead of searching itemLayoutView, so both
	 * holders drive the same views; the listener is not copied and starts as null.
	 */
	public ItemViewHolder(View itemLayoutView, ItemViewHolder otherHolder) {
		super(itemLayoutView);
		icon = otherHolder.icon;
		caption = otherHolder.caption;
		secondCaption = otherHolder.secondCaption;
		extraCaption = otherHolder.extraCaption;
		showIcon = otherHolder.showIcon;
		selected = otherHolder.selected;
	}

	public void bind(T item) {
		if (selected) {
			// Both branches set a background so a recycled row never keeps a previous selection
			// highlight.
			itemView.setBackgroundResource(R.color.recycler_view_selected);
		} else {
			itemView.setBackgroundResource(R.color.fullTransparent);
		}

		if (caption != null) {
			if (!item.description.name.isEmpty()) {
				caption.setText(item.description.name);
			} else {
				caption.setText("");
			}
		}

		if (secondCaption != null) {
			if (!item.description.description.isEmpty()) {
				secondCaption.setText(item.description.description);
				secondCaption.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so the row collapses and a recycled row hides its
				// old description.
				secondCaption.setVisibility(View.GONE);
			}
		}

		if (extraCaption != null) {
			if (!item.description.extra.isEmpty()) {
				extraCaption.setText(item.description.extra);
				extraCaption.setVisibility(View.VISIBLE);
			} else {
				extraCaption.setVisibility(View.GONE);
			}
		}

		if (icon != null) {
			if (showIcon && item.getIconResourceId() > 0) {
				setIcon(icon, item.getIconResourceId());
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
		}
	}

	public void setIcon(ImageView imageView, int resourceID) {
		// Non-positive ids show a transparent image instead of leaving a previous icon.
		if (resourceID > 0 ) imageView.setImageResource(resourceID);
		else imageView.setImageResource(android.R.color.transparent);
	}

	public void setListener(BaseRecyclerAdapter.ItemActionListener listener) {
		// Clearing a listener that was never set does nothing; any other call stores the listener
		// and installs both handlers, which check the field on every click.
		if (this.listener == null && listener == null)
			return;

		this.listener = listener;
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the field at click time, so a later setListener call changes the target
				// without stale captures.
				if (ItemViewHolder.this.listener != null) {
					// Uses the adapter position, falling back to the layout position when it is NO_POSITION.
					int pos = ItemViewHolder.this.getAdapterPosition();
					if (pos == RecyclerView.NO_POSITION)
						pos = ItemViewHolder.this.getLayoutPosition();
					ItemViewHolder.this.listener.onItemClick(pos);
				}
			}
		});
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (ItemViewHolder.this.listener != null) {
					int pos = ItemViewHolder.this.getAdapterPosition();
					if (pos == RecyclerView.NO_POSITION)
						pos = ItemViewHolder.this.getLayoutPosition();
					ItemViewHolder.this.listener.onItemLongClick(pos);
				}
				// Always consumes the long press, even with no listener, so no ordinary click
				// follows it.
				return true;
			}
		});
	}
}
