/*
 * Helpers for a custom Compose node tree: composables that emit a UiNode and hand it state,
 * content and a materialized modifier, geometry routines on pairs packed into a Long (first value
 * in the upper 32 bits, second in the lower 32), walks up LayoutNode parents, and Modifier
 * builders. The float routines reinterpret raw bits, while boundsOf and clippedBounds read
 * node.size as two integers.
 */
package compose.support

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReusableComposeNode
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.IntSize
import compose.node.MeasureNode
import compose.node.NodeCoordinator
import compose.node.UiNode
import compose.node.UiNodeFactory
import compose.node.UiNodeSetters
import kotlin.math.min

object ComposeHelpers {

    val pool = ObjectPool(4)

    val lock = Any()

    // -- Render implementations --

    @Composable
    fun RenderContent(
        state: RenderState,
        modifier: Modifier,
        content: @Composable () -> Unit,
    ) {
        val compositeKeyHash = currentCompositeKeyHash
        val compositionContext = rememberCompositionContext()
        // materialize expands composed modifier factories with the current composer, so
        // SetModifier receives plain elements.
        val materialized = currentComposer.materialize(modifier)
        val localMap = currentComposer.currentCompositionLocalMap
        // Each set runs its setter on insertion and whenever its value differs from the last pass;
        // reconcile runs every pass, so the deactivation assertion is reapplied even when nothing
        // changed.
        ReusableComposeNode<UiNode, Applier<Any>>(
            factory = UiNodeFactory.Constructor,
            update = {
                set(state, state.setRoot)
                set(compositionContext, state.setCompositionContext)
                set(content, state.setContent)
                set(localMap, UiNodeSetters.SetResolvedCompositionLocals)
                reconcile(UiNodeSetters.ApplyOnDeactivatedNodeAssertion)
                set(materialized, UiNodeSetters.SetModifier)
                set(compositeKeyHash, UiNodeSetters.SetCompositeKeyHash)
            },
        )
        // Children are recomposed after every pass that was not skipped
        if (!currentComposer.skipping) {
            // SideEffect defers this until the composition is applied, after the node's setters
            // have run.
            SideEffect { state.forceRecomposeChildren() }
        }
    }

    /**
     * remember keeps one RenderState on the shared pool for as long as this call stays in the
     * composition.
     */
    @Composable
    fun RenderDefault(
        modifier: Modifier,
        content: @Composable () -> Unit,
    ) = RenderContent(remember { RenderState(ObjectPool.shared) }, modifier, content)

    // -- Geometry helpers --

    fun scaleFactor(a: Long, b: Long): Float {
        // Returns the smaller per-axis ratio b/a, e.g. a = (100, 50) and b = (200, 150) give
        // min(2, 3) = 2; a zero component in a yields infinity or NaN, and min returns NaN if
        // either ratio is NaN.
        val fa = Float.fromBits((a shr 32).toInt())
        val fb = Float.fromBits((b shr 32).toInt())
        val width = fb / fa

        val fa2 = Float.fromBits(a.toInt())
        val fb2 = Float.fromBits(b.toInt())
        val height = fb2 / fa2

        return min(width, height)
    }

    fun selectExtreme(
        measurer: IntrinsicMeasurer,
        pickMax: Boolean,
        measurables: Array<Measurable>,
        default: Float,
    ): Float {
        // NaN means nothing has been measured yet, so the first value is always taken; afterwards
        // a value replaces best when (value > best) equals pickMax. For 3, 7, 5 the max pass keeps
        // 7 and the min pass keeps 3; an empty array returns default.
        var best = Float.NaN

        for (measurable in measurables) {
            val value = measurer.measure(measurable)
            if (best.isNaN() || pickMax == (value > best)) {
                best = value
            }
        }

        return if (best.isNaN()) default else best
    }

    fun boundsOf(node: LayoutNode): Rect {
        val parent = node.parent
        // With no parent the node's own size is used as integers, e.g. a size holding 100 in its
        // upper half and 40 in its lower half gives Rect(0, 0, 100, 40).
        return parent?.rectIn(node, true)
            ?: Rect(0f, 0f, (node.size shr 32).toInt().toFloat(), node.size.toInt().toFloat())
    }

