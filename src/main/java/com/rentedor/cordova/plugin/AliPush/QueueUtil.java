/*
 * Provides one process-wide bounded queue of JSON items that AliPush's consumer thread drains.
 */
package com.rentedor.cordova.plugin.AliPush;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

public class QueueUtil {
    BlockingQueue<JSONObject> basket;

    private QueueUtil() {
        // Capacity 10: once full, offer fails and put blocks until the consumer polls.
        basket = new ArrayBlockingQueue<>(10);
    }

    /**
     * The holder class is initialized on the first getInstance call, exactly once even across
     * threads.
     */
    private static class SingletonClassInstance {
        private static final QueueUtil instance = new QueueUtil();
    }

    public static QueueUtil getInstance() {
        return SingletonClassInstance.instance;
    }

    public BlockingQueue<JSONObject> getBasket() {
        return basket;
    }
}
