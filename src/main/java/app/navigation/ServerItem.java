/*
 * ServerItem is the Server navigation destination. It is a single NavItem instance with route
 * "main", label "Server" and the filled PlayArrow icon, created at class load.
 */
package app.navigation;

public final class ServerItem extends NavItem {

    public static final ServerItem INSTANCE = new ServerItem("main", "Server", androidx.compose.material.icons.filled.PlayArrowKt.getPlayArrow(androidx.compose.material.icons.Icons.Filled.INSTANCE));

    public ServerItem(String name, String label, androidx.compose.ui.graphics.vector.ImageVector icon) {
        super(name, label, icon);
    }
}
