/*
 * AppUtils gathers unrelated helpers. It builds a send icon once and caches it in sendIcon. It
 * does layout math on sized items: distributeItems and moveItem share one scan for the run of
 * largest sizes and then hand the sizes to a3.h_2.b. It also closes resources, checks media-type
 * strings, answers questions about descriptors and metadata, and reads string resources through a
 * composer. Apart from sendIcon, the helpers keep no state between calls.
 */
package app.compose.util

import android.content.res.Resources
import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import b2.w_2

import c8.f0_2

import i8.i_2

import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher

import k9.a1_2
import k9.h1_2

import kotlin.Metadata
import kotlin.math.abs

import m9.j

import p.v_2

import v1.k0_2

import w0.p_2
import w0.r_2

import wb.o_2

import y4.h0_2

import z9.k_2

/**
 * Common utilities used across the app.
 */
object AppUtils {
    /**
     * Cache for cachedSendIcon. It is null until the first read, and setting it back to null makes
     * the next read build the icon again.
     */
    var sendIcon: b2.g_2? = null
    val cachedSendIcon: b2.g_2
        get() {
            // On a warm read this returns the cached icon, so the path nodes below are only built
            // when the cache is empty.
            if (sendIcon != null) return sendIcon!!

            val builder = b2.f_2("Filled.Send", 24f, 24f, 24f, 24f, 0L, 0, false, 96)
            val fill = k0_2(v1.q_2.b)
            val nodes = arrayListOf(
                b2.p_2(2.01f, 21f),
                b2.o_2(23f, 12f),
                b2.o_2(2.01f, 3f),
                b2.o_2(2f, 10f),
                w_2(15f, 2f),
                w_2(-15f, 2f),
                b2.l_2.c
            )
            // The node list and its fill are added to the builder before b() runs, so the built
            // icon contains this path.
            b2.f_2.a(builder, nodes, fill)
            sendIcon = builder.b()

            return sendIcon!!
        }

    /**
     * Builds cumulative spacing fractions, starting at 0 and ending at 1. Each step adds the distance
     * between neighbouring groups, measured on their first items when [reverse] is set and on their
     * last items otherwise, divided by [totalSize].
     */
    fun buildSpacingFractions(
        totalSize: Float,
        queue: List<w0.q_2>,
        reverse: Boolean
    ): v_2 {
        // The array starts with one slot and 0 is appended first, so the result always begins with
        // 0, even on the early return.
        val spacingFractions = v_2()
        spacingFractions.a_3 = FloatArray(1)
        spacingFractions.a(0f)

        // A zero totalSize would make the division below meaningless, and an empty queue has no
        // neighbours. A single group skips the loop and gives just [0].
        if (totalSize == 0f || queue.isEmpty()) {
            return spacingFractions
        }

        (1 until queue.size).forEach { i ->
            val firstItem = queue[i - 1]
            val secondItem = queue[i]

            // With reverse, the distance runs from the first item of the earlier group to the
            // first item of the later one. Otherwise it runs from the later group's last item back
            // to the earlier group's.
            val size =
                if (reverse) (secondItem.first().c - firstItem.first().c)
                else (firstItem.last().c - secondItem.last().c)
            // b(i - 1) is the previous cumulative value, because entry 0 is the starting 0. The
            // last step is fixed at 1 instead of summed. Example: totalSize 100 with gaps 30 and
            // 70 gives 0, 0.3, then 1.
            spacingFractions.a(if (i == queue.lastIndex) 1f else spacingFractions.b(i - 1) + size / totalSize)
        }

        return spacingFractions
    }

