/*
 * Binds a product version row with an update note and a radio button for picking one map version.
 * Full holders look up both views, while holders built with a fallback skip this binding.
 */
package app.product.ui.v1;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.navigation.ui.ItemViewHolder;

import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.huawei.R;

public class VersionRadioHolder extends ItemViewHolder {
    public RadioButton radioButton;
    public VersionSelectAdapter.SelectionListener<ProductVersionListItem> selectionListener = null;
    public boolean skipBinding;

    public TextView updateInfoView;

    public VersionRadioHolder(View itemView, ItemViewHolder fallback) {
        super(itemView, fallback);
        skipBinding = true;
    }

    public VersionRadioHolder(View itemView) {
        super(itemView);
        updateInfoView = (TextView) itemView.findViewById(R.id.update_info);
        radioButton = (RadioButton) itemView.findViewById(R.id.active_radio_button);
        skipBinding = false;
    }

    @Override
    public void bind(ListItem item) {
        ProductVersionListItem product = (ProductVersionListItem) item;
        super.bind(product);

        if (skipBinding) {
            return;
        }

        if (updateInfoView != null) {
            // The update note is shown only for installed old revisions or old versions.
            updateInfoView.setVisibility(
                    product.status == VersionStatus.INSTALLED_OLD_REVISION ||
                            product.status == VersionStatus.INSTALLED_OLD_VERSION ? View.VISIBLE : View.GONE);
        }

        if (radioButton != null) {
            // Only map products get a radio button, and only when a selection listener is set;
            // otherwise the button is hidden and binding ends.
            if (product.type == ProductType.MAP && selectionListener != null) {
                radioButton.setVisibility(View.VISIBLE);
            } else {
                radioButton.setVisibility(View.GONE);
                return;
            }

            // The listener is asked about selection on every bind, and the click listener
            // installed next keeps that answer.
            boolean selected = selectionListener.isSelected(product);
            radioButton.setEnabled(true);
            radioButton.setChecked(selected);
            radioButton.setOnClickListener(new VersionRadioClickListener(this, selected));
        }
    }
}
