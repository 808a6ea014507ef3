/*
 * Plays the user's side of the app under Robolectric by keeping its own stack of
 * ActivityControllers. Robolectric only records the activities and services an app starts, so this
 * code launches them and runs their lifecycle. settle() advances the main looper in 50 ms steps,
 * and after each step follow() launches started screens and services, pops finished screens, hands
 * results back and resumes the screen underneath. click, back, answerPermissions, toBackground and
 * toForeground act on the top screen, or on a dialog or popup over it, and then settle, so callers
 * see the state after the app has reacted. screen() and toasts() read back what is shown; print()
 * logs to out, which tests search.
 */
package com.renriren.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Drives the app under Robolectric as a user would: starts activities that the app starts (and
 * services), hands results back, runs the main looper while the backend answers, and records what
 * the screen shows and which scripts reach the game.
 */
public class AppDriver {
    /**
     * One stacked screen: requestCode stays -1 unless the screen was started for a result, and
     * shown is false when the screen finished during onCreate and was never started.
     */
    static class Entry {
        ActivityController<? extends Activity> controller;
        int requestCode = -1;
        boolean shown;
    }

    /**
     * The head of the deque is the top screen; push, peek and pop all work on it.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index of the next toast that toasts() has not yet returned.
     */
    private int toastsSeen;
    /**
     * The screen last seen moved to the back, so that move pauses and stops it only once.
     */
    private Activity movedBack;
    /**
     * The last request answered, so the same request cannot be answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Data of intents whose target is not an Activity class, for example links meant for other
     * apps.
     */
    public final List<String> opened = new ArrayList<>();
    public final StringBuilder out = new StringBuilder();
    public boolean echo;

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    public Activity start(Class<? extends Activity> cls, Intent intent) {
        // A null intent becomes an explicit intent for cls.
        launch(cls, intent == null ? new Intent(app, cls) : intent, -1);
        // Settles so that work posted during startup runs before top() is read.
        settle(300);
        return top();
    }

