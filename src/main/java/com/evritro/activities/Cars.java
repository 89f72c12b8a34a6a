package com.evritro.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.navigation.ui.AdapterException;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.Fragment3DModelView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.evritro.widgets.OpenGLView;

/**
 * A subclass activity to display the 3 dimensional car models.
 */

public class Cars extends ToolbarActivityWrapper implements Fragment3DModelView.ModelNavigationListener {

    /**
     * Called when the model view is closed.
     * <br/><br/>
     * From interface <em>ModelNavigationListener</em>.
     */
    @Override
    public void onViewClosed() {

        // Refreshes the subtitle so it names the model shown after the view closes.
        updateSubtitle();
    }

    /**
     * Update the subtitle with the name of the target in the OpenGL target index variable.
     */
    public final void updateSubtitle() {

        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Read inside the runnable, so the name reflects the renderer target when the UI
                // thread runs it, not when the call was made.
                ListItem target = NativeInterface.getRendererTarget();

                // With no toolbar in the layout the subtitle is skipped.
                if (toolbar != null) {
                    toolbar.setSubtitle(target.description.name);
                }

            }
        });
    }

    /**
     * Set up the model browser layout and the home indicator.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //Call first this function from base activity !!!
        try {
            initActivity(savedInstanceState);
        }
        catch (AdapterException e) {
            // When base set up fails, the layout, the model type and the home indicator are all
            // skipped.
            return;
        }

        setContentView(R.layout.opengl_model_browser);

        Fragment3DModelView modelView = (Fragment3DModelView) getSupportFragmentManager().findFragmentById(R.id.opengl_fragment);

        if (modelView != null) {
            // The fragment and its renderer are given the same model type value; keep the two in
            // step when changing it.
            modelView.modelIndex = 20;
            OpenGLView openGLView = modelView.surfaceView;

            // The view can be null when the fragment has not created it yet; then only the
            // fragment field is set.
            if (openGLView != null) {
                openGLView.renderer.setMode(20, false);
            }
        }

        //Create back button.
        // We need the drawable here in order to explicitly set it.
        Drawable d = ContextCompat.getDrawable(this, R.drawable.ic_check);

        // If the drawable cannot be loaded, the home indicator is left unchanged.
        if (d != null) {

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(d);
            }
        }
    }

    /**
     * Handle the menu item click event.
     *
     * @param item The <code>MenuItem</code> from the menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // If the item ID is ID_HOME close the activity, go back to parent
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no item reaches the base handling.
        return true;
    }

    /**
     * Called when the next model is requested.
     * <br/><br/>
     * From interface <em>ModelNavigationListener</em>.
     */
    @Override
    public void onNextClicked() {

        //Select next model.
        NativeInterface.nextModel();

        //Set new car model into the renderer.
        NativeInterface.setCar(NativeInterface.itemIndex());

        // Runs after nextModel and setCar, so itemIndex and the subtitle both see the new model;
        // swapping the steps would set or name the old one.
        updateSubtitle();
    }

    /**
     * Called when the previous model is requested.
     * <br/><br/>
     * From interface <em>ModelNavigationListener</em>.
     */
    @Override
    public void onPreviousClicked() {

        //Select previous model.
        NativeInterface.prevModel();

        //Set new car model into the renderer.
        NativeInterface.setCar(NativeInterface.itemIndex());

        // Same order as onNextClicked: select, set the car, then update the subtitle.
        updateSubtitle();
    }

}
