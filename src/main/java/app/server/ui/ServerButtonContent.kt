package app.server.ui

import com.peltanor.localshare.R

/**
 * A single Function3 for several content lambdas, where selectedIndex picks the branch. Branch 0
 * returns a value, and the others return Unit.
 */
class ServerButtonContent(
    @JvmField val selectedIndex: Int
) : Function3<Any?, a1.w_2, Int, Any?> {

    override fun invoke(
        receiver: Any?,
        composer: a1.w_2,
        changed: Int
    ): Any? {
        when (selectedIndex) {
            0 -> {
                val modifier = receiver as o1.r_2
                composer.a0(-2126899193)
                val color = (composer.j(s0.a1_2.a) as s0.z0_2).a
                // The cached value is rebuilt only when the color differs from the previous
                // composition or the slot still holds a1.q_2.a. It is then stored back with
                // composer.l0.
                val colorChanged = composer.e(color)
                var cached = composer.P()
                if (colorChanged || cached === a1.q_2.a) {
                    cached = a1.e_2(color, 1)
                    composer.l0(cached)
                }
                val result = modifier.f(s1.g_2.e(o1.o_2.a, cached as Function1<*, *>))
                composer.p(false)
                return result
            }

            1 -> {
                // Branches 1 to 8 share this pattern. Content is emitted only when the low bit of
                // changed and the 0x11 test against 16 pass, and otherwise composer.V() is called.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    v0.g5_2.b(t0.g_2.l(R.string.main_server_button_request_notification_permission, composer), null, 0L, 0L,
                        0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.V()
                }
                return Unit
            }

            2 -> {
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    v0.r1_2.b(t0.g_2.g(), t0.g_2.l(R.string.main_server_button_start, composer), null, 0L, composer, 0, 12)
                    // The same call with 8 sits between the leading element and the label in
                    // branches 2 to 8.
                    a0.c_2.f(composer, a0.d2_2.m(8))
                    v0.g5_2.b(t0.g_2.l(R.string.main_server_button_start, composer), null, 0L, 0L, 0L, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 262142)
                } else {
                    composer.V()
                }
                return Unit
            }

            3 -> {
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    v0.r1_2.b(ra.f_2.s(), t0.g_2.l(R.string.main_server_button_stop, composer), null, 0L, composer, 0, 12)
                    a0.c_2.f(composer, a0.d2_2.m(8))
                    v0.g5_2.b(t0.g_2.l(R.string.main_server_button_stop, composer), null, 0L, 0L, 0L, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 262142)
                } else {
                    composer.V()
                }
                return Unit
            }

            4 -> {
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // Branches 4 and 5 are identical apart from the label resource, starting
                    // versus stopping.
                    v0.n3_2.a(a0.d2_2.i(o1.o_2.a, 18), (composer.j(v0.d0_2.a) as v0.c0_2).s, 2, 0L, 0, 0.0f, composer, 390, 56)
                    a0.c_2.f(composer, a0.d2_2.m(8))
                    v0.g5_2.b(t0.g_2.l(R.string.main_server_button_starting, composer), null, 0L, 0L, 0L, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 262142)
                } else {
                    composer.V()
                }
                return Unit
            }

            5 -> {
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    v0.n3_2.a(a0.d2_2.i(o1.o_2.a, 18), (composer.j(v0.d0_2.a) as v0.c0_2).s, 2, 0L, 0, 0.0f, composer, 390, 56)
                    a0.c_2.f(composer, a0.d2_2.m(8))
                    v0.g5_2.b(t0.g_2.l(R.string.main_server_button_stopping, composer), null, 0L, 0L, 0L, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 262142)
                } else {
                    composer.V()
                }
                return Unit
            }

            6 -> {
                if (composer.S(1 and changed, (changed and 0x11) != 16)) {
                    // x7.a_2.c keeps the built vector, so the path is built only on the first use
                    // and later calls reuse it. Branches 7 and 8 follow the same rule with their
                    // own fields.
                    var icon = x7.a_2.c
                    // Build the icon once and cache it
                    if (icon == null) {
                        // The path coordinates below lie in a 24 by 24 space, matching the four
                        // 24.0f sizes given to the builder.
                        val builder = b2.f_2("Filled.Delete", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = b2.j0_2.a
                        val fill = v1.k0_2(v1.q_2.b)
                        val path = b2.h_2(0, 0.toByte())
                        path.o(6.0f, 19.0f)
                        path.j(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.l(8.0f)
                        path.j(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.r(7.0f)
                        path.k(6.0f)
                        path.s(12.0f)
                        path.h()
                        path.o(19.0f, 4.0f)
                        path.l(-3.5f)
                        path.n(-1.0f, -1.0f)
                        path.l(-5.0f)
                        path.n(-1.0f, 1.0f)
                        path.k(5.0f)
                        path.s(2.0f)
                        path.l(14.0f)
                        path.r(4.0f)
                        path.h()
                        b2.f_2.a(builder, path.b, fill)
                        icon = builder.b()
                        x7.a_2.c = icon
                    }
                    // The delete and cancel branches pass the same string resource both as the
                    // icon description and as the label.
                    v0.r1_2.b(icon, t0.g_2.l(R.string.servercontrolscreen_shared_files_delete_file, composer), null, 0L, composer,
                        0, 12)
                    a0.c_2.f(composer, a0.d2_2.m(8))
                    v0.g5_2.b(t0.g_2.l(R.string.servercontrolscreen_shared_files_delete_file, composer), null, 0L, 0L, 0L,
                        0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.V()
                }
                return Unit
            }

            7 -> {
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    var icon = ta.a_2.e
                    // Build the icon once and cache it
                    if (icon == null) {
                        val builder = b2.f_2("Filled.Cancel", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = b2.j0_2.a
                        val fill = v1.k0_2(v1.q_2.b)
                        val path = b2.h_2(0, 0.toByte())
                        val nodes = path.b
                        path.o(12.0f, 2.0f)
                        path.i(6.47f, 2.0f, 2.0f, 6.47f, 2.0f, 12.0f)
                        path.p(4.47f, 10.0f, 10.0f, 10.0f)
                        path.p(10.0f, -4.47f, 10.0f, -10.0f)
                        // This node is added to the node list directly. It ends at (12, 2), the
                        // start of the subpath, just before the subpath is closed.
                        nodes.add(b2.r_2(17.53f, 2.0f, 12.0f, 2.0f))
                        path.h()
                        // The cross is traced as twelve straight segments that return to the
                        // starting point (17, 15.59) before closing.
                        path.o(17.0f, 15.59f)
                        path.m(15.59f, 17.0f)
                        path.m(12.0f, 13.41f)
                        path.m(8.41f, 17.0f)
                        path.m(7.0f, 15.59f)
                        path.m(10.59f, 12.0f)
                        path.m(7.0f, 8.41f)
                        path.m(8.41f, 7.0f)
                        path.m(12.0f, 10.59f)
                        path.m(15.59f, 7.0f)
                        path.m(17.0f, 8.41f)
                        path.m(13.41f, 12.0f)
                        path.m(17.0f, 15.59f)
                        path.h()
                        b2.f_2.a(builder, nodes, fill)
                        icon = builder.b()
                        ta.a_2.e = icon
                    }
                    v0.r1_2.b(icon, t0.g_2.l(R.string.servercontrolscreen_shared_files_delete_file_cancel, composer), null,
                        0L, composer, 0, 12)
                    a0.c_2.f(composer, a0.d2_2.m(8))
                    v0.g5_2.b(t0.g_2.l(R.string.servercontrolscreen_shared_files_delete_file_cancel, composer), null, 0L, 0L,
                        0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.V()
                }
                return Unit
            }

            8 -> {
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    var icon = ec.l_2.a_3
                    // Build the icon once and cache it
                    if (icon == null) {
                        val builder = b2.f_2("Filled.Add", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = b2.j0_2.a
                        val fill = v1.k0_2(v1.q_2.b)
                        val path = b2.h_2(0, 0.toByte())
                        path.o(19.0f, 13.0f)
                        path.l(-6.0f)
                        path.s(6.0f)
                        path.l(-2.0f)
                        path.s(-6.0f)
                        path.k(5.0f)
                        path.s(-2.0f)
                        path.l(6.0f)
                        path.r(5.0f)
                        path.l(2.0f)
                        path.s(6.0f)
                        path.l(6.0f)
                        path.s(2.0f)
                        path.h()
                        b2.f_2.a(builder, path.b, fill)
                        icon = builder.b()
                        ec.l_2.a_3 = icon
                    }
                    v0.r1_2.b(icon, t0.g_2.l(R.string.servercontrolscreen_add_files_icon_description_add, composer), null,
                        0L, composer, 0, 12)
                    a0.c_2.f(composer, a0.d2_2.m(8))
                    // Unlike the delete and cancel branches, the label here uses a different
                    // resource than the icon description.
                    v0.g5_2.b(t0.g_2.l(R.string.servercontrolsscreen_add_files_button_caption, composer), null, 0L, 0L, 0L,
                        0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.V()
                }
                return Unit
            }

            else -> {
                val scope = receiver as v.c_2
                var dirty = changed
                // When bits 1 and 2 of changed are both zero, the scope's state is worked out
                // here: 4 if composer.f(scope) is true, otherwise 2.
                if ((dirty and 6) == 0) {
                    dirty = dirty or (if (composer.f(scope)) 4 else 2)
                }
                // For example, changed 0 with composer.f false gives dirty 2, and 2 and 0x13 is
                // not 18, so the content is emitted. With changed 18, dirty stays 18 and it is not
                // emitted.
                if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
                    a0.n_2.a(u.p_2.e(a0.d2_2.e(a0.d2_2.c(a0.c_2.u(o1.o_2.a, 0.0f, v.e_2.l, 1), 1.0f), v.e_2.k), scope.c,
                        v1.w_2.b), composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
        }
    }
}
