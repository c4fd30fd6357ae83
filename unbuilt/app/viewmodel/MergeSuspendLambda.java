/*
 * Merges three latest inputs, an attachments state, an item list and a name, into a SearchUiState.
 * invoke builds a fresh lambda per call carrying the list and name, then runs invokeSuspend
 * straight away. invokeSuspend maps the list through ItemMapper using the outer view model's
 * repository and pairs it with the name.
 */
package app.viewmodel;

import app.data.AttachmentsState;
import app.mapping.ItemMapper;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function4;

public final class MergeSuspendLambda extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {

    public List items;

    public String name;

    public final SearchViewModel outer;

    public MergeSuspendLambda(SearchViewModel outer, Continuation completion) {
        // Arity 4: three combined values plus the continuation.
        super(4, completion);
        this.outer = outer;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3, Object p4) {
        AttachmentsState attachments = (AttachmentsState) p1;
        List list = (List) p2;
        String name = (String) p3;
        Continuation continuation = (Continuation) p4;
        // A new instance per call keeps each combination's list and name separate.
        MergeSuspendLambda mergeSuspendLambda = new MergeSuspendLambda(this.outer, continuation);
        mergeSuspendLambda.items = list;
        mergeSuspendLambda.name = name;
        return mergeSuspendLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        List list = this.items;
        String name = this.name;
        // invoke passes Unit.INSTANCE, so this passes unless resumed with a failure.
        ResultKt.throwOnFailure(result);
        return new SearchUiState(ItemMapper.map(list, this.outer.repository), name);
    }
}
