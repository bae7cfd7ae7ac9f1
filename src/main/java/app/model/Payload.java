/*
 * Mutable data holder with public fields and nested record types but no methods, so callers fill
 * and read the fields directly. Section and Group both pair Attribute lists with ranked Items,
 * Block pairs Attributes with row/column Cells, and each of the three also keeps unparsed JSON in
 * meta.
 */
package app.model;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Payload {
    public Map<String, Object> extras;
    public Section catalog;
    public String headline;
    public Stats profile;
    public Block block;
    public Group group;
    public String code;
    public Rate rate;
    /**
     * Both maps start as null rather than empty, so readers must null-check before iterating them.
     */
    public Map<String, Map<String, String>> attributes = null;
    public Map<String, Object> metadata = null;

    public static class Group {
        public List<Attribute> attributes;
        public List<Item> items;
        public JSONObject meta;
    }

    public static class Block {
        public List<Attribute> attributes;
        public List<Cell> cells;
        public JSONObject meta;
    }

    public static class Section {
        public JSONObject meta;
        public List<Attribute> attributes;
        public List<Item> items;
    }

    public static class Attribute {
        public String label;
        public String value;
        public double score;
    }
    public static class Item {
        public int rank;
        public String name;
    }
    public static class Cell {
        public int row;
        public int column;
        public String content;
    }
    public static class Stats {
        public int minimum;
        public int maximum;
        public int average;
        public int total;
        /**
         * Kept as a raw JSONObject, so its contents are not typed by this model.
         */
        public JSONObject details;
    }
    public static class Rate {
        /**
         * A fresh Rate reports a ratio of 0 until a caller assigns one.
         */
        public float ratio = 0;
    }

    public static class Label {
        public String text;
    }
}
