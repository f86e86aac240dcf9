/*
 * Callbacks for downloads; GetActionbarAvatarService calls iconDownloaded with a circular bitmap,
 * or with null on failure.
 */
package com.belvalio.belvalio.Services;

import android.graphics.Bitmap;

public interface AsyncResponse {
    void appointmentsDownloaded();
    void iconDownloaded(Bitmap result);
    void bubbleDownloaded(String userId, String conId);
}
