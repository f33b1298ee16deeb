package com.evdelix.union_new;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.dynamicload.DLProxyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric the way a person would: starts the launcher, opens each activity the app
 * starts, lets time and the server's answers pass, clicks and types by view id name or text, and prints what
 * the screen shows.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ServiceController<DLProxyService> service;
    private ShadowActivity.PermissionsRequest answered;
    private int toastsSeen;
    private volatile AssertionError died;

    public AppDriver() {
        // a new device: nothing the SDK kept on shared storage from earlier runs
        delete(new File("/sdcard"));
        // as a device ends the app when any of its threads dies, such a death fails the run
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died = new AssertionError("thread " + t.getName() + " died", e));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    public MainActivity start() {
        launch(new Intent(app, MainActivity.class));
        return (MainActivity) stack.get(0).get();
    }

    /** Starts the given activity (e.g. a game's own screen a test defines) instead of the launcher. */
    public <T extends Activity> T start(Class<T> cls) {
        launch(new Intent(app, cls));
        return cls.cast(stack.get(0).get());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The screen's own class: the plugin inside a proxy activity, else the activity. */
    public Object screen() {
        Activity a = top();
        if (a == null) {
            return null;
        }
        try {
            Object plugin = a.getClass().getMethod("getRemoteActivity").invoke(a);
            return plugin != null ? plugin : a;
        } catch (Exception e) {
            return a;
        }
    }

    public String screenName() {
        Object s = screen();
        return s == null ? "(none)" : s.getClass().getSimpleName();
    }

    /** A file in the server stand-in's folder (its top comment lists them). */
    public static File serverFile(String name) {
        return new File(System.getProperty("standin.dir"), name);
    }

    /** The lines of a stand-in file; none while it does not exist. */
    public static List<String> serverLines(String name) {
        try {
            File f = serverFile(name);
            return f.exists() ? new ArrayList<>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) : new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds a line to one of the stand-in's test-writable files. */
    public static void appendLine(String name, String line) {
        try {
            Files.write(serverFile(name).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Takes a line out of a stand-in file again. */
    public static void removeLine(String name, String line) {
        List<String> lines = serverLines(name);
        lines.remove(line);
        try {
            Files.write(serverFile(name).toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens an activity of the game's, as the launcher would. */
    public void launch(Class<? extends Activity> cls) {
        launch(new Intent(app, cls));
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** One step of time: background answers and due main-thread work run, started activities open. */
    private boolean step() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (died != null) {
            throw died;
        }
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    outside.add(next);
                }
            } else {
                launch(next);
            }
            changed = true;
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DLProxyService.class, next).create();
            }
            service.withIntent(next).startCommand(0, 1);
        }
        for (ActivityController<? extends Activity> c : stack) {
            // the person allows each permission asked for
            ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                // as Android does when it hands back the answer: the next request may then be asked
                ReflectionHelpers.setField(c.get(), "mHasCurrentPermissionsRequest", false);
                c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                changed = true;
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).resume();
            }
            changed = true;
        }
        return changed;
    }

    /** Lets ms of time pass. */
    public void pass(long ms) {
        try {
            for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
                step();
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets time pass until the condition holds; false after timeoutMs. */
    public boolean until(BooleanSupplier condition, long timeoutMs) {
        try {
            for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
                step();
                if (condition.getAsBoolean()) {
                    return true;
                }
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    public boolean untilScreen(String simpleName, long timeoutMs) {
        return until(() -> simpleName.equals(screenName()), timeoutMs);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private String idName(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible view with this id name or text, dialogs first. */
    public View view(String key) {
        for (View root : roots()) {
            View v = find(root, key);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view '" + key + "' on " + screenName() + "\n" + describe());
    }

    public void click(String key) {
        view(key).performClick();
        pass(200);
    }

    /** Types into the field with this id name or text, or into the field inside an input with it. */
    public void type(String key, String text) {
        first(view(key), EditText.class).setText(text);
    }

    /** The view itself or its first descendant of this type; null if none. */
    public static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The newest code the server stand-in sent to this phone; null before any. */
    public static String smsCode(String phone) {
        String code = null;
        for (String l : serverLines("sms_outbox.txt")) {
            if (l.startsWith(phone + " ")) {
                code = l.substring(phone.length() + 1).trim();
            }
        }
        return code;
    }

    /** The person goes to another app (e.g. a page opened outside) and comes back: the top screen stops and resumes. */
    public void leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        pass(200);
    }

    public void back() {
        top().onBackPressed();
        pass(200);
    }

    public String latestToast() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        return toasts.isEmpty() ? null : toastText(toasts.get(toasts.size() - 1));
    }

    private String toastText(Toast t) {
        StringBuilder sb = new StringBuilder();
        if (t.getView() != null) {
            texts(t.getView(), sb);
        } else {
            sb.append((String) ReflectionHelpers.getField(shadowOf(t), "text"));
        }
        return sb.toString().trim();
    }

    private void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = idName(v);
            sb.append(v instanceof EditText ? "  [edit" : v.isClickable() ? "  [button" : "  [text")
                    .append(id == null ? "" : " " + id).append("] ").append(((TextView) v).getText()).append('\n');
        } else if (v.isClickable() && idName(v) != null && !(v instanceof ViewGroup)) {
            sb.append("  [button ").append(idName(v)).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** What the screen shows: the screen, its dialogs, new toasts, pages opened outside the app. */
    public String describe() {
        StringBuilder sb = new StringBuilder("== screen: ").append(screenName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i < roots.size() - 1 || top() == null) {
                sb.append(" dialog:\n");
            }
            texts(roots.get(i), sb);
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            sb.append(" toast: ").append(toastText(t).replace('\n', ' ')).append('\n');
        }
        for (Intent i : outside) {
            sb.append(" outside app: ").append(i.getAction()).append(' ').append(i.getData()).append('\n');
        }
        outside.clear();
        return sb.toString();
    }
}
