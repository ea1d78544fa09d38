/*
 * Shows a fixed, two-level list of word libraries grouped by category, and hands the one the user
 * taps back to the schedule-reset page. The constructor fills two parallel lists, group titles and
 * their child entries; onLoad binds them to an ExpandableListView through the inner adapter. A
 * child tap copies that entry's id, word count, name and file name into the static bean on
 * NewResetStudySchedulePage and runs a BackPageEvent. The close button and the back key both run
 * the same back event without changing anything.
 */
package com.rallerel.wordback.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.bean.ChoiceBean;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;

import java.util.ArrayList;

public class ReChoiceWordsLibPage extends AbsPage{

	private ExpandableListView mep;
	private Button btn_close;
	/**
	 * Group titles, indexed in step with childArray: the title at index i labels the children at
	 * childArray index i.
	 */
	private ArrayList<String> groupArray = new ArrayList<String>();
	/**
	 * One list of entries per group, added in the same order as groupArray, so both lists always
	 * have the same length after initdata.
	 */
	private ArrayList<ArrayList<ChoiceBean>> childArray = new ArrayList<ArrayList<ChoiceBean>>();
	/**
	 * Set only after initdata in the constructor, but the adapter's view methods are the only
	 * readers and they run after onLoad attaches the adapter.
	 */
	private LayoutInflater mInflater;
	private ChoiceBean mChoiceBean;
	public ReChoiceWordsLibPage(Main main) {
		super(main);
		// The layout is attached here, before onLoad looks up the list and the close button by id.
		this.addView(R.layout.setchoice_page);
		mChoiceBean=(ChoiceBean)getObject();
		// Builds the data before the page is shown, so both lists are complete by the time onLoad
		// sets the adapter.
		initdata();
		mInflater=(LayoutInflater) main.getLayoutInflater();
	}

