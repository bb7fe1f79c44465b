/*
 * Shows a game header, the achievement list with per-row icons and an achieved/total count, all
 * read once in onCreate. It takes the shared manager from ScoreClientManagerSingleton, which must
 * already be initialized, and casts it to StandardScoreClientManager to reach game info, the
 * achievements controller and the theme. The inner adapter picks each row's text and icon from the
 * achievement's status and hidden flag. The theme's edge color is kept in a field so every row can
 * tint its icon background.
 */
package com.melverio.api.scoreclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melverio.api.scoreclient.R;
import com.melverio.api.scoreclient.controller.AchievementsController;
import com.melverio.api.scoreclient.model.Achievement;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 该类负责成就列表展示操作。
 * 
 */
public class AchievementListActivity extends Activity {
	private AchievementsController _achievementsController;
	private ListView _achievementListView;
	private List<Achievement> _achievements;
	// _edgeColor不为null，如果作了主题设置的话。
	private Integer _edgeColor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.achievements_list);
		
		// 获取ListView
		_achievementListView = (ListView) findViewById(R.id.achievements_list);
		
		
		// get() throws IllegalStateException if init() was never called, and getFactory's cast
		// assumes the standard implementation.
		StandardScoreClientManager factory = StandardScoreClientManager
				.getFactory(ScoreClientManagerSingleton.get());
		
		GameInfo gameInfo = factory.getGameInfo();
		TextView view = (TextView) findViewById(R.id.game_title);
		ImageView image = (ImageView)findViewById(R.id.game_icon);
		
		// With GameInfo, the header uses its title and an icon loaded from assets by file name.
		// Otherwise it uses the app's label and icon from PackageManager.
		if(gameInfo != null) {
			//  game title
			try {
				view.setText(gameInfo.getGameTitle(), null);
				//  game icon
				InputStream stream = getAssets().open(gameInfo.getGameIconFileName());
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				image.setImageBitmap(bitmap);
			} catch (IOException e) {
				// If the icon asset fails to open, the error is only logged and the title already
				// set stays shown.
				e.printStackTrace();
			}
		} else {
			try {
				PackageManager packageManager = getPackageManager();
				
				// 获取游戏包名
				String pkgName = this.getPackageName();
				
				//  game title
		    	view.setText(packageManager.getApplicationLabel(getApplicationInfo()));
		    	
		    	//  game icon
		    	Drawable drawable = packageManager.getApplicationIcon(pkgName);				
				image.setImageDrawable(drawable);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 获取成就控制器
		_achievementsController = factory.getAchievementsController();
		
		// 获取成就列表
		_achievements = _achievementsController.getAchievements();
		
		// 把成就列表填充到ListView
		AchievementsAdapter adapter = new AchievementsAdapter(this,
				R.layout.achievements_list, _achievements);
		// The adapter is built over the controller's list, and the count below reads the size of
		// that same list.
		_achievementListView.setAdapter(adapter);
		
				
		// 显示成就完成进度
		StringBuilder sb = new StringBuilder();
		// Displays, for example, "3/10" when the controller reports 3 achieved and the list holds
		// 10 achievements.
		sb.append(_achievementsController.getAchievedCount())
				.append("/").append(_achievements.size());
		TextView achievementCount = (TextView) findViewById(R.id.achievement_count);
		achievementCount.setText(sb.toString());
		
		String name = _achievementsController.getAchievementName();
		// Without a name, that view keeps whatever text the layout gives it.
		if(name != null) {
			TextView achievementName = (TextView) findViewById(R.id.achievement_name);
			achievementName.setText(name);
		}
		// 主题设置		
		Theme theme = factory.getTheme();
		
		// Without a theme, _edgeColor stays null, so rows leave icon backgrounds untouched and the
		// header keeps its layout colors.
		if (theme != null) {
			_edgeColor = theme.getEdgeColor();
			
			LinearLayout header = (LinearLayout) findViewById(R.id.achievements_header_layout);
			header.setBackgroundColor(theme.getBackgroundColor());
			
			View edge = findViewById(R.id.achievements_header_edge);
			edge.setBackgroundColor(_edgeColor);
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean value;
	    // Menu and search are consumed by returning true, so they do nothing on this screen; every
	    // other key gets the default handling.
	    switch (keyCode) {    
	
	    case KeyEvent.KEYCODE_MENU:
	        // 屏蔽菜单键
	        value = true;
	        break;
	
	    case KeyEvent.KEYCODE_SEARCH:
	        // 屏蔽搜索键
	        value = true;
	        break;
        
	    default:
	        value = super.onKeyDown(keyCode, event);
	    }
	    return value;
	}
	
	/**
	 * 成就列表的展示适配器
	 */
	private class AchievementsAdapter extends ArrayAdapter<Achievement> {

		/**
		 * The layout id is only handed to the base class; getView below inflates its own row
		 * layout, so the base class's default row creation is never used.
		 */
		public AchievementsAdapter(Context context, int textViewResourceId,
				List<Achievement> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when one is given and inflates list_item_achievement only for
			// new rows. That is why every row field is set below.
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.list_item_achievement, null);
			}
			Achievement o = getItem(position);

			// 根据位置填充相应的成就信息到控件
			TextView title = (TextView) v.findViewById(R.id.achievement_title);
			TextView description = (TextView) v
					.findViewById(R.id.achievement_description);
			ImageView icon = (ImageView) v.findViewById(R.id.image);
			
			int ach_status = o.getStatus();
			boolean hidden = o.getHidden();
			String titlestr = "";
			String descstr = "";
			// The real text shows unless the achievement is hidden and not achieved. For example,
			// hidden with status 0 gives "Locked" and an empty description, while status 1 shows
			// the real text even when hidden.
			if((ach_status == Achievement.STATUS_ACHIEVED) || (hidden == false)) {
				titlestr = o.getTitle();
				descstr = o.getDescription();
			} else {
				titlestr = "Locked";
				descstr = "";
			}
			title.setText(titlestr);
			description.setText(descstr);

			// The path chosen is the achieved icon if achieved, else the locked icon if hidden,
			// else the unachieved icon.
			String filepath = null;
			if(ach_status == Achievement.STATUS_ACHIEVED) {
				filepath = o.getAchievedIconPath();
			} else {
				if(hidden == true) {
					filepath = o.getLockedIconPath();
				} else{
					filepath = o.getUnachievedIconPath();
				}
			}
			
			// A null path falls back to the bundled default drawable for the same case.
			if (filepath == null) { // 使用默认icon
			if(ach_status == Achievement.STATUS_ACHIEVED) {
				icon.setImageResource(R.drawable.default_achieved_icon);
			} else {
				if(hidden == true) {
					icon.setImageResource(R.drawable.default_locked_icon);
				} else{
					icon.setImageResource(R.drawable.default_unachieved_icon);
				}
			}
			} else {
			// 使用自定义路径的icon
				try {
					// 获取数据文件输入流
					InputStream stream = getAssets().open(filepath);
					// decodeStream returns null for data it cannot decode, which leaves the view
					// with no image.
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					icon.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// edge color
			if (_edgeColor != null) {
				// Set on every row, since recycled views may come from any position.
				icon.setBackgroundColor(_edgeColor);
			}
			return v;
		}
	}
}
