/*
 * NavItem is the abstract base for the navigation destinations such as ServerItem and
 * SettingsItem. It holds an immutable route name, label and icon.
 */
package app.navigation;

public abstract class NavItem {

    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final String label;
    public final String name;

    public NavItem(String name, String label, androidx.compose.ui.graphics.vector.ImageVector icon) {
        this.name = name;
        this.label = label;
        this.icon = icon;
    }
}
