/*
 * ServiceToggleAction turns a ShareViewModel command into a no-argument callback with a fixed
 * kind, which the view model creates and invokes at once. QR and log changes read the current
 * value, compute the replacement and retry compareAndSet until no other writer got in between, so
 * a concurrent update is not lost. Server start and stop instead send a FileServerService Intent
 * with an action string through the controller's Context.
 */
package app.navigation;

import kotlinx.coroutines.flow.MutableStateFlow;

import android.content.Context;
import android.content.Intent;

import attachment.ServiceController;

import com.peltanor.localshare.FileServerService;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

/**
 * kind selects the action: 0 shows the QR dialog, 1 empties the log, 2 starts the
 * service, 3 stops it, 4 flips the stream flag, and any other value hides the dialog.
 */
public final class ServiceToggleAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ShareViewModel viewModel;

    public ServiceToggleAction(ShareViewModel viewModel, int kind) {
        super();
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // Mask 2 keeps qrForStream and sets showQrDialog to true. For example,
                    // QrState(false, true) becomes QrState(true, true).
                    MutableStateFlow qrState = this.viewModel.qrState;
                    Object value;
                    do {
                        value = qrState.getValue();
                    } while (!qrState.compareAndSet(value, QrState.copy((QrState) value, true, false, 2)));
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // The whole log list is swapped for an empty list. The loop retries only if
                    // items changed between the read and the compare.
                    MutableStateFlow items = this.viewModel.logs.items;
                    Object value;
                    do {
                        value = items.getValue();
                    } while (!items.compareAndSet(value, CollectionsKt.emptyList()));
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    ServiceController serviceController = this.viewModel.serviceController;
                    Context context = serviceController.context;
                    Intent intent = new Intent(context, FileServerService.class);
                    intent.setAction("START_SERVER");
                    // Start uses startForegroundService, so under the platform rule the service
                    // must call startForeground soon after it starts.
                    context.startForegroundService(intent);
                    // Kinds 2 and 3 break out to the shared return at the end rather than
                    // returning inside the case.
                    break;
                }
            case 3:
                {
                    ServiceController serviceController = this.viewModel.serviceController;
                    Context context = serviceController.context;
                    // Stop goes through startService with the STOP_SERVER action, not stopService.
                    context.startService(new Intent(context, FileServerService.class).setAction("STOP_SERVER"));
                    break;
                }
            case 4:
                {
                    MutableStateFlow qrState = this.viewModel.qrState;
                    Object value;
                    QrState current;
                    // current is read again on each retry, so the stream flag is flipped against
                    // the latest state. Mask 1 keeps showQrDialog, so QrState(true, false) becomes
                    // QrState(true, true).
                    do {
                        value = qrState.getValue();
                        current = (QrState) value;
                    } while (!qrState.compareAndSet(value, QrState.copy(current, false, !current.qrForStream, 1)));
                    return Unit.INSTANCE;
                }
            default:
                {
                    // This default branch handles kind 5 from dismissQrDialog. Mask 2 keeps
                    // qrForStream and forces showQrDialog to false.
                    MutableStateFlow qrState = this.viewModel.qrState;
                    Object value;
                    do {
                        value = qrState.getValue();
                    } while (!qrState.compareAndSet(value, QrState.copy((QrState) value, false, false, 2)));
                    return Unit.INSTANCE;
                }
        }
        return Unit.INSTANCE;
    }
}
