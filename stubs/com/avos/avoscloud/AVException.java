// Stand-in for the AVOS Cloud (LeanCloud) SDK (com.avos.avoscloud), an outside cloud service
// that is not rebuilt here: a plain stand-in written from the app's calls alone.
package com.avos.avoscloud;

/** A failed cloud call, with its error code. */
public class AVException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The cloud cannot be reached (always so here: there is none). */
    static final int CONNECTION_FAILED = 100;

    private final int mCode;

    public AVException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
