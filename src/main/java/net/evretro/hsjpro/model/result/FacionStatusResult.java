package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** The state of each asked topic (PublishApi.getFactionStatus): status 1 is open, anything else blocks posting to it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacionStatusResult extends ResultBase {
    private List<FactionStatusModel> data;

    public List<FactionStatusModel> getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FactionStatusModel {
        private int id;
        private int status;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }
    }
}
