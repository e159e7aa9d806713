/*
 * Handles Huawei push agent callbacks for a new device token, a pass-through message, and
 * notification events. onToken saves the token and registers it with the backend under the literal
 * 2, which every storage, register, bind and unbind call here also takes. It then binds the
 * logged-in user when the device check passes. onPushMsg turns the message JSON into a MIPushMsg,
 * copies its fields into a camel-case object and shows a notification. onEvent cancels the
 * notification named in the extras when it is opened or a button on it is clicked.
 */
package com.jd.lib.push.broadcastReceiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.jd.lib.push.utils.PushMessageUtils;
import com.jd.lib.push.utils.PushNotificationUtils;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.messagecenter.MIPushMsg;
import com.weltetia.common.messagecenter.NotificationMessageSummary;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdpush_new.JDPushManager;
import com.weltetia.jdpush_new.util.NotificationUtil;
import com.weltetia.jdpush_new.util.RomUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.utils.JSONObjectProxy;

import org.json.JSONObject;

/**
 * 推送
 */
public class HWMessageCenterReceiver extends PushEventReceiver {

  @Override
  public void onToken(Context context, String token, Bundle extras) {
    // 此方法用来接收当前终端的 token
    if (!TextUtils.isEmpty(token)) {
      if (Log.D) {
        Log.d("HWMessageCenterReceiver", token);
      }
      if (!TextUtils.isEmpty(token)) {
        // Re-registration runs if any one of three checks holds: the token differs from the one
        // stored under 2, the app version changed, or PushMessageUtils.openPush is true. An
        // unchanged token is still re-sent when push is open.
        if(!token.equals(PushMessageUtils.getMIRegId(JdSdk.getInstance().getApplication().getApplicationContext(), 2))
                || PushMessageUtils.isAPPVersionChange()
                || PushMessageUtils.openPush(JdSdk.getInstance().getApplication().getApplicationContext())){
          if(Log.D)
            Log.d("HWMessageCenterReceiver", "开关状态" + PushMessageUtils.openPush(JdSdk.getInstance().getApplication().getApplicationContext()));
          PushMessageUtils.saveMIRegId(JdSdk.getInstance().getApplication().getApplicationContext(), token,2);
          // This status string is stored and then parsed with Integer.valueOf as the
          // registration's push flag.
          String openPush = NotificationUtil.openPush(JdSdk.getInstance()
              .getApplication().getApplicationContext());
          PushMessageUtils.saveOpenPush(openPush);
          // 发送 token 到后台
          try{
          JDPushManager.registDevToken(JdSdk.getInstance().getApplication().getApplicationContext(), 2, token, Integer.valueOf(openPush));
          // Binding needs both a logged-in user and RomUtil.getDevice() equal to 2; otherwise only
          // the token is registered.
          if(LoginUserBase.hasLogin() && RomUtil.getDevice() == 2){
            JDPushManager.bindClientId(JdSdk.getInstance().getApplication().getApplicationContext(), 2,UserUtil.getWJLoginHelper().getPin(),token);
          }
          }catch (IllegalAccessError e){
            // Only IllegalAccessError is caught here; other exceptions from these calls leave
            // onToken.
            e.printStackTrace();
          }
          Log.v("HWMessageCenterReceiver", "注册成功--token:" + token);
        }
      } else {
        Log.v("HWMessageCenterReceiver", "注册失败:token是空的");
      }
      // Runs for every non-empty token, whether or not the re-registration branch ran.
      PushMessageUtils.reportUnbind(context,2,token);
    }
  }

  @Override
  public boolean onPushMsg(Context context, byte [] msg, Bundle bundle) {
    try {
      // Bytes are decoded as UTF-8; if the payload is not valid JSON, the outer catch prints the
      // error.
      String content = new String(msg, "UTF-8");
      if (!TextUtils.isEmpty(content)) {
        // json数据解析
        JSONObject data = new JSONObject(content);
        try {
          // optInt and optString give 0 or an empty string for missing keys, so absent fields do
          // not throw.
          MIPushMsg mPushMsg = new MIPushMsg();
          mPushMsg.setDevType(data.optInt("DEVTYPE"));
          mPushMsg.setEcho(data.optString("ECHO"));
          mPushMsg.setMsgType(data.optInt("MSGTYPE"));
          mPushMsg.setMsgSeq(data.optString("MSGSEQ"));
          mPushMsg.setMsg(data.optString("MSG"));
          mPushMsg.setMsgId(data.optString("MSGID"));
          mPushMsg.setAppId(data.optInt("APPID"));
          mPushMsg.setSetId(data.optInt("SETID"));
          mPushMsg.setSerialNo(data.optInt("SERIAL_NO"));
          // Upper-case payload keys are renamed for the notification code, for example MSGID
          // becomes idMsg and MSG becomes msgBody.
          JSONObject extraInfo = new JSONObject();
          extraInfo.put("msgSeq",mPushMsg.getMsgSeq());
          extraInfo.put("devType",mPushMsg.getDevType());
          extraInfo.put("echo",mPushMsg.getEcho());
          extraInfo.put("msgType",mPushMsg.getMsgType());
          extraInfo.put("msgBody",mPushMsg.getMsg());
          extraInfo.put("idMsg",mPushMsg.getMsgId());
          extraInfo.put("appId",mPushMsg.getAppId());
          extraInfo.put("setId",mPushMsg.getSetId());
          extraInfo.put("serialNo",mPushMsg.getSerialNo());
          PushNotificationUtils.showNotification(context,extraInfo,2);
          new NotificationMessageSummary(new JSONObjectProxy(extraInfo));
        }catch (Exception e){
          Log.v("HWMessageCenterReceiver", "解析异常:" + e.toString());
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }

    // Returns false whether parsing succeeded or failed.
    return false;
  }


  @Override
  public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
      // A missing id reads as 0, and nothing is cancelled then.
      int notifyId = extras.getInt("pushNotifyId", 0);
      if (0 != notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
      }
    }
    // The superclass still gets every event, including the ones handled above.
    super.onEvent(context, event, extras);
  }
}
