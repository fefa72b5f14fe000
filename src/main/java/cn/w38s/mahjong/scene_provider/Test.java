/*
 * Builds a scene that stacks sample widgets for viewing: a background bitmap, a looping
 * flow-lighting effect over an icon, a match-progress bitmap for the final step, the give-up
 * dialog and a lens widget. Each getScene call rebuilds MjResources and returns a new Scene.
 */
package cn.w38s.mahjong.scene_provider;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.FlowLightingDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.LensDisplayable;
import cn.w38s.mahjong.ui.scene.ConfirmGiveUpMatchDialog;

public class Test extends AbstractSceneProvider {
    @Override
    public Scene getScene() {
        // MjResources must be built before get() is called.
        MjResources.build(app.getContext());
        MjResources res = MjResources.get();

        Scene topGroup = new Scene();
        topGroup.addChild(new BitmapDisplayable(res.getBitmap(R.drawable.first_page_bg)));

        Bitmap icon = res.getBitmap(R.drawable.lottery_notice);
        FlowLightingDisplayable displayable = new FlowLightingDisplayable(icon, 2000L);
        topGroup.addChild(displayable);
        // Looping is set before startFlow, so the flow repeats from its first run.
        displayable.setLooping(true);
        displayable.startFlow();

        MatchProgress matchProgress = new MatchProgress();
        matchProgress.setStep(MatchProgress.Step.FinallyStep);
        // The progress bitmap is drawn from the number 5 and a progress set to FinallyStep, then
        // placed at (400, 400).
        topGroup.addChild(new BitmapDisplayable(res.createMatchProgress(5, matchProgress), new Point(400, 400)));

        topGroup.addChild(new ConfirmGiveUpMatchDialog());

        LensDisplayable lensDisplayable = new LensDisplayable(res.getBitmap(R.drawable.btn_back_focused));
        // The lens is placed by changing its position point in place, to (500, 500).
        lensDisplayable.getPosition().set(500, 500);
        topGroup.addChild(lensDisplayable);

        return topGroup;
    }
}
