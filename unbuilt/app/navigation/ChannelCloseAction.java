/*
 * ChannelCloseAction is a callback whose behaviour depends on which constructor built it. Kind 0
 * hands a ChannelJob built with mode 0 to c0_2.z with the scope, every time it runs. Kind 1 checks
 * drawerState.a with DrawerValue.Closed and hands over a ChannelJob built with mode 2 only when
 * that returns true.
 */
package app.navigation;

import androidx.compose.material3.DrawerValue;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import v0.y0_2;

import xa.c0_2;

public final class ChannelCloseAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final y0_2 drawerState;
    public final CoroutineScope scope;

    /**
     * Argument order picks the behaviour: (drawerState, scope) gives kind 1, and (scope, drawerState)
     * gives kind 0.
     */
    public ChannelCloseAction(y0_2 drawerState, CoroutineScope scope) {
        this.kind = 1;
        this.drawerState = drawerState;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    ChannelJob job = new ChannelJob(this.drawerState, null, 0);
                    // The job gets the same drawerState as the guarded branch, but no check is
                    // made first.
                    c0_2.z(scope, null, job, 3);
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Only close when the state change to Closed is allowed
                    if ((Boolean) drawerState.a.invoke(DrawerValue.Closed)) {
                        ChannelJob job = new ChannelJob(drawerState, null, 2);
                        c0_2.z(scope, null, job, 3);
                    }
                    // Kind 1 returns Boolean.TRUE whether or not the job was handed over, while
                    // kind 0 returns Unit.
                    return Boolean.TRUE;
                }
        }
    }

    public ChannelCloseAction(CoroutineScope scope, y0_2 drawerState) {
        this.kind = 0;
        this.scope = scope;
        this.drawerState = drawerState;
    }
}
