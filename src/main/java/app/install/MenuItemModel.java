package app.install;

/**
 * Three separate boolean states: active, available and enabled.
 */
public interface MenuItemModel {
    boolean isActive();

    boolean isAvailable();

    boolean isEnabled();
}
