package helpers;

/**
 * The flag of an item's stored settings that an update changes.
 */
public enum SettingAction {
    LOCK, FAVORITE
}
