/*
 * Same help page as ConfigRouter3help1, filled with this subclass's own title and text resources.
 */
package com.yz.rc.config.activity;

import com.elvinex.maginon.R;

/**
 * Help page of the router setup: The plug is still not found.
 */
public class ConfigRouter3help3 extends ConfigRouter3help1 {
	public ConfigRouter3help3() {
		super(R.string.configroute3help3_title, R.string.configroute3help3_content);
	}
}
