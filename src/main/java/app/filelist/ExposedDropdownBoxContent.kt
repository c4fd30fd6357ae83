package app.filelist

import app.core.d2_2
import app.compose.runner.w_2
import g7.z_2
import model.MenuOption
import s0.a1_2
import s0.z0_2
import v0.a3_2
import v0.c0_2
import v0.d0_2
import v0.f1_2
import v0.h3_2
import v0.j1_2
import v1.q_2
import v7.k_2
import v7.o_2
import z0.x_2

/**
 * Shows appVersion in a text field with a dropdown of options beneath it.
 */
class ExposedDropdownBoxContent(
    val appVersion: String?,
    val selectable: Boolean,
    val isLoading: Boolean,
    val hasHeader: Boolean,
    val onSelect: v7.a_2,
    val onItemSelected: k_2,
    val options: List<MenuOption>,
) : o_2 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val scope = p1 as j1_2
        val composer = p2 as w_2
        val rowIndex = p3 as Int

        // Mark whether the box scope changed, unless the caller already supplied that bit.
        val bits = if ((rowIndex and 6) == 0) {
            // Only when bits 1–2 of rowIndex are both clear is 4 or 2 added. Bit 3 picks f or h
            // for the comparison. For example, rowIndex 0 with f true gives 4, and rowIndex 2
            // stays 2.
            rowIndex or (if (if ((rowIndex and 8) == 0) composer.f(scope) else composer.h(scope)) 4 else 2)
        } else rowIndex

        // 0x13 is 19. The test fails only when bits 1 and 4 are set and bit 0 is clear. For
        // example, 18 and 22 skip drawing, while 20 draws.
        if (composer.S(bits and 1, (bits and 0x13) != 18)) {
            val version = appVersion ?: "0.0.0.0"
            val menuDefaults = f1_2.a
            val color1 = d0_2.e(x_2.t, composer)
            val color2 = d0_2.e(x_2.y, composer)
            val color3 = d0_2.e(x_2.b, composer)
            val faded = q_2.b(x_2.c, color3)
            val color4 = d0_2.e(x_2.o, composer)
            val fixedColor = q_2.g
            val color5 = d0_2.e(x_2.a, composer)
            val color6 = d0_2.e(x_2.n, composer)

            val selectionColors = composer.j(a1_2.a) as z0_2

            val color7 = d0_2.e(x_2.w, composer)
            val color8 = d0_2.e(x_2.B, composer)
            val color9 = d0_2.e(x_2.h, composer)
            val faded1 = q_2.b(x_2.i, color9)
            val color10 = d0_2.e(x_2.r, composer)
            val color11 = d0_2.e(x_2.v, composer)
            val color12 = d0_2.e(x_2.A, composer)
            val color13 = d0_2.e(x_2.f, composer)
            val faded2 = q_2.b(x_2.g, color13)
            val color14 = d0_2.e(x_2.q, composer)
            val color15 = d0_2.e(x_2.x, composer)
            val color16 = d0_2.e(x_2.D, composer)
            val color17 = d0_2.e(x_2.l, composer)
            val faded3 = q_2.b(x_2.m, color17)
            val color18 = d0_2.e(x_2.s, composer)
            val color19 = d0_2.e(x_2.u, composer)
            val color20 = d0_2.e(x_2.z, composer)
            val color21 = d0_2.e(x_2.d, composer)
            val faded4 = q_2.b(x_2.e, color21)
            val color22 = d0_2.e(x_2.p, composer)
            val color23 = d0_2.e(x_2.C, composer)
            val color24 = d0_2.e(x_2.C, composer)
            val color25 = d0_2.e(x_2.j, composer)
            val faded5 = q_2.b(x_2.k, color25)
            val color26 = d0_2.e(x_2.C, composer)
            val color27 = d0_2.e(x_2.C, composer)
            val color28 = d0_2.e(x_2.C, composer)
            val faded6 = q_2.b(x_2.k, d0_2.e(x_2.j, composer))
            val color29 = d0_2.e(x_2.C, composer)
            val color30 = d0_2.e(x_2.C, composer)
            val color31 = d0_2.e(x_2.C, composer)
            val faded7 = q_2.b(x_2.k, d0_2.e(x_2.j, composer))
            val color32 = d0_2.e(x_2.C, composer)

            val defaults = a3_2.a
            val fixedColorAlt = q_2.h

            // This call takes 43 positional colors, so inserting or dropping one shifts every
            // later slot. fixedColor fills four consecutive slots and fixedColorAlt another four.
            val fieldColors = a3_2.c(composer.j(d0_2.a) as c0_2, composer)
                .a(
                    color1, color2, faded, color4, fixedColor, fixedColor, fixedColor, fixedColor, color5, color6,
                    selectionColors, color7, color8, faded1, color10, color11, color12, faded2, color14, color15,
                    color16, faded3, color18, color19, color20, faded4, color22, color23, color24, faded5, color26,
                    fixedColorAlt, fixedColorAlt, fixedColorAlt, fixedColorAlt, color27, color28, faded6, color29,
                    color30, color31, faded7, color32
                )

            val notSelectable = !selectable
            val fieldModifier = d2_2.c(scope.b(), 1.0f)
            // valueChange captures nothing from this call, so it is created once when the slot
            // holds a1.q_2.a and never rebuilt.
            var valueChange = composer.P()
            if (valueChange == a1.q_2.a) {
                valueChange = l6.f_2(12)
                composer.l0(valueChange)
            }

            h3_2.a(
                version,
                valueChange as k_2,
                fieldModifier,
                isLoading,
                true,
                null,
                DropdownSlots.fieldLabel,
                i1.l_2.c(827245575, ExpandIndicator(hasHeader), composer),
                i1.l_2.c(-1247998537, FieldStatusContent(selectable, isLoading), composer),
                notSelectable,
                null,
                null,
                null,
                false,
                0,
                0,
                null,
                fieldColors,
                composer,
                806903856,
                384,
                4181408
            )

            // onSelect serves both as this dismiss request and as the second value handed to
            // MenuOrDrawLambda, which variant 0 reads as onDismiss.
            val dismiss = onSelect
            val dismissChanged = composer.f(dismiss)
            var dismissRequest = composer.P()
            // Rebuilding on change keeps dismissRequest wrapping the current onSelect.
            if (dismissChanged || dismissRequest == a1.q_2.a) {
                dismissRequest = l6.c_2(dismiss, 7)
                composer.l0(dismissRequest)
            }

            scope.a(
                hasHeader,
                dismissRequest as v7.a_2,
                null,
                null,
                false,
                null,
                0L,
                0.0f,
                0.0f,
                i1.l_2.c(-1676854194, MenuOrDrawLambda(onItemSelected, dismiss, options, 0), composer),
                composer,
                0,
                6 or (bits shl 3 and 0x70)
            )
        } else {
            composer.V()
        }
        return z_2.a
    }
}
