/*
 * Holds a purchased product's SKU, token and original JSON as public fields.
 */
package com.belsavik.telecom.mesyarcom.vending.billing;

public class PurchasedItem {
    public String sku;
    public String token;
    public String originalJson;
}
