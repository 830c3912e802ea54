/*
 * Declares a single callback that receives a product id and an accompanying payload string.
 */
package com.jallerix.appmapsminecraft.inter;

public interface InApp {
    void buyProduct(String product_id, String payload);
}
