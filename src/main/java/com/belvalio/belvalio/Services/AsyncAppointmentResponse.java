/*
 * Callback contract for appointment work: list download, single or group details as parsed JSON,
 * and state changes.
 */
package com.belvalio.belvalio.Services;

import org.json.JSONObject;

public interface AsyncAppointmentResponse {
    void appointmentsDownloaded();
    void appointmentDetailsDownloaded(JSONObject output);
    void appointmentGroupDetailsDownloaded(JSONObject output);
    void appointmentStateChanged();
}
