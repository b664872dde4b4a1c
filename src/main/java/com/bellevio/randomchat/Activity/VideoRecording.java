/*
 * Records a short front-camera clip with a live preview, then lets the user keep, discard or redo
 * it. The red button calls StartRecording, which reopens the camera, prepares a MediaRecorder
 * writing to Constant.VideoRec_path and starts a counter thread that advances the progress bar
 * each second and stops recording at time_limit. StopRecording swaps the button for a Yes/No/Redo
 * panel. Yes writes a PNG thumbnail and sets a flag on MainActivity, No deletes the clip and
 * closes, and Redo deletes it and resets for another take.
 */
package com.bellevio.randomchat.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevio.randomchat.R;
import com.bellevio.randomchat.Utils.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoRecording extends Activity {

    private Handler mHandler = new Handler();
    private Camera myCamera;
    private MyCameraSurfaceView myCameraSurfaceView;
    private MediaRecorder mediaRecorder;

    SurfaceHolder surfaceHolder;

    private ProgressBar progBar;
    private ProgressDialog progressDialog;
    /**
     * Seconds counted in the current take. The counter thread writes it and its posted runnables
     * read it, and only Redo resets it to 0.
     */
    private int mProgressStatus = 0;
    private Context mContext;
    private ProgressBar progressBar_upload;
    TextView tv_yes, tv_no, tv_redo;
    LinearLayout ll_video_finsh_dialog;
    RelativeLayout rl_red_prg;
    /**
     * True from mediaRecorder.start() until StopRecording. The red button and Back use it to
     * choose between starting and stopping.
     */
    boolean recording;

    /**
     * Together these bound a take: the counter stops at 12 ticks, and the recorder's own maximum
     * is 12 × 1000 = 12000 ms.
     */
    int one_second = 1000;
    int time_limit = 12;
    /**
     * The counting thread of the current take, which StopRecording interrupts.
     */
    Thread thread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recording = false;
        setContentView(R.layout.activity_video_recording);
        mContext = VideoRecording.this;
        progress_dialog();
        progressBar_upload = findViewById(R.id.progressBar_upload);

        tv_yes = findViewById(R.id.tv_yes);
        tv_no = findViewById(R.id.tv_no);
        tv_redo = findViewById(R.id.tv_redo);

        ll_video_finsh_dialog = findViewById(R.id.ll_video_finsh_dialog);
        progBar = findViewById(R.id.progressBar);
        rl_red_prg = findViewById(R.id.rl_red_prg);

        ll_video_finsh_dialog.setVisibility(View.GONE);
        rl_red_prg.setVisibility(View.VISIBLE);

        myCamera = getCameraInstance();

        // Without a camera the screen still opens. The preview surface gets a null camera, and its
        // callbacks swallow the resulting exceptions.
        if (myCamera == null) {
            Toast.makeText(this, "Fail to get Camera", Toast.LENGTH_LONG).show();
        }

        myCameraSurfaceView = new MyCameraSurfaceView(this, myCamera);
        FrameLayout myCameraPreview = findViewById(R.id.videoview);
        myCameraPreview.addView(myCameraSurfaceView);

        // Add a listener to the Capture button
        rl_red_prg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (recording) {
                                StopRecording();
                            } else {
                                StartRecording();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
        );

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Yes only becomes visible in StopRecording, after the recorder has been stopped
                // and released, so the clip is read back as a closed file.
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(Constant.VideoRec_path,
                        MediaStore.Video.Thumbnails.MINI_KIND);
                // The screen closes only when a thumbnail was made and its file written. On
                // failure it stays open with the dialog.
                if(bmThumbnail != null && storeImage(bmThumbnail)) {
                    MainActivity.from_VideoRec=true;
                    finish();
                }
            }
        });

        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteRecordVideo();
                finish();
            }
        });

        tv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteRecordVideo();
                // The counter must restart from 0. Left at 12, the next take's loop would go on to
                // 13, never meet the == time_limit check and never stop by itself.
                recording = false;
                mProgressStatus = 0;
                progBar.setProgress(mProgressStatus);
                ll_video_finsh_dialog.setVisibility(View.GONE);
                rl_red_prg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Writes the bitmap as PNG to Constant.Video_thumb_path and returns true only if the stream
     * opened and closed without an IOException. The quality 90 has no effect, since PNG is
     * lossless.
     */
    private boolean storeImage(Bitmap image) {
        boolean flag = false;
        try {
            FileOutputStream fos = new FileOutputStream(Constant.Video_thumb_path);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            flag = true;
        } catch (FileNotFoundException e) {
            Log.d("MSGF", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("MSGE", "Error accessing file: " + e.getMessage());
        }
        return flag;
    }

    /**
     * Tries three ways in turn, each only while the file still exists: File.delete, delete through
     * the canonical path, then Context.deleteFile by bare name, which reaches only the app's
     * private files directory. If all three fail, nothing is reported.
     */
    private void deleteRecordVideo() {

        File file = new File(Constant.VideoRec_path);

        file.delete();

        if (file.exists()) {

            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (file.exists()) {

                getApplicationContext().deleteFile(file.getName());
            }
        }
    }

    private void StopRecording() {
        // Ends this clip's counting thread, so that a Redo does not leave it counting on.
        thread.interrupt();
        try {
            // stop() throws when no data was recorded, as on a very short take. The exception is
            // dropped so that the recorder is still released and the panel still shown.
            mediaRecorder.stop();
        } catch (Exception es) {
        }
        releaseMediaRecorder();
        recording = false;
        ll_video_finsh_dialog.setVisibility(View.VISIBLE);
        rl_red_prg.setVisibility(View.GONE);
    }

    private void StartRecording() {
        // Camera.open fails while the camera is still held, so the preview's instance is released
        // before prepareMediaRecorder opens it again.
        releaseCamera();

        if (!prepareMediaRecorder()) {
            Toast.makeText(VideoRecording.this,
                    "Fail in prepareMediaRecorder()!\n - Ended -",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mediaRecorder.start();
        recording = true;
        StartCounting();
    }

    private void StartCounting() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace: the first tick sets 1 at once, then one more each second, so a runnable
                // sees 12 after about 11 s and calls StopRecording, just before the recorder's own
                // 12000 ms limit.
                while (mProgressStatus <= time_limit) {
                    mProgressStatus = mProgressStatus + 1;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progBar.setProgress(mProgressStatus);
                            if (mProgressStatus == time_limit) {
                                if (recording) {
                                    StopRecording();
                                }
                                // Ends the loop at its next sleep.
                                thread.interrupt();
                            }
                        }
                    });
                    try {
                        Thread.sleep(one_second);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt from StopRecording or from the time-limit check ends the
                        // thread here.
                        return;
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Opens the camera whose id equals CAMERA_FACING_FRONT. Any failure, such as a busy or absent
     * camera, yields null rather than an exception.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * Returns true only when a new camera opened and prepare() succeeded. If prepare fails, the
     * recorder is released and mediaRecorder is set back to null.
     */
    private boolean prepareMediaRecorder() {
        boolean flag = false;
        myCamera = getCameraInstance();
        if (myCamera == null) {
            return flag;
        }
        mediaRecorder = new MediaRecorder();
        // The preview is rotated 90 degrees for portrait, while the output file carries a
        // 270-degree rotation hint for playback.
        myCamera.setDisplayOrientation(90);
        mediaRecorder.setOrientationHint(270);
        // unlock() must come before setCamera so that the media service can use the camera.
        myCamera.unlock();
        mediaRecorder.setCamera(myCamera);
        // Sources must be set before setProfile, which fixes the output format and encoders from
        // the low-quality camcorder profile. The output file and limits follow, and prepare()
        // comes last.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
        mediaRecorder.setOutputFile(Constant.VideoRec_path);
        mediaRecorder.setMaxDuration(time_limit * one_second);
        mediaRecorder.setMaxFileSize(50000000);
        mediaRecorder.setPreviewDisplay(myCameraSurfaceView.getHolder().getSurface());

        try {
            mediaRecorder.prepare();
            flag = true;
        } catch (IllegalStateException e) {
            releaseMediaRecorder();
        } catch (IOException e) {
            releaseMediaRecorder();
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recorder goes first, since releaseMediaRecorder calls lock() on the camera, which
        // releaseCamera then frees and nulls.
        releaseMediaRecorder();
        releaseCamera();
    }

    private void releaseMediaRecorder() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                mediaRecorder.release();
                // prepareMediaRecorder makes the next one, and lock() returns the camera from
                // the recorder to this process.
                mediaRecorder = null;
                myCamera.lock();
            }
        } catch (Exception e) {
        }
    }

    private void releaseCamera() {
        if (myCamera != null) {
            myCamera.release();
            myCamera = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While recording, Back ends the take and shows the Yes/No/Redo panel instead of leaving
        // the screen.
        if (recording) {
            StopRecording();
        } else {
            super.onBackPressed();
        }
    }

    public void progress_dialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Preview surface that starts the given camera's preview when the surface is created and
     * restarts it on each size or format change.
     */
    public class MyCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder mHolder;
        private Camera mCamera;

        /**
         * Holds the camera opened in onCreate. The instances that prepareMediaRecorder opens reach
         * the recorder through setPreviewDisplay on this surface instead.
         */
        public MyCameraSurfaceView(Context context, Camera camera) {
            super(context);
            mCamera = camera;
            mHolder = getHolder();
            mHolder.addCallback(this);
            // deprecated setting, but required on Android versions prior to
            // 3.0
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Make sure to stop the preview before resizing or reformatting it.
            if (mHolder.getSurface() == null) {
                // preview surface does not exist
                return;
            }
            // stop preview before making changes
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
            }
            // start preview with new settings
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            } catch (Exception e) {
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // rotate the preview to portrait
                    mCamera.setDisplayOrientation(90);
                }
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (Exception e) {
                // The camera is missing, or was released in onPause.
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
