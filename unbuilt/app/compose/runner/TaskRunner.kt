/*
 * TaskRunner is a no-argument function object that stores an integer kind and two untyped values,
 * and invoke dispatches on kind to run one small action on them. Each branch casts first and
 * second to the types it needs, so a kind paired with the wrong values fails with
 * ClassCastException at that cast. Two secondary constructors fix the kind at 8 or 28 and place
 * their arguments where those branches read them. The branches update state holders, call
 * callbacks, launch coroutines on a scope, start Android activities, walk packed set metadata or a
 * slot table, or forward both values to Ktor helpers. Any kind outside 0 to 28 falls into the
 * final else branch.
 */
package app.compose.runner

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.textclassifier.TextClassification
import io.ktor.http.CookieEncoding
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import io.ktor.server.netty.NettyApplicationCall
import io.ktor.server.netty.cio.NettyHttpResponsePipeline
import io.ktor.server.plugins.partialcontent.PartialOutgoingContent
import io.ktor.server.request.RequestCookies
import io.ktor.websocket.WebSocketExtensionFactory
import io.ktor.websocket.WebSocketExtensionsConfig
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Runs one of several small captured actions, chosen by [kind]. */
class TaskRunner : Function0<Any?> {
    /**
     * Selects the branch in invoke; 0 through 28 each have their own branch, and any other value
     * runs the else branch.
     */
    @JvmField
    val kind: Int

    /**
     * The two payload values; their types depend on kind and are checked only by the casts in
     * invoke.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * The textHolder argument is not stored; kind 8 reads first as the annotation and second as
     * the URI handler.
     */
    constructor(textHolder: h0.c2_2?, annotation: z2.e_2, uriHandler: p2.s0_2) {
        kind = 8
        this.first = annotation
        this.second = uriHandler
    }

