package com.quadavo.sahe;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.S;

public class GcmHandlerService extends IntentService {
  private NotificationManager notificationManager;

  public GcmHandlerService() {
    super("GcmHandlerService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle b = intent.getExtras();

    com.google.android.gms.b.a_2.a(this);

    String messageType = com.google.android.gms.b.a_2.a(intent);

    if (!b.isEmpty()) {
      if (messageType.equals("send_error")) {

      } else if (messageType.equals("deleted_messages")) {

      } else if (messageType.equals("gcm")) {
        if (b.containsKey("note_txt")) {
          String note = b.getString("note_txt", "No Message Found!");
          notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
          Intent i = new Intent(this, SplashActivity.class);
          PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
          S not =
              new S(this).a(R.drawable.icon_alert_dialog)
                  .a(getString(R.string.deals))
                  .a(new android.support.v4.app.R().a(note))
                  .b(note)
                  .a(pi);
          notificationManager.notify(1, not.a());
        }
      }
    }
  }
}
