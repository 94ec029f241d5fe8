/*
 * Reuses ConfigRouter3help1's page and passes only its own title and text resources.
 */
package com.yz.rc.config.activity;

import com.elvinex.maginon.R;

/**
 * Help page of the router setup: how setup through the router works.
 */
public class ConfigRouter2help extends ConfigRouter3help1 {
	public ConfigRouter2help() {
		super(R.string.configroute2help_title, R.string.configroute2help_content);
	}
}