    fun clippedBounds(node: LayoutNode, clip: Boolean): Rect {
        val root = findRoot(node)
        var maxX = (root.size shr 32).toInt().toFloat()
        var maxY = root.size.toInt().toFloat()

        val rect = root.rectIn(node, clip)
        var bottom = rect.bottom
        var right = rect.right
        var top = rect.top
        var left = rect.left

        // Clamping to the root's size only happens when clip is set; otherwise the edges stay as
        // rectIn returned them.
        if (clip) { if (left < 0f) left = 0f; if (left > maxX) left = maxX }
        if (clip) { if (top < 0f) top = 0f; if (top > maxY) top = maxY }
        if (clip) { if (right < 0f) right = 0f; if (right > maxX) right = maxX }
        if (clip) { if (bottom < 0f) bottom = 0f; if (bottom > maxY) bottom = maxY }

        // A flat rectangle, including one flattened by clamping, returns Rect.Zero without any
        // transform.
        if (left == right || top == bottom) return Rect.Zero

        // Project the 4 corners through the node's transform
        val tl = root.transform((left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL))
        val tr = root.transform((right.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xFFFFFFFFL))
        val br = root.transform((right.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xFFFFFFFFL))
        val bl = root.transform((left.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xFFFFFFFFL))

        // The result is the axis-aligned box around the four transformed corners.
        val minX = minOf(
            Float.fromBits((tl shr 32).toInt()),
            Float.fromBits((tr shr 32).toInt()),
            Float.fromBits((bl shr 32).toInt()),
            Float.fromBits((br shr 32).toInt()),
        )
        val maxXR = maxOf(
            Float.fromBits((tl shr 32).toInt()),
            Float.fromBits((tr shr 32).toInt()),
            Float.fromBits((bl shr 32).toInt()),
            Float.fromBits((br shr 32).toInt()),
        )
        val minYR = minOf(
            Float.fromBits(tl.toInt()),
            Float.fromBits(tr.toInt()),
            Float.fromBits(bl.toInt()),
            Float.fromBits(br.toInt()),
        )
        val maxYR = maxOf(
            Float.fromBits(tl.toInt()),
            Float.fromBits(tr.toInt()),
            Float.fromBits(bl.toInt()),
            Float.fromBits(br.toInt()),
        )

        return Rect(minX, minYR, maxXR, maxYR)
    }

    /**
     * Compares packed bits, so 0f and -0f differ while identical NaN bit patterns match.
     */
    fun sameSize(a: Long, b: Long) = a == b

    /**
     * Climbs parent links to the top node; if that node is a NodeCoordinator, it then follows
     * wrapped links down to the innermost coordinator and returns that.
     */
    fun findRoot(node: LayoutNode): LayoutNode {
        var current: LayoutNode? = node
        var parent = current?.parent
        while (parent != null) {
            current = parent
            parent = current?.parent
        }
        var wrapper = current as? NodeCoordinator
        if (wrapper == null) return current!!
        var inner = wrapper.wrapped
        while (inner != null) {
            wrapper = inner
            inner = wrapper?.wrapped
        }
        return wrapper!!
    }

    fun extractValue(stateRecord: ParentDataHolder): Any? = (stateRecord.parentData as? ValueHolder)?.value

    fun findLastLayer(inner: MeasureNode): MeasureNode {
        // Jumps to the parent's lookahead root while the parent has one; the final !! throws if
        // the stopping node's outer coordinator has no lookahead delegate.
        var node = inner.coordinator.layoutNode
        while (node.parent?.lookaheadRoot != null) {
            node = node.parent!!.lookaheadRoot!!
        }
        return node.nodes.outerCoordinator.lookaheadDelegate!!
    }

    // -- Modifier extensions --
    // These create element instances directly -- not composed {} factories.

    fun onGlobalPositioned(modifier: Modifier, callback: (Any?, Any?, Any?) -> Any?): Modifier =
        modifier.then(GlobalPositioned(callback))

    /**
     * Each builder puts its element after those already in modifier.
     */
    fun onSizeChanged(modifier: Modifier, callback: (IntSize) -> Unit): Modifier =
        modifier.then(SizeChanged(callback))

    fun withHandler(modifier: Modifier, handler: (Any?) -> Any?): Modifier =
        modifier.then(WithHandler(handler))

    fun withTag(modifier: Modifier, tag: String): Modifier =
        modifier.then(WithTag(tag))

    // Multiplies two Size values packed as (width shl 32) | height
    fun multiplySizes(a: Long, b: Long): Long {
        // Example: (2, 3) times (4, 0.5) gives (8, 1.5); the low half is masked as in
        // clippedBounds, so a negative height keeps the width bits intact.
        val fa = Float.fromBits((a shr 32).toInt())
        val fb = Float.fromBits((b shr 32).toInt())
        val width = fa * fb

        val fa2 = Float.fromBits(a.toInt())
        val fb2 = Float.fromBits(b.toInt())
        val height = fa2 * fb2

        return (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL)
    }
}
