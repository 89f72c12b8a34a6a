/*
 * Runs for a RealViewFragment host to make the right-hand layout of its binding tappable and then
 * visible, and a tap there hides the real view through the one shared listener. Each step reads
 * the host binding again, and it does nothing while the binding or the layout is null.
 */
package app.ui;

import android.widget.RelativeLayout;

import app.databinding.PairLayouts;

public final class OverlayShowRunnable implements Runnable {
    public final RealViewFragment host;

    @Override
    public final void run() {
        PairLayouts panelHost = this.host.binding;
        if (!(panelHost == null || panelHost == null)) {
            RelativeLayout relativeLayout = panelHost.rightLayout;
            if (relativeLayout != null) {
                relativeLayout.setOnClickListener(OverlayClickListener.instance);
            }
        }
        panelHost = this.host.binding;
        if (!(panelHost == null || panelHost == null)) {
            RelativeLayout relativeLayout = panelHost.rightLayout;
            if (relativeLayout != null) {
                // The value 0 is View.VISIBLE.
                relativeLayout.setVisibility(0);
            }
        }
    }

    public OverlayShowRunnable(RealViewFragment panelHost) {
        this.host = panelHost;
    }
}
