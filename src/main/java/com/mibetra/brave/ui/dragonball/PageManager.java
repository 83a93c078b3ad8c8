package com.mibetra.brave.ui.dragonball;

import bgn.gogohero1004.dl.R;

import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.chat.PlayerEntry;
import com.galvoria.brave.dispatch.chat.RankEntry;
import com.galvoria.brave.item.Item;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.scene.ArenaPage;
import com.mibetra.brave.scene.Scene;

import java.util.List;

/**
 * Opens the pages of the game that are shown by number: PAGE_ARENA_REWARD, the reward the arena
 * holds for the player (ArenaPage.instance, from reply 49.60), PAGE_CAMP_RANKING, the best of
 * the camp battle (GameData.playerData.topRankEntries, from reply 49.79), and PAGE_CAMP_REPORT,
 * the players of the camp and their scores (CampScreen.entries, from each camp sync 49.64; the
 * camp screen's report button). Each opens as a window over the screen with a close button. A
 * number with no page opens nothing.
 */
public class PageManager {
    public static final int PAGE_ARENA_REWARD = 4;
    public static final int PAGE_CAMP_RANKING = 7;
    public static final int PAGE_CAMP_REPORT = 8;
    private static final int WIDTH = 420;
    private static final int HEIGHT = 600;

    protected PageManager() {
    }

    public static void open(int page) {
        PageWindow window;
        switch (page) {
            case PAGE_ARENA_REWARD:
                window = arenaRewardPage();
                break;
            case PAGE_CAMP_RANKING:
                window = campRankingPage();
                break;
            case PAGE_CAMP_REPORT:
                window = campReportPage();
                break;
            default:
                window = null;
                break;
        }
        if (window != null) {
            Tracker.getHandler().pushFrame(window);
        }
    }

    private static PageWindow textPage(String name, String title, TextList list) {
        PageWindow window = new PageWindow(name, title, WIDTH, HEIGHT);
        Panel body = window.getBody();
        list.setBounds(new Rect2(0, 0, body.getWidth(), body.getHeight()));
        list.layoutEntries();
        body.add(list);
        return window;
    }

    /**
     * The arena's reward item: its name and description.
     */
    private static PageWindow arenaRewardPage() {
        Item reward = ArenaPage.instance;
        if (reward == null) {
            return null;
        }
        TextList list = new TextList();
        list.addEntry(reward.name, reward.getDescription(null));
        return textPage("pageArenaReward", reward.name, list);
    }

    /**
     * The ranking: place, name and score of each entry.
     */
    private static PageWindow campRankingPage() {
        List entries = GameData.playerData.topRankEntries;
        TextList list = new TextList();
        if (entries != null) {
            for (int index = 0; index < entries.size(); ++index) {
                RankEntry entry = (RankEntry) entries.get(index);
                list.addEntry(entry.getRank() + ". " + entry.name, String.valueOf(entry.value));
            }
        }
        return textPage("pageCampRanking", GameUtil.getString(R.string.campbtn_rank), list);
    }

    /**
     * The camp's report: name and score of each player the last sync listed.
     */
    private static PageWindow campReportPage() {
        List entries = Scene.campScene().entries;
        TextList list = new TextList();
        for (int index = 0; index < entries.size(); ++index) {
            PlayerEntry entry = (PlayerEntry) entries.get(index);
            list.addEntry(entry.getName(), String.valueOf(entry.getValue()));
        }
        return textPage("pageCampReport", GameUtil.getString(R.string.campbtn_rep), list);
    }
}
