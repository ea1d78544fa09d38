/*
 * Reads an XML stream with an Android pull parser into a single XMLInfo whose string fields take
 * the text of elements named versionCode, updateNote, showUMeng, showBaidu, showAd and packageUrl.
 * parseXml walks the events from the start of the document to its end. It creates the record at
 * START_DOCUMENT and fills a field whenever it meets a start tag with the matching name.
 */
package com.rallerel.wordback.util;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PullParserObject2 {
	
	/**
	 * Plain record with one string per recognised element; toString lists all six fields for
	 * logging.
	 */
	class XMLInfo
	{
		public String versionCode;
		
		public String updateNote;
		
		public String showUMeng; 
		
		public String showBaidu; 
		
		public String showAd; 
		
		public String packageUrl;

		@Override
		public String toString() {
			return "XMLInfo [versionCode=" + versionCode + ", updateNote="
					+ updateNote + ", showUMeng=" + showUMeng + ", showBaidu="
					+ showBaidu + ", showAd=" + showAd + ", packageUrl="
					+ packageUrl + "]";
		}
		
		
	}
	
    /**
     * Tag names match at any depth of the tree. If a name appears twice, the later text overwrites
     * the earlier, and any field whose tag never appears stays null. Read and parse errors reach
     * the caller as exceptions.
     */
    public XMLInfo parseXml(InputStream inputStream) throws Exception
    {

       XmlPullParser parser = Xml.newPullParser();            //由android.util.Xml创建一个XmlPullParser实例

       parser.setInput(inputStream, "UTF-8");                 //设置输入流 并指明编码方式
       
       XMLInfo xmlInfo = null;                                 //文档开始时才创建XMLInfo对象
       int eventType = parser.getEventType();
       while  (eventType != XmlPullParser.END_DOCUMENT)
       {

         switch (eventType)
         {	 
           case XmlPullParser.START_DOCUMENT:                  //文档开始
             xmlInfo = new XMLInfo();                              
             break;
           case XmlPullParser.START_TAG:                       //开始元素

             String name = parser.getName(); 
             
             if ("versionCode".equals(name)) 
             {	
                // nextText returns the element's text and leaves the parser on its end tag, so the
                // parser.next() at the bottom of the loop moves on past the element.
                xmlInfo.versionCode = parser.nextText();        //转向下一个text
             }
             else if ("updateNote".equals(name))
             {
                xmlInfo.updateNote = parser.nextText();
             }
             else if ("showUMeng".equals(name))
             {
                xmlInfo.showUMeng = parser.nextText();
             }
             else if ("showBaidu".equals(name))
             {
                xmlInfo.showBaidu = parser.nextText();
             }
             else if ("showAd".equals(name))
             {
                xmlInfo.showAd = parser.nextText();
             }
             else if ("packageUrl".equals(name)){
                  
           	  xmlInfo.packageUrl = parser.nextText();
              
              }
              
             break;
            
          case XmlPullParser.END_TAG:                         //结束元素事件
              break;        	 
        }
            //如果xml没有结束，则导航到下一个节点
            eventType = parser.next();
        }
       	// Logs the parsed record at error level under the tag "error" on every successful call.
       	android.util.Log.e("error", "xmlInfo="+xmlInfo);
        return xmlInfo;                                         //返回XMLInfo对象
   } 
}
