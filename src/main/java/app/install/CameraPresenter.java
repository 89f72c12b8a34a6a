package app.install;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Exposes the app bar and toolbar; the subtitle comes from text or a resource id.
 */
public interface CameraPresenter {
    AppBarLayout getAppBarView();

    Toolbar getToolbarView();

    void setSubtitle(String str);

    void setSubtitle(int i);
}
