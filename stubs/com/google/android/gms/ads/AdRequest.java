/*
 * Stand-in for the mobile ads SDK's AdRequest, which no public registry serves. It only carries
 * the test devices that the app names; no ad service is reached.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    /**
     * A fixed string in this stub; the SDK defines its own emulator identifier.
     */
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {

        final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
