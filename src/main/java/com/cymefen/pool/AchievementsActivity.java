/*
 * Builds the achievements screen by splitting each fixed table entry into ID, game and achievement
 * text and marking it done with "+" when the private preferences file holds a true "ach_"+ID flag.
 * The rows feed a SpecialAdapter on the list view, and the close button returns to Pool.
 */
package com.cymefen.pool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AchievementsActivity extends Activity {
	/**
	 * Each entry needs at least three "___"-separated parts, because onCreate reads parts 0 to 2
	 * without checking.
	 */
	private final static String[] Achievements = 
			// Format:   ID +___+ 游戏 +___+ 成就 
					{"1___任何游戏___完整版",
					"16___任何游戏___完成3个游戏",
					"17___任何游戏___完成10个游戏",
					"2___任何游戏___完成20个游戏",
					"3___任何游戏___完成50个游戏",
					"4___任何游戏___完成100个游戏",
					"5___进8球___8杆内获胜",
					"19___进8球___落袋1-8号球",
					"22___进8球___落袋8-15号球",
					"20___进8球___无自落获胜",
					"6___进15球___15杆内获胜",
					"21___进15球___无自落获胜",
					"7___按顺序进球___25杆内获胜",
					"8___先进实心球___25杆内获胜",
					"9___8球最后___25杆内获胜",
					"10___连续进球___14杆内获胜",
					"11___滚球15秒___所有球落袋",
					"12___金球___10杆内获胜",	
					"23___金球___无红球落袋",	
					"18___VS CPU___赢3次",
					"13___VS CPU___赢20次",
					"14___VS CPU___赢50次",
					"15___VS CPU___赢100次"}; 
	private Button closeButton;
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.achievements);
		//remove the title and set the content view
		this.closeButton = ((Button) findViewById(R.id.achievements_ok_button));
		closeButton.setOnClickListener(new Button.OnClickListener () {
			public void onClick (View v) {
				finish();
				Intent intent = new Intent(AchievementsActivity.this, Pool.class);
				startActivity(intent);
				finish();
			}
		});
		//adjustments of the widget attributes are made here
		String[] from = new String[] { "完成","游戏","成就"};
		// The from keys and to views pair by position, so "完成" fills TextView03, "游戏" fills
		// TextView01 and "成就" fills TextView02.
		int[] to = new int[] { R.id.TextView03, R.id.TextView01, R.id.TextView02 };
		ListView lv = (ListView) findViewById(R.id.ListView01);
		// Create list
		SharedPreferences settings=getSharedPreferences("成绩表",MODE_PRIVATE);		
		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();	
		for(int i=0;i<Achievements.length;i++){
			HashMap<String, String> map = new HashMap<String, String>();
		
			String[] allParts = Achievements[i].split("___");
			// For example, "19___进8球___落袋1-8号球" checks key "ach_19". Index 0 (ID 1) is always
			// marked done, whatever its stored flag.
			if(settings.getBoolean("ach_"+allParts[0],false) || i==0) {
				map.put("完成", "+");	
			} else {
				map.put("完成", " ");	
			}
			
			map.put("游戏", allParts[1]);
			map.put("成就", allParts[2]);
			fillMaps.add(map);
		}  
		
		SpecialAdapter adapter = new SpecialAdapter(this, fillMaps, R.layout.listview, from, to);
		lv.setAdapter(adapter);
		// The flag is set to true every time this screen opens.
		SharedPreferences.Editor editor = settings.edit();
		// Shares the "成绩表" preferences file with the achievement flags, and commit() writes it
		// synchronously before onCreate returns.
		editor.putBoolean("SHOWED_MSG_1", true);
		editor.commit();
	}
}
