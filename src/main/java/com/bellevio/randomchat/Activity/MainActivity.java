/*
 * Shows the chat rows held in chat_list through ChitChatAdapter, and starts VideoRecording from
 * the record button. Control comes back through shared statics, not an activity result:
 * VideoRecording raises from_VideoRec, and the next onResume consumes it and appends one row. The
 * adapter calls NoData to toggle the empty-list placeholder. The list lives only in this instance,
 * so rows do not outlast the activity.
 */
package com.bellevio.randomchat.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevio.randomchat.Adapter.ChitChatAdapter;
import com.bellevio.randomchat.LocalDB.SharedClass;
import com.bellevio.randomchat.Pojo.Pojo_chitchat;
import com.bellevio.randomchat.R;
import com.bellevio.randomchat.Utils.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Home screen: the chat list, and the control that records a video message. A clip that
 * VideoRecording accepted is added to the list as my video message when this screen resumes.
 */
public class MainActivity extends Activity {

    public static SharedClass localdb;
    /**
     * Raised by VideoRecording when a clip is accepted; onResume reads and clears it.
     */
    public static boolean from_VideoRec;
    /**
     * Static so that the static NoData can reach it; it holds the view of the most recently
     * created instance.
     */
    static TextView tv_no_data;

    ListView lv_chat;
    TextView tv_video_rec;
    ArrayList<Pojo_chitchat> chat_list = new ArrayList<>();
    ChitChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        localdb = new SharedClass(getApplicationContext());

        lv_chat = findViewById(R.id.lv_chat);
        tv_no_data = findViewById(R.id.tv_no_data);
        tv_video_rec = findViewById(R.id.tv_video_rec);

        adapter = new ChitChatAdapter(MainActivity.this, chat_list);
        lv_chat.setAdapter(adapter);

        tv_video_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VideoRecording.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (from_VideoRec) {
            // Cleared first so that a later resume without a new recording adds no second row.
            from_VideoRec = false;
            // who 1 marks the row as mine. Only the file names are kept, e.g.
            // RandomChat_video.mp4, and the time reads like 03:07 PM.
            chat_list.add(new Pojo_chitchat(1, Constant.MSG_VIDEO, new File(Constant.VideoRec_path).getName(),
                    new File(Constant.Video_thumb_path).getName(),
                    new SimpleDateFormat("hh:mm a").format(new Date())));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by ChitChatAdapter: true when the chat has rows (the placeholder hides), false when
     * it has none (the placeholder shows).
     */
    public static void NoData(boolean hasData) {
        tv_no_data.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }
}
