/*
 * Wraps one in-app order's four values in data and serialises them through ModelJson. If data is
 * null, the wrapper's put drops the entry.
 */
package app.model2;

/**
 * An in-app order sent for verification.
 */
public class Envelope {
    public Payload data;

    public static class Payload {
        public double score;
        public String title;
        public String label;
        public String description;
    }

    public String toJson() {
        return ModelJson.wrap(data == null ? null
                : ModelJson.fields(data.score, data.title, data.label, data.description));
    }
}
