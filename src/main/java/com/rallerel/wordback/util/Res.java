/*
 * Application-wide singleton that owns a data-access object, a search engine loaded with many
 * asset dictionaries, and a voice engine with five registered voice packages. setActivity must
 * supply the static context first, because the dao, the search engine and the packages are all
 * built from it. The word-library class stored in Config decides which class id a search uses and,
 * through getVoiceID, which package getVoiceDic returns. Lookups build the engines lazily when
 * they are missing.
 */
package com.rallerel.wordback.util;

import android.app.Activity;

import com.rallerel.searchengine.KSearchEngine;
import com.rallerel.searchengine.WordLine;
import com.rallerel.voiceengine.KVoiceEngine;
import com.rallerel.wordback.net.Dao;
import com.rallerel.wordback.net.DictBean;

public class Res {
	
	/**
	 * Static, so all callers share it; Init builds nothing while it is null.
	 */
	private static Activity _context;
	
	private static Res m_Res = null;

	/**
	 * Static and created only by Init; getDao returns null until Init has run with a context.
	 */
	private static Dao dao;
	
	private DictBean mDefVoiceDic;//general dic
	public DictBean mXiaoXueVoiceDic;
	public DictBean mChuZhongVoiceDic;
	public DictBean mGaoZhongVoiceDic;
	public DictBean mCET46VoiceDic;
	
	/**
	 * Holds the latest value computed by getVoiceID; every call overwrites it.
	 */
	private int mVoiceID = 1;
	

	public Dao getDao() {
		return dao;
	}

	private Res() {
		 
	}
	
	
	/**
	 * Reads the class from Config on each call and folds ranges into package numbers: 10 to 21
	 * give 2, 22 to 26 give 3, 27 to 33 give 4, and 34 or 35 give 5. Any other class gives 1, so
	 * class 24 yields 3 and class 40 yields 1.
	 */
	public int getVoiceID(){
		
		int iClsId = Config.getWordLibClass(_context);		
		
		//---map the iClsId to the voiceid		
		switch(iClsId)
		{
		
		case 10:	//小学
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:	
			mVoiceID = 2;
			break;		
		case 22:  //5个初中
		case 23:
		case 24:
		case 25:
		case 26:
			mVoiceID = 3;
			break;		
		case 27:   //7个高中
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:		
			mVoiceID = 4;
			break;		
		case 34:	//2个四六级
		case 35:
			mVoiceID = 5;
			break;		
		default: 
			mVoiceID = 1;
			break;
		}
		
		
		
		
		return mVoiceID;
	}


	/**
	 * Uses the number from getVoiceID to pick the matching DictBean, so class 30 gives 4 and
	 * returns mGaoZhongVoiceDic. These fields stay null until initKVoiceEngine has run, so the
	 * result can be null before that.
	 */
	public DictBean getVoiceDic(){
		
		int iVoiceID = getVoiceID();
		DictBean voiceDic;
		switch(iVoiceID)
		{
		case 1:			voiceDic = mDefVoiceDic;
						break;
		case 2:			voiceDic = mXiaoXueVoiceDic;
						break;						
		case 3:			voiceDic = mChuZhongVoiceDic;
						break;	
		case 4:			voiceDic = mGaoZhongVoiceDic;
						break;
		case 5:			voiceDic = mCET46VoiceDic;
						break;
		default:		voiceDic = mDefVoiceDic;
						break;
		}
		return voiceDic;			
	}
	
	public void Init(){
		// With no context, nothing is created and any existing engines are left as they were.
		if( _context != null )
		{
			dao = new Dao(_context);
			
			initSearchEngine();
			
			initKVoiceEngine();
			
		}
		return;
	}
	
	//常规查询
	public WordLine getSimpleWordLine(String strInput){
		// The first lookup runs Init, and then the search is limited to the class currently stored
		// in Config.
		if( _searchEngine == null ){
			Init();
		}
		int iClassId = Config.getWordLibClass(_context);
		
		WordLine v;
		v = _searchEngine.getSimpleWordLine(iClassId, strInput);
		return v;
	}
	
	//常规查询
	public WordLine getSimpleWordLine(String strInput, int iClassId){
		// Works like the one-argument form, except that the caller gives the class id instead of
		// reading it from Config.
		if( _searchEngine == null ){
			Init();
		}
		return _searchEngine.getSimpleWordLine( iClassId, strInput );
	}
	
