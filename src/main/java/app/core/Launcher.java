/*
 * Both methods have empty bodies, so calling them does nothing.
 */
package app.core;

import android.content.Context;

public final class Launcher {

    public static final void START_INIT(Context _context) {
    }

    public static final void START_REGISTRATION(Context _context) {
    }
}
