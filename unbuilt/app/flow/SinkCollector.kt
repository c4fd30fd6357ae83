/*
 * Dispatches each emitted value to one of six actions chosen by kind, casting target to the type
 * that action needs. Kind 0 captures the value and ends collection by throwing. Kinds 1 to 3 act
 * on the target, and kinds 1 and 3 ignore the value. The last two kinds track interactions: kind 4
 * keeps a collection of the active ones, and the last kind keeps a running count.
 */
package app.flow

import app.compose.runner.u1_2
import android.os.Build
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import app.flow.internal.ChainAbort
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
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
                // Calls k4.a0_2.g with true only while store.g.S() is not a k4.j0_2; otherwise the
                // emission changes nothing.
                val store = target as k4.a0_2
                if (store.g.S() !is k4.j0_2) k4.a0_2.g(store, true)
            }
            // Any Number is accepted and narrowed to Float before being passed on, so a Double
            // value loses precision.
            2 -> (target as w1_2).e.h((value as Number).toFloat())
            3 -> {
                val handwriting = target as q0.k_2
                // Below SDK 34, the emission is ignored.
                if (Build.VERSION.SDK_INT >= 34) handwriting.a().startStylusHandwriting(handwriting.b)
            }
            4 -> {
                val interaction = value as Interaction
                // Each removal relies on the matching add having happened earlier in the same
                // stream.
                val interactions = target as m1.o_2
                // Each removing type takes out the earlier interaction it refers to.
                // Types not listed here leave the collection unchanged.
                when (interaction) {
                    is HoverInteraction.Enter -> interactions.add(interaction)
                    is HoverInteraction.Exit -> interactions.remove(interaction.enter)
                    is FocusInteraction.Focus -> interactions.add(interaction)
                    is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)
                    is PressInteraction.Press -> interactions.add(interaction)
                    is PressInteraction.Release -> interactions.remove(interaction.press)
                    is PressInteraction.Cancel -> interactions.remove(interaction.press)
                }
            }
            else -> {
                val interaction = value as Interaction
                val counter = target as u1_2
                // Unlike kind 4, hover interactions do not change the count.
                if (interaction is PressInteraction.Press || interaction is FocusInteraction.Focus) {
                    // The count is read through g and written back through h in two separate
                    // calls, starting from whatever g returns. The sequence Focus, Press, Release
                    // moves the count from 0 to 1, then 2, then back to 1.
                    counter.h(counter.g() + 1)
                } else if (interaction is PressInteraction.Release || interaction is FocusInteraction.Unfocus || interaction is PressInteraction.Cancel) {
                    counter.h(counter.g() - 1)
                }
            }
        }
    }
}
