package app.navigation;

import b2.j0_2;

import java.util.ArrayList;

import v1.k0_2;

public final class InfoItem extends NavItem {

    public static final InfoItem INSTANCE;

    static {
        // Builds the icon vector once and caches it
        b2.g_2 icon = t0.b_2.a_3;
        // Once t0.b_2.a_3 holds an icon, this block is skipped and that icon is reused.
        if (icon == null) {
            b2.f_2 builder = new b2.f_2("Filled.Info", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = j0_2.a;
            k0_2 fill = new k0_2(v1.q_2.b);
            b2.h_2 pathBuilder = new b2.h_2(0, (byte) 0);
            ArrayList nodes = pathBuilder.b;
            // All coordinates lie in the 24-unit space given to the builder above.
            pathBuilder.o(12.0F, 2.0F);
            pathBuilder.i(6.48F, 2.0F, 2.0F, 6.48F, 2.0F, 12.0F);
            pathBuilder.p(4.48F, 10.0F, 10.0F, 10.0F);
            pathBuilder.p(10.0F, -4.48F, 10.0F, -10.0F);
            // This node goes straight into the list the builder fills, so it sits between the
            // commands before and after it.
            nodes.add(new b2.r_2(17.52F, 2.0F, 12.0F, 2.0F));
            pathBuilder.h();
            pathBuilder.o(13.0F, 17.0F);
            pathBuilder.l(-2.0F);
            pathBuilder.s(-6.0F);
            pathBuilder.l(2.0F);
            pathBuilder.s(6.0F);
            pathBuilder.h();
            pathBuilder.o(13.0F, 9.0F);
            pathBuilder.l(-2.0F);
            pathBuilder.m(11.0F, 7.0F);
            pathBuilder.l(2.0F);
            pathBuilder.s(2.0F);
            pathBuilder.h();
            b2.f_2.a(builder, nodes, fill);
            icon = builder.b();
            t0.b_2.a_3 = icon;
        }
        INSTANCE = new InfoItem("info", "Info", icon);
    }

    public InfoItem(String name, String label, b2.g_2 icon) {
        super(name, label, icon);
    }
}
