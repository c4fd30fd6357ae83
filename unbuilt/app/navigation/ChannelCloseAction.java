package app.navigation;

import g7.Unit;

import v0.y0_2;
import v0.z0_2;

import xa.CoroutineScope;
import xa.c0_2;

public final class ChannelCloseAction implements v7.Function0 {
    public final int kind;
    public final y0_2 channel;
    public final CoroutineScope scope;

    /**
     * Argument order picks the behaviour: (channel, scope) gives kind 1, and (scope, channel)
     * gives kind 0.
     */
    public ChannelCloseAction(y0_2 channel, CoroutineScope scope) {
        this.kind = 1;
        this.channel = channel;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        // Kind 0 always launches a job. The default branch returns TRUE even when the closing job
        // is not launched.
        switch (kind) {
            case 0:
                {
                    ChannelJob job = new ChannelJob(this.channel, null, 0);
                    c0_2.z(scope, null, job, 3);
                    return Unit.INSTANCE;
                }
            default:
                {
                    y0_2 channel = this.channel;
                    // Only close when the state change to Closed is allowed
                    if ((Boolean) channel.a.invoke(z0_2.Closed)) {
                        ChannelJob job = new ChannelJob(channel, null, 2);
                        c0_2.z(scope, null, job, 3);
                    }
                    return Boolean.TRUE;
                }
        }
    }

    /**
     * Kind 0 launches ChannelJob with mode 0 and needs no state check.
     */
    public ChannelCloseAction(CoroutineScope scope, y0_2 channel) {
        this.kind = 0;
        this.scope = scope;
        this.channel = channel;
    }
}
