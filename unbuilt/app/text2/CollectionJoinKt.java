/*
 * Joins list elements into one string with a separator, prefix and postfix, picking defaults by
 * bit flags, and adds two helpers that only throw.
 */
package app.text2;

import java.util.List;
import java.util.NoSuchElementException;

import w.b_2;

public abstract class CollectionJoinKt {

    // Bits of flags select defaults: 1 the separator, 2 no prefix, 4 no postfix, 32 no transform.
    public static String joinToString(List items, String separator, b_2 transform, int flags) {
        if ((flags & 1) != 0) {
            separator = ", ";
        }
        // Default prefix and postfix put the items on their own line in brackets; items ["x","y"]
        // with flags 1 give "[\n\tx, y\n]".
        String prefix = (flags & 2) != 0 ? "" : "[\n\t";
        String postfix = (flags & 4) != 0 ? "" : "\n]";
        // With bit 32 set, any passed transform is dropped and elements are appended by type.
        b_2 itemTransform = (flags & 32) != 0 ? null : transform;
        StringBuilder buffer = new StringBuilder();
        buffer.append(prefix);
        int size = items.size();
        int count = 0;
        for (int index = 0; index < size; index++) {
            Object obj = items.get(index);
            // count hits 2 on the second element, so separators go only between elements, never
            // before the first.
            if (++count > 1) {
                buffer.append(separator);
            }
            if (itemTransform != null) {
                buffer.append((CharSequence) itemTransform.invoke(obj));
            } else if (obj == null || obj instanceof CharSequence) {
                buffer.append((CharSequence) obj);
            } else if (obj instanceof Character) {
                // Characters are appended as a single char rather than through toString.
                buffer.append(((Character) obj).charValue());
            } else {
                // Reached only for non-null elements that are neither CharSequence nor Character.
                buffer.append(obj.toString());
            }
        }
        buffer.append(postfix);
        return buffer.toString();
    }

    /**
     * Always throws; the Void return type lets a call stand where a value is expected.
     */
    public static final Void throwNoSuchElement(String message) {
        throw new NoSuchElementException(message);
    }

    public static final void throwUnsupported(String message) {
        throw new UnsupportedOperationException(message);
    }
}
