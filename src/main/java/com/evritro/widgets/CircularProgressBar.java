/*
 * Draws a circular progress ring: a full background circle with a progress arc stroked over it,
 * inside padded bounds. In determinate mode, startAnimation runs a rotation animator that turns
 * the start angle once around, plus a progress animator from 0 up to progress. setProgress then
 * animates from the current animatedProgress to each new value. In indeterminate mode, it chains
 * segmentCount animator sets whose update listeners receive this view, and the chain restarts
 * itself when it ends unless cancelled. onMeasure and onSizeChanged keep diameter square, and
 * onDetachedFromWindow cancels and drops every animator.
 */
package com.evritro.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.res.AttrIds;
import app.res.progress.ArcUpdateListener;
import app.res.progress.RotationUpdateListener;
import app.res.progress.SweepUpdateListener;
import app.res.progress.TailUpdateListener;

import app.util.inlined.shared.Outlined;

import com.evritro.navigation.huawei.R;

import androidx.core.content.ContextCompat;

public class CircularProgressBar extends View {
    public AnimatorSet animatorSet;
    public Paint backgroundPaint;
    public RectF bounds;
    /**
     * Start angle in degrees of both arcs in onDraw. The rotation animator moves it from
     * startAngle to startAngle + 360.
     */
    public float currentAngle;
    /**
     * Smaller side of the view in pixels, set by onMeasure and onSizeChanged and read by
     * updateBounds.
     */
    public int diameter;
    public Paint progressPaint;
    public ValueAnimator progressAnimator;
    public ValueAnimator rotationAnimator;
    public float progress;
    /**
     * The value onDraw uses outside edit mode. It trails progress while the progress animator
     * runs.
     */
    public float animatedProgress;
    public float maxProgress;
    public float startAngle;
    public int thickness;
    public int color;
    public boolean indeterminate;
    public boolean autoStart;
    public int indeterminateDuration;
    public int rotationDuration;
    public int progressDuration;
    public int segmentCount;
    /**
     * Read by onDraw only in indeterminate mode, where it is added to currentAngle as an extra
     * offset.
     */
    public float arcOffset;
    /**
     * Sweep in degrees of the indeterminate arc. startAnimation resets it to 15 at the start of
     * each indeterminate run.
     */
    public float indeterminateSweep;

