package o5;

/**
 * Continuation tied to an l_2 owner. invokeSuspend stores the result in e, sets bit 31 of g, and
 * calls the owner's b with null and this object.
 */
public final class j extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object e;
    public int g;
    public final l_2 f;

    public j(l_2 owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        f = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        g |= 0x80000000;
        return f.b(null, this);
    }
}
