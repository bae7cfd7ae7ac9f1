package app.tracking;

import static org.junit.Assert.assertFalse;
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
    public void pushRemoveByClassAndFinishAll() {
        ActivityStack stack = ActivityStack.getInstance();
        stack.finishAll();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        Activity list = Robolectric.buildActivity(ListActivity.class).get();
        stack.pushActivity(first);
        stack.pushActivity(second);
        stack.pushActivity(list);
        assertSame(list, stack.getTopActivity());

        // removal goes by class: the first activity of that class leaves the stack
        stack.removeActivity(second);
        assertSame(second, stack.getActivity(Activity.class));

        stack.finishAll();
        assertTrue(second.isFinishing() && list.isFinishing());
        assertFalse(first.isFinishing());
        assertFalse(stack.hasActivities());
    }
}
