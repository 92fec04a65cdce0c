/*
 * Stand-in for PlayerBase's (com.kk.taurus.playerbase, not served) DataSource: what a player plays.
 */
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

public class DataSource implements Serializable {
    private final String data;
    private String title;

    /**
     * @param data the address or path of the media
     * @param flag the app's build of the library takes a flag here; nothing in this stand-in reads it
     */
    public DataSource(String data, boolean flag) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /** The title the player's controls show (added by community for ControllerCoverForCourse). */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
