package app.server.ui

/**
 * The fields hold the arguments captured for one composition. invoke emits a single layout node,
 * then the handle content and, in one case, the extra cursor content.
 */
class ServerControlsContent(
    @JvmField val manager: s0.t0_2,
    @JvmField val modifier: h0.z0_2,
    @JvmField val viewModel: Boolean,
    @JvmField val collapsed: Boolean,
    @JvmField val enabled: Function1<*, *>,
    @JvmField val onEvent: e3.u_2,
    @JvmField val layoutState: e3.o_2,
    @JvmField val density: l3.c_2,
    @JvmField val flags: Int
) : Function2<a1.w_2, Int, Unit> {

    override fun invoke(
        composer: a1.w_2,
        changed: Int
    ) {
        var showHandles = true
        // When this check on changed fails, nothing below is emitted and composer.V() is called
        // instead.
        if (composer.S(changed and 1, (changed and 3) != 2)) {
            val state = modifier
            val measurePolicy = h0.h0_2(state, enabled, onEvent, layoutState, density, flags)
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
            // coordinates.o() holds and viewModel is true.
            if (status != h0.p0_2.None && state.c() != null) {
                val coordinates = state.c()!!
                if (!coordinates.o() || !viewModel) {
                    showHandles = false
                }
            } else {
                showHandles = false
            }
            h0.w0_2.h(manager, showHandles, composer, 0)

            // Each branch passes its own constant to composer.a0. h0.w0_2.i runs only for a Cursor
            // status that is not collapsed and has viewModel true.
            if (state.a() == h0.p0_2.Cursor && !collapsed && viewModel) {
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
