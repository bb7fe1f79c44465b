/*
 * Gives a view onto one element of the "games" array inside a shared root JSON object, chosen by
 * index. Each getter and setter walks root, games and element again, so reads see later writes,
 * and writes change the root that RecommendSaver saves. Missing keys, wrong types or a negative
 * index read as "" or 0 instead of throwing. isValid decides whether RecommendSaver.retriveEntry
 * may offer the entry, and that method also fills in icon.
 */
package com.melverio.api.promptclient.prompt;

import android.graphics.Bitmap;

import com.melverio.api.promptclient.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendEntry {

    /**
     * The root object, not the element; RecommendData and the sibling entries hold it too.
     */
    private JSONObject jsonObject;
    public int index;

    public Bitmap icon;

    private static final int SHOW_MAX_COUNT = 50;

    public RecommendEntry(final int index, JSONObject obj) {
        this.index = index;
        jsonObject = obj;
    }

    /**
     * Requires non-empty title, description, link, icon and package, a showCount of at most 50
     * (missing counts as 0), and an n_url whenever notification is non-zero. For example,
     * showCount 51 fails, and notification 3 without n_url fails.
     */
    public boolean isValid() {

        return !isFieldEmpty(RecommendData.TITLE) && !isFieldEmpty(RecommendData.DESCRIPTION)
                && !isFieldEmpty(RecommendData.LINK) && !isFieldEmpty(RecommendData.ICON)
                && !isFieldEmpty(RecommendData.PACKAGE) && getFieldInt(RecommendData.SHOW_COUNT) <= SHOW_MAX_COUNT
                && (!isNeedNotify() || !isFieldEmpty(RecommendData.NOTIFICATION_URL));

    }

    public JSONObject getInnerObj() {
        return jsonObject;
    }

    private boolean isFieldEmpty(String field) {
        return StringUtil.isEmpty(getField(field));
    }

    private String getField(String field) {

        // With a negative index every string field reads as "", so such an entry always fails
        // isValid.
        if (index < 0) {
            return "";
        }

        String result = "";

        try {
            JSONArray jsonArr = jsonObject.getJSONArray(RecommendData.GAMES);
            JSONObject json = jsonArr.getJSONObject(index);
            result = json.getString(field);
        } catch (JSONException e) {
        }
        return result;
    }
    
    private int getFieldInt(String field) {

        if (index < 0) {
            return 0;
        }

        try {
            JSONArray jsonArr = jsonObject.getJSONArray(RecommendData.GAMES);
            JSONObject json = jsonArr.getJSONObject(index);
            // Any lookup failure, including a missing key, yields 0.
            return json.getInt(field);
        } catch (JSONException e) {
        }
        return 0;
    }
    
    private void setFieldInt(String field, int val) {

        if (index < 0) {
            return;
        }

        try {
            JSONArray jsonArr = jsonObject.getJSONArray(RecommendData.GAMES);
            JSONObject json = jsonArr.getJSONObject(index);
            // Writes into the element inside the shared root; the change persists only when that
            // root is saved.
            json.put(field, val);
        } catch (JSONException e) {
        }
    }

    public String getIconURL() {
        return getField(RecommendData.ICON);
    }

    public String getTitle() {
        return getField(RecommendData.TITLE);
    }

    public String getDescription() {
        return getField(RecommendData.DESCRIPTION);
    }

    public String getLink() {
        return getField(RecommendData.LINK);
    }

    public String getPackage() {
        return getField(RecommendData.PACKAGE);
    }

    public String getNotifyUrl() {
        return getField(RecommendData.NOTIFICATION_URL);
    }
    
    /**
     * The notification value serves as both flag and id: non-zero means a notification is wanted,
     * and Utils compares the value with the id stored for the package.
     */
    public int getNotifyId() {
        return getFieldInt(RecommendData.NOTIFICATION);
    }

    public boolean isNeedNotify() {
        return getFieldInt(RecommendData.NOTIFICATION) != 0;
    }
    
    /**
     * Changes only the in-memory JSON; the caller has to save the root afterwards.
     */
    public void resetNotify() {
        setFieldInt(RecommendData.NOTIFICATION, 0);
    }
    
    public int getShowCount() {
        return getFieldInt(RecommendData.SHOW_COUNT);
    }

    public void setShowCount(int showCount) {
        setFieldInt(RecommendData.SHOW_COUNT, showCount);
    }


}
