package o5;

public final class j extends m7.ContinuationImpl {
    public Object e;
    public int g;
    public final l_2 f;

    public j(l_2 owner, m7.ContinuationImpl continuation) {
        super(continuation);
        f = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        // Setting the top bit marks this call into b as a resume rather than a fresh call.
        g |= 0x80000000;
        return f.b(null, this);
    }
}
