package billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app store's billing service. It knows only the purchases that a test's own call
 * records; every other receipt is unpaid.
 */
public class StoreBilling {
    private static final Map<String, String> orderIdByReceipt = new HashMap<>();

    public static synchronized void recordPurchase(String orderId, String receipt) {
        orderIdByReceipt.put(receipt, orderId);
    }

    public static synchronized boolean isPaid(String receipt) {
        return orderIdByReceipt.containsKey(receipt);
    }

    /**
     * Ends the purchase; an unknown purchase throws.
     */
    public static synchronized void consume(String orderId, String receipt) {
        if (orderId == null || !orderId.equals(orderIdByReceipt.get(receipt))) {
            throw new IllegalStateException("No purchase " + orderId + " to consume");
        }
        orderIdByReceipt.remove(receipt);
    }
}
