/*
 * Checks the notification that a plugin posts. After a message and then a notice are delivered,
 * the manager must hold one notification under id 10 showing the notice's title and text. It must
 * also carry the app icon and use the high-importance channel named as asserted.
 */
package com.rentedor.cordova.plugin.AliPush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.daoli.suppliermanage.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void messageAndNoticeReplaceOneNotification() throws Exception {
        Host host = new Host();
        host.init();
        NotificationManager manager = host.notifications();
        // deliver waits for each result, so both items have been handled before the checks run.
        host.deliver(new JSONObject("{\"type\":\"message\",\"title\":\"Order\",\"body\":\"New order\"}"));
        host.deliver(new JSONObject("{\"type\":\"notice\",\"title\":\"Notice\",\"body\":\"Closed today\"}"));

        // One entry means the notice replaced the message under the same id rather than adding a
        // second notification.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(10);
        assertEquals("Notice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Closed today", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.icon, notification.getSmallIcon().getResId());
        assertEquals("channelId", notification.getChannelId());
        assertEquals("channelName", manager.getNotificationChannel("channelId").getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("channelId").getImportance());
    }
}
