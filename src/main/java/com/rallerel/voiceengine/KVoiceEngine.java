/*
 * Maps dictionary type numbers to voice database paths and fetches clips by text through
 * VoiceEngine into one reused 20000-byte buffer, searching three index levels.
 */
package com.rallerel.voiceengine;

import java.util.Hashtable;
import java.util.Map;

public class KVoiceEngine {

    private static final int BUFFER_LENGTH = 20000;
    private int IDX_LEVEL = 3;

    private byte[] voice = new byte[BUFFER_LENGTH];
    private Map<Integer, String> VoiceDicList = new Hashtable<>();

    private VoiceData voiceData = new VoiceData();
    private VoiceEngine voiceEngine = new VoiceEngine();

    public KVoiceEngine() {
        voiceData.voiceData = voice;
    }
    
    public int AddVoiceDicFile(int VoiceDicType, String strFilePath) {
        VoiceDicList.put(VoiceDicType, strFilePath);
        return 1;
    }
    
    public int delVoiceDicFile(int VoiceDicType, String strFilePath) {
        VoiceDicList.remove(VoiceDicType);
        return 1;
    }
    
    public VoiceData getVoiceData(int VoiceDicType, String voiceText) {

        // A type never added gives a null path, for which PWM_PickVoiceData returns length 0.
        String filePath = VoiceDicList.get(VoiceDicType);

        voiceData.nVoiceLen = voiceEngine.PWM_PickVoiceData(filePath, voiceText, voice, BUFFER_LENGTH, IDX_LEVEL);

        // The same VoiceData and array come back on every call, so each call overwrites the
        // previous clip; nVoiceLen may be 0 or -1.
        return voiceData;
    }

}
