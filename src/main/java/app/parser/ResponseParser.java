/*
 * Turns a JSON response string into a Catalog.Listing. parse reads a timestamp and key from the
 * top level and, only when the timestamp is 0, passes the nested content object to parseEntries
 * and parseItems, which each fill a separate list field of the same Listing. Every failure is
 * swallowed: parse yields null, and a helper that fails simply leaves its field unset.
 */
package app.parser;

import app.core.StringDecryptor;
import app.model.Catalog;
import app.net2.TimedEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    public Catalog.Listing parse(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            TimedEntry<Catalog.Listing> resultData = new TimedEntry<Catalog.Listing>();
            // optInt yields 0 when the key is absent or not numeric, so a response without a
            // timestamp takes the parsing branch below.
            resultData.timestamp = jsonObj.optInt(StringDecryptor.decrypt("", ""));
            resultData.key = jsonObj.optString(StringDecryptor.decrypt("", ""));

            // Any non-zero timestamp skips parsing and falls through to return null.
            if (resultData.timestamp == 0) {
                Catalog.Listing feedContentData = new Catalog.Listing();
                JSONObject feedContentJson = jsonObj.optJSONObject(StringDecryptor.decrypt("", ""));

                parseEntries(feedContentJson, feedContentData);
                parseItems(feedContentJson, feedContentData);

                // The TimedEntry is filled but not returned; callers receive only the Listing.
                resultData.value = feedContentData;

                return feedContentData;
            }
        } catch (Exception ex) {}

        // Reached for malformed JSON or a non-zero timestamp alike, so null does not tell the
        // caller which case occurred.
        return null;
    }

    private void parseItems(JSONObject jsonObj, Catalog.Listing feedContentData) {
        if (jsonObj == null) {
            return;
        }
        try {
            JSONArray jsonArray = jsonObj.optJSONArray(StringDecryptor.decrypt("", ""));
            // A missing or empty array leaves offers null rather than an empty list.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }

            List<Catalog.Offer> offerDataList = new ArrayList<Catalog.Offer>();
            Catalog.Offer offerData;
            JSONObject dataObj, jsonItem;
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                offerData = new Catalog.Offer();

                jsonItem = jsonArray.optJSONObject(idx);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array: for [obj, 5, obj] it holds 2 offers.
                if (jsonItem == null) {
                    continue;
                }

                offerData.serial = jsonItem.optLong(StringDecryptor.decrypt("", ""));

                dataObj = jsonItem.optJSONObject(StringDecryptor.decrypt("", ""));
                // Without the nested object the title stays null; with it but lacking the key,
                // optString yields an empty string.
                if (dataObj != null) {
                    Catalog.Name nameData = new Catalog.Name();
                    nameData.text = dataObj.optString(StringDecryptor.decrypt("", ""));
                    offerData.title = nameData;
                }
                offerDataList.add(offerData);
            }
            // The list is assigned only after the loop finishes, so an exception mid-loop leaves
            // offers unset.
            feedContentData.offers = offerDataList;
        } catch (Exception ex) {}
    }

    private void parseEntries(JSONObject jsonObj, Catalog.Listing feedContentData) {
        if (jsonObj == null) {
            return;
        }
        try {
            JSONArray jsonArray = jsonObj.optJSONArray(StringDecryptor.decrypt("", ""));
            // A missing or empty array leaves variants null rather than an empty list.
            if (jsonArray ==null || jsonArray.length() <= 0) {
                return;
            }

            List<Catalog.Variant> entryDataList = new ArrayList<Catalog.Variant>();
            JSONObject dataObj, jsonItem;
            Catalog.Variant entryData;

            for (int idx = 0; idx < jsonArray.length(); idx++) {
                dataObj = jsonArray.optJSONObject(idx);
                if (dataObj == null) {
                    continue;
                }

                entryData = new Catalog.Variant();
                entryData.count = dataObj.optLong(StringDecryptor.decrypt("", ""));

                // As with offers, heading stays null when the nested object is absent.
                jsonItem = dataObj.optJSONObject(StringDecryptor.decrypt("", ""));
                if (jsonItem != null) {
                    Catalog.Name nameData = new Catalog.Name();
                    nameData.text = jsonItem.optString(StringDecryptor.decrypt("", ""));
                    entryData.heading = nameData;
                }

                entryDataList.add(entryData);
            }
            // Assigned only after every element is processed, so a failure part-way leaves
            // variants unset.
            feedContentData.variants = entryDataList;
        } catch (Exception ex) {}
    }
}
