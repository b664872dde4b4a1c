/*
 * Checks the agreement screen. Its WebView loads the bundled privacy-policy page. Accepting stores
 * the agreement flag and opens MainActivity, while disagreeing clears the flag and opens nothing.
 * Both choices finish the screen.
 */
package com.bellevio.randomchat.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.bellevio.randomchat.LocalDB.SharedClass;
import com.bellevio.randomchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePolicyAndAcceptOpensMainActivityWhileDisagreeOnlyCloses() throws Exception {
        // setup runs create, start and resume, so the page load has already been requested.
        Agreement screen = Robolectric.buildActivity(Agreement.class).setup().get();
        WebView web = screen.findViewById(R.id.web_agreement);
        assertEquals("file:///android_asset/random_chat_app_privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        // read returns -1 on an empty asset, so a positive first byte shows that the file has
        // content.
        assertTrue(app.getAssets().open("random_chat_app_privacypolicy.html").read() > 0);

        screen.findViewById(R.id.tv_accept).performClick();
        assertTrue(new SharedClass(app).get_IsUserAgree());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A fresh screen. The flag is still true from the accept above, so the next assertion
        // proves that disagree writes false.
        screen = Robolectric.buildActivity(Agreement.class).setup().get();
        screen.findViewById(R.id.tv_disagree).performClick();
        assertFalse(new SharedClass(app).get_IsUserAgree());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
