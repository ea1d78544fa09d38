/*
 * Backs an ExpandableListView of notebook groups. It reads straight from the shared groups list,
 * so changes the caller makes show up after notifyDataSetChanged. Each child row binds a word, its
 * symbol and its meaning, and wires three clicks. The more toggle flips the bean's flag and
 * redraws, the voice button speaks the word, and the delete box updates listDelete and the count
 * shown on btSelectStatus. The delete flag is only changed through setDelete. While it is false,
 * each box click first reports 1020 to the page.
 */
package com.rallerel.wordback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.bean.NoteWordBean;
import com.rallerel.wordback.bean.NoteWordGroup;
import com.rallerel.wordback.interfaces.INotifyDataSetChanged;
import com.rallerel.wordback.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the word notebook: its groups, always expanded, with a row a word. A row shows its
 * meaning when all meanings are shown or its own "more" is on. The delete box of a row starts the
 * selection mode (message 1020 to the page) and picks words for deletion; listDelete holds them as
 * "word;time".
 */
public class NewWordAdapter extends BaseExpandableListAdapter {

	/**
	 * Keys are "word;time", so the same word saved at two times counts as two entries. A key is
	 * held at most once, because each click removes it before it may add it again.
	 */
	public ArrayList<String> listDelete = new ArrayList<String>();
	private Main main;
	private Button btSelectStatus;
	private ArrayList<NoteWordGroup> groups;
	private ExpandableListView listView;
	private INotifyDataSetChanged page;
	/**
	 * Starts false and is changed only by setDelete. This adapter never sets it itself.
	 */
	private boolean delete = false;

	public NewWordAdapter(Main main, String title, Button btSelectStatus, ArrayList<NoteWordGroup> groups,
			ArrayList<NoteWordBean> words, ExpandableListView listView,
			AdapterView.OnItemLongClickListener longClickListener, INotifyDataSetChanged page) {
		this.main = main;
		this.btSelectStatus = btSelectStatus;
		// Kept by reference, so the adapter shows whatever the caller later puts in this list.
		this.groups = groups;
		this.listView = listView;
		this.page = page;
		// The long-click listener is set on the list view itself, not on each row.
		listView.setOnItemLongClickListener(longClickListener);
	}

	public List<NoteWordGroup> getFilterList() {
		return groups;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean getDelete() {
		return delete;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every group is expanded again after each refresh, so groups never appear collapsed, even
		// when a group is added.
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).Size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids are unique only within a group. Because hasStableIds is false, the list does not
	 * rely on them across changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(main).inflate(R.layout.newword_group_item, parent, false);
		}
		NoteWordGroup group = groups.get(groupPosition);
		((TextView) convertView).setText(group.getMark() + " (" + group.Size() + ")");
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(main).inflate(R.layout.newword_child_item, parent, false);
		}
		final NoteWordBean bean = groups.get(groupPosition).getList().get(childPosition);
		((TextView) convertView.findViewById(R.id.nci_word)).setText(bean.getWord());
		((TextView) convertView.findViewById(R.id.nci_Symbol)).setText(bean.getSymbol());
		TextView mean = (TextView) convertView.findViewById(R.id.nci_mean);
		mean.setText(bean.getMean());
		// GONE rather than INVISIBLE, so a hidden meaning takes no height in the row.
		mean.setVisibility(bean.isRemember() || bean.isMuti() ? View.VISIBLE : View.GONE);
		// Listeners are set again on every bind. convertView may be a recycled row of another
		// word, and each listener must capture the bean bound now.
		convertView.findViewById(R.id.nci_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bean.setMuti(!bean.isMuti());
				// This calls the override above, so the redraw also re-expands every group.
				notifyDataSetChanged();
			}
		});
		convertView.findViewById(R.id.item_voice).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.speakWord(bean.getWord(), main, null);
			}
		});
		final String key = bean.getWord() + ";" + bean.getTime();
		final CheckBox box = (CheckBox) convertView.findViewById(R.id.nci_delete1);
		// A recycled row's box is reset from listDelete, so the checked state follows the word,
		// not the view.
		box.setChecked(listDelete.contains(key));
		box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!delete) {
					// This is sent on every box click while delete is false. The bean and both
					// positions go with it.
					page.NotifyDataSetChanged(1020, bean, groupPosition, childPosition);
				}
				// Removing first keeps the key unique: a checked box leaves one copy and an
				// unchecked box leaves none.
				listDelete.remove(key);
				if (box.isChecked()) {
					listDelete.add(key);
				}
				// With three keys held, the label reads "已经选择 3 个".
				btSelectStatus.setText("已经选择 " + listDelete.size() + " 个");
			}
		});
		return convertView;
	}
}
