package com.lantano.adsmobusi;

/**
 * Parsed HTTP api response object.
 */
final class ApiResponse {

    private String status;
    private String message;

    /**
     * Get status of the response.
     */
    String getStatus() {
        return status;
    }

    /**
     * Set status of the response.
     */
    void setStatus(String status) {
        this.status = status;
    }

    /**
     * Get message of the response.
     */
    String getMessage() {
        return message;
    }

    /**
     * Set message of the response.
     */
    void setMessage(String message) {
        this.message = message;
    }
}
