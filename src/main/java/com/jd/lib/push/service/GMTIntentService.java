/*
 * Handles callbacks from the Getui push SDK: it records and registers the device's client id, and
 * turns pass-through messages into app notifications. onReceiveClientId compares the new id with
 * the one stored for channel 5. It saves and re-registers the id, and re-binds it to the logged-in
 * user's pin, only when the id or the app version has changed. onReceiveMessageData decodes the
 * payload and checks the privacy-consent flag. It then renames the upper-case JSON fields into a
 * camelCase object and passes that to the notification layer with type 6. The other callbacks only
 * log.
 */
package com.jd.lib.push.service;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.jd.lib.push.utils.PushMessageUtils;
import com.jd.lib.push.utils.PushNotificationUtils;
import com.weltetia.common.InitApplication;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.messagecenter.MIPushMsg;
import com.weltetia.common.messagecenter.NotificationMessageSummary;
import com.weltetia.common.utils.CommonUtil;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdpush_new.JDPushManager;
import com.weltetia.jdpush_new.util.RomUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.utils.JSONObjectProxy;

import org.json.JSONObject;

public class GMTIntentService extends GTIntentService {

    /**
     * The SDK's process id is ignored and no state is kept from it.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * 接收返回的cid
     *
     * @param context  当前<code>Context</code>
     * @param clientid 当前设备ClientID
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("GMTIntentService", clientid);
        // A null or empty id ends the callback before any stored value is read or changed.
        if(TextUtils.isEmpty(clientid)){
            return;
        }
        /**
         *1.注册   （clientId是空的） 或者  注册之前本地有值，那么跟这次获取的值要比较，看看是否变化
         */
        if (TextUtils.isEmpty(clientid)) {
            Log.v("GMTIntentService", "注册失败:regId是空的");
        } else {
            // Reads the id last saved for channel 5, the same channel number passed to
            // saveMIRegId, registDevToken and bindClientId below.
            String regId = PushMessageUtils.getMIRegId(
                    JdSdk.getInstance().getApplication().getApplicationContext(), 5);
            // If the id and the app version are both unchanged, the registration is already
            // current, so nothing is saved or sent. For example, a new id equal to the stored one
            // still goes on to re-register after an app upgrade.
            if(clientid.equals(regId) && ! PushMessageUtils.isAPPVersionChange())
                return ;
            // The id is saved before the registration calls, so the next callback with the same id
            // stops at the check above whatever those calls do.
            PushMessageUtils.saveMIRegId(
                    JdSdk.getInstance().getApplication().getApplicationContext(), clientid, 5);

            try{
                JDPushManager.registDevToken(JdSdk.getInstance().getApplication().getApplicationContext(), 5, clientid);
                // Binding to the account needs a logged-in user and happens only when
                // RomUtil.getDevice() returns 0. Otherwise only the device token is registered.
                if(LoginUserBase.hasLogin() && RomUtil.getDevice() ==0) {
                    Log.d("GMTIntentService", "GT重新绑定--》dt变化或者版本变化等");
                    JDPushManager.bindClientId(JdSdk.getInstance().getApplication().getApplicationContext(), 5,  UserUtil.getWJLoginHelper().getPin(), clientid);
                }

            }catch (IllegalAccessError e){
                e.printStackTrace();
            }

            Log.v("GMTIntentService", "注册成功--regId:" + clientid);
        }
    }

    /**
     * 接收透传消息，解析后交给消息处理
     *
     * @param context 当前<code>Context</code>
     * @param msg     数据msg
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 输出log
        byte[] payload = msg.getPayload();
        if(payload == null){
            Log.e("GMTIntentService", "receiver payload = null");
        } else {
            // The payload bytes are decoded with the platform default charset.
            String strMessage = new String(payload);
            Log.d("GMTIntentService", "receiver payload = " + strMessage);
            Log.d("GMTIntentService", "----------------------------------------------------------------------------------------------");
            //初始化
            InitApplication.instance(context);
            //用户隐私协议是否同意
            boolean isTip = true;
            // When the beforeInitTip property is set, a message is processed only if the stored
            // hasInitTip flag is true. Without the property, every non-empty message passes.
            if (Configuration.getBooleanProperty("beforeInitTip")) {
                isTip = CommonUtil.getJdSharedPreferences().getBoolean("hasInitTip", false);
            }
            try {
                if (isTip && !TextUtils.isEmpty(strMessage)) {
                    Log.d("GMTIntentService", "push消息:" + strMessage);
                    // A payload that is not valid JSON throws here and is logged by the outer
                    // catch with the raw text.
                    JSONObject mJsonObject = new JSONObject(strMessage);
                    // Errors from this point on are logged by the inner handler as parse errors
                    // and never reach the outer catch.
                    try {
                        /**
                         * 一系列数据封装开始；
                         */
                        MIPushMsg mpm = new MIPushMsg();
                        // optInt and optString return defaults for missing or mistyped keys
                        // instead of throwing, so a partial message still produces a notification.
                        mpm.setDevType(mJsonObject.optInt("DEVTYPE"));
                        mpm.setEcho(mJsonObject.optString("ECHO"));
                        mpm.setMsgType(mJsonObject.optInt("MSGTYPE"));
                        mpm.setMsgSeq(mJsonObject.optString("MSGSEQ"));
                        mpm.setMsg(mJsonObject.optString("MSG"));
                        mpm.setMsgId(mJsonObject.optString("MSGID"));
                        mpm.setAppId(mJsonObject.optInt("APPID"));
                        mpm.setSetId(mJsonObject.optInt("SETID"));
                        mpm.setSerialNo(mJsonObject.optInt("SERIAL_NO"));
                        /**
                         * 用统一的类型封装起来
                         */
                        JSONObject mJsonObjectData = new JSONObject();
                        mJsonObjectData.put("msgSeq", mpm.getMsgSeq());
                        mJsonObjectData.put("devType", mpm.getDevType());
                        mJsonObjectData.put("echo", mpm.getEcho());
                        mJsonObjectData.put("msgType", mpm.getMsgType());
                        mJsonObjectData.put("msgBody", mpm.getMsg());
                        mJsonObjectData.put("idMsg", mpm.getMsgId());
                        mJsonObjectData.put("appId", mpm.getAppId());
                        mJsonObjectData.put("setId", mpm.getSetId());
                        mJsonObjectData.put("serialNo", mpm.getSerialNo());
                        PushNotificationUtils.showNotification(context, mJsonObjectData, 6);
                        new NotificationMessageSummary(new JSONObjectProxy(mJsonObjectData));
                    } catch (Exception e) {
                        android.util.Log.v("GMTIntentService", "解析异常:" + e.toString());
                    }
                }
            } catch (Exception e) {
                Log.e("GMTIntentService", "msg数据异常:" + strMessage);
            }
        }


    }


    /**
     * 接收cid在线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // Online-state changes are only logged.
        Log.d("GMTIntentService", String.valueOf(online));
    }

    /**
     * 接收命令回执结果
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        // Command receipts are only logged, first the whole message and then its action.
        Log.d("GMTIntentService", "onReceiveCommandResult -> " + cmdMessage);
        Log.d("GMTIntentService", "onReceiveCommandResult -> " + cmdMessage.getAction());
    }

}
