package com.weltetia.jdpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.weltetia.jdpush.c.PushConnection;
import com.weltetia.jdpush.connect.MsgCenterReceiver;
import com.weltetia.jdpush.f.PushLogger;
import com.weltetia.jdpush.g.PushSession;

@SuppressLint({"NewApi"})
public class JDPushService
  extends Service
{
  static final String TAG = JDPushService.class.getSimpleName();
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    PushSession.getInstance().init(this);
    PushConnection.getInstance().connect();
    // A foreground service needs a notification; FLAG_FOREGROUND_SERVICE marks it as one.
    Notification notification = new NotificationCompat.Builder(this).setSmallIcon(android.R.drawable.stat_notify_sync).build();
    notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
    // The id must not be 0, or the service is not made foreground.
    startForeground(1, notification);
    MsgCenterReceiver.getInstance().register(this);
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }
  
  @Override
  public void onDestroy()
  {
    PushLogger.log(TAG, "service 杀死了");
    PushConnection.getInstance().disconnect();
    MsgCenterReceiver.getInstance().unregister(this);
    // Killing the process after teardown ends the whole process, not just the service, so
    // super.onDestroy runs only if the kill has not yet taken effect.
    Process.killProcess(Process.myPid());
    super.onDestroy();
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    PushLogger.log(TAG, "Service onStartCommand");
    PushConnection.getInstance().start(this);
    // The system restarts the service with a null intent after killing it.
    return START_STICKY;
  }
  
}
