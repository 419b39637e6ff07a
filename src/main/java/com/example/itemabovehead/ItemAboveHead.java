/*
 * Common Fabric entry point that exposes the mod id and a logger named after it, and only logs on
 * initialization.
 */
package com.example.itemabovehead;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemAboveHead implements ModInitializer {

	public static final String MOD_ID = "itemabovehead";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Items Above Players Head Initializing...");
	}
}
