package com.quadavo.sahe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.ContentServer;

/**
 * The host's part of running the app under Robolectric, what Android and the device do on a
 * phone: it runs the main looper in real time, opens the activities and starts the services the
 * app asks for, and gives the device mounted storage and a camera. The content server
 * stand-in runs beside it, and the app's Server_Url setting points at it.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ContentServer server;
    /** Started intents for other apps (gallery, share chooser, store), as the system got them. */
    public final List<Intent> external = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final List<Service> services = new ArrayList<>();
    private int startId;

    public Host() throws IOException, ReflectiveOperationException {
        // Each run is a new process: the app's LocalBroadcastManager starts anew too.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        server = new ContentServer(new File("stubs/content"));
        app.getSharedPreferences("com.quadavo.sahe", 0).edit().putString("Server_Url", server.url()).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH, 2, 2, 30, 1000000, 640, 480, 2, 2, 64000, 44100));
    }

    /** Opens the app from the launcher. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** The activity on top, or null. */
    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** Recreates the top activity, as a configuration change does. */
    public Activity recreate() {
        return activities.get(activities.size() - 1).recreate().get();
    }

    /** Runs the app until the condition holds; false when it does not within the time. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Runs the app for the given time. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Lets the started services finish their work, as the device would, then stops the server. */
    public void stop() {
        runUntil(() -> services.stream().allMatch(service -> shadowOf(service).isStoppedBySelf()), 10000);
        server.stop();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            open(intent);
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = appClass(intent);
            if (type != null) {
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, ++startId).get());
            }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> gone = activities.remove(i);
                if (!stopped.remove(gone.get())) {
                    gone.pause().stop();
                }
                gone.destroy();
                if (i > 0 && i == activities.size() && stopped.remove(activities.get(i - 1).get())) {
                    activities.get(i - 1).restart().resume();
                }
            }
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Opens an activity as the system does for a started intent. */
    public Activity open(Intent intent) {
        Class<? extends Activity> type = appClass(intent);
        if (type == null) {
            external.add(intent);
            return null;
        }
        Activity top = top();
        if (top != null && top.getClass() == type && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            activities.get(activities.size() - 1).newIntent(intent);
            return top;
        }
        if (top != null && !top.isFinishing()) {
            activities.get(activities.size() - 1).pause().stop();
            stopped.add(top);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T> Class<T> appClass(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
