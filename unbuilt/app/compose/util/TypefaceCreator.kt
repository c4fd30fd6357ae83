/*
 * Builds Typeface objects from resources, font files or font descriptors through an abstract base
 * whose subclasses supply family and descriptor loading, and hosts unrelated static helpers in its
 * companion object. The resource-file path copies a resource into a temporary file, loads the
 * typeface from that file and deletes the file on every exit. A composable dialog host filters the
 * navigator's back stack by lifecycle state, shows one dialog per visible entry and caches the
 * filtered list, dismiss callbacks and effects through composer.P() and composer.l0(). Other
 * helpers capture type projections, parse protocol names, count bitmap bytes and find extensions.
 * Apart from the mutable sharedInstance field, the helpers share no state.
 */
package app.compose.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Typeface
import androidx.lifecycle.Lifecycle
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import app.compose.util.a_2

/**
 * Subclasses must supply family-based and descriptor-based creation; file-based creation has a
 * default, and the fallback-list variant throws unless overridden.
 */
abstract class TypefaceCreator {
    init {
        ConcurrentHashMap<Any, Any>()
    }

    abstract fun createFromResourcesFamily(
        context: Context,
        family: t3.e_2,
        resources: Resources,
        style: Int
    ): Typeface

    /**
     * Returns null when no temporary file is available, when copying the resource into it fails,
     * or when Typeface.createFromFile throws a RuntimeException; path and style are not read here.
     */
    open fun createFromResourcesFile(
        context: Context,
        resources: Resources,
        id: Int,
        path: String,
        style: Int
    ): Typeface? {
        val tmpFile: File = a_2.t(context) ?: return null
        try {
            if (!a_2.f(tmpFile, resources, id)) {
                return null
            }
            return Typeface.createFromFile(tmpFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs after the typeface has been created from the file, so the temporary file is
            // removed on success, on the null return and on an exception alike.
            tmpFile.delete()
        }
    }

    abstract fun createFromFontInfo(
        context: Context,
        fonts: Array<y3.h_2>,
        style: Int
    ): Typeface

    /**
     * Always throws in this base class, so callers must only use it on a subclass that overrides
     * it.
     */
    open fun createFromFontInfoWithFallback(
        context: Context,
        fonts: List<Any>,
        style: Int
    ): Typeface {
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    companion object {
        /**
         * Plain mutable static field, null until assigned and with no synchronization around reads
         * or writes.
         */
        @JvmField
        var sharedInstance: b2.g_2? = null

        /**
         * Takes its dialogs from the navigator's back stack and draws each one that passes the
         * lifecycle filter. A cached dismiss callback per entry and one state effect are kept
         * across recompositions, and a restart lambda reruns the function when its scope is
         * invalidated.
         */
        @JvmStatic
        fun DialogHost(dialogNavigator: z4.o_2, composer: a1.w_2, changed: Int) {
            composer.c0(294589392)
            // Bit value 4 means dialogNavigator changed and 2 means it did not. The body is skipped
            // through composer.V() only when the parameter is unchanged and composer.E() allows
            // skipping.
            val dirty = changed or (if (composer.f(dialogNavigator)) 4 else 2)
            if ((dirty and 3) != 2 || !composer.E()) {
                val saveableStateHolder = l1.k_2.f(composer)

                val backStack = a1.z_2.m(dialogNavigator.b().e, composer)
                val backStackEntries = backStack.value as List<*>

                val isInspecting = composer.j(p2.r1_2.a) as Boolean
                val backStackChanged = composer.f(backStackEntries)
                var cachedBackStack = composer.P()
                val empty = a1.q_2.a
                // The filtered list is rebuilt only when the back stack list changed or on first
                // composition, when the slot still holds the empty marker.
                if (backStackChanged || cachedBackStack === empty) {
                    val filtered = m1.o_2()
                    cachedBackStack = filtered
                    // Only entries whose lifecycle has reached STARTED are shown
                    val visibleEntries = ArrayList<Any?>()
                    for (item in backStackEntries) {
                        val entry = item as y4.h_2
                        // Example: entries at CREATED, STARTED and RESUMED keep only the last two;
                        // when isInspecting is true all three are kept.
                        if (isInspecting || entry.l.g >= Lifecycle.State.STARTED) {
                            visibleEntries.add(item)
                        }
                    }
                    filtered.addAll(visibleEntries)
                    composer.l0(cachedBackStack)
                }
                val backStackToLoad = cachedBackStack as m1.o_2
                // The filtered list is the display list, while every back stack entry, visible or
                // not, gets its own lifecycle effect.
                observeDestinations(backStackToLoad, backStack.value as List<*>, composer, 0)

                val containerState = a1.z_2.m(dialogNavigator.b().f, composer)
                var cachedDialogs = composer.P()
                // Created once and then reused on every recomposition, so the same set instance is
                // shared by the dialog content and the effect below.
                if (cachedDialogs === empty) {
                    cachedDialogs = m1.o_2()
                    composer.l0(cachedDialogs)
                }
                val dialogsInTransition = cachedDialogs as m1.o_2

                // Opens a group around the per-dialog loop, closed by composer.p(false) after the
                // loop; the two calls must stay paired.
                composer.a0(1361037007)
                val iterator = backStackToLoad.listIterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next() as y4.h_2
                    val dialog = (entry.f as z4.n_2)
                    // (dirty and 0xe) == 4 means the navigator changed. Then every dismiss callback
                    // is rebuilt, even for entries that did not change.
                    val invalid = ((dirty and 0xe) == 4) or composer.h(entry)
                    var onDismiss = composer.P()
                    if (invalid || onDismiss === empty) {
                        onDismiss = i2.d_2(8, dialogNavigator, entry)
                        composer.l0(onDismiss)
                    }
                    c8.f0_2.a(
                        onDismiss as Function0<*>,
                        dialog.n,
                        i1.l_2.c(
                            1129586364,
                            z4.k_2(entry, dialogNavigator, saveableStateHolder, dialogsInTransition, dialog),
                            composer
                        ),
                        composer,
                        384
                    )
                }
                composer.p(false)

                val transitioning = containerState.value as Set<*>
                // The effect is recreated when the observed state or dialogNavigator changes, and
                // reused otherwise.
                val stateChanged = composer.f(containerState) or ((dirty and 0xe) == 4)
                var effect = composer.P()
                if (stateChanged || effect === empty) {
                    effect = h0.e1_2(containerState, dialogNavigator, dialogsInTransition, null)
                    composer.l0(effect)
                }
                a1.z_2.g(transitioning, dialogsInTransition, effect as Function2<*, *, *>, composer)
            } else {
                composer.V()
            }
            val scope = composer.t()
            if (scope != null) {
                // The restart lambda reruns this function with the same navigator and the original
                // changed flags.
                scope.d = m2.b0_2(changed, 8, dialogNavigator)
            }
        }

        /**
         * Registers a lifecycle effect for each of the [saveableEntries].
         */
        @JvmStatic
        fun observeDestinations(
            displayEntries: List<*>,
            saveableEntries: Collection<*>,
            composer: a1.w_2,
            changed: Int
        ) {
            composer.c0(1537894851)
            // Bits 4/2 mark displayEntries changed/unchanged and 32/16 mark saveableEntries.
            // Example: changed = 0 with both unchanged gives dirty = 18, and 18 and 0x13 = 18, so
            // the body is skipped if composer.E() allows. If displayEntries changed, dirty = 20,
            // and 20 and 0x13 = 16, so the body runs.
            val dirty = (if (composer.h(displayEntries)) 4 else 2) or changed or
                (if (composer.h(saveableEntries)) 32 else 16)
            if ((dirty and 0x13) == 18 && composer.E()) {
                composer.V()
            } else {
                val canInteractWithUi = composer.j(p2.r1_2.a) as Boolean
                for (item in saveableEntries) {
                    val entry = item as y4.h_2
                    val lifecycle = entry.l
                    // Each entry's effect is rebuilt when the interaction flag, the display list
                    // or that entry changed, and reused otherwise.
                    val invalid = composer.g(canInteractWithUi) or composer.h(displayEntries) or composer.h(entry)
                    var effect = composer.P()
                    if (invalid || effect === a1.q_2.a) {
                        effect = z4.m_2(displayEntries, entry, canInteractWithUi)
                        composer.l0(effect)
                    }
                    a1.z_2.d(lifecycle, effect as Function1<*, *>, composer)
                }
            }
            val scope = composer.t()
            if (scope != null) {
                // The restart lambda reruns this function with the same two lists and the original
                // changed flags.
                scope.d = m2.m0_2(changed, 6, displayEntries, saveableEntries)
            }
        }

        /**
         * Maps every type through J() and then through a.a_2.f0. No results yield z9.m_2.b, one
         * result is returned unchanged, and two or more are combined under message and wrapped in
         * z9.j; message is read only in that last case.
         */
        @JvmStatic
        fun createErrorType(
            types: Collection<ga.x_2>,
            message: String
        ): z9.n_2 {
            val intersections = types
                .map { upperBound ->
                    upperBound.J()
                }
            val assignableTypes = a.a_2.f0(intersections)

            val intersectionType = when (assignableTypes.size) {
                0 -> z9.m_2.b
                1 -> assignableTypes[0] as z9.n_2
                else -> z9.a_2(
                    message,
                    assignableTypes.toTypedArray()
                )
            }

            return if (assignableTypes.size <= 1) intersectionType else z9.j(
                intersectionType
            )
        }

        @JvmStatic
        fun collectMemberKinds(action: kotlin.jvm.internal.o_2) {
            val memberKind = m9.d_2.p
            val memberKinds = u8.i1_2.g.map { it.e }
        }

        /**
         * Throws IllegalArgumentException unless both b and c of the delegate equal 1; otherwise
         * it returns with no effect.
         */
        @JvmStatic
        fun checkBooleanFlagPrimary(delegate: v8.h_2) {
            v8.c_2.e
            require(delegate.b == 1 && delegate.c == 1) {
                "BooleanFlagDelegate can work only with boolean flags (bitWidth = 1 and value = 1), but $delegate was passed"
            }
        }

        /**
         * Matches are exact and case-sensitive, so "HTTP/1.1" or an unlisted name such as "h3"
         * throws IOException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(protocol: String): wb.q_2 =
            when (protocol) {
                "http/1.0" -> wb.q_2.HTTP_1_0
                "http/1.1" -> wb.q_2.HTTP_1_1
                "h2_prior_knowledge" -> wb.q_2.H2_PRIOR_KNOWLEDGE
                "h2" -> wb.q_2.HTTP_2
                "spdy/3.1" -> wb.q_2.SPDY_3
                "quic" -> wb.q_2.QUIC
                else -> throw IOException("Unexpected protocol: $protocol")
            }

        /**
         * A recycled bitmap fails the check with IllegalStateException. If allocationByteCount
         * throws, the size is estimated as width times height times bytes per pixel: a 100 x 50
         * RGB_565 bitmap gives 10000, and ARGB_8888, a null config or any other unlisted config
         * counts 4 bytes.
         */
        @JvmStatic
        fun getBitmapAllocationSize(bitmap: Bitmap): Int {
            check(!bitmap.isRecycled) {
                "Cannot obtain size for recycled bitmap: " + bitmap + " [" + bitmap.width + " x " + bitmap.height + "] + " + bitmap.config
            }

            return try {
                bitmap.allocationByteCount
            } catch (e: Exception) {
                bitmap.width * bitmap.height * when (bitmap.config) {
                    Bitmap.Config.ALPHA_8 -> 1
                    Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2
                    Bitmap.Config.RGBA_F16 -> 8
                    else -> 4
                }
            }
        }

        /**
         * Applies the same b == 1 and c == 1 requirement as the primary check.
         */
        @JvmStatic
        fun checkBooleanFlagSecondary(delegate: v8.h_2) {
            v8.d_2.e
            require(delegate.b == 1 && delegate.c == 1) {
                "BooleanFlagDelegate can work only with boolean flags (bitWidth = 1 and value = 1), but $delegate was passed"
            }
        }

        /**
         * Returns true at once when the classifier is non-null and either s9.g_2.g(type) holds or
         * b and e both hold while the w9.d_2.g result differs from i8.p_2.h. Otherwise a
         * classifier that is an l8.s0_2 is checked again through ra.f_2.z, and any other
         * classifier, or none, gives false.
         */
        @JvmStatic
        fun isDeprecatedClassifierType(type: ga.x_2): Boolean {
            val classifier = type.t0().f()

            if (classifier == null ||
                (!s9.g_2.b(classifier) || !s9.g_2.e(classifier) ||
                    w9.d_2.g(classifier as l8.e_2) == i8.p_2.h) && !s9.g_2.g(type)
            ) {
                val typeParameter = type.t0().f() as? l8.s0_2
                if (typeParameter == null || !isDeprecatedClassifierType(ra.f_2.z(typeParameter))) {
                    return false
                }
            }
            return true
        }

        /**
         * Scans every extension instead of stopping at the first match, so a second match throws
         * IllegalStateException, and no match throws through error().
         */
        @JvmStatic
        fun findExtensionByType(
            extensions: Collection<w8.c_2>,
            extensionKClass: w8.d_2
        ): w8.c_2 {
            var extension: w8.c_2? = null
            for (candidate in extensions) {
                if (candidate.getType() == extensionKClass) {
                    if (extension != null) {
                        throw IllegalStateException("Multiple extensions handle the same extension type: $extensionKClass")
                    }
                    extension = candidate
                }
            }

            return extension ?: error("No extensions handle the extension type: $extensionKClass")
        }

        /**
         * Applies the same b == 1 and c == 1 requirement as the other two checks.
         */
        @JvmStatic
        fun checkBooleanFlagTertiary(delegate: v8.h_2) {
            v8.g_2.e
            require(delegate.b == 1 && delegate.c == 1) {
                "BooleanFlagDelegate can work only with boolean flags (bitWidth = 1 and value = 1), but $delegate was passed"
            }
        }

        /**
         * Pairs the action with m9.d_2.d, the list u8.k1_2.h and that list's e values in the same
         * order.
         */
        @JvmStatic
        fun createVisibilityDescriptor(action: kotlin.jvm.internal.o_2): a5.c_2 =
            a5.c_2(
                action,
                m9.d_2.d,
                u8.k1_2.h,
                u8.k1_2.h.map { d -> d.e })

        /**
         * Built the same way as the visibility descriptor but from m9.d_2.e and u8.j1_2.k.
         */
        @JvmStatic
        fun createModalityDescriptor(action: kotlin.jvm.internal.o_2): a5.c_2 =
            a5.c_2(
                action,
                m9.d_2.e,
                u8.j1_2.k,
                u8.j1_2.k.map { d -> d.e })

        /**
         * Arguments and parameters are paired by position and zip stops at the shorter list, so
         * with 3 arguments and 2 parameters only 2 captured types are built. Any type that is not
         * a ga.t_2 is wrapped in ga.s0_2 with 1.
         */
        @JvmStatic
        fun substituteArguments(type: ga.t0_2): ga.t0_2 {
            if (type is ga.t_2) {
                val parameters = type.b
                val arguments = type.c

                // Each argument is paired with the type parameter at the same position
                val capturedTypes =
                    (arguments zip parameters).map { (a, p) -> captureTypeProjection(a, p) }.toTypedArray()

                return ga.t_2(parameters, capturedTypes, true)
            }
            return ga.s0_2(type, 1)
        }

        @JvmStatic
        fun captureTypeProjection(
            projection: ga.q0_2,
            typeParameter: l8.s0_2?
        ): ga.q0_2 {
            // A projection with no matching parameter, or one that is already INVARIANT, is
            // returned as the same instance.
            if (typeParameter == null || projection.a() == ga.b1_2.INVARIANT) return projection


            if (typeParameter.C() == projection.a()) {
                // if capturing is not required, return the type argument not to create a redundant captured type
                return if (projection.c()) {
                    // When c() is true the result is built lazily through this storage manager
                    // instead of reading b() now.
                    val storageManager = fa.l_2.e

                    ga.g0_2(
                        ga.z_2(
                            storageManager,
                            o8.p0_2(3, projection)
                        )
                    )
                } else ga.g0_2(projection.b())
            }
            // Reached only when the parameter's C() differs from the projection's a(), so a
            // captured type wraps the projection.
            return ga.g0_2(t9.a_2(projection, t9.c_2(projection), false, ga.i0_2.g))
        }
    }
}
