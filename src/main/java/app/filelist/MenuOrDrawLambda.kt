package app.filelist

import app.compose.runner.n1_2
import app.compose.runner.q_2
import app.compose.runner.r_2
import app.compose.runner.w_2
import g7.z_2
import l3.m_2
import model.MenuOption
import v0.f1_2
import v1.i0_2
import v7.k_2
import v7.o_2

/**
 * Variant 0 reads first, second and third as callbacks plus an option list. Any other variant
 * reads them as scope, shape and density. A mismatched type throws ClassCastException.
 */
class MenuOrDrawLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val variant: Int
) : o_2 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (variant) {
            0 -> {
                val onSelected = first as k_2
                val onDismiss = second as v7.a_2
                val optionList = third as List<MenuOption>
                val composer = p2 as w_2
                val changed = p3 as Int
                // 0x11 is 17: the same skip test as in FileCardContent.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    val firstChanged = composer.f(onSelected) or composer.f(onDismiss)
                    var firstItemClick = composer.P()
                    val empty = q_2.a
                    if (firstChanged || firstItemClick == empty) {
                        firstItemClick = n1_2(26, onSelected, onDismiss)
                        composer.l0(firstItemClick)
                    }
                    val padding = f1_2.b
                    // A fixed first entry always precedes the options, so an empty optionList
                    // still shows one item.
                    v0.o_2.b(DropdownSlots.firstItemText, firstItemClick as v7.a_2, null, null, false, null, padding, composer, 6, 380)
                    for (option in optionList) {
                        val optionText = i1.l_2.c(2020902339, a0.l_2(21, option), composer)
                        // Each option's handler is rebuilt when onSelected, that option or
                        // onDismiss changes.
                        val optionChanged = composer.f(onSelected) or composer.f(option) or composer.f(onDismiss)
                        var optionClick = composer.P()
                        if (optionChanged || optionClick == empty) {
                            optionClick = r_2(onSelected, option, onDismiss, 6)
                            composer.l0(optionClick)
                        }
                        v0.o_2.b(optionText, optionClick as v7.a_2, null, null, false, null, f1_2.b, composer, 6, 380)
                    }
                } else {
                    composer.V()
                }
                return z_2.a
            }
            else -> {
                val itemScope = first as w0.d_2
                val shape = second as i0_2
                val density = third as l3.c_2
                val target = p1 as v1.g_2
                val size = p2 as u1.e_2
                val layoutDirection = p3 as m_2
                val rect = (itemScope.a.d.getValue() as u1.c_2).e(t0.d_2.f(0L, size.a))
                v1.w_2.j(target, shape.a(rect.c(), layoutDirection, density))
                // For example, x = 1.0f (0x3F800000) and y = 2.0f (0x40000000) pack to
                // 0x3F80000040000000. Masking y matters: -1.0f is 0xBF800000, which sign-extends
                // to 0xFFFFFFFFBF800000 and would overwrite x.
                val x = rect.a
                val y = rect.b
                // Pack x into the high and y into the low 32 bits of one long.
                target.g(
                    (java.lang.Float.floatToRawIntBits(x).toLong() shl 32) or
                        (java.lang.Float.floatToRawIntBits(y).toLong() and 0xffffffffL)
                )
                return z_2.a
            }
        }
    }
}
