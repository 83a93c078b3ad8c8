package com.galvoria.brave.chat;

import com.galvoria.brave.StageInfo;

/**
 * Gives the presentation data of a stage by stage id.
 */
public final class StageTable {
    public final StageInfo find(int stageId) {
        return new StageInfo(stageId);
    }
}
