package app.navigation.ui;

import app.install.MenuItemModel;

/**
 * The drawer separator: never enabled and never a header. The constructor argument is only
 * stored; the drawer hides a separator whose enabled is false.
 */
public class ConstantFlag implements MenuItemModel {
    public boolean enabled = false;

    public ConstantFlag(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isSeparator() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isHeader() {
        return false;
    }
}
