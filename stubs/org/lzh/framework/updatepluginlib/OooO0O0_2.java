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
        org.lzh.framework.updatepluginlib.util.OooO00o_2.OooO00o().register();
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

    /** The update the parser makes of the server's answer (null: none). */
    org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 parse(String response) throws Exception {
        return updateParser == null ? null : updateParser.OooO00o(response);
    }

    /** Whether the strategy wants the update dialog shown (else the download starts at once). */
    boolean showDialog(org.lzh.framework.updatepluginlib.OooO0o0.OooO0O0_2 update) {
        return updateStrategy == null || updateStrategy.OooO0O0(update);
    }
}
