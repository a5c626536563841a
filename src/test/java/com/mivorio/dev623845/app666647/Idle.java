/*
 * Polls a condition while draining the main looper's queue, sleeping between rounds so work on
 * other threads can post its results.
 */
package com.mivorio.dev623845.app666647;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, with short sleeps for background work, until done or two seconds pass. */
final class Idle {

    private Idle() {
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // When the rounds run out it returns without error, so the caller's own assertion reports
        // the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
