/*
 * Stand-in for PlayerBase's (com.kk.taurus.playerbase, not served) play-record manager, under the
 * obfuscated names the app calls: it keeps the record configuration (the number of records kept).
 */
package com.kk.taurus.playerbase.OooO0oO;

public class OooOo00 {
    private static OooO00o_2 config;

    public static void OooO0o0(OooO00o_2 recordConfig) {
        config = recordConfig;
    }

    /** A record configuration. */
    public static class OooO00o_2 {
        final int maxRecordCount;

        OooO00o_2(int maxRecordCount) {
            this.maxRecordCount = maxRecordCount;
        }

        /** Its builder. */
        public static class OooO00o_3 {
            private int maxRecordCount;

            public OooO00o_3 OooO0O0(int maxRecordCount) {
                this.maxRecordCount = maxRecordCount;
                return this;
            }

            public OooO00o_2 OooO00o() {
                return new OooO00o_2(maxRecordCount);
            }
        }
    }
}
