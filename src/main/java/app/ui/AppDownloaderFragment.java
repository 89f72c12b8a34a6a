/*
 * Shows a resource's download and install progress in a circular progress bar, with a state label,
 * a percentage and a size line. onViewCreated binds the four views. updateDownloadState first
 * resets them to a common baseline, then adjusts them by the ordinal of the resource state. The
 * two show helpers reveal the percentage and size views, and only the determinate download and
 * install states call them.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evritro.common.productmanager.ResourceInfo;
import com.evritro.common.utils.StringUtil;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.CircularProgressBar;

import app.navigation.ui.LayoutAwareFragment;

public class AppDownloaderFragment extends LayoutAwareFragment {
    public CircularProgressBar progressBar;
    public TextView processInfo;
    public TextView processPercentage;
    public TextView stateInfo;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance across configuration changes, so its fields survive; the view fields
        // are bound again when the new view reaches onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_app_downloader, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.progressBar = (CircularProgressBar) view.findViewById(R.id.circular_progress_bar);
        this.processInfo = (TextView) view.findViewById(R.id.process_info);
        this.processPercentage = (TextView) view.findViewById(R.id.process_info_percentage);
        this.stateInfo = (TextView) view.findViewById(R.id.state_info);
    }

    public void updateDownloadState(ResourceInfo resourceInfo) {
        // Ignored unless isAdded() is true and all four views were bound in onViewCreated.
        if (!isAdded() || this.progressBar == null || this.processInfo == null || this.processPercentage == null || this.stateInfo == null) {
            return;
        }
        // Baseline for every state: the bar is shown, the percentage and size lines are hidden,
        // and the label reads Installing. The cases below override parts of this, and an ordinal
        // with no case keeps the baseline as is.
        this.progressBar.setVisibility(View.VISIBLE);
        this.processPercentage.setVisibility(View.GONE);
        this.stateInfo.setText(getContext().getString(R.string.Installing));
        this.stateInfo.setVisibility(View.VISIBLE);
        this.processInfo.setVisibility(View.GONE);
        // Cases follow the declaration order of the state enum, so adding or reordering its
        // constants changes which branch runs.
        switch (resourceInfo.state.ordinal()) {
            case 0:
            case 3:
            case 4:
                // Ordinals 0, 3 and 4 show a spinning bar with an empty label; ordinal 6 spins the
                // same way but is labelled Paused.
                this.progressBar.setIndeterminate(true);
                this.stateInfo.setText("");
                return;
            case 6:
                this.progressBar.setIndeterminate(true);
                this.stateInfo.setText(getContext().getString(R.string.Paused));
                return;
            case 1:
                // Percent of bytes done, computed in float: progress 512 of size 2048 gives 0.25 ×
                // 100 = 25. The bar gets the value clamped to 0..100, while showPercentage
                // receives it as computed.
                int downloadPercent = (int) ((((float) resourceInfo.progress) / ((float) resourceInfo.size)) * 100.0f);
                this.progressBar.setIndeterminate(false);
                this.progressBar.setProgress(Math.min(Math.max(downloadPercent, 0), 100));
                showPercentage(downloadPercent);
                this.stateInfo.setText(getContext().getString(R.string.Downloading));
                showSizeProgress(resourceInfo.progress, resourceInfo.size);
                return;
            case 2:
                int installPercent = (int) ((((float) resourceInfo.progress) / ((float) resourceInfo.size)) * 100.0f);
                this.progressBar.setIndeterminate(false);
                this.progressBar.setProgress(Math.min(Math.max(installPercent, 0), 100));
                showPercentage(installPercent);
                this.stateInfo.setText(getContext().getString(R.string.Installing));
                showSizeProgress(resourceInfo.progress, resourceInfo.size);
                return;
            // The error ordinals reset the bar to zero. Ordinal 9 shows a connection error
            // message, and ordinals 8 and 10 to 12 show a generic error and also switch the bar to
            // determinate.
            case 9:
                this.stateInfo.setText(getContext().getString(R.string.Connection_error));
                this.progressBar.setProgress(0.0f);
                return;
            case 8:
            case 10:
            case 11:
            case 12:
                this.stateInfo.setText(getContext().getString(R.string.Error));
                this.progressBar.setIndeterminate(false);
                this.progressBar.setProgress(0.0f);
                return;
            default:
                return;
        }
    }

    /**
     * Uses the current locale, so 25 prints as "25%". Returns silently when getContext() is null.
     */
    public final void showPercentage(int percent) {
        if (getContext() == null) {
            return;
        }
        this.processPercentage.setVisibility(View.VISIBLE);
        this.processPercentage.setText(String.format(getContext().getResources().getConfiguration().locale, "%d%%", Integer.valueOf(percent)));
    }

    /**
     * Returns silently when getContext() is null.
     */
    public final void showSizeProgress(long progress, long size) {
        if (getContext() == null) {
            return;
        }
        this.processInfo.setVisibility(View.VISIBLE);
        this.processInfo.setText(String.format(getContext().getResources().getConfiguration().locale, "%s / %s", StringUtil.formatFileSize(progress), StringUtil.formatFileSize(size)));
    }
}
