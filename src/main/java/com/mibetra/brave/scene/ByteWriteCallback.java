package com.mibetra.brave.scene;

import com.mibetra.brave.engine.data.callback.WriteCallback;
import com.mibetra.brave.engine.io.ByteOutput;

final class ByteWriteCallback implements WriteCallback {
    final DailyActivityScene owner;

    ByteWriteCallback(DailyActivityScene parent) {
        owner = parent;
    }

    @Override
    public final void write(ByteOutput output) {
        // The whole payload is a single byte of value 255.
        output.writeByte(255);
    }
}
