package app.res.progress;

import android.animation.ValueAnimator;

import com.evritro.widgets.CircularProgressBar;

/**
 * Second half of a segment's turn, while the tail catches up: the animated value is the arc's
 * offset from its start angle.
 */
public final class TailUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar bar;

    public TailUpdateListener(CircularProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bar.arcOffset = (Float) animation.getAnimatedValue();
    }
}
