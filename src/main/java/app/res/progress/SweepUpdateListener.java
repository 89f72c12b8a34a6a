package app.res.progress;

import android.animation.ValueAnimator;

import com.evritro.widgets.CircularProgressBar;

/**
 * Grows the indeterminate arc: the animated value is its sweep in degrees.
 */
public final class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar bar;

    public SweepUpdateListener(CircularProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bar.indeterminateSweep = (Float) animation.getAnimatedValue();
        bar.invalidate();
    }
}
