package com.priromex.diamondscan.diamondscanhandheld.Utilities;

/**
 * Receives the progress of a Task
 */
public interface IProgressTracker {
    void onProgress(String message);

    void onComplete();
}
