/*
 * Runnable that mirrors one TspStatus in the route finder's progress dialog and does nothing while
 * that dialog is null. The state string picks the display: queued and solving set progress 0 with
 * the second updateProgress argument true, while evaluating changes the message to the Optimizing
 * text plus an ellipsis and sets progress to the percentage of evaluations done.
 */
package app.ui;

import android.widget.TextView;

import app.databinding.LoadingViews;
import com.evritro.common.TspStatus;
import com.evritro.navigation.huawei.R;

public final class TspStatusUpdater implements Runnable {
    public final RouteFinderFragment host;
    public final TspStatus status;

    public TspStatusUpdater(RouteFinderFragment host, TspStatus status) {
        this.host = host;
        this.status = status;
    }

    @Override
    public final void run() {
        TspStatus currentStatus = status;
        ProgressDialog dialog;
        if (currentStatus.state.equals("queued")) {
            dialog = host.tspDialog;
            if (dialog != null) {
                dialog.updateProgress(0, true);
            }
        }

        RouteFinderFragment fragment = host;
        if (currentStatus.state.equals("evaluating")) {
            dialog = fragment.tspDialog;
            if (dialog != null) {
                String msg = fragment.getString(R.string.Optimizing) + "...";
                // The message is set only when both the binding and its message view exist;
                // progress is updated either way.
                LoadingViews loadingView = dialog.binding;
                if (loadingView != null) {
                    TextView txtView = loadingView.message;
                    if (txtView != null) {
                        txtView.setText(msg);
                    }
                }
                dialog = fragment.tspDialog;
                // Multiplying before dividing keeps integer precision: 3 done of 8 gives 300 / 8 =
                // 37.
                int percent = currentStatus.evaluation_done;
                percent = percent * 100 / currentStatus.evaluation_total;
                dialog.updateProgress(percent, false);
            }
        }

        if (currentStatus.state.equals("solving")) {
            dialog = fragment.tspDialog;
            if (dialog != null) {
                dialog.updateProgress(0, true);
            }
        }
    }
}
