/*
 * Shows a two-tab list of saved words, favorites as type 1 and wrong words as type 2. Each tab has
 * a flat list of NoteWordBean rows read from Database and an ExpandableListView of groups built
 * from that list. onLoad wires the views, builds one NewWordAdapter per tab and ends with
 * SwitchNewOrWrongPage, which picks the tab's NoteStatus and rebuilds its groups. A refresh sorts
 * the flat list and splits it either by first letter or by date, and NoteStatus.bOrder holds that
 * choice. A selection mode gathers words to delete from the database and the flat list before
 * regrouping, and a tap on a word opens ShowWordPage at that word's position in the flat list.
 */
package com.rallerel.wordback.page;

import android.database.Cursor;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.adapter.NewWordAdapter;
import com.rallerel.wordback.bean.HistoryBean;
import com.rallerel.wordback.bean.NoteWordBean;
import com.rallerel.wordback.bean.NoteWordGroup;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.interfaces.INotifyDataSetChanged;
import com.rallerel.wordback.interfaces.IWordBean;
import com.rallerel.wordback.interfaces.MGoneAinm;
import com.rallerel.wordback.interfaces.MVisibleAinm;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotePage extends AbsPage implements View.OnClickListener,View.OnLongClickListener,AdapterView.OnItemLongClickListener,INotifyDataSetChanged {
	
	/**
	 * Keys of the letter groups built by groupNewwordByWord, in display order; words whose first
	 * character matches none of them go into one extra group placed after these.
	 */
	public static final String strWordSort="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	/**
	 * 1 selects favorites and 2 wrong words; several methods test only for 1 and send anything
	 * else to the wrong-word tab.
	 */
	private int nType = 1;

	private Button btnWrongword = null;
	private Button btnFavoritesword = null;
	private Button btnOrderFavoritesword = null;
	private Button btnFavoriteswordDelete = null;
	private Button btnWrongwordDelete = null;
	
	private RelativeLayout rlNotice = null;
	private RelativeLayout search_area = null;
	private RelativeLayout rlSelectPanel = null;
	
	/**
	 * Both lists fill the same screen area, and SwitchNewOrWrongPage keeps only the current tab's
	 * list VISIBLE.
	 */
	private ExpandableListView	listViewNewword = null;
	private ExpandableListView	listViewWrongword = null;
	
	private NewWordAdapter favoriteswordAdapter = null;
	private NewWordAdapter wrongwordAdapter = null;
	
	/**
	 * Group lists the adapters display; each refresh clears and refills these same list objects
	 * and then calls notifyDataSetChanged.
	 */
	private ArrayList<NoteWordGroup> 	favoritesWordGroupList = new ArrayList<NoteWordGroup>();
	private ArrayList<NoteWordGroup> 	wrongwordGroupList = new ArrayList<NoteWordGroup>();
	/**
	 * Flat word lists, one per tab, loaded from the database only while empty; refreshes sort them
	 * in place, and child taps index into them directly.
	 */
	private ArrayList<NoteWordBean> 	favoritesWordList = new ArrayList<NoteWordBean>();
	private ArrayList<NoteWordBean> 	wrongwordList = new ArrayList<NoteWordBean>();
	
	/**
	 * Date-grouping lookup keyed by date string or "long before"; groupNewwordByData clears it at
	 * the start of every call, whichever tab it is grouping.
	 */
	private Map<String, NoteWordGroup> favoriteswordMap = new HashMap<String, NoteWordGroup>();
	
	/**
	 * Points at mNewWord or mWrongWord, so each tab keeps its own order and show-meaning state
	 * across tab switches.
	 */
	private NoteStatus mNowStatus;
	private NoteStatus mNewWord;
	private NoteStatus mWrongWord;
	
	public NotePage(Main main) {
		super(main);
		
		super.addNoCatchView(R.layout.note_page);
		
		mNewWord = new NoteStatus();
		mWrongWord = new NoteStatus();
	}
	
	/**
	 * Converts group and child position into an index in the flat list by counting the children of
	 * every earlier group; with groups of 3 and 5 words, group 2 child 1 gives 3 + 5 + 1 = 9. The
	 * index names the tapped word only while the shown groups list the flat list's words in the
	 * same order.
	 */
	ExpandableListView.OnChildClickListener WrongwordOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			int index=0;
			for(int i=0; i<groupPosition; i++) {
			
				index += ((NoteWordGroup) wrongwordAdapter.getFilterList().get(i)).getList().size();
			}
			index += childPosition;
			
			// ShowWordPage receives a new list holding the whole wrong-word list, not just the
			// tapped group, together with the start index.
			List<IWordBean> aa = new ArrayList<IWordBean>();
			Log.v("NotePage", "aa.addAll start");
			aa.addAll(wrongwordList);
			Log.v("NotePage", "aa.addAll end");
			SysEng.getInstance().runEvent(new NextPageEvent(main,new ShowWordPage(main, aa, index,Const.SHOWWORDTYOE_WRONGNOTE),Const.SHOW_ANIM, null));
			
			return false;
		}
	};
	
	/**
	 * Same index derivation as the wrong-word listener, against the favorites adapter and list,
	 * opening ShowWordPage with the note type.
	 */
	ExpandableListView.OnChildClickListener NewwordOnChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			
			int index=0;
			for(int i=0; i<groupPosition; i++) {
				index += ((NoteWordGroup) favoriteswordAdapter.getFilterList().get(i)).getList().size();
			}
			index += childPosition;
			
			List<IWordBean> aa = new ArrayList<IWordBean>();
			Log.v("NotePage", "aa.addAll start index="+index);
			aa.addAll(favoritesWordList);
			Log.v("NotePage", "aa.addAll end aa.size()="+aa.size());
			SysEng.getInstance().runEvent(new NextPageEvent(main,new ShowWordPage(main, aa, index,Const.SHOWWORDTYOE_NOTE),Const.SHOW_ANIM, null));
			
			return false;
		}
	};
	
	@Override
	public void onClick(View v) {
		// Handles the back button and the two tab buttons registered in onLoad; the wrong-word tab
		// also logs an analytics event before switching.
		switch (v.getId()) {
		case R.id.np_back:
			SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			break;
		case R.id.np_favorites:
			SwitchNewOrWrongPage(1);
			break;
		case R.id.np_wrongword:
			MobclickAgent.onEvent(main, "ClickWrongwords");
			SwitchNewOrWrongPage(2);
			break;
			default:
				break;
		}
	}
		
	/**
	 * Leaves any selection mode first so a delete selection never carries across tabs, then swaps
	 * tab styling and list visibility and rebuilds the chosen tab from its own bOrder. The order
	 * button's background is set last to match that bOrder, replacing what FavoritesWordInit set
	 * from Config.
	 */
	private void SwitchNewOrWrongPage(int type) {
		nType = type;
		ClearDeleteSelect();//清除选择
		
		if(nType == 1) {
			mNowStatus = mNewWord;
			
			btnFavoritesword.setBackgroundResource(R.drawable.tab_select);
			btnFavoritesword.setTextColor(Color.argb(255, 51, 125, 220));
		
			btnWrongword.setBackgroundResource(R.drawable.tab_unselect);
			btnWrongword.setTextColor(Color.argb(255, 90, 90, 90));
		
			listViewWrongword.setVisibility(View.INVISIBLE);
			listViewNewword.setVisibility(View.VISIBLE);
		} else if(nType == 2) {
			mNowStatus = mWrongWord;
			
			btnWrongword.setBackgroundResource(R.drawable.tab_select);
			btnWrongword.setTextColor(Color.argb(255, 51, 125, 220));
			
			btnFavoritesword.setBackgroundResource(R.drawable.tab_unselect);
			btnFavoritesword.setTextColor(Color.argb(255, 90, 90, 90));
			
			listViewNewword.setVisibility(View.INVISIBLE);
			listViewWrongword.setVisibility(View.VISIBLE);
		}
		
		RefreshListData(mNowStatus.bOrder);
		
		if(mNowStatus.bOrder)
			btnOrderFavoritesword.setBackgroundResource(R.drawable.date_order_bg);
		else
			btnOrderFavoritesword.setBackgroundResource(R.drawable.word_order_bg);
	}
	
	/**
	 * Hide animations for the main menu and the setting menu, created once in onLoad and reused by
	 * every handler that closes a menu.
	 */
	MGoneAinm goneAnim;
	MGoneAinm gonesetMenuAnim;
	RelativeLayout rlsetMenu;
	
	/**
	 * Fills the setting menu for the current tab and opens it. Labels offer the opposite of the
	 * current state: with bShow true the first button reads hide meanings, otherwise show all
	 * meanings; with bOrder true the sort button offers sorting by date. Listeners are set again
	 * on each call, replacing those from the previous opening.
	 */
	public void ShowSetMenuDialog() {
		Button btnMenuHide  = (Button) findViewById(R.id.btSetShowOrHide);
		if(mNowStatus.bShow)
			btnMenuHide.setText("隐藏释义");
		else
			btnMenuHide.setText("显示全部释义");
		
		btnMenuHide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(main, "ClickExpandAll");
				gonesetMenuAnim.ShowAnim();
				
				// Toggles bShow for the current tab and applies it to every bean of that tab's
				// flat list: turning it on sets remember true, turning it off sets remember false,
				// and both clear muti before the redraw.
				if(mNowStatus.bShow == false) {
					mNowStatus.bShow = true;
					if(nType == 1) {
						for(NoteWordBean bean :favoritesWordList) {
							bean.setRemember(true);
							bean.setMuti(false);
						}
						favoriteswordAdapter.notifyDataSetChanged();
					} else {
						for(NoteWordBean bean :wrongwordList) {
							bean.setRemember(true);
							bean.setMuti(false);
						}
						wrongwordAdapter.notifyDataSetChanged();
					}
				} else {
					if(nType == 1) {
						for(NoteWordBean bean :favoritesWordList) {
							bean.setRemember(false);
							bean.setMuti(false);
						}
						favoriteswordAdapter.notifyDataSetChanged();
					}else {
						for(NoteWordBean bean :wrongwordList) {
							bean.setRemember(false);
							bean.setMuti(false);
						}
						wrongwordAdapter.notifyDataSetChanged();
					}
					
					mNowStatus.bShow = false;
				}
			}
		});
		
		Button btnMenuSort  = (Button) findViewById(R.id.btSetSort);
		if(mNowStatus.bOrder)
			btnMenuSort.setText("按日期排序");
		else
			btnMenuSort.setText("按字母排序");
		
		btnMenuSort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(main, "ClickAccordingtoDate");
				// Flips the current tab's order, then WordOrder regroups, updates the order button
				// and saves the mode before the menu closes.
				mNowStatus.bOrder = !mNowStatus.bOrder;
				WordOrder();
				gonesetMenuAnim.ShowAnim();
			}
		});
		Button btSetSelect  = (Button) findViewById(R.id.btSetSelect);
		btSetSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WordSelect();
				gonesetMenuAnim.ShowAnim();
			}
		});
		
		new MVisibleAinm(main, rlsetMenu, findViewById(R.id.main_setmenu)).ShowAnim();
	}
	
	/**
	 * Enters selection mode on the current tab: the select panel replaces the search area, the
	 * counter resets to zero selected, the adapter switches to delete mode and the tab's bShow
	 * returns to false. Reached from the setting menu, both long-click handlers and adapter code
	 * 1020.
	 */
	public void WordSelect() {
		rlSelectPanel.setVisibility(View.VISIBLE);
		search_area.setVisibility(View.GONE);
		
		btSelectStatus.setText("已经选择 "+"0"+" 个");
		
		if(nType == 1) {
			favoriteswordAdapter.setDelete(true);
			favoriteswordAdapter.notifyDataSetChanged();
			
			mNewWord.bShow = false;
		} else {
			wrongwordAdapter.setDelete(true);
			wrongwordAdapter.notifyDataSetChanged();
			
			mWrongWord.bShow = false;
		}
	}
	
	/**
	 * Deletes the current tab's selection, then restores the search area in place of the select
	 * panel.
	 */
	public void WordDelete() {
		if(nType == 1)
			NewWordDelete();
		else
			WrongWordDelete();
		
		search_area.setVisibility(View.VISIBLE);
		rlSelectPanel.setVisibility(View.GONE);
	}
	
	/**
	 * Each listDelete entry is split on ';' and only its first field is used as the word, deleted
	 * from the database as type 2 and from wrongwordList. The list is then regrouped with the
	 * current order, a toast shows only if anything was selected, and the adapter leaves delete
	 * mode; the size check has to come before listDelete.clear().
	 */
	public void WrongWordDelete() {
		if (!Database.getInstence(main).isOpen()) {
			Database.getInstence(main).open();
		}
		for(String s : wrongwordAdapter.listDelete) {
			String temp[]=s.split(";");
			Database.getInstence(main).deleteNewWordByWord(temp[0],2);
			deleteNewwordByWord(temp[0],wrongwordList);
		}
		// bOrder true maps to order 1, letter groups, and false to order 2, date groups, as in
		// RefreshListData(boolean).
		if(mNowStatus.bOrder){
			WrongRefreshListData(1);
		}else{
			WrongRefreshListData(2);
		}
		if(wrongwordAdapter.listDelete.size()!=0){
			Toast.makeText(main, R.string.delete_success, Toast.LENGTH_LONG).show();
		}
		wrongwordAdapter.listDelete.clear();
		wrongwordAdapter.setDelete(false);
		wrongwordAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same steps as WrongWordDelete for the favorites tab, deleting each word as type 1 from the
	 * database and from favoritesWordList.
	 */
	public void NewWordDelete() {
		if (!Database.getInstence(main).isOpen()) {
			Database.getInstence(main).open();
		}
		for(String s : favoriteswordAdapter.listDelete) {
			String temp[]=s.split(";");
			Database.getInstence(main).getNewWordByWordCount(temp[0],1);
			Database.getInstence(main).deleteNewWordByWord(temp[0],1);
			deleteNewwordByWord(temp[0],favoritesWordList);
		}
		if(mNowStatus.bOrder){
			FavoritesRefreshListData(1);
		}else{
			FavoritesRefreshListData(2);
		}
		if(favoriteswordAdapter.listDelete.size()!=0){
			Toast.makeText(main, R.string.delete_success, Toast.LENGTH_LONG).show();
		}
		favoriteswordAdapter.listDelete.clear();
		favoriteswordAdapter.setDelete(false);
		favoriteswordAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Consumes every group click, so tapping a group header does not expand or collapse it.
	 */
	private ExpandableListView.OnGroupClickListener listOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			return true;
		}
	};
	
	/**
	 * Counter button of the select panel, handed to both adapters and reset to zero by WordSelect.
	 */
	private Button btSelectStatus;


	/**
	 * Starts on the favorites tab and opens the database before wiring views. Both adapters,
	 * search_area, rlSelectPanel and btnOrderFavoritesword must exist before the closing
	 * SwitchNewOrWrongPage, because that call runs ClearDeleteSelect on both adapters and sets the
	 * order button's background.
	 */
	@Override
	public void onLoad() {
		
		nType = 1;
		mNowStatus = mNewWord;
		
		Database.getInstence(main).open();
		
		rlNotice = (RelativeLayout) findViewById(R.id.np_first_notice);
		rlSelectPanel = (RelativeLayout) findViewById(R.id.rlSelectPanel);
		search_area = (RelativeLayout) findViewById(R.id.search_area);
		
		final RelativeLayout rlMenu  = (RelativeLayout)findViewById(R.id.ip_menu);
		// A touch on the main menu overlay hides it at once and runs the hide animation; returning
		// false leaves the touch unconsumed.
		rlMenu.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rlMenu.setVisibility(View.GONE);
				goneAnim.ShowAnim();
				return false;
			}
		});
		rlsetMenu  = (RelativeLayout)findViewById(R.id.ip_setmenu);
		rlsetMenu.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gonesetMenuAnim.ShowAnim();
				return false;
			}
		});
		goneAnim = new MGoneAinm(main, rlMenu, findViewById(R.id.main_menu));
		gonesetMenuAnim= new MGoneAinm(main, rlsetMenu, findViewById(R.id.main_setmenu));
		
		Button btdelselectword = (Button) findViewById(R.id.btdelselectword);
		btdelselectword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WordDelete();
				ClearDeleteSelect();
			}
		});
		
		Button btSetting = (Button) findViewById(R.id.btSetting);
		// Closes the main menu if it is open, then toggles the setting menu.
		btSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rlMenu.getVisibility() == View.VISIBLE)
					goneAnim.ShowAnim();
				if(rlsetMenu.getVisibility() == View.VISIBLE)
					gonesetMenuAnim.ShowAnim();
				else
					ShowSetMenuDialog();
			}
		});
		
		Button btnMenu = (Button) findViewById(R.id.cp_menu);
		// Mirror of the setting button: closes the setting menu if open, then toggles the main
		// menu.
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rlsetMenu.getVisibility() == View.VISIBLE)
					gonesetMenuAnim.ShowAnim();
				if(rlMenu.getVisibility() == View.VISIBLE)
					goneAnim.ShowAnim();
				else
					new MVisibleAinm(main, rlMenu, findViewById(R.id.main_menu)).ShowAnim();
			}
		});
		
		Button btnStudyCalendar = (Button) findViewById(R.id.mp_study_calendar);
		btnStudyCalendar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goneAnim.ShowAnim();
				MobclickAgent.onEvent(main, "ClickCalendar");
				SysEng.getInstance().runEvent(new NextPageEvent(main,new CalendarPage(main),Const.SHOW_ANIM, null));
			}
		});
		
		Button btnMenuSelf = (Button) findViewById(R.id.cp_self_test);
		btnMenuSelf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goneAnim.ShowAnim();
				SysEng.getInstance().runEvent(new NextPageEvent(main,new RandomTestHomePage(main),Const.SHOW_ANIM, null));
			}
		});
		
		Button btnMenuCanendar = (Button) findViewById(R.id.cp_main_page);
		btnMenuCanendar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goneAnim.ShowAnim();
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		});
		
		Button btnMenuSetting = (Button) findViewById(R.id.cp_setting);
		btnMenuSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goneAnim.ShowAnim();
				SysEng.getInstance().runEvent(new NextPageEvent(main,new SettingPage(main),Const.SHOW_ANIM, null));
			}
		});
		
		// Dismissing the first-use notice hides it and stores "1" under the "npnotice" key.
		rlNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlNotice.setVisibility(View.INVISIBLE);
				Utils.saveString(main.getApplicationContext(), "npnotice", "1");
			}
		});
		
		Button btnBack = (Button) findViewById(R.id.np_back);
		btnBack.setOnClickListener(this);
		
		btSelectStatus = (Button) findViewById(R.id.btSelectStatus);
		
		listViewWrongword = (ExpandableListView) findViewById(R.id.np_wrong_list);
		listViewWrongword.setOnGroupClickListener(listOnGroupClickListener);
		listViewWrongword.setOnChildClickListener(WrongwordOnChildClickListener);
		// Each adapter is built over its tab's group list, flat list and list view plus the shared
		// counter button.
		wrongwordAdapter = new NewWordAdapter(main,main.getString(R.string.wrong_word), btSelectStatus, wrongwordGroupList, wrongwordList,listViewWrongword,this,this);
		listViewWrongword.setAdapter(wrongwordAdapter);

		listViewNewword = (ExpandableListView) findViewById(R.id.np_new_word_list);
		favoriteswordAdapter = new NewWordAdapter(main,main.getString(R.string.favorites), btSelectStatus, favoritesWordGroupList, favoritesWordList,listViewNewword,this,this);
		listViewNewword.setAdapter(favoriteswordAdapter);
		listViewNewword.setOnGroupClickListener(listOnGroupClickListener);
		listViewNewword.setOnChildClickListener(NewwordOnChildClickListener);
		btnFavoritesword = (Button) findViewById(R.id.np_favorites);
		btnFavoritesword.setOnClickListener(this);
		btnWrongword = (Button) findViewById(R.id.np_wrongword);
		btnWrongword.setOnClickListener(this);
		// Must run before SwitchNewOrWrongPage, which sets the background of the order button that
		// FavoritesWordInit looks up.
		FavoritesWordInit();
		WrongWordInit();
		
		SwitchNewOrWrongPage(nType);
	}
	
	
	/**
	 * Reloads favorites from the database only when the flat list is empty, then sorts it in place
	 * and rebuilds the groups: order 1 sorts by word and groups by first letter, order 2 sorts
	 * newest first and groups by date. Any other order leaves the group list empty.
	 */
	private void FavoritesRefreshListData(int Order) {
		if(favoritesWordList == null || favoritesWordList.size() <=0){
			favoritesWordList.clear();
			favoritesWordList.addAll(beanNewwordByWord(1));
		}
		favoritesWordGroupList.clear();
		if(Order == 1) {
			Collections.sort(favoritesWordList, new SortNewwordWord());
			favoritesWordGroupList.addAll(groupNewwordByWord(favoritesWordList));
		} else if(Order == 2) {
			Collections.sort(favoritesWordList, new SortNewwordData());
			favoritesWordGroupList.addAll(groupNewwordByData(favoritesWordList));
		}

		favoriteswordAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies the current tab's bOrder: true regroups by letter and saves ORDER_WORD, false
	 * regroups by date and saves ORDER_DATA. The saved mode is one config value for both tabs, and
	 * the button shows the date icon while letters are in use.
	 */
	public void WordOrder() {
		if(mNowStatus.bOrder) {
			btnOrderFavoritesword.setBackgroundResource(R.drawable.date_order_bg);
			
			RefreshListData(1);
			Config.NEWWORD_ORDER_MODE = Const.ORDER_WORD;
			Config.writeConfig(main);
		} else {
			btnOrderFavoritesword.setBackgroundResource(R.drawable.word_order_bg);
			
			RefreshListData(2);
			Config.NEWWORD_ORDER_MODE = Const.ORDER_DATA;
			Config.writeConfig(main);
		}
	}
	
	public void RefreshListData(boolean order) {
		if(order)
			RefreshListData(1);
		else
			RefreshListData(2);
	}
	
	/**
	 * Routes to the current tab's refresh; any nType other than 1 goes to the wrong-word list.
	 */
	public void RefreshListData(int order) {
		if(nType == 1)
			FavoritesRefreshListData(order);
		else
			WrongRefreshListData(order);
	}
	
	/**
	 * Looks up the order button used by both tabs and sets its handler to flip the current tab's
	 * bOrder. Its first background and tag follow the saved Config mode until SwitchNewOrWrongPage
	 * sets the background from bOrder.
	 */
	public void FavoritesWordInit() {
		btnOrderFavoritesword = (Button) findViewById(R.id.np_order_newword);
		btnOrderFavoritesword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mNowStatus.bOrder = !mNowStatus.bOrder;
				WordOrder();
			}
		});
		btnFavoriteswordDelete = (Button) findViewById(R.id.np_delete);
		if (Config.NEWWORD_ORDER_MODE.equals(Const.ORDER_DATA)) {
			btnOrderFavoritesword.setBackgroundResource(R.drawable.word_order_bg);
			btnOrderFavoritesword.setTag(main.getString(R.string.word_order));
		} else {
			btnOrderFavoritesword.setBackgroundResource(R.drawable.date_order_bg);
			btnOrderFavoritesword.setTag(main.getString(R.string.date_order));
		}
	}

	/**
	 * Same as FavoritesRefreshListData for the wrong-word tab, except that any order other than 1
	 * groups by date.
	 */
	private void WrongRefreshListData(int Order) {
		
		if(wrongwordList == null || wrongwordList.size() <=0){
			wrongwordList.clear();
			wrongwordList.addAll(beanNewwordByWord(2));
		}
		 Log.v("NotePage", "wrongwordList.size()=" + wrongwordList.size());
		wrongwordGroupList.clear();
		if(Order ==1){
			Collections.sort(wrongwordList,new SortNewwordWord());
			wrongwordGroupList.addAll(groupNewwordByWord(wrongwordList));
		}else{
			Collections.sort(wrongwordList,new SortNewwordData());
			wrongwordGroupList.addAll(groupNewwordByData(wrongwordList));
		}
		

		wrongwordAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Wires the wrong-word tab's hide-meaning checkbox: checked sets remember on every wrong word,
	 * unchecked clears it, and both clear muti; mWrongWord.bShow is left as it is.
	 */
	public void WrongWordInit(){
		
		btnWrongwordDelete = (Button) findViewById(R.id.np_wrong_delete);
		
		final CheckBox btnHideMean = (CheckBox) findViewById(R.id.np_hide_mean_wrong);
		btnHideMean.setTag(main.getString(R.string.hide_mean));
		btnHideMean.setBackgroundResource(R.drawable.mean_hide_bg);
		btnHideMean.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btnHideMean.isChecked()) {
					for(NoteWordBean bean :wrongwordList) {
						bean.setRemember(true);
						bean.setMuti(false);
					}
				} else {
					for(NoteWordBean bean :wrongwordList) {
						bean.setRemember(false);
						bean.setMuti(false);
					}
				}
				wrongwordAdapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void onExit() {
		// Closes the database that onLoad opened; the load and delete paths reopen it when they
		// find it closed.
		Database.getInstence(main).closeDB();
	}

	/**
	 * Leaves selection mode on whichever adapter is in it, checking favorites first, discarding
	 * its pending selection and restoring the search area. Returns true only if an adapter was in
	 * delete mode, which onBackKey uses to decide whether back leaves the page.
	 */
	public boolean ClearDeleteSelect() {
		boolean bRet = false;
		
		if(favoriteswordAdapter.getDelete()) {
			bRet = true;
			favoriteswordAdapter.listDelete.clear();
			favoriteswordAdapter.setDelete(false);
			favoriteswordAdapter.notifyDataSetChanged();
			
			search_area.setVisibility(View.VISIBLE);
			rlSelectPanel.setVisibility(View.GONE);
		}
		else if(wrongwordAdapter.getDelete()) {
			bRet = true;
			wrongwordAdapter.listDelete.clear();
			wrongwordAdapter.setDelete(false);
			wrongwordAdapter.notifyDataSetChanged();
			
			search_area.setVisibility(View.VISIBLE);
			rlSelectPanel.setVisibility(View.GONE);
		}
		
		return bRet;
	}
	
	/**
	 * Back closes, in this priority, the main menu, then the setting menu, then selection mode,
	 * and runs BackIndexPageEvent only when none of them was open; the return value is always
	 * false.
	 */
	@Override
	public boolean onBackKey() {
		
		if(findViewById(R.id.ip_menu).getVisibility() == View.VISIBLE) {
			new MGoneAinm(main, findViewById(R.id.ip_menu), findViewById(R.id.main_menu)).ShowAnim();
		} else if(findViewById(R.id.ip_setmenu).getVisibility() == View.VISIBLE) {
			new MGoneAinm(main, findViewById(R.id.ip_setmenu), findViewById(R.id.main_setmenu)).ShowAnim();
		} else {
			boolean b = ClearDeleteSelect();
			if(b == false)
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		}
		
		return false;
	}
	@Override
	public void onReload() {
		
	}
	
	/**
	 * Reads every saved word of the given type through fetchAllNewWordOrderWord and maps each
	 * row's columns into a new NoteWordBean; every call returns a new list, and the cursor is
	 * closed after the loop.
	 */
	public ArrayList <NoteWordBean> beanNewwordByWord(int type){
		
		ArrayList<NoteWordBean> wordBeanDBList=new ArrayList<NoteWordBean>();
		
			if(wordBeanDBList.size()==0){
				wordBeanDBList.clear();
		
				 if (!Database.getInstence(main).isOpen()) {
					 Database.getInstence(main).open();
				 }
				Cursor cursor = Database.getInstence(main).fetchAllNewWordOrderWord(type);
				while(cursor.moveToNext()){
					NoteWordBean hBean=new NoteWordBean();
					hBean.setTime(cursor.getLong(cursor.getColumnIndex("_Time")));
					hBean.setWord(cursor.getString(cursor.getColumnIndex("_Word")));
					hBean.setMean(cursor.getString(cursor.getColumnIndex("_meaning")));
					hBean.setSymbol(cursor.getString(cursor.getColumnIndex("_Symbol")));
					hBean.setWordId(cursor.getString(cursor.getColumnIndex("_WordId")));
					hBean.setWordLine(cursor.getString(cursor.getColumnIndex("_wordline")));
					wordBeanDBList.add(hBean);
				}
				cursor.close();
			}
		return wordBeanDBList;
	}


	/**
	 * 获取生词并按时间分组显示
	 * */
	public ArrayList<NoteWordGroup> groupNewwordByData(ArrayList<NoteWordBean> wordBeanDBList) {
		// Walks the list in order and puts each bean in one of three kinds of group: marked today
		// when its getStringDate(0) equals today's yyyy-MM-dd, marked yesterday when its
		// getStringDate(1) equals today but keyed by its own getStringDate(0), or one earlier
		// group under "long before". Groups appear in order of their first bean, and a bean
		// already in its group by equals is not added again.
		ArrayList<NoteWordGroup> resultDataList = new ArrayList<NoteWordGroup>();
		if(favoriteswordMap != null)
			favoriteswordMap.clear();

		Calendar date = Calendar.getInstance();
		String strDate = DateFormat.format("yyyy-MM-dd", date).toString();

		for(NoteWordBean bean : wordBeanDBList) {
			if(strDate.equals(bean.getStringDate(0))) {
				if(favoriteswordMap.containsKey(bean.getStringDate(0))) {
					if(!favoriteswordMap.get(bean.getStringDate(0)).getList().contains(bean))
						favoriteswordMap.get(bean.getStringDate(0)).getList().add(bean);
				} else {
					NoteWordGroup data = new NoteWordGroup();
					data.setMark("今天");
					if(!data.getList().contains(bean))
						data.getList().add(bean);

					favoriteswordMap.put(bean.getStringDate(0), data);
					resultDataList.add(data);
				}
			} else if(strDate.equals(bean.getStringDate(1))) {
				if(favoriteswordMap.containsKey(bean.getStringDate(0))) {
					if(!favoriteswordMap.get(bean.getStringDate(0)).getList().contains(bean))
						favoriteswordMap.get(bean.getStringDate(0)).getList().add(bean);
				} else {
					NoteWordGroup data = new NoteWordGroup();
					data.setMark("昨天");
					if(!data.getList().contains(bean))
						data.getList().add(bean);

					favoriteswordMap.put(bean.getStringDate(0), data);
					resultDataList.add(data);
				}
			} else {
				if(favoriteswordMap.containsKey("long before")) {
					if(!favoriteswordMap.get("long before").getList().contains(bean))
						favoriteswordMap.get("long before").getList().add(bean);
				} else {
					NoteWordGroup data = new NoteWordGroup();
					data.setMark("更早");
					if(!data.getList().contains(bean))
						data.getList().add(bean);

					favoriteswordMap.put("long before", data);
					resultDataList.add(data);
				}
			}
		}

		return resultDataList;
	}
	
	/**
	 * Orders words ignoring case, equal words newest first. A word whose upper-cased first
	 * character is below 'A', such as a digit, gets a U+4E00 prefix, above every ASCII letter, so
	 * "3D" sorts after "ZOO". A null bean on either side gives 0, and an empty word throws at
	 * toCharArray()[0].
	 */
	public class SortNewwordWord implements Comparator<NoteWordBean> {
		@Override
		public int compare(NoteWordBean o1,NoteWordBean o2){
			return sortUp(o1,o2);
		}
		private int sortUp(NoteWordBean o1, NoteWordBean o2){
			int i = 0;

			if(o1 != null && o2 !=null ) {
				String o1Word = o1.getWord().toUpperCase();
				if(o1Word.toCharArray()[0] < 'A') {
					char hanzi='\u4e00';//非字母开头的词排到所有字母之后
					o1Word=hanzi+o1Word;
				}
				String o2Word=o2.getWord().toUpperCase();
				if(o2Word.toCharArray()[0] < 'A') {
					char hanzi='\u4e00';//非字母开头的词排到所有字母之后
					o2Word=hanzi+o2Word;
				}

				if(o1Word.compareTo(o2Word) > 0){
					i = 1;
				}else if(o1Word.compareTo(o2Word) < 0) {
					i = -1;
				}else {
					if(o1.getTime() > o2.getTime()){
						i = -1;
					}else if(o1.getTime() == o2.getTime()) {
						i = 0;
					}else {
						i = 1;
					}
				}
			}
			return i;
		}
	}
	/**
	 * Orders by time with larger values first, so the newest words lead; equal times or a null
	 * bean give 0.
	 */
	public class SortNewwordData implements Comparator<NoteWordBean> {
		@Override
		public int compare(NoteWordBean o1,NoteWordBean o2){
			return sortUp(o1,o2);
		}

		private int sortUp(NoteWordBean o1, NoteWordBean o2){
			int i = 0;
			if(o1 != null && o2 !=null ) {
				if(o1.getTime()>o2.getTime()) {
					i=-1;
				} else if(o1.getTime() < o2.getTime()) {
					i = 1;
				}
			}
			return i;
		}
	}
	/**
	 * Same ordering as SortNewwordWord, applied to HistoryBean.
	 */
	public class SortHistoryWord implements Comparator<HistoryBean> {
		@Override
		public int compare(HistoryBean o1,HistoryBean o2){
			return sortUp(o1,o2);
		}

		private int sortUp(HistoryBean o1, HistoryBean o2){
			int i = 0;

			if(o1 != null && o2 !=null ) {
				String o1Word = o1.getWord().toUpperCase();
				if(o1Word.toCharArray()[0] < 'A') {
					char hanzi='\u4e00';//非字母开头的词排到所有字母之后
					o1Word=hanzi+o1Word;
				}
				String o2Word=o2.getWord().toUpperCase();
				if(o2Word.toCharArray()[0] < 'A') {
					char hanzi='\u4e00';//非字母开头的词排到所有字母之后
					o2Word=hanzi+o2Word;
				}

				if(o1Word.compareTo(o2Word) > 0){
					i = 1;
				}else if(o1Word.compareTo(o2Word) < 0) {
					i = -1;
				}else {
					if(o1.getTime() > o2.getTime()){
						i = -1;
					}else if(o1.getTime() == o2.getTime()) {
						i = 0;
					}else {
						i = 1;
					}
				}
			}
			return i;
		}
	}
	
	
	/**
	 * 获取生词并按WORD分组显示
	 * */
	public ArrayList<NoteWordGroup> groupNewwordByWord(ArrayList<NoteWordBean> wordBeanDBList) {
		// Builds 26 letter groups plus one other group, puts each bean into the group keyed by its
		// first character, and returns only the non-empty groups, A to Z with the other group
		// last. Beans keep their list order inside each group.
		Log.v("NotePage", "groupNewwordByWord start wordBeanDBList="+wordBeanDBList.size());

		ArrayList<NoteWordGroup> resultDataList =new ArrayList<NoteWordGroup>();
		ArrayList<NoteWordGroup> groupList = new ArrayList<NoteWordGroup>();

		char [] keyList = strWordSort.toCharArray();
		for(int i = 0; i < keyList.length; i++) {
			NoteWordGroup worddata = new NoteWordGroup();
			worddata.setKey(keyList[i]);
			worddata.setMark(String.valueOf(keyList[i]));
			groupList.add(worddata);
		}

		NoteWordGroup dataOther = new NoteWordGroup();
		dataOther.setMark("其它");
		groupList.add(dataOther);

		for(NoteWordBean bean : wordBeanDBList) {
			// Lower-case ASCII letters are shifted by 32 to upper case, so "apple" starts with 'a'
			// (97) and matches key 'A' (65); any other first character is compared unchanged, and
			// an empty word throws here.
			char key = bean.getWord().charAt(0);
			if (key >= 'a' && key <= 'z')
			{
				key -= 32;
			}

			boolean bAddWord = false;
			for(NoteWordGroup data : groupList) {
				if(key == data.getKey()) {
					bAddWord = true;
					data.getList().add(bean);
					break;
				}
			}

			// A bean whose first character matched no group key goes into the other group.
			if(bAddWord == false) {
				dataOther.getList().add(bean);
			}
		}

		resultDataList.clear();
		for(NoteWordGroup data : groupList)
		{
			if(data.Size() > 0)
				resultDataList.add(data);
		}

		Log.v("NotePage", "groupNewwordByWord end");

		return resultDataList;
	}
	
	/**
	 * 筛选需要删除的数据
	 * */
	private void deleteNewwordByWord(String word,ArrayList<NoteWordBean> List){
		// Removes every bean whose word equals the given word exactly, case included.
		for(int i=0;i<List.size();i++){
			NoteWordBean bean=(NoteWordBean) List.get(i);
			if(bean.getWord().equals(word)){
				List.remove(bean);
				List.remove(word);
				// Stepping i back makes the loop check the bean that moved into the removed slot,
				// so consecutive duplicates are all removed.
				i--;
			}
		}
	}

	/**
	 * Both long-click paths enter selection mode on the current tab; this handler consumes the
	 * event, the item handler below does not.
	 */
	@Override
	public boolean onLongClick(View v) {
		WordSelect();
		return true;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent,
	                               View view, int position, long id) {
		WordSelect();
		return false;
	}

	/**
	 * Adapter callback: only code 1020 is acted on, entering selection mode, and every other code
	 * is ignored.
	 */
	@Override
	public void NotifyDataSetChanged(int what, Object value, int arg1, int arg2) {
		switch (what) {
			case 1020:
				WordSelect();
				break;

			default:
				break;
		}
	}

	/**
	 * Per-tab view state: bOrder true means letter groups, order 1, and false date groups, order
	 * 2; bShow records whether the show-all-meanings action is on. Each tab starts with bOrder
	 * true and bShow false.
	 */
	private class NoteStatus {
		public boolean bOrder = true;
		public boolean bSelect = false;
		public boolean bShow = false;
	}
}
