/*
 * Turns broadcasts into packets on the shared PushConnection. register hooks one lazily created
 * instance to three actions. A message-center broadcast for this package picks a heartbeat or a
 * send with a packet code by its type. A connectivity change asks for a reconnect, and screen-on
 * sends code 2002 with "0". unregister removes that same instance.
 */
package com.weltetia.jdpush.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.weltetia.jdpush.c.PushConnection;
import com.weltetia.jdpush.f.PushLogger;
import com.weltetia.jdpush.g.PushUtils;

public class MsgCenterReceiver
  extends BroadcastReceiver
{
  private static MsgCenterReceiver instance;
  private static final String TAG = MsgCenterReceiver.class.getSimpleName();
  
  private MsgCenterReceiver() {}
  
  /**
   * Creates the single instance on the first call, so register and unregister always act on the
   * same receiver object.
   */
  public static MsgCenterReceiver getInstance()
  {
    if (instance == null) {
      instance = new MsgCenterReceiver();
    }
    return instance;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if ("com.weltetia.jdpush.MSG_CENTER".equals(action))
    {
      // A missing type reads as -1 and falls to the default branch, so nothing is sent.
      int actionType = intent.getIntExtra("bc_center_action_type", -1);
      String message = intent.getStringExtra("bc_center_action_msg");
      // Only handle broadcasts addressed to this app
      boolean ownPackage = TextUtils.equals(intent.getStringExtra("bc_center_action_packagename"), PushUtils.getAppPackageName(context));
      if (ownPackage) {
        switch (actionType)
        {
        default: 
          break;
        case 0: 
          PushLogger.info(TAG, "Send heart beat");
          // Type 0 is the heartbeat and uses the overload that takes only a code, with no message.
          PushConnection.getInstance().sendPacket((short)0, context);
          break;
        case 1: 
          PushLogger.info(TAG, "Send bing clientId");
          // Types 1, 2 and 3 forward the broadcast message, while type 4 and screen-on both send
          // 2002 with "0".
          PushConnection.getInstance().sendPacket(PushConnection.SEND, (short)2012, message, context);
          break;
        case 2: 
          PushLogger.info(TAG, "Send unbing clientId");
          PushConnection.getInstance().sendPacket(PushConnection.SEND, (short)2014, message, context);
          break;
        case 3: 
          PushLogger.info(TAG, "Send open msg");
          PushConnection.getInstance().sendPacket(PushConnection.SEND, (short)2016, message, context);
          break;
        case 4: 
          PushLogger.info(TAG, "Send open msg");
          PushConnection.getInstance().sendPacket(PushConnection.SEND, (short)2002, "0", context);
          break;
        }
      }
    }
    else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
    {
      PushLogger.info(TAG, "NetWork changed");
      // Unlike the message-center case, network and screen events are acted on without any package
      // check.
      PushConnection.getInstance().sendPacket(PushConnection.RECONNECT, context);
    }
    else if ("android.intent.action.SCREEN_ON".equals(action))
    {
      PushLogger.info(TAG, "Screen on");
      PushConnection.getInstance().sendPacket(PushConnection.SEND, (short)2002, "0", context);
    }
  }
  
  public static void register(Context context)
  {
    try
    {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.SCREEN_ON");
      filter.addAction("com.weltetia.jdpush.MSG_CENTER");
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      // With this permission, only senders that hold it can deliver these broadcasts; the null
      // handler makes onReceive run on the main thread.
      String permission = PushUtils.getBroadcastPermission(context);
      context.registerReceiver(getInstance(), filter, permission, null);
    }
    catch (IllegalArgumentException e)
    {
      // The exception is logged rather than thrown, so the caller's setup carries on.
      PushLogger.error(TAG, e.getMessage());
    }
  }
  
  public static void unregister(Context context)
  {
    try
    {
      // Unregistering a receiver that is not registered throws IllegalArgumentException, which is
      // only logged, so a repeated call does no harm.
      context.unregisterReceiver(getInstance());
    }
    catch (IllegalArgumentException e)
    {
      PushLogger.error(TAG, e.getMessage());
    }
  }
}