    private void launch(Class<? extends Activity> cls, Intent intent, int requestCode) {
        // An unfinished screen of the same class is reused: every screen above it is destroyed and
        // it gets the new intent; with a stack of Game, Settings and Web, launching Game destroys
        // Web and Settings and then resumes Game.
        for (Entry e : stack) {
            if (e.controller.get().getClass() == cls && !e.controller.get().isFinishing()) {
                while (stack.peek() != e) {
                    stack.pop().controller.pause().stop().destroy();
                }
                e.controller.newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            // The covered screen is paused and stopped but stays on the stack.
            stack.peek().controller.pause().stop();
        }
        Entry entry = new Entry();
        entry.controller = Robolectric.buildActivity(cls, intent);
        entry.requestCode = requestCode;
        // Pushed before create so that top() returns it during onCreate, and follow() can pop it
        // if it finishes there.
        stack.push(entry);
        // a screen that finishes in onCreate is never started or resumed, as on a device
        entry.controller.create();
        if (!entry.controller.get().isFinishing()) {
            // Runs the remaining lifecycle steps until the screen is resumed, visible and on top.
            entry.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            entry.shown = true;
        }
    }

    /** Runs the main looper for about ms of app time, following what the app starts and finishes. */
    public void settle(long ms) {
        // Runs ms/50 + 1 steps; settle(300) runs 7 steps, or 350 ms of app time.
        for (long t = 0; t <= ms; t += 50) {
            // Advancing the looper's clock runs any delayed task that falls due within the step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Follows after each step, so a screen started by a delayed task is launched before
            // the next step.
            follow();
            try {
                // A short real sleep gives other threads time to progress between looper steps.
                Thread.sleep(15);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        boolean changed = true;
        // Repeats until nothing changes, because launching or finishing a screen can start more.
        while (changed) {
            changed = false;
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                changed = true;
                Class<?> cls = classOf(intent);
                // An intent with no loadable class, or one that is not an Activity, is logged and
                // recorded instead of launched.
                if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                    String[] asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                    print("[opened] " + intent + (asked == null ? "" : " " + java.util.Arrays.toString(asked)));
                    opened.add(String.valueOf(intent.getData()));
                } else {
                    int requestCode = -1;
                    Activity from = top();
                    if (from != null) {
                        // Peeks first and only takes the for-result record when it matches this
                        // intent, so a plain start keeps -1.
                        ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
                        if (r != null && r.intent.filterEquals(intent)) {
                            requestCode = shadowOf(from).getNextStartedActivityForResult().requestCode;
                        }
                    }
                    launch((Class<? extends Activity>) cls, intent, requestCode);
                }
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                changed = true;
                print("[service] " + service + " " + service.getExtras());
                Class<?> cls = classOf(service);
                if (cls != null && Service.class.isAssignableFrom(cls)) {
                    // A started service is created and given one start command, with start id 1.
                    Robolectric.buildService((Class<? extends Service>) cls, service).create().startCommand(0, 1);
                }
            }
            // Moving to the back does not set changed, because the stack stays the same.
            if (!stack.isEmpty() && top() != movedBack && shadowOf(top()).isTaskMovedToBack()) {
                movedBack = top();
                print("[moved to back] " + movedBack.getClass().getName());
                stack.peek().controller.pause().stop();
            }
            if (!stack.isEmpty() && top().isFinishing()) {
                changed = true;
                Entry done = stack.pop();
                // Only a shown screen is paused and stopped before destroy; one that finished in
                // onCreate was never started.
                if (done.shown) {
                    done.controller.pause().stop();
                }
                done.controller.destroy();
                if (!stack.isEmpty()) {
                    // The result code and data are read from the finished screen's shadow and
                    // delivered to the screen now on top.
                    if (done.requestCode >= 0) {
                        ShadowActivity s = shadowOf(done.controller.get());
                        shadowOf(top()).callOnActivityResult(done.requestCode, s.getResultCode(), s.getResultIntent());
                    }
                    // The screen underneath is restarted and resumed, as when it comes back into
                    // view.
                    stack.peek().controller.restart().resume();
                }
            }
        }
    }

    private Class<?> classOf(Intent intent) {
        if (intent.getComponent() == null) {
            // Implicit intents have no component, so follow() records them as opened.
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Ends every screen, as when the app is closed. */
    public void finishAll() {
        while (!stack.isEmpty()) {
            Entry e = stack.pop();
            // finish() comes before the lifecycle calls, so isFinishing() is true inside them.
            e.controller.get().finish();
            e.controller.pause().stop().destroy();
        }
        settle(100);
    }

    /** The user leaves the app (home): the top screen is paused and stopped. */
    public void toBackground() {
        // Needs a screen on the stack.
        stack.peek().controller.pause().stop();
        settle(100);
    }

    public void toForeground() {
        stack.peek().controller.restart().resume();
        settle(100);
    }

    /** The back key, as the device sends it (down, then up) to the focused window: the top screen's focusable popup, else the screen. */
    public void back() {
        PopupWindow popup = shownPopup();
        // The popup gets the key only when it is showing, focusable and belongs to the top screen.
        boolean focused = popup != null && popup.isFocusable() && popup.getContentView().getContext() == top();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            if (focused) {
                popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            } else {
                top().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
        }
        settle(100);
    }

    /** The user answers the system's permission dialog for the top screen's last request. */
    public void answerPermissions(boolean allow) {
        Activity a = top();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Fails with a screen dump when the top screen made no new request since the last answer.
        if (r == null || r == answered) {
            throw new AssertionError("no permission request shown\n" + screen());
        }
        answered = r;
        int[] results = new int[r.requestedPermissions.length];
        // Every permission in the request gets the same answer.
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // The shadow's grant state is updated so later permission checks agree with the
            // results delivered.
            shadowOf(app).grantPermissions(r.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(r.requestedPermissions);
        }
        print("[permission] " + (allow ? "allow " : "deny ") + java.util.Arrays.toString(r.requestedPermissions));
        // Builds the result intent with the permission names and results extras.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        try {
            // dispatchRequestPermissionsResult is not public, so reflection is used to deliver the
            // result through the Activity itself.
            Method m = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(a, r.requestCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle(100);
    }

    /** Clicks the first shown view (on the top dialog, popup or screen) whose text or id name is the given one. */
    public void click(String textOrId) {
        // Roots are searched in order: dialogs first, then the popup, then the screen.
        View v = find(roots(), textOrId);
        if (v == null) {
            throw new AssertionError("nothing shown to click: " + textOrId + "\n" + screen());
        }
        // Climbs to the nearest clickable ancestor, for example from a label to the row that holds
        // it.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(100);
    }

    private PopupWindow shownPopup() {
        // Only the latest popup is considered.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Object owner = popup == null ? null : popup.getContentView().getContext();
        // A popup whose screen was destroyed is treated as not shown.
        return popup != null && popup.isShowing() && !(owner instanceof Activity && ((Activity) owner).isDestroyed()) ? popup : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shownPopup();
        if (popup != null) {
            roots.add(popup.getContentView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                // Each dialog is inserted at the front, so dialogs come before the popup and the
                // screen, with the last one listed first.
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(List<View> roots, String key) {
        for (View root : roots) {
            View v = find(root, key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String key) {
        // An invisible view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text is trimmed and must equal the key exactly.
        if (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v.getId() != View.NO_ID && key.equals(idName(v))) {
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

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            // An id with no resource name gives an empty string, which never matches a non-empty
            // key.
            return "";
        }
    }

    /** What the user sees now: the top screen's shown texts, dialogs and popups over it. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("[screen] ").append(top == null ? "(none)" : top.getClass().getName()).append('\n');
        for (View root : roots()) {
            // Marks each root that is not the top screen's own window.
            if (top == null || root != top.getWindow().getDecorView()) {
                sb.append(" [over]\n");
            }
            texts(root, sb);
        }
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty EditText is shown by its hint.
            if (t.length() == 0 && v instanceof EditText) {
                t = ((EditText) v).getHint();
            }
            if (t != null && t.length() > 0) {
                // Compound buttons are prefixed with their checked state.
                String mark = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
                sb.append("  ").append(mark).append(t.toString().replace('\n', ' ')).append('\n');
            }
        } else if (v.getClass().getName().contains("WebView")) {
            try {
                Method m = v.getClass().getMethod("getUrl");
                sb.append("  (web) ").append(m.invoke(v)).append('\n');
            } catch (Exception ignored) {
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Toasts shown since the last call. */
    public List<String> toasts() {
        List<String> texts = new ArrayList<>();
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            Toast t = shown.get(toastsSeen);
            // A plain toast uses the latest toast text; a toast with its own view is read from
            // that view's texts instead.
            String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            if (t.getView() != null) {
                StringBuilder sb = new StringBuilder();
                texts(t.getView(), sb);
                text = sb.toString().trim();
            }
            texts.add(text);
        }
        return texts;
    }

    public void print(String line) {
        // Every line is kept in out; echo also prints it to standard output.
        out.append(line).append('\n');
        if (echo) {
            System.out.println(line);
        }
    }
}
