/*
 * Animated background of tile images drifting diagonally down and right in evenly spaced lines.
 * onGenerateParticles builds six particles per start point, across four large and five small
 * lines, each tagged with a group id and given a random texture. After the inherited update step,
 * onUpdateParticles sorts particles by group id, and adjustPos moves every off-screen particle
 * except the line's leftmost back behind that particle, so each line keeps cycling.
 */
package cn.w38s.mahjong.ui.displayable;

import android.content.Context;
import android.graphics.Bitmap;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.widget.Particle;
import cn.w38s.mahjong.ui.displayable.widget.ParticleSystem;
import cn.w38s.mahjong.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

// 斜拉粒子
public class DynamicBg extends ParticleSystem {

    private static final float SMALL_SPEED = 10, BIG_SPEED = 20;
    private static final int SMALL_MARGION = 140, BIG_MARGION = 230;

    private static final int[][] BIG_START_POSITION_GROUPS = { { -390, -300 }, { -540, -100 }, { 210, -50 },
            { 560, -50 } };
    private static final int[][] SMALL_START_POSITION_GROUPS = { { -190, -270 }, { -490, -220 }, { -490, 150 },
            { 380, -50 }, { 760, -50 } };

    private static final int[] BIG_TEXTURES = { R.drawable.dz2, R.drawable.dz1, R.drawable.dw3, R.drawable.dw2,
            R.drawable.dw1, R.drawable.dt1, R.drawable.dt2, R.drawable.dt3, R.drawable.db1, R.drawable.db2,
            R.drawable.db3 };
    private static final int[] SMALL_TEXTURES = { R.drawable.xz2, R.drawable.xz1, R.drawable.xw3, R.drawable.xw2,
            R.drawable.xw1, R.drawable.xt1, R.drawable.xt2, R.drawable.xt3, R.drawable.xb1, R.drawable.xb2,
            R.drawable.xb3 };

    public DynamicBg(int width, int height, long updateInterval) {
        super(width, height, updateInterval);
    }

    @Override
    protected Collection<? extends Particle> onGenerateParticles() {
        // Four large start points and five small ones give 24 large and 30 small particles.
        int bigTotalNum = BIG_START_POSITION_GROUPS.length * 6; // 每组6个
        int smallTotalNum = SMALL_START_POSITION_GROUPS.length * 6; // 每组6个
        List<Particle> list = new ArrayList<Particle>(bigTotalNum + smallTotalNum);

        int bigGroupNum = BIG_START_POSITION_GROUPS.length;
        int numInEachBigGroup = bigTotalNum / bigGroupNum;
        // big
        for (int i = 0; i < bigTotalNum; i++) {
            // Runs of six consecutive indices share a group: i = 0..5 is group 0, i = 6..11 is
            // group 1, and so on.
            int groupId = i / numInEachBigGroup;
            GroupableParticle p = new GroupableParticle(groupId);
            // Each particle sits one margin further along the diagonal. For group 0, i = 2 starts
            // at (-390 + 460, -300 + 460) = (70, 160).
            int space = (i % numInEachBigGroup) * BIG_MARGION;
            p.setPos(BIG_START_POSITION_GROUPS[groupId][0] + space, BIG_START_POSITION_GROUPS[groupId][1] + space);
            // Equal x and y speeds keep motion on the same 45-degree diagonal the line was laid
            // out on.
            p.speedX = BIG_SPEED;
            p.speedY = BIG_SPEED;
            // random texture
            p.texture = random(BIG_TEXTURES);
            list.add(p);
        }

        int smallGroupNum = SMALL_START_POSITION_GROUPS.length;
        int numInEachSmallGroup = smallTotalNum / smallGroupNum;
        // small
        for (int i = 0; i < smallTotalNum; i++) {
            // Small group ids follow the large ones as 4 through 8, so one id-indexed list can
            // hold both kinds. Subtracting bigGroupNum recovers the small start point.
            int groupId = bigGroupNum + i / numInEachSmallGroup;
            GroupableParticle p = new GroupableParticle(groupId);
            int space = (i % numInEachSmallGroup) * SMALL_MARGION;
            p.setPos(SMALL_START_POSITION_GROUPS[groupId - bigGroupNum][0] + space,
                    SMALL_START_POSITION_GROUPS[groupId - bigGroupNum][1] + space);
            p.speedX = SMALL_SPEED;
            p.speedY = SMALL_SPEED;
            // random texture
            p.texture = random(SMALL_TEXTURES);
            list.add(p);
        }

        return list;
    }

    private Bitmap random(int[] candi) {
        Random r = new Random();
        int num = candi.length;
        // Scaling to num * 100 and dividing back still gives an index from 0 to num - 1. With 11
        // textures, nextInt returns 0..1099, which maps to 0..10.
        int t = r.nextInt(num * 100) / 100;// 精确度
        MjResources res = MjResources.get();
        // When MjResources.get() returns null, the texture is loaded directly through the
        // application context instead.
        if (res != null) {
            return res.getBitmap(candi[t]);
        }

        Context c = GameContext.get().getApp().getContext();
        return BitmapUtils.loadResource(c, candi[t]);
    }

    @Override
    protected void onUpdateParticles(List<Particle> particles) {
        super.onUpdateParticles(particles);

        int groupNum = BIG_START_POSITION_GROUPS.length + SMALL_START_POSITION_GROUPS.length;
        List<List<Particle>> groups = new ArrayList<List<Particle>>(groupNum);
        for (int i = 0; i < groupNum; i++) {
            groups.add(new ArrayList<Particle>());
        }
        // The cast relies on every particle being a GroupableParticle, as onGenerateParticles
        // creates them.
        for (Particle p : particles) {
            GroupableParticle gp = (GroupableParticle) p;
            groups.get(gp.getGroupId()).add(p);
        }

        for (List<Particle> t : groups) {
            adjustPos(t);
        }
    }

    private void adjustPos(List<Particle> group) {
        List<Particle> tooFar = new ArrayList<Particle>(4);// only 4 include most
        // The particle with the smallest x is the tail of the line and serves as the anchor that
        // off-screen particles are placed behind.
        Particle start = group.get(0); // min xPos
        for (Particle p : group) {
            float xPos = p.getxPos();
            if (xPos >= ScreenDefine.WIDTH || p.getyPos() >= ScreenDefine.HEIGHT) {
                tooFar.add(p);
            }

            if (xPos < start.getxPos()) {
                start = p;
            }
        }
        // The anchor itself is never moved, even when it is also off screen.
        tooFar.remove(start);

        int size = tooFar.size();
        for (int i = 0; i < size; i++) {
            Particle p = tooFar.get(i);
            GroupableParticle gp = (GroupableParticle) p;
            boolean big = gp.getGroupId() < BIG_START_POSITION_GROUPS.length;
            // Recycled particles are stacked up and left of the anchor, one margin apart. For a
            // large line with anchor (x, y) and two off-screen particles, they go to (x - 230, y -
            // 230) and (x - 460, y - 460).
            p.setPos(start.getxPos() - (big ? BIG_MARGION : SMALL_MARGION) * (i + 1),
                    start.getyPos() - (big ? BIG_MARGION : SMALL_MARGION) * (i + 1));
        }
    }

    private class GroupableParticle extends Particle {

        private int groupId;

        public GroupableParticle(int groupId) {
            this.groupId = groupId;
        }

        public int getGroupId() {
            return groupId;
        }
    }
}
