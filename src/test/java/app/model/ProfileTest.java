package app.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    // All six fields are read under the hidden key "": a text there sets the four strings,
    // and the two numbers keep their values because the text is no number.
    @Test
    public void detailTakesPresentValuesAndKeepsTheRest() throws Exception {
        Profile.Detail detail = new Profile.Detail();
        detail.title = "old";
        detail.expires = 3L;
        detail.priority = 2;
        detail.update(detail, new JSONObject("{\"\":\"abc\"}"));
        assertEquals("abc", detail.title);
        assertEquals("abc", detail.region);
        assertEquals("abc", detail.origin);
        assertEquals("abc", detail.summary);
        assertEquals(3L, detail.expires);
        assertEquals(2, detail.priority);

        detail.update(detail, new JSONObject("{\"\":9}"));
        assertEquals("9", detail.title);
        assertEquals(9L, detail.expires);
        assertEquals(9, detail.priority);
    }
}