    /**
     * Closes this [AutoCloseable], suppressing possible exception or error thrown while closing it
     * when it's being closed because of the exception [cause].
     */
    fun AutoCloseable?.closeFinally(cause: Throwable?) {
        // A null receiver does nothing. Without a cause, any exception from closing reaches the
        // caller.
        when {
            this == null -> {}
            cause == null -> when (this) {
                is AutoCloseable -> close()
                is ExecutorService -> if (this !== ForkJoinPool.commonPool()) {
                    if (!isTerminated) {
                        shutdown()
                        var wasInterrupted = false
                        while (true) {
                            try {
                                if (awaitTermination(1, TimeUnit.DAYS)) break
                            } catch (ie: InterruptedException) {
                                if (!wasInterrupted) {
                                    shutdownNow()
                                    wasInterrupted = true
                                }
                            }
                        }
                        if (wasInterrupted) {
                            Thread.currentThread().interrupt()
                        }
                    }
                }
                is TypedArray -> recycle()
                is MediaMetadataRetriever -> release()
                is MediaDrm -> release()
                else -> throw IllegalArgumentException()
            }
            else -> try {
                // With a cause, the receiver goes to m1.q_2.v inside a try. Anything it throws is
                // added to cause as suppressed, so cause stays the primary exception.
                m1.q_2.v(this)
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }

    /**
     * Shrinks every item by an equal share of [removedSize], shared among the items whose `e` flag is
     * not set, redistributes them around [anchorItem] and keeps each item's original `c` value.
     */
    fun distributeItems(
        q: w0.q_2,
        totalSize: Float,
        itemSpacing: Float,
        removedSize: Float,
        anchorItem: p_2,
        anchorIndex: Int
    ): w0.q_2 {
        // The item count comes from q.e, while each item is read through q[index].
        val items = q.e as List<*>
        val countedItems = ArrayList<p_2>(items.size)
        for (index in 0 until items.size) {
            val item = q[index]
            // Only items whose e flag is clear count toward the divisor. The shrink below still
            // applies to every item.
            if (!item.e) {
                countedItems.add(item)
            }
        }
        // If every item has e set, this divides by zero. Float division does not throw, so the
        // result is Infinity, or NaN when removedSize is 0.
        val sizePerItem = removedSize / countedItems.size
        // Example: anchorItem.b = 100, removedSize = 30 and three counted items give sizePerItem
        // 10 and anchorOffset 100 - 5 + 30 = 125.
        val anchorOffset = anchorItem.b - sizePerItem / 2f + removedSize

        // Record each shrunk size and flag, remembering the first largest one.
        val heightsAndWeights = ArrayList<r_2>()
        var globalMaxValue = 0f
        var firstGreaterWeight = -1
        for (index in 0 until items.size) {
            val item = q[index]
            // abs means a negative removedSize also shrinks items. An item with a = 50 and
            // sizePerItem 10 becomes 40.
            val lengthThisTime = item.a - abs(sizePerItem)
            heightsAndWeights.add(r_2(lengthThisTime, item.e))
            // The strict comparison keeps the first index of the maximum. Because the maximum
            // starts at 0, firstGreaterWeight stays -1 when no size is positive.
            if (lengthThisTime > globalMaxValue) {
                firstGreaterWeight = heightsAndWeights.lastIndex
                globalMaxValue = lengthThisTime
            }
        }

        // This extends the run only over equal maxima that directly follow the first one. Sizes
        // [40, 60, 60, 20, 60] give a first index of 1 and a last index of 2.
        var lastGreaterWeight = firstGreaterWeight
        while (lastGreaterWeight < heightsAndWeights.lastIndex) {
            if (heightsAndWeights[lastGreaterWeight + 1].a != globalMaxValue) {
                break
            }
            lastGreaterWeight++
        }

        // The anchor, the bounds of the largest run, its value, the sizes and the spacing all go
        // to a3.h_2.b.
        val distributed = a3.h_2.b(
            anchorIndex, anchorOffset,
            firstGreaterWeight, lastGreaterWeight, globalMaxValue,
            totalSize, itemSpacing, heightsAndWeights
        )
        val distributedItems = w0.q_2(distributed)
        val result = ArrayList<p_2>(distributed.size)
        for (index in 0 until distributed.size) {
            val item = distributedItems[index]
            // Each new item takes its other fields from the distributed result but c from the item
            // at the same index in q. This needs distributed to have no more entries than q.
            result.add(p_2(item.a, item.b, q[index].c, item.d, item.e, item.f, item.g))
        }
        return w0.q_2(result)
    }

    /**
     * The string must match o_2.b and every later part must match o_2.c, or
     * IllegalArgumentException is thrown. The returned o_2 is built from the whole input string.
     */
    fun parseMediaType(string: String): o_2 {
        val matcher = o_2.b.matcher(string)

        // Parse the type and subtype.
        if (!matcher.lookingAt()) {
            throw IllegalArgumentException("No subtype found for: \"$string\"")
        }
        // Locale.US keeps lowercasing independent of the device locale, for example the Turkish
        // dotless i.
        val type = matcher.group(1).lowercase(Locale.US)
        val subtype = matcher.group(2).lowercase(Locale.US)

        // Parse the parameters into a list of names and values.
        val parameterNamesAndValues: MutableList<String?> = ArrayList()
        var s = matcher
        val mediaTypeMatcher: Matcher = o_2.c.matcher(string)
        var s2 = s.end()
        while (s2 < string.length) {
            // The region plus lookingAt forces each parameter match to start exactly where the
            // previous one ended, so no gaps are skipped.
            mediaTypeMatcher.region(s2, string.length)
            if (!mediaTypeMatcher.lookingAt()) {
                throw IllegalArgumentException(
                    "Parameter is not formatted correctly: \"" + string.substring(s2)
                            + "\" for: \"" + string + "\""
                )
            }
            val name = mediaTypeMatcher.group(1)
            // A match without group 1 is stepped over, and scanning resumes at its end.
            if (name == null) {
                s2 = mediaTypeMatcher.end()
                continue
            }
            val token = mediaTypeMatcher.group(2)
            // A single-quoted token loses its quotes.
            val value: String? = when {
                token == null -> mediaTypeMatcher.group(3)
                // A quoted token such as 'a' becomes a. The empty pair '' is only two characters
                // long, so it is kept as is.
                token.startsWith("'") && token.endsWith("'") && token.length > 2 ->
                    token.substring(1, token.length - 1)
                else -> token
            }
            parameterNamesAndValues.add(name)
            parameterNamesAndValues.add(value)
            s2 = mediaTypeMatcher.end()
        }
        return o_2(string)
    }

    /**
     * Returns the descriptors of [scope]; bit 1 of [mask] selects the default kind filter
     * instead of [kindFilter].
     */
    fun getContributedDescriptors(scope: z9.p_2, kindFilter: z9.f_2?, mask: Int): Collection<*> {
        // An odd mask, such as 1 or 3, picks z9.f_2.m. A mask of 2 or 0 passes kindFilter through.
        val filter = if (mask and 1 != 0) z9.f_2.m else kindFilter
        return scope.b(filter, k_2.f)
    }

    fun getNavigatorName(navigatorClass: Class<*>): String {
        // Names are cached per class in h0_2.b, so the annotation is read once per class. A
        // missing or empty name throws before anything is stored.
        return h0_2.b.getOrPut(navigatorClass) {
            navigatorClass.getAnnotation(y4.f0_2::class.java)?.value
                ?.takeIf(String::isNotEmpty)
                ?: throw IllegalArgumentException(
                    "No @Navigator.Name annotation found for ${navigatorClass.simpleName}"
                )
        }
    }

    /**
     * Is this function a compiler-special-cased builtins override?
     */
    fun isSpecialBuiltinOverride(callableMemberDescriptor: l8.c_2): Boolean {
        // Names outside z8.f_2.d are rejected at once. Otherwise the result is true when the fq
        // name is in z8.f_2.c and K() is empty, or when i_2.z holds and some member of l() passes
        // this same check recursively.
        return when (callableMemberDescriptor.name) {
            in z8.f_2.d -> {
                val getFqNames = z8.f_2.c as Iterable<*>
                (w9.d_2.c(callableMemberDescriptor) in getFqNames && callableMemberDescriptor.K().isEmpty()) ||
                        (i_2.z(callableMemberDescriptor) &&
                                callableMemberDescriptor.l().any { isSpecialBuiltinOverride(it) })
            }
            else -> false
        }
    }

    /**
     * Maps [value] from the range [start2]..[stop2] onto [start1]..[stop1], returning the
     * bounds for values outside that range.
     */
    fun remapClamped(start1: Float, stop1: Float, start2: Float, stop2: Float, value: Float): Float {
        // If start2 equals stop2, one of these two tests always returns, so the division below
        // never uses a zero range.
        if (value <= start2) return start1
        else if (value >= stop2) return stop1

        // Example: remapping 2.5 from 0..10 onto 100..200 passes the fraction 0.25 to ec.d_2.v
        // with 100 and 200.
        return ec.d_2.v(start1, stop1, (value - start2) / (stop2 - start2))
    }

    /**
     * Moves the item at [fromIndex] to [toIndex] and redistributes the items around the
     * neighbour of the current anchor.
     */
    fun moveItem(
        q: w0.q_2,
        fromIndex: Int,
        toIndex: Int,
        totalSize: Float,
        itemSpacing: Float,
    ): w0.q_2 {
        // Moving toward a lower index gives direction +1, and moving toward a higher index gives
        // -1.
        val direction = if (fromIndex > toIndex) 1 else -1
        // Example: a = 80, g = 10 and spacing 8, moving from 3 to 1, give a scroll of +78.
        val firstScroll = ((q[fromIndex].a - q[fromIndex].g) + itemSpacing) * direction
        // The new anchor is the neighbour of the current anchor q.f in the move direction. Its
        // offset starts from the current anchor's b.
        val anchorIndex = q.f + direction
        val secondScroll = q[q.f].b + firstScroll

        val heightsAndWeights = ArrayList<w0.r_2>()
        val items = q.toMutableList()
        var firstGreaterWeight = -1
        var globalMaxValue = 0f

        // The item is removed first, so toIndex counts positions in the shortened list. Moving
        // index 3 to 1 turns [A, B, C, D] into [A, D, B, C].
        items[fromIndex].let { items.removeAt(fromIndex); items.add(toIndex, it) }

        // Record each item's size and flag, remembering the first largest one.
        items.forEach {
            val lengthThisTime = it.a
            val weightThisTime = it.e
            heightsAndWeights.add(w0.r_2(lengthThisTime, weightThisTime))
            if (lengthThisTime > globalMaxValue) {
                globalMaxValue = lengthThisTime
                firstGreaterWeight = heightsAndWeights.lastIndex
            }
        }

        var lastGreaterWeight = firstGreaterWeight
        while (lastGreaterWeight < heightsAndWeights.lastIndex) {
            if (heightsAndWeights[lastGreaterWeight + 1].a != globalMaxValue) {
                break
            }
            lastGreaterWeight++
        }

        val d = a3.h_2.b(
            anchorIndex, secondScroll,
            firstGreaterWeight, lastGreaterWeight, globalMaxValue,
            totalSize, itemSpacing, heightsAndWeights
        )

        // The result is the a3.h_2.b output wrapped as it is, without restoring the c values.
        return w0.q_2(d)
    }

    /**
     * Reads the package data of [metadata] and, for every extension, collects its local
     * delegated properties and resolves its module name.
     */
    fun readPackageMetadata(metadata: Metadata) {
        // The parse result holds the string table in e and the package proto in f. Both are cast
        // below.
        val parsed = o9.g_2.i(f_2.m(metadata), metadata.data2)
        val strings = parsed.e as o9.f_2
        val packageProto = parsed.f as k9.f0_2
        // This is true only when the metadata version compares lower than 1.4.0. The flag is
        // passed into the context.
        val isBeforeVersion14 = x8.a_2(metadata.metadataVersion).a(x8.a_2(1, 4, 0)) < 0
        val visitor = a5.c_2(17)
        val typeTableProto: a1_2 = packageProto.k
        val typeTable = m9.h_2(typeTableProto)
        val versionRequirementTableProto: h1_2 = packageProto.l
        val versionRequirements: j = f0_2.x(versionRequirementTableProto)
        val context = c5.a_2(strings, typeTable, versionRequirements, isBeforeVersion14, h7.w_2.e, 16)
        b_2.y(visitor, packageProto.h, packageProto.i, packageProto.j, context)
        // Each entry is cast to y8.d_2, so an entry of another type throws ClassCastException.
        for (extension in context.h as List<*>) {
            extension as y8.d_2
            val extensionVisitor = h_2.p(visitor.i as ArrayList<*>, y8.e_2.b) as y8.e_2
            // The same local delegated properties, read with n9.j.l, are converted again for every
            // extension.
            for (localDelegatedProperty in packageProto.k(n9.j.l) as List<k9.j0_2>) {
                extensionVisitor.a.add(b_2.t(localDelegatedProperty, context))
            }
            val moduleName = x7.a_2.z(packageProto, n9.j.k) as Int?
            if (moduleName != null) {
                (context.b as m9.f_2).getString(moduleName)
            }
        }
    }

    /**
     * Returns the string resource [id] from the composer's current [Resources].
     */
    fun stringResource(id: Int, composer: a1.w_2): String {
        // The lookup goes through the composer, so it uses the Resources provided at the current
        // point in the composition.
        return (composer.j(AndroidCompositionLocals_androidKt.c) as Resources).getString(id)
    }

    /**
     * Returns the string resource [id] formatted with [formatArgs] from the composer's current [Resources].
     */
    fun stringResource(id: Int, formatArgs: Array<Any?>, composer: a1.w_2): String {
        // formatArgs is spread as varargs, so each element becomes its own format argument.
        return (composer.j(AndroidCompositionLocals_androidKt.c) as Resources).getString(id, *formatArgs)
    }
}
