/*
 * Jackson-mapped holder for a single string files value, with unknown JSON properties ignored
 * during deserialization.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BadDraftInfo {
    String files;

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }
}
