// Stand-in for the AVOS Cloud (LeanCloud) SDK (com.avos.avoscloud), an outside cloud service
// that is not rebuilt here: a plain stand-in written from the app's calls alone.
package com.avos.avoscloud;

/** Told the result of a cloud function: the value, or the failure. */
public abstract class FunctionCallback<T> {
    public abstract void done(T result, AVException e);
}
