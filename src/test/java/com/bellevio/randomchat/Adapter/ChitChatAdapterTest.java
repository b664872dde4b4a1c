/*
 * Builds ChitChatAdapter rows for every sender and message kind over a live MainActivity. Checks
 * what each row shows, where images, thumbnails and avatars are fetched from, and when the native
 * ad appears. Also checks which URL a tapped media view opens, and covers the zoom and video
 * dialogs. All network loads go through ChatServerRequests, which records each URL and fails it,
 * so the tests see the error icon and can assert exact server paths.
 */
package com.bellevio.randomchat.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bellevio.randomchat.Activity.MainActivity;
import com.bellevio.randomchat.ChatServerRequests;
import com.bellevio.randomchat.Pojo.Pojo_chitchat;
import com.bellevio.randomchat.R;
import com.bellevio.randomchat.Utils.Constant;
import com.bellevio.randomchat.Utils.TinyDB;
import com.bellevio.randomchat.Utils.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChitChatAdapterTest {

    static final int[] KINDS = {Constant.MSG_STRING, Constant.MSG_IMAGE, Constant.MSG_VIDEO, Constant.MSG_AUDIO};
    /**
     * Indexed by kind minus 1, parallel to KINDS, so position % 4 gives the index of the view that
     * should show.
     */
    static final int[] MY_VIEWS = {R.id.tv_my_msg, R.id.iv_my_img, R.id.rl_my_video, R.id.iv_my_ado};
    static final int[] FRIEND_VIEWS = {R.id.tv_frnd_msg, R.id.iv_frnd_img, R.id.rl_frnd_video, R.id.iv_frnd_ado};
    /**
     * Base of every URL the tests expect; they append RChat/ or Assets_Rchat/ paths to it.
     */
    static final String SERVER = "https://chatserver.example/mobcontact/";

    MainActivity home;
    ArrayList<Pojo_chitchat> rows = new ArrayList<>();
    ChitChatAdapter adapter;

    /** Rows 0-3 are mine, 4-7 my friend's, each in the order of KINDS. */
    @Before
    public void setUp() throws Exception {
        ChatServerRequests.install();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int who = 1; who <= 2; who++) {
            for (int kind : KINDS) {
                // The values encode sender and kind, e.g. who 1 and kind 2 give message m12,
                // thumbnail t12 and time 10:02.
                rows.add(new Pojo_chitchat(who, kind, "m" + who + kind, "t" + who + kind, "10:0" + kind));
            }
        }
        adapter = new ChitChatAdapter(home, rows);
    }

    private View row(int position) {
        // Passes no recycled view, so every call must build its row anew.
        return adapter.getView(position, null, new ListView(home));
    }

    @Test
    public void eachRowShowsOnlyItsSenderAndKind() {
        for (int position = 0; position < rows.size(); position++) {
            boolean mine = position < 4;
            View row = row(position);
            assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.rl_my).getVisibility());
            assertEquals(mine ? View.GONE : View.VISIBLE, row.findViewById(R.id.rl_frnd).getVisibility());
            int[] views = mine ? MY_VIEWS : FRIEND_VIEWS;
            for (int k = 0; k < 4; k++) {
                // Only the view for the row's kind is visible; the other three are gone.
                assertEquals(k == position % 4 ? View.VISIBLE : View.GONE, row.findViewById(views[k]).getVisibility());
            }
            TextView time = row.findViewById(mine ? R.id.tv_my_time : R.id.tv_fr_time);
            assertEquals(rows.get(position).getTime(), time.getText().toString());
            // The time's font differs from a plain TextView's default, which shows that the app
            // font was applied.
            assertNotEquals(new TextView(home).getTypeface(), time.getTypeface());
        }
        assertEquals("m11", ((TextView) row(0).findViewById(R.id.tv_my_msg)).getText().toString());
        assertEquals("m21", ((TextView) row(4).findViewById(R.id.tv_frnd_msg)).getText().toString());
        ImageView myMicrophone = row(3).findViewById(R.id.iv_my_ado);
        // Audio rows use a coloured microphone for mine and a white one for my friend's.
        assertEquals(R.drawable.ic_microphone_color, shown(myMicrophone));
        ImageView friendMicrophone = row(7).findViewById(R.id.iv_frnd_ado);
        assertEquals(R.drawable.ic_microphone_white, shown(friendMicrophone));
        // Building rows from a non-empty list made the adapter hide MainActivity's placeholder.
        assertEquals(View.GONE, home.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void avatarsAndMediaLoadFromTheChatServerAndShowTheErrorIcon() throws Exception {
        // Writes the avatar names straight into SharedClass's file: touser is the friend's avatar,
        // fromuser mine.
        home.getSharedPreferences("RandomChat", 0).edit().putString("touser", "friend.png").putString("fromuser", "me.png").commit();
        ImageView image = row(1).findViewById(R.id.iv_my_img);
        ImageView thumbnail = row(6).findViewById(R.id.iv_frnd_vdo);
        // Until its load fails, the image shows the progress drawable.
        assertEquals(R.drawable.progress_animation, shown(image));
        // Picasso loads on worker threads, so this waits up to 100 rounds of 20 ms plus 100 ms of
        // main-looper time. It stops once both failures and both avatar requests have happened.
        for (int i = 0; i < 100 && (shown(image) != R.drawable.ic_error || shown(thumbnail) != R.drawable.ic_error
                || !ChatServerRequests.urls.contains(SERVER + "Assets_Rchat/me.png")
                || !ChatServerRequests.urls.contains(SERVER + "Assets_Rchat/friend.png")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(R.drawable.ic_error, shown(image));
        assertEquals(R.drawable.ic_error, shown(thumbnail));
        assertTrue(ChatServerRequests.urls.contains(SERVER + "Assets_Rchat/friend.png"));
        assertTrue(ChatServerRequests.urls.contains(SERVER + "Assets_Rchat/me.png"));
        // Position 1 is my image row, so its message m12 is fetched from chat_images. Position 6
        // is my friend's video row, so its thumbnail t23 comes from chat_thumbnail.
        assertTrue(ChatServerRequests.urls.contains(SERVER + "RChat/chat_images/m12"));
        assertTrue(ChatServerRequests.urls.contains(SERVER + "RChat/chat_thumbnail/t23"));
    }

    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nativeAdShowsOnEveryFifthRow() {
        TinyDB tinyDB = new TinyDB(home);
        // Seeds the counter so that, of the first five rows, only position 4 shows the ad.
        tinyDB.putInt("NativeAdCounter", 4);
        for (int position = 0; position < 5; position++) {
            View ad = row(position).findViewById(R.id.adView_native);
            assertEquals(position == 4 ? View.VISIBLE : View.GONE, ad.getVisibility());
        }
        assertEquals(4, tinyDB.getInt("NativeAdCounter"));
    }

    @Test
    public void tappingMediaOpensItsServerUrl() {
        String[] folders = {"chat_images/", "chat_videos/", "chat_audio/"};
        String[] types = {"image/*", "video/*", "audio/*"};
        for (int position = 0; position < rows.size(); position++) {
            int k = position % 4;
            // Text rows, kind 1, are not tapped.
            if (k == 0) {
                continue;
            }
            row(position).findViewById((position < 4 ? MY_VIEWS : FRIEND_VIEWS)[k]).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(SERVER + "RChat/" + folders[k - 1] + rows.get(position).getMessage(), view.getDataString());
            assertEquals(types[k - 1], view.getType());
        }
    }

    @Test
    public void showImageZoomsWithAPinchAndShowVideoPlaysTheUrl() {
        // A local drawable URI, which ChatServerRequests does not claim, so the image loads
        // without the server.
        adapter.showImage("android.resource://com.bellevio.randomchat/" + R.drawable.ic_error);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        TouchImageView image = (TouchImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(image.getDrawable() != null);
        // Doubles the finger distance from 200 to 400 px, so the accumulated scale should come
        // near 2.
        pinch(image, 200, 400);
        float[] matrix = new float[9];
        image.getImageMatrix().getValues(matrix);
        assertTrue(matrix[0] > 1.5f);

        adapter.showVideo(SERVER + "RChat/chat_videos/m13");
        dialog = ShadowDialog.getLatestDialog();
        VideoView video = (VideoView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(SERVER + "RChat/chat_videos/m13", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }

    /** Two fingers moving apart, from distance `from` to distance `to`. */
    private void pinch(View view, int from, int to) {
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at 200 - from/2, e.g. 100 for from 200, which is where
        // twoFingers places pointer 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200 - from / 2, 300, 0));
        // Second pointer down: its index 1 is shifted into the action's pointer-index bits.
        view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        // Moves in 10 px steps, e.g. 21 moves from 200 to 400.
        for (int d = from; d <= to; d += 10) {
            view.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, d));
        }
    }

    private MotionEvent twoFingers(long t, int action, int distance) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            // The fingers sit symmetrically about x 200, e.g. distance 300 puts them at 50 and
            // 350.
            coords[i].x = 200 + (i == 0 ? -distance : distance) / 2f;
            coords[i].y = 300;
        }
        // The event time grows with distance, so successive moves carry later times. Both
        // precisions are 1 and every other field is 0.
        return MotionEvent.obtain(t, t + distance, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
