/*
 * Lets the player pick one row from a list and returns its position as the ITEM extra with
 * RESULT_OK. The optional cancel button returns RESULT_CANCELED instead. Rows come from the
 * string-array resource whose id is in LIST_ITEMS, or else from LIST_STRINGS split on commas.
 * LIST_HEAD supplies the header. The next button stays disabled until a row is tapped, and each
 * tap records that row's position.
 */
package dorrovik.game.vdr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.webview.GameActivity2;

public class ChoiceActivity extends GameActivity2 {

    /**
     * Position of the last tapped row; it is 0 until a tap happens.
     */
    private int selectedIndex;
    private Button nextButton;

    public void gotoOk(View v) {
        Intent in = new Intent();
        in.putExtra("ITEM", selectedIndex);
        setResult(Activity.RESULT_OK, in);
        finish();
    }

    public void gotoCancel(View v) {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Boolean hasCancelButton;
        int resource;
        String strings[];
        String lstHead;

        // get the parameters used to the populate list.
        if (getIntent().hasExtra("LIST_ITEMS")) {
            resource = getIntent().getIntExtra("LIST_ITEMS", 0);
            strings = getResources().getStringArray(resource);
        }
        else {
            // Split on commas, so "Axe,Sword" gives two rows, and no entry can itself contain a
            // comma.
            strings = getIntent().getStringExtra("LIST_STRINGS").split(",");
        }

        lstHead = getIntent().getStringExtra("LIST_HEAD");
        // Only the presence of LIST_CANCEL matters; its value is never read.
        hasCancelButton = getIntent().hasExtra("LIST_CANCEL");

        setContentView(R.layout.choicelist);

        ListView listView = (ListView) findViewById(R.id.choice_listView);
        TextView header = (TextView) findViewById(R.id.choice_header);
        header.setText(lstHead);

        if (hasCancelButton) {
            Button cancelButton = (Button) findViewById(R.id.choice_cancel);
            cancelButton.setVisibility(View.VISIBLE);
        }


        // Define a new Adapter
        // First parameter - Context
        // Second parameter - Layout for the row
        // Third parameter - ID of the TextView to which the data is written
        // Forth - the Array of data
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, android.R.id.text1, strings);

        // Assign adapter to ListView
        listView.setAdapter(adapter);

        nextButton = (Button) findViewById(R.id.new_next);
        nextButton.setEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position indexes the strings array, so the caller can map it back to the
                // list it supplied.
                selectedIndex = position;
                nextButton.setEnabled(true);
            }

        });
    }
}