    public CircularProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.diameter = 0;
        // The indices below are positions within AttrIds.circularProgressBarAttrs, not resource
        // ids. Each default applies when its attribute is absent.
        TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(attributeSet, AttrIds.circularProgressBarAttrs, 0, 0);
        this.progress = obtainStyledAttributes.getFloat(8, 0.0f);
        this.maxProgress = obtainStyledAttributes.getFloat(7, 100.0f);
        // The default of 4 is in pixels, because getDimensionPixelSize returns pixels.
        this.thickness = obtainStyledAttributes.getDimensionPixelSize(10, 4);
        this.indeterminate = obtainStyledAttributes.getBoolean(6, false);
        this.autoStart = obtainStyledAttributes.getBoolean(0, false);
        this.startAngle = obtainStyledAttributes.getFloat(9, -90.0f);
        this.currentAngle = this.startAngle;
        // The colour always comes from the primary colour resource, never from an attribute;
        // change it later with setColor.
        this.color = ContextCompat.getColor(this.getContext(), R.color.primary);
        this.indeterminateDuration = obtainStyledAttributes.getInteger(1, 4000);
        this.rotationDuration = obtainStyledAttributes.getInteger(3, 5000);
        this.progressDuration = obtainStyledAttributes.getInteger(4, 500);
        this.segmentCount = obtainStyledAttributes.getInteger(2, 3);
        // Recycled only after every value has been read, since the TypedArray cannot be used
        // afterwards.
        obtainStyledAttributes.recycle();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, for smooth arc edges.
        this.progressPaint = new Paint(1);
        this.backgroundPaint = new Paint(1);
        // The paints are ready before the first draw. bounds stays empty until onSizeChanged calls
        // updateBounds.
        this.updatePaints();
        this.bounds = new RectF();
    }

    public void startAnimation() {
        // Cancels any running animator first, so a restart never leaves two animations writing the
        // same fields.
        if (this.rotationAnimator != null && this.rotationAnimator.isRunning()) {
            this.rotationAnimator.cancel();
        }
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            this.progressAnimator.cancel();
        }
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.cancel();
        }
        if (this.indeterminate) {
            this.indeterminateSweep = 15.0f;
            this.animatorSet = new AnimatorSet();
            AnimatorSet animatorSet = null;
            for (int i = 0; i < this.segmentCount; ++i) {
                // n is the largest sweep. With segmentCount 3 it is 2 * 360 / 3 + 15 = 255
                // degrees.
                final float n = (this.segmentCount - 1) * 360.0f / this.segmentCount + 15.0f;
                final float n2 = Outlined.interpolate(n, 15.0f, i, -90.0f);
                final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { 15.0f, n });
                // Each phase lasts indeterminateDuration / segmentCount / 2 in integer division.
                // With the defaults that is 4000 / 3 / 2 = 666 ms.
                ofFloat.setDuration(this.indeterminateDuration / this.segmentCount / 2);
                ofFloat.setInterpolator(new DecelerateInterpolator(1.0f));
                ofFloat.addUpdateListener(new SweepUpdateListener(this));
                // Rotation for segment i covers the first half of its 720 / segmentCount span.
                // With 3 segments, segment 1 turns from 240 to 360 degrees, and ofFloat4 then
                // carries it on to 480.
                final ValueAnimator ofFloat2 = ValueAnimator.ofFloat(new float[] { i * 720.0f / this.segmentCount, (i + 0.5f) * 720.0f / this.segmentCount });
                ofFloat2.setDuration(this.indeterminateDuration / this.segmentCount / 2);
                ofFloat2.setInterpolator(new LinearInterpolator());
                ofFloat2.addUpdateListener(new RotationUpdateListener(this));
                // Starts at n2 and moves by n - 15, the amount the sweep grew. With the defaults
                // that is 240 degrees.
                final ValueAnimator ofFloat3 = ValueAnimator.ofFloat(new float[] { n2, n2 + n - 15.0f });
                ofFloat3.setDuration(this.indeterminateDuration / this.segmentCount / 2);
                ofFloat3.setInterpolator(new DecelerateInterpolator(1.0f));
                ofFloat3.addUpdateListener(new ArcUpdateListener(this, n, n2));
                final ValueAnimator ofFloat4 = ValueAnimator.ofFloat(new float[] { (i + 0.5f) * 720.0f / this.segmentCount, (i + 1.0f) * 720.0f / this.segmentCount });
                ofFloat4.setDuration(this.indeterminateDuration / this.segmentCount / 2);
                ofFloat4.setInterpolator(new LinearInterpolator());
                ofFloat4.addUpdateListener(new TailUpdateListener(this));
                final AnimatorSet set = new AnimatorSet();
                // Within one segment, the sweep growth and the first rotation run together, then
                // the arc move and the second rotation run together after them.
                set.play(ofFloat).with(ofFloat2);
                set.play(ofFloat3).with(ofFloat4).after(ofFloat2);
                // Each segment set plays after the previous one. With defaults, 3 segments × 2
                // phases × 666 ms ≈ 4000 ms per cycle.
                final AnimatorSet.Builder play = this.animatorSet.play(set);
                if (animatorSet != null) {
                    play.after(animatorSet);
                }
                animatorSet = set;
            }
            this.animatorSet.addListener(new AnimatorListenerAdapter() {
                // Each run attaches a fresh listener, so a flag set by cancelling one run does not
                // block later runs.
                public boolean cancelled = false;
                
                @Override
                public void onAnimationCancel(final Animator animator) {
                    this.cancelled = true;
                }
                
                @Override
                public void onAnimationEnd(final Animator animator) {
                    // Restarts only after a natural end while still indeterminate. A cancel,
                    // whether from startAnimation or onDetachedFromWindow, stops the loop.
                    if (!this.cancelled) {
                        if (CircularProgressBar.this.indeterminate) {
                            CircularProgressBar.this.startAnimation();
                        }
                    }
                }
            });
            this.animatorSet.start();
        }
        else {
            // Resets the angle so the rotation always begins at startAngle.
            this.currentAngle = this.startAngle;
            this.rotationAnimator = ValueAnimator.ofFloat(new float[] { this.startAngle, this.startAngle + 360.0f });
            this.rotationAnimator.setDuration(this.rotationDuration);
            this.rotationAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            this.rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    CircularProgressBar.this.currentAngle = (Float) valueAnimator.getAnimatedValue();
                    CircularProgressBar.this.invalidate();
                }
            });
            this.rotationAnimator.start();
            // Determinate progress always animates up from 0 on start, even if a value was already
            // shown.
            this.animatedProgress = 0.0f;
            this.progressAnimator = ValueAnimator.ofFloat(new float[] { 0.0f, this.progress });
            this.progressAnimator.setDuration(this.progressDuration);
            this.progressAnimator.setInterpolator(new LinearInterpolator());
            this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    CircularProgressBar.this.animatedProgress = (Float) valueAnimator.getAnimatedValue();
                    CircularProgressBar.this.invalidate();
                }
            });
            this.progressAnimator.start();
        }
    }
    
    public final void updateBounds() {
        final int paddingLeft = this.getPaddingLeft();
        final int paddingTop = this.getPaddingTop();
        // Insets the rectangle by padding, thickness and a fixed 13 px. For example, diameter 200
        // with padding 0 and thickness 4 gives a square from 17 to 183.
        this.bounds.set(paddingLeft + this.thickness + 13, paddingTop + this.thickness + 13, this.diameter - paddingLeft - this.thickness - 13, this.diameter - paddingTop - this.thickness - 13);
    }
    
    public final void updatePaints() {
        this.progressPaint.setColor(this.color);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.thickness);
        this.progressPaint.setStrokeCap(Paint.Cap.BUTT);
        // The background colour is re-read from resources on each call. Only the progress paint
        // follows setColor.
        this.backgroundPaint.setColor(ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_background));
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.thickness);
        this.backgroundPaint.setStrokeCap(Paint.Cap.BUTT);
    }
    
    public int getColor() {
        return this.color;
    }
    
    public float getMaxProgress() {
        return this.maxProgress;
    }
    
    public float getProgress() {
        return this.progress;
    }
    
    public int getThickness() {
        return this.thickness;
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With autoStart, the animation begins as soon as the view is attached, so no caller has
        // to start it.
        if (this.autoStart) {
            this.startAnimation();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling and clearing every animator ends the indeterminate loop, since a cancelled
        // set does not restart itself. startAnimation builds new animators.
        if (this.rotationAnimator != null) {
            this.rotationAnimator.cancel();
            this.rotationAnimator = null;
        }
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
            this.progressAnimator = null;
        }
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }
    
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The background is always a full 360 degree circle starting at currentAngle.
        canvas.drawArc(this.bounds, this.currentAngle, 360.0f, false, this.backgroundPaint);
        float n;
        // No animator runs in the layout editor, so the stored progress is drawn directly.
        if (this.isInEditMode()) {
            n = this.progress;
        }
        else {
            n = this.animatedProgress;
        }
        // Maps progress to degrees: 25 of a maxProgress of 100 gives 90 degrees. A maxProgress of
        // 0 gives an infinite or NaN sweep.
        final float n2 = n / this.maxProgress * 360.0f;
        if (!this.indeterminate) {
            canvas.drawArc(this.bounds, this.currentAngle, n2, false, this.progressPaint);
        }
        else {
            // Indeterminate mode ignores progress and draws only the indeterminateSweep arc,
            // shifted by arcOffset.
            canvas.drawArc(this.bounds, this.currentAngle + this.arcOffset, this.indeterminateSweep, false, this.progressPaint);
        }
    }
    
    @Override
    public void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        final int n3 = this.getPaddingLeft() + this.getPaddingRight();
        final int n4 = this.getPaddingBottom() + this.getPaddingTop();
        int measuredWidth;
        // Uses the smaller content side so the view is square. A measured size of 300 × 200 with
        // 10 px padding all round gives diameter 180 and a final size of 200 × 200.
        if (this.getMeasuredWidth() - n3 < this.getMeasuredHeight() - n4) {
            measuredWidth = this.getMeasuredWidth() - n3;
        }
        else {
            measuredWidth = this.getMeasuredHeight() - n4;
        }
        this.diameter = measuredWidth;
        this.setMeasuredDimension(measuredWidth + n3, measuredWidth + n4);
    }
    
    @Override
    public void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        int diameter;
        // Here diameter is the smaller of the new width and height with padding included.
        // updateBounds then subtracts the padding itself.
        if (n >= n2) {
            diameter = n2;
        }
        else {
            diameter = n;
        }
        this.diameter = diameter;
        this.updateBounds();
    }
    
    public void setColor(final int color) {
        // The paints hold the colour, so they must be refreshed before redrawing.
        this.color = color;
        this.updatePaints();
        this.invalidate();
    }
    
    public void setIndeterminate(final boolean indeterminate) {
        // Only a real change of mode restarts the animation. The end listener of the set checks
        // indeterminate, so after a switch to false the old set no longer restarts itself.
        if (this.indeterminate != indeterminate) {
            this.indeterminate = indeterminate;
            if (indeterminate) {
                this.startAnimation();
            }
            this.startAnimation();
        }
    }
    
    public void setMaxProgress(final float maxProgress) {
        // Takes effect on the next draw, without animation.
        this.maxProgress = maxProgress;
        this.invalidate();
    }
    
    public void setProgress(final float n) {
        this.progress = n;
        // In indeterminate mode only progress is stored, and it is not drawn until the view
        // becomes determinate.
        if (!this.indeterminate) {
            // Restarting from the current animatedProgress keeps the arc continuous. If a run
            // toward 80 has reached 60 when 50 arrives, the new run animates from 60 down to 50.
            if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
                this.progressAnimator.cancel();
            }
            (this.progressAnimator = ValueAnimator.ofFloat(new float[] { this.animatedProgress, n })).setDuration(this.progressDuration);
            this.progressAnimator.setInterpolator(new LinearInterpolator());
            this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    CircularProgressBar.this.animatedProgress = (Float) valueAnimator.getAnimatedValue();
                    CircularProgressBar.this.invalidate();
                }
            });
            this.progressAnimator.start();
        }
        this.invalidate();
    }
    
    public void setThickness(final int thickness) {
        // The bounds depend on thickness, so they are recomputed along with the paints.
        this.thickness = thickness;
        this.updatePaints();
        this.updateBounds();
        this.invalidate();
    }
}
