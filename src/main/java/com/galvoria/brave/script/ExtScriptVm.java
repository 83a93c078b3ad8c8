package com.galvoria.brave.script;

import android.util.Log;

import com.mibetra.brave.ui.DialogWindow;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The script VM used when LoongActivity.etdEnabled is set: it also reads the script's .etd data,
 * the debug table of the .ui script, and names the function and source line of an instruction
 * that fails.
 * <p>
 * .etd layout (big-endian): u16 function count, then per function in the script's function order
 * a UTF name, u16 n and n entries {u16 code offset from the function start, u16 line}, in rising
 * offset order.
 */
public class ExtScriptVm extends ScriptVm {
    private String[] functionNames = new String[0];
    private int[][] lineTables = new int[0][];

    public ExtScriptVm(DialogWindow dl) {
        super(dl);
    }

    /**
     * Loads the script bytecode, then its .etd debug table.
     */
    public final void loadWithData(byte[] data, byte[] etd) throws IOException {
        this.load(data);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(etd));
        int count = in.readUnsignedShort();
        this.functionNames = new String[count];
        this.lineTables = new int[count][];
        for (int i = 0; i < count; i++) {
            this.functionNames[i] = in.readUTF();
            int n = in.readUnsignedShort();
            int[] table = new int[n * 2];
            for (int j = 0; j < table.length; j++) {
                table[j] = in.readUnsignedShort();
            }
            this.lineTables[i] = table;
        }
    }

    /**
     * Runs as ScriptVm does; an instruction that throws is logged with its function and line
     * before the error goes on to the caller.
     */
    @Override
    public synchronized void run(boolean runPause, boolean useFuncStack) {
        try {
            super.run(runPause, useFuncStack);
        } catch (RuntimeException e) {
            Log.e("ExtScriptVm", this.describe(this.funcIndex, this.pc), e);
            throw e;
        }
    }

    /**
     * "name:line" for an instruction, or the function index and code offset where the table
     * does not cover it.
     */
    private String describe(int fn, int at) {
        int offset = at - this.funcTable[fn * 3 + 1];
        if (fn >= this.functionNames.length) {
            return "function " + fn + " +" + offset;
        }

        int[] table = this.lineTables[fn];
        int line = -1;
        for (int j = 0; j < table.length && table[j] <= offset; j += 2) {
            line = table[j + 1];
        }
        return this.functionNames[fn] + ":" + (line < 0 ? "+" + offset : String.valueOf(line));
    }
}
