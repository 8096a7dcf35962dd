/*
 * Checks the debug tools around the app's start: the splash screen's version and host line with
 * its backend chooser, the start's timing trace written to a file and listed on the traces screen,
 * how trace entries pair into durations, and the crash handler that setting up the splash
 * installs. Every test runs against the local ShopBackend from AppTest. The trace tests read the
 * list through the traces helper, which builds a new traces screen each time, so every read shows
 * the file as it stands then.
 */
package de.belvevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import de.belvevel.R;
import de.belvevel.lib.api.UrlUtil;
import de.belvevel.lib.ui.HomeActivity;
import de.belvevel.lib.ui.SplashActivity;
import de.belvevel.lib.util.debug.TraceEntry;
import de.belvevel.lib.util.debug.TraceWriter;
import de.belvevel.lib.util.debug.ViewTracesActivity;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.ExceptionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DebugTest extends AppTest {

    @Test
    public void backendSelectionHoldsTheSessionAndStartsAgainOnTheChoice() throws Exception {
        // The splash is only created and started here, so the chooser dialog can be opened before
        // the screen is resumed.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start();
        SplashActivity splash = controller.get();
        TextView debugInfo = splash.findViewById(R.id.debug_info);
        // The debug line holds the version and, on a second line, only the host of the backend
        // URL, without scheme, port or path.
        assertEquals("v. 2.1.3\n" + Uri.parse(backend.getUrl()).getHost(), debugInfo.getText().toString());
        splash.findViewById(R.id.splash_logo).performClick();
        AlertDialog backends = ShadowAlertDialog.getLatestAlertDialog();
        // While the chooser is open, resuming and idling the looper for about half a second (50
        // rounds of 10 ms) must not let the splash finish and move on.
        controller.resume();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(splash.isFinishing());
        // Picking item 1 makes that entry of R.array.backends the URL and starts a new splash on
        // it, finishing this one.
        shadowOf(backends).clickOnItem(1);
        assertEquals(splash.getResources().getStringArray(R.array.backends)[1], UrlUtil.getUrl());
        assertEquals(SplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appStartIsTracedAndListedFromTheMenu() throws Exception {
        HomeActivity home = home();
        showPage(home, UrlUtil.getBaseUrl());
        // The test thread's priority must still be 0, the default, after the start and the page
        // load.
        assertEquals(0, Process.getThreadPriority(Process.myTid()));
        // The list is read from zp_traces.txt, so the menu is opened only once that file has
        // content.
        waitFor(() -> home.getFileStreamPath("zp_traces.txt").length() > 0);
        shadowOf(home).clickMenuItem(R.id.action_traces);
        List<String> lines = traces(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A raw entry is listed in TraceEntry.print form, tag@action@millis, and its pair as the
        // action with seconds that have a decimal point.
        assertTrue(lines.stream().anyMatch(line -> line.startsWith(TraceEntry.TAG_START_APP + "@app start@")));
        assertTrue(lines.stream().anyMatch(line -> line.matches("app start \\d+\\.\\d+s")));
    }

    @Test
    public void tracesPairByActionAndNoFileListsNothing() throws Exception {
        // Without a trace file the screen lists nothing.
        assertTrue(traces(ViewTracesActivity.class.getName()).isEmpty());
        // Entries pair in order within one action: a and b give 3500 - 1000 = 2500 ms, shown as
        // 2.5s, while c stays unpaired until d arrives, giving 5250 - 5000 = 250 ms, shown as
        // 0.25s.
        TraceWriter.addTrace(new TraceEntry("a", "pairing", 1000));
        TraceWriter.addTrace(new TraceEntry("b", "pairing", 3500));
        TraceWriter.addTrace(new TraceEntry("c", "pairing", 5000));
        // Each run writes the entries queued by addTrace so far; the second run adds to the file,
        // so the earlier pair stays listed first.
        new TraceWriter(RuntimeEnvironment.getApplication()).run();
        assertEquals(List.of("pairing 2.5s"), pairing());
        TraceWriter.addTrace(new TraceEntry("d", "pairing", 5250));
        new TraceWriter(RuntimeEnvironment.getApplication()).run();
        assertEquals(List.of("pairing 2.5s", "pairing 0.25s"), pairing());
    }

    @Test
    public void resumeRegistersTheCrashManager() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is cleared first, so the check passes only if setup installs the
        // ExceptionHandler; the previous handler is restored afterwards for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static List<String> pairing() throws Exception {
        List<String> lines = new ArrayList<>(traces(ViewTracesActivity.class.getName()));
        // Raw entries start with their tag, as in a@pairing@1000, and are dropped, leaving only
        // the paired durations.
        lines.removeIf(line -> !line.startsWith("pairing"));
        return lines;
    }

    /** The lines that the traces screen lists. */
    private static List<String> traces(String screen) throws Exception {
        // Confirms that the menu actually opened ViewTracesActivity before a new one is built to
        // read.
        assertEquals(ViewTracesActivity.class.getName(), screen);
        ListView list = Robolectric.buildActivity(ViewTracesActivity.class).setup().get().findViewById(R.id.traces_list_view);
        List<String> lines = new ArrayList<>();
        // Reads the adapter's items, so the lines are exactly the strings the list shows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            lines.add((String) list.getAdapter().getItem(i));
        }
        return lines;
    }
}
