/*
 * Stand-in for the Qiniu cloud storage service (qiniu-android-sdk): upload settings; only whether
 * the upload goes over https is kept.
 */
package com.qiniu.android.storage;

public final class Configuration {

    final boolean useHttps;

    private Configuration(Builder builder) {
        this.useHttps = builder.useHttps;
    }

    public static class Builder {
        private boolean useHttps = true;

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
