/*
 * Shows a full-screen splash, then routes to MainActivity if the user has agreed, otherwise to
 * Agreement with a custom transition. Each launch resets the TinyDB value NativeAdCounter to 4. A
 * background thread sleeps 3 s and then, from its finally block, starts the next screen and
 * finishes this one.
 */
package com.bellevio.randomchat.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevio.randomchat.LocalDB.SharedClass;
import com.bellevio.randomchat.R;
import com.bellevio.randomchat.Utils.TinyDB;

public class Splash extends AppCompatActivity {

    ImageView iv_a, iv_aa;
    TextView tv_name;
    TinyDB tinyDB;
    SharedClass localdb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the layout is
        // first drawn without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        localdb = new SharedClass(getApplicationContext());
        tinyDB=new TinyDB(Splash.this);
        tinyDB.putInt("NativeAdCounter",4);
        Thread timerThread = new Thread() {

            public void run() {
                try {

                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Because this runs in finally, routing still happens when the sleep is
                    // interrupted.
                    if (localdb.get_IsUserAgree()) {
                        startActivity(new Intent(Splash.this, MainActivity.class));
                    }else {
                        startActivity(new Intent(Splash.this, Agreement.class));
                        overridePendingTransition(R.anim.act_in,R.anim.act_out);
                    }
                    // Finishing here keeps Back on the next screen from returning to the splash.
                    finish();
                }
            }
        };
        timerThread.start();
    }
}
