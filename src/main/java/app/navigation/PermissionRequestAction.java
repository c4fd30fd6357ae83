package app.navigation;

import android.os.Build;

import g7.Unit;

public final class PermissionRequestAction implements v7.Function0 {
    public final int kind;
    public final c.o_2 launcher;

    public PermissionRequestAction(c.o_2 launcher, int i) {
        super();
        this.kind = i;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions
                // nothing is requested.
                if (Build.VERSION.SDK_INT >= 33) {
                    this.launcher.K("android.permission.POST_NOTIFICATIONS");
                }
                return Unit.INSTANCE;
            default:
                this.launcher.K("*/*");
                return Unit.INSTANCE;
        }
    }
}
