/*
 * Sets the button to GONE when the animation ends, so after a hide animation it stays hidden and
 * takes no layout space; start and repeat events are ignored.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class FabHideListener implements Animation.AnimationListener {
	public final ExtendedFloatingActionButton button;
	
	public FabHideListener(ExtendedFloatingActionButton button) {
		this.button = button;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		button.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	@Override
	public void onAnimationStart(Animation animation) {}
}
