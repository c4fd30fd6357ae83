/*
 * QrState is an immutable pair of flags for the QR dialog: whether it is shown and whether it is
 * for the stream. copy builds an updated instance under a bitmask, and equals, hashCode and
 * toString are value-based.
 */
package app.navigation;

public final class QrState {

    public final boolean qrForStream;
    public final boolean showQrDialog;

    public QrState(boolean showQrDialog, boolean qrForStream) {
        super();
        this.showQrDialog = showQrDialog;
        this.qrForStream = qrForStream;
    }

    // Bits of mask select which values are taken over from qrState
    public static QrState copy(QrState qrState, boolean showQrDialog, boolean qrForStream, int mask) {
        // For example, copy(s, true, false, 2) has only bit 2 set. So showQrDialog becomes the
        // passed true, and qrForStream is kept from s.
        boolean newShowQrDialog = (mask & 1) != 0 ? qrState.showQrDialog : showQrDialog;
        boolean newQrForStream = (mask & 2) != 0 ? qrState.qrForStream : qrForStream;
        return new QrState(newShowQrDialog, newQrForStream);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof QrState)) {
            return false;
        }
        QrState other = (QrState) object;
        if (this.showQrDialog != other.showQrDialog) {
            return false;
        }
        return this.qrForStream == other.qrForStream;
    }

    @Override
    public int hashCode() {
        // The 31 multiplier makes order count, so QrState(true, false) and QrState(false, true)
        // hash differently.
        int hashCode = Boolean.hashCode(this.showQrDialog) * 31;
        return Boolean.hashCode(this.qrForStream) + hashCode;
    }

    @Override
    public String toString() {
        return "QrState(showQrDialog=" + this.showQrDialog + ", qrForStream=" + this.qrForStream + ")";
    }
}
