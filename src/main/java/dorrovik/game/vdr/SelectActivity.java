/*
 * Shows a one-choice list built from comma-separated SELECT_ITEMS labels with a header and icon
 * from the intent; tapping a row returns its index, label and matching SELECT_VALUES entry as
 * RESULT_OK and closes.
 */
package dorrovik.game.vdr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.webview.GameActivity2;

public class SelectActivity extends GameActivity2
{
    /**
     * Parallel arrays: a row position indexes both, so values needs at least as many entries as
     * items.
     */
    private String items[];
    private String values[];

    @Override public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // "Fire,Ice" becomes the rows "Fire" and "Ice", and the matching values entry at the same
        // position is returned.
        items = intent.getStringExtra("SELECT_ITEMS").split(",");
        values = intent.getStringExtra("SELECT_VALUES").split(",");
        String head = intent.getStringExtra("SELECT_HEAD");
        // With no SELECT_ICON extra, the resource id falls back to 0.
        int icon = intent.getIntExtra("SELECT_ICON", 0);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.selectlist);

        ListView listView = (ListView) findViewById(R.id.select_listView);

        TextView txt = (TextView) findViewById(R.id.select_header);
        txt.setText(head);

        ImageView img = (ImageView) findViewById(R.id.select_icon);
        img.setImageResource(icon);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // define select handler

            @Override public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.putExtra("ITEM_INDEX", position);
                intent.putExtra("ITEM", items[position]);
                intent.putExtra("VALUE", values[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
