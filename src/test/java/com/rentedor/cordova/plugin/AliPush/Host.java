/*
 * Test harness standing in for the Cordova app, built from a Robolectric activity, an AliPush
 * plugin initialized against it, and a callback that records results in a queue. Tests call init
 * first, then hand items to the plugin through the shared QueueUtil basket and read back what the
 * plugin reported.
 */
package com.rentedor.cordova.plugin.AliPush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The Cordova app around the plugin, with a JavaScript side that records. */
class Host {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final AliPush plugin = new AliPush();
    final BlockingQueue<PluginResult> results = new LinkedBlockingQueue<>();
    /**
     * The override keeps each result in the queue instead of passing it on, so this callback needs
     * no web view.
     */
    final CallbackContext callback = new CallbackContext("AliPush0", null) {
        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }
    };

    Host() {
        plugin.privateInitialize("AliPush", new CordovaInterfaceImpl(activity), null, null);
    }

    boolean init() throws Exception {
        return plugin.execute("init", new JSONArray("[\"start\"]"), callback);
    }

    /**
     * Returns null if no result arrives within ten seconds, which lets tests tell a missing report
     * from a wrong one.
     */
    PluginResult deliver(JSONObject item) throws Exception {
        QueueUtil.getInstance().getBasket().offer(item);
        return results.poll(10, TimeUnit.SECONDS);
    }

    NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
