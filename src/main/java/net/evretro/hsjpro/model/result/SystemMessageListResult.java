/*
 * Holds one page of system messages in public fields, which Jackson binds directly without
 * accessors, plus a page index and a hasMore flag.
 */
package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemMessageListResult extends ResultBase {
    public int pageIndex;


    public ArrayList<SystemMessage> data;

    public boolean hasMore;


}
