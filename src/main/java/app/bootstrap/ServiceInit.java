/*
 * Calls BillingManager2.getInstance() only so that the instance is created during start-up; the
 * returned value is not kept.
 */
package app.bootstrap;

import billing.BillingManager2;

import android.app.Application;

/**
 * Connects the billing service.
 */
public class ServiceInit implements Initializer {
    @Override
    public void init(Application application) {
        BillingManager2.getInstance();
    }
}
