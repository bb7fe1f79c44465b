package com.melverio.api.scoreclient.ui;

import com.melverio.api.scoreclient.model.Score;

/**
 * Fields in an interface are implicitly final, so these codes are constants.
 */
public interface ScoreClientManager {
    
    /**
     * 用户提交新分数到排行榜（包括本地和全局）成功。
     */
    public static int GLOBAL_SCORE_SUBMIT_SUCCESS = 0;
    
    /**
     * 用户提交新分数到本地排行榜（包括本地和全局）失败。
     */
    public static int GLOBAL_SCORE_SUBMIT_FAILED = 1;
    
    /**
     * 用户查询全局排行榜返回成功
     */
    public static int GLOBAL_SCORE_QUERY_SUCCESS = 2;
    
    /**
     * 用户查询全局排行榜返回失败
     */ 
    public static int GLOBAL_SCORE_QUERY_FAILED = 3; 
    
    /**
     * 用户提交的分数已经存在于全局排行榜中。
     */
    public static int GLOBAL_SCORE_SUBMIT_DUPLICATED = 4;    
    
    /**
     * 总排行榜
     */
    public static int LEADERBOARD_TYPE_ALL = 1;
    
    /**
     * 每日排行榜
     */
    public static int LEADERBOARD_TYPE_DAILY = 0;    
    
    /**
     * 设置游戏模式
     * @param modes 一组模式的标题
     */
    public void setModes(String[] modes);

    /**
     * 设置本地排行榜的长度
     * @param size
     */
    public void setLocalScoreListSize(int size);    

    /**
     * 设置分数类型
     * @param type
     */
    public void setScoreType(int type);  
    
    /**
     * 在游戏结束时，用户会调用这个方法来更新新的成绩到本地排行榜中。
     * @param scoreValue 分数
     * @param mode 游戏模式
     * @return 分数插入到数据库的行ID
     */
    public int onGamePlayEnded(double scoreValue, Integer mode);

    /**
     * 在游戏结束时，用户会调用这个方法来更新新的成绩到本地排行榜中。
     * @param score 分数对象
     * @return 分数插入到数据库的行ID
     */
    public int onGamePlayEnded(Score score);    
    
    /**
     * 设置与分数关联的本地用户名称。
     * @param name
     */
    public void setLocalUserName(String name);
    
    /**
     * 返回提交分数时本地用户名称。未设置过时返回默认名称。
     * @return
     */
    public String getLocalUserName();
    
    
    /**
     * Update the user name for a given score.
     * @param scoreId 分数行ID
     * @param userName 新的用户名称
     */
    public void updateScoreUser(int scoreId, String userName);

    /**
     * 设置排行榜如何排序。1.更高的分排在前面。2.更低的分排在前面
     * @param order 1. {@link Score#ORDER_ASC}. 2. {@link Score#ORDER_DESC}
     */
    public void setScoreSortOrder(int order);
    
    /**
     * 添加一个成就
     * @param title 成就标题
     * @param description 成就描述
     * @param onIcon 达到成就的icon（或者是相对assets的路径）
     * @param offIcon 未达到成就的icon（或者是相对assets的路径）
     * @return 成就的唯一标识
     */
    public int addAchievement(String title, String description, String onIcon, String offIcon);
    
    /**
     * The caller chooses the id. The seq value orders the achievement list.
     */
    int addAchievement(int id, String title, String description, String onIcon, String offIcon, int seq);
    
    public boolean isAchievementUnlocked(int id);
    
    /**
     * 达成一个成就
     * @param id
     */
    public void unlockAchievement(int id);
    
    public void unhideAchievement(int id);
    
    public void updateAchievement(int id, String description);

    void updateAchievementSeq(int id, int seq);
    
    void updateAchievementTitle(int id, String title);
    
    void setAchievementName(String name);
        
    
    
    
    /**
     * 设置GameInfo
     * @param info
     */
    public void setGameInfo(GameInfo info);
    
    /**
     * 设置Theme
     * @param theme
     */
    void setTheme(Theme theme);
    
    /**
     * Truncates the best value toward zero, for example 12.9 to 12. Returns null when no best
     * value exists for the mode.
     */
    Integer getBestLocalScore(int mode);

    Double getBestLocalScoref(int mode);
    
    /**
     * lockedIcon shows while hidden and unachieved. A null icon path selects the bundled default.
     */
    int addAchievement(int id, String title, String description, String onIcon, String offIcon, String lockedIcon, int seq, boolean hidden);
    /**
     * 以本地用户名称提交分数
     * @param scoreValue 分数
     * @param mode 游戏模式，为null时使用默认模式
     * @param type 排行榜类型
     */
    public int submitScore(double scoreValue, Integer mode, int type);

    /**
     * 提交分数
     * @param score 分数对象
     * @param type 排行榜类型
     */
    int submitScore(Score score, int type);
    
    /**
     * True until a name has been saved through setLocalUserName, even though getLocalUserName
     * already returns a default.
     */
    boolean isLocalUserNameDefault();
}
