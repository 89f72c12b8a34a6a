/*
 * Extends the base row binding: after the name, description and icon are set, a non-empty target
 * address replaces the second caption text and forces it visible.
 */
package app.navigation.ui;

import android.view.View;

import com.evritro.common.model.TargetItem;

public class AddressViewHolder<T extends TargetItem> extends ItemViewHolder<T> {
        public AddressViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        }

        @Override
        public void bind(T item) {
            super.bind(item);
            // An empty address keeps what the base bind set, including a hidden second caption
            // when the description was empty.
            if (secondCaption != null && !item.address.toString().isEmpty()) {
                secondCaption.setText(item.address.toString());
                secondCaption.setVisibility(View.VISIBLE);
            }
        }
    }
