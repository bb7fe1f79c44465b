package com.melverio.api.scoreclient.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * ScoreClient数据库的定义类，该类描述了ScoreClient数据库的表名、列名。
 *
 */
public final class ScoreClient {
    // This class cannot be instantiated
    private ScoreClient() {}
    
    /**
     * Must be set before the nested Score class is loaded, because CONTENT_URI is built once from
     * this value. StandardScoreClientManager assigns it.
     */
    public static String AUTHORITY;
    
    
    /**
     * 分数表
     *
     */
    public static final class Score implements BaseColumns {

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/score");

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "score_value DESC, score._id ASC";

        /**
         * The score_value column name
         */
        public static final String SCORE_VALUE = "score_value";
        
        /**
         * The mode_id column name
         */
        public static final String MODE_ID = "mode_id";
        
        /**
         * The user_name column name
         */
        public static final String USER_NAME = "user_name";
        
    }

}
