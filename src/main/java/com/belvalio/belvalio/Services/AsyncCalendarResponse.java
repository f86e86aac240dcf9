/*
 * No-argument callback a caller implements to learn that calendar data has downloaded.
 */
package com.belvalio.belvalio.Services;

public interface AsyncCalendarResponse {
    void calendarDownloaded();
}
