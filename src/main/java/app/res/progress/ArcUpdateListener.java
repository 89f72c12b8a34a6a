package app.res.progress;

import android.animation.ValueAnimator;

import com.evritro.widgets.CircularProgressBar;

/**
 * Pulls the tail of the indeterminate arc forward: the animated value is the new start angle, and
 * the sweep shrinks by as much, so the head stays at start + maxSweep.
 */
public final class ArcUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar bar;
    public final float maxSweep;
    public final float start;

    public ArcUpdateListener(CircularProgressBar bar, float maxSweep, float start) {
        this.bar = bar;
        this.maxSweep = maxSweep;
        this.start = start;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bar.currentAngle = (Float) animation.getAnimatedValue();
        bar.indeterminateSweep = maxSweep - bar.currentAngle + start;
        bar.invalidate();
    }
}
