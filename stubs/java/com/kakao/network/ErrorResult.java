// Stand-in for the Kakao SDK (a share service, not rebuilt).
package com.kakao.network;

public class ErrorResult {
    private final String errorMessage;

    /**
     * The error code is dropped; Kakao's ErrorResult also returns it through getErrorCode().
     */
    public ErrorResult(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
