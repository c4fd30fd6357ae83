/*
 * Extends i_2 with R(), which by default returns the shared a_2.a.
 */
package app.style;

import app.style.a_2;

import o2.i_2;

public interface ThemedComponent extends i_2 {

    public default a_2 R() {
        return a_2.a;
    }
}
