/*
 * Holds one achievement's id, text, three icon paths, unlock status, display order and hidden flag
 * as a mutable value object. The shorter constructors default seq to the id, so achievements
 * without an explicit order sort by id. They also leave the locked icon null and hidden false. The
 * first constructor also starts the status at STATUS_UNACHIEVED.
 */
package com.melverio.api.scoreclient.model;

/**
 * 该类的对象描述一个成就。
 *
 */
public class Achievement {

	/**
	 * 没有达到成就
	 */
	public static final int STATUS_UNACHIEVED = 0;
	
	/**
	 * 达到了成就
	 */
	public static final int STATUS_ACHIEVED = 1;

	/**
	 * 成就的唯一标识
	 */
	private Integer _id;
	
	/**
	 * 成就标题
	 */
	private String _title;
	
	/**
	 * 成就的描述
	 */
	private String _description;
	
	/**
	 * 达到成就后显示的icon
	 */
	private String _achievedIconPath;
	
	/**
	 * 未达到成就时显示的icon
	 */
	private String _unachievedIconPath;

	/**
	 * Icon for a hidden achievement that is not yet achieved. It stays null unless the full
	 * constructor supplies it.
	 */
	private String _lockedIconPath;

	/**
	 * When true and the achievement is not achieved, the list shows "Locked" with an empty
	 * description and the locked icon.
	 */
	private boolean _hidden;
	
	/**
	 * Expected to be STATUS_UNACHIEVED or STATUS_ACHIEVED. The setter accepts any int without
	 * checking.
	 */
	private int _status;
	
	/**
	 * Display order. The shorter constructors copy it from the id.
	 */
	private int _seq;

	
	/**
	 * Unboxes id to fill seq, so a null id throws NullPointerException here.
	 */
	public Achievement(Integer id, String title, String description, 
			String achievedIconPath, String unachievedIconPath) {
		_id = id;
		_title = title;
		_description = description;
		_achievedIconPath = achievedIconPath;
		_unachievedIconPath = unachievedIconPath;
		_lockedIconPath = null;
		_status = STATUS_UNACHIEVED;
		_seq = _id.intValue();
		_hidden = false;
	}
	
	/**
	 * id.intValue() is evaluated for seq before delegating, so a null id throws
	 * NullPointerException.
	 */
	public Achievement(Integer id, String title, String description, 
			String achievedIconPath, String unachievedIconPath, int status) {
		this(id, title, description, achievedIconPath, unachievedIconPath, null, status, id.intValue(), false);
	}
	
	/**
	 * Same as the previous constructor, but with an explicit order instead of one copied from the
	 * id.
	 */
	public Achievement(Integer id, String title, String description, 
			String achievedIconPath, String unachievedIconPath, int status, int seq) {
		this(id, title, description, achievedIconPath, unachievedIconPath, null, status, seq, false);
	}
	
	public Achievement(Integer id, String title, String description, 
			String achievedIconPath, String unachievedIconPath, String lockedIconPath, int status, int seq, boolean hidden) {
		_id = id;
		_title = title;
		_description = description;
		_achievedIconPath = achievedIconPath;
		_unachievedIconPath = unachievedIconPath;
		_lockedIconPath = lockedIconPath;
		_status = status;
		_seq = seq;
		_hidden = hidden;
	}
	
	public void setStatus(int status) {
		_status = status;
	}
	
	public int getStatus() {
		return _status;
	}
	
	public void setSeq(int seq) {
		_seq = seq;
	}
	
	public int getSeq() {
		return _seq;
	}

	public String getTitle() {
		return _title;
	}

	public String getDescription() {
		return _description;
	}

	public String getAchievedIconPath() {
		return _achievedIconPath;
	}

	public String getUnachievedIconPath() {
		return _unachievedIconPath;
	}
	
	public String getLockedIconPath() {
		return _lockedIconPath;
	}

	public Integer getId() {
		return _id;
	}
	
	public void setTitle(String title) {
		_title = title;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public boolean getHidden() {
		return _hidden;
	}

	public void setHidden(boolean hidden) {
		_hidden = hidden;
	}
}
