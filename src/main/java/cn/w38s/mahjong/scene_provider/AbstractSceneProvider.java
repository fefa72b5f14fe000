/*
 * Base scene provider that stores the App passed to onCreate in app for subclasses, with empty
 * resume and pause hooks and a back handler that returns false.
 */
package cn.w38s.mahjong.scene_provider;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.SceneProvider;

public abstract class AbstractSceneProvider implements SceneProvider {
    protected App app;

    @Override
    public void onCreate(App sceneSwitcher) {
        this.app = sceneSwitcher;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
