/*
 * Node that stores the layout coordinates it receives in an observable anchorState and, when
 * built, installs a pointer handler made from itself.
 */
package app.ui.menu;

import app.compose.runner.x1_2;

import i2.l0_2;

import o2.b1_2;
import o2.n_2;

import s0.m0_2;

public final class AnchorNode extends o2.j implements o2.h_2, n_2 {

    public m0_2 content;

    public final x1_2 anchorState;

    public AnchorNode(m0_2 content) {
        this.content = content;
        a1.j policy = a1.j.h;
        // Starts null, so readers can tell the node has not been placed yet.
        anchorState = new x1_2(null, policy);
        d0.e_2 pointerHandler = new d0.e_2(2, this);
        I0(new l0_2(null, null, pointerHandler));
    }

    @Override
    public void Q(b1_2 coordinates) {
        // ContextMenuProvider reads this value when computing the menu position.
        this.anchorState.setValue(coordinates);
    }
}
