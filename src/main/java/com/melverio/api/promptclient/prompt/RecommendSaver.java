/*
 * Saves recommendation data, the uid and per-package notify ids as one-line Base64 files of JSON.
 * They go to external storage when it is mounted and to internal app files otherwise, so reads
 * find what was written only while the mount state stays the same. retrive loads and parses the
 * recommendation file and writes a placeholder when the file is missing or broken; retriveEntry
 * then picks the first usable entry from an offset and attaches its icon. Icons come from memory,
 * then from files, and a miss asks PromptService to fetch them. Every public method is
 * synchronized on the class.
 */
package com.melverio.api.promptclient.prompt;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.melverio.api.promptclient.util.Base64;
import com.melverio.api.promptclient.util.IOUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

public class RecommendSaver {

    /**
     * Keyed by the entry's icon field value; entries are only added, by getBitmap and cacheIcon.
     */
    private static HashMap<String, Bitmap> _iconsCache = new HashMap<String, Bitmap>();

    /**
     * These relative paths are resolved against the external storage root or getFilesDir,
     * depending on the mount state.
     */
    private static final String NOTIFY_FILE = "melverio/rndata";
    private static final String RECOMMEND_FILE = "melverio/rdatas";
    private static final String UID_FILE = "melverio/rudata";

    /**
     * A JSON failure is only logged, and the file is written anyway.
     */
    public static synchronized void saveUid(Context context, String uid) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        save(context, jsonObj, UID_FILE);
    }

    /**
     * Returns null when the file is missing or unreadable, and "" when the key is absent.
     */
    public static synchronized String getUid(Context context) {
        JSONObject json = retriveJSONObject(context, UID_FILE);
        return json != null ? json.optString("uid") : null;
    }

    /**
     * The id is written only if it is greater than the stored one (a missing id counts as 0), so
     * ids per package only grow. For example, stored 4 and id 3 writes nothing.
     */
    public static synchronized void saveNotifyId(Context context, String pkgName, int id) {

        JSONObject jsonObj = retriveJSONObject(context, NOTIFY_FILE);
        int oldValue = 0;
        if (jsonObj == null) {
            jsonObj = new JSONObject();
        } else {
            oldValue = jsonObj.optInt(pkgName);
        }

        if (id > oldValue) {
            try {
                jsonObj.put(pkgName, id);
                save(context, jsonObj, NOTIFY_FILE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized int retriveNotifyId(Context context, String pkgName) {
        JSONObject jsonObj = retriveJSONObject(context, NOTIFY_FILE);
        return jsonObj != null ? jsonObj.optInt(pkgName) : 0;
    }

    /**
     * The whole root, including all sibling entries, is written. With compareId set, writing is
     * skipped when the saved id is greater than the entry root's id, which reads as 0 if missing;
     * equal ids overwrite.
     */
    public static synchronized void save(Context context, RecommendEntry entry, boolean compareId) {
        JSONObject jsonObj = entry.getInnerObj();
        if (compareId) {
            RecommendData data = retrive(context);
            if (data.getId() > jsonObj.optInt(RecommendData.ID)) { // 已存数据的ID更新，则不覆盖
                return;
            }
        }
        save(context, jsonObj, RECOMMEND_FILE);
    }

    public static synchronized void save(Context context, RecommendData data) {
        JSONObject jsonObj = RecommendData.wrap(data);
        save(context, jsonObj, RECOMMEND_FILE);
    }

    /**
     * The mount state is read at write time. Errors are logged and swallowed, so callers cannot
     * tell whether anything was written.
     */
    private static synchronized void save(Context context, JSONObject jsonObject, String fileName) {
        BufferedWriter writer = null;
        try {
            byte[] bytes = getBytes(jsonObject.toString());
            String encodeStr = Base64.encode(bytes);

            // The internal path writes straight to the target file. The external path writes a
            // temp file in the same directory and then renames it over the target.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(context.getFilesDir(), fileName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(encodeStr);
                writer.newLine();
            } else {
                File file = new File(Environment.getExternalStorageDirectory(), fileName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                }
                File tempFile = File.createTempFile(file.getName(), null, file.getParentFile());
                writer = new BufferedWriter(new FileWriter(tempFile));
                writer.write(encodeStr);
                writer.newLine();

                tempFile.renameTo(file);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuiet(writer);
        }
    }

    /**
     * Falls back to the platform default charset only if UTF-8 is reported as unsupported.
     */
    private static byte[] getBytes(String s) {
        byte[] out;
        try {
            out = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            out = s.getBytes();
        }

        return out;
    }

    /**
     * Never returns null. A missing file or a parse failure yields a fresh placeholder, which is
     * also written to disk.
     */
    public static synchronized RecommendData retrive(Context context) {
        RecommendData out = null;

        JSONObject json = retriveJSONObject(context, RECOMMEND_FILE);
        if (json != null) {
            try {
                out = RecommendData.parse(json);
            } catch (Throwable e) {
                e.printStackTrace();
                out = new RecommendData();
                // Any parse error replaces the stored file with the placeholder, discarding its
                // contents.
                save(context, out);// 解析失败的时候就清下文件
            }
        } else {
            out = new RecommendData();
            save(context, out);// 读不到时存个默认的
        }

        return out;
    }

    /**
     * Returns null for a missing file or for any failure reading, decoding or parsing it.
     */
    private static synchronized JSONObject retriveJSONObject(Context context, String fileName) {

        JSONObject out = null;

        BufferedReader reader = null;
        File file;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(context.getFilesDir(), fileName);
        } else {
            file = new File(Environment.getExternalStorageDirectory(), fileName);
        }

        if (file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));
                // Only the first line is read, matching the single line that save writes.
                String encb64Str = reader.readLine();
                byte[] bytes = Base64.decode(encb64Str);
                // Decodes with the platform default charset, while save encodes as UTF-8.
                String jsonStr = new String(bytes);

                out = new JSONObject(jsonStr);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                IOUtil.closeQuiet(reader);
            }
        }
        return out;
    }

    /**
     * Visits each entry once, starting at initIndex and wrapping; with 4 entries and initIndex 5,
     * the order is 1, 2, 3, 0. Entries that are invalid or already installed are skipped, and so
     * are entries without the notify flag when needNotify is set. initIndex must not be negative,
     * since the remainder would then be negative.
     */
    public static synchronized RecommendEntry retriveEntry(Context context, int initIndex, boolean needNotify) {
        RecommendData data = retrive(context);

        if (data.getEntryCount() == 0) {
            return null;
        }

        int max = data.getEntryCount();
        for (int i = 0; i < max; i++) {

            RecommendEntry entry = data.getEntry((i + initIndex) % max);
            // 不是合法数据
            if (!entry.isValid()) {
                continue;
            }
            // 已安装
            if (Utils.isTargetInstalled(context, entry.getPackage())) {
                continue;
            }

            // 如果是强制notify的过滤
            if (needNotify && !entry.isNeedNotify()) {
                continue;
            }
            
            String iconUrl = entry.getIconURL();
            entry.icon = getBitmap(context, iconUrl);

            // The first entry that passes the filters ends the search. If its icon cannot be
            // loaded, the result is null rather than the next entry.
            return entry.icon==null?null:entry;
        }
        return null;
    }

    /**
     * The icon string becomes a relative file name: first under "melverio" on external storage,
     * then under the cache dir. A name that resolves outside either directory, such as one
     * beginning "../", returns null. If the external path escapes, the cache dir is not tried.
     */
    private static Bitmap getBitmap(Context context, String iconUrl) {
        Bitmap bitmap = _iconsCache.get(iconUrl);
        if (bitmap == null) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), "melverio/" + iconUrl);
                if (!isInside(new File(Environment.getExternalStorageDirectory(), "melverio"), file)) {
                    return null;
                }
                bitmap = FetchPrompt.getBitmapFromLocalFile(file);
                if (bitmap == null) {
                    file = new File(context.getCacheDir(), iconUrl);
                    if (!isInside(context.getCacheDir(), file)) {
                        return null;
                    }
                    bitmap = FetchPrompt.getBitmapFromLocalFile(file);
                }
                
                if (bitmap != null) {
                    cacheIcon(iconUrl, bitmap);
                } else {
                    // A miss triggers a fetch and returns null; a later call can find the file
                    // once it exists.
                    PromptService.fetchIcon(iconUrl);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return bitmap;
    }

    public synchronized static void cacheIcon(String url, Bitmap icon) {
        _iconsCache.put(url, icon);
    }

    /**
     * Compares canonical paths against the base plus a trailing separator. So "/s/melverio2/x" is
     * not inside "/s/melverio", and the base itself is not inside itself.
     */
    static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

}
