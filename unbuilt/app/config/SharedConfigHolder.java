/*
 * Holds one static r3_2 built from a c_2 with argument 13.
 */
package app.config;

import app.compose.runner.r3_2;

public abstract class SharedConfigHolder {

    public static final r3_2 defaultConfig = new r3_2(new io.ktor.server.engine.c_2(13));

}
