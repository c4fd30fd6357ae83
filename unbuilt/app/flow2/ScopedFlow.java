package app.flow2;

import k4.f_2;

import app.flow2.b_2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class ScopedFlow implements f_2 {

    public final f_2 delegate;

    public ScopedFlow(f_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object a(Function2 transform, Continuation completion) {
        // Each update wraps the transform anew; the delegate sees only the wrapper.
        b_2 wrapped = new b_2(transform, null, 0);
        return this.delegate.a(wrapped, completion);
    }

    @Override
    public ab.f_2 b() {
        return this.delegate.b();
    }
}
