/*
 * Location download callbacks; the edit variant passes result, item position, name and new id as
 * strings.
 */
package com.belvalio.belvalio.Services;

public interface AsyncLocationResponse {
    void locationsDownloaded();
    void locationsEditDownloaded(String downloadResult, String itemPosition, String locationName, String newId);
}
