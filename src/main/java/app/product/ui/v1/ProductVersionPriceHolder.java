/*
 * Binds a product version row and, for full rows, shows its price. A struck-through original price
 * appears when a discount applies, followed by either a Purchased label or the discounted price.
 */
package app.product.ui.v1;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.install.AppContextHolder;
import app.navigation.ui.ItemViewHolder;

import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductVersionListItem;
import com.evritro.navigation.huawei.R;

public class ProductVersionPriceHolder extends ItemViewHolder {

    public TextView originalPriceView;
    public TextView priceView;

    /**
     * True for holders built with a fallback holder; for those, bind stops after the base binding.
     */
    public boolean skipPricing;


    public ProductVersionPriceHolder(View itemView, ItemViewHolder fallback) {
        super(itemView, fallback);
        skipPricing = true;
    }

    public ProductVersionPriceHolder(View itemView) {
        super(itemView);
        originalPriceView = (TextView) itemView.findViewById(R.id.orig_prize);
        priceView = (TextView) itemView.findViewById(R.id.price);
        skipPricing = false;
    }


    @Override
    public void bind(ListItem item) {
        ProductVersionListItem product = (ProductVersionListItem) item;

        super.bind(product);

        if (skipPricing)
            return;

        // For items with bit 0x400, a hidden second caption is made invisible instead, so it still
        // takes up its space in the layout.
        if (secondCaption != null && secondCaption.getVisibility() == View.GONE &&
                (product.getProductListAdapterType() & 0x400) != 0)
        {
            secondCaption.setVisibility(View.INVISIBLE);
        }

        if (originalPriceView != null) {
            // Purchased items, and items whose price equals the discount price, show no original
            // price. Otherwise the full price is shown, with the strike-through flag added to the
            // existing paint flags.
            if (product.isPurchased() || product.price == product.discountPrice) {
                originalPriceView.setVisibility(View.GONE);
            } else {
                if (product.price != product.discountPrice) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText(product.formattedPrice);
                    originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() |
                            Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }

        if (priceView != null) {
            // Each branch sets the text, caps, typeface and color together, so a recycled view
            // does not carry the other branch's style.
            if (product.isPurchased()) {
                priceView.setText(R.string.Purchased);
                priceView.setAllCaps(true);
                priceView.setTypeface(Typeface.DEFAULT);
                priceView.setTextColor(ContextCompat.getColor(AppContextHolder.context, R.color.white));
            } else {
                priceView.setText(product.formattedDiscountPrice);
                priceView.setAllCaps(false);
                priceView.setTypeface(Typeface.DEFAULT_BOLD);
                priceView.setTextColor(ContextCompat.getColor(AppContextHolder.context, R.color.secondaryAccent));
            }
        }
    }
}
