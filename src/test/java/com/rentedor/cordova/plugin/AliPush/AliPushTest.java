/*
 * Tests that drive the plugin through Host. After an "init" with an argument, every item put on
 * the shared queue is expected to come back to the JavaScript side as a kept OK result holding the
 * item's JSON text, with the results at least about two seconds apart. An "init" without an
 * argument must throw, and any other action is refused. A second "init" must leave the first
 * callback silent.
 */
package com.rentedor.cordova.plugin.AliPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPushTest {
    @Test
    public void initReportsEveryItemOnePerTwoSeconds() throws Exception {
        Host host = new Host();
        assertTrue(host.init());
        JSONObject other = new JSONObject("{\"type\":\"other\"}");
        JSONObject untitled = new JSONObject("{\"type\":\"message\",\"body\":\"b\"}");
        long first = 0;
        for (JSONObject item : new JSONObject[] {other, untitled}) {
            PluginResult result = host.deliver(item);
            // getStatus returns an int, so the expected status is compared by its ordinal.
            assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
            assertEquals(item.toString(), result.getStrMessage());
            assertTrue(result.getKeepCallback());
            // The clock starts only once the first result has arrived, so the check below measures
            // the wait before the second result; 1.9 seconds leaves slack under two.
            if (first == 0) {
                first = System.nanoTime();
            }
        }
        assertTrue(System.nanoTime() - first >= 1_900_000_000L);
        // Neither item is expected to post a notification: one has an unrecognized type and the
        // other is a message without a title.
        assertTrue(shadowOf(host.notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void initWithoutArgumentThrowsAndOtherActionsAreRefused() throws Exception {
        Host host = new Host();
        // With an empty argument array, init is expected to throw JSONException rather than return
        // false; an action other than init returns false even when given an argument.
        assertThrows(JSONException.class, () -> host.plugin.execute("init", new JSONArray(), host.callback));
        assertFalse(host.plugin.execute("start", new JSONArray("[\"start\"]"), host.callback));
    }

    @Test
    public void initAgainStopsTheEarlierThread() throws Exception {
        Host first = new Host();
        first.init();
        Host second = new Host();
        second.init();
        // Both items must reach the second host; the first host's queue staying empty shows its
        // callback receives nothing after the second init.
        for (int i = 0; i < 2; i++) {
            assertNotNull(second.deliver(new JSONObject()));
        }
        assertTrue(first.results.isEmpty());
    }
}
