/*
 * Callback receiving one path string; the download tasks pass an empty string when an exception
 * occurred.
 */
package com.mitetra.android.fakecallme.Interfaces;

public interface CompletionHandler {
    void onCompletion(String path);
}
