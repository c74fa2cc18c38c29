/*
 * Lists the titles from the historyItems string array and, on a tap, opens HistoryActivity with
 * the row's position as the HISTORY extra, which selects the page set shown there.
 */
package dorrovik.game.vdr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import app.webview.GameActivity2;

public class HistoryListActivity extends GameActivity2 {
    private Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored so the anonymous click listener can pass the Activity as the Intent's context,
        // because inside the listener this refers to the listener.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historylist);
        String[] items=getResources().getStringArray(R.array.historyItems);
        ListView listView=findViewById(R.id.history_listView);
        listView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, android.R.id.text1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent i = new Intent(activity,HistoryActivity.class);
                // The position is zero-based, so the first three rows map to cases 0, 1 and 2 in
                // HistoryActivity.
                i.putExtra("HISTORY", position);
                startActivity(i);
            }
        });

    }
}
