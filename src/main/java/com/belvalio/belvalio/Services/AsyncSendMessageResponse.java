/*
 * No-argument callback a caller implements to learn that sending a message has completed.
 */
package com.belvalio.belvalio.Services;

public interface AsyncSendMessageResponse {
    void sendMessageCompleted();
}
