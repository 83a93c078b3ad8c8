package com.galvoria.brave.script;

/**
 * Per-opcode tables of the script VM, indexed by opcode & 0xff. After an instruction has run,
 * {@link ScriptVm#run} adds its STACK_EFFECT to sp and its INSTRUCTION_LENGTH to pc. Instructions
 * that move sp themselves (call, native call, the taken branch of jt/jf) or leave the loop
 * (jmp, call, ret, retv) are not stepped by the tables. Opcodes the VM does not know take one
 * byte and leave the stack alone.
 */
public interface OpcodeTables {

    /** Change of sp: the binary operators pop one operand, stores pop their operands. */
    int[] STACK_EFFECT = stackEffects();

    /** Bytes taken by the opcode and its operands. */
    int[] INSTRUCTION_LENGTH = lengths();

    private static int[] stackEffects() {
        int[] effect = new int[256];
        // add/concat, sub, mul, div, mod, and, or, bit and, bit or, shl, shr: sp-1 op sp -> sp-1
        for (int op = 1; op <= 11; op++) {
            effect[op] = -1;
        }
        // eq, gt, lt
        for (int op = 17; op <= 19; op++) {
            effect[op] = -1;
        }
        effect[34] = -1; // jt, not taken: the condition is popped
        effect[35] = -1; // jf, not taken
        effect[50] = -2; // store: value at sp-1, slot reference at sp
        effect[51] = 1;  // push i32
        effect[52] = 1;  // push i16
        effect[53] = 1;  // push i8
        effect[54] = -1; // array load: array at sp-1, index at sp -> sp-1
        effect[55] = -3; // array store: value at sp-2, array at sp-1, index at sp
        effect[57] = -1; // release the reference at sp
        effect[58] = 1;  // push a new int[u16]
        effect[59] = -1; // int array load
        effect[60] = -3; // int array store
        return effect;
    }

    private static int[] lengths() {
        int[] length = new int[256];
        for (int op = 0; op < 256; op++) {
            length[op] = 1;
        }
        length[33] = 3; // jmp u16
        length[34] = 3; // jt u16
        length[35] = 3; // jf u16
        length[36] = 4; // call u8 argc, u16 function
        length[39] = 5; // native u16 id, u8 argc, u8 hasRet
        length[51] = 5; // i32
        length[52] = 3; // i16
        length[53] = 2; // i8
        length[56] = 2; // new array, u8 element type (length from sp)
        length[58] = 3; // new int[u16]
        return length;
    }
}
