/*
 * Popup placement node: on attach it marks layoutHolder Attached and links itself there, and on
 * detach marks it Detached and clears the link. Position queries pass a density to the calculator
 * and keep the last non-null bounds, returning those whenever no fresh value is available. K
 * returns d() of the bounds from z, and J returns the value held by cachedProvider, which is
 * created once in the constructor.
 */
package app.ui.menu;

import app.compose.runner.o0_2;
import app.compose.runner.z_2;

import app.server.ui.v_2;

import h9.r_2;

import k4.p_2;

import compose.support.w_2;

import app.ui.menu.k_2;

import s0.n0_2;

import xa.t1_2;

public final class PopupNode extends o2.j implements o2.h_2, o0.e_2 {

    public t1_2 coroutineScope;

    public r_2 layoutHolder;

    public p_2 measurer;

    public n0_2 config;

    public v_2 calculator;

    public final o0_2 cachedProvider;

    public u1.c_2 cachedPosition;

    public PopupNode(r_2 layoutHolder, p_2 measurer, n0_2 config, v_2 calculator) {
        this.layoutHolder = layoutHolder;
        this.measurer = measurer;
        this.config = config;
        this.calculator = calculator;
        cachedProvider = z_2.r(new m4.a_2(1, this));
        // Starts from u1.c_2.e until the calculator yields bounds.
        cachedPosition = u1.c_2.e;
    }

    @Override
    public void A0() {
        r_2 holder = this.layoutHolder;
        holder.g = k_2.Attached;
        // Gives the holder a way back to this node while attached.
        holder.f = this;
    }

    @Override
    public void B0() {
        r_2 holder = this.layoutHolder;
        holder.g = k_2.Detached;
        // Clearing f stops the holder from reaching a detached node.
        holder.f = null;
    }

    @Override
    public k0.c_2 J() {
        return (k0.c_2) this.cachedProvider.getValue();
    }

    @Override
    public long K(w_2 density) {
        return z(density).d();
    }

    @Override
    public u1.c_2 z(w_2 density) {
        // Falls back to the last known bounds while detached or when none are computed.
        if (!r_3) return this.cachedPosition;
        u1.c_2 fresh = (u1.c_2) this.calculator.invoke(density);
        // A null result keeps the previous bounds rather than replacing them.
        if (fresh == null) return this.cachedPosition;
        // Stored so later calls that get null still return these bounds.
        this.cachedPosition = fresh;
        return fresh;
    }
}
