/*
 * Supplies one new TextView per language map for the selection grid. Each view shows the entry's
 * language_name on a background drawable resolved by name, with a width of a quarter of the game
 * activity's screen.
 */
package com.sdk.utils.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.MobileDeviceInfo;

import java.util.HashMap;
import java.util.List;

public class GridAdapter extends BaseAdapter{
	
	private Context context;
	private Resources resource;
    private List<HashMap<String, String>> data;
    
    public GridAdapter(Context context,List<HashMap<String, String>> data) {
        this.context=context;
        this.data=data;
        resource = context.getResources();
    }
 
    public int getCount() {
        return data.size();
    }
 
    /**
     * Returns the position rather than the map, so callers read entries from their own list, as
     * SnailAlertDialog does.
     */
    public Object getItem(int position) {
        return position;
    }
 
    public long getItemId(int position) {
        return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		// A new view is built on every call and convertView is ignored, so no recycled view
		// carries stale text.
		TextView button = new TextView(context);
		button.setText(data.get(position).get("language_name"));
		button.setWidth(btnWidthValue());
		button.setBackgroundResource(resource.getIdentifier("jyyd_item_selector", "drawable", context.getApplicationContext().getPackageName()));
		button.setGravity(Gravity.CENTER_HORIZONTAL);
		return button;
	}
       /**
     * 按钮宽度，为屏幕宽度的四分之一
     */
    private int btnWidthValue(){
		// The width comes from the game activity held by PlatFromDefine, not from this adapter's
		// context. A 1080-pixel screen gives 270-pixel cells.
		int	totalWidth = MobileDeviceInfo.getScreenWidth(PlatFromDefine.getmGameActivity());
		return (totalWidth/4);
    }
}
