/*
 * Holds the recommendation JSON that RecommendSaver stores: a root object with an id, a response
 * code, a last-fetch timestamp and a "games" array. parse turns the root into an instance with one
 * RecommendEntry per array element. Every entry shares the same root, so changes made through an
 * entry end up in jsonObject, and wrap hands that object back for saving. A non-zero code or an
 * empty array gives a placeholder with id -1 and code -1 that keeps only the fetch time.
 */
package com.melverio.api.promptclient.prompt;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendData {

    /**
     * The root object; parse passes this same instance to every entry it builds.
     */
    public JSONObject jsonObject;

    /**
     * null on placeholders, which is why getEntryCount reports 0 for them.
     */
    private RecommendEntry[] entries;

    public static final String GAMES = "games";

    /**
     * Except ID, which getId reads from the root, these keys are looked up inside each element of
     * the games array by RecommendEntry.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String LINK = "link";
    public static final String ICON = "icon";
    public static final String PACKAGE = "package";
    public static final String SHOW_COUNT = "showCount";
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_URL = "n_url";

    private static final String CODE = "code";
    private static final String LAST_FETCH_TIME = "last_fetch_time";

    /**
     * The stored time is now minus FETCH_MIN_GAP_GLOBAL plus FETCH_PROMPT_FIRST_INTERVAL. With a
     * gap of 10 and an interval of 3, it would sit 7 units before now.
     */
    public RecommendData() {
        this(System.currentTimeMillis() - FetchPrompt.FETCH_MIN_GAP_GLOBAL + FetchPrompt.FETCH_PROMPT_FIRST_INTERVAL);
    }

    /**
     * Placeholder with no entries; put only fails on non-finite numbers or null keys, so the empty
     * catch is not reached with these values.
     */
    public RecommendData(long last_fetch_time) {
        jsonObject = new JSONObject();
        try {
            jsonObject.put(ID, -1);
            jsonObject.put(LAST_FETCH_TIME, last_fetch_time);
            jsonObject.put(CODE, -1);
        } catch (JSONException e) {
        }
    }

    public RecommendData(RecommendEntry[] entries, JSONObject jsonObj) {
        jsonObject = jsonObj;
        this.entries = entries;
    }

    public int getEntryCount() {
        return entries == null ? 0 : entries.length;
    }

    /**
     * There is no bounds check: index must be in 0..getEntryCount()-1. On a placeholder, entries
     * is null and any call throws.
     */
    public RecommendEntry getEntry(int index) {
        return entries[index];
    }

    /**
     * Returns -1 when the root has no numeric id.
     */
    public int getId() {
        int id = -1;
        try {
            id = jsonObject.getInt(ID);
        } catch (JSONException e) {
        }
        return id;
    }

    /**
     * optLong gives 0 when the key is absent.
     */
    public long getLastFetchTime() {
        return jsonObject.optLong(LAST_FETCH_TIME);
    }

    public void setLastFetchTime(long last_fetch_time) {
        try {
            jsonObject.put(LAST_FETCH_TIME, last_fetch_time);
        } catch (JSONException e) {
        }
    }

    /**
     * Only code 0 counts as success. A missing code, or a missing games array when the code is 0,
     * throws JSONException to the caller.
     */
    public static RecommendData parse(JSONObject jsonObject) throws IOException, JSONException {

        int code = jsonObject.getInt(CODE);

        RecommendData data = null;

        if (code == 0) {
            // ok
            JSONArray jsonArr = jsonObject.getJSONArray(GAMES);
            int len = jsonArr.length();
            // An empty array keeps the timestamp but drops the id, so getId afterwards returns -1.
            if (len == 0)
                return new RecommendData(jsonObject.optLong(LAST_FETCH_TIME));

            RecommendEntry[] entries = new RecommendEntry[len];
            for (int i = 0; i < len; i++) {
                // Each entry gets the whole root plus its position, not its own element; its
                // fields are looked up on each access.
                RecommendEntry entry = new RecommendEntry(i, jsonObject);
                entries[i] = entry;
            }

            long last_fetch_time = jsonObject.optLong(LAST_FETCH_TIME);
            // A missing or zero timestamp is set to the current time on the shared root, so the
            // first successful parse stamps it.
            if (last_fetch_time == 0l) {
                jsonObject.put(LAST_FETCH_TIME, System.currentTimeMillis());
            }

            return new RecommendData(entries, jsonObject);

        } else {
            // A positive stored time is kept; otherwise the backdated default constructor is used.
            long last_fetch_time = jsonObject.optLong(LAST_FETCH_TIME);
            if (last_fetch_time > 0) {
                data = new RecommendData(last_fetch_time);// 如果没拿到数据至少把last_fetch_time存下
            } else {
                data = new RecommendData();
            }
        }

        return data;
    }

    /**
     * Returns the live root object, so saving it includes any edits made through entries.
     */
    public static JSONObject wrap(RecommendData data) {
        return data.jsonObject;
    }

}
