/*
 * Result holder: error code, count of valid bytes, and their buffer.
 */
package com.rallerel.voiceengine;

public class VoiceData {

    public int errorCode;

    public int nVoiceLen;

    public byte[] voiceData;

}
