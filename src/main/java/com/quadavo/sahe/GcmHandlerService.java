/*
 * Handles each incoming cloud message on the IntentService worker thread. A message of type gcm
 * that carries note_txt is posted as a notification, and tapping it opens SplashActivity. Error
 * and deleted-message types are accepted and ignored.
 */
package com.quadavo.sahe;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class GcmHandlerService extends IntentService {
  private NotificationManager notificationManager;

  public GcmHandlerService() {
    super("GcmHandlerService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle b = intent.getExtras();

    com.google.android.gms.gcm.GoogleCloudMessaging gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);

    String messageType = gcm.getMessageType(intent);

    // Empty extras skip all handling but still reach the wake-lock release.
    if (!b.isEmpty()) {
      if (messageType.equals("send_error")) {

      } else if (messageType.equals("deleted_messages")) {

      } else if (messageType.equals("gcm")) {
        if (b.containsKey("note_txt")) {
          String note = b.getString("note_txt", "No Message Found!");
          notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
          Intent i = new Intent(this, SplashActivity.class);
          PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
          NotificationCompat.Builder not =
              new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon_alert_dialog)
                  .setContentTitle(getString(R.string.deals))
                  .setStyle(new NotificationCompat.BigTextStyle().bigText(note))
                  .setContentText(note)
                  .setContentIntent(pi);
          // The fixed id 1 means a newer note replaces the one already shown.
          notificationManager.notify(1, not.build());
        }
      }
    }
    // Releases the wake lock that GcmReceiver took for this message.
    GcmReceiver.completeWakefulIntent(intent);
  }
}
