/*
 * Stand-in for the Appalytic SDK's options and their builder (com.appalytic.android), which no
 * registry serves. There is no Appalytic server here, so the options are taken and not kept.
 */
package com.appalytic.android;

import android.content.Context;

public class AppalyticOptions {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder withDevKey(String key) {
            return this;
        }

        public Builder attachFirebaseApp() {
            return this;
        }

        public Builder enableRetrieveDeviceId() {
            return this;
        }

        public Builder enablePolicyData() {
            return this;
        }

        public Builder withPolicyEncryptor(AppalyticPolicyEncryptor encryptor) {
            return this;
        }

        public AppalyticOptions build() {
            return new AppalyticOptions();
        }
    }
}
