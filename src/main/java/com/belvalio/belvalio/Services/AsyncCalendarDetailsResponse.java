/*
 * No-argument callback that GetAppointmentTimelineService fires after storing a date's timeline
 * appointments.
 */
package com.belvalio.belvalio.Services;

public interface AsyncCalendarDetailsResponse {
    void calendarDetailsDownloaded();
}
