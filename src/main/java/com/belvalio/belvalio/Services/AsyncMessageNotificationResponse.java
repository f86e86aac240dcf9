/*
 * No-argument callback fired once message notifications have been downloaded.
 */
package com.belvalio.belvalio.Services;

public interface AsyncMessageNotificationResponse {
    void messageNotifictionsDownloaded();
}
