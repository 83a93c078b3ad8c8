package com.galvoria.brave.dispatch;

/**
 * One entry of the extra data of reply 48.42, kept in GameData.extraMap under its type.
 */
public final class GameExtraData {
    public byte type;
    public int para1;
    public int para2;
    public int para3;

    public GameExtraData(byte type, int para1, int para2, int para3) {
        this.type = type;
        this.para1 = para1;
        this.para2 = para2;
        this.para3 = para3;
    }
}
