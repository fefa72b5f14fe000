/*
 * Contract for objects that supply a Scene and handle lifecycle and back-press events.
 */
package cn.w38s.mahjong;

/**
 * 场景提供者
 * 
 * 
 */
public interface SceneProvider {

	Scene getScene();
	
	void onCreate(App app);
	
	void onPause();
	
	void onResume();
	
	boolean onBackPressed();
}
