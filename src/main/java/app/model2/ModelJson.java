/*
 * Builds the JSON that Envelope and Record share. fields puts the four values under fixed keys,
 * and wrap nests that object under one more key and renders it as text.
 */
package app.model2;

import app.core.StringDecryptor;

import org.json.JSONObject;

// The JSON form that Envelope and Record share: price, currency, order id and product id under data.
final class ModelJson {
    static JSONObject fields(double score, String title, String label, String description) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecryptor.decrypt("", ""), score);
            json.put(StringDecryptor.decrypt("", ""), title);
            json.put(StringDecryptor.decrypt("", ""), label);
            json.put(StringDecryptor.decrypt("", ""), description);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    static String wrap(JSONObject data) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecryptor.decrypt("", ""), data);
            return json.toString();
        } catch (Exception e) {
            // Any other failure gives "" rather than null.
            return "";
        }
    }
}
