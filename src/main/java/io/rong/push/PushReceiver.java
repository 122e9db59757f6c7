/*
 * Routes broadcast intents for the Rong push layer: its own connect, heartbeat and version-check
 * actions, connectivity changes, unlock and charger events, and package removals. Each branch
 * either forwards an action to PushService or CommandService through startWakefulService, or calls
 * the shared PushContext singleton to connect, sync versions or cancel the heartbeat. PushContext
 * must exist before any branch runs, and if it has no Context yet the receiver gives it its own.
 * The static networkStatus remembers the last network kind across broadcasts, so only a real
 * change starts a reconnect or disconnect.
 */
package io.rong.push;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.common.WakefulRongReceiver;
import io.rong.imlib.model.AppVersion;

public class PushReceiver extends WakefulRongReceiver
{
  /**
   * Last network kind seen: 2 for Wi-Fi, 1 for mobile, 0 for none, matching the values set in the
   * connectivity branch. It starts at 2, so if the first connectivity broadcast after the process
   * starts reports Wi-Fi, that counts as unchanged and nothing is sent.
   */
  private static int networkStatus = 2;

  public void onReceive(Context context, Intent intent)
  {
    // Null intents and null actions stop here because every branch below dispatches on the action
    // string.
    if (intent == null) {
      return;
    }
    String action = intent.getAction();
    if (action == null) {
      return;
    }
    Log.i("PushReceiver", "Action is:" + action);

    if (PushContext.getInstance() == null) {
      RLog.e(this, "onReceive", "PushContext is null!");
      return;
    }

    // The push process can start before the application has set up PushContext; giving it the
    // receiver's context lets the branches below call into it.
    if (PushContext.getInstance().getContext() == null)
    {
      Log.e("PushReceiver", "push process must be init in application!!!!!!");
      PushContext.getInstance().init(context);
    }

    if ("io.rong.push.Connect".equals(action)) {
      if ((PushContext.getInstance() != null) && (PushContext.getInstance().isNewestVersion()))
      {
        if (PushContext.getInstance().validateNetworkEnable())
        {
          AppVersion currentVersion = PushContext.getInstance().getRunningPushServiceVersion();

          // PushService is started only when no running push service version is known, or when
          // this app's push version code is strictly higher. For example, ours at 5 against a
          // running 3 connects, while equal codes leave the running service alone.
          if ((currentVersion == null) || (PushContext.getInstance().getCurrentVersion().getPushVersionCode() > currentVersion.getPushVersionCode()))
          {
            Intent connectIntent = new Intent(context, PushService.class);
            connectIntent.setAction(action);
            startWakefulService(context, connectIntent);
            RLog.i(this, "ACTION_CONNECT", "run connect");
          }
        }
      }
    } else if ("io.rong.push.StopHeartBeat".equals(action)) {
      // Both heartbeat actions keep their original action string on the intent, so PushService
      // receives the same command the broadcast carried.
      Intent heartBeatIntent = new Intent(context, PushService.class);
      RLog.i(this, "ACTION_STOP_HEART", "Receive heartbeat action.");
      heartBeatIntent.setAction(action);
      startWakefulService(context, heartBeatIntent);
    } else if ("io.rong.push.HeartBeat".equals(action)) {
      Intent heartBeatIntent = new Intent(context, PushService.class);
      RLog.i(this, "ACTION_HEARTBEAT", "Receive heartbeat action.");

      heartBeatIntent.setAction(action);
      startWakefulService(context, heartBeatIntent);
    } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
      RLog.d(this, "CONNECTIVITY_ACTION", "Receive the network change message start ");

      if (PushContext.getInstance() == null) {
        RLog.d(this, "CONNECTIVITY_ACTION", "PushContext does not initialize!");
        return;
      }

      RLog.d(this, "CONNECTIVITY_ACTION", "Receive the network change message end");

      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
      // getNetworkInfo(1) and getNetworkInfo(0) query TYPE_WIFI and TYPE_MOBILE. Either can be
      // null when that network type is absent, so its state is read only if the info exists.
      NetworkInfo.State wifi = connectivityManager.getNetworkInfo(1) == null ? null : connectivityManager.getNetworkInfo(1).getState();

      NetworkInfo.State mobile = connectivityManager.getNetworkInfo(0) == null ? null : connectivityManager.getNetworkInfo(0).getState();

      int network = -1;
      // Wi-Fi wins when both report CONNECTED. Any other state, including CONNECTING or both being
      // null, counts as no network (0).
      if ((wifi != null) && (wifi == NetworkInfo.State.CONNECTED)) {
        network = 2;

        RLog.i(this, "STATUS_WIFI", "mStatus is " + networkStatus + ",the network has changed to be WIFI");
      } else if ((mobile != null) && (mobile == NetworkInfo.State.CONNECTED)) {
        RLog.i(this, "STATUS_MOBILE", "mStatus is " + networkStatus + ",the network has changed to be MOBILE");
        network = 1;
      } else {
        RLog.i(this, "STATUS_ERROR", "mStatus is " + networkStatus + ",the network has changed to be ERROR");
        network = 0;
      }

      // Only a change of kind acts. Losing all network cancels the heartbeat and sends Disconnect
      // to PushService. Gaining or switching network, for example from 2 to 1, syncs versions if
      // PushContext asks for it and otherwise sends a connect command.
      if (network != networkStatus) {
        if (network == 0) {
          RLog.i(this, "STATUS_ERROR", "No network! Stop the heart beat!!");

          PushContext.getInstance().cancelHeartbeat();

          Intent reconnectIntent = new Intent(context, PushService.class);
          reconnectIntent.setAction("io.rong.push.Disconnect");
          startWakefulService(context, reconnectIntent);
        } else if (PushContext.getInstance().validateNeedSyncVersion()) {
          PushContext.getInstance().sendSyncVersionCommand(context);
        } else {
          PushContext.getInstance().sendConnectCommand(context, null);
        }

        RLog.i(this, "The network type has been changed.", "Notify the service to re-connect");
      } else {
        RLog.i(this, "CONNECTIVITY_ACTION", "The network is same as before, do nothing!!");
      }
      // The value is stored even when unchanged, so the next broadcast compares against this one.
      networkStatus = network;
    } else if ("io.rong.push.check_version".equals(action)) {
      // Version checks go to CommandService, not PushService.
      Intent commandIntent = new Intent(context, CommandService.class);
      commandIntent.setAction("io.rong.push.check_version");
      startWakefulService(context, commandIntent);
    } else if (("android.intent.action.USER_PRESENT".equals(action)) || ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) || ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)))
    {
      RLog.i(this, "receiver.", "receive action:" + action);
      // Unlock and charger events reconnect only when this app holds the newest push version.
      if (PushContext.getInstance().isNewestVersion()) {
        RLog.i(this, "USER_PRESENT.No push running.reconnect.", "reconnect");
        PushContext.getInstance().sendConnectCommand(context, null);
      }
    } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
      String actionStr = intent.getDataString();
      // The data string has the form package:<name>, so dropping the first 8 characters leaves the
      // package name.
      String packageName = actionStr.substring(8);
      RLog.i(this, "ACTION", "PACKAGE_REMOVED:" + packageName);
      // A version check runs only when the removed package is not this app and PushContext reports
      // it as a Rong application.
      if ((!packageName.equals(context.getPackageName())) && 
        (PushContext.getInstance().isRongApplication(packageName))) {
        RLog.i(this, "ACTION_PACKAGE_REMOVED", "the package removed is rong app, syncVersion");

        Intent commandIntent = new Intent(context, CommandService.class);
        commandIntent.setAction("io.rong.push.check_version");
        startWakefulService(context, commandIntent);
      }
    }
  }
}
