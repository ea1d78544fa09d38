/*
 * Turns XML text into string maps using a pull parser. Both methods first lowercase the first
 * quoted UTF-8 and drop anything before the first '<', then walk the events, gathering text into a
 * buffer that start tags clear and end tags store under the element's name. Any exception yields
 * null rather than partial results.
 */
package com.rallerel.wordback.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLFactory {

	/**
	 * Flat extraction: each lowestGroupName element becomes one map from descendant tag name to
	 * text, added when it closes; with a null group name the whole document goes into one map.
	 * Repeated tag names overwrite and nesting is lost.
	 */
	public ArrayList<HashMap<String, String>> parseXML(String dataString,String lowestGroupName) 
	{
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		StringBuffer temp = new StringBuffer();
		
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			
			dataString = dataString.replaceFirst("\"UTF-8\"", "\"utf-8\"");
			// With no '<' at all, indexOf gives -1 and substring throws, so the method returns
			// null.
			dataString = dataString.substring(dataString.indexOf('<'));
			xpp.setInput(new StringReader(dataString));
			int eventType = xpp.getEventType();
			
			HashMap<String, String> item = null;
			
			if(lowestGroupName == null)
				item = new HashMap<String, String>();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					String startName = xpp.getName();				
		            if (lowestGroupName != null && lowestGroupName.equals(startName))
		            {
		            	item = new HashMap<String, String>();
		            }
		            else
		            {
		            	temp.setLength(0);
		            }
				}
				else if(eventType == XmlPullParser.END_TAG)
				{
					String endName = xpp.getName();	
					// Tags before the first group element find item null and are dropped. End tags
					// do not clear the buffer, so an enclosing tag also gets an entry, e.g.
					// <a><b>x</b></a> stores b=x and a=x.
					if (lowestGroupName != null && lowestGroupName.equals(endName))
		            {
		            	result.add(item);
		            }
					else
					{
						if(item != null)
		            		item.put(endName, temp.toString());
					}
				}
				else if(eventType == XmlPullParser.TEXT)
				{
					temp.append(xpp.getText());
				}
	                                   
				eventType = xpp.next();
			}
			
			if(lowestGroupName == null)
				result.add(item);
			
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			result = null;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Returns key book for book-level fields and newword for word-level fields. Each word map also
	 * gets the sid of the book map open when the word closes, so Sid must precede the words of a
	 * book or their sid is null.
	 */
	public HashMap<String,ArrayList<HashMap<String,String>>> parseBookSyncXML(String dataString)
	{
		HashMap<String,ArrayList<HashMap<String,String>>> entireBook = new HashMap<String,ArrayList<HashMap<String,String>>>();
		// These starting maps only collect fields met outside any book or word and are never added
		// to a list.
		HashMap<String, String> item = new HashMap<String, String>();
		HashMap<String, String> item2 = new HashMap<String, String>();
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		ArrayList<HashMap<String, String>> result2 = new ArrayList<HashMap<String, String>>();
		StringBuffer temp = new StringBuffer();
		
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			String rawString = dataString.replaceFirst("\"UTF-8\"", "\"utf-8\"");
			String preprocessedString = rawString.substring(rawString.indexOf('<'));
			xpp.setInput(new StringReader(preprocessedString));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = null;
				if (eventType == XmlPullParser.START_TAG)
				{					
					name = xpp.getName();
					
					if ("book".equals(name))
					{
		            	item = new HashMap<String, String>();
					}
					
					if ("word".equals(name))
					{
		            	item2 = new HashMap<String, String>();
		            }
					
					temp.setLength(0);
				}
				else if(eventType == XmlPullParser.END_TAG)
				{
					name = xpp.getName();
					if ("book".equals(name))
		            {
						result.add(item);
		            }
					
					if ("word".equals(name))
		            {
						item2.put("sid", item.get("sid"));
						result2.add(item2);
		            }
					
					if ("BookName".equals(name))
		            {
						item.put("bookName", temp.toString());
		            }
					
					if ("Sid".equals(name))
					{
						item.put("sid", temp.toString());
					}
					
					if ("Type".equals(name))
					{
						// The first Type after a book opens belongs to the book; each later Type
						// in that book goes to the current word map.
						if(!item.containsKey("type"))
							item.put("type", temp.toString());
					    else
					    	item2.put("type", temp.toString());
					}
					
					if ("WordName".equals(name))
					{
						item2.put("wordName", temp.toString());
					}
					
					if ("WordId".equals(name))
					{
						item2.put("wordId", temp.toString());
					}
					
					if ("Time".equals(name))
					{
						item2.put("time", temp.toString());
					}
					
					if ("YinBiao".equals(name))
					{
						item2.put("yinBiao", temp.toString());
					}
					
					if ("ShiYi".equals(name))
					{
						item2.put("shiYi", temp.toString());
					}
				}
				else if(eventType == XmlPullParser.TEXT)
				{
					temp.append(xpp.getText());
				}
				
				eventType = xpp.next();
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			entireBook = null;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			entireBook = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			entireBook = null;
		}
		
		// Both lists are attached only on success, so callers get both keys or null.
		if (entireBook != null)
		{
			entireBook.put("book", result);
			entireBook.put("newword", result2);
		}
		return entireBook;
	}
	
}
