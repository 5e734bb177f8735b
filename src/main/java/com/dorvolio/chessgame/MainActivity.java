/*
 * Runs the app's main screen by swapping fragments into a single container: the main menu, a game,
 * the replay list, a replay, and the rename screen. Fragments call the listener methods here, and
 * each method performs the switch and records an analytics event. Game-related switches are
 * wrapped between ad plugin calls. Navigation relies on the fragment back stack, and back presses
 * pop it until it is empty. The save and discard dialog choices decide what happens to the
 * temporary recording "recording.tmp".
 */
package com.dorvolio.chessgame;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.smartads.Plugins;
import com.smartads.ads.AdBannerType;
import com.umeng.analytics.game.UMGameAgent;

import chess.fragment.board.CrashInitializer;
import chess.fragment.board.DiscardFragment;
import chess.fragment.board.EventTracker;
import chess.fragment.board.GameFragment;
import chess.fragment.board.MainFragment;
import chess.fragment.board.OpenFragment;
import chess.fragment.board.RenameFragment;
import chess.fragment.board.ReplayFragment;

import java.io.File;

/**
 * 主程序活动
 */
public class MainActivity extends Activity implements MainFragment.MainMenuListener,
		OpenFragment.OpenListener, RenameFragment.SaveChoiceListener, DiscardFragment.DiscardChoiceListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CrashInitializer.init(this, new Crashlytics());
		
		setContentView(R.layout.activity_main);
		// The menu is placed with replace and no addToBackStack, so it forms the bottom of the
		// stack; a back press here reaches super.onBackPressed and leaves the activity.
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new MainFragment(), "main_fragment").commit();

		EventTracker.getInstance(this).trackScreen("MainActivity");
		Plugins.onCreate(this);
		Plugins.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
		
		Window win = getWindow();
		// The delay of 1000 ms gives the decor view time to be laid out first; until then its
		// getHeight() returns 0.
		win.getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				Display display = getWindowManager().getDefaultDisplay();
				int screenHeight = display.getHeight(); // 手机屏幕的高度
				
				//android获取一个控件的高度
				int decorViewHeight = getWindow().getDecorView()
						.getHeight();

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				// The gap between the display height and the decor view height becomes the bottom
				// margin. For example, a display of 1920 and a decor view of 1776 give a margin of
				// 144; abs keeps the margin non-negative if the decor view is the taller one.
				params.bottomMargin = Math.abs(screenHeight - decorViewHeight);
				Plugins.setBannerPosition(MainActivity.this, params);
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		Plugins.onDestroy(this);
		super.onDestroy();
		UMGameAgent.onKillProcess(this);
		// The process is killed only after the plugin cleanup, super.onDestroy and the analytics
		// shutdown, so nothing runs afterwards and no in-memory state survives.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onResume() {
		Plugins.onResume(this, "MainActivity");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Plugins.onPause(this, "MainActivity");
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// 如果堆栈不空，则退回上一个界面
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			// 否则直接退出程序
			super.onBackPressed();
		}
	}

	/**
	 * Static, so it can be called without an activity instance.
	 */
	public static final void logError(Throwable e) {
		Crashlytics.logException(e);
	}

	// 新游戏（双人对战）
	@Override
	public void onNewGame() {
		Log.d("button", "newGame");
		// Each game-related switch sits between showGameAd(this, 0) before it and showGameAd(this,
		// 1) after it.
		Plugins.showGameAd(this, 0);
		// This differs from onNewAIGame only in the last two arguments; there they are true and
		// the player's chosen colour.
		Fragment gameFragment = GameFragment.newInstance(false, false, true);
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, gameFragment, "game_fragment")
				.addToBackStack(null).commit();
		EventTracker.getInstance(this).trackEvent("新游戏", "双人对战");
		Plugins.showGameAd(this, 1);
	}

	// 新游戏（对战电脑）
	@Override
	public void onNewAIGame(boolean isWhite) {
		Log.d("button", "newAIGame " + isWhite);
		Plugins.showGameAd(this, 0);
		Fragment gameFragment = GameFragment.newInstance(false, true, isWhite);
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, gameFragment, "game_fragment")
				.addToBackStack(null).commit();
		EventTracker.getInstance(this).trackEvent("新游戏", "对战电脑",
				isWhite ? "人白" : "人黑");
		Plugins.showGameAd(this, 1);
	}

	// 打开重放列表
	@Override
	public void onOpenReplayList() {
		Log.d("button", "replayGame");
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new OpenFragment(), "open_fragment").addToBackStack(null).commit();
		EventTracker.getInstance(this).trackEvent("重放游戏", "打开列表");
	}

	// 开始重放指定游戏
	@Override
	public void startReplay(String file) {
		Log.d("button", "replayGame " + file);
		Plugins.showGameAd(this, 0);
		Fragment replayFragment = ReplayFragment.newInstance(file);
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, replayFragment, "replay_fragment")
				.addToBackStack(null).commit();
		EventTracker.getInstance(this).trackEvent("重放游戏", "打开游戏");
		Plugins.showGameAd(this, 1);
	}

	// 保存游戏
	@Override
	public void onSaveGame(File file) {
		Log.d("button", "saveGame " + file.getPath());
		Plugins.showGameAd(this, 0);
		// This only pops the back stack; the passed file is logged but not otherwise used here.
		getFragmentManager().popBackStack();
		EventTracker.getInstance(this).trackEvent("游戏结束", "保存");
		Plugins.showGameAd(this, 1);
	}

	// 放弃保存
	@Override
	public void onDropGame() {
		Log.d("button", "dropGame ");
		Plugins.showGameAd(this, 0);
		getFragmentManager().popBackStack();
		EventTracker.getInstance(this).trackEvent("游戏结束", "放弃保存");
		Plugins.showGameAd(this, 1);
	}

	// 选择 -> 保存
	@Override
	public void onSaveChoice(DialogFragment dialog) {
		Log.d("button", "sameGame fragment");
		Plugins.showGameAd(this, 0);
		// The same name is deleted in onDiscardChoice, so both choices act on one recording.
		String initialName = "recording.tmp";
		Fragment fragment = RenameFragment.newInstance(initialName);
		FragmentManager fragmentManager = getFragmentManager();
		// The pop is queued before the replace, so the rename screen takes the current entry's
		// place instead of stacking on top of it.
		fragmentManager.popBackStack();
		fragmentManager.beginTransaction()
				.replace(R.id.fragment_container, fragment, "rename_fragment")
				.addToBackStack(null).commit();
		EventTracker.getInstance(this).trackEvent("游戏结束", "选择保存");
		Plugins.showGameAd(this, 1);
	}

	// 选择 -> 放弃保存
	@Override
	public void onDiscardChoice(DialogFragment dialog) {
		Log.d("button", "disgardGame fragment");
		Plugins.showGameAd(this, 0);
		// We can now destroy the recording
		this.deleteFile("recording.tmp");

		// Pop back to main dialog
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.popBackStack();
		// A fresh menu is committed without addToBackStack, so after discarding, a back press
		// leaves the activity instead of returning to the game.
		fragmentManager.beginTransaction()
				.replace(R.id.fragment_container, new MainFragment(), "main_fragment")
				.commit();
		EventTracker.getInstance(this).trackEvent("游戏结束", "选择放弃保存");
		Plugins.showGameAd(this, 1);
	}
}
