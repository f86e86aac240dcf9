/*
 * No-argument callback a caller implements to learn that alerts have been downloaded.
 */
package com.belvalio.belvalio.Services;

public interface AsyncNotificationsResponse {
    void alertsDownloaded();
}
