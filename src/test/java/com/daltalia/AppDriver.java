package com.daltalia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovio.json.TaskerExecutor;
import com.daltalia.distributors.R;
import com.daltalia.fragment.advertisement.CoopenFragment;
import com.daltalia.main.MainActivity;
import com.daltalia.server.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as Android and a user would, against stubs/server: starts, idles, follows started activities. */
public final class AppDriver {
    private AppDriver() {}

    /**
     * Starts the stand-in server (once per sandbox) with its seed state; call before the app's classes read URLS.
     * First lets the requests that the last test left in flight end, so that their replies don't land in this one.
     * The once-per-process opening advert counts as shown, so that it pops up only where a test asks for it.
     */
    public static void startServer() {
        // Set true first, so no test sees the advert unless it sets the flag to false itself.
        openingAdvertShown(true);
        settleRequests();
        StubServer.start();
        // The server starts only once per sandbox, so reset is what brings the seed state back for
        // each test.
        StubServer.reset();
    }

    /**
     * Idles until no request is in flight or queued and their replies have been handled, so that a chain of
     * requests (an auto-login, then the store, then the hot-fix data) has run to its end before a test reads the screen.
     */
    public static void settleRequests() {
        TaskerExecutor tasks = TaskerExecutor.getInstance();
        // Handling one reply can queue another request, so the loop checks again after idling and
        // stops only when both the executor and its queue are empty.
        do {
            waitFor("the requests in flight", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
            settle(0);
        } while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty());
    }

    /** Sets CoopenFragment's once-per-process flag, which has no reset member. */
    public static void openingAdvertShown(boolean shown) {
        try {
            // The field name must match CoopenFragment's static field; a rename surfaces here as
            // an IllegalStateException.
            Field flag = CoopenFragment.class.getDeclaredField("isAlreadyShow");
            flag.setAccessible(true);
            // The target is null because the field is static.
            flag.set(null, shown);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the stand-in server answer one of its APIs with reply (a thrown exception answers HTTP 500, null a success
     * without obj) until the returned handle is closed, which puts the server's own answer back.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AutoCloseable answer(String api, Function<Object, Object> reply) {
        try {
            Field field = StubServer.class.getDeclaredField("API");
            field.setAccessible(true);
            Map map = (Map) field.get(null);
            Object own;
            // The swap and the restore both hold the StubServer class lock while they touch the
            // shared map.
            synchronized (StubServer.class) {
                own = map.put(api, reply);
            }
            return () -> {
                synchronized (StubServer.class) {
                    map.put(api, own);
                }
            };
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The manifest's MAIN/LAUNCHER activity, created through the PackageManager as the launcher does. */
    public static Activity launch(Intent extra) {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // get(0) below fails when the manifest declares no MAIN/LAUNCHER activity.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // A passed intent is changed in place to point at the launcher class, and its extras go
        // along with it.
        Intent intent = extra != null ? extra : main;
        intent.setClassName(context, launchers.get(0).activityInfo.name);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume; the 200 ms that follow
            // let its first posts and requests run.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle(200);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the clock run for ms (in 50 ms steps) while the app's worker threads get real time to answer. */
    public static void settle(long ms) {
        // This runs ms/50 + 1 steps, so settle(0) is one step and settle(200) is five. The real 15
        // ms sleep gives worker threads time to post before the clock moves on.
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds (the clock runs in 50 ms steps), at most 20 s of real time. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The limit uses real time, because the looper clock jumps 50 ms on each try.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle(0);
        }
    }

    /** The activity that from started last, created as Android would; null if it started none. */
    public static Activity next(Activity from) {
        // Intents started from the activity are checked first, then those started through the
        // application context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : start(intent);
    }

    /**
     * MainActivity started as the welcome screen starts it; once an auto-login with a saved login has run to its end,
     * the login screen, if still there, typed in and sent; waits for the home screen.
     */
    public static MainActivity loginToHome(String phone, String password) {
        MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        typeLoginIfShown(main, phone, password);
        waitFor("the home screen", () -> main.findViewById(R.id.home_radio_group_rg) != null);
        settle(500);
        return main;
    }

    /** After the requests in flight (an auto-login among them) have ended: types in and sends the login screen, if it is still there. */
    public static void typeLoginIfShown(MainActivity main, String phone, String password) {
        settleRequests();
        if (main.findViewById(R.id.user_login_tv) != null) {
            ((EditText) main.findViewById(R.id.user_login_user_phone_et)).setText(phone);
            ((EditText) main.findViewById(R.id.user_login_user_passwd_et)).setText(password);
            main.findViewById(R.id.user_login_tv).performClick();
        }
    }

    /**
     * The activity built anew from the state it saved, as Android does after a rotation or when it restores the process.
     * The old one is only paused and stopped: MainActivity's onDestroy ends the process.
     */
    public static <T extends Activity> ActivityController<T> restore(ActivityController<T> c) {
        Bundle state = new Bundle();
        c.pause().stop().saveInstanceState(state);
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) c.get().getClass();
        // The same intent is used again, and setup(state) hands the saved Bundle to onCreate and
        // onRestoreInstanceState.
        return Robolectric.buildActivity(cls, c.getIntent()).setup(state);
    }

    /** A new instance of the shown fragment, as the system re-creates it (rotation, process restore): from its class and saved arguments. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T reCreated(Context context, T shown) {
        // The arguments are copied into a new Bundle, so the new instance does not share the shown
        // one's Bundle.
        return (T) Fragment.instantiate(context, shown.getClass().getName(), new Bundle(shown.getArguments()));
    }

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view drops its whole subtree, even children that are themselves VISIBLE. Texts
        // are collected depth-first.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Writes a PNG of the activity's window (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a size of 0, which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir property overrides the default, which is relative to the working
        // directory.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers can still see it; the sleep just
            // ends early.
            Thread.currentThread().interrupt();
        }
    }
}
