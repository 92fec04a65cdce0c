/*
 * Stand-in for the update plugin's (org.lzh.framework.updatepluginlib, not served) UpdateConfig, the global
 * update configuration: it keeps the strategy and the parser the app sets.
 */
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.ActivityManager;

public final class UpdateConfig {
    private static final UpdateConfig GLOBAL = new UpdateConfig();

    private UpdateStrategy updateStrategy;
    private UpdateParser updateParser;

    /** The global configuration. */
    public static UpdateConfig getConfig() {
        ActivityManager.get().register();
        return GLOBAL;
    }

    /** Sets the update strategy. */
    public UpdateConfig setUpdateStrategy(UpdateStrategy strategy) {
        this.updateStrategy = strategy;
        return this;
    }

    /** Sets the parser that turns the server's answer into an update. */
    public UpdateConfig setUpdateParser(UpdateParser parser) {
        this.updateParser = parser;
        return this;
    }

    /** The update the parser makes of the server's answer (null: none). */
    Update parse(String response) throws Exception {
        return updateParser == null ? null : updateParser.parse(response);
    }

    /** Whether the strategy wants the update dialog shown (else the download starts at once). */
    boolean showDialog(Update update) {
        return updateStrategy == null || updateStrategy.isShowUpdateDialog(update);
    }
}
