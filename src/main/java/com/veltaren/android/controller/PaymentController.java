package com.veltaren.android.controller;

import billing.StoreBilling;

public class PaymentController {

    /**
     * Consumes the store purchase, so that it can be bought again.
     */
    public void consume(String orderId, String receipt) {
        StoreBilling.consume(orderId, receipt);
    }
}
