/*
 * Positions a context menu from an AnchorNode: the anchor's recorded coordinates and a fixed
 * offset go through the given density, and the call fails if the anchor has not been placed.
 */
package app.ui.menu;

import cb.a0_2;

import compose.support.w_2;

import app.ui.menu.h_2;

public final class ContextMenuProvider implements o0.e_2 {

    public final AnchorNode anchorNode;

    public final long offset;

    public ContextMenuProvider(AnchorNode anchorNode, long offset) {
        this.anchorNode = anchorNode;
        this.offset = offset;
    }

    @Override
    public k0.c_2 J() {
        return h_2.b(this.anchorNode);
    }

    @Override
    public long K(w_2 density) {
        w_2 it = (w_2) this.anchorNode.anchorState.getValue();
        // Null means AnchorNode.Q has not run yet; d reports the message and a0_2 is thrown.
        if (it == null) {
            z.b_2.d("Tried to open context menu before the anchor was placed.");
            throw new a0_2(0);
        }
        return density.C(it, this.offset);
    }

    @Override
    public u1.c_2 z(w_2 density) {
        // Calls K, so it fails the same way before the anchor is placed.
        return t0.d_2.f(K(density), 0L);
    }
}
