/*
 * Runs a fixed list of startup initializers, only in the app's main process. They run in list
 * order: crash handler, statistics, push, activity, service, filter, analytics. Every call builds
 * new initializer instances.
 */
package startup;

import app.bootstrap.ActivityInit;
import app.bootstrap.AnalyticsInit;
import app.bootstrap.CrashHandlerInit;
import app.bootstrap.FilterInit;
import app.bootstrap.Initializer;
import app.bootstrap.PushInit;
import app.bootstrap.ServiceInit;
import app.bootstrap.StatisticsInit;

import app.util.AppUtils;

import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class InitManager {
    private void runInitializers(Application application) {
        List<Initializer> initializers = createInitializers();
        if (initializers != null && initializers.size() > 0) {
            for (Initializer initializer : initializers) {
                initializer.init(application);
            }
        }
    }

    public void initialize(Application application) {
        // Other processes of the app return without running any initializer.
        if (!AppUtils.isMainProcess(application)) {
            return;
        }
        createInitializers();
        runInitializers(application);
    }

    private List<Initializer> createInitializers() {
        // List order is execution order, so CrashHandlerInit runs before all others; moving an
        // entry changes what each later initializer finds already set up.
        List<Initializer> initializers = new LinkedList<>();
        initializers.add(new CrashHandlerInit());
        initializers.add(new StatisticsInit());
        initializers.add(new PushInit());
        initializers.add(new ActivityInit());
        initializers.add(new ServiceInit());
        initializers.add(new FilterInit());
        initializers.add(new AnalyticsInit());
        return initializers;
    }
}
