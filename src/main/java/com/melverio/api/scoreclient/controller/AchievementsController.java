/*
 * Keeps an in-memory list of achievements that the game registers each launch, and persists only
 * two flags per id, unlocked and unhidden, in a private preferences file. Registering reads those
 * flags back, so a re-added achievement regains its achieved status and stays revealed, while
 * unlocking or unhiding writes its flag at once. Title, description and order updates change only
 * the in-memory object and must be repeated each launch. Lookups scan the list by id, and
 * getAchievements returns a copy sorted by seq.
 */
package com.melverio.api.scoreclient.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.melverio.api.scoreclient.Constants;
import com.melverio.api.scoreclient.model.Achievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 该类负责成就的添加、达成和查询。游戏每次启动时设置成就，达成和显示状态保存在成就文件中。
 *
 */
public class AchievementsController {
	/**
	 * Preference keys are these prefixes followed by the numeric id, for example id 3 gives
	 * unlocked_3.
	 */
	private static final String KEY_UNLOCKED = "unlocked_";
	private static final String KEY_UNHIDDEN = "unhidden_";

	private final SharedPreferences _data;

	private final List<Achievement> _achievements = new ArrayList<Achievement>();

	private String _achievementName;

	public AchievementsController(Context context) {
		_data = context.getSharedPreferences(Constants.ACHIEVEMENT_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Picks one past the highest id already added, or 0 for an empty list, and uses it as the seq
	 * too; for example ids 0 and 4 give 5.
	 */
	public int addAchievement(String title, String description, String onIcon, String offIcon) {
		int id = 0;
		for (Achievement achievement : _achievements) {
			id = Math.max(id, achievement.getId().intValue() + 1);
		}
		return addAchievement(id, title, description, onIcon, offIcon, id);
	}

	public int addAchievement(int id, String title, String description, String onIcon, String offIcon, int seq) {
		return addAchievement(id, title, description, onIcon, offIcon, null, seq, false);
	}

	public int addAchievement(int id, String title, String description, String onIcon, String offIcon,
			String lockedIcon, int seq, boolean hidden) {
		// Status comes from the stored flag, not the caller, so unlocks survive restarts.
		int status = _data.getBoolean(KEY_UNLOCKED + id, false) ? Achievement.STATUS_ACHIEVED
				: Achievement.STATUS_UNACHIEVED;
		if (_data.getBoolean(KEY_UNHIDDEN + id, false)) {
			hidden = false;
		}
		// Re-adding an id replaces the previous entry, keeping ids unique in the list.
		Achievement old = getAchievement(id);
		if (old != null) {
			_achievements.remove(old);
		}
		_achievements.add(new Achievement(id, title, description, onIcon, offIcon, lockedIcon, status, seq, hidden));
		return id;
	}

	private Achievement getAchievement(int id) {
		for (Achievement achievement : _achievements) {
			if (achievement.getId().intValue() == id) {
				return achievement;
			}
		}
		return null;
	}

	public boolean isAchievementUnlocked(int id) {
		Achievement achievement = getAchievement(id);
		return achievement != null && achievement.getStatus() == Achievement.STATUS_ACHIEVED;
	}

	public void unlockAchievement(int id) {
		Achievement achievement = getAchievement(id);
		// Unknown ids are ignored, and nothing is stored for them.
		if (achievement != null) {
			achievement.setStatus(Achievement.STATUS_ACHIEVED);
			// Stored immediately so the next addAchievement for this id restores the unlock.
			_data.edit().putBoolean(KEY_UNLOCKED + id, true).commit();
		}
	}

	public void unhideAchievement(int id) {
		Achievement achievement = getAchievement(id);
		if (achievement != null) {
			achievement.setHidden(false);
			_data.edit().putBoolean(KEY_UNHIDDEN + id, true).commit();
		}
	}

	public void updateAchievement(int id, String description) {
		Achievement achievement = getAchievement(id);
		if (achievement != null) {
			// Not persisted; it lasts only until this id is registered again.
			achievement.setDescription(description);
		}
	}

	public void updateAchievementSeq(int id, int seq) {
		Achievement achievement = getAchievement(id);
		if (achievement != null) {
			achievement.setSeq(seq);
		}
	}

	public void updateAchievementTitle(int id, String title) {
		Achievement achievement = getAchievement(id);
		if (achievement != null) {
			achievement.setTitle(title);
		}
	}

	public void setAchievementName(String name) {
		_achievementName = name;
	}

	public String getAchievementName() {
		return _achievementName;
	}

	/**
	 * @return 按seq排序的成就列表
	 */
	public List<Achievement> getAchievements() {
		List<Achievement> list = new ArrayList<Achievement>(_achievements);
		Collections.sort(list, new Comparator<Achievement>() {
			@Override
			public int compare(Achievement a, Achievement b) {
				// Ascending seq; equal seqs keep list order because Collections.sort is stable.
				return a.getSeq() < b.getSeq() ? -1 : (a.getSeq() == b.getSeq() ? 0 : 1);
			}
		});
		return list;
	}

	public int getAchievedCount() {
		int count = 0;
		for (Achievement achievement : _achievements) {
			if (achievement.getStatus() == Achievement.STATUS_ACHIEVED) {
				count++;
			}
		}
		return count;
	}
}
