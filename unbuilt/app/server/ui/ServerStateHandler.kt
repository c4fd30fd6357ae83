/*
 * Routes one argument into a single h0.z0_2, with selectedIndex choosing the branch. Branch 0
 * stores layout coordinates, branch 1 stores a flag, branch 2 handles a new text value, and the
 * last two pass event.a to viewModel.r.A.
 */
package app.server.ui

class ServerStateHandler(
    @JvmField val viewModel: h0.z0_2,
    @JvmField val selectedIndex: Int
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        when (selectedIndex) {
            0 -> {
                val coordinates = value as m2.w_2?
                val layoutResult = viewModel.d()
                // When viewModel.d() returns null the coordinates are dropped without any error.
                if (layoutResult != null) {
                    layoutResult.c = coordinates
                }
                return Unit
            }

            1 -> {
                val flag = value as Boolean
                viewModel.q.setValue(flag)
                return Unit
            }

            2 -> {
                val toolbarShown = viewModel.t
                val event = value as e3.u_2
                val newText = event.a.f
                val last = viewModel.j
                // Text changed: hide the handles and the toolbar
                if (newText != last?.f) {
                    viewModel.k.setValue(h0.p0_2.None)
                    // Only one of the two flags is cleared per change: t if it was set, otherwise
                    // s.
                    if (toolbarShown.getValue() as Boolean) {
                        toolbarShown.setValue(false)
                    } else {
                        viewModel.s.setValue(false)
                    }
                }
                // These steps run on every event, whether the text changed or not, before the
                // event reaches viewModel.u.
                val emptyRange = z2.m0_2.b
                viewModel.f(emptyRange)
                viewModel.e(emptyRange)
                viewModel.u.invoke(event)
                val holder = viewModel.b
                val scope = holder.a
                if (scope != null) {
                    scope.s(holder, null)
                }
                return Unit
            }

            3 -> {
                val event = value as e3.j
                viewModel.r.A(event.a)
                return Unit
            }

            else -> {
                val event = value as e3.j
                // This is the same call as branch 3, but its result is returned instead of Unit.
                return viewModel.r.A(event.a)
            }
        }
    }
}
