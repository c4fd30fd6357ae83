package app.server.ui

/**
 * The fields hold the arguments captured for one composition. invoke emits a single layout node,
 * then the handle content and, in one case, the extra cursor content.
 */
class ServerControlsContent(
    @JvmField val manager: s0.t0_2,
    @JvmField val state: h0.z0_2,
    @JvmField val showHandleAndMagnifier: Boolean,
    @JvmField val readOnly: Boolean,
    @JvmField val onTextLayout: Function1<*, *>,
    @JvmField val value: e3.u_2,
    @JvmField val offsetMapping: e3.o_2,
    @JvmField val density: l3.c_2,
    @JvmField val maxLines: Int
) : Function2<a1.w_2, Int, Unit> {

    override fun invoke(
        composer: a1.w_2,
        changed: Int
    ) {
        var showHandles = true
        // When this check on changed fails, nothing below is emitted and composer.V() is called
        // instead.
        if (composer.S(changed and 1, (changed and 3) != 2)) {
            val measurePolicy = h0.h0_2(state, onTextLayout, value, offsetMapping, density, maxLines)
            val compositeKeyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = o1.a_2.c(composer, o1.o_2.a)
            val constructor = o2.f_2.b
            // Emits the layout node, creating it or reusing the current one
            composer.e0()
            if (composer.S) {
                composer.k(constructor)
            } else {
                composer.o0()
            }
            a1.z_2.D(composer, measurePolicy, o2.f_2.f)
            a1.z_2.D(composer, localMap, o2.f_2.e)
            a1.z_2.v(composer, compositeKeyHash, o2.f_2.g)
            a1.z_2.z(composer, o2.f_2.h)
            a1.z_2.D(composer, materialized, o2.f_2.d)
            composer.p(true)

            val status = state.a()
            // showHandles stays true only when the status is not None, coordinates exist,
            // coordinates.o() holds and showHandleAndMagnifier is true.
            if (status != h0.p0_2.None && state.c() != null) {
                val coordinates = state.c()!!
                if (!coordinates.o() || !showHandleAndMagnifier) {
                    showHandles = false
                }
            } else {
                showHandles = false
            }
            h0.w0_2.h(manager, showHandles, composer, 0)

            // Each branch passes its own constant to composer.a0. h0.w0_2.i runs only for a Cursor
            // status that is not read-only and has showHandleAndMagnifier true.
            if (state.a() == h0.p0_2.Cursor && !readOnly && showHandleAndMagnifier) {
                composer.a0(-714666198)
                h0.w0_2.i(manager, composer, 0)
            } else {
                composer.a0(-747377894)
            }
            composer.p(false)
        } else {
            composer.V()
        }
    }
}
