/*
 * Two no-argument callbacks, one for each contact list download a caller awaits.
 */
package com.belvalio.belvalio.Services;

public interface AsyncContactResponse {
    void contactsDownloaded();
    void inviteContactsDownloaded();
}
