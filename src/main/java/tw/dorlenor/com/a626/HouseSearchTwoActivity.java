/*
 * Shows the shared search options as a checkable list and writes the checked states back into them
 * on confirm. onCreate reads the options once from Utility and mirrors each option's set_value and
 * isSelect into a ListView row. The confirm listener copies the row states back onto the same
 * objects and stores them with Utility.setSearchList. Position i links option i to row i
 * throughout.
 */
package tw.dorlenor.com.a626;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.dorlenor.com.a626.object.HouseSearchTwoObject;
import tw.dorlenor.com.a626.tool.Utility;

/**
 * The options of one house search criterion ("title"): "type" 1 picks one, 2 picks several. The
 * options come through Utility.getSearchList, and RESULT_OK hands them back selected.
 */
public class HouseSearchTwoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_search_two);
		((TextView) findViewById(R.id.bar_title)).setText(getIntent().getStringExtra("title"));
		final List<HouseSearchTwoObject> options = Utility.getSearchList();
		final ListView list = (ListView) findViewById(R.id.list);
		// A missing "type" extra counts as 1, so single choice is the default, and any value other
		// than 1 gives multiple choice.
		boolean single = getIntent().getIntExtra("type", 1) == 1;
		List<String> names = new ArrayList<String>();
		for (HouseSearchTwoObject option : options) {
			names.add(option.set_value);
		}
		list.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, single ? android.R.layout.simple_list_item_single_choice
				: android.R.layout.simple_list_item_multiple_choice, names));
		// This must follow setChoiceMode, because ListView ignores setItemChecked while the choice
		// mode is none. In single mode, only the last option marked selected stays checked.
		for (int i = 0; i < options.size(); i++) {
			list.setItemChecked(i, options.get(i).isSelect);
		}
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads the same final list, so rows and options must stay in the
				// same order.
				for (int i = 0; i < options.size(); i++) {
					options.get(i).isSelect = list.isItemChecked(i);
				}
				Utility.setSearchList(options);
				// No extras are returned, and the new selection travels through
				// Utility.setSearchList.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
