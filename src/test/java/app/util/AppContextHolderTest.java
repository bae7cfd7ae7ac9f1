/*
 * Checks that AppContextHolder holds the Robolectric application as its context and measures the
 * screen in pixels. The qualifiers fix a 400 by 600 dp screen at mdpi, where one dp is one pixel,
 * so width and full height come out as 400 and 600.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h600dp-mdpi")
public class AppContextHolderTest {
    // The bar heights are looked up under hidden resource names "", so they are 0 here.
    @Test
    public void holdsTheAppAndMeasuresTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppContextHolder.getInstance().getContext());
        assertEquals(0, AppContextHolder.getStatusBarHeight(app));
        assertEquals(0, AppContextHolder.getNavigationBarHeight(app));
        assertEquals(400, AppContextHolder.getScreenWidth(app));
        assertEquals(600, AppContextHolder.getFullScreenHeight(app));
    }
}
