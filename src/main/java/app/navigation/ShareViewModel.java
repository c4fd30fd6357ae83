package app.navigation;

import app.flow.a1_2;
import app.flow.k0_2;
import app.flow.p0_2;
import app.flow.s0_2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.i0_2;

import attachment.ServiceController;

import data.ListRepository;
import data.PeerRepository;
import data.QrCodeRepository;
import data.SourceFlow;
import data.SourceRepository;
import data.StateHolder;

public final class ShareViewModel extends ViewModel {
    public final ListRepository settings;
    public final PeerRepository peers;
    public final ServiceController serviceController;
    public final QrCodeRepository qrCodes;
    public final a1_2 qrState;
    public final k0_2 uiState;

    public ShareViewModel(ListRepository settings, StateHolder lazyState, SourceRepository sourceRepository, PeerRepository peers, ServiceController serviceController, QrCodeRepository qrCodeRepository) {
        this.settings = settings;
        this.peers = peers;
        this.serviceController = serviceController;
        this.qrCodes = qrCodeRepository;
        // The QR state starts with the dialog hidden and stream mode off.
        this.qrState = p0_2.b(new QrState(false, false));
        SourceFlow flow = sourceRepository.flow;
        k0_2 flow2 = settings.state;
        k0_2 flow3 = lazyState.state;
        a1_2 serverPool = peers.peers;
        MainStateLoader loader = new MainStateLoader(this, null);
        // Order matters: loader receives these five flows in this position order.
        ab.f_2[] arr = {this.qrState, flow, flow2, flow3, serverPool};
        // uiState runs in the view model's scope and holds the MainState built here until the
        // combined flows first emit.
        this.uiState = p0_2.l(new ab.p_2(4, arr, loader), i0_2.j(this), s0_2.a(2),
                new MainState(null, false, false, false, null, false, 127));
    }
}
