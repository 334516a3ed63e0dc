/*
 * Sends push broadcasts with the receive action to the app under Robolectric and checks the
 * notification manager: a message carrying note_txt becomes one notification that opens
 * SplashActivity, and other messages post nothing.
 */
package com.quadavo.sahe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

/** Push messages. */
public class PushTest extends AppTest {

    private NotificationManager notifications() {
        return (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushedNoteIsShownAsNotificationThatOpensTheApp() {
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("note_txt", "Santa is near"));
        await(() -> shadowOf(notifications()).getAllNotifications().size() == 1);
        // The notification is looked up by id 1, so the app must post it under that id even though
        // the count above was already 1.
        Notification note = shadowOf(notifications()).getNotification(1);
        assertEquals("Santa deals", shadowOf(note).getContentTitle().toString());
        assertEquals("Santa is near", shadowOf(note).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        // The receiver's wake lock is let go once the message is handled.
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void otherMessagesPostNothing() {
        // message_type marks this as a deleted-messages notice, so its note_txt must not be shown.
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("note_txt", "gone"));
        host.app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("other", "x"));
        // An absence cannot be awaited, so a fixed second of run time lets any late posting happen
        // before the check.
        host.run(1000);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
