package net.evretro.paintlib.views;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Looks at a saved draft data file before it is parsed: data larger than protobuf's classic 64 MB message
 * limit must be read with a size limit of its own length.
 */
public class ProtoHeaderReader {
    private static final long DEFAULT_SIZE_LIMIT = 64 << 20;

    public static class Header {
        private final long length;

        Header(long length) {
            this.length = length;
        }

        public boolean hasSizeLimit() {
            return length > DEFAULT_SIZE_LIMIT;
        }

        public int getSizeLimit() {
            return (int) Math.min(Integer.MAX_VALUE, length);
        }
    }

    public static Header read(FileInputStream in) throws IOException {
        return new Header(in.getChannel().size());
    }
}
