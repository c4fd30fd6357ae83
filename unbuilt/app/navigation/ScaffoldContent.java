/*
 * ScaffoldContent is a two-argument lambda taking a composer and an int of change flags. When
 * composition proceeds, it passes w3.a a top bar, a bottom bar and screen content. Each part is
 * wrapped by i1.l_2.c under its own fixed integer key. Each is also given the fields it uses: the
 * nav item, coroutine scope, state, view model, lazy state, launcher or navigator.
 */
package app.navigation;

import app.core.d2_2;

import app.compose.runner.j1_2;
import app.compose.runner.w_2;

import bottombar.BottomBarContent;

import kotlin.Unit;

import screen.ScreenContent;

import topbar.TopBarContent;

import v0.w3;
import v0.y0_2;

import kotlinx.coroutines.CoroutineScope;

public final class ScaffoldContent implements kotlin.jvm.functions.Function2 {
    public final y4.a0_2 $navigator;
    public final NavItem $item;
    public final c.o_2 $launcher;
    public final CoroutineScope $scope;
    public final y0_2 $state;
    public final ShareViewModel $viewModel;
    public final j1_2 lazyState;

    public ScaffoldContent(NavItem navItem, CoroutineScope coroutineScope, y0_2 y0_2Var, ShareViewModel viewModel, j1_2 lazyState, c.o_2 launcher, y4.a0_2 navigator) {
        this.$item = navItem;
        this.$scope = coroutineScope;
        this.$state = y0_2Var;
        this.$viewModel = viewModel;
        this.lazyState = lazyState;
        this.$launcher = launcher;
        this.$navigator = navigator;
    }

    @Override
    public final Object invoke(Object o, Object u2) {
        w_2 composer = (w_2) o;
        int changed = (Integer) u2;
        // The low two bits of changed decide the second argument to S. For example, changed = 2
        // gives false and changed = 0 gives true, while changed & 1 is passed alongside. When S
        // returns false, only composer.V runs.
        if (composer.S(changed & 1, (changed & 3) != 2)) {
            w3.a(d2_2.c,
                    i1.l_2.c(-263659638, new TopBarContent(this.$item, this.$scope, this.$state, this.$viewModel, this.lazyState), composer),
                    i1.l_2.c(-9270231, new BottomBarContent(this.$launcher, this.$viewModel, this.lazyState, 3), composer),
                    null, null, 0, 0L, 0L, null,
                    i1.l_2.c(-1444954721, new ScreenContent(4, this.$navigator, this.$scope), composer),
                    composer, 805306806);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
