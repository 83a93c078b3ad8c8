/*
 * Type code plus name/value pairs that Item.load reads per item.
 */
package com.galvoria.brave.item;

import java.util.HashMap;
import java.util.Map;

public final class ItemExtra {

    /**
     * 物品附加信息類別
     */
    public int type;

    /**
     * 儲存此物品附加資訊
     */
    public Map extraData = new HashMap();

}
