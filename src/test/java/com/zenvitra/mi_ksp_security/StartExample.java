/*
 * Starts the app the way AppTest's setUp does, using its helpers. It then sends one channel call,
 * named by the call system property (enableWebFilter by default), with the optional arg property
 * as its single argument. It pumps the main looper for up to ten seconds and prints every log line
 * of the run. Last it prints the reply turned into plain maps and lists, or "no reply" when none
 * arrived.
 */
package com.zenvitra.mi_ksp_security;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a device would and sends one channel call as the Dart UI would:
 * mvn -q test -Dtest=StartExample -Dcall=NAME [-Darg=VALUE]
 * It prints the decoded reply and the app's log lines.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartExample {
    @Test
    public void start() throws Exception {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTest.waitFor(() -> AppTest.logged("SDK initialization status="));

        String call = System.getProperty("call", "enableWebFilter");
        String arg = System.getProperty("arg");
        // With no arg, the call goes out with an empty argument list, not a list holding null.
        CompletableFuture<Map<?, ?>> reply = AppTest.send(activity, call, arg == null ? new Object[0] : new Object[]{arg});
        // idleUntil rather than waitFor, so a call that never answers prints "no reply" instead of
        // failing the run.
        AppTest.idleUntil(reply::isDone);
        ShadowLog.getLogs().forEach(log -> System.out.println("log " + log.tag + ": " + log.msg));
        // The reply is already done whenever get is reached, so the zero timeout never waits.
        System.out.println(call + " -> " + (reply.isDone() ? plain(reply.get(0, TimeUnit.SECONDS)) : "no reply"));
    }

    /** The reply with each message type shown as its map. */
    private static Object plain(Object value) {
        // Message types become maps and are recursed into, so ThreatInfo objects inside a scan
        // result also print as maps. DeviceSettings' map is returned as is.
        if (value instanceof Messages.ScanResult2) {
            return plain(((Messages.ScanResult2) value).toMap());
        } else if (value instanceof Messages.ThreatInfo) {
            return plain(((Messages.ThreatInfo) value).toMap());
        } else if (value instanceof Messages.DeviceSettings) {
            return ((Messages.DeviceSettings) value).toMap();
        } else if (value instanceof Map) {
            // A TreeMap prints keys in sorted order, so output is stable between runs. It needs
            // the keys to be mutually comparable.
            Map<Object, Object> map = new java.util.TreeMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> map.put(k, plain(v)));
            return map;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) value).forEach(v -> list.add(plain(v)));
            return list;
        }
        return value;
    }
}
