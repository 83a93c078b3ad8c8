/*
 * Loads a hand-built skill blob with GameData.loadSkills and checks that its pages are looked up
 * by VIP level. findAtOrBefore takes the highest entry at or below the level asked, and
 * findUpgrade and findRequirement read the same pages against playerData.vipLevel. GameData is
 * static, so reset runs first.
 */
package com.galvoria.brave.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VIP function pages (loadSkills) and the lookups the power-up, hunt and fate bag make in them. */
@RunWith(RobolectricTestRunner.class)
public class GameDataVipPagesTest {
    @Test
    public void pagesByVipLevel() throws IOException {
        GameData.reset();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Three pages follow, each written as an int id, a byte, a counted list of cost entries
        // and a counted list of limit entries; every entry is a VIP byte and an int.
        out.writeInt(3);
        // 35: 2 lines from VIP 0, 3 from VIP 2 (costing 40); costs and effects come in two lists
        out.writeInt(35);
        out.writeByte(0);
        out.writeInt(1);
        out.writeByte(2);
        out.writeInt(40);
        out.writeInt(2);
        out.writeByte(0);
        out.writeInt(2);
        out.writeByte(2);
        out.writeInt(3);
        // 19: open from VIP 0; 34: from VIP 3 only
        for (int[] page : new int[][] { { 19, 0 }, { 34, 3 } }) {
            out.writeInt(page[0]);
            out.writeByte(0);
            out.writeInt(0);
            out.writeInt(1);
            out.writeByte(page[1]);
            out.writeInt(1);
        }
        GameData.loadSkills(bytes.toByteArray());

        PageIndex lines = GameData.getSkill(35);
        assertEquals(40, lines.findAtOrBefore(2).costValue);
        assertEquals(3, lines.findAtOrBefore(2).getLimit());
        // VIP 1 has no entry of its own, so it falls back to VIP 0's limit of 2; VIP 9 gets VIP
        // 2's limit of 3, the highest entry.
        assertEquals(2, lines.findAtOrBefore(1).getLimit());
        assertEquals(3, lines.findAtOrBefore(9).getLimit());
        // Page 34's only entry is at VIP 3, so nothing lies at or before VIP 2.
        assertNull(GameData.getSkill(34).findAtOrBefore(2));

        GameData.playerData.vipLevel = 1;
        assertEquals(2, GameData.playerData.getAttrLineCount());
        assertEquals(2, GameData.findUpgrade(35, true).level);
        assertEquals(0, GameData.findUpgrade(35, false).level);
        assertEquals(0, GameData.findUpgrade(19, true).level);
        assertNull(GameData.findUpgrade(34, true));
        assertEquals(2, GameData.findRequirement(35, true).vipLevel);
    }
}
