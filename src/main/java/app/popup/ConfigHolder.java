package app.popup;

/**
 * Holds the one permission popup that is shown, so a second tap can find and replace it.
 */
public final class ConfigHolder {
    public static ConfigHolder instance;
    public PermissionPopup popup;
}
