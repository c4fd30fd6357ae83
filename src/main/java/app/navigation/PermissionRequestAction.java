package app.navigation;

import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.Unit;

public final class PermissionRequestAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ActivityResultLauncher<String> launcher;

    public PermissionRequestAction(ActivityResultLauncher<String> launcher, int kind) {
        super();
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older
                // releases nothing is launched and the callback just returns Unit.
                if (Build.VERSION.SDK_INT >= 33) {
                    this.launcher.launch("android.permission.POST_NOTIFICATIONS");
                }
                return Unit.INSTANCE;
            default:
                this.launcher.launch("*/*");
                return Unit.INSTANCE;
        }
    }
}
