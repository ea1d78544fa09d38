/*
 * A Java binding whose every method is native and implemented by the "voice" library, which is
 * loaded once when the class is first initialised.
 */
package com.rallerel.util;

public class VoiceEngine {
	static{
		System.loadLibrary("voice");
	}
	
	public native int getImage(String imagepath,int imageType,int imageMode);

	public native int create(String outputDIR);
	
	public native String HelloWorld();

	public native int update();

	public native int width();

	public native int height();

	public native byte [] bits();
	
	public native int bpp();
	
	public native int size();
	
	public native int destory();
	
	public native int virtualsize();
}
