/*
 * Holds a list of app usage entries read from JSON by Jackson, with unknown properties ignored at
 * both levels. Each entry keeps a user ID, a date string and begin, used and exceeded times as
 * longs.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppUsedTimeModel {

    private java.util.ArrayList<AppUsedTimeItem> items;

    public ArrayList<AppUsedTimeItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AppUsedTimeItem> items) {
        this.items = items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppUsedTimeItem {
        private int userId;
        /**
         * Jackson takes property names from the get/set methods, so getUsed_date maps to the JSON
         * key used_date unchanged.
         */
        private String used_date;
        private long begin_time;
        private long used_time;
        private long exceed_time;

        public long getBegin_time() {
            return begin_time;
        }

        public long getExceed_time() {
            return exceed_time;
        }

        public String getUsed_date() {
            return used_date;
        }

        public long getUsed_time() {
            return used_time;
        }

        public int getUserId() {
            return userId;
        }

        public void setBegin_time(long begin_time) {
            this.begin_time = begin_time;
        }

        public void setExceed_time(long exceed_time) {
            this.exceed_time = exceed_time;
        }

        public void setUsed_date(String used_date) {
            this.used_date = used_date;
        }

        public void setUsed_time(long used_time) {
            // Values above 172,800,000 (two days counted in milliseconds) are stored as 0; e.g.
            // 200,000,000 becomes 0 while 172,800,000 itself is kept.
            if (used_time > 2 * 24 * 3600 * 1000L) {
                used_time = 0;
            }
            this.used_time = used_time;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

}
