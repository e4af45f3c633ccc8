/*
 * Grid adapter that builds one cell per level, with levelCount cells in all. Every cell is
 * inflated fresh, and the highest unlocked level index is reread from the "frozenbubble"
 * preferences each time. The current level is shown pressed with its number, earlier levels are
 * shown unpressed with their numbers, and later levels get the lock image and no text.
 */
package com.evvalia.templebubbleshoot;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalia.constant.Constants;
import com.evvalia.playscreen.GameView;

public class LevelAdapter extends BaseAdapter {
	private Context context;
	private Integer[] levelIcons = {
			R.drawable.backbutton, R.drawable.lock, R.drawable.glowbutton
		};
	int levelCount;
	/**
	 * Zero-based index of the highest unlocked level, overwritten on each getView call.
	 */
	int currentLevel;
	
	public LevelAdapter(Context context, int levelCount) {
		this.context = context;
		this.levelCount = levelCount;
	}

	public int getCount() {
		return this.levelCount;
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
		// convertView is never reused, so each call inflates a new cell and reloads the typeface.
		View layout = inflater.inflate(R.layout.leveladapter, parent, false);
		
		ImageView imageView = (ImageView) layout.findViewById(R.id.imageView1);
		ImageView imageLock = (ImageView) layout.findViewById(R.id.imagelock);
		
		TextView tv = (TextView) layout.findViewById(R.id.textforlevel);
		
		SharedPreferences prefs = context.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);	
		// The default is 0, so with nothing saved only position 0 shows a pressed number and all
		// others are locked.
		currentLevel = prefs.getInt(Constants.unlockedKey, 0);		
		Typeface ft = Typeface.createFromAsset(context.getAssets(), "fonts/TEKTONPRO-BOLD.OTF");
				
		// Labels are one-based: position 4 displays "5".
		if (position == currentLevel) {
			imageView.setPressed(true);
			String str = String.valueOf(position + 1);
			
			// Text size depends on digit count. At normal density, numbers up to 99 get 50, up to
			// 999 get 45 and larger ones get 40. At any other density the sizes are 30, 25 and 20,
			// so level 100 at normal density gets 45.
			if (GameView.density == GameView.scaleNormal){
				
		
			if (Integer.valueOf(str) <= 99){
				tv.setTextSize(50);
				
			} else if (Integer.valueOf(str) <= 999)
			{
				tv.setTextSize(45);
			}
			else
			{
				tv.setTextSize(40);
			}
			}
			
			else
			{
			
			if (Integer.valueOf(str) <= 99){
				tv.setTextSize(30);
				
			} else if (Integer.valueOf(str) <= 999)
			{
				tv.setTextSize(25);
			}
			else
			{
				tv.setTextSize(20);
			}
			}
			tv.setText(str);
			tv.setTypeface(ft);
			
		} else if (position < currentLevel) {
			imageView.setPressed(false);
			String str = String.valueOf(position + 1);
			

			if (GameView.density == GameView.scaleNormal){

			if (Integer.valueOf(str) <= 99){
				tv.setTextSize(50);
				
			} else if (Integer.valueOf(str) <= 999)
			{
				tv.setTextSize(45);
			}
			else
			{
				tv.setTextSize(40);
			}
			
			}
			else
			{
				
			if (Integer.valueOf(str) <= 99){
				tv.setTextSize(30);
				
			} else if (Integer.valueOf(str) <= 999)
			{
				tv.setTextSize(25);
			}
			else
			{
				tv.setTextSize(20);
			}
			}
			
			tv.setText(str);
			tv.setTypeface(ft);

		} else {
			// Positions past the unlocked level show only the lock drawable and keep their text
			// empty.
			imageLock.setImageResource(this.levelIcons[1]);
		}

		return layout;
	}

}
