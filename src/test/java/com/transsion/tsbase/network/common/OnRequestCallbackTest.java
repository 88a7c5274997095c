/*
 * Checks how NetworkApiModel.toSubscribe reports a failing request while the device has no active
 * network. With the io scheduler swapped for trampoline, the request's UnknownHostException
 * happens during subscribe. The main looper is then drained so callbacks posted there run. Every
 * callback appends to one list, and the test expects exactly one entry: onFailed with code "-2",
 * and neither onException nor onSuccess.
 */
package com.transsion.tsbase.network.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.transsion.tsbase.network.model.NetworkApiModel;
import com.transsion.tsbase.network.model.base.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.transsion.testing.AppTestRunner;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class OnRequestCallbackTest {

    @After
    public void tearDown() {
        // This puts the default schedulers back so that the trampoline override does not leak into
        // later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void offlineTheFailureIsReportedOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the connectivity checks.
        shadowOf(cm).setActiveNetworkInfo(null);
        // the request runs at once, as the io thread would have run it by the time the main thread looks
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        List<String> reports = new ArrayList<>();

        NetworkApiModel.getInstance().toSubscribe(
                Observable.<BaseResponse<String>>fromCallable(() -> {
                    // The exception thrown inside the callable reaches the subscriber as an error.
                    throw new UnknownHostException("gateway.example");
                }),
                new OnRequestCallback<String>() {
                    @Override
                    public void onFailed(String code, String msg) {
                        reports.add("failed " + code);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        reports.add("exception " + throwable.getMessage());
                    }

                    @Override
                    public void onSuccess(String data) {
                        reports.add("success");
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        // Comparing the whole list proves both the kind of report and that there was only one. An
        // additional onException call would add an "exception ..." entry and fail the test.
        assertEquals(List.of("failed -2"), reports);
    }
}
