/*
 * Drives MainActivity through two simulated returns from VideoRecording. Checks that each return
 * appends exactly one row of my video, that the placeholder hides, and that the record button
 * starts VideoRecording.
 */
package com.bellevio.randomchat.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bellevio.randomchat.ChatServerRequests;
import com.bellevio.randomchat.Pojo.Pojo_chitchat;
import com.bellevio.randomchat.R;
import com.bellevio.randomchat.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachAcceptedRecordingBecomesMyVideoRow() throws Exception {
        // Swaps in the Picasso instance that records and fails server loads, so building rows
        // reaches no network.
        ChatServerRequests.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ListView list = home.findViewById(R.id.lv_chat);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_data).getVisibility());

        home.findViewById(R.id.tv_video_rec).performClick();
        assertEquals(VideoRecording.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        for (int rows = 1; rows <= 2; rows++) {
            MainActivity.from_VideoRec = true;
            // Pause then resume runs onResume again, where the raised flag is consumed.
            controller.pause().resume();
            // Runs the main-thread work queued by the list update before the count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(MainActivity.from_VideoRec);
            assertEquals(rows, list.getCount());
        }
        Pojo_chitchat row = (Pojo_chitchat) list.getItemAtPosition(1);
        assertEquals(1, row.getWho());
        assertEquals(Constant.MSG_VIDEO, row.getWhich());
        // Only file names are stored, not the external-storage paths in Constant.
        assertEquals("RandomChat_video.mp4", row.getMessage());
        assertEquals("RandomChat_thumb.png", row.getThumbnail());
        assertEquals(View.GONE, home.findViewById(R.id.tv_no_data).getVisibility());
    }
}
