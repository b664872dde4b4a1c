/*
 * Drives VideoRecording on Robolectric's fake camera. The record control toggles recording,
 * stopping shows the finish dialog, and the dialog's yes, no and redo decide what happens to the
 * clip. Yes needs a readable clip to write a thumbnail and raise MainActivity.from_VideoRec; no
 * and redo delete the clip. Other cases cover the automatic stop at twelve, back while recording,
 * and a camera that cannot be opened.
 */
package com.bellevio.randomchat.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bellevio.randomchat.R;
import com.bellevio.randomchat.Utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {

    VideoRecording screen;
    /**
     * The fixed path that VideoRecording records to; tests create the file by hand before
     * answering the dialog.
     */
    File clip = new File(Constant.VideoRec_path);

    /** What a phone with a back and a front camera gives. */
    @Before
    public void setUp() {
        // Camera 0 faces back and camera 1 faces front, as CameraInfo's facing codes 0 and 1 mean.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            // A low-quality profile per camera: 12 s, MPEG-4 with H.264 at 192000 bit/s, 15 fps
            // and 176x144, plus mono AAC at 12200 bit/s and 8000 Hz.
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                    12, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    192000, 15, 176, 144, MediaRecorder.AudioEncoder.AAC, 12200, 8000, 1));
        }
        screen = Robolectric.buildActivity(VideoRecording.class).setup().get();
    }

    @Test
    public void recordStopAndYesSavesTheThumbnailForMainActivity() throws Exception {
        tap(R.id.rl_red_prg);
        assertTrue(screen.recording);
        tap(R.id.rl_red_prg);
        assertStoppedWithDialog();

        // An empty clip gives no frame, so yes must leave the screen open and the flag down.
        clip.createNewFile();
        MainActivity.from_VideoRec = false;
        tap(R.id.tv_yes);
        assertFalse("no thumbnail from an empty clip", screen.isFinishing());
        assertFalse(MainActivity.from_VideoRec);
        // Fake metadata and a frame at 1000000 µs, that is 1 s, make the clip readable for the
        // thumbnail.
        ShadowMediaMetadataRetriever.addMetadata(Constant.VideoRec_path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "176");
        ShadowMediaMetadataRetriever.addMetadata(Constant.VideoRec_path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "144");
        ShadowMediaMetadataRetriever.addMetadata(Constant.VideoRec_path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(Constant.VideoRec_path, 1000000,
                Bitmap.createBitmap(176, 144, Bitmap.Config.ARGB_8888));
        // Removes any earlier thumbnail so that the decode below proves this tap wrote one.
        new File(Constant.Video_thumb_path).delete();
        tap(R.id.tv_yes);
        assertTrue(MainActivity.from_VideoRec);
        assertTrue(screen.isFinishing());
        assertTrue(BitmapFactory.decodeFile(Constant.Video_thumb_path) != null);
    }

    @Test
    public void counterStopsTheRecordingByItselfAtTwelve() throws Exception {
        // Shortens each counter step so that twelve steps end well within the loop's 800 waits of
        // 5 ms.
        screen.one_second = 200;
        tap(R.id.rl_red_prg);
        for (int i = 0; i < 800 && screen.recording; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertStoppedWithDialog();
        // The counter stopped the recording on its own at 12.
        assertEquals(12, progress());
    }

    @Test
    public void backWhileRecordingStopsInsteadOfLeaving() {
        tap(R.id.rl_red_prg);
        // Back during recording only stops it and shows the dialog; the screen stays open.
        screen.onBackPressed();
        assertStoppedWithDialog();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void noAndRedoDeleteTheClip() throws Exception {
        tap(R.id.rl_red_prg);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // About 50 ms after the start, the progress already reads 1.
        assertEquals(1, progress());
        // Kept before stopping, since stopping is expected to end this thread.
        Thread counter = screen.thread;
        tap(R.id.rl_red_prg);
        counter.join(2000);
        assertFalse("the stopped clip's counter ends", counter.isAlive());
        clip.createNewFile();
        // Redo deletes the clip, resets progress to 0, shows the record control again and hides
        // the dialog, without leaving the screen.
        tap(R.id.tv_redo);
        assertFalse(clip.exists());
        assertEquals(0, progress());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_red_prg).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_video_finsh_dialog).getVisibility());
        assertFalse(screen.isFinishing());

        tap(R.id.rl_red_prg);
        tap(R.id.rl_red_prg);
        clip.createNewFile();
        tap(R.id.tv_no);
        assertFalse(clip.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(shadows = NoFrontCamera.class)
    public void previewWithoutACameraDoesNotCrash() {
        screen = Robolectric.buildActivity(VideoRecording.class).setup().get();
        // The preview is the first child of the videoview container and is its own surface
        // callback. Calling surfaceCreated directly must not throw, even though no camera opens.
        SurfaceView preview = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.videoview)).getChildAt(0);
        ((SurfaceHolder.Callback) preview).surfaceCreated(preview.getHolder());
    }

    @Implements(Camera.class)
    public static class NoFrontCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Every camera id fails to open, as when another app holds the camera.
            throw new RuntimeException("camera " + cameraId + " is in use");
        }
    }

    private int progress() {
        return ((ProgressBar) screen.findViewById(R.id.progressBar)).getProgress();
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    private void assertStoppedWithDialog() {
        assertFalse(screen.recording);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_video_finsh_dialog).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_red_prg).getVisibility());
    }
}
