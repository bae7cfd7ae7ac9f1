/*
 * Keeps a process-wide list of activities in the order they were pushed, with the last entry
 * treated as the top. Callers push and remove entries as activities come and go. The query methods
 * read the same list for its size, its top entry or the first entry of a class. The finish methods
 * call Activity.finish and then drop entries. Push and remove hold stackLock while they change the
 * list.
 */
package app.tracking;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

    /**
     * Created lazily by getInstance; the second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    private static ActivityStack instance;
    // Held strongly here, so that the soft reference below is never cleared under memory pressure
    private final Stack<Activity> activities = new Stack<Activity>();
    /**
     * Every method reads the list through this reference and treats a null get() as an empty
     * stack, doing nothing or returning false or null.
     */
    private SoftReference<Stack<Activity>> activityStack = new SoftReference<>(activities);
    private final Object stackLock = new Object();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * Compares by identity and removes only the first match, so an activity pushed twice still has
     * one entry after a single call.
     */
    public void removeActivity(Activity activity) {
        Stack<Activity> stack = activityStack.get();
        if (stack != null) {
            synchronized (stackLock) {
                Iterator<Activity> iterator = stack.iterator();
                while (iterator.hasNext()) {
                    Activity next = iterator.next();
                    if (next == activity) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    public boolean hasActivities() {
        Stack<Activity> stack = activityStack.get();
        return stack != null && stack.size() > 0;
    }

    public void finishTopActivity() {
        Stack<Activity> stack = activityStack.get();
        if (stack != null && !stack.isEmpty())
            finishActivity(stack.lastElement());
    }

    public boolean isSingleActivity() {
        Stack<Activity> stack = activityStack.get();
        return stack != null && stack.size() == 1;
    }

    public void pushActivity(Activity activity) {
        if (activityStack.get() != null) {
            synchronized (stackLock) {
                activityStack.get().add(activity);
            }
        }
    }

    /**
     * Calls finish only on a non-null activity that is not already finishing, but always removes
     * it, so an already-finishing activity still loses its entry.
     */
    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        removeActivity(activity);
    }

    public Activity getTopActivity() {
        Stack<Activity> stack = activityStack.get();
        return stack != null && !stack.isEmpty() ? stack.lastElement() : null;
    }

    /**
     * Matches the exact runtime class, so a subclass of cls is not returned; with several matches
     * the earliest pushed wins.
     */
    public Activity getActivity(Class<Activity> cls) {
        Stack<Activity> stack = activityStack.get();
        if (stack != null) {
            for (Activity next : stack) {
                if (next.getClass() == cls) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Finishes from bottom to top and empties the list through the iterator, which avoids the
     * ConcurrentModificationException a for-each removal would raise.
     */
    public void finishAll() {
        Stack<Activity> stack = activityStack.get();
        if (stack != null) {
            Iterator<Activity> iterator = stack.iterator();
            while (iterator.hasNext()) {
                iterator.next().finish();
                iterator.remove();
            }
        }
    }
}
