/*
 * Data model for a timed profile bundle: Profile binds Bundle2 as the TimedEntry value, and
 * Bundle2 holds timestamps, flags, a Detail, layout Options and an optional Payload from the model
 * package. Only Detail has behaviour: update merges keyed values from a JSONObject into an
 * existing instance through JsonValues default lookups, so repeated calls layer partial JSON onto
 * the earlier values.
 */
package app.model;

import app.core.StringDecryptor;
import app.net2.TimedEntry;
import app.util.JsonValues;

import java.util.Map;

import org.json.JSONObject;

public class Profile extends TimedEntry<Profile.Bundle2> {

    public static class Detail {
        public String title;
        public String region;
        public String origin;
        public String summary;
        public long expires;
        public int priority;

        // Overwrites each field with the JSON value when present, keeping the current value otherwise
        public void update(Detail detailData, JSONObject jsonObj) {
            // A null JSON object leaves every field exactly as it was.
            if (jsonObj == null) {
                return;
            }
            // Only this object is changed; detailData is not read. Any exception stops the
            // remaining assignments, so fields set before the failure keep their new values and
            // the later ones keep their old values.
            try {
                this.title = JsonValues.getStringOrDefault(jsonObj, StringDecryptor.decrypt("", ""), this.title);
                this.region = JsonValues.getStringOrDefault(jsonObj, StringDecryptor.decrypt("", ""), this.region);
                this.origin = JsonValues.getStringOrDefault(jsonObj, StringDecryptor.decrypt("", ""), this.origin);
                this.summary = JsonValues.getStringOrDefault(jsonObj, StringDecryptor.decrypt("", ""), this.summary);
                this.expires = JsonValues.getLongOrDefault(jsonObj, StringDecryptor.decrypt("", ""), this.expires);
                this.priority = JsonValues.getIntOrDefault(jsonObj, StringDecryptor.decrypt("", ""), this.priority);
            } catch (Exception ex) {}
        }
    }
    public static class Tag {
        public String note;
    }

    public static class Bundle2 {
        public long createdAt;
        public long updatedAt;
        public int flags;
        public long ordinal;
        public String kind;
        public Mark badge;
        public Map<String, Object> bag;
        public Detail detail;
        public Options layout;
        /**
         * Starts as null, so a bundle without a payload is distinguishable from one with an empty
         * Payload.
         */
        public Payload payload = null;
    }

    public static class Mark {
        public int level;
    }

    public static class Options {
        public String caption;
        public String subtitle;
        /**
         * A new Options lays out as 1 column by 2 rows until these are overwritten.
         */
        public int columns = 1;
        public int rows = 2;
    }

    public static class Record {
        public long stamp;
        public String tag;
    }
}
