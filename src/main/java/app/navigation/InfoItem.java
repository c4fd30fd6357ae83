/*
 * InfoItem is the Info navigation destination. It is a single NavItem instance with route "info",
 * label "Info" and the filled Info icon, built in the static initializer when the class first
 * loads.
 */
package app.navigation;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.InfoKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class InfoItem extends NavItem {

    public static final InfoItem INSTANCE;

    static {
        // material's Filled.Info icon
        ImageVector icon = InfoKt.getInfo(Icons.Filled.INSTANCE);
        INSTANCE = new InfoItem("info", "Info", icon);
    }

    public InfoItem(String name, String label, ImageVector icon) {
        super(name, label, icon);
    }
}
