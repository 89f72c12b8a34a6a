/*
 * Binds one bundle row: its size text, a state line, a progress bar and an action icon whose image
 * depends on the item's status and, while work is in progress, on the downloader state. The
 * constructor finds the child views, tints the progress bar and, when the icon exists, sends its
 * taps through BundleActionClickListener to actionListener. bind first resets every view, then
 * lets the status switch fill them in; for in-progress items two downloader switches do this.
 * Finally the chosen drawable id shows or hides the icon.
 */
package app.product.ui.v1;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.navigation.ui.ItemViewHolder;

import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.navigation.huawei.R;

public class BundleItemHolder extends ItemViewHolder<ProductBundleListItem> {

    public TextView sizeView;
    public TextView stateView;
    public ImageView actionIcon;
    public ProgressBar progressBar;

    /**
     * Set by BundleAdapter when the holder is created; while it is null, icon taps are ignored.
     */
    public BundleAdapter.ActionListener actionListener;

    public Context context;


    public BundleItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            // Both drawables are tinted, so the bar keeps the primary color whether it runs
            // indeterminate or shows a fixed value.
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(this.context, R.color.primary),
                    PorterDuff.Mode.SRC_IN);

            progressBar.getProgressDrawable().setColorFilter(
                    ContextCompat.getColor(this.context, R.color.primary),
                    PorterDuff.Mode.SRC_IN);
        }

        sizeView = (TextView) itemView.findViewById(R.id.size_info);
        stateView = (TextView) itemView.findViewById(R.id.state_info);

        actionIcon = (ImageView) itemView.findViewById(R.id.action_icon);
        if (actionIcon != null) {
            actionIcon.setOnClickListener(new BundleActionClickListener(this));
        }
    }

    @Override
    public void bind(ProductBundleListItem item) {
        super.bind(item);
        // The layout must contain all four views; if any is absent, only the base binding is done.
        if (progressBar == null || actionIcon == null || stateView == null || sizeView == null) {
            return;
        }

        int actionIconId;
        String fileSize;

        // Holders are reused for other rows, so every view is reset to a known state before the
        // status decides what to show. Without this reset, a recycled row could keep an old
        // progress bar, text or error color.
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        actionIcon.setVisibility(View.GONE);
        stateView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        stateView.setText("");
        stateView.setVisibility(View.GONE);
        sizeView.setText("");
        sizeView.setVisibility(View.VISIBLE);
        fileSize = StringUtil.formatFileSize(item.uncompressedSize);

        switch (item.status) {

            case AVAILABLE:
                actionIconId = R.drawable.ic_menu_download_dark;
                sizeView.setText(fileSize);
                stateView.setText(
                        item.isRequired ? this.context.getString(R.string.Required) : "");
                stateView.setVisibility(View.VISIBLE);
                break;

            case INSTALLED_UP_TO_DATE:
            case INSTALLED_OLD:
                // Installed items marked required get id 0, which hides the icon below; all other
                // installed items get the delete icon.
                actionIconId = item.isRequired ? 0 : R.drawable.ic_menu_delete_dark;
                sizeView.setText(fileSize);
                break;

            case PROCESSING:
            case PENDING_INSTALL:
            case CORRUPTED_DATA: {
                // Processing and pending items get the cancel icon and corrupted data gets the
                // delete icon; a failure reported by the downloader replaces either with refresh.
                int stopIconId = item.status != ItemStatus.CORRUPTED_DATA ?
                        R.drawable.ic_menu_cancel_dark : R.drawable.ic_menu_delete_dark;

                // Percentage of the compressed size already downloaded, clamped to 0..100; for
                // example, 30 of 120 gives 25. With compressedSize 0, the float division gives NaN
                // for 0/0, which casts to 0, or Infinity, which casts to Integer.MAX_VALUE and is
                // clamped to 100.
                int progress = Math.min(Math.max(
                        (int)((float)item.downloadedSize / item.compressedSize * 100.0f), 0), 100);

                String progressText = String.format(context.getResources().getConfiguration().locale, "%d%%", progress);
                String sizeText = String.format(
                        context.getResources().getConfiguration().locale, "%s / %s",
                        StringUtil.formatFileSize(item.downloadedSize),
                        StringUtil.formatFileSize(item.compressedSize));
                boolean indeterminate = true;

                // downloader states are matched by their ordinal
                int downloaderState = item.downloaderStatus.ordinal();

                // The first pass lays out the progress bar, size text and state line for each
                // downloader state; the second switch below may then replace the state text.
                switch (downloaderState) {
                    case 0:
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText(sizeText);
                        break;

                    case 1:
                    case 2:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // These states get a determinate bar and share the layout code below;
                        // states 3 and 6 reach that code with indeterminate still true.
                        indeterminate = false;
                        // fall through

                    case 3:
                    case 6:
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                        progressBar.setIndeterminate(indeterminate);
                        sizeView.setText(progressText);
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText(sizeText);
                        break;

                    // Hides the bar and the percentage but shows the downloaded/total text, which
                    // the second switch then replaces with Error.
                    case 12:
                        progressBar.setVisibility(View.GONE);
                        sizeView.setText("");
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText(sizeText);
                        break;

                    default:
                        break;
                }

                boolean failed = false;

                // The second pass sets the state label and overrides the size text chosen above.
                // For example, state 0 ends up showing the full file size and Queued instead of
                // the byte counts.
                switch (downloaderState) {
                    case 0:
                        sizeView.setText(fileSize);
                        stateView.setText(this.context.getString(R.string.Queued));
                        stateView.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                    case 3:
                        stateView.setText(this.context.getString(R.string.Installing));
                        stateView.setVisibility(View.VISIBLE);
                        break;

                    case 8:
                    case 10:
                    case 11:
                    case 12:
                        stateView.setText(this.context.getString(R.string.Error));
                        stateView.setTextColor(ContextCompat.getColor(this.context, R.color.primaryLight));
                        stateView.setVisibility(View.VISIBLE);
                        // Marks the row as failed, so the icon switches to refresh.
                        failed = true;
                        break;

                    case 9:
                        stateView.setText(this.context.getString(R.string.Connection_error));
                        stateView.setTextColor(ContextCompat.getColor(this.context, R.color.primaryLight));
                        stateView.setVisibility(View.VISIBLE);
                        failed = true;
                        break;

                    default:
                        break;
                }

                // a failed download offers a retry instead of cancel/delete
                actionIconId = failed ? R.drawable.ic_menu_refresh_dark : stopIconId;
                break;
            }

            // UNDEFINED, DOWNLOADING and ERROR statuses get no icon and keep the reset views.
            default:
                actionIconId = 0;
                break;
        }

        if (actionIconId != 0) {
            actionIcon.setImageResource(actionIconId);
            actionIcon.setVisibility(View.VISIBLE);
        }
        else {
            actionIcon.setVisibility(View.GONE);
        }
    }

}
