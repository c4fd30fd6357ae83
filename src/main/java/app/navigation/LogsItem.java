package app.navigation;

public final class LogsItem extends NavItem {
    /**
     * The icon comes from t0.c_2.f() when the class is first loaded.
     */
    public static final LogsItem INSTANCE = new LogsItem("logs", "Logs", t0.c_2.f());

    public LogsItem(String name, String label, b2.g_2 icon) {
        super(name, label, icon);
    }
}
