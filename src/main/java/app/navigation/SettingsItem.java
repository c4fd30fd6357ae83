/*
 * SettingsItem is the Settings navigation destination. It is a single NavItem instance with route
 * "settings", label "Settings" and the filled Settings icon, created in the static initializer
 * when the class first loads.
 */
package app.navigation;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.SettingsKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class SettingsItem extends NavItem {

    public static final SettingsItem INSTANCE;

    static {
        // material's Filled.Settings icon
        ImageVector icon = SettingsKt.getSettings(Icons.Filled.INSTANCE);
        INSTANCE = new SettingsItem("settings", "Settings", icon);
    }

    public SettingsItem(String name, String label, ImageVector icon) {
        super(name, label, icon);
    }
}
