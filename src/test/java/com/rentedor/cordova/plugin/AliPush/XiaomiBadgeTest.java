/*
 * Checks handling on a device that reports Xiaomi as its manufacturer. A notice is still posted as
 * an ordinary notification with number 0. A message with an orderCount extra is shown through
 * BadgeImpl instead, as a single notification that carries the count as its number along with the
 * message's title and body, and nothing is left under id 10.
 */
package com.rentedor.cordova.plugin.AliPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Build;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class XiaomiBadgeTest {
    @Test
    public void xiaomiSetsBadgeInsteadOfNotification() throws Exception {
        // Build.MANUFACTURER is final, so it is set by reflection before the host and plugin are
        // created.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        Host host = new Host();
        host.init();
        ShadowNotificationManager manager = shadowOf(host.notifications());

        JSONObject notice = new JSONObject("{\"type\":\"notice\",\"title\":\"Hi\",\"body\":\"There\"}");
        assertEquals(notice.toString(), host.deliver(notice).getStrMessage());
        assertEquals(0, manager.getAllNotifications().get(0).number);

        HashMap<String, Object> extra = new HashMap<>();
        // The count is given as the string "3", and the test expects it to appear as badge number
        // 3.
        extra.put("orderCount", "3");
        JSONObject order = new JSONObject("{\"type\":\"message\",\"title\":\"Orders\",\"body\":\"3 new\"}");
        order.put("extra", extra);
        assertEquals(order.toString(), host.deliver(order).getStrMessage());
        assertEquals(1, manager.size());
        Notification badge = manager.getAllNotifications().get(0);
        assertEquals(3, badge.number);
        assertEquals("Orders", badge.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3 new", badge.extras.getString(Notification.EXTRA_TEXT));
        // The notice's notification under id 10 is gone, leaving the badge notification as the
        // only one.
        assertNull(manager.getNotification(10));
    }
}
