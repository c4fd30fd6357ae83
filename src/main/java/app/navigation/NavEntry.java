/*
 * NavEntry holds an immutable name, label and icon. It has the same three fields as NavItem but is
 * a standalone final class.
 */
package app.navigation;

public final class NavEntry {

    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final String label;
    public final String name;

    public NavEntry(String name, String label, androidx.compose.ui.graphics.vector.ImageVector icon) {
        super();
        this.name = name;
        this.label = label;
        this.icon = icon;
    }
}
