/*
 * Maps a response that pairs a CloudFileModel with a freeSize value. Both are nested under data
 * and bound by Jackson through the HasSameModel setters.
 */
package net.evretro.hsjpro.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.cloud.CloudFileModel;
import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudHasSameResult extends ResultBase {

    private HasSameModel data;

    public HasSameModel getData() {
        return data;
    }

    public void setData(HasSameModel data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class HasSameModel {
        private CloudFileModel file;
        /**
         * Held as a long, so values beyond the int range fit. It is 0 when the response leaves it
         * out.
         */
        private long freeSize;

        public CloudFileModel getFile() {
            return file;
        }

        public long getFreeSize() {
            return freeSize;
        }

        public void setFile(CloudFileModel file) {
            this.file = file;
        }

        public void setFreeSize(long freeSize) {
            this.freeSize = freeSize;
        }
    }
}
