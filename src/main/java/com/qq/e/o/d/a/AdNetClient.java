/*
 * Carries only the terminal info; fetchADParams sets its ad position before sending it.
 */
package com.qq.e.o.d.a;

import com.qq.e.o.d.m.TerminalInfo;

/**
 * The request for an ad position's config.
 */
public class AdNetClient {

    private TerminalInfo terminalInfo;

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }
}
