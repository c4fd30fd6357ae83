package app.navigation;

public final class LogsItem extends NavItem {
    /**
     * The icon is material's List icon, taken when the class is first loaded.
     */
    public static final LogsItem INSTANCE = new LogsItem("logs", "Logs", androidx.compose.material.icons.automirrored.filled.ListKt.getList(androidx.compose.material.icons.Icons.AutoMirrored.Filled.INSTANCE));

    public LogsItem(String name, String label, androidx.compose.ui.graphics.vector.ImageVector icon) {
        super(name, label, icon);
    }
}
