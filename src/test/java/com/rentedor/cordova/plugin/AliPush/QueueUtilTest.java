/*
 * Checks that QueueUtil hands out one shared queue holding at most ten items, so an eleventh offer
 * is refused instead of blocking.
 */
package com.rentedor.cordova.plugin.AliPush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;
import org.junit.Test;

public class QueueUtilTest {
    @Test
    public void oneSharedQueueHoldsTenItems() {
        BlockingQueue<JSONObject> basket = QueueUtil.getInstance().getBasket();
        assertSame(basket, QueueUtil.getInstance().getBasket());
        for (int i = 0; i < 10; i++) {
            assertTrue(basket.offer(new JSONObject()));
        }
        assertFalse(basket.offer(new JSONObject()));
    }
}
