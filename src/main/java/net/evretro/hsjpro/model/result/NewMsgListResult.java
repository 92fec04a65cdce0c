package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.NewMsg;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewMsgListResult extends ResultBase {
    public ArrayList<NewMsg> data;
}
