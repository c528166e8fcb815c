// Stand-in for the vivo ads SDK (not served anywhere): what an ad is loaded for.
package com.vivo.mobilead.unified.base;

public class AdParams {
    final String positionId;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public Builder setVideoPolicy(int policy) {
            return this;
        }

        public AdParams build() {
            return new AdParams(positionId);
        }
    }
}
