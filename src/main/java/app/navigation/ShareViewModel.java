/*
 * ShareViewModel backs the sharing screen. It owns the QR dialog state and combines it with the
 * endpoint, log, server-status and notification-permission flows into one MainState stream,
 * uiState. The permission result is written straight into the repository's flow. The QR commands
 * delegate to ServiceToggleAction with a fixed kind. Starting or stopping the server first records
 * STARTING or STOPPING on the ServiceController, then sends the matching Intent.
 */
package app.navigation;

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
    public final ListRepository logs;
    public final PeerRepository notificationPermission;
    public final ServiceController serviceController;
    public final QrCodeRepository networkAddresses;
    public final MutableStateFlow qrState;
    public final StateFlow<MainState> uiState;

    public ShareViewModel(ListRepository logs, StateHolder serverState, SourceRepository sourceRepository, PeerRepository notificationPermission, ServiceController serviceController, QrCodeRepository networkAddresses) {
        this.logs = logs;
        this.notificationPermission = notificationPermission;
        this.serviceController = serviceController;
        this.networkAddresses = networkAddresses;
        // The QR state starts with the dialog hidden and not for the stream, and it is the first
        // flow given to combine.
        this.qrState = StateFlowKt.MutableStateFlow(new QrState(false, false));
        SourceFlow endpoint = sourceRepository.flow;
        StateFlow logEntries = logs.state;
        StateFlow server = serverState.state;
        MutableStateFlow granted = notificationPermission.granted;
        MainStateLoader loader = new MainStateLoader(this, null);
        // Order matters: loader receives these five flows in this position order.
        // uiState runs in the view model's scope and holds the MainState built here until the
        // combined flows first emit.
        this.uiState = FlowKt.stateIn(FlowKt.combine(this.qrState, endpoint, logEntries, server, granted, loader), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(),
                new MainState());
    }

    /**
     * The repository's granted flow is one of the combined inputs, so a new result reaches uiState
     * without further calls.
     */
    public void onNotificationPermissionResult(boolean granted) {
        notificationPermission.granted.setValue(granted);
    }

    public void toggleQrForStream() {
        // Kind 4 flips qrForStream and leaves the dialog visibility unchanged.
        new ServiceToggleAction(this, 4).invoke();
    }

    public void dismissQrDialog() {
        // Kind 5 has no case of its own and falls to the default branch, which hides the dialog.
        new ServiceToggleAction(this, 5).invoke();
    }

    public void startServer() {
        // STARTING is set on the controller before kind 2 sends the foreground start Intent.
        serviceController.setStatus(ServerState.STARTING);
        new ServiceToggleAction(this, 2).invoke();
    }

    public void stopServer() {
        // STOPPING is set before kind 3 sends the STOP_SERVER Intent.
        serviceController.setStatus(ServerState.STOPPING);
        new ServiceToggleAction(this, 3).invoke();
    }
}
