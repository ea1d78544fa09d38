/*
 * Builds a fixed catalogue of word lists as two parallel lists, group titles and per-group
 * ChoiceBean entries, and shows them in an expandable list whose adapter reads both lists by
 * position. Tapping an entry dispatches a back-page event and copies that entry's class id, count,
 * name and file name into the static ChoiceBean held by NewSetStudySchedulePage, so the choice
 * reaches that page through shared static state. The close button and the back key dispatch the
 * same back event without copying anything.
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

/***
 * 提供选择词库接口
 */
public class ChoiceWordsLibPage extends AbsPage{
	/**
	 * Bound in onLoad, so it is null until that runs.
	 */
	private ExpandableListView choiceList;
	/**
	 * Parallel to childArray: index i is the title of the group whose entries are childArray index
	 * i, so each group needs exactly one add here and one add there.
	 */
	private ArrayList<String> groupArray;
	/**
	 * Each inner list holds one group's selectable entries in display order; the adapter and the
	 * click handler both index it as [groupPosition][childPosition].
	 */
	private ArrayList<ArrayList<ChoiceBean>> childArray;

	private ChoiceBean mChoiceBean;
	/**
	 * Taken from the host in the constructor and used by the adapter to inflate every group and
	 * child row.
	 */
	private LayoutInflater mInflater;
	private Button btn_close;

	public ChoiceWordsLibPage(Main home){
		super(home);
		// Both lists must exist before initdata fills them.
		groupArray=new ArrayList<String>();
		childArray=new ArrayList<ArrayList<ChoiceBean>>();
		addView(R.layout.setchoice_page);
		mChoiceBean=(ChoiceBean)getObject();

		// initdata resolves string resources through the inherited main, so it runs after
		// super(home).
		initdata();
		mInflater=home.getLayoutInflater();
	}

