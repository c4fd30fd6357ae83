/*
 * Adapts one of several transforms into a suspend function taking a collector and a value, and
 * emits the transform's result into that collector. Kind 0 maps a single value, kinds 1 to 4
 * unpack a positional array and call a typed transform, and kind 5 hands the collector to a stored
 * block instead of emitting itself. Kinds 1, 2 and 4 have no secondary constructor, so they are
 * built through the primary one with a matching kind number. A transform whose type does not fit
 * its kind fails with ClassCastException at the first cast in invoke.
 */
package app.flow

import app.data.NetworkInterfaces
import app.data.RuntimeData
import app.data.ServerStatus
import app.logs.LogFilter
import app.model.AddressEntry
import app.model.LogEntry
import app.model.Settings
import app.model.WhiteListEntry
import app.navigation.MainStateLoader
import app.navigation.QrState
import app.server.InternalUiState
import app.server.ServerControlState
import app.server.ServerControlViewModel
import app.ui.PairCombiner
import app.viewmodel.MergeSuspendLambda
import kotlinx.coroutines.flow.FlowCollector

/**
 * Kind chooses how value is unpacked. Kinds 1 to 4 expect an array whose positions and element
 * types are fixed by the casts below.
 */
class TransformLambda(
    val kind: Int,
    val transform: Any?,
) : suspend (Any?, Any?) -> Unit {

    /**
     * Only the kind-5 constructor sets this. Kind 5 casts it, and it stays null for the other
     * kinds.
     */
    var block: Any? = null

    /**
     * Kind 3 expects a two-element array and passes both elements to the combiner unchanged.
     */
    constructor(transform: PairCombiner) : this(3, transform)

    /**
     * Kind 0 applies the transform to each value and emits its result, so each call produces one
     * emission.
     */
    constructor(transform: suspend (Any?) -> Any?) : this(0, transform)

    /**
     * The node goes into transform and the block into its own field, so kind 5 needs both set
     * before invoke runs.
     */
    constructor(block: w.z0_2, node: w.n_2) : this(5, node) {
        this.block = block
    }

    override suspend fun invoke(collector: Any?, value: Any?) {
        when (kind) {
            0 -> (collector as FlowCollector<Any?>).emit((transform as suspend (Any?) -> Any?)(value))
            1 -> {
                // The array must hold at least three elements, and any elements after the third
                // are ignored.
                val args = value as Array<Any?>
                (collector as FlowCollector<Any?>).emit(
                    (transform as MergeSuspendLambda).invoke(args[0], args[1], args[2]),
                )
            }
            2 -> {
                // All five positions are cast to their types while the arguments are evaluated, so
                // a mismatch throws before the loader runs and nothing is emitted.
                val args = value as Array<Any?>
                (collector as FlowCollector<Any?>).emit(
                    (transform as MainStateLoader).invoke(
                        args[0] as QrState,
                        args[1] as Settings,
                        args[2] as List<*>,
                        args[3] as RuntimeData,
                        args[4] as Boolean,
                    ),
                )
            }
            3 -> {
                val args = value as Array<Any?>
                (collector as FlowCollector<Any?>).emit((transform as PairCombiner).invoke(args[0], args[1]))
            }
            4 -> {
                val viewModel = transform as ServerControlViewModel
                // logLimit is used twice: once to cut the filtered logs, and once for the overflow
                // flag on the unfiltered list. With a limit of 100 and 150 raw entries, the flag
                // is true even if filtering leaves 20.
                val logLimit = viewModel.logLimit
                // The repository is read when the value is emitted, so selectedKeys and
                // recentEntries carry their current values rather than coming from the array.
                val repository = viewModel.repository
                val args = value as Array<Any?>
                val runtimeData = args[0] as RuntimeData
                val logs = args[1] as List<LogEntry>
                val settings = args[2] as Settings
                args[3] as Set<String>
                args[4] as List<WhiteListEntry>
                val uiState = args[5] as InternalUiState
                val addressOptions = NetworkInterfaces.localAddresses() + AddressEntry("0.0.0.0", "any")
                // An address that is in neither list gives false, and the state is still emitted
                // with the stored address unchanged.
                val bindAddressKnown = addressOptions.any { it.address == settings.bindAddress }
                (collector as FlowCollector<Any?>).emit(
                    ServerControlState(
                        settings.name,
                        settings.bindAddress,
                        bindAddressKnown,
                        settings.port,
                        runtimeData.items,
                        runtimeData.status == ServerStatus.RUNNING,
                        runtimeData.status,
                        runtimeData.records,
                        repository.selectedKeys.value,
                        repository.recentEntries.value,
                        h7.p_2.f1(logLimit, LogFilter.filterLogs(logs, repository)),
                        uiState.text,
                        uiState.keys,
                        uiState.items,
                        uiState.enabled,
                        runtimeData.status == ServerStatus.STOPPED,
                        logs.size > logLimit,
                    ),
                )
            }
            else -> (block as w.z0_2).invoke(u.b_2(9, transform as w.n_2, collector as w.q_2))
        }
    }
}
