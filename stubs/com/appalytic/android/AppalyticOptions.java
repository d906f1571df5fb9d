/*
 * Stand-in for the Appalytic SDK's options and their builder (com.appalytic.android), which no
 * registry serves.
 */
package com.appalytic.android;

import android.content.Context;

public class AppalyticOptions {

    String devKey;
    boolean firebase;
    boolean retrieveDeviceId;
    boolean policyData;
    AppalyticPolicyEncryptor encryptor;

    public static class Builder {
        private final AppalyticOptions options = new AppalyticOptions();

        public Builder(Context context) {
        }

        public Builder withDevKey(String key) {
            options.devKey = key;
            return this;
        }

        public Builder attachFirebaseApp() {
            options.firebase = true;
            return this;
        }

        public Builder enableRetrieveDeviceId() {
            options.retrieveDeviceId = true;
            return this;
        }

        public Builder enablePolicyData() {
            options.policyData = true;
            return this;
        }

        public Builder withPolicyEncryptor(AppalyticPolicyEncryptor encryptor) {
            options.encryptor = encryptor;
            return this;
        }

        public AppalyticOptions build() {
            return options;
        }
    }
}
