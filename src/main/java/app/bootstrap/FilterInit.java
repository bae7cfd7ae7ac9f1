package app.bootstrap;

import app.prefs.HeaderFilter;
import app.util.Display;
import app.util.Logger;
import billing.BillingManager2;

import android.app.Application;

/**
 * Sets the log filter and the filter that hands billing's results to the game.
 */
public class FilterInit implements Initializer {
    @Override
    public void init(Application application) {
        Logger.setEnabled(Display.isDebuggable());
        BillingManager2.getInstance().setResultCallback(new HeaderFilter());
    }
}
