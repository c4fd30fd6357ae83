package app.filelist

import app.compose.runner.n1_2
import app.compose.runner.q_2
import app.compose.runner.w_2
import android.net.Uri
import g7.z_2
import model.AttachmentInfo
import o1.o_2
import v0.g4
import v0.h4_2
import v0.p3_2
import v7.k_2
import v7.p_2

/**
 * Renders items[index] as a clickable card. A card counts as selected when its uri is in
 * selectedUris.
 */
class CarouselItemContent(
    val items: List<AttachmentInfo>,
    val selectedUris: Set<Uri>,
    val onClick: k_2,
    val labels: k5.h_2
) : p_2 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        val scope = p1 as w0.d_2
        val index = p2 as Int
        val composer = p3 as w_2

        // index must lie within items, or the list access throws IndexOutOfBoundsException.
        val trailingItem = items[index]
        val selected = selectedUris.contains(trailingItem.uri)
        val shape = (composer.j(h4_2.a) as g4).c
        val clipped = scope.a(o_2.a, shape, composer)

        // The click handler is rebuilt only when onClick or the item changed, or the slot still
        // holds q_2.a.
        val changed1 = composer.f(onClick) or composer.h(trailingItem)
        val cachedClick = composer.P()
        val aNone = q_2.a
        val click1 =
            if (changed1 || cachedClick == aNone) {
                n1_2(25, onClick, trailingItem).also { composer.l0(it) }
            } else cachedClick

        // This handler also captures selectedUris, so a changed set rebuilds it too.
        val changed2 = composer.h(selectedUris) or composer.f(onClick) or composer.h(trailingItem)
        val cachedCardClick = composer.P()
        val card =
            if (changed2 || cachedCardClick == aNone) {
                a1.r_2(selectedUris, onClick, trailingItem, 5).also { composer.l0(it) }
            } else cachedCardClick

        val card2 = u.p_2.k(clipped, click1 as v7.a_2, card as v7.a_2)

        p3_2.c(
            card2,
            null,
            null,
            null,
            i1.l_2.c(780293586, FileCardContent(trailingItem, scope, selected, labels), composer),
            composer,
            196608
        )
        return z_2.a
    }
}