	@Override
	public void onLoad() {
		choiceList=(ExpandableListView)findViewById(R.id.ep_choice);
		// The adapter reads groupArray and childArray directly, and nothing in this class calls
		// notifyDataSetChanged, so the lists are filled only once, in the constructor, before this
		// point.
		choiceList.setAdapter(new ExpandableAdapter(main));
		choiceList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The back event is dispatched before the selection is copied; the copy below
				// still runs in this same call.
				SysEng.getInstance().runEvent(new BackPageEvent(main)); 
				// Positions come straight from the list: tapping the second row under the first
				// group gives (0, 1), the entry with class id 34 and count 683.
				ChoiceBean c=childArray.get(groupPosition).get(childPosition);
				// All four fields are overwritten, so an entry that never had a file name set
				// passes whatever ChoiceBean holds when unset, replacing any earlier file name in
				// the shared bean.
				NewSetStudySchedulePage.mChoiceBean.setClassid(c.getClassid());
				NewSetStudySchedulePage.mChoiceBean.setCount(c.getCount());
				NewSetStudySchedulePage.mChoiceBean.setName(c.getName());
				NewSetStudySchedulePage.mChoiceBean.setFilename(c.getFilename());
				// Returning true marks the click as handled.
				return true;
			}
		});
		
		btn_close = (Button)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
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
		// Same back event as the close button, with no selection copied.
		SysEng.getInstance().runEvent(new BackPageEvent(main)); 
		return true;
	}

	/**
	 * Fills groupArray and childArray in lockstep, one title then its one child list per block.
	 * Class ids are unique across all entries, covering 0 to 35, and count is the number each row
	 * shows in parentheses.
	 */
	private void initdata() {

		// 词库数据
		
		//CET4
		groupArray.add("CET-4");
		ChoiceBean cb0=new ChoiceBean();
		cb0.setClassid(1);
		cb0.setCount(4537);
		cb0.setName(main.getString(R.string.cet4));
		ArrayList<ChoiceBean> a0=new ArrayList<ChoiceBean>();
		a0.add(cb0);
		
		// Unlike the first entry of this group, this one also sets a file name.
		ChoiceBean cb00=new ChoiceBean();
		cb00.setClassid(34);
		cb00.setCount(683);
		cb00.setFilename("siji_help_list");
		cb00.setName("四级救命词表");
		a0.add(cb00);
		
		childArray.add(a0);

		//CET6
		groupArray.add("CET-6");
		ChoiceBean cb1=new ChoiceBean();
		cb1.setClassid(2);
		cb1.setCount(2087);
		cb1.setName(main.getString(R.string.cet6));
		ArrayList<ChoiceBean> a1=new ArrayList<ChoiceBean>();
		a1.add(cb1);
		
		ChoiceBean cb11=new ChoiceBean();
		cb11.setClassid(35);
		cb11.setCount(493);
		cb11.setFilename("liuji_help_list");
		cb11.setName("六级救命词表");
		a1.add(cb11);
		
		childArray.add(a1);
		
		//gre 
		groupArray.add(main.getString(R.string.gre));
		// Single-entry group: the group title and the entry name come from the same resource.
		ChoiceBean cb2=new ChoiceBean();
		cb2.setClassid(3);
		cb2.setCount(7505);
		cb2.setName(main.getString(R.string.gre));
		ArrayList<ChoiceBean> a2=new ArrayList<ChoiceBean>();
		a2.add(cb2);
		childArray.add(a2);
		
		//kaoyan
		groupArray.add(main.getString(R.string.kaoyan));
		ChoiceBean cb3=new ChoiceBean();
		cb3.setClassid(0);
		cb3.setCount(5401);
		cb3.setName(main.getString(R.string.kaoyan));
		ArrayList<ChoiceBean> a3=new ArrayList<ChoiceBean>();
		a3.add(cb3);
		childArray.add(a3);
		
		//xingannian
		groupArray.add("新概念");
		// This group holds four entries with consecutive class ids 4 to 7 and no file names.
		ChoiceBean cb4=new ChoiceBean();
		cb4.setClassid(4);
		cb4.setCount(624);
		cb4.setName(main.getString(R.string.xingannian1));
		ArrayList<ChoiceBean> a4=new ArrayList<ChoiceBean>();
		a4.add(cb4);
		ChoiceBean cb5=new ChoiceBean();
		cb5.setClassid(5);
		cb5.setCount(863);
		cb5.setName(main.getString(R.string.xingannian2));
		a4.add(cb5);
		ChoiceBean cb6=new ChoiceBean();
		cb6.setClassid(6);
		cb6.setCount(1054);
		cb6.setName(main.getString(R.string.xingannian3));
		a4.add(cb6);
		ChoiceBean cb7=new ChoiceBean();
		cb7.setClassid(7);
		cb7.setCount(791);
		cb7.setName(main.getString(R.string.xingannian4));
		a4.add(cb7);
		childArray.add(a4);
		
		//toefl
		groupArray.add(main.getString(R.string.toefl));
		ChoiceBean cb8=new ChoiceBean();
		cb8.setClassid(8);
		cb8.setCount(4801);
		cb8.setName(main.getString(R.string.toefl));
		ArrayList<ChoiceBean> a8=new ArrayList<ChoiceBean>();
		a8.add(cb8);
		childArray.add(a8);
		
		//ielts
		groupArray.add(main.getString(R.string.ielts));
		ChoiceBean cb9=new ChoiceBean();
		cb9.setClassid(9);
		cb9.setCount(4501);
		cb9.setName(main.getString(R.string.ielts));
		ArrayList<ChoiceBean> a9=new ArrayList<ChoiceBean>();
		a9.add(cb9);
		childArray.add(a9);
		
		//小学牛津版
		ArrayList<ChoiceBean> a24=new ArrayList<ChoiceBean>();
		groupArray.add("小学牛津版");
		ChoiceBean cb63=new ChoiceBean();
		// Twelve entries follow with consecutive class ids 10 to 21 and file names given as the
		// numeric strings 63 to 74.
		cb63.setClassid(10);
		cb63.setCount(83);
		cb63.setName("小学牛津版-小一上");
		cb63.setFilename("63");
		a24.add(cb63);
		
		ChoiceBean cb64=new ChoiceBean();
		cb64.setClassid(11);
		cb64.setCount(51);
		cb64.setName("小学牛津版-小一下");
		cb64.setFilename("64");
		a24.add(cb64);
		
		ChoiceBean cb65=new ChoiceBean();
		cb65.setClassid(12);
		cb65.setCount(51);
		cb65.setFilename("65");
		cb65.setName("小学牛津版-小二上");
		a24.add(cb65);
		
		ChoiceBean cb66=new ChoiceBean();
		cb66.setClassid(13);
		cb66.setCount(59);
		cb66.setFilename("66");
		cb66.setName("小学牛津版-小二下");
		a24.add(cb66);
		
		ChoiceBean cb67=new ChoiceBean();
		cb67.setClassid(14);
		cb67.setCount(75);
		cb67.setFilename("67");
		cb67.setName("小学牛津版-小三上");
		a24.add(cb67);
		
		ChoiceBean cb68=new ChoiceBean();
		cb68.setClassid(15);
		cb68.setCount(69);
		cb68.setFilename("68");
		cb68.setName("小学牛津版-小三下");
		a24.add(cb68);
		
		ChoiceBean cb69=new ChoiceBean();
		cb69.setClassid(16);
		cb69.setCount(68);
		cb69.setFilename("69");
		cb69.setName("小学牛津版-小四上");
		a24.add(cb69);
		
		ChoiceBean cb70=new ChoiceBean();
		cb70.setClassid(17);
		cb70.setCount(97);
		cb70.setFilename("70");
		cb70.setName("小学牛津版-小四下");
		a24.add(cb70);
		
		ChoiceBean cb71=new ChoiceBean();
		cb71.setClassid(18);
		cb71.setCount(83);
		cb71.setFilename("71");
		cb71.setName("小学牛津版-小五上");
		a24.add(cb71);
		ChoiceBean cb72=new ChoiceBean();
		cb72.setClassid(19);
		cb72.setCount(73);
		cb72.setFilename("72");
		cb72.setName("小学牛津版-小五下");
		a24.add(cb72);
		
		ChoiceBean cb73=new ChoiceBean();
		cb73.setClassid(20);
		cb73.setCount(275);
		cb73.setFilename("73");
		cb73.setName("小学牛津版-小六上");
		a24.add(cb73);
		
		ChoiceBean cb74=new ChoiceBean();
		cb74.setClassid(21);
		cb74.setCount(182);
		cb74.setFilename("74");
		cb74.setName("小学牛津版-小六下");
		a24.add(cb74);
		
		childArray.add(a24);
		
		//初中人教版
		ArrayList<ChoiceBean> a103=new ArrayList<ChoiceBean>();
		groupArray.add("初中人教版");
		// Five entries with class ids 22 to 26 and file names 105 to 109.
		ChoiceBean cb105=new ChoiceBean();
		cb105.setClassid(22);
		cb105.setCount(584);
		cb105.setFilename("105");
		cb105.setName("七年级上");
		a103.add(cb105);
		
		ChoiceBean cb106=new ChoiceBean();
		cb106.setClassid(23);
		cb106.setCount(384);
		cb106.setFilename("106");
		cb106.setName("七年级下");
		a103.add(cb106);
		
		ChoiceBean cb107=new ChoiceBean();
		cb107.setClassid(24);
		cb107.setCount(549);
		cb107.setFilename("107");
		cb107.setName("八年级上");
		a103.add(cb107);
		
		ChoiceBean cb108=new ChoiceBean();
		cb108.setClassid(25);
		cb108.setCount(481);
		cb108.setFilename("108");
		cb108.setName("八年级下");
		a103.add(cb108);
		
		ChoiceBean cb109=new ChoiceBean();
		cb109.setClassid(26);
		cb109.setCount(731);
		cb109.setFilename("109");
		cb109.setName("九年级");
		a103.add(cb109);
		
		childArray.add(a103);
		
		//高中人教版
		ArrayList<ChoiceBean> a104=new ArrayList<ChoiceBean>();
		groupArray.add("高中人教版");
		// Seven entries with class ids 27 to 33; the file names run 110 to 114, then 118 and 119.
		ChoiceBean cb110=new ChoiceBean();
		cb110.setClassid(27);
		cb110.setCount(278);
		cb110.setFilename("110");
		cb110.setName("必修1");
		a104.add(cb110);
		
		ChoiceBean cb111=new ChoiceBean();
		cb111.setClassid(28);
		cb111.setCount(265);
		cb111.setFilename("111");
		cb111.setName("必修2");
		a104.add(cb111);
		
		ChoiceBean cb112=new ChoiceBean();
		cb112.setClassid(29);
		cb112.setCount(362);
		cb112.setFilename("112");
		cb112.setName("必修3");
		a104.add(cb112);
		
		ChoiceBean cb113=new ChoiceBean();
		cb113.setClassid(30);
		cb113.setCount(299);
		cb113.setFilename("113");
		cb113.setName("必修4");
		a104.add(cb113);
		
		ChoiceBean cb114=new ChoiceBean();
		cb114.setClassid(31);
		cb114.setCount(344);
		cb114.setFilename("114");
		cb114.setName("必修5");
		a104.add(cb114);
		
		
		ChoiceBean cb118=new ChoiceBean();
		cb118.setClassid(32);
		cb118.setCount(385);
		cb118.setFilename("118");
		cb118.setName("选修1");
		a104.add(cb118);
		
		ChoiceBean cb119=new ChoiceBean();
		cb119.setClassid(33);
		cb119.setCount(379);
		cb119.setFilename("119");
		cb119.setName("选修2");
		a104.add(cb119);
		
		
		childArray.add(a104);
		
		
	}

	/**
	 * Inner class so it can read the enclosing page's lists and inflater directly.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {
		Context activity;

		public ExpandableAdapter(Context context) {
			activity = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			// Ids are plain positions, consistent with hasStableIds returning false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return childArray.get(groupPosition).size();
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {	
			// Only a null convertView is inflated, without a parent; recycled rows are reused and
			// just get new text.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.chice_child_item, null);
			}
			// The label is the entry name followed by its count in parentheses, e.g. the first
			// CET-4 entry shows its name resource text then (4537).
			String name=childArray.get(groupPosition).get(childPosition).getName()+"("
					+childArray.get(groupPosition).get(childPosition).getCount()+")";
			TextView tv = (TextView)convertView.findViewById(R.id.tv_choicename);
			tv.setText(name);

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

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Group rows use their own layout, which also has a tv_choicename text view.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.chice_parent_item, null);
			}
			String title = groupArray.get(groupPosition);
			TextView tv = (TextView)convertView.findViewById(R.id.tv_choicename);
			 tv.setText(title);
			 ImageView iv=(ImageView)convertView.findViewById(R.id.iv_down);
			 // Both branches set the icon because a recycled row would otherwise keep the arrow of
			 // the group it last showed.
			 if(isExpanded){
				iv.setImageResource(R.drawable.epl_up);
			}
			else{
				iv.setImageResource(R.drawable.epl_down);
			}
			 return convertView;
			
			 
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child is selectable, which lets the child click listener fire.
			return true;
		}

	}
}
