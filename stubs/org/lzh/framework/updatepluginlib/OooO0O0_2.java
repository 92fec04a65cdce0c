/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) global update
 * configuration, under the obfuscated name the app calls: it keeps the strategy and the parser the app sets.
 */
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.OooO0OO.OooOOO0;
import org.lzh.framework.updatepluginlib.OooO0OO.Oooo0;

public final class OooO0O0_2 {
    private static final OooO0O0_2 GLOBAL = new OooO0O0_2();

    private Oooo0 updateStrategy;
    private OooOOO0 updateParser;

    /** The global configuration. */
    public static OooO0O0_2 OooO0o0() {
        return GLOBAL;
    }

    /** Sets the update strategy. */
    public OooO0O0_2 OooOOo(Oooo0 strategy) {
        this.updateStrategy = strategy;
        return this;
    }

    /** Sets the parser that turns the server's answer into an update. */
    public OooO0O0_2 OooOOo0(OooOOO0 parser) {
        this.updateParser = parser;
        return this;
    }
}
