/*
 * Same help page as ConfigRouter3help1, showing this subclass's own title and text resources.
 */
package com.yz.rc.config.activity;

import com.elvinex.maginon.R;

/**
 * Help page of the router setup: Router settings the plug needs.
 */
public class ConfigRouter3help2 extends ConfigRouter3help1 {
	public ConfigRouter3help2() {
		super(R.string.configroute3help2_title, R.string.configroute3help2_content);
	}
}
