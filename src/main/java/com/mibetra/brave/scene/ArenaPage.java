/*
 * Runs the arena page. onLoad loads and shows the frmPKUI form, sends battles back here and sends
 * a request packet. enter fills the form with the player's head, VIP badge, name, rank, win rate,
 * power and win streak, and turns the stored remaining time and cooldown into absolute deadlines.
 * resume recomputes both countdowns from the clock and sets the challenge-count text and the four
 * challenge buttons. exit clears the stored values. The layout field ties these together: only
 * onLoad sets it and exit clears it, so enter and resume need onLoad to have run first.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import app.sound.SoundManager;

import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.PageManager;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.dispatch.VipLevelInfo;
import com.galvoria.brave.item.Item;
import com.galvoria.brave.model.ArenaInfo;
import com.galvoria.brave.net.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 竞技场界面
 */
public final class ArenaPage extends Scene {
    public static ArenaInfo arenaInfo;
    /** The arena's reward item (49.60). */
    public static Item instance;
    /**
     * The form loaded in onLoad and nulled in exit. Every widget lookup goes through it, and
     * isModal is the only method that checks it for null.
     */
    private DialogWindow layout;

    public ArenaPage() {
        // Passes 3 to Scene, the same number onLoad hands to setReturnSceneId.
        super(3);
    }

    /**
     * Walks the widgets btnTiaozhan1 to btnTiaozhan4 in turn, marking each as a toggle and then
     * enabling or disabling it. resume disables them when no challenges remain and enables them
     * otherwise.
     */
    private void setFightButtonsEnabled(boolean enabled) {
        for (int index = 1; index <= 4; index++) {
            String btnName = "btnTiaozhan" + index;
            Widget fightBtn = layout.findWidget(btnName);
            fightBtn.setFlag(Widget.FLAG_TOGGLE);
            if (fightBtn != null) {
                fightBtn.setEnabled(enabled);
            }
        }
    }

    /**
     * Used by RewardClickListener when GameData.pendingItems is not empty.
     */
    public static void openTargetPage() {
        PageManager.open(4);
    }

