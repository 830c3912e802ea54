/*
 * Unchecked exception that carries nothing but a message string.
 */
package com.lantano.adsmobusi;

class AdException extends RuntimeException {
    public AdException(String message) {
        super(message);
    }
}
