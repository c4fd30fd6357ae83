/*
 * Wraps a w_2 source as a single context element under one fixed Key, answering list requests from
 * that source.
 */
package app.config;

import app.compose.runner.w_2;

import b1.k0_2;

import java.util.List;

import v7.n_2;

public final class ContextElement implements k0_2, k7.f_2 {

    public final w_2 source;

    public static final j8.d_2 Key = new j8.d_2(11);

    public ContextElement(w_2 source) {
        this.source = source;
    }

    /**
     * The index is not consulted; every call returns whatever the source's I() yields.
     */
    @Override
    public List n(Integer index) {
        return this.source.I();
    }

    /**
     * plus, get and minusKey all defer to ec.d_2 helpers, passing this element.
     */
    @Override
    public k7.h_2 plus(k7.h_2 context) {
        return ec.d_2.A(this, context);
    }

    /**
     * As a single element, folding applies the operation exactly once, to the initial value and
     * this.
     */
    @Override
    public Object fold(Object initial, n_2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public k7.f_2 get(k7.g_2 key) {
        return ec.d_2.m(this, key);
    }

    @Override
    public k7.g_2 getKey() {
        return Key;
    }

    @Override
    public k7.h_2 minusKey(k7.g_2 key) {
        return ec.d_2.y(this, key);
    }

}
