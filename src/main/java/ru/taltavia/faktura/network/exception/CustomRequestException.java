package ru.taltavia.faktura.network.exception;

import android.os.Bundle;

public class CustomRequestException extends Exception {
    private final int errorCode;
    private final Bundle details;

    public CustomRequestException(int errorCode) {
        this(errorCode, null, null);
    }

    public CustomRequestException(int errorCode, String message, Bundle details) {
        super(message);
        this.errorCode = errorCode;
        this.details = details;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Bundle getDetails() {
        return details;
    }
}
