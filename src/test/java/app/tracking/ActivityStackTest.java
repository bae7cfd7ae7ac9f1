/*
 * Exercises the singleton ActivityStack through pushing, removal by instance, lookup by class,
 * finishing and the empty case. It uses Robolectric activities that are built but never started,
 * and clears the shared stack with finishAll first.
 */
package app.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
    @Test
    public void pushRemoveByInstanceAndFinishAll() {
        ActivityStack stack = ActivityStack.getInstance();
        stack.finishAll();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        Activity list = Robolectric.buildActivity(ListActivity.class).get();
        stack.pushActivity(first);
        stack.pushActivity(second);
        stack.pushActivity(list);
        // The activity pushed last is the top.
        assertSame(list, stack.getTopActivity());

        // removal goes by the instance, not by the class: the first activity stays
        stack.removeActivity(second);
        // With second removed, first is what getActivity(Activity.class) returns, even though
        // list, a ListActivity, is also on the stack.
        assertSame(first, stack.getActivity(Activity.class));
        // Passing null must not throw.
        stack.finishActivity(null);

        stack.finishAll();
        // Only activities still on the stack are finished, so second, removed earlier, is not.
        assertTrue(first.isFinishing() && list.isFinishing());
        assertFalse(second.isFinishing());
        assertFalse(stack.hasActivities());
        // an empty stack has no top activity to give or to finish
        assertNull(stack.getTopActivity());
        stack.finishTopActivity();
    }
}
