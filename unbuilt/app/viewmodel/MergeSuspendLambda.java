package app.viewmodel;

import app.data.AttachmentsState;
import app.mapping.ItemMapper;

import ec.l_2;

import g7.z_2;

import java.util.List;

import m7.i_2;

import v7.p_2;

public final class MergeSuspendLambda extends i_2 implements p_2 {

    public List items;

    public String name;

    public final SearchViewModel outer;

    public MergeSuspendLambda(SearchViewModel outer, k7.c_2 completion) {
        // Four parameters: three combined values and the continuation.
        super(4, completion);
        this.outer = outer;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4) {
        AttachmentsState attachments = (AttachmentsState) p1;
        List list = (List) p2;
        String name = (String) p3;
        k7.c_2 continuation = (k7.c_2) p4;
        // A fresh instance per call keeps items and name separate between calls.
        MergeSuspendLambda mergeSuspendLambda = new MergeSuspendLambda(this.outer, continuation);
        mergeSuspendLambda.items = list;
        mergeSuspendLambda.name = name;
        return mergeSuspendLambda.invokeSuspend(z_2.a);
    }

    @Override
    public Object invokeSuspend(Object result) {
        List list = this.items;
        String name = this.name;
        l7.a_2 suspended = l7.a_2.COROUTINE_SUSPENDED;
        l_2.K(result);
        // Returns directly without suspending, mapping items through the outer repository and
        // pairing them with the name.
        return new SearchUiState(ItemMapper.map(list, this.outer.repository), name);
    }
}
