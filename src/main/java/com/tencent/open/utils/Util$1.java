package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.open.a.f;

// Sends the report request off the calling thread.
final class Util$1 extends Thread {
   /**
    * Both values are stored as given and read only in run, once the thread has been started.
    */
   final Context context;
   final Bundle bundle;

   Util$1(Context context, Bundle bundle) {
      this.context = context;
      this.bundle = bundle;
   }

   @Override
   public final void run() {
      try {
         // Any result the call returns is discarded.
         HttpUtils.openUrl2(this.context, "http://cgi.qplus.com/report/report", "GET", this.bundle);
      } catch (Exception e) {
         // Any exception is logged with its message and swallowed, so the thread ends and the
         // caller is never told of the failure.
         f.e("openSDK_LOG.Util", "reportBernoulli has exception: " + e.getMessage());
      }

   }
}
