/*
 * Binds one camera item to a row: caption, selection highlight, thumbnail and an optional favorite
 * toggle. Which thumbnail is shown depends on whether the item's image file exists and on the
 * camera.autoImageDownload config value. That value also decides whether a tap downloads the image
 * or goes to the shared listener.
 */
package app.navigation.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.navigation.FileHasher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import com.evritro.common.CameraListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class CameraListViewHolder extends ItemViewHolder<CameraListItem> {

    public final Context context;
    public ImageView favoriteIcon;
    public CameraListAdapter.ItemClickListener itemClickListener;
    public int viewMode = 0;
    public View highlightView;

    public CameraListViewHolder(View itemLayoutView, Context context) {
        super(itemLayoutView);
        this.context = context;
        favoriteIcon = itemLayoutView.findViewById(R.id.favorite);
        highlightView = itemLayoutView.findViewById(R.id.highlight);
    }

    @Override
    public void bind(CameraListItem item) {
        caption.setText(item.description.name);
        highlightView.setVisibility(selected ? View.VISIBLE : View.GONE);

        icon.setVisibility(View.VISIBLE);
        // Read on every bind, so a config change takes effect the next time a row is bound.
        boolean autoDownload = NativeInterface.getConfigValueB("camera.autoImageDownload");
        File imageFile = new File(item.getImagePath());
        // A file whose name contains loading is treated like a missing image.
        if (imageFile.exists() && !imageFile.getName().contains("loading")) {
            // The file hash is used as cache signature so a changed image is reloaded
            String signature;
            try {
                signature = FileHasher.hash(imageFile);
            } catch (NoSuchAlgorithmException | IOException e) {
                // The time-based fallback changes on every bind, so a file that cannot be hashed
                // is reloaded each time instead of being served from cache.
                signature = String.valueOf(System.currentTimeMillis());
            }
            Glide.with(context)
                    .asDrawable()
                    .load(imageFile)
                    .placeholder(R.drawable.loading)
                    .signature(new ObjectKey(signature))
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(icon);
            if (!autoDownload) {
                // Holders are recycled, so this restores the normal listener in case an earlier
                // bind installed a download click.
                setListener(listener);
            }
        } else {
            // Without a usable image, the row shows the download icon when auto download is off
            // and the loading drawable otherwise.
            Glide.with(context)
                    .load(!autoDownload ? R.drawable.camera_download : R.drawable.loading)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(icon);

            if (!autoDownload) {
                itemView.setOnClickListener(new CameraDownloadClick(item));
            }
        }

        if (favoriteIcon != null) {
            // Only view mode 0 shows the favorite toggle, and its drawable follows item.selected.
            if (viewMode == 0) {
                favoriteIcon.setVisibility(View.VISIBLE);
                int resource = item.selected ?
                        R.drawable.ic_menu_favorite_orange :
                        R.drawable.ic_menu_favorite_dark;
                setIcon(favoriteIcon, resource);
                favoriteIcon.setOnClickListener(new SelectionClickListener(this));
            } else {
                favoriteIcon.setVisibility(View.GONE);
            }
        }
    }
}
