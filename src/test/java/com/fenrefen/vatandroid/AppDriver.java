package com.fenrefen.vatandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: it follows the activities the app starts,
 * hands results back, and offers taps, typing, back, permission answers, scans and picked photos.
 * Used by the start command (AppStart) and by the tests.
 */
public class AppDriver {
    /**
     * Shared by every driver in the JVM, so the address set below stays valid across tests.
     */
    static StandInServer server;

    /** One stand-in server per JVM; Api reads its address from "vat.server". */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and the real one is read back for the
            // address.
            server = StandInServer.start(0);
            System.setProperty("vat.server", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /**
     * One open screen. parent is the screen that started it, and requestCode is -1 when no result
     * is expected.
     */
    static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Entry parent;
        int requestCode;
    }

    /**
     * Open screens; the last one is on top.
     */
    final List<Entry> stack = new ArrayList<>();
    /**
     * Intents no activity of this app answers. photo() later answers the camera or gallery ones
     * from here.
     */
    final List<Intent> outside = new ArrayList<>();
    final boolean print;
    /**
     * Only a toast whose text differs from the last one is printed.
     */
    String lastToast;

    /** The drivers of the running test, whose screens close when it ends (as the process would). */
    static final List<AppDriver> LIVE = new ArrayList<>();

    public AppDriver(boolean print) {
        this.print = print;
        LIVE.add(this);
    }

    /** Stops and destroys every screen still open. */
    public void closeAll() {
        while (!stack.isEmpty()) close(lastOf(), false);
    }

    /** Starts the manifest's launcher activity. */
    public AppDriver launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public AppDriver start(Intent intent) {
        open(intent, null, -1);
        settle();
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    void open(Intent intent, Entry parent, int requestCode) {
        try {
            // A cleared task closes every screen without delivering results, because none of them
            // returns to a caller.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) close(lastOf(), false);
            } else if (!stack.isEmpty()) {
                // The covered screen is paused and stopped, as Android does when another screen
                // opens over it.
                lastOf().controller.pause().stop();
            }
            // The component must be set. follow() sets it for implicit intents before calling
            // this.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Entry e = new Entry();
            e.intent = intent;
            e.parent = parent;
            e.requestCode = requestCode;
            e.controller = Robolectric.buildActivity(cls, intent);
            // Pushed before setup, so current() already returns this screen while its onCreate and
            // onResume run.
            stack.add(e);
            e.controller.setup();
            // Forces the next settle() to print, even when the new screen's text equals the last
            // one printed.
            shown = null;
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    void close(Entry e, boolean deliver) {
        // Read before removal, because afterwards lastOf() is a different screen.
        boolean wasTop = e == lastOf();
        stack.remove(e);
        Activity a = e.controller.get();
        try {
            e.controller.pause().stop().destroy();
        } catch (RuntimeException ignored) {
            // already destroyed by the app
        }
        // A result goes back only for a request code of 0 or more and only while the caller is
        // still open. e.intent is the request the caller's shadow matches the result to.
        if (deliver && e.parent != null && e.requestCode >= 0 && stack.contains(e.parent)) {
            ShadowActivity sa = shadowOf(a);
            shadowOf(e.parent.controller.get()).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent());
        }
        // Only closing the top screen resumes the one beneath it. closeAll and a cleared task
        // resume nothing.
        if (deliver && wasTop && !stack.isEmpty()) lastOf().controller.start().resume();
        shown = null;
    }

    Entry lastOf() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Follows started and finished activities once; true when something changed. */
    boolean follow() {
        boolean changed = false;
        Activity top = current();
        if (top != null) {
            ShadowActivity.IntentForResult next;
            // Each call consumes one started intent, so each start is handled once. A plain
            // startActivity arrives here too, with requestCode -1.
            while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                Intent i = next.intent;
                ComponentName c = resolvesInApp(i);
                // Permission dialogs are not screens; permission() answers them.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) continue;
                if (c == null) {
                    outside.add(i);
                    say("[leaves the app: " + i.getAction() + " " + (i.getData() == null ? "" : i.getData()) + "]");
                    continue;
                }
                // An implicit intent gets its resolved component so open() can load the class.
                i.setComponent(c);
                open(i, lastOf(), next.requestCode);
                changed = true;
                // Later starts are read from the new screen. Any left on the one below wait until
                // it is on top again.
                top = current();
            }
        }
        // Iterates over a copy, because close() removes from the stack.
        for (Entry e : new ArrayList<>(stack)) {
            if (e.controller.get().isFinishing()) {
                close(e, true);
                changed = true;
            }
        }
        return changed;
    }

