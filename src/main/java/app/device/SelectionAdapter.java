/*
 * List adapter that shows the choices of a SelectionActivity reached through selectionHost.target
 * and keeps that activity's checkedStates array in step with taps. Rows are inflated once and
 * reused through a tagged ItemViewHolder, showing a radio button or a checkbox depending on
 * radioMode. Taps on a row, its checkbox or its radio button all go to onClick, which clears other
 * selections when multiChoice is off, then sets the tapped row and writes its state back. With no
 * selectionHost the list is empty.
 */
package app.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelsavik.android.mcmlibs.SelectionActivity;
import com.pelsavik.android.vmlite.R;

import app.barcode.MultiHandler;

public final class SelectionAdapter extends BaseAdapter implements View.OnClickListener {
	public final LayoutInflater inflater;
	/**
	 * multiChoice decides whether other selections are cleared on a tap, and radioMode decides
	 * which widget is visible and forces a tapped row on.
	 */
	public boolean multiChoice, showLeadingImage, radioMode;
	/**
	 * When false, onClick ignores every tap.
	 */
	public boolean clickEnabled = true;

	public SelectionAdapter(Context context, boolean multiChoice, boolean radioMode) {
		this.inflater = LayoutInflater.from(context);
		this.multiChoice = multiChoice;
		showLeadingImage = false;
		this.radioMode = radioMode;
	}

	public MultiHandler selectionHost = null;

	@Override
	public final int getCount() {
		int numItems = 0;
		if (selectionHost != null)
			numItems = ((SelectionActivity) selectionHost.target).choices.length;
		return numItems;
	}

	@Override
	public final Object getItem(int position) {
		Object item = null;
		if (selectionHost != null)
			item = ((SelectionActivity) selectionHost.target).choices[position];
		return item;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.selectionrow, null);
			holder = new ItemViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.leadingImg);
			holder.title = (TextView) convertView.findViewById(R.id.string);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemSelectedCheckMark);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.itemSelectedRadioButton);
			(radioMode ? holder.checkBox : holder.radioButton).setVisibility(View.GONE);

			// The holder is stored on the row so reused rows and clicked children can find it
			// again.
			convertView.setTag(holder);
			if (!showLeadingImage)
				holder.icon.setVisibility(View.GONE);

			convertView.setOnClickListener(this);

			holder.checkBox.setOnClickListener(this);
			holder.radioButton.setOnClickListener(this);
		} else
			holder = (ItemViewHolder) convertView.getTag();

		// Position and label are refreshed on every bind because a recycled row may have shown
		// another item.
		holder.label = (String) getItem(position);
		holder.position = position;
		if (selectionHost != null) {
			String info = ((SelectionActivity) selectionHost.target).choices[position];
			if (info != null)
				holder.title.setText(info);

			boolean isChecked = ((SelectionActivity) selectionHost.target).checkedStates[holder.position];
			(radioMode ? holder.radioButton : holder.checkBox).setChecked(isChecked);
		}
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		if (!clickEnabled)
			return;

		boolean isChecked = false;
		ItemViewHolder holder;

		// A tap on the row body flips the visible widget's current state, since the widget has not
		// changed itself.
		if (v instanceof LinearLayout) {
			holder = (ItemViewHolder) v.getTag();
			isChecked = !(radioMode ? holder.radioButton : holder.checkBox).isChecked();
		} else if (v instanceof CheckBox) {
			// The widget has already toggled itself when this runs, so its state is the new value.
			if (!radioMode) {
				// store checked flag
				CheckBox checkBox = (CheckBox) v;
				isChecked = checkBox.isChecked();
			}
			// The widget's direct parent must be the row view carrying the holder tag.
			holder = (ItemViewHolder) ((View) v.getParent()).getTag();
		} else if (v instanceof RadioButton) {
			if (radioMode) {
				// store checked flag
				RadioButton radioButton = (RadioButton) v;
				isChecked = radioButton.isChecked();
			}
			holder = (ItemViewHolder) ((View) v.getParent()).getTag();
		} else
			return;
		// update adapter data if single choice
		if (!multiChoice && selectionHost != null) {
			// Every stored state is cleared here, the tapped one included, before the tapped row
			// is set again below.
			boolean[] checkedStates = ((SelectionActivity) selectionHost.target).checkedStates;
			int length = checkedStates.length;
			for (int i = 0; i != length; i++) {
				// clear every other selection
				SelectionActivity selActivity = (SelectionActivity) selectionHost.target;
				boolean checked = selActivity.checkedStates[i] == true;
				if (checked)
					selActivity.checkedStates[i] = false;
				if (checked && selActivity.listView != null) {
					ListView listView = selActivity.listView;
					// uncheck view if it displayed now
					if (listView.getFirstVisiblePosition() <= i && listView.getLastVisiblePosition() >= i) {
						// Maps the list position to a child index: first visible 10 and i 12 give
						// child 2. Rows off screen are cleared only in data and pick it up when
						// rebound.
						int j = i - listView.getFirstVisiblePosition();
						View listViewChild = listView.getChildAt(j);
						ItemViewHolder itemHolder = (ItemViewHolder) listViewChild
								.getTag();
						(radioMode ? itemHolder.radioButton : itemHolder.checkBox).setChecked(false);
					}
				}

			}
		}

		// Radio mode always sets the tapped row on, so tapping a selected radio button never
		// clears it.
		if (radioMode) {
			holder.radioButton.setChecked(true);
			isChecked = true;
		} else
			holder.checkBox.setChecked(isChecked);

		// replace flag
		if (selectionHost != null) {
			String label = ((ItemViewHolder) holder).label;
			int position = ((ItemViewHolder) holder).position;
			((SelectionActivity) selectionHost.target).checkedStates[position] = isChecked;
		}
	}
}
