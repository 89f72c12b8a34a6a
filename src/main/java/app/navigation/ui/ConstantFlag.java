package app.navigation.ui;

import app.install.MenuItemModel;

/**
 * Always available, never enabled and never hidden. The constructor argument is only stored.
 */
public class ConstantFlag implements MenuItemModel {
    public boolean enabled = false;

    public ConstantFlag(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}
