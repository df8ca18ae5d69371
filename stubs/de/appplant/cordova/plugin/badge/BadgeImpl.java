/*
 * Stand-in for the badge plugin's BadgeImpl, with just the members AliPush calls. It shows the
 * title and body in a notification that carries the count as its badge number; the launcher that
 * draws the badge is the device's.
 */
package de.appplant.cordova.plugin.badge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class BadgeImpl {
    private static final int BADGE_ID = 11;
    private static final String CHANNEL_ID = "badge";
    private final Context context;

    public BadgeImpl(Context context) {
        this.context = context;
    }

    public void clearBadge() {
        getManager().cancel(BADGE_ID);
    }

    public void setBadgeXiaoMi(int count, String title, String body) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(body)
                .setNumber(count);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Badge",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        getManager().notify(BADGE_ID, builder.build());
    }

    private NotificationManager getManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
