package com.evritro.widgets.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A menu button that opens the buttons laid out above it. A child button that is GONE takes no
 * part in the menu; the others are shown while the menu is open and INVISIBLE while it is closed.
 */
public class FloatingActionMenu extends LinearLayout {

    /**
     * Told each time the menu opens (true) or closes (false).
     */
    public interface OnMenuToggleListener {
        void onMenuToggle(boolean opened);
    }

    private final FloatingActionButton menuButton;
    private boolean opened;
    private OnMenuToggleListener toggleListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(v -> toggle(isAnimated()));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(menuButton);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton && child.getVisibility() != GONE) {
                child.setVisibility(INVISIBLE);
            }
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Whether opening and closing are animated; this menu has no animations.
     */
    public boolean isAnimated() {
        return false;
    }

    public void open(boolean animate) {
        setOpened(true);
    }

    public void close(boolean animate) {
        setOpened(false);
    }

    public void toggle(boolean animate) {
        setOpened(!opened);
    }

    private void setOpened(boolean open) {
        if (opened == open) {
            return;
        }
        opened = open;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton && child.getVisibility() != GONE) {
                child.setVisibility(open ? VISIBLE : INVISIBLE);
            }
        }
        if (toggleListener != null) {
            toggleListener.onMenuToggle(open);
        }
    }

    public boolean isMenuButtonHidden() {
        return menuButton.getVisibility() != VISIBLE;
    }

    public void showMenuButton(boolean animate) {
        menuButton.setVisibility(VISIBLE);
    }

    /**
     * Closes the menu and hides its button, so nothing of the menu is left on screen.
     */
    public void hideMenuButton(boolean animate) {
        close(animate);
        menuButton.setVisibility(GONE);
    }

    /**
     * Replaces the menu button's own toggling.
     */
    public void setOnMenuButtonClickListener(OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    public void setOnMenuToggleListener(OnMenuToggleListener listener) {
        toggleListener = listener;
    }
}
