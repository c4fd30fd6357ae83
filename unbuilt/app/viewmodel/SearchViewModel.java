/*
 * Builds the search state flow: app state, attachment items and a query holder starting at null
 * are combined through MergeSuspendLambda, and the result is held in the view-model scope starting
 * from a SearchUiState of w_2.e and no name.
 */
package app.viewmodel;

import app.flow.a1_2;
import app.flow.f_2;
import app.flow.k0_2;
import app.flow.p0_2;
import app.flow.p_2;
import app.flow.s0_2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.data.AttachmentStore;
import app.data.ItemRepository;
import app.data.StateHolder;

import h7.w_2;

public final class SearchViewModel extends ViewModel {
    public final ItemRepository repository;

    public final a1_2 query;

    public final k0_2 results;

    public SearchViewModel(
            StateHolder appState,
            AttachmentStore attachmentState,
            ItemRepository repository) {
        this.repository = repository;
        k0_2 stateSource = appState.state;
        k0_2 attachmentSource = attachmentState.items;
        // Starts null, matching the null name in the initial state.
        this.query = p0_2.b(null);
        MergeSuspendLambda lambda = new MergeSuspendLambda(this, null);
        // Order matters: the lambda reads the first value as AttachmentsState, the second as the
        // list, the third as the name.
        f_2[] flows = {stateSource, attachmentSource, this.query};
        p_2 delivery = new p_2(3, flows, lambda);
        // Bound to the view-model scope, so the shared flow's collection ends when that scope is
        // cancelled.
        this.results = p0_2.l(
                delivery,
                ViewModelKt.getViewModelScope(this),
                s0_2.a(2),
                new SearchUiState(w_2.e, null));
    }
}
