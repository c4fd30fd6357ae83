package app.navigation;

import b2.j0_2;

import java.util.ArrayList;

import v1.k0_2;

public final class SettingsItem extends NavItem {

    public static final SettingsItem INSTANCE;

    static {
        // Builds the icon vector once and caches it
        b2.g_2 icon = t0.h_2.a_3;
        // When t0.h_2.a_3 is already set, none of the path below runs, so path edits have no
        // effect on an icon that is already stored.
        if (icon == null) {
            b2.f_2 builder = new b2.f_2("Filled.Settings", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = j0_2.a;
            k0_2 fill = new k0_2(v1.q_2.b);
            b2.h_2 pathBuilder = new b2.h_2(0, (byte) 0);
            ArrayList nodes = pathBuilder.b;
            // Coordinates lie in the 24-unit space given to the builder. The outline starts at
            // (19.14, 12.94).
            pathBuilder.o(19.14F, 12.94F);
            pathBuilder.j(0.04F, -0.3F, 0.06F, -0.61F, 0.06F, -0.94F);
            pathBuilder.j(0.0F, -0.32F, -0.02F, -0.64F, -0.07F, -0.94F);
            pathBuilder.n(2.03F, -1.58F);
            pathBuilder.j(0.18F, -0.14F, 0.23F, -0.41F, 0.12F, -0.61F);
            pathBuilder.n(-1.92F, -3.32F);
            pathBuilder.j(-0.12F, -0.22F, -0.37F, -0.29F, -0.59F, -0.22F);
            pathBuilder.n(-2.39F, 0.96F);
            pathBuilder.j(-0.5F, -0.38F, -1.03F, -0.7F, -1.62F, -0.94F);
            pathBuilder.m(14.4F, 2.81F);
            pathBuilder.j(-0.04F, -0.24F, -0.24F, -0.41F, -0.48F, -0.41F);
            pathBuilder.l(-3.84F);
            pathBuilder.j(-0.24F, 0.0F, -0.43F, 0.17F, -0.47F, 0.41F);
            pathBuilder.m(9.25F, 5.35F);
            pathBuilder.i(8.66F, 5.59F, 8.12F, 5.92F, 7.63F, 6.29F);
            pathBuilder.m(5.24F, 5.33F);
            pathBuilder.j(-0.22F, -0.08F, -0.47F, 0.0F, -0.59F, 0.22F);
            pathBuilder.m(2.74F, 8.87F);
            pathBuilder.i(2.62F, 9.08F, 2.66F, 9.34F, 2.86F, 9.48F);
            pathBuilder.n(2.03F, 1.58F);
            pathBuilder.i(4.84F, 11.36F, 4.8F, 11.69F, 4.8F, 12.0F);
            pathBuilder.p(0.02F, 0.64F, 0.07F, 0.94F);
            pathBuilder.n(-2.03F, 1.58F);
            pathBuilder.j(-0.18F, 0.14F, -0.23F, 0.41F, -0.12F, 0.61F);
            pathBuilder.n(1.92F, 3.32F);
            pathBuilder.j(0.12F, 0.22F, 0.37F, 0.29F, 0.59F, 0.22F);
            pathBuilder.n(2.39F, -0.96F);
            pathBuilder.j(0.5F, 0.38F, 1.03F, 0.7F, 1.62F, 0.94F);
            pathBuilder.n(0.36F, 2.54F);
            pathBuilder.j(0.05F, 0.24F, 0.24F, 0.41F, 0.48F, 0.41F);
            pathBuilder.l(3.84F);
            pathBuilder.j(0.24F, 0.0F, 0.44F, -0.17F, 0.47F, -0.41F);
            pathBuilder.n(0.36F, -2.54F);
            pathBuilder.j(0.59F, -0.24F, 1.13F, -0.56F, 1.62F, -0.94F);
            pathBuilder.n(2.39F, 0.96F);
            pathBuilder.j(0.22F, 0.08F, 0.47F, 0.0F, 0.59F, -0.22F);
            pathBuilder.n(1.92F, -3.32F);
            pathBuilder.j(0.12F, -0.22F, 0.07F, -0.47F, -0.12F, -0.61F);
            // The outline returns to its start point (19.14, 12.94) before the subpath is closed.
            pathBuilder.m(19.14F, 12.94F);
            pathBuilder.h();
            // The second subpath begins at (12, 15.6), and the node added below also carries (12,
            // 15.6) as its last pair.
            pathBuilder.o(12.0F, 15.6F);
            pathBuilder.j(-1.98F, 0.0F, -3.6F, -1.62F, -3.6F, -3.6F);
            pathBuilder.p(1.62F, -3.6F, 3.6F, -3.6F);
            pathBuilder.p(3.6F, 1.62F, 3.6F, 3.6F);
            // This node goes straight into the list the builder fills, between the last command
            // and the close.
            nodes.add(new b2.r_2(13.98F, 15.6F, 12.0F, 15.6F));
            pathBuilder.h();
            // Only the nodes collected by this point end up in the icon.
            b2.f_2.a(builder, nodes, fill);
            icon = builder.b();
            t0.h_2.a_3 = icon;
        }
        INSTANCE = new SettingsItem("settings", "Settings", icon);
    }

    public SettingsItem(String name, String label, b2.g_2 icon) {
        super(name, label, icon);
    }
}
