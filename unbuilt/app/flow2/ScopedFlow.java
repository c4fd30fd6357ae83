package app.flow2;

import k4.f_2;

import app.flow2.b_2;

import v7.n_2;

public final class ScopedFlow implements f_2 {

    public final f_2 delegate;

    public ScopedFlow(f_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object a(n_2 collector, k7.c_2 completion) {
        // Each collection wraps the collector anew; the delegate sees only the wrapper.
        b_2 wrapped = new b_2(collector, null, 0);
        return this.delegate.a(wrapped, completion);
    }

    @Override
    public ab.f_2 b() {
        return this.delegate.b();
    }
}
