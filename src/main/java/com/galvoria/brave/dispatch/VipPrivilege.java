package com.galvoria.brave.dispatch;

/**
 * What a VIP function gives at the player's VIP level (GameData.findPrivilege).
 */
public final class VipPrivilege {
    public int enabled;
}
