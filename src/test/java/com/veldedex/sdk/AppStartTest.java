/*
 * Checks that starting the app puts one visible logo image over the activity's content view. It
 * then calls HideLogo and AppStart.work, and expects the logo gone and the seconds-since-start
 * count higher than before.
 */
package com.veldedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theLogoShowsOverTheGameUntilHideLogo() throws Exception {
        AppStart.startApp();
        ViewGroup content = MainActivity.getActivity().findViewById(android.R.id.content);
        assertEquals(1, logos(content));
        int seconds = MainActivity.GetSecondsFromStart();
        MainActivity.HideLogo();
        AppStart.work(1.2);
        assertEquals(0, logos(content));
        assertTrue(MainActivity.GetSecondsFromStart() > seconds);
    }

    /**
     * Counts only direct children of the content view that are visible ImageViews with a drawable.
     * A logo nested inside a child layout would count as 0.
     */
    private static int logos(ViewGroup content) {
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ImageView && child.getVisibility() == View.VISIBLE
                    && ((ImageView) child).getDrawable() != null) {
                count++;
            }
        }
        return count;
    }
}
