/*
 * Stand-in for the mobile ads SDK's NativeExpressAdView, which no public registry serves. It
 * fetches nothing: loadAd shows a plain "Ad" label (marked as a test ad for test devices).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NativeExpressAdView extends TextView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets a label here; the SDK's loadAd fetches an ad asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText(request.testDevices.isEmpty() ? "Ad" : "Test ad");
    }
}
