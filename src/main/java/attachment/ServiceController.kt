package attachment

import android.content.Context
import com.peltanor.localshare.ServerRepository
import kotlinx.coroutines.flow.update
import server.ServerState

/** Starts and stops the file server service (ServiceToggleAction kinds 2 and 3). */
class ServiceController(@JvmField val context: Context) {
    /** Shows the transition (starting, stopping) until the service reports the result. */
    fun setStatus(status: ServerState) = ServerRepository.mutableState.update { it.copy(status = status) }
}
