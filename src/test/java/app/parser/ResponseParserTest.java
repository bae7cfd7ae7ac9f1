/*
 * Checks that ResponseParser builds both the variants and the offers of a Catalog.Listing from one
 * JSON list, and that it returns null for input it rejects. Each case parses a literal with a
 * fresh parser and reads the result.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.model.Catalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Every JSON key the parser reads is hidden, so "" here.
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    @Test
    public void parsesEntriesAndItemsFromTheSameList() {
        // With every key "", the inner object holding "x" becomes both the heading of the first
        // variant and the title of the first offer.
        Catalog.Listing named = new ResponseParser().parse("{\"\":{\"\":[{\"\":{\"\":\"x\"}}]}}");
        assertEquals("x", named.variants.get(0).heading.text);
        assertEquals("x", named.offers.get(0).title.text);

        // A number in place of that object fills count and serial instead, so the title stays
        // null.
        Catalog.Listing counted = new ResponseParser().parse("{\"\":{\"\":[{\"\":7}]}}");
        assertEquals(7L, counted.variants.get(0).count);
        assertEquals(7L, counted.offers.get(0).serial);
        assertNull(counted.offers.get(0).title);
    }

    @Test
    public void nonZeroTimestampOrMalformedJsonGiveNull() {
        // A top-level 5 under the key gives null, and so does the unterminated object on the next
        // line.
        assertNull(new ResponseParser().parse("{\"\":5}"));
        assertNull(new ResponseParser().parse("{"));
    }
}
