// Stand-in for an outside SDK's configuration: the channel it would be set up with.
package com.auihv.qiuaz.facade;

public class Cfg {

	public String mChannelID;
}
