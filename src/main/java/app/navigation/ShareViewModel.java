package app.navigation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import attachment.ServiceController;

import data.ListRepository;
import data.PeerRepository;
import data.QrCodeRepository;
import data.SourceFlow;
import data.SourceRepository;
import data.StateHolder;

import server.ServerState;

public final class ShareViewModel extends ViewModel {
    public final ListRepository settings;
    public final PeerRepository peers;
    public final ServiceController serviceController;
    public final QrCodeRepository qrCodes;
    public final MutableStateFlow qrState;
    public final StateFlow<MainState> uiState;

    public ShareViewModel(ListRepository settings, StateHolder lazyState, SourceRepository sourceRepository, PeerRepository peers, ServiceController serviceController, QrCodeRepository qrCodeRepository) {
        this.settings = settings;
        this.peers = peers;
        this.serviceController = serviceController;
        this.qrCodes = qrCodeRepository;
        // The QR state starts with the dialog hidden and stream mode off.
        this.qrState = StateFlowKt.MutableStateFlow(new QrState(false, false));
        SourceFlow flow = sourceRepository.flow;
        StateFlow flow2 = settings.state;
        StateFlow flow3 = lazyState.state;
        MutableStateFlow serverPool = peers.peers;
        MainStateLoader loader = new MainStateLoader(this, null);
        // Order matters: loader receives these five flows in this position order.
        Flow[] arr = {this.qrState, flow, flow2, flow3, serverPool};
        // uiState runs in the view model's scope and holds the MainState built here until the
        // combined flows first emit.
        this.uiState = FlowKt.stateIn(FlowKt.combine(arr[0], arr[1], arr[2], arr[3], arr[4], loader), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(),
                new MainState());
    }

    public void onNotificationPermissionResult(boolean granted) {
        peers.peers.setValue(granted);
    }

    public void toggleQrForStream() {
        new ServiceToggleAction(this, 4).invoke();
    }

    public void dismissQrDialog() {
        new ServiceToggleAction(this, 5).invoke();
    }

    public void startServer() {
        serviceController.setStatus(ServerState.STARTING);
        new ServiceToggleAction(this, 2).invoke();
    }

    public void stopServer() {
        serviceController.setStatus(ServerState.STOPPING);
        new ServiceToggleAction(this, 3).invoke();
    }
}
