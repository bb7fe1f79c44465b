package com.melverio.api.scoreclient.model;

/**
 * 该类的对象描述一个游戏模式。
 *
 */
public class Mode {
	
	/**
	 * 游戏模式的id
	 */
	private int _id;
	
	/**
	 * 和id相对应的游戏模式标题
	 */
	private String _title;
	
	/**
	 * 新建一个Mode对象
	 * @param id 识别一个模式的id
	 * @param title 识别一个模式的标题
	 */
	public Mode(int id, String title) {
		// Values are stored as given, with no check on id range or a null title.
		_id = id;
		_title = title;
	}
	
	/**
	 * 设置这个模式的id
	 * @param id
	 */
	public void setId(int id) {
		_id = id;
	}
	
	/**
	 * 设置这个模式的标题
	 * @param title
	 */
	public void setTitle(String title) {
		_title = title;
	}
	
	/**
	 * 获取这个模式的id
	 * @return
	 */
	public int getId() {
		return _id;
	}
	
	/**
	 * 获得这个模式的标题
	 * @return
	 */
	public String getTitle() {
		return _title;
	}
}
