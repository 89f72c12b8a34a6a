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

import app.navigation.ui.LayoutAwareFragment;
import app.render.ModelRenderer;

import com.evritro.navigation.huawei.R;
import com.evritro.widgets.OpenGLView;

public class Fragment3DModelView extends LayoutAwareFragment implements ModelRenderer.ModelListener {

    public OpenGLView surfaceView = null;
    public ModelRenderer renderer = null;
    public int modelIndex = 21;
    public ModelNavigationListener listener = null;

    @Override
    public void q0(Context context) {
        super.q0(context);
        try {
            // If the host does not implement ModelNavigationListener, listener stays null and the
            // previous and next buttons do nothing.
            listener = (ModelNavigationListener) this.F();
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_3d_model_view, container, false);
    }

    @Override
    public void z0() {
        K = true;
        if (surfaceView != null) {
            surfaceView = null;
        }
    }

    @Override
    public void J0() {
        K = true;
        if (surfaceView != null) {
            surfaceView.onPause();
        }
    }

    @Override
    public void O0() {
        K = true;
        if (surfaceView != null) {
            surfaceView.onResume();
        }

        // The model is loaded again after the view resumes, using the current modelIndex.
        if (surfaceView != null) {
            surfaceView.renderer.loadModel(modelIndex, false);
        }
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        this.m1(true);
    }

    @Override
    public void S0(View view, Bundle savedInstanceState) {
        this.surfaceView = view.findViewById(R.id.surface);
        // One renderer is kept for the fragment's lifetime and reused when the view is recreated.
        if (renderer == null) {
            renderer = new ModelRenderer(surfaceView);
            renderer.modelListener = this;
        }

        // The renderer is attached before the model is requested from the view.
        this.surfaceView.setRenderer(renderer);
        this.surfaceView.renderer.loadModel(modelIndex, false);

        // Animate footer
        View footer = view.findViewById(R.id.footer);
        Animation slideBottomIn = AnimationUtils.loadAnimation(this.I(),
                R.anim.slide_bottom_in);
        // The footer slides in 100 ms after the view is set up.
        slideBottomIn.setStartOffset(100);
        footer.setAnimation(slideBottomIn);

        // Setup buttons
        ImageButton prev = view.findViewById(R.id.previous);
        // Both buttons are optional in the layout, so each is set up only if found.
        if (prev != null) {
            prev.getDrawable()
                    .setColorFilter(l.h.c.a.b(this.I(), R.color.primary), PorterDuff.Mode.SRC_ATOP);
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
                    .setColorFilter(l.h.c.a.b(this.I(), R.color.primary), PorterDuff.Mode.SRC_ATOP);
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

    public interface ModelNavigationListener {
        public void onViewClosed();
        public void onNextClicked();
        public void onPreviousClicked();
    }
}
