/*
 * Stand-in for PlayerBase's (com.kk.taurus.playerbase, not served) PlayRecordManager: it keeps the record
 * configuration (the number of records kept).
 */
package com.kk.taurus.playerbase.record;

public class PlayRecordManager {
    private static RecordConfig config;

    public static void setRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
    }

    /** A record configuration. */
    public static class RecordConfig {
        final int maxRecordCount;

        RecordConfig(int maxRecordCount) {
            this.maxRecordCount = maxRecordCount;
        }

        /** Its builder. */
        public static class Builder {
            private int maxRecordCount;

            public Builder setMaxRecordCount(int maxRecordCount) {
                this.maxRecordCount = maxRecordCount;
                return this;
            }

            public RecordConfig build() {
                return new RecordConfig(maxRecordCount);
            }
        }
    }
}