    ComponentName resolvesInApp(Intent i) {
        if (i.getComponent() != null) return i.getComponent();
        ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
        // Implicit intents count as in-app only when they resolve to this package. Everything else
        // goes to outside.
        return r == null || r.activityInfo == null || !r.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())
                ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
    }

    String shown;

    /** Runs the main looper (and the clock) until the screen has been still for a while. */
    public AppDriver settle() {
        String before = null;
        int still = 0;
        long end = System.currentTimeMillis() + 30000;
        // The screen must stay unchanged for 25 rounds, which is 25 × 100 ms = 2.5 s of looper
        // time. Wall time is capped at 30 s so an endless change cannot hang a test.
        while (still < 25 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View root : roots()) animate(root);
            try {
                // Gives threads off the main looper, such as network calls, real time to finish.
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            boolean changed = follow();
            String now = screen();
            if (changed || !now.equals(before)) still = 0;
            else still++;
            before = now;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            say("[toast] " + toast);
        }
        // Prints only a screen that differs from the one last printed.
        if (print && !before.equals(shown)) System.out.println(before);
        shown = before;
        return this;
    }

    /**
     * Robolectric draws no frames, so a view's (finite) animation is run to its end here, as on a
     * device with animations off; its listeners hear it end.
     */
    void animate(View v) {
        Animation a = v.getAnimation();
        if (a != null && !a.hasEnded() && a.getRepeatCount() != Animation.INFINITE) {
            // An animation waiting for its first frame takes its start time from this call. The
            // next call then jumps to the end; for example, a start of 1000, offset 0 and duration
            // 300 end it at 1300.
            if (a.getStartTime() == Animation.START_ON_FIRST_FRAME) a.getTransformation(SystemClock.uptimeMillis(), new Transformation());
            a.getTransformation(a.getStartTime() + a.getStartOffset() + a.getDuration(), new Transformation());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) animate(g.getChildAt(i));
        }
    }

    /** The current screen: the activity's name, then each text on it and on its open dialogs. */
    public String screen() {
        Activity a = current();
        if (a == null) return "=== (no screen: the app has closed)";
        StringBuilder sb = new StringBuilder("=== " + a.getClass().getSimpleName() + "\n");
        // A tick left over from an earlier screen must not mark this one's first text.
        mark = "";
        texts(a.getWindow().getDecorView(), sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (onScreen(d)) {
                sb.append("  --- dialog\n");
                texts(d.getWindow().getDecorView(), sb);
            }
        }
        String perm = pendingPermission();
        if (perm != null) sb.append("  [asks for permission ").append(perm).append(": allow or deny]\n");
        return sb.toString();
    }

    /** A tick to print before the next text: "[x] " or "[ ] ". */
    String mark = "";

    void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        // The tick prints with the next non-empty text: a check box's own label, or the first text
        // inside a checkable layout.
        if (v instanceof Checkable) mark = ((Checkable) v).isChecked() ? "[x] " : "[ ] ";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            // An empty field shows its hint in parentheses. A password shows one bullet per
            // character, so "abc" becomes "•••".
            if (s.isEmpty() && (v instanceof EditText || t.getHint() != null)) s = "(" + (t.getHint() == null ? "" : t.getHint()) + ")";
            else if (t.getTransformationMethod() instanceof PasswordTransformationMethod) s = s.replaceAll(".", "•");
            if (!s.isEmpty()) {
                sb.append("  ").append(mark).append(idName(v)).append(s.replace('\n', ' ')).append('\n');
                // Cleared only once printed, so a tick skips empty texts.
                mark = "";
            }
        } else if (v instanceof ImageView && v.getId() != View.NO_ID && v.hasOnClickListeners()) {
            CharSequence d = v.getContentDescription();
            sb.append("  ").append(idName(v)).append("(").append(d == null ? "image" : d).append(")\n");
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            sb.append("  ").append(idName(v)).append("(web page ").append(((WebView) v).getUrl()).append(")\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // A list whose rows hold "Selected" ticks, some shown and some not, is a choice: each
            // row shows whether it is chosen.
            List<String> ticks = new ArrayList<>();
            // Only list rows are checked for ticks. Other groups give "" and print no marks.
            for (int i = 0; i < g.getChildCount(); i++) ticks.add(g instanceof AdapterView || g instanceof RecyclerView ? tickMark(g.getChildAt(i)) : "");
            // A choice needs both a chosen and an unchosen row. With one row, or all rows ticked,
            // no marks are shown.
            boolean choice = ticks.contains("[x] ") && ticks.contains("[ ] ");
            for (int i = 0; i < g.getChildCount(); i++) {
                if (choice) mark = ticks.get(i);
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** "[x] " or "[ ] " for a list row by its "Selected" tick (shown, or hidden or empty), "" for a row with none. */
    static String tickMark(View row) {
        ImageView t = tick(row);
        // A row counts as chosen only when its tick is visible and has a drawable.
        return t == null ? "" : t.getVisibility() == View.VISIBLE && t.getDrawable() != null ? "[x] " : "[ ] ";
    }

    /** The image described as "Selected" in a list row, shown or not. */
    static ImageView tick(View v) {
        CharSequence d = v.getContentDescription();
        if (v instanceof ImageView && d != null && d.toString().equals(v.getContext().getString(R.string.cell_selected))) return (ImageView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView t = tick(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return "[" + v.getResources().getResourceEntryName(v.getId()) + "] ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A dialog shows while the screen it was opened on is the current one (a closed screen's dialog is gone). */
    boolean onScreen(Dialog d) {
        Context c = d.getOwnerActivity() != null ? d.getOwnerActivity() : d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return d.isShowing() && d.getWindow() != null && (!(c instanceof Activity) || c == current());
    }

    List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first, so find() and back() reach the topmost one before the screen.
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (onScreen(dialogs.get(i))) roots.add(dialogs.get(i).getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The shown view whose text or id name is the given one, dialogs first. */
    public View find(String what) {
        for (View root : roots()) {
            View v = find(root, what.trim());
            if (v != null) return v;
        }
        throw new AssertionError("nothing called \"" + what + "\" on screen:\n" + screen());
    }

    View find(View v, String what) {
        if (!v.isShown()) return null;
        if (idName(v).equals("[" + what + "] ")) return v;
        // Text matches trimmed and ignoring case. Text fields are skipped, so typed text never
        // matches a button name.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), what);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest one above it that takes taps (a list row included). */
    public AppDriver tap(String what) {
        View v = find(what);
        View child = v;
        while (v != null) {
            // A list row's tap goes through its AdapterView with the row's position, not through
            // the row's own listener.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return settle();
            }
            if (v.hasOnClickListeners() && v.isEnabled()) {
                v.performClick();
                return settle();
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // Nothing above takes taps, so the found view gets the click anyway.
        child.performClick();
        return settle();
    }

    /** Types into the text field with that id (the text replaces what is there). */
    public AppDriver type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new AssertionError(id + " is no text field");
        // Focus first, so focus listeners run before the text changes.
        v.requestFocus();
        ((EditText) v).setText(text);
        return settle();
    }

    /** Touches a view at x, y (in its own pixels), as a finger would. */
    public AppDriver touch(String id, float x, float y) {
        View v = find(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up share one down time, and the up comes 50 ms later, which a view reads as a
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /** The device's back button: an open dialog takes it first, as on a phone. */
    public AppDriver back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (onScreen(dialogs.get(i))) {
                dialogs.get(i).onBackPressed();
                return settle();
            }
        }
        current().onBackPressed();
        return settle();
    }

    /** Lets time pass on the device. */
    public AppDriver waitSeconds(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return settle();
    }

    String pendingPermission() {
        Activity a = current();
        if (a == null) return null;
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Once answered, a request stops showing on screen even though the shadow still returns
        // it.
        if (r == null || answered.contains(r)) return null;
        return String.join(", ", r.requestedPermissions);
    }

    final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    /** Answers the permission request on screen. */
    public AppDriver permission(boolean allow) {
        Activity a = current();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null) throw new AssertionError("no permission is asked for");
        answered.add(r);
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Granted app-wide, so later permission checks see it. A denial grants nothing and
            // revokes no earlier grant.
            if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions[i]);
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        return settle();
    }

    /** The camera: the scanner on screen reads this code. */
    public AppDriver scan(String code) {
        ((ZXingScannerView.ResultHandler) current()).handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        return settle();
    }

    /** Answers the app's last request to the camera or the gallery with this picture file. */
    public AppDriver photo(File picture) throws Exception {
        Activity a = current();
        // Newest request first.
        for (int i = outside.size() - 1; i >= 0; i--) {
            Intent req = outside.get(i);
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(req.getAction())) {
                Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // The camera answers with an empty intent, because the app reads the picture from
                // the EXTRA_OUTPUT file it named. That Uri must be a file path.
                Files.copy(picture.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                // Removed so the same request is never answered twice.
                outside.remove(i);
                shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent());
                return settle();
            }
            if (Intent.ACTION_GET_CONTENT.equals(req.getAction()) || Intent.ACTION_PICK.equals(req.getAction())) {
                outside.remove(i);
                // The gallery answers with the picture's file Uri as the result data.
                shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                return settle();
            }
        }
        throw new AssertionError("the app asked for no photo");
    }

    public List<Intent> outside() {
        return outside;
    }

    void say(String s) {
        if (print) System.out.println(s);
    }
}
