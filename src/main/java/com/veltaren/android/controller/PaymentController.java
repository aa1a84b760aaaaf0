/*
 * Singleton that passes a purchase's order ID and receipt to StoreBilling.consume. Dagger can
 * build it through the injectable empty constructor.
 */
package com.veltaren.android.controller;

import billing.StoreBilling;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PaymentController {

    @Inject
    public PaymentController() {
    }

    public void consume(String orderId, String receipt) {
        StoreBilling.consume(orderId, receipt);
    }
}
