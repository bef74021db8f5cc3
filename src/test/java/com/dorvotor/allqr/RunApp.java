/*
 * A manual runner rather than an assertion test: it launches the app's launcher activity under
 * Robolectric and keeps its own stack of live activities. After the start and after each step it
 * prints the top activity's visible texts, plus any dialog that is showing and any new toast.
 * Steps come from the steps property as semicolon-separated type, click, scan or back commands,
 * each applied to the shown dialog or the top screen. Every step ends with settle, which runs the
 * looper, opens newly started activities and waits until the printed screen stops changing.
 * RunSample overrides start and steps.
 */
package com.dorvotor.allqr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvotor.allqr.Util.CustomProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs the app from its launcher for a person (README): prints each screen's activity and visible texts, after
 * the start and after each step of -Dsteps ("type:id=text;click:id;scan:code;back"). Uses running stub servers
 * when -Dallqr.main_address is given, else starts its own.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    static {
        // Starts stub servers before any test when no main address is given.
        if (System.getProperty("allqr.main_address") == null) {
            AppTest.useStubServers();
        }
        // Sets the VM name property to Dalvik before app code reads it.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * Activities opened by this runner, newest first; peek is the screen being shown.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * The last start intent for QrScanner; that screen is never built, and a scan step answers
     * this intent with an activity result instead.
     */
    private Intent scanner;
    /**
     * The toast count at the end of the last settle, so screen reports only toasts shown after it.
     */
    private int toasts;

    protected Intent start() {
        // Uses the package's launcher intent, so the run starts where tapping the app icon would.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dorvotor.allqr");
    }

    protected String steps() {
        // With the empty default, only the start screen is printed.
        return System.getProperty("steps", "");
    }

    @Test
    public void run() throws Exception {
        open(start());
        settle();
        // Empty pieces, such as one after a trailing semicolon or the empty default, are skipped.
        for (String step : steps().split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            // Splits into at most two parts so the rest may contain colons; for example, scan:a:b
            // scans the code a:b.
            String[] s = step.split(":", 2);
            Activity a = screens.peek();
            if (s[0].equals("type")) {
                // Splits at the first = only, so the typed text may itself contain =.
                String[] kv = s[1].split("=", 2);
                ((EditText) find(kv[0])).setText(kv[1]);
            } else if (s[0].equals("click")) {
                find(s[1]).performClick();
            } else if (s[0].equals("scan")) {
                // Returns a successful result carrying SCAN_RESULT to the top screen for the
                // recorded scanner intent.
                shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", s[1]));
            } else if (s[0].equals("back")) {
                // Any other command does nothing apart from the settle that follows.
                a.onBackPressed();
            }
            settle();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        // Builds the activity class named in the intent's component; settle only passes intents
        // that have a component.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(c, intent).setup().get());
    }

    /** The view with that id name in the shown dialog, else on the screen. */
    private View find(String name) {
        // Looks up the name as an id resource in the app package.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.dorvotor.allqr");
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that is showing is searched first, so a view in it wins over a view with the
        // same name on the screen.
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        return v != null ? v : screens.peek().findViewById(id);
    }

    /** Runs the looper (clock included) and follows started screens until the texts stay the same, no progress shown. */
    private void settle() throws Exception {
        String last = "";
        // Ends after 20 passes in a row with the same output and no progress dialog, which is 4 s
        // of looper time, or after at most 1200 passes, which is 240 s.
        for (int same = 0, i = 0; same < 20 && i < 1200; i++) {
            // Advances the main looper clock by 200 ms and runs the posted and delayed work that
            // falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Intents without a component cannot be built and are skipped.
                if (next.getComponent() == null) continue;
                if (next.getComponent().getClassName().equals(QrScanner.class.getName())) scanner = next;
                else open(next);
            }
            while (screens.size() > 1 && screens.peek().isFinishing()) screens.pop();
            // The real pause gives work on other threads time to post back to the main looper.
            Thread.sleep(50);
            String now = screen();
            Dialog d = ShadowDialog.getLatestDialog();
            // A progress dialog that is showing resets the count, so a screen still waiting on a
            // request is not taken as settled.
            same = now.equals(last) && !(d instanceof CustomProgressDialog && d.isShowing()) ? same + 1 : 0;
            last = now;
        }
        System.out.println(last);
        // Records the toast count so the next dump reports only newer toasts.
        toasts = ShadowToast.shownToastCount();
    }

    private String screen() {
        // The dump is the top activity's simple name, its visible texts, then a dialog's texts if
        // one is showing, then the latest toast if one appeared since the last settle.
        StringBuilder out = new StringBuilder("== " + screens.peek().getClass().getSimpleName() + "\n");
        texts(screens.peek().getWindow().getDecorView(), out);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), out.append("-- dialog\n"));
        if (ShadowToast.shownToastCount() > toasts) out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Views that are not shown are skipped together with their whole subtree.
        if (!v.isShown()) return;
        // Ids above 0xffffff carry a package byte, as resource ids do; smaller ids, such as
        // View.NO_ID or generated ids, print no label.
        String id = v.getId() > 0xffffff ? "[" + idName(v) + "] " : "";
        // Text views with text print that text; otherwise clickable views with a resource id print
        // only the id, so buttons without text can still be found for click steps.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("  ").append(id).append(((TextView) v).getText()).append('\n');
        else if (v.isClickable() && !id.isEmpty()) out.append("  ").append(id).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        try {
            // An id that has no entry name is printed as its number instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "" + v.getId();
        }
    }
}
