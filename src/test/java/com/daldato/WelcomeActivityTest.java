package com.daldato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.daldato.activities.ItemsActivity;
import com.daldato.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The catalogue on the Welcome screen: five platforms, and a tap on one lists its items.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void showsFivePlatformsAndTapOpensThatPlatformsItems() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.welcome_listview);
        shadowOf(list).populateItems();
        assertEquals(5, list.getCount());

        // The second row is the Xbox one, platform "1" in BaseActivity.loadData.
        list.getChildAt(1).findViewById(R.id.platform_imageview).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra(ItemsActivity.PLATFORM_CODE_INTENT_EXTRA));
    }
}
