package app.res.progress;

import android.animation.ValueAnimator;

import com.evritro.widgets.CircularProgressBar;

/**
 * First half of a segment's turn: the animated value is the arc's offset from its start angle.
 */
public final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CircularProgressBar bar;

    public RotationUpdateListener(CircularProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bar.arcOffset = (Float) animation.getAnimatedValue();
    }
}
