/*
 * Holds file access, sharing, seek-origin and error constants as mutable public static fields;
 * VoiceEngine declares the same names and values itself.
 */
package com.rallerel.voiceengine;

public class PWM_typedef {
	
	public static long KSF_GENERIC_READ = 0x80000000L;
	public static long KSF_GENERIC_WRITE= 0x40000000L;
	public static long KSF_FILE_SHARE_DELETE = 0x00000004L;
	public static long KSF_FILE_SHARE_READ = 0x00000001L;
	public static long KSF_FILE_SHARE_WRITE= 0x00000002L;
	public static int KSF_INVALID_HANDLE_VALUE = 0;
	public static int KSF_FILE_BEGIN = 0;
	public static int KSF_FILE_CURRENT = 1;
	public static int KSF_FILE_END = 2;
	public static int INVALID_SET_FILE_POINTER= -1;
	public static int KSF_INVALID_SET_FILE_POINTER	= INVALID_SET_FILE_POINTER;
	public static int ERR_NO						=	0;

}
