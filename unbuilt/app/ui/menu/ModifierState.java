/*
 * Node holding one mutable y_2 state field and nothing else.
 */
package app.ui.menu;

import app.compose.runner.y_2;

public final class ModifierState extends o2.j implements o2.h_2 {

    public y_2 state;

}
