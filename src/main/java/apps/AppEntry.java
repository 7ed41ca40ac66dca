package apps;

/**
 * One launchable app in the picker: its package, the cached icon file and its label.
 */
public class AppEntry {
    public String packageName;
    public String iconPath;
    public String label;
}
