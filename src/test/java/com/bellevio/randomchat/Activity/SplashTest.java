/*
 * Launches Splash as the manifest's launcher and checks where it routes: to Agreement until the
 * agreement flag is set, then to MainActivity. Each launch also stores 4 under NativeAdCounter.
 */
package com.bellevio.randomchat.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bellevio.randomchat.LocalDB.SharedClass;
import com.bellevio.randomchat.R;
import com.bellevio.randomchat.Utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchOpensAgreementUntilTheUserAgreesThenMainActivity() throws Exception {
        Splash splash = launch();
        assertEquals(Agreement.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        // Splash opens its next screen with the act_in enter animation.
        assertEquals(R.anim.act_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(4, new TinyDB(app).getInt("NativeAdCounter"));

        new SharedClass(app).set_IsUserAgree(true);
        // Reset to 0 so that the next assertion proves the second launch writes 4 again.
        new TinyDB(app).putInt("NativeAdCounter", 0);
        splash = launch();
        assertEquals(MainActivity.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        assertEquals(4, new TinyDB(app).getInt("NativeAdCounter"));
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen does. */
    private Splash launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest names another launcher activity.
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launcher).setup().get();
    }

    /** Splash routes from its own timer thread after 3 s, and finishes itself last. */
    static Intent waitForNextScreen(Splash splash) throws InterruptedException {
        // Polls at most 200 times at 50 ms, about 10 s, well past the 3 s delay.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertEquals(true, splash.isFinishing());
        // The intent that Splash started before finishing.
        return shadowOf(splash).getNextStartedActivity();
    }
}
