package app.install;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Exposes the app bar and toolbar; the title comes from text or a resource id.
 */
public interface CameraPresenter {
    AppBarLayout getAppBarLayout();

    Toolbar getToolbar();

    void setTitle(String str);

    void setTitleResource(int i);
}
