package o5;

/**
 * Continuation tied to an l_2 owner, with fields e, f and g left for the owner to fill.
 * invokeSuspend stores the result in h, sets bit 31 of j, and calls the owner's a with itself.
 */
public final class k_2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public l_2 e;
    public n5.f_2 f;
    public Object g;
    public Object h;
    public int j;
    public final l_2 i;

    public k_2(l_2 owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        i = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.h = result;
        j |= 0x80000000;
        return i.a(this);
    }
}
