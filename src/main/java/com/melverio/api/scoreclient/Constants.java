package com.melverio.api.scoreclient;

/**
 * The file names and configuration keys here name stored data, so renaming one loses access to
 * what was saved under the old name.
 */
public class Constants {
	/** default local score list size */
	public static final int DEFAULT_LOCAL_SCORE_LIST_SIZE = 10;

	/** default local user name */
	public static final String DEFAULT_LOCAL_USER_NAME = "me";

	/** database file name */
	public static final String DATABASE_NAME = "scoreclient.db";

	/** configuration file name */
	public static final String CONFIG_FILE_NAME = "scoreclient_config";

	/** configuration key for the score type */
	public static final String CONFIG_SCORE_TYPE = "score_type";

	/**
	 * for local top store configuration, to limite local score list size
	 */
	public static final String CONFIG_LOCAL_SCORE_LIST_SIZE = "local_score_list_size";

	public static final String CONFIG_LOCAL_USER_NAME = "local_user_name";

	public static final String CONFIG_SCORE_SORT_ORDER = "score_sort_order";

	/** max check sum sampling size */
	public static final int MAX_CHECKSUM_SAMPLING_SIZE = 32 * 1024;

	/** this file is supposed to store achievement info */
	public static final String ACHIEVEMENT_FILE_NAME = "achievement_data";

	/** check sum key */
	public static final String CHECKSUM = "checksum";

	/** global leaderboard server */
	public static final String SCORE_SERVER_URL = "http://scores.publisher.example/games/";

	/** check sum invalid count */
	public static final String CHECKSUM_INVALID_COUNT = "count";

}
