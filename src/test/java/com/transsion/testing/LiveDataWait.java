package com.transsion.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicReference;

/** Waits for the next value of a LiveData that a background request posts to the main thread. */
public final class LiveDataWait {
    private LiveDataWait() {
    }

    public static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        Observer<T> observer = value::set;
        data.observeForever(observer);
        long end = System.currentTimeMillis() + 15_000;
        try {
            while (value.get() == null) {
                shadowOf(Looper.getMainLooper()).idle();
                if (value.get() != null) {
                    break;
                }
                if (System.currentTimeMillis() > end) {
                    fail("no value came");
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            data.removeObserver(observer);
        }
        return value.get();
    }
}
