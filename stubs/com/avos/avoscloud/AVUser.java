// Stand-in for the AVOS Cloud (LeanCloud) SDK (com.avos.avoscloud), an outside cloud service
// that is not rebuilt here: a plain stand-in written from the app's calls alone.
// Nobody ever logs in to that cloud, so there is no current user.
package com.avos.avoscloud;

/** A cloud user. */
public class AVUser {

    private String mObjectId;
    private String mMobilePhoneNumber;

    /** The logged-in cloud user: always null, as nobody logs in to the absent cloud. */
    public static AVUser getCurrentUser() {
        return null;
    }

    /**
     * No field is ever set in this stub, so both getters return null, unlike a real cloud user.
     */
    public String getObjectId() {
        return mObjectId;
    }

    public String getMobilePhoneNumber() {
        return mMobilePhoneNumber;
    }
}
