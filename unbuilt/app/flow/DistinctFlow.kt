package app.flow

import app.flow.g_2
import kotlin.jvm.internal.Ref

class DistinctFlow(val upstream: FlowSource) : FlowSource {
    override suspend fun collect(collector: g_2) {
        // The previous value starts out as the sentinel
        val previous = Ref.ObjectRef<Any?>()
        // A fresh holder per collect keeps each collector's previous value separate.
        previous.element = bb.c_2.b
        upstream.collect(DistinctCollector(this, previous, collector))
    }
}
