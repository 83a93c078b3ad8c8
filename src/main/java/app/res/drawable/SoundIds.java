/*
 * Gives each sound file in res/raw a public int constant with the same name and with its value
 * copied from the generated R.raw class. The class has only these constants and no methods, so
 * reading its fields by reflection yields the whole sound list.
 */
package app.res.drawable;

import bgn.gogohero1004.dl.R;

/**
 * The sound ids, one field per file in res/raw, with the same value as R.raw. SoundManager and
 * AppHolder.loadResource find sounds by field name through reflection: a name starting with "bg_"
 * is a music track (played by MediaPlayer under the name that follows), any other is a short sound
 * preloaded into the SoundPool.
 */
public final class SoundIds {
    /**
     * From here up to the bg_ block, the fields are short sounds for the SoundPool. Lookup goes by
     * field name, so renaming a field changes the name callers must use, even though the value
     * stays the same.
     */
    public static final int autopray = R.raw.autopray;
    public static final int bang = R.raw.bang;
    /**
     * The prefix alone marks a music track, not its place in the list. For example, bg_battle_boss
     * is played by MediaPlayer under the name battle_boss, so a new track needs the prefix.
     */
    public static final int bg_battle_boss = R.raw.bg_battle_boss;
    public static final int bg_battle_normal = R.raw.bg_battle_normal;
    public static final int bg_bounty = R.raw.bg_bounty;
    public static final int bg_explode = R.raw.bg_explode;
    public static final int bg_fail = R.raw.bg_fail;
    public static final int bg_history = R.raw.bg_history;
    public static final int bg_home_day = R.raw.bg_home_day;
    public static final int bg_home_night = R.raw.bg_home_night;
    public static final int bg_inst1 = R.raw.bg_inst1;
    public static final int bg_ladder = R.raw.bg_ladder;
    public static final int bg_logo = R.raw.bg_logo;
    public static final int bg_moneytree = R.raw.bg_moneytree;
    public static final int bg_op = R.raw.bg_op;
    public static final int bg_plain = R.raw.bg_plain;
    public static final int bg_pray = R.raw.bg_pray;
    public static final int bg_stage1 = R.raw.bg_stage1;
    public static final int bg_startbattle = R.raw.bg_startbattle;
    public static final int bg_talk1 = R.raw.bg_talk1;
    public static final int bg_thief_cd = R.raw.bg_thief_cd;
    public static final int bg_thief_fail = R.raw.bg_thief_fail;
    public static final int bg_thief_loop = R.raw.bg_thief_loop;
    public static final int bg_timelimit = R.raw.bg_timelimit;
    public static final int bg_valhalla = R.raw.bg_valhalla;
    public static final int bg_win = R.raw.bg_win;
    /**
     * After bg_win the fields are short sounds again. Each of them is preloaded into the
     * SoundPool.
     */
    public static final int chestopen = R.raw.chestopen;
    public static final int click1 = R.raw.click1;
    public static final int click2 = R.raw.click2;
    public static final int click3 = R.raw.click3;
    public static final int click4 = R.raw.click4;
    public static final int click_ball = R.raw.click_ball;
    public static final int click_coin = R.raw.click_coin;
    public static final int dragon_find = R.raw.dragon_find;
    public static final int dragoncry = R.raw.dragoncry;
    public static final int drop = R.raw.drop;
    public static final int dropcoin = R.raw.dropcoin;
    public static final int equip = R.raw.equip;
    public static final int error = R.raw.error;
    public static final int get1 = R.raw.get1;
    public static final int get2 = R.raw.get2;
    public static final int get3 = R.raw.get3;
    public static final int honglonglong = R.raw.honglonglong;
    public static final int injection = R.raw.injection;
    public static final int inone = R.raw.inone;
    public static final int levelup = R.raw.levelup;
    public static final int lottery_stop = R.raw.lottery_stop;
    public static final int lottery_tick = R.raw.lottery_tick;
    public static final int moraletip = R.raw.moraletip;
    public static final int opwarn = R.raw.opwarn;
    public static final int questclear = R.raw.questclear;
    public static final int suoer = R.raw.suoer;
    public static final int unlockchain = R.raw.unlockchain;
    /**
     * A file added to res/raw can only be found by name once it has a field here with the same
     * name.
     */
    public static final int warn = R.raw.warn;
}
