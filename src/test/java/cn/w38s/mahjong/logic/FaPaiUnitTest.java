/*
 * Checks FaPaiUnit's deals. A cheats.xml preset on external storage must reach the dealer's seat
 * in dealing order, and SiChuan special deals must hold suited cards only. Both tests build walls
 * directly, with no game running.
 */
package cn.w38s.mahjong.logic;

import android.os.Environment;

import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.SCRule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.RoomType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaPaiUnitTest {

    /** cheats.xml presets the dealer's hand: the deal hands the dealer exactly those cards. */
    @Test
    public void theCheatsFileDealsItsPresetHand() throws Exception {
        List<Card> preset = Arrays.asList(Card.W1, Card.W1, Card.W1, Card.W2, Card.W3, Card.W4, Card.W5,
                Card.W6, Card.W7, Card.W8, Card.W9, Card.W9, Card.W9, Card.ZHONG);
        // Marks external storage as mounted so the file written below can be found there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StringBuilder xml = new StringBuilder("<cheats><hand dir=\"Outside\">");
        for (Card card : preset) xml.append("<card>").append(card.name()).append("</card>");
        try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), "cheats.xml"))) {
            out.write(xml.append("</hand></cheats>").toString());
        }

        // Dir.Outside here matches the hand's dir attribute in the file.
        CardWall wall = new FaPaiUnit(new GBRule(GBRule.Restraint.Normal), RoomType.GbDzc).debugFaPai(Dir.Outside, 7);
        List<Card> dealt = new ArrayList<>();
        // The dealer's cards come in four-card blocks at draws 0–3, 16–19 and 32–35, then single
        // cards at 48 and 52. Since && binds before ||, the condition keeps exactly those 14
        // draws, in order, and skips the other seats'.
        for (int i = 0; i < 53; i++) {
            Card card = wall.zhuaPai();
            if (i % 16 < 4 && i < 48 || i == 48 || i == 52) dealt.add(card);
        }
        assertEquals(preset, dealt);
    }

    /** A SiChuan room has no honour cards, also when a special deal is asked for. */
    @Test
    public void aSiChuanSpecialDealHoldsSuitedCardsOnly() {
        FaPaiUnit unit = new FaPaiUnit(new SCRule(SCRule.Restraint.Normal), RoomType.ScDzc);
        // The deal is random, so each pattern is tried 20 times and every card of every wall is
        // checked.
        for (int i = 0; i < 20; i++) {
            for (FaPaiUnit.SupportsPaiXin paiXin : new FaPaiUnit.SupportsPaiXin[] {
                    FaPaiUnit.SupportsPaiXin.PengPengHu, FaPaiUnit.SupportsPaiXin.QiDui}) {
                CardWall wall = unit.specialPaiXin(Dir.Outside, 7, paiXin);
                for (int j = 0; j < wall.totalCards(); j++) {
                    assertTrue(paiXin + " " + wall.getCard(j), wall.getCard(j).isXuShu());
                }
            }
        }
    }
}
