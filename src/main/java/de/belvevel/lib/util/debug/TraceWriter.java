/*
 * Collects timing traces in memory and writes them to the private file that ViewTracesActivity
 * reads. addTrace pairs entries by action: the first entry for an action is stored, and the second
 * produces a duration line and clears the pair. run lowers its thread to background priority and
 * rewrites the whole file with every collected message. The queue is never drained, so each run
 * writes all messages gathered so far.
 */
package de.belvevel.lib.util.debug;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TraceWriter implements Runnable {

    private static final Queue<String> messages = new ConcurrentLinkedQueue<String>();
	private static final Map<String,TraceEntry> traces = new HashMap<>();
    private Context context;


    public TraceWriter(Context context) {
        this.context = context;
    }

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Log.d("zp_trace: writing "+messages.size()+ " traces", messages.toString());
		// MODE_PRIVATE replaces the file's contents on each run instead of appending.
		try (OutputStreamWriter w = new OutputStreamWriter(context.openFileOutput("zp_traces.txt", Context.MODE_PRIVATE))) {
			for (String message : messages){
                w.append(message + "\n");
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
        Log.d("zp_trace: wrote logs", messages.toString());
    }

	public static void addTrace(TraceEntry trace) {
        // Start-app entries are also recorded verbatim, in addition to the pairing below.
        if(trace.getTag().startsWith(TraceEntry.TAG_START_APP)) {
			messages.add(trace.print());
		}
		if (traces.containsKey(trace.getAction())){
			TraceEntry t = traces.get(trace.getAction());
			// Duration in seconds from the two entries' millis. For example, 1500 and 3750 give
			// "2.25s".
			messages.add(trace.getAction() + " " + (trace.getMillis() - t.getMillis()) / 1000.00 + "s");
			traces.remove(trace.getAction());
		} else {
			traces.put(trace.getAction(), trace);
        }
    }
}
