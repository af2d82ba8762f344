package com.teldavo.dajie.model.upgrade;

/**
 * How long one download attempt may wait on the connection, and how many times a failed
 * download is tried again.
 */
public class DefaultRetryPolicy {

    private static final int TIMEOUT_MS = 30000;
    private static final int MAX_RETRIES = 1;

    public DefaultRetryPolicy() {
    }

    int getTimeout() {
        return TIMEOUT_MS;
    }

    int getMaxRetries() {
        return MAX_RETRIES;
    }
}
