package app.navigation;

/**
 * Base for navigation targets; name, label and icon are fixed at construction.
 */
public abstract class NavItem {

    public final b2.g_2 icon;
    public final String label;
    public final String name;

    public NavItem(String name, String label, b2.g_2 icon) {
        this.name = name;
        this.label = label;
        this.icon = icon;
    }
}
