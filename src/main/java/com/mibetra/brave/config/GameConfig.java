package com.mibetra.brave.config;

import com.analytics.sdk.event.EventLogger;
import com.galvoria.brave.dispatch.Tracker;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * The game's facade over the analytics service: screens report what the player does under event
 * ids, most of them looked up in the static tables by a short key. The verbs are one call under
 * many names; each records the event. The one page that the tables name as a window of the game
 * (a name starting with "frm") is also opened: the recharge page behind the home screen's plus.
 * An id that the tables do not hold (null) is not recorded.
 */
public class GameConfig {
    /** Opening scene steps. */
    public static final Map<String, String> actions = table("opj", "opbj", "opbs", "ope", "cps", "opbe", "ops");
    /** Camp battle, treasure and power-up actions. */
    public static final Map<String, String> eventIds = table("campbattle", "campenhance", "campfillhp", "treasure0",
            "powerupgrade", "powerupz", "powerupsz");
    /** Prayer kinds. */
    public static final Map<String, String> EVENT_KEYS = table("praythor", "prayonce");
    /** Treasure reward and lottery spending by lottery type. */
    public static final Map<String, String> values = table("treasure1", "lotteryconsume0", "lotteryconsume1",
            "lotteryconsume2");
    /** Farm windows. */
    public static final Map<String, String> configMap = table("wabao", "taofa");
    /** Home screen pages: the charge plus opens the VIP page, where crystals are bought. */
    public static final Map<String, String> pageKeys = new HashMap<String, String>();
    /** Automatic prayer. */
    public static final Map<String, String> actionMap = table("prayouto");
    /** Windows opened from the home grid. */
    public static final Map<String, String> frames = table("dailyui");
    /** Login screen buttons. */
    public static final Map<String, String> pages = table("logingame", "entergame");
    /** Exp ball states. */
    public static final Map<String, String> sounds = table("expballempty", "expballfull");

    private static final GameConfig instance = new GameConfig();

    /** Start times of the timed events begun by check, by id. */
    private final Hashtable<String, Long> started = new Hashtable<String, Long>();

    static {
        pageKeys.put("chargeplus", "frmVIP");
    }

    protected GameConfig() {
    }

    /** A table whose event ids are its keys. */
    private static Map<String, String> table(String... keys) {
        Map<String, String> table = new HashMap<String, String>();
        for (String key : keys) {
            table.put(key, key);
        }
        return table;
    }

    public static GameConfig getInstance() {
        return instance;
    }

    public static GameConfig get() {
        return instance;
    }

    /** Records the event. */
    public void track(String id) {
        if (id != null) {
            EventLogger.onEvent(id);
        }
    }

    public void logEvent(String id) {
        this.track(id);
    }

    public void trackEvent(String id) {
        this.track(id);
    }

    public void record(String id) {
        this.track(id);
    }

    public void trigger(String id) {
        this.track(id);
    }

    public void navigate(String id) {
        this.track(id);
    }

    public void playAction(String id) {
        this.track(id);
    }

    public void playEffect(String id) {
        this.track(id);
    }

    public void play(String id) {
        this.track(id);
    }

    public void apply(String id) {
        this.track(id);
    }

    /** Records a window view; its callers have opened the window already. */
    public void openFrame(String id) {
        this.track(id);
    }

    /** Records a page view; its callers have opened their window already. */
    public void openUrl(String id) {
        this.track(id);
    }

    /**
     * Records a page view. A page that is a window of the game ("frm" + name, its script "ui_" +
     * the name in lower case) is opened too; other pages were opened by the caller.
     */
    public void openPage(String page) {
        this.track(page);
        if (page != null && page.startsWith("frm")) {
            Tracker.getHandler().openUi(page, "ui_" + page.substring(3).toLowerCase(Locale.ROOT), true);
        }
    }

    /** Records the event with the given attributes. */
    public void update(String id, HashMap attributes) {
        if (id != null) {
            EventLogger.onEvent(id, attributes);
        }
    }

    /** Begins a timed event; remove ends it. */
    public void check(String id) {
        if (id != null) {
            this.started.put(id, System.currentTimeMillis());
        }
    }

    /** Ends a timed event begun by check and records it with its duration in milliseconds. */
    public void remove(String id) {
        Long start = id != null ? this.started.remove(id) : null;
        if (start != null) {
            HashMap<String, String> attributes = new HashMap<String, String>();
            attributes.put("duration", String.valueOf(System.currentTimeMillis() - start));
            EventLogger.onEvent(id, attributes);
        }
    }
}
