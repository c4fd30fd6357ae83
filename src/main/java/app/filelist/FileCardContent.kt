package app.filelist

import app.core.d2_2
import app.core.n_2
import app.compose.runner.w_2
import app.compose.runner.z_2
import model.AttachmentInfo
import u.p_2
import v0.c0_2
import v0.d0_2
import v0.g4
import v0.h4_2
import v1.j
import v1.q_2
import v7.o_2

class FileCardContent(
    val item: AttachmentInfo,
    val scope: w0.d_2,
    val selected: Boolean,
    val labels: k5.h_2
) : o_2 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val info: AttachmentInfo = item
        val name = info.name
        val thumbnail = info.thumbnail
        val composer = p2 as w_2
        val rowIndex = p3 as Int

        // The check's second argument is false only when bit 4 of rowIndex is set and bit 0 is
        // clear: 16 gives false, while 17 and 0 give true. When S returns false, drawing is
        // skipped.
        if (composer.S(rowIndex and 1, (rowIndex and 17) != 16)) {
            val baseModifier = o1.o_2.a
            if (thumbnail != null) {
                // A thumbnail is available: draw it, dimmed and tinted while selected.
                composer.a0(1363294370)
                // Both branches pass 48 to the same d2_2.i call, so a thumbnail and an icon box
                // get the same footprint.
                val sizedModifier = d2_2.i(baseModifier, 48)
                val shape = (composer.j(h4_2.a) as g4).b

                val imageModifier = s1.g_2.a(scope.a(sizedModifier, shape, composer), if (selected) 0.3f else 1.0f)
                val painter = v1.e_2(thumbnail)
                // matched is non-null only when selected. The unselected branch still runs its own
                // a0/p pair with a distinct key.
                val matched: j? =
                    if (selected) {
                        composer.a0(1363703849)
                        val tint = q_2.b(0.5f, (composer.j(d0_2.a) as c0_2).w)
                        val mask = j(tint, 9)
                        composer.p(false)
                        mask
                    } else {
                        composer.a0(1363839659)
                        composer.p(false)
                        null
                    }

                p_2.c(painter, name, imageModifier, matched, composer, 24576, 168)
                composer.p(false)
            } else {
                // No thumbnail: show the bundled icon asset on a colored box.
                composer.a0(1363907271)
                val string = "file:///android_asset/fileicons/".plus(item.iconFile)
                val sizedModifier = d2_2.i(baseModifier, 48)

                // Selected cards use the theme's w color, the same one the thumbnail tint is built
                // from, so both branches share one selection hue.
                val backgroundColor =
                    if (selected) {
                        composer.a0(-1757108713)
                        val color = (composer.j(d0_2.a) as c0_2).w
                        composer.p(false)
                        color
                    } else {
                        composer.a0(-1757106624)
                        val color = (composer.j(d0_2.a) as c0_2).r
                        composer.p(false)
                        color
                    }

                val boxModifier = p_2.e(sizedModifier, backgroundColor, v1.w_2.b)
                val measurePolicy = n_2.d(o1.c_2.i, false)
                // Long.hashCode XORs the high and low 32 bits, e.g. 0x1_00000002 becomes 3.
                val hashCode = java.lang.Long.hashCode(composer.T)
                val localMap = composer.l()
                val materialized = o1.a_2.c(composer, boxModifier)
                val factory = o2.f_2.b
                composer.e0()
                if (composer.S) {
                    composer.k(factory)
                } else {
                    composer.o0()
                }

                z_2.D(composer, measurePolicy, o2.f_2.f)
                z_2.D(composer, localMap, o2.f_2.e)
                z_2.v(composer, hashCode, o2.f_2.g)
                z_2.z(composer, o2.f_2.h)
                z_2.D(composer, materialized, o2.f_2.d)

                val iconModifier = d2_2.i(baseModifier, 32)

                l5.v_2.b(string, name, labels, iconModifier, null, null, null, null, composer, 3072, 0, 8176)
                // p(true) closes the e0() opened for the box, then p(false) closes a0(1363907271);
                // they must stay in reverse opening order.
                composer.p(true)
                composer.p(false)
            }
        } else {
            composer.V()
        }
        return g7.z_2.a
    }
}
