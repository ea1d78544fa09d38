/*
 * Wraps the terminal info; requestAdConfig never sets its ad position.
 */
package com.qq.e.o.data.api;

import com.qq.e.o.d.m.TerminalInfo;

/**
 * The request for the ad config, made once.
 */
public class AdConfigReq {

    private TerminalInfo terminalInfo;

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }
}
