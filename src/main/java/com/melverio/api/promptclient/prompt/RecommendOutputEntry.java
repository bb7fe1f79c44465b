/*
 * Takes a snapshot of an entry's icon, title and description at construction, so later JSON
 * changes are not reflected. The entry itself stays reachable within the package through getEntry.
 */
package com.melverio.api.promptclient.prompt;

import android.graphics.Bitmap;

public class RecommendOutputEntry {

    private RecommendEntry _entry;

    public final Bitmap icon;

    public final String title;

    public final String desc;

    public RecommendOutputEntry( RecommendEntry entry) {
        _entry=entry;
        icon = entry.icon;
        title = entry.getTitle();
        desc = entry.getDescription();
    }

    protected RecommendEntry getEntry(){
        return _entry;
    }

}
