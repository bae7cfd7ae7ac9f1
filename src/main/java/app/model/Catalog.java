/*
 * Plain data holders for a parsed listing: Listing groups Offer and Variant lists, each pairing a
 * number with an optional Name, and Catalog binds Listing as the TimedEntry value type.
 */
package app.model;

import app.net2.TimedEntry;

import java.util.List;

public class Catalog extends TimedEntry<Catalog.Listing> {
    
    public static class Variant {
        public long count;
        public Name heading;
    }
    
    public static class Listing {
        public List<Offer> offers;
        public List<Variant> variants;
    }

    public static class Offer {
        public long serial;
        public Name title;
    }

    public static class Name {
        public String text;
    }
}
