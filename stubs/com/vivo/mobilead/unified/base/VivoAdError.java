// Stand-in for the vivo ads SDK (not served anywhere): an ad's error.
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private final int code;
    private final String message;

    public VivoAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "VivoAdError{code=" + code + ", msg=" + message + "}";
    }
}
