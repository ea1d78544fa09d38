/*
 * Holds the per-section HTML strings, found flags, a result string and a character buffer for a
 * SAX handler.
 */
package com.rallerel.wordback.util;

import org.xml.sax.helpers.DefaultHandler;

public class NetResultXMLParser extends DefaultHandler {  
	
   private String xiaobaiHtml = "";
   private String collinsHtml = "";
   private String eeHtml = "";
   private String ccHtml = "";
   private String result = "";
   private boolean xiaobaiFound = false;
   private boolean collinsFound = false;
   private boolean eeHtmlFound = false;
   private boolean ccHtmlFound = false;
   
   
   private StringBuffer _cdata = new StringBuffer();
  /**
   * Resets every HTML string and the result to empty and every found flag to false, but leaves the
   * buffer and errorhtml as they are.
   */
  private void reset()
  {
    xiaobaiHtml = "";
    collinsHtml = "";
    eeHtml = "";
    ccHtml = "";
    result = "";
    xiaobaiFound = false;
    collinsFound = false;
    eeHtmlFound = false;
    ccHtmlFound = false; 
 }
  
   String errorhtml = "";

}