    /**
     * The cast to SuspendLambda throws if block is any other Function1; kind 28 later launches it
     * on the stored scope.
     */
    constructor(block: Function1<*, *>, scope: CoroutineScope) {
        kind = 28
        this.first = scope
        this.second = block as SuspendLambda
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Most branches return Unit; kind 7 returns a text value and kinds 4, 5, 9 to 15, 17, 20
        // and the else branch return what their call returns.
        return when (kind) {
            0 -> {
                val scope = first as a1.p1_2
                val onIdle = second as a1.k2
                // onIdle runs only when the value read from scope.f is zero.
                if ((scope.f as i1.a_2).get() == 0) {
                    onIdle.invoke()
                }
                Unit
            }
            1 -> {
                val set = first as p.j0_2
                val target = second as a1.f0_2
                val elements = set.b
                val metadata = set.a
                // lastIndex is two below the word count, so the final metadata word is never read,
                // and an array of fewer than two words skips the scan.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var i = 0
                    // Walks the metadata words; a byte below 0x80 marks an occupied slot.
                    while (true) {
                        var slot = metadata[i]
                        // A word is examined byte by byte only when this mask test does not match
                        // the constant; otherwise all eight of its slots are skipped at once.
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                            // For i below lastIndex the difference is negative, its inverse is
                            // non-negative and the shift gives 0, so count is 8; at i equal to
                            // lastIndex the inverse is -1, the shift gives 1 and count is 7.
                            val count = 8 - (i - lastIndex).inv().ushr(31)
                            for (j in 0 until count) {
                                if ((slot and 0xffL) < 128L) {
                                    // Element index is word index times eight plus byte position,
                                    // so byte 3 of word 2 reads element 19.
                                    target.A(elements[(i shl 3) + j])
                                }
                                // Shifting right by eight brings the next slot's byte into the low
                                // bits for the test above.
                                slot = slot shr 8
                            }
                            // Only the word at lastIndex gets a count of 7, so the scan ends right
                            // after it.
                            if (count != 8) {
                                return Unit
                            }
                        }
                        if (i == lastIndex) {
                            return Unit
                        }
                        i++
                    }
                }
                Unit
            }
            2 -> {
                (first as c.i_2).c = second as Function0<Unit>
                Unit
            }
            3 -> {
                (first as c.l_2).d = second as Function2<Any?, Any?, Any?>
                Unit
            }
            4 -> {
                c0.n0_2(first as l1.f_2, h7.x_2.e, second as l1.c_2)
            }
            5 -> {
                val state = first as a1.o0_2
                val owner = second as d0.e0_2
                val value = state.getValue() as d0.p_2
                val holder = bc.h_2(owner.d.f.getValue() as b8.g_2, value)
                d0.r_2(owner, value, holder)
            }
            6 -> {
                val newValue = first as e3.u_2
                val state = second as a1.j1_2
                // The new value is written only when the check on the b fields returns false or
                // the c fields differ; otherwise the state is left unwritten.
                if (!z2.m0_2.b(newValue.b, (state.getValue() as e3.u_2).b) ||
                    newValue.c != (state.getValue() as e3.u_2).c
                ) {
                    state.setValue(newValue)
                }
                Unit
            }
            7 -> {
                val textHolder = first as h0.c2_2?
                var fallback = second as z2.g_2?
                if (textHolder != null) {
                    val transforms = textHolder.c
                    val result: z2.g_2?
                    if (transforms.isEmpty()) {
                        result = textHolder.b
                    } else {
                        val builder = h0.g1_2(textHolder.b)
                        val size = transforms.size
                        for (i in 0 until size) {
                            (transforms[i] as Function1<Any?, *>).invoke(builder)
                        }
                        result = builder.b
                    }
                    // The result is stored back, so a later call applies the same transforms again
                    // to the already transformed value.
                    textHolder.b = result
                    if (result != null) {
                        fallback = result
                    }
                }
                // Returns the computed value when it is non-null, else second; a null holder
                // returns second unchanged.
                fallback
            }
            8 -> {
                val annotation = first as z2.e_2
                val uriHandler = second as p2.s0_2
                val link = annotation.a as z2.m_2
                // Only links of type z2.l_2 are opened; any other annotation item does nothing.
                if (link is z2.l_2) {
                    try {
                        val url = link.a
                        try {
                            uriHandler.a.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                            // A missing activity becomes an IllegalArgumentException carrying the
                            // URL, which the outer catch then drops, so the branch still returns
                            // Unit.
                            throw IllegalArgumentException(a1.a_2.d('.', "Can't open ", url), e)
                        }
                    } catch (e: IllegalArgumentException) {
                    }
                }
                Unit
            }
            // Kinds 9 to 15 forward both values to static helpers on Ktor types and return
            // whatever those helpers return.
            9 -> Url.b(first as List<*>, second as Url)
            10 -> NettyHttpResponsePipeline.d(first as NettyHttpResponsePipeline, second as NettyApplicationCall)
            11 -> PartialOutgoingContent.Bypass.a(
                first as OutgoingContent.ReadChannelContent,
                second as PartialOutgoingContent.Bypass
            )
            12 -> PartialOutgoingContent.Multiple.b(
                first as OutgoingContent.ReadChannelContent,
                second as PartialOutgoingContent.Multiple
            )
            13 -> PartialOutgoingContent.Single.a(
                first as OutgoingContent.ReadChannelContent,
                second as PartialOutgoingContent.Single
            )
            14 -> RequestCookies.a(first as String, second as CookieEncoding)
            15 -> WebSocketExtensionsConfig.b(first as WebSocketExtensionFactory<*, *>, second as Function1<*, *>)
            16 -> {
                (first as Ref.ObjectRef<Any?>).element = (second as Function0<*>).invoke()
                Unit
            }
            17 -> {
                val packed = c8.f0_2.b0((first as o0.e_2).K((second as Function0<*>).invoke() as m2.w_2))
                l3.j(packed)
            }
            18 -> {
                val handler = first as k0.d_2
                val event = second as k0.g_2
                handler.d.invoke(event)
                Unit
            }
            19 -> {
                val context = first as Context
                val classification = second as TextClassification
                val text = classification.text
                // The request code is the text's hash, or 0 for null text, so classifications with
                // different texts usually get separate PendingIntents.
                val activity = PendingIntent.getActivity(
                    context,
                    text?.hashCode() ?: 0,
                    classification.intent,
                    201326592
                )
                // From API 34 the intent is sent with options built from makeBasic, and a
                // CanceledException is only logged; below 34 a plain send is used and the
                // exception is not caught here.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        activity.send(a3.a_2.h(ActivityOptions.makeBasic()).toBundle())
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: $activity error: $e")
                    }
                } else {
                    activity.send()
                }
                Unit
            }
            20 -> {
                val composition = (first as n1.d_2).e
                val slotTable = composition.c
                val reader = slotTable.d()
                // Stays null when no group node or slot matches, which yields the empty list
                // below.
                var location: n1.i_2? = null
                var group = 0
                try {
                    // Finds the first group whose node or slot holds the target value.
                    groups@ while (group < slotTable.f) {
                        // A group passing reader.l has its node compared first, by identity, also
                        // against the a field of an a1.v2_2 wrapper.
                        if (reader.l(group)) {
                            val node = reader.n(group)
                            if (node === second || (node as? a1.v2_2)?.a === second) {
                                location = n1.i_2(null, group)
                                break
                            }
                        }
                        val groupsData = reader.b
                        val slotStart = a1.c3_2.c(groupsData, group)
                        val next = group + 1
                        // Slot count is the next group's start, read at index next times five plus
                        // four, minus this group's start; the last group uses reader.e instead. A
                        // group starting at 10 followed by one starting at 14 has 4 slots.
                        val slotCount = (if (next < reader.c) groupsData[next * 5 + 4] else reader.e) - slotStart
                        for (slot in 0 until slotCount) {
                            val value = reader.h(group, slot)
                            if (value === second || (value as? a1.v2_2)?.a === second) {
                                location = n1.i_2(slot, group)
                                break@groups
                            }
                        }
                        // Groups are visited one index at a time in order, so nested groups are
                        // checked too.
                        group = next
                    }
                } finally {
                    // The reader is closed in finally even when a lookup throws; the path reader
                    // below is handled the same way.
                    reader.c()
                }
                val list: List<*>
                if (location != null) {
                    val groupIndex = location.a
                    val slotIndex = location.b
                    val pathReader = slotTable.d()
                    val path = try {
                        ta.a_2.h0(pathReader, groupIndex, slotIndex)
                    } finally {
                        pathReader.c()
                    }
                    list = h7.p_2.V0(path, composition.I())
                } else {
                    list = h7.w_2.e
                }
                n1.a_2(list)
            }
            21 -> {
                // Kinds 21, 23 and 28 each launch their block through xa.c0_2.z on the given
                // scope, and the branch returns before that work finishes.
                xa.c0_2.z(first as CoroutineScope, null, i6.f_2(2, second as y4.a0_2, null), 3)
                Unit
            }
            22 -> {
                (first as Function1<Any?, *>).invoke((second as o6.l_2).a)
                Unit
            }
            23 -> {
                xa.c0_2.z(first as CoroutineScope, null, h0.l1_2(4, second as q6.j, null), 3)
                Unit
            }
            24 -> {
                val context = first as Context
                val text = second as String
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, text)
                intent.type = "text/plain"
                // Opens a chooser with no title for a plain-text share of the string.
                context.startActivity(Intent.createChooser(intent, null))
                Unit
            }
            25 -> {
                (first as Function1<Any?, *>).invoke((second as d6.a_2).b)
                Unit
            }
            26 -> {
                val callback = first as Function1<Any?, *>
                val onDone = second as Function0<*>
                // The callback receives null before onDone runs, in that order.
                callback.invoke(null)
                onDone.invoke()
                Unit
            }
            27 -> {
                (first as za.s_2<Any?>).trySend(second)
                Unit
            }
            28 -> {
                xa.c0_2.z(first as CoroutineScope, null, h0.l1_2(second as Function1<*, *>, null), 1)
                Unit
            }
            else -> {
                val manager = first as s0.t0_2
                val size = ((second as a1.j1_2).getValue() as l3.l_2).a
                val start = manager.i()
                // Packed unspecified offset unless a position can be computed below.
                var packed = 9205357640488583168L
                if (start != null) {
                    val startPacked = start.a
                    val text = manager.m()
                    if (text != null && text.f.length != 0) {
                        val handle = manager.q.getValue() as h0.o0_2?
                        val mapped = if (handle == null) -1 else s0.v0_2.`$SwitchMap$h0$o0_2`[handle.ordinal]
                        if (mapped != -1) {
                            val raw: Long
                            // Mapped values 1 and 2 take the upper 32 bits of n().b, 3 takes the
                            // lower 32 bits, and any other value throws.
                            if (mapped != 1 && mapped != 2) {
                                if (mapped != 3) {
                                    throw cb.a0_2(0)
                                }
                                raw = manager.n().b and 0xffffffffL
                            } else {
                                raw = manager.n().b shr 32
                            }
                            val offsetInText = raw.toInt()
                            val state = manager.d
                            if (state != null) {
                                val layout = state.d()
                                if (layout != null) {
                                    val sameState = manager.d
                                    if (sameState != null) {
                                        val annotated = sameState.a.a
                                        if (annotated != null) {
                                            val transformed =
                                                a.a_2.q(manager.b.b(offsetInText), 0, annotated.f.length)
                                            // x is the float stored in the upper 32 bits of the
                                            // value layout.d returns for the start position.
                                            val x = Float.fromBits((layout.d(startPacked) shr 32).toInt())
                                            val result = layout.a
                                            val paragraph = result.b
                                            val line = paragraph.d(transformed)
                                            val lineLeft = result.d(line)
                                            val lineRight = result.e(line)
                                            // a.a_2.p receives x with the smaller and larger of
                                            // the line's two edge values, so the order of the
                                            // edges does not matter.
                                            val clampedX = a.a_2.p(
                                                x,
                                                Math.min(lineLeft, lineRight),
                                                Math.max(lineLeft, lineRight)
                                            )
                                            // The position is kept when the size check passes or x
                                            // moved by at most half the width in the upper bits;
                                            // with width 40 the limit is 20, so a move of 15 keeps
                                            // it and 25 discards it.
                                            if (l3.l_2.a(size, 0L) ||
                                                !(Math.abs(x - clampedX) > (size shr 32).toInt() / 2)
                                            ) {
                                                val top = paragraph.f(line)
                                                // Midpoint of the line's two vertical bounds: a top
                                                // of 10 and a bottom of 30 give 20.
                                                val centerY = (paragraph.b(line) - top) / 2 + top
                                                // x's float bits go in the upper 32 bits and y's in
                                                // the lower 32, matching how x was read above.
                                                packed = (clampedX.toRawBits().toLong() shl 32) or
                                                    (centerY.toRawBits().toLong() and 0xffffffffL)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                u1.b_2(packed)
            }
        }
    }
}
