/*
 * Marker interface adding nothing to jd.b_2 but its name.
 */
package app.events;

import jd.b_2;

public interface EventHandler extends b_2 {
}
