/*
 * Lists each line of the trace file written by TraceWriter as a row. The file is reread on every
 * resume, so the list picks up traces written while the activity was in the background. If the
 * file cannot be opened or read, the error is logged and the list shows whatever lines were read
 * before the failure, possibly none.
 */
package de.belvevel.lib.util.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.belvevel.R;
import de.belvevel.lib.Injector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ViewTracesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Injector.inject(this);
		setContentView(R.layout.activity_view_traces);
	}

	@Override
	protected void onResume() {
		ListView listView = findViewById(R.id.traces_list_view);
		ArrayList<String> traces = new ArrayList<String>();
		// A missing file, as before the first trace write, throws here and leaves the list empty.
		try (InputStreamReader reader = new InputStreamReader(openFileInput("zp_traces.txt"))) {
			BufferedReader buffered = new BufferedReader(reader);

			String line = buffered.readLine();
            while (line != null){
                traces.add(line);
                line = buffered.readLine();
            }
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
		// The adapter is rebuilt from the freshly read lines each time, replacing any list shown
		// on an earlier resume.
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.textview_traces, traces));

		super.onResume();
	}

    private ArrayList<String> aggregateTraces(ArrayList<String> traces){
        ArrayList<String> ret = new ArrayList<String>();

        for (String s : traces){
            String[] split = s.split("@");
        }
        return ret;
    }

}
