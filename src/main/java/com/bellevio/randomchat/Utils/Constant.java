/*
 * Holds the shared message-kind codes and the fixed storage paths of the recorded clip.
 */
package com.bellevio.randomchat.Utils;

import android.os.Environment;

public class Constant {

    // Kinds of chat message.
    public static final int MSG_STRING = 1;
    public static final int MSG_IMAGE = 2;
    public static final int MSG_VIDEO = 3;
    public static final int MSG_AUDIO = 4;

    // The last recorded clip and its thumbnail, in external storage.
    public static final String VideoRec_path =
            Environment.getExternalStorageDirectory() + "/RandomChat_video.mp4";
    /**
     * The paths are fixed, so each recording overwrites the previous clip and thumbnail.
     */
    public static final String Video_thumb_path =
            Environment.getExternalStorageDirectory() + "/RandomChat_thumb.png";
}
