package net.evretro.hsjpro.model.result;

import java.util.ArrayList;

/** The answer to GetTemplateUrlParam: the addresses of a template's draft files, downloaded in turn. */
public class TemplateUrlResult extends ResultBase {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
