/*
 * Removes the click listener from the owner's rightLayout and then makes it INVISIBLE, which
 * unlike GONE keeps its layout space; each step checks binding and rightLayout for null, so
 * nothing happens when either is missing.
 */
package app.ui;

import android.view.View;

public final class HideOverlayRunnable implements Runnable {
	public final RealViewFragment ownerinstance;
	
	public HideOverlayRunnable(RealViewFragment ownerinstance) {
		this.ownerinstance = ownerinstance;
	}
	
	@Override
	public final void run() {
if (ownerinstance.binding != null) {
                if (ownerinstance.binding.rightLayout != null) {
                    ownerinstance.binding.rightLayout.setOnClickListener(null);
                }
            }
            if (ownerinstance.binding != null) {
                if (ownerinstance.binding.rightLayout != null) {
                    ownerinstance.binding.rightLayout.setVisibility(View.INVISIBLE);
                }
            }
	}
}
