package com.lorvevia.ergedd.api;

/**
 * A failed api call as the listeners hand it on: the HTTP code (0 when no answer came) and the
 * text to show.
 */
public class ApiErrorMessage {

    private final int code;

    private final String message;

    public ApiErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
