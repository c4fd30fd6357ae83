package app.navigation;

public final class ServerItem extends NavItem {

    /**
     * The route name "main" and the label "Server" are independent of each other.
     */
    public static final ServerItem INSTANCE = new ServerItem("main", "Server", t0.g_2.g());

    public ServerItem(String name, String label, b2.g_2 icon) {
        super(name, label, icon);
    }
}
