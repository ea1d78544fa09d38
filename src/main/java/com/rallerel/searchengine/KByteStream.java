package com.rallerel.searchengine;

/**
 * All multi-byte values here are little-endian: low byte first.
 */
public class KByteStream {
	/**** 
	 * get string from byte[], each char with nCharLen (1 or 2) bytes, up to a zero terminator
	 */
	public static String toString(byte[] byaTemp, int byaTempLen,int nOff, int nCharLen) {
		int i, strEnd;
		// nCharLen must be 1 or 2, otherwise "" is returned. For example, 41 00 42 00 00 00 with
		// nCharLen 2 gives "AB".
		for(strEnd = nOff; strEnd < byaTempLen; strEnd += nCharLen) {
			if (nCharLen == 1) {
				if (byaTemp[strEnd] == 0) break;
			} else if (nCharLen == 2) {
				if (byaTemp[strEnd] == 0 && byaTemp[strEnd+1] == 0) break;
			} else {
				return "";
			}
		}
		char[] str = new char[(strEnd - nOff)/nCharLen];
		for(i = 0; i < str.length; i++) {
			int nTemp = byaTemp[i*nCharLen+nOff]&0xFF;
			str[i] = (char)(str[i]|nTemp);
			if (nCharLen == 2) {
				nTemp = (byaTemp[i*nCharLen+nOff+1]&0xFF) << 8;
				str[i] = (char)(str[i]|nTemp);
			}
		}
		return new String(str);
	}
	/* byte[] to char[],each char with 2 length
	 * byaTemp - the source
	 * nOff - the offset to read
	 * nLen - the length to read
	 */
	public static char[] toCharArray(byte[] byaTemp, int nOff, int nLen) {
		int nSourceLen = byaTemp.length;
		if (nSourceLen < nOff + nLen) return null;
		// An odd nLen makes the last byte its own char. For example, 41 00 42 gives 'A', 'B'.
		char[] chaRes = new char[nLen/2+nLen%2];
		for (int i = 0; i < nLen; i++) {
			if (i%2 == 0) 
				chaRes[i/2] = 0x0000;
			if (i%2 == 0 && i == nLen - 1) {
				int nTemp = byaTemp[nOff + i];
				nTemp &= 0xFF;
				chaRes[i/2] = (char)(chaRes[i/2] | nTemp );
			} else {
				chaRes[i/2] = (char)(chaRes[i/2] << 8 );
				// An even i reads the high byte (i+1) first. The following odd i shifts it up and
				// ORs in the low byte (i-1).
				int nTemp = byaTemp[nOff + i + (i%2 == 0?1:-1)];
				nTemp &= 0xFF;
				chaRes[i/2] = (char)(chaRes[i/2] | nTemp );
			}
		}
		return chaRes;
	}
	/* byte to int
	 * byaTemp - the source
	 * nOff - the offset to read
	 * nLen - the length to read
	 */
	public static int toInt(byte[] byaTemp, int nOff, int nLen) {
		if (nLen > 4) nLen = 4;
		// -1 marks out-of-range input, which is indistinguishable from stored bytes FF FF FF FF.
		// For example, 01 02 00 00 gives 513.
		if (byaTemp.length < nOff + nLen) return -1;
		int nRes = 0;
		for (int i = 0; i < nLen; i++) {
			nRes = nRes << 8;
			int nTemp = byaTemp[nOff + (nLen - 1) - i];
			nTemp &= 0xFF;
			nRes = nRes | nTemp;
		}
		return nRes;
	}
	/* byte to short, the same as above
	 */
	public static short toInteger(byte[] byaTemp, int nOff, int nLen) {
		// The result is a short, so with 4 bytes only the first two (low) bytes survive.
		if (nLen > 4) nLen = 4;
		if (byaTemp.length < nOff + nLen) return -1;
		short sRes = 0;
		for (int i = 0; i < nLen; i++) {
			sRes = (short)(sRes << 8);
			int nTemp = byaTemp[nOff + (nLen - 1) - i];
			nTemp &= 0xFF;
			sRes = (short)(sRes | nTemp);
		}
		return sRes;
	}
	/* byte to java.lang.Integer, the same as above
	 */	
	public static Integer toKInteger(byte[] byaTemp, int nOff, int nLen) {
		// The read is capped at 2 bytes, so results run 0..65535 and -1 only means input too
		// short. For example, 34 12 gives 4660.
		if (nLen > 2) nLen = 2;
		if (byaTemp.length < nOff + nLen) return -1;
		Integer sRes = 0;
		for (int i = 0; i < nLen; i++) {
			sRes = sRes << 8;
			int nTemp = byaTemp[nOff + (nLen - 1) - i];
			nTemp &= 0xFF;
			sRes = sRes | nTemp;
		}
		return sRes;
	}
	/* byte to short, the same as above
	 */
	public static short toShort(byte[] byaTemp, int nOff, int nLen) {
		// Signed result: FF FF gives -1.
		if (nLen > 2) nLen = 2;
		if (byaTemp.length < nOff + nLen) return -1;
		short sRes = 0;
		for (int i = 0; i < nLen; i++) {
			sRes = (short)(sRes << 8);
			int nTemp = byaTemp[nOff + (nLen - 1) - i];
			nTemp &= 0xFF;//取后面八位
			sRes = (short)(sRes | nTemp);
		}
		return sRes;
	}
	/*
	 * byte to char, the same as above
	 */
	public static char toChar(byte[] byaTemp, int nOff, int nLen) {
		// Any nLen over 2 becomes -1, so the loop never runs and the result is 0.
		if (nLen > 2) nLen = -1;
		if (byaTemp.length < nOff + nLen) return 0;
		char chRes = 0;
		for (int i = 0; i < nLen; i++) {
			chRes = (char)(chRes << 8);
			int nTemp = byaTemp[nOff + (nLen - 1) - i];
			nTemp &= 0xFF;//取后面八位
			chRes = (char)(chRes | nTemp);
		}
		return chRes; 
	}
	/* 
	 * byte[] to char[]  each char with 2 length, up to a zero terminator
	 * byaTemp - the source
	 * nOff - the offset to read
	 */
	public static char[] toCharArray(byte[] byaTemp, int nOff) {
		int nSourceLen = byaTemp.length;
		int nLen = nSourceLen - nOff;
		// An odd trailing byte is dropped. null is returned when not even one 2-byte char remains.
		// Decoding stops at the first 00 00 pair.
		nLen -= nLen%2;
		if (nLen <= 0) return null;
		int i = 0;
		for(; i < nLen; i+=2) {
			if (byaTemp[nOff + i] == 0 && byaTemp[nOff + i + 1] == 0)
				break;
		}
		nLen = i;
		char[] chaRes = new char[nLen/2+nLen%2];
		for (i = 0; i < nLen; i++) {
			if (i%2 == 0) 
				chaRes[i/2] = 0x0000;
			if (i%2 == 0 && i == nLen - 1) {
				int nTemp = byaTemp[nOff + i];
				nTemp &= 0xFF;//取后面八位
				chaRes[i/2] = (char)(chaRes[i/2] | nTemp );
			} else {
				chaRes[i/2] = (char)(chaRes[i/2] << 8 );
				int nTemp = byaTemp[nOff + i + (i%2 == 0?1:-1)];
				nTemp &= 0xFF;//取后面八位
				chaRes[i/2] = (char)(chaRes[i/2] | nTemp );
			}
		}
		return chaRes;
	}
	/* find pre word 
	 * byaTemp - the source
	 * nOff - the offset to read
	 */
	public static char[] findPrevWord(byte[] byaTemp ,int nOff) {
		int nSourceLen = byaTemp.length;
		char[] chaRes = null;
		if( nOff > 4) {
			nOff -= 4;
			int nLen = nSourceLen - nOff;
			nLen -= nLen%2;
			if (nLen <= 0) {
				nOff = nSourceLen -2;
				if(nOff < 0) return chaRes;
			}
			int nEnd = -1, nStart = -1;
			int i = nOff;
			if(nOff%2 != 0) i = nOff - 1;
			boolean bTemp = true;
			for(; i >= 0; i-=2) {
				int nTemp = (byaTemp[i]&0xFF) + (byaTemp[i+1]&0xFF)*256;
				if(nTemp < 32 && nTemp >= 0 && nEnd != -1 && bTemp) {
					nStart = i + 2;
					break;
				}
				if (byaTemp[i] == 0 && byaTemp[i + 1] == 0 && nEnd == -1) {
					nEnd = i;
				}
			}
			if (nEnd == -1 || nStart == -1) return chaRes;
			nLen = nEnd - nStart;
			chaRes = new char[nLen/2+nLen%2];
			for (i = 0; i < nLen; i++) {
				if (i%2 == 0) 
					chaRes[i/2] = 0x0000;
				if (i%2 == 0 && i == nLen - 1) {
					int nTemp = byaTemp[nStart + i];
					nTemp &= 0xFF;//取后面八位
					chaRes[i/2] = (char)(chaRes[i/2] | nTemp );
				} else {
					chaRes[i/2] = (char)(chaRes[i/2] << 8 );
					int nTemp = byaTemp[nStart + i + (i%2 == 0?1:-1)];
					nTemp &= 0xFF;//取后面八位
					chaRes[i/2] = (char)(chaRes[i/2] | nTemp );
				}
			}
		}
		return chaRes;
	}
	/* byte[] to int array, each 2 bytes give one int, terminated by -1
	 * byaTemp - the source
	 * nOff - the offset to read
	 * nLen - the length to read
	 */
	public static int[] toIntArray(byte[] byaTemp, int nOff, int nLen) {
		int nSourceLen = byaTemp.length;
		if (nSourceLen < nOff + nLen) return null;
		// One slot beyond the data holds the -1 terminator, so nLen 4 gives three ints, the last
		// being -1.
		int[] intRes = new int[nLen/2+nLen%2+1];
		for (int i = 0; i < nLen; i++) {
			if (i%2 == 0) 
				intRes[i/2] = 0;
			if (i%2 == 0 && i == nLen - 1) {
				int nTemp = byaTemp[nOff + i];
				nTemp &= 0xFF;
				intRes[i/2] = (intRes[i/2] | nTemp );
			} else {
				intRes[i/2] = (intRes[i/2] << 8 );
				int nTemp = byaTemp[nOff + i + (i%2 == 0?1:-1)];
				nTemp &= 0xFF;
				intRes[i/2] = (intRes[i/2] | nTemp );
			}
		}
		intRes[nLen/2+nLen%2] = -1;
		return intRes;
	}

	/* int[] to byte[], each int gives its low 2 bytes
	 * intTemp - the source
	 * nOff - the offset to read
	 * nLen - the length to read
	 */
	public static byte[] toByaArray(int[] intTemp, int nOff, int nLen) {
		int nSourceLen = intTemp.length;
		if (nSourceLen < nOff + nLen) return null;
		// Low byte first, so 0x1234 gives 34 12. Bits above 16 are dropped.
		byte[] byaRes = new byte[nLen*2];
		for (int i = 0; i < nLen*2; i++) {
			if (i%2 == 1) {
				byaRes[i] = (byte)(intTemp[i/2+nOff] >> 8);
			}
			else {
				byaRes[i] = (byte)(intTemp[i/2+nOff]);
			}
		}
		return byaRes;
	}
	
	/**
	 * Same 2-byte little-endian layout for a single value.
	 */
	public static byte[] toByaArray(int intTmp) {
		byte[] byaRes = new byte[]{(byte)(intTmp), (byte)(intTmp >> 8)};
		return byaRes;
	}
}
