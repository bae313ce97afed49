package com.daltalia.distributors.launch;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.daltalia.AppDriver;
import com.daltalia.distributors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the program as Android does, with stubs/server up: the launcher activity, idled
 * through the welcome screen (and the first-run guide, swiped to its end as a user would) to the
 * screen that follows; prints each screen's visible texts and writes a PNG of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Unlike AppDriver.startServer, this neither settles requests, resets the server nor marks
        // the opening advert as shown.
        System.out.println("server: " + com.daltalia.server.StubServer.start());
        Activity activity = AppDriver.launch(null);
        // Follows each started activity until a screen starts none. The last screen is the one in
        // the screenshot.
        while (true) {
            System.out.println("screen: " + activity.getClass().getName());
            AppDriver.settle(1500);
            for (String text : AppDriver.texts(activity.getWindow().getDecorView())) {
                System.out.println("  text: " + text);
            }
            ViewPager guide = activity.findViewById(R.id.gl_guide_vp);
            if (guide != null) {
                // Jumps to the last guide page, then sends a down/up pair at (10,10) so the pager
                // handles a tap there.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                long now = SystemClock.uptimeMillis();
                guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            }
            Activity next = AppDriver.next(activity);
            // null means this screen started nothing, which ends the walk.
            if (next == null) {
                break;
            }
            activity = next;
        }
        System.out.println("screenshot: " + AppDriver.screenshot(activity, "start"));
    }
}
