package app.flow

import app.compose.runner.u1_2
import android.os.Build
import app.flow.internal.ChainAbort
import kotlin.jvm.internal.Ref
import p2.w1_2

class SinkCollector(
    val kind: Int,
    val target: Any?,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                (target as Ref.ObjectRef<Any?>).element = value
                // The value is stored before throwing, so the caller can read it after the abort
                // ends collection.
                throw ChainAbort(this)
            }
            1 -> {
                val store = target as k4.a0_2
                if (store.g.S() !is k4.j0_2) k4.a0_2.g(store, true)
            }
            2 -> (target as w1_2).e.h((value as Number).toFloat())
            3 -> {
                val handwriting = target as q0.k_2
                // Below SDK 34, the emission is ignored.
                if (Build.VERSION.SDK_INT >= 34) handwriting.a().startStylusHandwriting(handwriting.b)
            }
            4 -> {
                val interaction = value as y.h_2
                val interactions = target as m1.o_2
                // Each removing type takes out the earlier interaction referenced by its a field.
                // Types not listed here leave the collection unchanged.
                when (interaction) {
                    is y.f_2 -> interactions.add(interaction)
                    is y.g_2 -> interactions.remove(interaction.a)
                    is y.d_2 -> interactions.add(interaction)
                    is y.e_2 -> interactions.remove(interaction.a)
                    is y.k_2 -> interactions.add(interaction)
                    is y.l_2 -> interactions.remove(interaction.a)
                    is y.j -> interactions.remove(interaction.a)
                }
            }
            else -> {
                val interaction = value as y.h_2
                val counter = target as u1_2
                // Unlike kind 4, y.f_2 and y.g_2 do not change the count.
                if (interaction is y.k_2 || interaction is y.d_2) {
                    counter.h(counter.g() + 1)
                } else if (interaction is y.l_2 || interaction is y.e_2 || interaction is y.j) {
                    counter.h(counter.g() - 1)
                }
            }
        }
    }
}