	public static void setActivity( Activity context ){
		_context = context;
	}
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static Res getInstance() {
		if( m_Res == null ){
			m_Res = new Res();
		}
		return m_Res;
	}
	
	
	public KSearchEngine _searchEngine;
	/**
	 * Replaces any earlier engine with a new one and registers each asset folder in the order
	 * listed. Every folder name is passed as it stands, ending in a slash.
	 */
	private KSearchEngine initSearchEngine(){
		
		_searchEngine = new KSearchEngine( _context );
		
		_searchEngine.AddAssetsDict("kaoyan/");// 考研词汇
		_searchEngine.AddAssetsDict("cet4/");// 四级词汇
		_searchEngine.AddAssetsDict("cet6/");// 六级词汇
		_searchEngine.AddAssetsDict("gre/");// 综合考试词汇
		
		_searchEngine.AddAssetsDict("xgn1/");
		_searchEngine.AddAssetsDict("xgn2/");
		_searchEngine.AddAssetsDict("xgn3/");
		_searchEngine.AddAssetsDict("xgn4/");
		_searchEngine.AddAssetsDict("toef/");//考托福用单词
		_searchEngine.AddAssetsDict("ielts/");//考雅思用单词
		
		_searchEngine.AddAssetsDict("63/");
		_searchEngine.AddAssetsDict("64/");
		_searchEngine.AddAssetsDict("65/");
		_searchEngine.AddAssetsDict("66/");
		_searchEngine.AddAssetsDict("67/");
		_searchEngine.AddAssetsDict("68/");
		_searchEngine.AddAssetsDict("69/");
		_searchEngine.AddAssetsDict("70/");
		_searchEngine.AddAssetsDict("71/");
		_searchEngine.AddAssetsDict("72/");
		_searchEngine.AddAssetsDict("73/");
		_searchEngine.AddAssetsDict("74/");
		
		_searchEngine.AddAssetsDict("105/");
		_searchEngine.AddAssetsDict("106/");
		_searchEngine.AddAssetsDict("107/");
		_searchEngine.AddAssetsDict("108/");
		_searchEngine.AddAssetsDict("109/");
		_searchEngine.AddAssetsDict("110/");
		_searchEngine.AddAssetsDict("111/");
		_searchEngine.AddAssetsDict("112/");
		_searchEngine.AddAssetsDict("113/");
		_searchEngine.AddAssetsDict("114/");
		
		_searchEngine.AddAssetsDict("118/");
		_searchEngine.AddAssetsDict("119/");
				
		
		_searchEngine.AddAssetsDict("siji_help/");
		
		_searchEngine.AddAssetsDict("liuji-help/");
		
		return _searchEngine;
	}
	
	private KVoiceEngine voiceEngine;
	/**
	 * Reuses mDefVoiceDic if it already exists but always creates new beans for the other four. It
	 * then registers each package's file path under the numbers 1 to 5. These are the numbers
	 * getVoiceID returns, so getVoiceDic and the engine agree on which package a number means.
	 */
	private KVoiceEngine initKVoiceEngine(){
		
		if(mDefVoiceDic == null){
			mDefVoiceDic = new DictBean(_context);
		}
		mDefVoiceDic.setID("100");
		mDefVoiceDic.setTitle("通用语音包");
		mDefVoiceDic.setUrl("http://download.iciba.com/dict_file/voice/cide.v00");
		
		mXiaoXueVoiceDic = new DictBean(_context);
		mXiaoXueVoiceDic.setID("101");
		mXiaoXueVoiceDic.setTitle("小学牛津版");
		mXiaoXueVoiceDic.setUrl("http://download.iciba.com/dict_file/voice/bdc_xiaoxue.v00");
		
		mChuZhongVoiceDic = new DictBean(_context);
		mChuZhongVoiceDic.setID("102");
		mChuZhongVoiceDic.setTitle("初中人教版");
		mChuZhongVoiceDic.setUrl("http://download.iciba.com/dict_file/voice/bdc_chuzhong.v00");
		
		mGaoZhongVoiceDic = new DictBean(_context);
		mGaoZhongVoiceDic.setID("103");
		mGaoZhongVoiceDic.setTitle("高中人教版");
		mGaoZhongVoiceDic.setUrl("http://download.iciba.com/dict_file/voice/bdc_gaozhong.v00");
		
		mCET46VoiceDic= new DictBean(_context);
		mCET46VoiceDic.setID("103");
		mCET46VoiceDic.setTitle("四六级救命词典");
		mCET46VoiceDic.setUrl("http://download.iciba.com/dict_file/voice/cet46_help.v00");
		
		voiceEngine = new KVoiceEngine();
		voiceEngine.AddVoiceDicFile(1, mDefVoiceDic.getFilePath());//1 通用语音包
		
		voiceEngine.AddVoiceDicFile(2, mXiaoXueVoiceDic.getFilePath());//2 小学牛津版
		
		voiceEngine.AddVoiceDicFile(3, mChuZhongVoiceDic.getFilePath());//3 初中人教版
		
		voiceEngine.AddVoiceDicFile(4, mGaoZhongVoiceDic.getFilePath());//4 高中人教版
		
		
		voiceEngine.AddVoiceDicFile(5, mCET46VoiceDic.getFilePath());//5 四六级救命词典
		
		return voiceEngine;
	}
	
	public KVoiceEngine getVoiceEngine(){
		// Builds only the voice engine and packages here, not the search engine or dao.
		if(voiceEngine == null){
			initKVoiceEngine();
		}
		return voiceEngine;
	}
	 
	
}
