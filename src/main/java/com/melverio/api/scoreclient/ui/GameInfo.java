/*
 * Holds the game title and an assets-relative icon file name that the achievement list header
 * shows instead of the app label and icon.
 */
package com.melverio.api.scoreclient.ui;

/**
 * 该类描述了游戏的标题名称游戏图标文件名。
 * 
 */
public class GameInfo {

	String _gameTitle;
	String _gameIconFileName;

	public GameInfo(String gameTitle, String iconFileName) {
		_gameTitle = gameTitle;
		_gameIconFileName = iconFileName;
	}

	public String getGameTitle() {
		return _gameTitle;
	}

	public String getGameIconFileName() {
		return _gameIconFileName;
	}

}
