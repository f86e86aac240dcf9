/*
 * No-argument callback a caller implements to learn the message chat download finished.
 */
package com.belvalio.belvalio.Services;

public interface AsyncMessageChatResponse {
    void messageChatDownloaded();
}