	@Override
	public void onLoad() {
		mep=(ExpandableListView) findViewById(R.id.ep_choice);
		mep.setAdapter(new ExpandableAdapter(main));
		// Positions come straight from the list view and index the same childArray the adapter
		// renders, so they always address an existing entry.
		mep.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The back event is started first, and the selection is copied afterwards in the
				// same handler call.
				SysEng.getInstance().runEvent(new BackPageEvent(main));
				ChoiceBean c=childArray.get(groupPosition).get(childPosition);
				// Only these four fields are copied; the target bean keeps its own object. Entries
				// built without setFilename, such as class id 1, pass on whatever file name their
				// bean holds by default. For example, a tap on group 4, child 1 copies class id 5
				// and count 863.
				NewResetStudySchedulePage.mChoiceBean.setClassid(c.getClassid());
				NewResetStudySchedulePage.mChoiceBean.setCount(c.getCount());
				NewResetStudySchedulePage.mChoiceBean.setName(c.getName());
				NewResetStudySchedulePage.mChoiceBean.setFilename(c.getFilename());
				// Returning true marks the click as handled, so the list view does no default
				// handling for it.
				return true;
			}
		});
		btn_close=(Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
	  			@Override
	  			public void onClick(View v) {
	  				SysEng.getInstance().runEvent(new BackPageEvent(main));
	  			}
	  	});
		
	}

	@Override
	public void onReload() {

	}

	@Override
	public void onExit() {

	}

	@Override
	public boolean onBackKey() {
		// Returning true consumes the back key, so the back event here replaces the default back
		// handling.
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		return true;
	}
	/**
	 * Adds ten groups with class ids 0 to 35, each id used once. Every groupArray.add must be
	 * paired with exactly one childArray.add, or the adapter would pair titles with the wrong
	 * children or read past the end of childArray.
	 */
	private void initdata() {
		// Some titles and names are literals, others come from string resources through main, so
		// main must already be set by the super constructor.
		groupArray.add("CET-4");
		ArrayList<ChoiceBean> tempString = new ArrayList<ChoiceBean>();
		ChoiceBean chb1 = new ChoiceBean();
		chb1.setClassid(1);
		chb1.setCount(4537);
		chb1.setName(main.getString(R.string.cet4));
		tempString.add(chb1);
		// 增加四级救命词表
		ChoiceBean chb34 = new ChoiceBean();
		chb34.setClassid(34);
		chb34.setCount(683);
		// Only some entries carry a file name; the first entry of this group has none.
		chb34.setFilename("siji_help_list");
		chb34.setName("四级救命词表");
		tempString.add(chb34);
		childArray.add(tempString);
		
		groupArray.add("CET-6");
		ArrayList<ChoiceBean> tempString1 = new ArrayList<ChoiceBean>();
		ChoiceBean chb2 = new ChoiceBean();
		chb2.setClassid(2);
		chb2.setCount(2087);
		chb2.setName(main.getString(R.string.cet6));
		tempString1.add(chb2);
		// 增加六级救命词表
		ChoiceBean chb35 = new ChoiceBean();
		chb35.setClassid(35);
		chb35.setCount(493);
		chb35.setFilename("liuji_help_list");
		chb35.setName("六级救命词表");
		tempString1.add(chb35);
		childArray.add(tempString1);
		groupArray.add(main.getString(R.string.gre));
		ArrayList<ChoiceBean> tempString3 = new ArrayList<ChoiceBean>();
		ChoiceBean chb3 = new ChoiceBean();
		chb3.setClassid(3);
		chb3.setCount(7505);
		chb3.setName(main.getString(R.string.gre));
		tempString3.add(chb3);
		childArray.add(tempString3);
		groupArray.add(main.getString(R.string.kaoyan));
		ArrayList<ChoiceBean> tempString2 = new ArrayList<ChoiceBean>();
		ChoiceBean chb0 = new ChoiceBean();
		chb0.setClassid(0);
		chb0.setCount(5401);
		chb0.setName(main.getString(R.string.kaoyan));
		tempString2.add(chb0);
		childArray.add(tempString2);
		groupArray.add("新概念");
		ArrayList<ChoiceBean> tempString4 = new ArrayList<ChoiceBean>();
		ChoiceBean chb4 = new ChoiceBean();
		chb4.setClassid(4);
		chb4.setCount(624);
		chb4.setName(main.getString(R.string.xingannian1));
		tempString4.add(chb4);
		ChoiceBean chb5 = new ChoiceBean();
		chb5.setClassid(5);
		chb5.setCount(863);
		chb5.setName(main.getString(R.string.xingannian2));
		tempString4.add(chb5);
		ChoiceBean chb6 = new ChoiceBean();
		chb6.setClassid(6);
		chb6.setCount(1054);
		chb6.setName(main.getString(R.string.xingannian3));
		tempString4.add(chb6);
		ChoiceBean chb7 = new ChoiceBean();
		chb7.setClassid(7);
		chb7.setCount(791);
		chb7.setName(main.getString(R.string.xingannian4));
		tempString4.add(chb7);
		childArray.add(tempString4);
		groupArray.add(main.getString(R.string.toefl));
		ArrayList<ChoiceBean> tempString5  = new ArrayList<ChoiceBean>();
		ChoiceBean chb8 = new ChoiceBean();
		chb8.setClassid(8);
		chb8.setCount(4801);
		chb8.setName(main.getString(R.string.toefl));
		tempString5.add(chb8);
		childArray.add(tempString5);
		groupArray.add(main.getString(R.string.ielts));
		ArrayList<ChoiceBean> tempString6  = new ArrayList<ChoiceBean>();
		ChoiceBean chb9 = new ChoiceBean();
		chb9.setClassid(9);
		chb9.setCount(4501);
		chb9.setName(main.getString(R.string.ielts));
		tempString6.add(chb9);
		childArray.add(tempString6);
		// This child list is created before its group title is added, but it is still appended to
		// childArray right after the group's entries, so the indices stay aligned.
		ArrayList<ChoiceBean> tempString7  = new ArrayList<ChoiceBean>();
		groupArray.add("小学牛津版");
		ChoiceBean ch10 = new ChoiceBean();
		ch10.setClassid(10);
		ch10.setCount(83);
		ch10.setName("小学牛津版-小一上");
		// File names here are numeric strings that are not in step with the class ids, for example
		// class id 10 has file name "63".
		ch10.setFilename("63");
		tempString7.add(ch10);
		ChoiceBean ch11 = new ChoiceBean();
		ch11.setClassid(11);
		ch11.setCount(51);
		ch11.setName("小学牛津版-小一下");
		ch11.setFilename("64");
		tempString7.add(ch11);
		ChoiceBean ch12 = new ChoiceBean();
		ch12.setClassid(12);
		ch12.setCount(51);
		ch12.setFilename("65");
		ch12.setName("小学牛津版-小二上");
		tempString7.add(ch12);
		ChoiceBean ch13 = new ChoiceBean();
		ch13.setClassid(13);
		ch13.setCount(59);
		ch13.setFilename("66");
		ch13.setName("小学牛津版-小二下");
		tempString7.add(ch13);
		ChoiceBean ch14 = new ChoiceBean();
		ch14.setClassid(14);
		ch14.setCount(75);
		ch14.setFilename("67");
		ch14.setName("小学牛津版-小三上");
		tempString7.add(ch14);
		ChoiceBean ch15 = new ChoiceBean();
		ch15.setClassid(15);
		ch15.setCount(69);
		ch15.setFilename("68");
		ch15.setName("小学牛津版-小三下");
		tempString7.add(ch15);
		ChoiceBean ch16 = new ChoiceBean();
		ch16.setClassid(16);
		ch16.setCount(68);
		ch16.setFilename("69");
		ch16.setName("小学牛津版-小四上");
		tempString7.add(ch16);
		ChoiceBean ch17 = new ChoiceBean();
		ch17.setClassid(17);
		ch17.setCount(97);
		ch17.setFilename("70");
		ch17.setName("小学牛津版-小四下");
		tempString7.add(ch17);
		ChoiceBean ch18 = new ChoiceBean();
		ch18.setClassid(18);
		ch18.setCount(83);
		ch18.setFilename("71");
		ch18.setName("小学牛津版-小五上");
		tempString7.add(ch18);
		ChoiceBean ch19 = new ChoiceBean();
		ch19.setClassid(19);
		ch19.setCount(73);
		ch19.setFilename("72");
		ch19.setName("小学牛津版-小五下");
		tempString7.add(ch19);
		ChoiceBean ch20 = new ChoiceBean();
		ch20.setClassid(20);
		ch20.setCount(275);
		ch20.setFilename("73");
		ch20.setName("小学牛津版-小六上");
		tempString7.add(ch20);
		ChoiceBean ch21 = new ChoiceBean();
		ch21.setClassid(21);
		ch21.setCount(182);
		ch21.setFilename("74");
		ch21.setName("小学牛津版-小六下");
		tempString7.add(ch21);
		childArray.add(tempString7);
		ArrayList<ChoiceBean> tempString8  = new ArrayList<ChoiceBean>();
		groupArray.add("初中人教版");
		ChoiceBean ch22 = new ChoiceBean();
		ch22.setClassid(22);
		ch22.setCount(584);
		ch22.setFilename("105");
		ch22.setName("七年级上");
		tempString8.add(ch22);
		ChoiceBean ch23 = new ChoiceBean();
		ch23.setClassid(23);
		ch23.setCount(384);
		ch23.setFilename("106");
		ch23.setName("七年级下");
		tempString8.add(ch23);
		ChoiceBean ch24 = new ChoiceBean();
		ch24.setClassid(24);
		ch24.setCount(549);
		ch24.setFilename("107");
		ch24.setName("八年级上");
		tempString8.add(ch24);
		ChoiceBean ch25 = new ChoiceBean();
		ch25.setClassid(25);
		ch25.setCount(481);
		ch25.setFilename("108");
		ch25.setName("八年级下");
		tempString8.add(ch25);
		ChoiceBean ch26 = new ChoiceBean();
		ch26.setClassid(26);
		ch26.setCount(731);
		ch26.setFilename("109");
		ch26.setName("九年级");
		tempString8.add(ch26);
		childArray.add(tempString8);
		ArrayList<ChoiceBean> tempString9  = new ArrayList<ChoiceBean>();
		groupArray.add("高中人教版");
		ChoiceBean ch27 = new ChoiceBean();
		ch27.setClassid(27);
		ch27.setCount(278);
		ch27.setFilename("110");
		ch27.setName("必修1");
		tempString9.add(ch27);
		ChoiceBean ch28 = new ChoiceBean();
		ch28.setClassid(28);
		ch28.setCount(265);
		ch28.setFilename("111");
		ch28.setName("必修2");
		tempString9.add(ch28);
		ChoiceBean ch29 = new ChoiceBean();
		ch29.setClassid(29);
		ch29.setCount(362);
		ch29.setFilename("112");
		ch29.setName("必修3");
		tempString9.add(ch29);
		ChoiceBean ch30 = new ChoiceBean();
		ch30.setClassid(30);
		ch30.setCount(299);
		ch30.setFilename("113");
		ch30.setName("必修4");
		tempString9.add(ch30);
		ChoiceBean ch31 = new ChoiceBean();
		ch31.setClassid(31);
		ch31.setCount(344);
		ch31.setFilename("114");
		ch31.setName("必修5");
		tempString9.add(ch31);
		ChoiceBean ch32 = new ChoiceBean();
		ch32.setClassid(32);
		ch32.setCount(385);
		// The file names in this group skip from "114" to "118", so class id 32 does not map to
		// the next file number.
		ch32.setFilename("118");
		ch32.setName("选修1");
		tempString9.add(ch32);
		ChoiceBean ch33 = new ChoiceBean();
		ch33.setClassid(33);
		ch33.setCount(379);
		ch33.setFilename("119");
		ch33.setName("选修2");
		tempString9.add(ch33);
		childArray.add(tempString9);
	}
	/**
	 * Inner class so it reads the page's groupArray, childArray and mInflater directly; it never
	 * copies them, so its views show whatever those lists hold.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter{
		Context activity;
		public ExpandableAdapter(Context a){
			activity=a;
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is only the position inside its group, so two children in different groups
			// share ids; hasStableIds returning false tells the list view not to rely on them.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row when the list view offers one and inflates a new row only when
			// none is passed in.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.chice_child_item, null);
			}
			// Builds the row label as the name followed by the word count in parentheses, for
			// example a name with count 683 becomes that name plus "(683)".
			String choicename=childArray.get(groupPosition).get(childPosition).getName()+"("+childArray.get(groupPosition).get(childPosition).getCount()+")";
			TextView tv_choicename=(TextView) convertView.findViewById(R.id.tv_choicename);
			tv_choicename.setText(choicename);
			
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupArray.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group ids are the group positions, which works because groups are never reordered or
			// removed after initdata.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.chice_parent_item, null);
			}
			String parentname=groupArray.get(groupPosition);
			TextView tv_choicename=(TextView) convertView.findViewById(R.id.tv_choicename);
			tv_choicename.setText(parentname);
			ImageView iv_down=(ImageView) convertView.findViewById(R.id.iv_down);
			// The arrow icon follows the expanded state; since rows are recycled, both branches
			// must set it, or a reused row could show a stale arrow.
			if(isExpanded){
				iv_down.setImageResource(R.drawable.epl_up);
			}else{
				iv_down.setImageResource(R.drawable.epl_down);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, otherwise the list view would not deliver child clicks
			// to the listener set in onLoad.
			return true;
		}
		
	}
}
