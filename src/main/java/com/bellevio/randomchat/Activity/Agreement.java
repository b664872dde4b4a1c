/*
 * Shows the bundled privacy-policy HTML asset in a WebView with JavaScript enabled and records the
 * user's answer through SharedClass. Accept stores true, opens MainActivity and closes this
 * screen. Disagree stores false and only closes it. Splash reads the stored flag to decide whether
 * to show this screen again.
 */
package com.bellevio.randomchat.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellevio.randomchat.LocalDB.SharedClass;
import com.bellevio.randomchat.R;

public class Agreement extends Activity {

    WebView web_agreement;
    TextView tv_accept, tv_disagree;
    SharedClass localdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        localdb = new SharedClass(getApplicationContext());

        web_agreement = findViewById(R.id.web_agreement);
        tv_disagree = findViewById(R.id.tv_disagree);
        tv_accept = findViewById(R.id.tv_accept);

        web_agreement.getSettings().setJavaScriptEnabled(true);
        web_agreement.loadUrl("file:///android_asset/random_chat_app_privacypolicy.html");

        tv_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localdb.set_IsUserAgree(true);
                startActivity(new Intent(Agreement.this, MainActivity.class));
                // finish() removes this screen, so Back from MainActivity does not return to the
                // agreement.
                finish();
            }
        });

        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localdb.set_IsUserAgree(false);
                // Nothing new is started, and because the flag stays false, the next launch routes
                // through Splash back to this screen.
                finish();
            }
        });
    }
}
