/*
 * Runs one of many unrelated function bodies behind a single (Any?) -> Any? type; the Int e, fixed
 * at construction, picks the body, and f is the value that body reads or changes. Each branch
 * casts f and p1 to the types it needs, then returns a computed value or Unit. The branches share
 * no state with each other, so any state that changes lives in the captured object or in the
 * argument. The bodies include rendering a type projection as text, drawing a Drawable, filling
 * serial descriptor builders, registering module definitions, building border and shadow outlines,
 * and accounting for scroll deltas. Any e outside 0 to 24 runs the last branch.
 */
package kotlin.jvm.internal

import app.compose.runner.q3_2
import app.compose.runner.r0_2
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.server.ui.d1_2
import o2.x1_2
import s.z1_2
import s0.j0_2
import s0.t0_2
import ub.n1_2
import ub.o1_2
import v0.g4
import v0.h4_2
import v0.v0_2
import v0.y0_2
import v1.i0_2
import v1.k0_2
import w.b2_2
import w.s2
import z2.l0_2

/**
 * Several single-argument lambdas merged into one class: [e] selects the body to run
 * and [f] holds the value that body captured.
 */
class e0_2(@JvmField val e: Int, @JvmField val f: Any?) : (Any?) -> Any? {

    /**
     * Each branch casts f and p1 without checking them first, so a value of the wrong type for the
     * selected branch throws at the cast. A null for a non-null target type also throws.
     */
    override operator fun invoke(p1: Any?): Any? = when (e) {
        0 -> {
            val renderer = f as f0_2
            val it = p1 as c8.x_2
            val variance = it.a
            val type = it.b
            val stringValue: String
            // A projection with no variance is a star projection, so it renders as "*" and the
            // type is never looked at.
            if (variance == null) {
                stringValue = "*"
            } else {
                // Only an f0_2 type is rendered through c(true). If that call gives null, or the
                // type is of any other class, toString is used instead.
                val rendered = if (type is f0_2) type.c(true) else null
                val renderedType = rendered ?: type.toString()
                // Ordinal 0 leaves the text bare, 1 adds "in " in front and 2 adds "out ". For
                // example, ordinal 2 with rendered type Foo gives "out Foo". Any other ordinal
                // throws cb.a0_2.
                stringValue = when (variance.ordinal) {
                    0 -> renderedType
                    1 -> "in $renderedType"
                    2 -> "out $renderedType"
                    else -> throw cb.a0_2(0)
                }
            }
            stringValue
        }
        1 -> {
            val predicate = (f as l1.e_2).g
            // When g is null, every argument is accepted and the result is true. A null result
            // from b also becomes true.
            predicate?.b(p1) ?: true
        }
        2 -> {
            val drawable = f as Drawable
            val it = p1 as x1.d_2
            val canvas = it.b0().i()
            // it.d() packs two Float bit patterns into one Long, with the width in the high 32
            // bits and the height in the low 32 bits. Each is truncated to an Int, so a width of
            // 100.7 gives a right edge of 100.
            drawable.setBounds(
                0,
                0,
                Float.fromBits((it.d() shr 32).toInt()).toInt(),
                Float.fromBits((it.d() and 0xffffffffL).toInt()).toInt()
            )
            // The drawable draws onto the object that v1.b_2.a builds from the canvas taken
            // through it.b0().i().
            drawable.draw(v1.b_2.a(canvas))
            Unit
        }
        3 -> {
            val cacheStore = f as m1.s_2
            // The lock on cacheStore.g makes the null check and the lazy creation of the entry one
            // step, so two callers cannot both create and register an entry for the same task.
            // Both i and its b must be non-null here, or !! throws.
            synchronized(cacheStore.g) {
                val cacheTask = cacheStore.i!!
                val k = cacheTask.b!!
                val token = cacheTask.d
                var entry = cacheTask.c
                // An entry is created only once per task. It is registered with f.m under key k
                // before b first receives it.
                if (entry == null) {
                    entry = p.d0_2()
                    cacheTask.c = entry
                    cacheTask.f.m(k, entry)
                }
                cacheTask.b(p1, token, k, entry)
            }
            Unit
        }
        4 -> {
            val modifierState = f as n0.c_2
            val scope = p1 as j0.a_2
            // modifierState.u receives the scope together with the value that o2.k_2.h reads from
            // modifierState for AndroidCompositionLocals_androidKt.b.
            modifierState.u.invoke(scope, o2.k_2.h(modifierState, AndroidCompositionLocals_androidKt.b))
            Unit
        }
        5 -> {
            val scope = f as j0.a_2
            // p1 must be a one-argument function. It is applied to the captured scope, its result
            // is discarded, and the branch returns Unit.
            val function = p1 as (Any?) -> Any?
            function.invoke(scope)
            Unit
        }
        6 -> {
            val target = f as e0_2
            val key = p1 as x1_2
            // Only keys of type n0.a_2 are forwarded, as their s, to the captured e0_2. The branch
            // then returns TRUE. Any other key type throws the message below.
            if (key is n0.a_2) {
                target.invoke(key.s)
                java.lang.Boolean.TRUE
            } else {
                val message = "TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode."
                throw IllegalStateException(message)
            }
        }
        7 -> {
            val owner = f as o0.c_2
            val action = p1 as r0_2
            c.c_2(6, owner)
        }
        8 -> {
            val model = f as o6.k_2
            // p1 is only cast to Boolean, so model.c.a() runs for both true and false. A
            // non-Boolean argument throws at the cast.
            val ok = p1 as Boolean
            model.c.a()
            Unit
        }
        9 -> {
            val qualifier = bd.a_2.e
            val context = f as Context
            val module = p1 as xc.a_2
            // An Application context is registered as a singleton typed as Application, and
            // Context is then added as a second type. Any other context is registered typed only
            // as Context. The two cases pass 0 and 1 to the oc.a_2 factory.
            if (context is Application) {
                val definitionFactory = oc.a_2(context, 0)
                val kind = tc.b_2.Singleton
                val reflectionFactory = a0_2.a
                val definition = tc.a_2(qualifier, reflectionFactory.b(Application::class.java), definitionFactory, kind)
                val builtDef = vc.d_2(definition)
                module.a(builtDef)
                val contextClass = reflectionFactory.b(Context::class.java)
                // Adding the Context class to definition.e records the secondary type on the
                // definition itself.
                definition.e = h7.p_2.W0(definition.e as Collection<*>, contextClass)
                // The second registration puts the same built definition under a key made from
                // ed.a_2.a(contextClass), "::" and the qualifier. A lookup under that key
                // therefore reaches the Application definition.
                val mapKey = ed.a_2.a(contextClass) + "::" + qualifier
                module.c.put(mapKey, builtDef)
            } else {
                val definitionFactory = oc.a_2(context, 1)
                val kind = tc.b_2.Singleton
                val definition = tc.a_2(qualifier, a0_2.a.b(Context::class.java), definitionFactory, kind)
                module.a(vc.d_2(definition))
            }
            Unit
        }
        10 -> {
            (f as q0.s_2).a(p1 as e3.g_2)
            Unit
        }
        11 -> {
            val serializer = f as qb.e_2
            val it = p1 as sb.a_2
            // The "type" element is added before the "value" element, so the builder holds them in
            // that order.
            sb.a_2.a(it, "type", n1_2.b)
            // The name wraps the name returned by n() for serializer.b. For a base named Shape it
            // gives "kotlinx.serialization.Polymorphic<Shape>".
            val serialName = "kotlinx.serialization.Polymorphic<" + (serializer.b as c8.d_2).n() + ">"
            val kind = sb.c_2.e
            val typeParameters = arrayOf<sb.f_2>()
            // These two checks reject blank names and the kind sb.h_2.d before any descriptor is
            // built.
            if (ua.k_2.Q(serialName)) {
                throw IllegalArgumentException("Blank serial names are prohibited")
            }
            if (kind == sb.h_2.d) {
                throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
            }
            // elementsBuilder is new, so the element count passed to sb.g_2 is its current size.
            val elementsBuilder = sb.a_2(serialName)
            sb.a_2.a(
                it,
                "value",
                sb.g_2(serialName, kind, elementsBuilder.b.size, h7.l_2.l1(typeParameters), elementsBuilder)
            )
            Unit
        }
        12 -> {
            val holder = f as j0_2
            val it = p1 as i2.w_2
            val position = it.c
            val state = holder.d as t0_2
            var handled = false
            // Three conditions must all hold before holder.d runs: state.k() is true, the text is
            // not empty and the layout state has a non-null d(). it.a() is called only after that
            // call.
            if (state.k() && state.n().a.f.length != 0) {
                val layoutState = state.d
                if (layoutState != null && layoutState.d() != null) {
                    holder.d(state.n(), position, false, s0.u_2.d)
                    handled = true
                }
            }
            if (handled) {
                it.a()
            }
            Unit
        }
        13 -> {
            val holder = f as u.w_2
            val it = p1 as s1.c_2
            val widthDp = holder.v
            val result: m.m_2
            // Drawing needs a non-negative product of it.a() and holder.v, and a positive smaller
            // dimension of the size. If either fails, the result is z1_2(8) at the end of this
            // branch.
            if (it.a() * widthDp >= 0.0f && u1.e_2.c(it.e.d()) > 0.0f) {
                val strokePx: Float
                // When l3.f_2.b reports holder.v equal to 0, the stroke is one pixel. Otherwise
                // the stroke is the ceiling of the product, so it.a() of 2.5 with v of 1 gives 3.
                if (l3.f_2.b(holder.v, 0.0f)) {
                    strokePx = 1.0f
                } else {
                    val currentWidth = holder.v
                    strokePx = Math.ceil((it.a() * currentWidth).toDouble()).toFloat()
                }
                val minDimension = u1.e_2.c(it.e.d())
                val two = 2f
                // The stroke is capped at half the smaller dimension, rounded up. A 100 by 5 size
                // caps it at ceil(2.5) = 3, so a stroke of 4 becomes 3.
                val min = Math.min(strokePx, Math.ceil((minDimension / two).toDouble()).toFloat())
                val center = min / two
                // The same center value goes in both halves, making an offset of (center, center).
                // With min 3 the offset is (1.5, 1.5).
                val centerOffset = (center.toRawBits().toLong() shl 32) or (center.toRawBits().toLong() and 0xffffffffL)
                // The inset size shrinks each side by min and packs the width into the high 32
                // bits. A 100 by 40 size with min 3 gives 97 by 37.
                val insetWidth = Float.fromBits((it.e.d() shr 32).toInt()) - min
                val insetHeight = Float.fromBits((it.e.d() and 0xffffffffL).toInt()) - min
                val widthBits = insetWidth.toRawBits().toLong()
                val insetSize = (insetHeight.toRawBits().toLong() and 0xffffffffL) or (widthBits shl 32)
                // With a smaller dimension of 5 and min 3, strokeWidth is 6, which is more than 5,
                // so shouldUseColor below is true.
                val strokeWidth = min * two
                // the stroke covers the whole shape
                val shouldUseColor = strokeWidth > u1.e_2.c(it.e.d())
                // The outline comes from holder.x for the current size, direction and scope. The
                // branches below handle v1.b0_2, v1.d0_2 and v1.c0_2 outlines, and any other
                // outline type throws.
                val outline = holder.x.a(it.e.d(), it.e.getLayoutDirection(), it)
                if (outline is v1.b0_2) {
                    val borderColor: k0_2? = holder.w
                    val outlinePath = outline.f
                    // When the stroke covers the whole shape, the outline is drawn directly
                    // through u.b_2 and no mask bitmap is built.
                    if (shouldUseColor) {
                        result = it.b(u.b_2(2, outline, borderColor))
                    } else {
                        // A non-null border color gives a tinted v1.j and mask config 1. Without a
                        // color, the config is 0 and there is no tint.
                        val bitmapConfig: Int
                        val implBorderColor: v1.j?
                        if (borderColor != null) {
                            val tint = v1.q_2.b(1.0f, borderColor.a)
                            implBorderColor = v1.j(tint, 5)
                            bitmapConfig = 1
                        } else {
                            bitmapConfig = 0
                            implBorderColor = null
                        }
                        val rect = outlinePath.d()
                        val top = rect.b
                        val left = rect.a
                        // holder.u is created the first time it is needed and kept for later
                        // calls, so its path, mask, canvas and paint are reused. The path is reset
                        // before each use.
                        if (holder.u == null) {
                            holder.u = u.s_2()
                        }
                        val borderCache = holder.u!!
                        var path = borderCache.d
                        if (path == null) {
                            path = v1.i_2.a()
                            borderCache.d = path
                        }
                        // The path is reset, given the bounding rect, and then combined with the
                        // outline path through e(path, outlinePath, 0).
                        path.f()
                        v1.g_2.b(path, rect)
                        path.e(path, outlinePath, 0)
                        val bitmapRef = z_2()
                        // The mask size is the ceiling of the rect width and height, packed with
                        // the width in the high bits. A rect from left 0.2 to right 10.5 is 11
                        // wide.
                        val width = Math.ceil((rect.c - left).toDouble()).toFloat().toInt()
                        val newSize = (Math.ceil((rect.d - top).toDouble()).toFloat().toInt().toLong() and 0xffffffffL) or
                            (width.toLong() shl 32)
                        val borderCache2 = holder.u!!
                        var borderMask = borderCache2.a
                        var borderCanvas = borderCache2.b

                        val existingConfig = if (borderMask != null) v1.y_2(borderMask.a()) else null
                        // ok is 0 when there is no cached mask, or when its config is neither 0
                        // nor the wanted config. For example, cached config 1 with a wanted config
                        // of 0 gives 0, which forces a new mask.
                        val ok = if (existingConfig == null || existingConfig.a != 0) {
                            val existingConfig2 = if (borderMask != null) v1.y_2(borderMask.a()) else null
                            if (existingConfig2 == null || bitmapConfig != existingConfig2.a) {
                                0
                            } else {
                                1
                            }
                        } else {
                            1
                        }

                        // reuse the cached mask only when it is large enough and has the wanted config
                        if (borderMask == null || borderCanvas == null ||
                            Float.fromBits((it.e.d() shr 32).toInt()) > borderMask.a.width ||
                            Float.fromBits((it.e.d() and 0xffffffffL).toInt()) > borderMask.a.height ||
                            ok == 0
                        ) {
                            // The new mask takes its size from newSize and is stored with its
                            // canvas in the cache, so a later call with a smaller size and a
                            // matching config reuses it.
                            borderMask = v1.w_2.f((newSize shr 32).toInt(), (newSize and 0xffffffffL).toInt(), bitmapConfig)
                            borderCache2.a = borderMask
                            borderCanvas = v1.w_2.a(borderMask)
                            borderCache2.b = borderCanvas
                        }

                        var borderPaint = borderCache2.c
                        if (borderPaint == null) {
                            borderPaint = x1.b_2()
                            borderCache2.c = borderPaint
                        }

                        val drawContext = borderPaint.f
                        val drawParams = borderPaint.e
                        val drawSize = ec.l_2.L(newSize)
                        val layoutDirection = it.e.getLayoutDirection()
                        val drawScope: x1.d_2 = borderPaint
                        // The previous density, direction, canvas and size of drawParams are saved
                        // before the parameters are pointed at the mask canvas. They are restored
                        // after drawing, so the shared paint object returns to its prior state.
                        val implDensity = drawParams.a
                        val implLayoutDirection = drawParams.b
                        val implCanvas = drawParams.c
                        val implSize = drawParams.d
                        drawParams.a = it
                        drawParams.b = layoutDirection
                        drawParams.c = borderCanvas
                        drawParams.d = drawSize
                        // The save done by h() here is paired with r() after the drawing.
                        borderCanvas.h()
                        x1.d_2.l0(0.0f, 58, v1.q_2.b, drawSize, drawScope)
                        // Translating by the negative rect origin moves the outline into the mask,
                        // so a rect at left 5 and top 8 is shifted by (-5, -8). The finally block
                        // undoes the shift.
                        val translateX = -left
                        val translateY = -top
                        (drawContext.f as v2.g_2).h(translateX, translateY)
                        try {
                            // The outline path is first stroked at strokeWidth. The combined path
                            // is then drawn slightly scaled up inside a separate save, and the
                            // saved size is restored afterwards.
                            x1.d_2.h0(drawScope, outline.f, borderColor, 0.0f, x1.h_2(strokeWidth, 0.0f, 0, 0, 30), 52)
                            val drawWidth = Float.fromBits((drawScope.d() shr 32).toInt())
                            val one = 1f
                            // Each axis scales by (size + 1) / size about the pivot from i0(). A
                            // draw width of 10 gives 1.1, which enlarges the combined path by
                            // about one pixel.
                            val scaleX = (drawWidth + one) / Float.fromBits((drawScope.d() shr 32).toInt())
                            val scaleY = (Float.fromBits((drawScope.d() and 0xffffffffL).toInt()) + one) /
                                Float.fromBits((drawScope.d() and 0xffffffffL).toInt())
                            val pivot = drawScope.i0()
                            val savedSize = drawContext.r()
                            drawContext.i().h()
                            try {
                                (drawContext.f as v2.g_2).f(scaleX, scaleY, pivot)
                                x1.d_2.h0(drawScope, path, borderColor, 0.0f, null, 28)
                            } finally {
                                drawContext.i().r()
                                drawContext.F(savedSize)
                            }
                        } finally {
                            (drawContext.f as v2.g_2).h(-translateX, -translateY)
                        }

                        borderCanvas.r()
                        drawParams.a = implDensity
                        drawParams.b = implLayoutDirection
                        drawParams.c = implCanvas
                        drawParams.d = implSize
                        // prepareToDraw lets the platform prepare the bitmap before it is drawn.
                        // The mask is then handed over through bitmapRef.
                        borderMask.a.prepareToDraw()
                        bitmapRef.e = borderMask
                        result = it.b(u.v_2(rect, bitmapRef, newSize, implBorderColor))
                    }
                } else if (outline is v1.d0_2) {
                    val borderColor: k0_2? = holder.w
                    val rrect = outline.f
                    // When t0.e_2.l accepts the rounded rect, it is drawn through u.u_2 with
                    // rrect.e as the corner radius and a stroke of width min. No path is built.
                    if (t0.e_2.l(rrect)) {
                        val cornerRadius = rrect.e
                        val style = x1.h_2(min, 0.0f, 0, 0, 30)
                        result = it.b(
                            u.u_2(
                                shouldUseColor,
                                borderColor,
                                cornerRadius,
                                center,
                                min,
                                centerOffset,
                                insetSize,
                                style
                            )
                        )
                    } else {
                        // Otherwise a path is built from the rounded rect. Unless the stroke
                        // covers the shape, an inner rounded rect is cut from it.
                        if (holder.u == null) {
                            holder.u = u.s_2()
                        }
                        val borderCache = holder.u!!
                        var borderPath = borderCache.d
                        if (borderPath == null) {
                            borderPath = v1.i_2.a()
                            borderCache.d = borderPath
                        }

                        borderPath.f()
                        v1.g_2.c(borderPath, rrect)
                        if (!shouldUseColor) {
                            val insetPath = v1.i_2.a()
                            // The inner shape starts at (min, min), its far edges are min short of
                            // rrect.b() and rrect.a(), and every corner radius is adjusted by min
                            // through u.p_2.q.
                            val insetRect = rrect.b() - min
                            val insetRight = rrect.a() - min
                            val cornerRadius = u.p_2.q(min, rrect.e)
                            val cornerRadiusX = u.p_2.q(min, rrect.f)
                            val cornerSize = u.p_2.q(min, rrect.h)
                            val cornerRadiusY = u.p_2.q(min, rrect.g)
                            v1.g_2.c(
                                insetPath,
                                u1.d_2(min, min, insetRect, insetRight, cornerRadius, cornerRadiusX, cornerRadiusY, cornerSize)
                            )
                            borderPath.e(borderPath, insetPath, 0)
                        }

                        result = it.b(u.b_2(1, borderPath, borderColor))
                    }
                } else {
                    if (outline !is v1.c0_2) {
                        throw cb.a0_2(0)
                    }
                    val borderColor: k0_2? = holder.w
                    // When the stroke covers the shape, the whole size is filled from the origin.
                    // Otherwise the inset rect is stroked at width min, so for a 100 by 40 size
                    // with min 3 the rect runs from (1.5, 1.5) for 97 by 37, and its edges reach 0
                    // and 100.
                    val rectTopLeft = if (shouldUseColor) 0L else centerOffset
                    val rectSize = if (shouldUseColor) it.e.d() else insetSize
                    val style: x1.e_2 = if (shouldUseColor) x1.g_2.a else x1.h_2(min, 0.0f, 0, 0, 30)
                    result = it.b(u.t_2(borderColor, rectTopLeft, rectSize, style))
                }
            } else {
                result = it.b(z1_2(8))
            }
            result
        }
        14 -> {
            val foundRef = f as v_2
            val element = p1 as x1_2
            // The flag in foundRef only moves from false to true. Once it is set, later elements
            // are not cast or read.
            var hasContext = foundRef.e
            if (!hasContext) {
                hasContext = (element as b2_2).s
            }
            foundRef.e = hasContext
            // The result is false as soon as an element with s set has been seen, and true until
            // then.
            !hasContext
        }
        15 -> {
            val strategy = f as u.x1_2
            val delta = p1 as Float
            val scroller = strategy.a
            // The fraction carried from the previous call is added back, so rounding does not lose
            // movement over many small deltas.
            val unconsumedPixels = scroller.g() + delta + strategy.f
            // With a current value of 10, a delta of 2.6, no carry, and p returning 12.6
            // unchanged, the scroller moves to 13, the carry becomes -0.4 and the result is 2.6.
            val targetValue: Float = a.a_2.p(unconsumedPixels, 0.0f, strategy.e.g().toFloat())
            val isInBounds = unconsumedPixels == targetValue
            val consumedPixels = targetValue - scroller.g()
            val roundedPixels = Math.round(consumedPixels)
            scroller.h(scroller.g() + roundedPixels)
            // keep the fractional part for the next call
            strategy.f = consumedPixels - roundedPixels
            // The whole delta is reported only when p returned the sum unchanged. Otherwise the
            // result is the difference actually applied.
            if (isInBounds) delta else consumedPixels
        }
        16 -> (f as f1.k_2).b(p1 as Int)
        17 -> {
            val text = f as CharSequence
            val range = p1 as b8.g_2
            ua.k_2.j0(text, range)
        }
        18 -> {
            val index = p1 as Int
            val descriptor = f as sb.f_2
            descriptor.g(index) + ": " + descriptor.h(index).a()
        }
        19 -> {
            val serializer = f as o1_2
            val it = p1 as sb.a_2
            sb.a_2.a(it, "first", serializer.a.getDescriptor())
            sb.a_2.a(it, "second", serializer.b.getDescriptor())
            sb.a_2.a(it, "third", serializer.c.getDescriptor())
            Unit
        }
        20 -> {
            val colorState = f as q3_2
            val it = p1 as x1.d_2
            val color = (colorState.getValue() as v1.q_2).a
            // Nothing is drawn when v1.q_2.c finds the state color equal to v1.q_2.h. The state is
            // read again on every draw.
            if (!v1.q_2.c(color, v1.q_2.h)) {
                x1.d_2.l0(0.0f, 126, color, 0L, it)
            }
            Unit
        }
        21 -> {
            val backgroundNode = f as v0.u1_2
            val it = p1 as s1.c_2
            val density = (backgroundNode.D.c() as l3.f_2).e
            // The strip height is it.a() times the density value e. For example, 2 times 4 gives
            // 8, which on a 200 by 50 size is the strip from y 42 to y 50.
            val heightPx = it.a() * density
            val shapePath = v1.i_2.a()
            val shape: i0_2? = backgroundNode.C
            v1.w_2.j(
                shapePath,
                (shape ?: h4_2.a(o2.k_2.h(backgroundNode, h4_2.a) as g4, z0.r_2.d))
                    .a(it.e.d(), it.e.getLayoutDirection(), it)
            )
            val shadowPath = v1.i_2.a()
            // The strip spans the full width and ends at the bottom edge of the size.
            v1.g_2.b(
                shadowPath,
                u1.c_2(
                    0.0f,
                    Float.fromBits((it.e.d() and 0xffffffffL).toInt()) - heightPx,
                    Float.fromBits((it.e.d() shr 32).toInt()),
                    Float.fromBits((it.e.d() and 0xffffffffL).toInt())
                )
            )
            val path = v1.i_2.a()
            // The strip and the shape path are combined with operation 1 into a fresh path, which
            // u.b_2 then draws together with the node.
            path.e(shadowPath, shapePath, 1)
            it.b(u.b_2(6, path, backgroundNode))
        }
        22 -> {
            val anchoredDraggableMeasurePolicy = f as y0_2
            val density = p1 as l3.c_2
            val draggableState = anchoredDraggableMeasurePolicy.b
            val y = draggableState.j_2.g()
            // A NaN position falls back to 0 when the state value is Open, and otherwise to the
            // negative of density.g0(v0_2.b). Any other position goes through x7.a_2.Q.
            val offset = if (java.lang.Float.isNaN(y)) {
                val currentValue = draggableState.h.getValue() as v0.z0_2
                if (currentValue == v0.z0_2.Open) {
                    0
                } else {
                    -density.g0(v0_2.b)
                }
            } else {
                x7.a_2.Q(y)
            }
            // The offset goes in the high 32 bits and 0 in the low 32 bits.
            l3.j((offset.toLong() shl 32) or (0L and 0xffffffffL))
        }
        23 -> {
            val styles = f as l0_2
            val it = p1 as z2.e_2
            val annotation = it.a as z2.b_2
            // Only z2.l_2 and z2.k_2 annotations with a null b are copied with the captured
            // styles. Every other element is returned unchanged.
            if (annotation is z2.l_2 && annotation.b == null) {
                z2.e_2.a(it, z2.l_2(annotation.a, styles), 0, 14)
            } else if (annotation is z2.k_2 && annotation.b == null) {
                z2.e_2.a(it, z2.k_2(annotation.a, styles), 0, 14)
            } else {
                it
            }
        }
        24 -> {
            val onCancelled = f as d1_2
            val it = p1 as i2.w_2
            // The event is only cast; onCancelled runs whatever its contents are.
            onCancelled.invoke()
            Unit
        }
        else -> {
            val presenter = f as s2
            val it = p1 as u1.b_2
            // presenter.c maps the value inside it.a using presenter.k and presenter.j, and the
            // result is wrapped in a new u1.b_2.
            val mapped = presenter.c(presenter.k, it.a, presenter.j)
            u1.b_2(mapped)
        }
    }

    /**
     * Fixes the selector at 6 with target as the captured value, which is the branch that forwards
     * n0.a_2 keys to target.
     */
    constructor(target: e0_2, marker: d9.n_2) : this(6, target)
}
