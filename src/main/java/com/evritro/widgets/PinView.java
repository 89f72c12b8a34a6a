package com.evritro.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.PinController;
import com.evritro.navigation.huawei.R;

/**
 * The pin over the map that marks the selected target. setTarget hands the target to
 * PinController and asks the native engine where it lies on the screen (PinReflect); the engine's
 * answer (message 0 to handler) moves the pin to PinController.targetX and targetY.
 */
public class PinView extends FrameLayout {
    /**
     * Handler of the pin created last. PinController.InvokeReflect sends it message 0 when the
     * native engine has placed the target on the screen.
     */
    public static Handler handler;

    public TargetItem target;
    public final ImageView pinIcon;
    /** A short drop onto the new position, started by the map before moveTo. */
    public final Animation pinAnimation;

    private Rect surfaceArea = new Rect();
    private OnPinClickListener onPinClickListener;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinIcon = new ImageView(context);
        pinIcon.setImageResource(R.drawable.map_pin);
        addView(pinIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pinAnimation = new TranslateAnimation(0, 0, -40, 0);
        pinAnimation.setDuration(200);
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 0 && target != null) {
                moveTo(new Point(PinController.targetX, PinController.targetY));
            }
            return true;
        });
    }

    /** Shows the pin for target; animate drops it in. */
    public void setTarget(TargetItem target, boolean animate) {
        this.target = target;
        PinController.setTarget(target);
        if (animate) {
            pinIcon.startAnimation(pinAnimation);
        }
        PinController.PinReflect();
    }

    public TargetItem getPinTarget() {
        return target;
    }

    /** Puts the tip of the pin on point (in this view's coordinates) and shows it. */
    public void moveTo(Point point) {
        pinIcon.setX(point.x - pinIcon.getWidth() / 2f);
        pinIcon.setY(point.y - pinIcon.getHeight());
        setVisibility(View.VISIBLE);
    }

    /** The map surface in window coordinates, which the pin lies over. */
    public void setSurfaceArea(Rect area) {
        surfaceArea = area;
    }

    public void setOnPinClickListener(OnPinClickListener listener) {
        onPinClickListener = listener;
    }

    /** Told about the pin; the map fragment is one. */
    public interface OnPinClickListener {
    }
}
