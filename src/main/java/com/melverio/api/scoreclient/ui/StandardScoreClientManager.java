/*
 * Implements the public score and achievement API by delegating to one ScoresController and one
 * AchievementsController, both created in the constructor. Creation sets ScoreClient.AUTHORITY
 * from the package name and then initializes the provider's URI matcher. Because
 * ScoreClient.Score.CONTENT_URI is built from AUTHORITY when that class first loads, the class
 * must not load before this constructor runs. The manager keeps the local user name in memory and
 * in the scoreclient_config preferences, and stamps it on scores built from a raw value. It also
 * holds the optional GameInfo and Theme that the achievement list reads.
 */
package com.melverio.api.scoreclient.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.melverio.api.scoreclient.ScoreClientProvider;
import com.melverio.api.scoreclient.controller.AchievementsController;
import com.melverio.api.scoreclient.controller.ScoresController;
import com.melverio.api.scoreclient.model.Score;
import com.melverio.api.scoreclient.provider.ScoreClient;

class StandardScoreClientManager implements ScoreClientManager {
    
    private final Context _context;
    
    /**
     * Null until setGameInfo is called; the achievement list then falls back to the app's label
     * and icon.
     */
    private GameInfo _gameInfo = null;
    
    /**
     * Null until setTheme is called; the achievement list then keeps its layout colors.
     */
    private Theme _theme = null;
    
    private String _localUserName;
    
    private ScoresController _scoresController;
    
    private AchievementsController _achievementsController;
    
    StandardScoreClientManager(final Context context) {
        _context = context;
        
        // read stored local user name
        SharedPreferences settings = _context.getSharedPreferences("scoreclient_config", Context.MODE_PRIVATE);        
        // Falls back to "me" when no name is stored. isLocalUserNameDefault checks whether the key
        // exists rather than this value, so a saved "me" still counts as set.
        _localUserName = settings.getString("local_user_name", "me");

        // set authority
        ScoreClient.AUTHORITY = context.getPackageName() + ".ScoreClient";
        // Runs after AUTHORITY is assigned above, so the matcher is set up with this app's
        // authority.
        ScoreClientProvider.initUriMatcher();
        
        
        // Each controller is created once and shared through the getters below.
        _scoresController = new ScoresController(_context);
        _achievementsController = new AchievementsController(_context);
    }
    
    /**
     * A plain cast, so any other ScoreClientManager implementation throws ClassCastException.
     */
    static StandardScoreClientManager getFactory(ScoreClientManager manager) {
        return (StandardScoreClientManager) manager;
    }

    @Override
    public void setModes(String[] modes) {
        _scoresController.setModes(modes);
    }
    
    @Override
    public void setLocalScoreListSize(int size) {
        _scoresController.setLocalScoreListSize(size);
    }

    @Override
    public void setScoreType(int type) {
        _scoresController.setScoreType(type);
    }
    
    @Override
    public int onGamePlayEnded(double scoreValue, Integer mode) {

        Score score;
        // A null mode gives Score.DEFAULT_MODE, which is 0.
        if (mode == null) {
            score = new Score(scoreValue);
        } else {
            score = new Score(scoreValue, mode);
        }
        
        // Stamps the current local name. The Score overload below keeps whatever name the caller
        // set.
        score.setUserName(_localUserName);

        return onGamePlayEnded(score);
    }    

    @Override
    public int onGamePlayEnded(final Score score) {
        // Returns saveScore's result, which the interface documents as the inserted row id.
        return _scoresController.saveScore(score);
    }    

    @Override
    public void setLocalUserName(String userName) {
        _localUserName = userName;
        SharedPreferences settings = _context.getSharedPreferences("scoreclient_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("local_user_name", _localUserName);
        // commit writes synchronously, so isLocalUserNameDefault returns false as soon as this
        // returns.
        editor.commit();
    }
    
    @Override
    public String getLocalUserName() {
        return _localUserName;
    }

    @Override
    public void updateScoreUser(int scoreId, String userName) {
        _scoresController.updateScoreUser(scoreId, userName);
    }    

    @Override
    public void setScoreSortOrder(int order) {
        _scoresController.setScoreSortOrder(order);
    }

    @Override
    public int addAchievement(String title, String description, String onIcon, String offIcon) {
        return _achievementsController.addAchievement(title, description, onIcon, offIcon);
    }
    
    @Override
    public int addAchievement(int id, String title, String description, String onIcon, String offIcon, int seq) {
        return _achievementsController.addAchievement(id, title, description, onIcon, offIcon, seq);
    }
    

    @Override
    public void unlockAchievement(int id) {
        _achievementsController.unlockAchievement(id);
    }    

    @Override
    public void setGameInfo(final GameInfo info) {
       _gameInfo = info;
    }

    public GameInfo getGameInfo() {
        return _gameInfo;
    }
    
    public AchievementsController getAchievementsController() {
    	return _achievementsController;
    }

    public ScoresController getScoresController() {
        return _scoresController;
    }
    
    @Override
    public void setTheme(Theme theme) {
        _theme = theme;
    }
    
    public Theme getTheme() {
    	return _theme;
    }

    @Override
    public boolean isAchievementUnlocked(int id) {
        return _achievementsController.isAchievementUnlocked(id);
    }

    @Override
    public void updateAchievement(int id, String description) {
        _achievementsController.updateAchievement(id, description);
    }

    @Override
    public int addAchievement(int id, String title, String description, String onIcon, String offIcon, String lockedIcon, int seq, boolean hidden) {
        return _achievementsController.addAchievement(id, title, description, onIcon, offIcon, lockedIcon, seq, hidden);
    }

    @Override
    public void unhideAchievement(int id) {
        _achievementsController.unhideAchievement(id);
    }

    @Override
    public void updateAchievementSeq(int id, int seq) {
        _achievementsController.updateAchievementSeq(id, seq);
    }
    
    @Override
    public void updateAchievementTitle(int id, String title) {
        _achievementsController.updateAchievementTitle(id, title);
    }
    
    @Override
    public void setAchievementName(String name) {
        _achievementsController.setAchievementName(name);
    }

    
    
    
    @Override
    public int submitScore(double scoreValue, Integer mode, int type) {
        Score score;
        // Same mode handling as onGamePlayEnded: null means DEFAULT_MODE.
        if (mode == null) {
            score = new Score(scoreValue);
        } else {
            score = new Score(scoreValue, mode);
        }
        
        // The local name is attached before delegating, so scores built here always carry it.
        score.setUserName(_localUserName);
        return submitScore(score, type);
    }

    @Override
    public int submitScore(Score score, int type) {
        // Every submission passes the fixed value 20 along with the score and leaderboard type;
        // callers cannot change it.
        return _scoresController.submitScore(score, 20, type);
    }

    @Override
    public boolean isLocalUserNameDefault() {
        SharedPreferences settings = _context.getSharedPreferences("scoreclient_config", Context.MODE_PRIVATE);
        // Stays true until setLocalUserName stores a name, whatever _localUserName currently
        // holds.
        return !settings.contains("local_user_name");
    }
    
    @Override
    public Integer getBestLocalScore(int mode) {
    	Double bestValue = _scoresController.getBestScoreValue(mode);
    	// A null result from the controller passes through as null. Otherwise intValue truncates
    	// toward zero, so 12.9 becomes 12.
    	return bestValue == null ? null : bestValue.intValue();
    }
    
    @Override
    public Double getBestLocalScoref(int mode) {
    	// Returns the raw value with its fraction kept, for float score types.
    	return _scoresController.getBestScoreValue(mode);
    }
	
}
