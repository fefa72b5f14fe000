/*
 * Shows the grouping scene before a match starts. A click on the scene marks the sign-up step
 * completed, picks the match room type from the current rule type and switches to the game entry.
 * Back goes to the main entry rather than the previous scene.
 */
package cn.w38s.mahjong.scene_provider;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.scene.MatchGroupingScene;

public class MatchGrouping extends AbstractSceneProvider {

    private MatchGroupingScene scene;

    @Override
    public void onCreate(App sceneSwitcher) {
        super.onCreate(sceneSwitcher);
        scene = new MatchGroupingScene();
        scene.setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                startMatch(sceneSwitcher);
            }
        });
    }

    private void startMatch(App sceneSwitcher) {
        // The lottery path has already set Completed; setting it again here gives the same result
        // however this scene was reached.
        Config.get().setSignUpStep(Config.SignUpStep.Completed);
        // GuoBiao rules map to GbMatch and the rest to ScMatch, the same mapping MatchEntry uses
        // when it resumes a match.
        GameContext.get().setRoomType(Config.get().getRuleType().isGuoBiao() ? RoomType.GbMatch : RoomType.ScMatch);
        sceneSwitcher.intent(new GameEntry());
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    @Override
    public boolean onBackPressed() {
        try {
            // Opens MainEntry by class; the reflective instantiation exceptions are only printed,
            // and the press still counts as handled.
            app.intent(MainEntry.class);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return true;
    }
}
