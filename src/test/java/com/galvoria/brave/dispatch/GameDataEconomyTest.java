/*
 * Builds byte streams with DataOutputStream in the layout GameData reads, then checks what it
 * parses. The recharge test ends with a record that is cut short. The goods test loads two goods,
 * then passes arrays of ids and prices to updateGoodsPrice.
 */
package com.galvoria.brave.dispatch;

import static org.junit.Assert.assertEquals;

import com.mibetra.brave.scene.model.Goods;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The shop's and the recharge's lists as GameData reads them from the server: the recharge options
 * (the player data; reply 16.65 pays option.index / 10 yuan) and the goods' price updates (48.95).
 */
public class GameDataEconomyTest {
    @Test
    public void rechargeOptionsKeepTheirPriceAndStopAtABrokenRecord() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Three records are announced, but the third (id 9, 100 fen) declares a 500-byte icon with
        // nothing after it, so only two are kept.
        out.writeByte(3);
        option(out, 7, 600, 60, 0);
        // Two longs follow this record, and the test expects the second, 2000, back as its
        // endTime.
        option(out, 8, 3000, 330, 2);
        out.writeLong(1000L);
        out.writeLong(2000L);
        out.writeInt(9);
        out.writeInt(100);
        out.writeInt(10);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(500); // an icon longer than what is left
        GameData.loadRechargeList(bytes.toByteArray());
        assertEquals(2, GameData.rechargeList.size());
        ItemData six = (ItemData) GameData.rechargeList.get(0);
        assertEquals(7, six.id);
        // index is the fen divided by 10: 600 gives 60, and 3000 gives 300.
        assertEquals(60, six.index);
        assertEquals("coin", six.icon);
        ItemData thirty = (ItemData) GameData.rechargeList.get(1);
        assertEquals(300, thirty.index);
        assertEquals(2000L, thirty.endTime);
        assertEquals("330 crystals", thirty.description);
    }

    @Test
    public void goodsTakeNewPricesUnlessTheirStockIsNegative() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        goods(out, 1, 10, -1);
        goods(out, 2, 20, 5);
        GameData.loadGoods(bytes.toByteArray());
        // The id and price arrays differ in length here, and goods 2 keeps its price of 20.
        GameData.updateGoodsPrice(new int[] { 1, 2 }, new int[] { 11 });
        assertEquals(20, GameData.findGoods(2).price);
        GameData.updateGoodsPrice(new int[] { 1, 2, 3 }, new int[] { 11, 22, 33 });
        // Goods 1 has a stock of -1, so it keeps 10, while goods 2 takes 22.
        assertEquals(10, GameData.findGoods(1).price);
        assertEquals(22, GameData.findGoods(2).price);
    }

    /**
     * Writes one option: id, fen, crystals, a zero byte and the award count, then the icon and the
     * description as int-length-prefixed UTF-8.
     */
    private static void option(DataOutputStream out, int id, int fen, int crystals, int awardCount) throws IOException {
        out.writeInt(id);
        out.writeInt(fen);
        out.writeInt(crystals);
        out.writeByte(0);
        out.writeByte(awardCount);
        byte[] icon = "coin".getBytes("UTF-8");
        out.writeInt(icon.length);
        out.write(icon);
        byte[] text = (crystals + " crystals").getBytes("UTF-8");
        out.writeInt(text.length);
        out.write(text);
    }

    /**
     * Writes one goods record: id, a modified-UTF name and three fixed ints, then price and stock.
     */
    private static void goods(DataOutputStream out, int id, int price, int stock) throws IOException {
        out.writeInt(id);
        out.writeUTF("goods " + id);
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(price);
        out.writeInt(stock);
    }
}
