package de.belvevel.lib;

import android.app.Application;

import de.belvevel.lib.util.debug.TraceEntry;
import de.belvevel.lib.util.debug.TraceWriter;

/**
 * Builds the object graph when the app starts and notes the start time.
 */
public class BelvevelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The start is traced before the graph is built, so its time does not include building the
        // graph.
        TraceWriter.addTrace(new TraceEntry(TraceEntry.TAG_START_APP, TraceEntry.ACTION_START_APP, System.currentTimeMillis()));
        Injector.init(new BelvevelModule(this));
    }
}
