/*
 * Wraps another WindowInsets and passes through only the edges whose bits are set in sides,
 * reporting 0 for every other edge. Top and bottom test fixed bits, while left and right choose
 * their bit from the layout direction, so the edge a given mask exposes can differ between LTR and
 * RTL. Equality, hashing and the text form are all derived from source plus sides.
 */
package app.core

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A [WindowInsets] wrapper that only exposes the specified [sides] of the [source].
 */
class FilteredWindowInsets(
    val source: WindowInsets,
    val sides: Int
) : WindowInsets {
    /**
     * Example: sides = 0x30 exposes the source's top and bottom, while sides = 0 makes every
     * getter return 0.
     */
    override fun getTop(density: Density): Int {
        return if (sides and 0x10 != 0) source.getTop(density) else 0
    }

    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int {
        // Tests bit 4 in LTR and bit 1 in RTL; getRight mirrors this with bits 8 and 2.
        return if (sides and (if (layoutDirection == LayoutDirection.Ltr) 4 else 1) != 0) source.getLeft(density, layoutDirection) else 0
    }

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int {
        return if (sides and (if (layoutDirection == LayoutDirection.Ltr) 8 else 2) != 0) source.getRight(density, layoutDirection) else 0
    }

    override fun getBottom(density: Density): Int {
        return if (sides and 0x20 != 0) source.getBottom(density) else 0
    }

    override fun equals(other: Any?): Boolean {
        return (this === other) || (other is FilteredWindowInsets) && source == other.source && sides == other.sides
    }

    /**
     * Uses the same two fields that equals compares, so equal wrappers always hash alike.
     */
    override fun hashCode(): Int {
        return source.hashCode() * 31 + sides.hashCode()
    }

    /**
     * Names are appended in a fixed order (Start, Left, Top, End, Right, Bottom), whatever order
     * the bits were combined in.
     */
    override fun toString(): String {
        val sideNames = StringBuilder()
        if (sides and InsetSides.START == InsetSides.START) {
            InsetSides.appendSide("Start", sideNames)
        }
        if (sides and InsetSides.LEFT == InsetSides.LEFT) {
            InsetSides.appendSide("Left", sideNames)
        }
        if (sides and 0x10 == 16) {
            InsetSides.appendSide("Top", sideNames)
        }
        if (sides and InsetSides.END == InsetSides.END) {
            InsetSides.appendSide("End", sideNames)
        }
        if (sides and InsetSides.RIGHT == InsetSides.RIGHT) {
            InsetSides.appendSide("Right", sideNames)
        }
        if (sides and 0x20 == 32) {
            InsetSides.appendSide("Bottom", sideNames)
        }
        return "($source only WindowInsetsSides(${sideNames}))"
    }
}
