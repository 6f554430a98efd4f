/*
 * Builds a two-column table of labelled values. The constructor inflates a root layout and finds
 * its table; each add method inflates a row layout, fills its name and value views and appends it
 * to the table. Section headers take the same path with no value.
 */
package app.ui.mediainfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velbevel.plumeottpro.R;

public class MediaInfoTable {

	public Context context;

	public ViewGroup rootView;

	public TableLayout table;

	public MediaInfoTable(Context context) {
		this.context = context;

		// Inflated with no parent, so the caller must attach rootView to its own hierarchy to show
		// the table.
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(
			R.layout.table_media_info, null);
		table = (TableLayout) rootView.findViewById(R.id.table);
	}

	public View addRow(int layoutId, String name, String value) {
		// Inflating against the table with attachToRoot false gives the row the table's layout
		// params without adding it; addView below adds it.
		ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, table, false);
		RowHolder holder = (RowHolder) row.getTag();
		// A newly inflated row normally has no tag, so the holder is built here; a layout without
		// a name or value id leaves that holder field null, and that field is then skipped.
		if (holder == null) {
			holder = new RowHolder();
			holder.nameView = (TextView) row.findViewById(R.id.name);
			holder.valueView = (TextView) row.findViewById(R.id.value);
			row.setTag(holder);
		}
		TextView nameView = holder.nameView;
		if (nameView != null) {
			nameView.setText(name);
		}
		TextView valueView = holder.valueView;
		if (valueView != null) {
			valueView.setText(value);
		}
		table.addView(row);
		return row;
	}

	public View addSection(String label) {
		return addRow(R.layout.table_media_info_section, label, null);
	}

	public View addRowWithLabel(int labelId, String value) {
		return addRow(R.layout.table_media_info_row2, context.getString(labelId), value);
	}

	public static class RowHolder {

		public TextView nameView;
		public TextView valueView;

	}

}
