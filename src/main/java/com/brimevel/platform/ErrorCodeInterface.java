package com.brimevel.platform;

/**
 * Receives the integer error code of a failed form check or server request
 * (1-8 form checks, 11-34 server refusals, 18 server down, 99 undefined).
 */
public interface ErrorCodeInterface {
    void onError(int errorCode);
}