    @Override
    public final void enter() {
        goHome();
        SoundManager.getInstance().resetMusic("ladder");
		SoundManager.getInstance().playMusic("ladder", true);
        // Clears the modal flag on both the content pane and the window itself, so neither of them
        // blocks input.
        layout.getContentPane().clearFlag(Widget.FLAG_MODAL);
        layout.clearFlag(Widget.FLAG_MODAL);
        // The head index depends on both job and gender and picks the resource key, so an index of
        // 2 loads "head_2".
        int headType = FontSizes.headIndex(GameData.playerData.job, GameData.playerData.gender);
        String headKey;
        BitmapImage headImg = null;
        headKey = "head_" + headType;

        // An IOException from either load is only printed. If the head image is not decoded,
        // headImg stays null and the whole VIP badge and label block below is skipped.
        try {
            background = BitmapImage.loadScaledResource(LoongActivity.instance, R.drawable.back_ground);
            byte[] headData = FontSizes.resourceLoader.load(headKey);
            ByteArrayInputStream bais = new ByteArrayInputStream(headData);

            headImg = BitmapImage.decodeStream(bais);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (headImg != null) {
            layout.findWidget("wanjiatouxiang").setImage(headImg);

           layout.findWidget("vipbg").setImageName(GameData.playerData.getVipBadge());
              Label lbl = (Label) layout.findWidget("viplbl");
              lbl.setFlag(Widget.FLAG_ALIGN_CENTER);
              lbl.setFlag(Widget.FLAG_ALIGN_MIDDLE);
              lbl.setGraphicsState(new GraphicsState(null, 17));
        // vipLevel is a byte and is boxed for the %d format, so a level of 5 shows as " V5".
        lbl.setText(String.format(" V%d", Byte.valueOf(GameData.playerData.vipLevel)));

        }

        // The player attribute read with key 96 is mapped through fontColorAt to give the name
        // label its colour.
        int strColor = GameData.playerData.getAttribute((byte) 96);
        layout.findWidget("rolename").setGraphicsState(new GraphicsState(null, 17));
        layout.findWidget("rolename").setFlag(Widget.FLAG_ALIGN_CENTER);
        layout.findWidget("rolename").setColor(UiPainter.fontColorAt(strColor));
        layout.findWidget("rolename").setText(GameData.playerData.name);
        // One shared label state is used for the rank, win rate, power and streak lines.
        GraphicsState commonState = GameUtil.labelState;

        String rankLabelStr = (GameUtil.getString(R.string.ArenaFunction_arenaRank,
                new String[]{String.valueOf(GameData.playerData.arenaRank)}));
        layout.findWidget("wanjiapaiming").setGraphicsState(commonState);
        layout.findWidget("wanjiapaiming").setText(rankLabelStr);

        String winLabelStr = (GameUtil.getString(R.string.ArenaFunction_arenaWinRate,
                new String[]{String.valueOf(GameData.playerData.arenaWinRate)}));
        layout.findWidget("wanjiashenglv").setGraphicsState(commonState);
        layout.findWidget("wanjiashenglv").setText(winLabelStr);

        int power = GameData.countTotalItems();
        String powerLabelStr = (GameUtil.getString(R.string.ArenaFunction_totalPower,
                new String[]{String.valueOf(power)}));
        layout.findWidget("wanjiazhanli").setGraphicsState(commonState);
        layout.findWidget("wanjiazhanli").setText(powerLabelStr);

        layout.findWidget("liansheng").setGraphicsState(commonState);
        layout.findWidget("liansheng").setText((GameUtil.getString(R.string.ArenaFunction_straightwin,
                new String[]{String.valueOf(GameData.playerData.winStreak)})));

        // Converts the stored relative values into absolute clock deadlines: remainingTime is in
        // minutes and cdTimes in seconds. For example, 30 and 90 read at time T give endTime
        // T+1,800,000 ms and cdEndTime T+90,000 ms.
        remainingMinutes = ValueStore.getInt("remainingTime");
        pvpTimes = ValueStore.getInt("pvpTimes");
        cdSeconds = ValueStore.getInt("cdTimes");
        startTime = Calendar.getInstance().getTime().getTime();
        endTime = (startTime + (remainingMinutes * 60 * 1000));
        cdEndTime = (startTime + (cdSeconds * 1000));

        layout.findWidget("pvptimes").setFlag(Widget.FLAG_ALIGN_CENTER);

        layout.findWidget("doushenbang").setText((GameUtil.getString(R.string.ArenaFunction_RankTitle,
                new String[0])));
        // 0xffffff is white; the shadow flag is set so the title stands out on the background.
        layout.findWidget("doushenbang").setColor(0xffffff);
        layout.findWidget("doushenbang").setFlag(Widget.FLAG_SHADOW);
        Button2 rewardButton = (Button2) layout.findWidget("rewardtitle");
        // Hands the listener this page and the button, so the listener can swap the button's image
        // on its own events.
        rewardButton.setEventListener(new RewardClickListener(this, rewardButton));
    }

    private BitmapImage background;

    /**
     * Copied from ValueStore in enter. resume compares the value stored there against this one to
     * find out whether the remaining time has been updated.
     */
    private int remainingMinutes;
    private int pvpTimes;
    /**
     * Cooldown length in seconds; -1 means there is no cooldown. resume sets it to -1 once
     * cdEndTime has passed.
     */
    private int cdSeconds;
    private long startTime;
    // 距离剩余时间结束的分钟数
    private int minutesLeft;
    private long endTime;
    private long cdEndTime;

    @Override
    public final void render(Canvas2 g) {
        g.drawImage(background, 240, 400, 3);
    }

    @Override
    public final void exit() {
        // Dropping layout makes isModal return false from now on. The removed keys are the ones
        // enter reads, so a later visit starts from whatever the store holds then.
        layout = null;
        ValueStore.remove("remainingTime");
        ValueStore.remove("pvpTimes");
        ValueStore.remove("cdTimes");
        ValueStore.remove("cdUseBtn");
        FontSizes.release(background);
    }

    @Override
    public final boolean isModal() {
        // The form script's export_isPrepared decides the result: 1 means modal. Each time it is
        // modal, recoverGuide2 is called as well.
        boolean modal = false;
        if (layout != null) {
            modal = layout.getScriptHandler().call("export_isPrepared",
                    0, new Object[0]) == 1;

            if (modal) {
                AppHolder.instance.recoverGuide2();
            }
        }

        return modal;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void resume() {
        long currTime = Calendar.getInstance().getTime().getTime();

        int remain = ValueStore.getInt("remainingTime");

        // When the stored remaining time has changed, the countdown restarts from now. For
        // example, a change from 30 to 29 sets endTime to now + 1,740,000 ms.
        if(remain != remainingMinutes) {
            remainingMinutes = remain;
            startTime = Calendar.getInstance().getTime().getTime();
            endTime = (startTime + (remainingMinutes * 60 * 1000));

        }

        long previousTime = leftMillis;

        long leftTime =
                (endTime - currTime);

        leftMillis = leftTime;

        // Whole minutes are truncated, so 125,000 ms gives 2. This is the value getMinutesLeft
        // returns.
        minutesLeft = (int) (leftMillis / 1000 / 60);

        // Once the deadline has passed, the label is no longer updated and keeps its last text.
        if (leftTime >= 0) {
            // The value is cast to int before dividing, giving whole seconds: 90,500 ms becomes
            // 90.
            int leftSecond = (int) leftTime / 1000;

            String timeStr = GameUtil.formatTime((long) (leftSecond));

            layout.findWidget("lefttime").setText(timeStr);
        }
        VipLevelInfo vipInfo = GameData.findHero(6);
        // No challenges remain, so the count label shows the no-times message and all four buttons
        // are disabled.
        if (pvpTimes <= 0) {
            String noTimes = GameUtil.getString(R.string.ArenaFunction_arenaPvptimes,
                    new String[0]);
            layout.findWidget("pvptimes").setText(noTimes);

            setFightButtonsEnabled(false);

        } else {
            // No cooldown is running. pvpCdMsg is set to 1, and the free count is preferred over
            // the paid count and cost. If both are zero, the label is left empty.
            if (cdSeconds == -1) {
                ValueStore.putInt("pvpCdMsg", 1);

                String timesStr = "";
                if (vipInfo.freeTimes > 0) {
                    timesStr = GameUtil.getString(R.string.ArenaFunction_arenaFreeCount,
                            new String[]{String.valueOf(vipInfo.freeTimes)});
                } else if (vipInfo.paidTimes > 0) {
                    timesStr = GameUtil.getString(R.string.ArenaFunction_arenaPayCount,
                            new String[]{
                                    String.valueOf(vipInfo.paidTimes),
                                    String.valueOf(vipInfo.cost)});
                }
                layout.findWidget("pvptimes").setText(timesStr);

                setFightButtonsEnabled(true);
            } else {
                // A cooldown is running. pvpCdMsg is set to 0, and once the remaining seconds
                // reach zero cdSeconds is reset to -1, so the next resume takes the no-cooldown
                // branch.
                ValueStore.putInt("pvpCdMsg", 0);
                long cdLeftTime =
                        (cdEndTime - currTime);
                long cdLeftSecond = cdLeftTime / 1000;
                if (cdLeftSecond <= 0) {
                    cdSeconds = -1;
                }
                String timesStr = "";
                if (vipInfo.freeTimes > 0) {
                    timesStr = GameUtil.getString(R.string.ArenaFunction_arenaFreeCount,
                            new String[]{String.valueOf(vipInfo.freeTimes)});
                } else if (vipInfo.paidTimes > 0) {
                    timesStr = (GameUtil.getString(R.string.ArenaFunction_arenaPayCount,
                            new String[]{
                                    String.valueOf((vipInfo.paidTimes)),
                                    String.valueOf(vipInfo.cost)}));
                }

                // Publishes the cooldown for other readers: 150 seconds left stores the formatted
                // time under leftTime and 2 under leftTimeMinute, because the cast truncates 2.5.
                String tips = GameUtil.formatTime((long) (int) cdLeftSecond);
                ValueStore.putObject("leftTime", tips);
                ValueStore.putInt("leftTimeMinute",
                        (int) ((double) cdLeftSecond / 60));
                timesStr = "" + timesStr;
                layout.findWidget("pvptimes").setText(timesStr);

                // The buttons stay enabled during a cooldown, just as they are when there is none.
                setFightButtonsEnabled(true);
            }
        }
    }

    @Override
    public final void onLoad() {
        // This load must come before enter, which dereferences layout on nearly every line.
        layout = Tracker.getHandler().loadWindow("frmPKUI", "ui_pkui");
        Tracker.getHandler().showWindow(layout);
        // the challenges the form's script starts are fought in the battle scene, which returns here
        Scene.gameScene.setReturnSceneId(3);

        // The two-byte request is sent once, after the form is shown.
        PacketBuffer buffer = new PacketBuffer(
                (byte) 49, (byte) 4);

        GameUtil.send(buffer);
    }

    /**
     * Returns the value from the last resume, which is 0 before the first one.
     */
    public final int getMinutesLeft() {
        return minutesLeft;
    }

    /**
     * Milliseconds to endTime as of the last resume; negative once the deadline has passed.
     */
    private long leftMillis;
}
