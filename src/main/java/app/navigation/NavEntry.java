package app.navigation;

/**
 * Holds a route name, display label and icon, each set once.
 */
public final class NavEntry {

    public final b2.g_2 icon;
    public final String label;
    public final String name;

    public NavEntry(String name, String label, b2.g_2 icon) {
        super();
        this.name = name;
        this.label = label;
        this.icon = icon;
    }
}
