// Stand-in for the vivo ads SDK (not served anywhere): the old native ad's error.
package com.vivo.ad.model;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
