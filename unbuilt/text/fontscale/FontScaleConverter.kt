/*
 * Converts between sp and dp by interpolating over two paired lookup tables, with equality and
 * hashing based on the arrays' contents.
 */
package text.fontscale

import common.Interpolation

class FontScaleConverter(val fromSpValues: FloatArray, val toDpValues: FloatArray) : FontScaleConverterBase {
    override fun convertToDp(sp: Float): Float = Interpolation.interpolate(sp, toDpValues, fromSpValues)

    override fun convertToSp(dp: Float): Float = Interpolation.interpolate(dp, fromSpValues, toDpValues)

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null || obj !is FontScaleConverter) return false
        return fromSpValues.contentEquals(obj.fromSpValues) && toDpValues.contentEquals(obj.toDpValues)
    }

    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "FontScaleConverter{" + "fromSpValues=" + fromSpValues.contentToString() + ", toDpValues=" + toDpValues.contentToString() + "}"
    }

    init {
        // Construction fails with IllegalArgumentException for empty tables or tables of different
        // lengths, so every converter holds at least one matching pair.
        if (fromSpValues.size != toDpValues.size || fromSpValues.isEmpty()) {
            throw IllegalArgumentException("Array lengths must match and be nonzero")
        }
    }
}
