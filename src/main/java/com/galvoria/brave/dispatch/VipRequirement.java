package com.galvoria.brave.dispatch;

/**
 * The VIP level that gives a VIP function (GameData.findRequirement).
 */
public final class VipRequirement {
    public int vipLevel;
}
