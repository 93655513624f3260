package com.renmevex.config.utils;

/**
 * The game's pay config as shipped with the app: the json that LPayCenter parses (isCycleGame,
 * tryPlayTime, currency, sdkType, isDebug).
 */
public class ConfigInfo {

	/**
	 * The config file's text, trimmed but not parsed.
	 */
	private final String gameInfo;

	public ConfigInfo(String gameInfo) {
		this.gameInfo = gameInfo;
	}

	public String getGameInfo() {
		return gameInfo;
	}
}
