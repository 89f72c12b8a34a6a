/*
 * A CoordinatorLayout behaviour that lifts its view above any visible Snackbar overlapping it.
 * Each Snackbar change rescans all dependencies for the highest lift needed. B then animates
 * translationY to that value and stores it in targetTranslationY, so repeated callbacks with an
 * unchanged target start no new animation. Removal of a Snackbar animates the view back to zero.
 */
package com.evritro.widgets.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Moves the view upwards so that it is not covered by an overlapping {@link Snackbar}.
 */
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {

	/**
	 * Last target given to B; onDependentViewChanged compares against it to skip redundant
	 * animations.
	 */
	public float targetTranslationY;

	public MoveUpwardBehavior(Context context, AttributeSet attrs) {
		// no-op
	}

	// Depends on all Snackbar layouts
	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return dependency instanceof Snackbar.SnackbarLayout;
	}

	// Moves the view above every overlapping Snackbar
	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		if (child.getVisibility() != View.VISIBLE) {
			return false;
		}
		float targetTY = 0.0f;
		for (View sibling : parent.getDependencies(child)) {
			if (sibling instanceof Snackbar.SnackbarLayout) {
				boolean overlap = (child.getVisibility() == View.VISIBLE && sibling.getVisibility() == View.VISIBLE && isOverlapping(parent, child, sibling));
				if (overlap) {
					// Keeps the most negative offset: e.g. a 120 px high Snackbar at translationY
					// 0 gives -120, and one sliding in at 40 gives -80, so the view rises by 120.
					targetTY = Math.min(targetTY, sibling.getTranslationY() - sibling.getHeight());
				}
			}
		}
		if (targetTranslationY != targetTY) {
			B(child, targetTY);
			// Returning true tells the CoordinatorLayout that the child's position changed.
			return true;
		}
		return false;
	}

	// Moves the view back once the Snackbar is gone
	@Override
	public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		// Goes straight to zero without rescanning the other dependencies.
		B(child, 0.0f);
	}

	public ObjectAnimator animator;

	public final void B(View child, float targetY) {
		final float currentY = child.getTranslationY();

		// Cancelling lets the new animation start from the view's current mid-flight translationY
		// instead of jumping.
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		animator = null;

		animator = ObjectAnimator.ofFloat(child, "translationY", new float[]{currentY, targetY});
		animator.setInterpolator(new FastOutSlowInInterpolator());
		animator.start();
		targetTranslationY = targetY;
	}

	private boolean isOverlapping(CoordinatorLayout parent, View child, View sibling) {
		boolean r = false;
		Rect childRect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
		Rect siblingRect = new Rect(sibling.getLeft(), sibling.getTop(), sibling.getRight(), sibling.getBottom());
		try {
			// Uses layout bounds, which ignore translation, and compares edges inclusively, so a
			// child bottom of 500 and a Snackbar top of 500 count as overlapping.
			r = childRect.left <= siblingRect.right && childRect.top <= siblingRect.bottom &&
					childRect.right >= siblingRect.left && childRect.bottom >= siblingRect.top;
		} finally {
			// Each Rect is cleared in finally, so it happens on every exit.
			childRect.setEmpty();
			siblingRect.setEmpty();
		}
		return r;
	}
}
