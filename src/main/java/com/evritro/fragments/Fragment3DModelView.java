/*
 * Fragment that shows a 3D model on an OpenGL surface, with previous and next buttons that defer
 * to the host activity. The instance is retained across configuration changes, so the renderer
 * built on the first onViewCreated is reused and attached to each new surface view. Lifecycle
 * pause and resume are forwarded to the surface, and the model selected by modelIndex is applied
 * again on every resume. Navigation only works when the activity implements
 * ModelNavigationListener.
 */
package com.evritro.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import app.navigation.ui.LayoutAwareFragment;
import app.render.ModelRenderer;

import com.evritro.navigation.huawei.R;
import com.evritro.widgets.OpenGLView;

public class Fragment3DModelView extends LayoutAwareFragment implements ModelRenderer.ModelListener {

    public OpenGLView surfaceView = null;
    public ModelRenderer renderer = null;
    /**
     * Model selected by this view; it is passed to setMode in both onViewCreated and onResume.
     */
    public int modelIndex = 21;
    public ModelNavigationListener listener = null;
    public ModeCallback modeCallback = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement the interface leaves listener null, and the
            // buttons then do nothing.
            listener = (ModelNavigationListener) this.getActivity();
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_3d_model_view, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (surfaceView != null) {
            // Drops the reference to the view, which a retained instance would otherwise keep past
            // its view's lifetime.
            surfaceView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (surfaceView != null) {
            surfaceView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (surfaceView != null) {
            surfaceView.onResume();
        }

        // The mode is applied again after resuming the surface so the renderer shows modelIndex
        // even if it changed while the fragment was paused.
        if (surfaceView != null) {
            surfaceView.renderer.setMode(modelIndex, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields, including renderer, across configuration changes; this is why
        // onViewCreated creates a renderer only when none exists.
        this.setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The surface must be found first, because a new renderer is built around it.
        this.surfaceView = view.findViewById(R.id.surface);
        if (renderer == null) {
            renderer = new ModelRenderer(surfaceView);
            renderer.modelListener = this;
        }

        this.surfaceView.setRenderer(renderer);
        this.surfaceView.renderer.setMode(modelIndex, false);

        // Animate footer
        View footer = view.findViewById(R.id.footer);
        Animation slideBottomIn = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.slide_bottom_in);
        // Delays the footer slide-in by 100 ms.
        slideBottomIn.setStartOffset(100);
        footer.setAnimation(slideBottomIn);

        // Setup buttons
        ImageButton prev = view.findViewById(R.id.previous);
        if (prev != null) {
            // SRC_ATOP tints the icon with the primary colour while keeping its transparent areas.
            prev.getDrawable()
                    .setColorFilter(ContextCompat.getColor(this.getContext(), R.color.primary), PorterDuff.Mode.SRC_ATOP);
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPreviousClicked();
                    }
                }
            });
        }
        ImageButton next = view.findViewById(R.id.next);
        if (next != null) {
            next.getDrawable()
                    .setColorFilter(ContextCompat.getColor(this.getContext(), R.color.primary), PorterDuff.Mode.SRC_ATOP);
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onNextClicked();
                    }
                }
            });
        }
    }

    /**
     * Told when the renderer has set up a new model type.
     */
    public interface ModeCallback {
        /**
         * Notified once the renderer has applied a new model type.
         */
        void onModeChanged();
    }

    public interface ModelNavigationListener {
        public void onViewClosed();
        public void onNextClicked();
        public void onPreviousClicked();
    }
}
