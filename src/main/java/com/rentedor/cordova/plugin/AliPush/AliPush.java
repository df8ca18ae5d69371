/*
 * Bridges a shared JSON queue to the JavaScript side of a Cordova app. The "init" action starts a
 * background thread that drains QueueUtil's queue. It shows each "message" or "notice" item either
 * as a system notification or, on devices whose Build fields report Xiaomi, as a badge through
 * BadgeImpl. It then forwards every item's JSON text to the callback kept open from that init
 * call, and any other action returns false.
 */
package com.rentedor.cordova.plugin.AliPush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.daoli.suppliermanage.R;

import de.appplant.cordova.plugin.badge.BadgeImpl;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPush extends CordovaPlugin {
    public static final String TAG = "TAG";
    /**
     * Holds the context of the latest execute call; the consumer thread uses the callbackContext
     * parameter it captured when it was created, not this field.
     */
    CallbackContext callbackContext;
    /**
     * Static, so one consumer is tracked across all AliPush instances and a later init on any of
     * them can interrupt it.
     */
    private static Thread consumer;
    /**
     * The same id is used when building notifications and when registering the channel in send, so
     * the two must stay equal.
     */
    private String channelId = "channelId";
    private String channelName = "channelName";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stays false for any action other than "init", which tells Cordova the action is not
        // handled.
        boolean result = false;
        this.callbackContext = callbackContext;
        if (action.equals("init")) {
            args.getString(0);
            // A repeated "init" (e.g. after a page reload) stops the previous consumer thread, so
            // only the latest callback receives queue items.
            if (consumer != null) {
                consumer.interrupt();
            }
            consumer = new Thread() {
                @Override
                public void run() {
                    // Loops until interrupted; the interrupt is only noticed through a sleep's
                    // InterruptedException, so a thread stopped mid-item still finishes and
                    // forwards that item.
                    while (true) {
                        // poll returns null at once on an empty queue instead of blocking, so the
                        // empty case sleeps 2 seconds and polls again.
                        final JSONObject ob = QueueUtil.getInstance().getBasket().poll();
                        if (ob == null) {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                return;
                            }
                            continue;
                        }
                        try {
                            // Only these two types raise a notification or badge; a missing "type"
                            // key throws JSONException, which is logged, and the item is still
                            // forwarded below.
                            if ("message".equals(ob.getString("type")) || "notice".equals(ob.getString("type"))) {
                                //判断是否是小米手机
                                boolean isxiaomi = false;
                                // Scans public static Build fields for the exact value "Xiaomi";
                                // the argument to get is ignored for static fields, and an
                                // instance field throws IllegalArgumentException and is skipped.
                                Field[] fields = Build.class.getFields();
                                for (Field field : fields) {
                                    try {
                                        String name = field.getName();
                                        Object result = field.get(name);
                                        if ("Xiaomi".equals(result)) {
                                            isxiaomi = true;
                                            break;
                                        }
                                    } catch (IllegalAccessException | IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }

                                }
                                if (!isxiaomi) {
                                    send(getNotification(ob));
                                } else {
                                    // On Xiaomi the badge is cleared and set instead of sending a
                                    // notification; orderCount stays 0 when "extra" or its
                                    // "orderCount" key is absent, and an extra of {orderCount:
                                    // "3"} gives 3.
                                    BadgeImpl mBadge = new BadgeImpl(getContext());
                                    mBadge.clearBadge();
                                    int orderCount = 0;
                                    if (ob.has("extra")) {
                                        HashMap extra = (HashMap) ob.get("extra");
                                        if (extra.containsKey("orderCount")) {
                                            orderCount = Integer.parseInt(extra.get("orderCount").toString());
                                        }
                                    }

                                    mBadge.setBadgeXiaoMi(orderCount, ob.getString("title"), ob.getString("body"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Every polled item reaches JavaScript, whatever its type and even after a
                        // JSONException; keepCallback lets the one callback receive many results.
                        PluginResult result = new PluginResult(PluginResult.Status.OK, ob.toString());
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                        try {
                            // Paces delivery to at most one item about every 2 seconds, so a burst
                            // of items drains slowly.
                            sleep(2000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            consumer.start();

            result = true;
        }
        return result;
    }


    /**
     * 获取通知
     */
    private Notification getNotification(JSONObject data) throws JSONException {
        // Title and body are required; a missing key throws JSONException to the caller, which
        // skips the notification but still forwards the item.
        Notification.Builder builder = new Notification.Builder(cordova.getContext())
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("body"));

        // setChannelId exists only from Android O on; older versions have no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    private void send(Notification notification) {
        NotificationManager notificationManager = (NotificationManager) cordova.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Registers the channel before each notify on Android O and later, where a notification
        // needs an existing channel to be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 10 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(10, notification);
    }

    /**
     * Supplies the Activity for BadgeImpl, while the notification path uses cordova.getContext().
     */
    private Context getContext() {
        return cordova.getActivity();
    }

}
