/*
 * Persists the user's points via LocalData: a URL, total and convertible counts, and a nested
 * sign-in record holding today's flag and a status string.
 */
package org.renrora.xiaohehe.data;

import java.io.Serializable;

import sh.diqi.core.manager.LocalData;

public class Point extends LocalData<Point> {

    private String url;

    private SignIn signIn;
    private int total;
    private int convertible;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public SignIn getSignIn() {
        return signIn;
    }

    public void setSignIn(SignIn signIn) {
        this.signIn = signIn;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getConvertible() {
        return convertible;
    }

    public void setConvertible(int convertible) {
        this.convertible = convertible;
    }

    /**
     * Implements Serializable, so it can be written with Java serialization as a field of its
     * holder. The empty constructor leaves signedToday false and status null.
     */
    public static class SignIn implements Serializable {
        private boolean signedToday;
        private String status;

        public SignIn() {
        }

        public SignIn(boolean signedToday, String status) {
            this.signedToday = signedToday;
            this.status = status;
        }

        public boolean isSignedToday() {
            return signedToday;
        }

        public void setSignedToday(boolean signedToday) {
            this.signedToday = signedToday;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
