package com.melverio.api.scoreclient.ui;

import android.content.Context;

/**
 * init must run before any screen calls get(). The manager it builds sets ScoreClient.AUTHORITY,
 * which the score URI depends on.
 */
public class ScoreClientManagerSingleton {	
    
    /** Singleton instance. */
    private static ScoreClientManager _singleton = null;	

    /**
     * @returns The single instance of the manager that will be used by the game.
     */
    public static ScoreClientManager get() {
        if (_singleton == null) {
            throw new IllegalStateException("ScoreClientManagerSingleton.init() must be called first");
        }
        return _singleton;
    }

    /**
     * Initializes the singleton. A call to this method is required before {@link ScoreClientManagerSingleton#get()} can be called.
     * This method can only be called once; invoking it twice throws an {@link IllegalStateException}.
     * 
     * @param context Application context.
     */
    public static ScoreClientManager init(final Context context) {
        // A second call throws instead of rebuilding, so the first manager stays in use.
        if (_singleton != null) {
            throw new IllegalStateException("ScoreClientManagerSingleton.init() can be called only once");
        }
        
        _singleton = new StandardScoreClientManager(context);
        return _singleton;
    }
    
}
