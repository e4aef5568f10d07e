package com.lorvevia.ergedd.data;

/**
 * An error message from the server.
 */
public class APIError {
    private String message;

    public String getMessage() {
        return message;
    }
}
