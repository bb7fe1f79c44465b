package com.melverio.api.scoreclient.model;

/**
 * 该类的对象分别对应排行榜（包括全局排行榜和本地排行榜）中的一行。
 *
 */
public class Score {
    
    /**
     * 标识更高的分排在前面
     */
    public static final int ORDER_ASC = 0;
    
    /**
     * 标识更低的分排在前面
     */
    public static final int ORDER_DESC = 1;

    /**
     * 默认的模式标识，当不需要区分不同的游戏模式时，就设置为这个默认值。
     */
    public static final int DEFAULT_MODE = 0;
    
    /**
     * 标识该游戏的分数值是一个整数
     */
    public static final int TYPE_INTEGER = 0;
    
    /**
     * 标识该游戏的分数值是一个浮点数
     */
    public static final int TYPE_FLOAT = 1;

    /**
     * 分数值
     */
    private double _score;
    
    /**
     * 分数对应的游戏模式的标识
     */
    private int _mode;
    
    /**
     * 用户名
     */
    private String _userName;
    
    /**
     * 排名
     */
    private int _rank;
    
    /**
     * 构建一个以default_mode模式的分数。
     * @param scoreValue 分数值
     */
    public Score(double scoreValue) {
        // The mode is DEFAULT_MODE. User name stays null and rank stays 0 until set.
        _score = scoreValue;
        _mode = DEFAULT_MODE;
    }
    
    /**
     * 构建一个以指定游戏模式的分数。
     * @param scoreValue 分数
     * @param mode 游戏模式
     */
    public Score(double scoreValue, int mode) {
        // User name stays null and rank stays 0 until they are set.
        _score = scoreValue;
        _mode = mode;
    }

    /**
     * 构建一个以指定游戏模式的分数，和用户名称绑定的分数。
     * @param scoreValue 分数
     * @param mode 游戏模式
     * @param userName 用户名称
     */
    public Score(double scoreValue, int mode, String userName) {
        _score = scoreValue;
        _mode = mode;
        _userName = userName;
    }
    
    /**
     * 设置分数值
     * @param scoreValue
     */
    public void setScoreValue(double scoreValue) {
        // The value is always a double, even when the game uses TYPE_INTEGER. Callers wanting an
        // int truncate it, so 12.9 gives 12.
        _score = scoreValue;
    }
    
    /**
     * 设置模式
     * @param mode
     */
    public void setMode(int mode) {
        _mode = mode;
    }
    
    /**
     * 设置用户名称
     * @param name
     */
    public void setUserName(String name) {
        _userName = name;
    }
    
    /**
     * 设置排名
     * @param rank
     */
    public void setRank(int rank) {
        // Stays 0 until set; none of the constructors assign it.
        _rank = rank;
    }
    
    /**
     * 获取分数值
     * @return
     */
    public double getScore() {
        return _score;
    }
    
    /**
     * 获取模式
     * @return
     */
    public int getMode() {
        return _mode;
    }
    
    /**
     * 获取用户名称
     * @return
     */
    public String getUserName() {
        return _userName;
    }
    
    /**
     * 获取排名
     * @return
     */
    public int getRank() {
        return _rank;
    }
}
