/*
 * eventually polls in rounds. Each round runs the main looper's pending tasks, asks the supplier,
 * then sleeps 20 ms, and the test fails after about 15 seconds. await observes the LiveData
 * forever and polls the last value it received until one arrives.
 */
package com.transsion.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** Waits for what a background request posts to the main thread. */
public final class LiveDataWait {
    private LiveDataWait() {
    }

    /** Runs the main thread's tasks until the supplier gives a value other than null or false. */
    public static <T> T eventually(Supplier<T> supplier) {
        long end = System.currentTimeMillis() + 15_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = supplier.get();
                // A Boolean false counts as no value yet, so the supplier can be a plain
                // condition.
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
                if (System.currentTimeMillis() > end) {
                    fail("nothing came");
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        // observeForever needs no lifecycle owner. The finally block removes the observer even
        // when the wait fails, so it doesn't outlive the call.
        Observer<T> observer = value::set;
        data.observeForever(observer);
        try {
            return eventually(value::get);
        } finally {
            data.removeObserver(observer);
        }
    }
}
