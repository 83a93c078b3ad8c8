// Stand-in for the game server the client talks to, which can't be had here: a plain program with
// its own main (see README.md, "The stand-in game server").
package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the game server: it listens where the manifest's CSB_ADDRESS points
 * (127.0.0.2:18889; an argument host:port changes it), and on the next port as the second game
 * server of the list its login reply gives (SERVERS), and answers each request the client's Java
 * code sends with the reply its reader parses, filled from the request and from a small in-memory
 * record of each player (name, level, money, crystals, items, companions, fates, stages cleared).
 * Replies echo the request's sequence; a refused request gets an error reply (kind bit 0: byte
 * group, byte number, String message). Requests whose answer only a script reads (18.16, 48.88)
 * and reports that want none (1.3, 49.51, 49.53, 49.83, 49.84, 127.127) get no reply; the
 * heartbeat 48.9 gets a ping (49.7), which the client echoes as 49.8.
 * <p>
 * {@code --stages DIR} writes the stage files the client ships (/stage2.info, /eliteStage2.info)
 * from the stage table below, so that the stage keys of the server and the client agree.
 */
public final class GameServer {
    /** Everyone's records, by account name; kept while the server runs. */
    private static final Map<String, Player> players = new HashMap<String, Player>();
    /** Login tokens handed out by 16.49, to the account name they stand for. */
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    /**
     * What clients reported without wanting an answer, in arrival order, for tests to read:
     * "127.127 device thread stack trace" for a crash report, "49.8 n" for the echo of ping n,
     * "127.1 text" for a bug report taken (127.2).
     */
    public static final List<String> reports = new CopyOnWriteArrayList<String>();
    private static final Random random = new Random();
    private static int nextPlayerId = 10001;
    /**
     * The game servers that the login reply lists, each at its own port (the first at the login's
     * own, 127.0.0.2:18889 unless an argument host:port changes it); a player enters the one that
     * his connection's port names (48.1).
     */
    static final String[] SERVERS = { "Server 1", "Server 2" };
    private static String host = "127.0.0.2";
    private static int port = 18889;
    private static int nextObjectId = 100000;
    /**
     * The accounts whose role was made before the server started: the stand-in SDK's sign-in
     * (com.downjoy.Downjoy.TOKEN), which the game is entered with. Any other account is new at its
     * first login and has no role until 48.7 names one.
     */
    private static final Set<String> accountsWithRoles = new HashSet<String>(java.util.Arrays.asList("stand-in-token"));
    /**
     * The function list (Scene.loadItems), by id: name, form, form script, icon (its pressed image
     * adds "p", or "_p" to a gridmenu image), target scene (-1 for a form) and the list it stands
     * in: 2, 4, 5 and 6 are the home screen's four function buttons, 3 the daily activity hub, 0 the
     * bottom menu, 1 the top menu, -1 none; then, optionally, the key of the stage node whose
     * clearing opens it (none: open from the start). Function 0 is the home screen itself, which the
     * bottom menu's home button stands for; 8 to 12 are those the low-power advice recommends
     * (Scene.wantedTypes), and 8, the elite stages, is the one the stage map's portal opens
     * (StageScene.enter).
     */
    private static final Object[][] FUNCTIONS = {
            { "home", "", "", "gridmenu_home", 1, -1 },
            { "stage", "", "", "btn_icon_boss", 6, 2 },
            { "activity", "", "", "btn_icon_arena", 18, 5 },
            { "arena", "", "", "btn_icon_arena", 3, 3 },
            { "camp", "", "", "btn_icon_faction", 24, 3 },
            { "thief", "", "", "btn_icon_thief", 14, 3 },
            { "escort", "", "", "btn_icon_escort", 19, 3 },
            { "fatebag", "frmFateBag", "ui_fatebag", "gridmenu_equip", -1, 0 },
            { "elitestage", "", "", "btn_icon_elitestage", 8, 2 },
            { "powerup", "", "", "btn_icon_powerup", 21, 4 },
            { "recruit", "", "", "btn_icon_formation", 4, 4 },
            { "pray", "", "", "btn_icon_pray", 7, 4 },
            { "expball", "", "", "btn_icon_expball", 17, 4 },
            { "lottery", "", "", "btn_icon_lottery", 20, 6 },
            { "farm", "", "", "btn_icon_farm", 5, 6 },
            { "shop", "frmShop", "ui_shop", "btn_icon_shop", -1, 6 },
            { "eliteraid", "", "", "btn_icon_elitestage", 8, 3, 1 << 16 | 3 << 8 | 3 },
            { "presentcode", "frmPresentCode", "ui_presentcode", "btn_gift", -1, 1 },
            { "task", "frmTaskUI", "ui_task", "gridmenu_task", -1, 0 },
            { "companions", "", "", "gridmenu_recruit", 4, 0 },
            { "skills", "frmSkillUI", "ui_skillui", "btn_icon_powerup", -1, 2 },
            { "detail", "frmPlayerDetailUI", "ui_playerdetailui", "gridmenu_friend", -1, 0 },
            { "formation", "frmFormationUI", "ui_formationui", "btn_icon_formation", -1, -1 },
            { "moneytree", "frmMoneyTree", "ui_moneytree", "yaoqianshu", -1, 4 },
            { "pets", "frmPetBook", "ui_petbook", "gridmenu_guild", -1, 0 },
            { "bless", "frmBless", "ui_bless", "gridmenu_equip", -1, 0 },
    };

    private GameServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 2 && args[0].equals("--stages")) {
            writeStageFiles(new File(args[1]));
            return;
        }
        if (args.length == 2 && args[0].equals("--items")) {
            writeItemPack(new File(args[1]));
            return;
        }
        if (args.length == 1) {
            int colon = args[0].lastIndexOf(':');
            host = args[0].substring(0, colon);
            port = Integer.parseInt(args[0].substring(colon + 1));
        }
        for (int i = 1; i < SERVERS.length; i++) {
            ServerSocket other = listen(i);
            new Thread(() -> {
                try {
                    serve(other);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }, SERVERS[i]).start();
        }
        serve(listen(0));
    }

    /** Listens on the port of the server of that index: the first one's port, and one more for each next. */
    private static ServerSocket listen(int index) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port + index));
        System.out.println("stand-in game server " + SERVERS[index] + " listening on " + host + ":" + (port + index));
        return server;
    }

    private static void serve(ServerSocket server) throws IOException {
        while (true) {
            Socket socket = server.accept();
            Session session = new Session(socket);
            sessions.add(session);
            new Thread(session, "session " + socket.getRemoteSocketAddress()).start();
        }
    }

    // ---------------------------------------------------------------- connections

    /** One client connection: it reads requests and handles them one at a time. */
    static final class Session implements Runnable {
        final Socket socket;
        OutputStream out;
        Player player;
        int pings;
        /** Set when the player data went out; the stage state follows the echo of the next ping. */
        boolean worldPending;
        /** Set when the new player's opening (48.60) went out: the role form names the role next. */
        boolean openingSent;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                this.out = this.socket.getOutputStream();
                PushbackInputStream in = new PushbackInputStream(new BufferedInputStream(this.socket.getInputStream()), 1);
                long[] preamble = Wire.readPreamble(in);
                if (preamble != null) {
                    log("key preamble: server id " + preamble[0] + ", key " + Long.toHexString(preamble[1]));
                }
                while (true) {
                    Wire.Packet request = Wire.read(in);
                    log("-> " + request.id() + " seq " + request.sequence);
                    synchronized (GameServer.class) {
                        try {
                            handle(this, request);
                        } catch (EOFException e) {
                            refuse(this, request, "Request " + request.id() + " is too short.");
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            refuse(this, request, "The server failed on request " + request.id() + ".");
                        }
                    }
                }
            } catch (EOFException e) {
                log("closed");
            } catch (IOException e) {
                log("dropped: " + e);
            } finally {
                sessions.remove(this);
                try {
                    this.socket.close();
                } catch (IOException e) {
                }
            }
        }

        synchronized void send(int group, int number, int sequence, int kind, byte[] payload) throws IOException {
            Wire.write(this.out, new Wire.Packet(group, number, sequence, kind, payload));
            log("<- " + (group & 0xff) + "." + (number & 0xff) + (kind != 0 ? " (error)" : ""));
        }

        void log(String text) {
            System.out.println("[" + this.socket.getRemoteSocketAddress() + "] " + text);
        }
    }

    /** Closes every client connection, as a network failure would (for tests). */
    public static void dropConnections() throws IOException {
        for (Session session : sessions) {
            session.socket.close();
        }
    }

    /** Sends reply group.number for the request, with the request's sequence. */
    private static void reply(Session session, Wire.Packet request, int group, int number, Wire.Out payload) throws IOException {
        session.send(group, number, request.sequence, 0, payload.toByteArray());
    }

    /** Sends a packet the server starts itself (sequence 0). */
    private static void push(Session session, int group, int number, Wire.Out payload) throws IOException {
        session.send(group, number, 0, 0, payload.toByteArray());
    }

    /**
     * Refuses a request: an error reply -1.-1 (as the client makes its own on a timeout,
     * ServerConnection.reportTimeout) carrying the request's group and number and the reason, so
     * that no form takes it for the request's answer.
     */
    private static void refuse(Session session, Wire.Packet request, String message) throws IOException {
        Wire.Out out = new Wire.Out().b(request.group).b(request.number).str(message);
        session.send(-1, -1, request.sequence, 1, out.toByteArray());
    }

    // ---------------------------------------------------------------- requests

    /** Answers one request; ids are group << 8 | number (0x3007 is 48.7). */
    private static void handle(Session session, Wire.Packet request) throws IOException {
        int id = (request.group & 0xff) << 8 | (request.number & 0xff);
        DataInputStream in = request.in();
        if (id == 0x0103 || id == 0x1210 || id == 0x3009 && session.player == null) {
            return; // 1.3 connect, 18.16 item detail (read by forms), 48.9 before login
        }
        if (id == 0x7f7f) {
            reports.add("127.127 " + in.readUTF() + " " + in.readUTF() + " " + in.readUTF());
            session.log("crash report");
            return;
        }
        if (id == 0x1001) {
            login(session, request, in);
            return;
        }
        if (id == 0x3001) {
            enter(session, request, in);
            return;
        }
        if (id == 0x3108) {
            int echo = in.readInt();
            session.log("ping " + echo + " echoed");
            reports.add("49.8 " + echo);
            if (session.worldPending) {
                session.worldPending = false;
                pushWorld(session, session.player);
            }
            return;
        }
        Player p = session.player;
        if (p == null) {
            refuse(session, request, "Not logged in.");
            return;
        }
        p.home.count(id);
        switch (id) {
            case 0x3007:
                loadPlayer(session, request, in);
                break;
            case 0x3009:
                ping(session);
                break;
            case 0x300c:
                recruitList(session, request, p);
                break;
            case 0x300e:
                recruit(session, request, p, in.readInt());
                break;
            case 0x3023:
                thief(session, request, p, in);
                break;
            case 0x302b:
                injectExp(session, request, p, in);
                break;
            case 0x302f:
                onlinePrize(session, request, p);
                break;
            case 0x3035:
            case 0x303e:
                signIn(session, request, p, in.readInt(), id == 0x303e);
                break;
            case 0x3040:
            case 0x3042:
            case 0x3044:
                powerup(session, request, p, in);
                break;
            case 0x3047:
                fillExpBall(session, request, p);
                break;
            case 0x3049:
                reply(session, request, 48, 74, new Wire.Out().i(p.fillsLeft).i(FILL_COST).i(p.expBallValue));
                break;
            case 0x3054:
                claimLiveness(session, request, p, in.readInt());
                break;
            case 0x3402:
                claimQuest(session, request, p, in.readInt());
                break;
            case 0x3056:
                reply(session, request, 48, 83, new Wire.Out().ints(p.home.livenessDone).bool(false));
                break;
            case 0x3038:
                presentCode(session, request, p, in.readUTF());
                break;
            case 0x3058:
                break; // 48.88 server time: its answer is read by the script that asked
            case 0x305b:
                useItem(session, request, p, in.readInt());
                break;
            case 0x3061:
                bless(session, request, p, in.readInt(), in.readInt());
                break;
            case 0x3101:
                int key = in.readInt();
                in.readInt(); // the revive item slot
                battle(session, request, p, key, in.readInt());
                break;
            case 0x3104:
                arena(session, request, p);
                break;
            case 0x3120:
            case 0x3126:
                stageInfo(session, request, p, in.readInt(), id == 0x3126);
                break;
            case 0x312a:
                resetElite(session, request, p, in.readInt());
                break;
            case 0x3133:
                leaveInstance(session, request, p);
                break;
            case 0x3135:
            case 0x3153:
            case 0x3154:
                break; // event expired, damage and kill totals: reports only
            case 0x3136:
                startStage(session, request, p, in.readInt());
                break;
            case 0x313b:
                arenaRewards(session, request);
                break;
            case 0x313f:
            case 0x3141:
            case 0x3143:
            case 0x3145:
            case 0x3147:
            case 0x314a:
            case 0x314e:
                camp(session, request, p, id & 0xff);
                break;
            case 0x3156:
                revive(session, request, p, in.readBoolean());
                break;
            case 0x3201:
            case 0x3203:
            case 0x3207:
            case 0x320d:
            case 0x320f:
                farm(session, request, p, id & 0xff, request.payload.length > 0 ? in.readByte() : 0);
                break;
            case 0x3211:
            case 0x3215:
            case 0x3217:
            case 0x3219:
            case 0x321d:
                escort(session, request, p, id & 0xff);
                break;
            case 0x321f:
            case 0x3221:
            case 0x3223:
            case 0x3225:
                lottery(session, request, p, id & 0xff, request.payload.length >= 4 ? in.readInt() : 0);
                break;
            case 0x3301:
            case 0x3303:
            case 0x3305:
            case 0x3307:
            case 0x3309:
            case 0x330b:
            case 0x3313:
                hunt(session, request, p, id & 0xff, in);
                break;
            case 0x330d:
            case 0x3311:
            case 0x3315:
            case 0x3317:
                fates(session, request, p, id & 0xff, in);
                break;
            case 0x3011:
                viewPlayer(session, request, in.readInt());
                break;
            case 0x3128:
                learnSkill(session, request, p, in.readShort());
                break;
            case 0x312e:
                formation(session, request, p, in);
                break;
            case 0x3809:
                makeItem(session, request, p, in.readInt(), in.readByte() == 1);
                break;
            case 0x3507:
            case 0x3515:
                upgradeEquip(session, request, p, in.readInt(), in.readInt(), id == 0x3515);
                break;
            case 0x3701:
                chat(session, p, in);
                break;
            case 0x3703:
                linkDetail(session, request, p, in.readInt(), in.readInt());
                break;
            case 0x3807:
                openBox(session, request, p, in.readInt());
                break;
            case 0x3601:
                petBook(session, request, p);
                break;
            case 0x3603:
                mate(session, request, p, in.readByte(), in.readInt(), in.readInt(), in.readInt());
                break;
            case 0x3605:
                bless(session, request, p, in.readInt(), in.readInt(), in.readInt());
                break;
            case 0x3901:
                shop(session, request);
                break;
            case 0x3903:
                buy(session, request, p, in.readInt());
                break;
            case 0x1035:
                vipInfo(session, request, p);
                break;
            case 0x1040:
                recharge(session, request, p, in.readInt());
                break;
            case 0x7f01: {
                String report = in.readUTF().trim();
                if (report.length() == 0) {
                    refuse(session, request, "Write what went wrong.");
                    break;
                }
                reports.add("127.1 " + report);
                reply(session, request, 127, 2, new Wire.Out().b(0));
                break;
            }
            default:
                session.log("no handler for " + request.id());
                break;
        }
    }

    /**
     * 16.1 {name or SDK token, password or SDK member id, channel} -> 16.49 {byte 0, login token,
     * short n, n x {server name, server address}}: the game servers, which the server list shows.
     */
    private static void login(Session session, Wire.Packet request, DataInputStream in) throws IOException {
        String name = in.readUTF();
        in.readUTF();
        in.readUTF();
        if (name.length() == 0) {
            reply(session, request, 16, 49, new Wire.Out().b(-1).str("Enter an account name."));
            return;
        }
        Player p = players.get(name);
        if (p == null) {
            p = new Player(name, nextPlayerId++);
            p.roleName = accountsWithRoles.contains(name) ? p.roleName : "";
            players.put(name, p);
        }
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(token, name);
        Wire.Out out = new Wire.Out().b(0).str(token).s(SERVERS.length);
        for (int i = 0; i < SERVERS.length; i++) {
            out.str(SERVERS[i]).str("socket://" + host + ":" + (port + i));
        }
        reply(session, request, 16, 49, out);
    }

    /** 48.1 {token, version, device, Android version} -> 48.2 {byte 0, role name, "" while it has none}. */
    private static void enter(Session session, Wire.Packet request, DataInputStream in) throws IOException {
        String token = in.readUTF();
        String account = tokens.get(token);
        if (account == null) {
            reply(session, request, 48, 2, new Wire.Out().b(1).str("Unknown login token; log in again."));
            return;
        }
        session.player = players.get(account);
        session.player.server = SERVERS[session.socket.getLocalPort() - port];
        // The role plays on one connection only: one that played it before is told (48.127).
        for (Session other : sessions) {
            if (other != session && other.player == session.player) {
                other.player = null;
                push(other, 48, 127, new Wire.Out());
            }
        }
        reply(session, request, 48, 2, new Wire.Out().b(0).str(session.player.roleName));
    }

    /**
     * 48.7 {role name} -> 48.8, the player data; then a ping, whose echo brings the stage state. A
     * name makes it the role's name (the role form creates the role so); with none and no role yet
     * the answer is 48.60, the new player's opening, and after the opening a refusal: the role
     * needs a name.
     */
    private static void loadPlayer(Session session, Wire.Packet request, DataInputStream in) throws IOException {
        String roleName = in.readUTF();
        Player p = session.player;
        boolean created = p.roleName.length() == 0 && roleName.length() > 0;
        if (roleName.length() > 0) {
            p.roleName = roleName;
        }
        if (p.roleName.length() == 0 && session.openingSent) {
            refuse(session, request, "Give your role a name.");
            return;
        }
        if (p.roleName.length() == 0) {
            session.openingSent = true;
            reply(session, request, 48, 60, new Wire.Out());
            return;
        }
        reply(session, request, 48, 8, p.encodePlayerData());
        session.worldPending = true;
        ping(session);
        if (created) {
            // The opening's battle, which OpeningScene enters at its 13th line without asking.
            push(session, 49, 2, p.encodeBattle(new String[] { "Black dragon" }));
            // The new player's guide, which the client keeps to replay (49.25: int target scene
            // -1, int first step 0, short 1, the step as ChatStep.read reads it).
            byte[] step = new Wire.Out().str(QUEST_GUIDES[0]).bool(false).bool(false).toByteArray();
            push(session, 49, 25, new Wire.Out().i(-1).i(0).s(1).bytes(step));
        }
    }

    /** 49.7 {int}: the client answers 49.8 with the same int. */
    private static void ping(Session session) throws IOException {
        push(session, 49, 7, new Wire.Out().i(++session.pings));
    }

    /** What the home and stage screens read once the player data is in: 48.58 stages, 48.59 exp ball. */
    private static void pushWorld(Session session, Player p) throws IOException {
        push(session, 48, 58, new Wire.Out().bytes(p.encodeStageState()));
        push(session, 48, 59, new Wire.Out().i(p.expBallMax).i(p.expBallValue));
        pushHome(session, p);
    }

    // ---------------------------------------------------------------- sign-in, online prizes, liveness

    /** The home screen's daily lists: 48.50 daily sign-in, 48.61 cumulative sign-in, 48.49 online prize. */
    private static void pushHome(Session session, Player p) throws IOException {
        p.home.login();
        push(session, 48, 50, p.home.encodeDaily());
        push(session, 48, 61, p.home.encodeCumulative());
        push(session, 48, 49, p.home.encodePrize());
    }

    /**
     * 48.53 / 48.62 {index}: takes a daily or cumulative sign-in reward -> 48.16, 48.54 / 48.63
     * {index, "" or why not}.
     */
    private static void signIn(Session session, Wire.Packet request, Player p, int index, boolean cumulative) throws IOException {
        int[][] rewards = cumulative ? CUMULATIVE_REWARDS : DAILY_REWARDS;
        boolean[] taken = cumulative ? p.home.cumulativeTaken : p.home.dailyTaken;
        int answer = cumulative ? 63 : 54;
        if (index < 0 || index >= rewards.length || index >= p.home.loginDays || taken[index]) {
            reply(session, request, 48, answer, new Wire.Out().i(index)
                    .str(index >= 0 && index < rewards.length && taken[index] ? "That reward has been taken." : "That reward is not due yet."));
            return;
        }
        taken[index] = true;
        Gains gains = new Gains(p);
        reward(gains, rewards[index]);
        gains.send(session, request);
        reply(session, request, 48, answer, new Wire.Out().i(index).str(""));
        if (!cumulative) {
            questDone(session, request, p, 0);
        }
    }

    /** 48.47: takes the online prize that is due -> 48.16, 48.49 the next one. */
    private static void onlinePrize(Session session, Wire.Packet request, Player p) throws IOException {
        Home home = p.home;
        if (home.prizesTaken >= ONLINE_PRIZES.length || System.currentTimeMillis() < home.prizeDueAt) {
            refuse(session, request, home.prizesTaken >= ONLINE_PRIZES.length ? "No prizes are left today." : "The prize is not due yet.");
            return;
        }
        int[] prize = ONLINE_PRIZES[home.prizesTaken++];
        Gains gains = new Gains(p);
        reward(gains, prize);
        gains.send(session, request);
        home.login();
        reply(session, request, 48, 49, home.encodePrize());
    }

    /**
     * The quest of that index is done if it is the player's current one: 52.4 {quest, step,
     * count, step done, quest done}; then 52.1 gives the next quest {short 1, the quest} with the
     * guide to it {short 1, the guide (ResourceIds.read): byte 2, int quest, int target scene
     * (-1 none), boolean scene task, int first step, short 1, the step (ChatStep.read): UTF the
     * widget to touch, boolean ready, boolean locked}.
     */
    private static void questDone(Session session, Wire.Packet request, Player p, int index) throws IOException {
        if (p.home.questsDone != index) {
            return;
        }
        p.home.questsDone++;
        reply(session, request, 52, 4, new Wire.Out().i(index + 1).i(1).i(1).bool(true).bool(true));
        if (p.home.questsDone < QUESTS.length) {
            int next = p.home.questsDone;
            byte[] step = new Wire.Out().str(QUEST_GUIDES[next]).bool(false).bool(false).toByteArray();
            byte[] guide = new Wire.Out().b(2).i(next + 1).i(-1).bool(false).i(0).s(1).bytes(step).toByteArray();
            reply(session, request, 52, 1, new Wire.Out().s(1).bytes(p.home.encodeQuest(next)).s(1).bytes(guide));
        }
    }

    /** 52.2 {quest id}: hands in a done quest -> 48.16 its prize, 52.3 {quest id} (the client drops it). */
    private static void claimQuest(Session session, Wire.Packet request, Player p, int questId) throws IOException {
        int index = questId - 1;
        if (index < 0 || index >= p.home.questsDone || p.home.questsClaimed[index]) {
            refuse(session, request, "That quest is not done.");
            return;
        }
        p.home.questsClaimed[index] = true;
        Gains gains = new Gains(p);
        reward(gains, QUEST_PRIZES[index]);
        gains.send(session, request);
        reply(session, request, 52, 3, new Wire.Out().i(questId));
    }

    /** 49.44 {function ids}: the functions that clearing the stage node opens, if any. */
    private static void openFunctions(Session session, Wire.Packet request, int key) throws IOException {
        List<Integer> opened = new ArrayList<Integer>();
        for (int i = 0; i < FUNCTIONS.length; i++) {
            if (FUNCTIONS[i].length > 6 && (Integer) FUNCTIONS[i][6] == key) {
                opened.add(Integer.valueOf(i));
            }
        }
        if (!opened.isEmpty()) {
            int[] ids = new int[opened.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = opened.get(i).intValue();
            }
            reply(session, request, 49, 44, new Wire.Out().ints(ids));
        }
    }

    /** 48.84 {liveness tier}: takes a tier's reward -> 48.16, 48.85 {"" or why not, tier}. */
    private static void claimLiveness(Session session, Wire.Packet request, Player p, int tier) throws IOException {
        int[] found = null;
        for (int[] t : LIVENESS_TIERS) {
            if (t[0] == tier) {
                found = t;
            }
        }
        String error = found == null ? "There is no such reward." : p.home.tiersTaken.contains(Integer.valueOf(tier))
                ? "That reward has been taken." : p.home.liveness() < tier ? "Not enough liveness yet." : "";
        if (error.length() == 0) {
            p.home.tiersTaken.add(Integer.valueOf(tier));
            Gains gains = new Gains(p);
            reward(gains, new int[] { found[1], found[2] });
            gains.send(session, request);
        }
        reply(session, request, 48, 85, new Wire.Out().str(error).i(tier));
        if (error.length() == 0) {
            questDone(session, request, p, 1);
        }
    }

    // ---------------------------------------------------------------- companions and items

    /** 48.12 -> 48.13: the companions that can be recruited, as parallel arrays. */
    private static void recruitList(Session session, Wire.Packet request, Player p) throws IOException {
        List<Unit> open = new ArrayList<Unit>();
        for (Unit candidate : p.candidates) {
            if (p.findUnit(candidate.recruitId) == null) {
                open.add(candidate);
            }
        }
        int n = open.size();
        int[] ids = new int[n];
        String[] names = new String[n];
        int[] levels = new int[n];
        int[] classes = new int[n];
        String[] icons = new String[n];
        String[] occupations = new String[n];
        String[] fateTexts = new String[n];
        int[] hp = new int[n];
        int[] power = new int[n];
        int[] guard = new int[n];
        int[] ward = new int[n];
        int[] dodge = new int[n];
        int[] mastery = new int[n];
        int[] reputation = new int[n];
        int[] gold = new int[n];
        int[] zeros = new int[n];
        int[] expMax = new int[n];
        int[] rare = new int[n];
        byte[] currentLevel = new byte[n];
        for (int i = 0; i < n; i++) {
            Unit u = open.get(i);
            ids[i] = u.recruitId;
            names[i] = u.name;
            levels[i] = u.level;
            classes[i] = u.job;
            icons[i] = "comphead" + u.job;
            occupations[i] = u.className;
            fateTexts[i] = u.title;
            hp[i] = u.hp;
            power[i] = u.power;
            guard[i] = u.power / 4;
            ward[i] = u.power / 5;
            dodge[i] = 5;
            mastery[i] = 10;
            reputation[i] = u.recruitCost()[1];
            gold[i] = u.recruitCost()[0];
            expMax[i] = (int) u.expNeeded;
            rare[i] = u.grade;
            currentLevel[i] = (byte) u.level;
        }
        reply(session, request, 48, 13, new Wire.Out().ints(ids).strs(names).ints(levels).ints(classes).strs(icons)
                .strs(occupations).strs(fateTexts).ints(hp).ints(power).ints(guard).ints(ward).ints(dodge).ints(mastery)
                .ints(reputation).ints(gold).ints(expMax).ints(rare).bytes(currentLevel).ints(zeros));
    }

    /** 48.14 {companion id} -> 48.16 costs, 48.15 {the new partner}. */
    private static void recruit(Session session, Wire.Packet request, Player p, int candidateId) throws IOException {
        Unit candidate = null;
        for (Unit u : p.candidates) {
            if (u.recruitId == candidateId) {
                candidate = u;
            }
        }
        if (candidate == null || p.findUnit(candidateId) != null) {
            refuse(session, request, "That companion can't be recruited.");
            return;
        }
        int[] cost = candidate.recruitCost();
        if (p.gold < cost[0] || p.reputation < cost[1]) {
            refuse(session, request, "Recruiting takes " + cost[0] + " gold and " + cost[1] + " reputation.");
            return;
        }
        Unit unit = candidate.copy(objectId());
        p.units.add(unit);
        if (p.team.size() < 5) {
            p.team.add(Integer.valueOf(unit.id));
        }
        Gains gains = new Gains(p);
        gains.gold(-cost[0]);
        gains.reputation(-cost[1]);
        gains.send(session, request);
        reply(session, request, 48, 15, new Wire.Out().bytes(unit.encode()));
    }

    // ---------------------------------------------------------------- pets and blessing (script forms)

    /**
     * 54.1 -> 54.2 {byte card kind 1, the player's pet book cards (PetCard.load: per card id, name,
     * value, pet type, pet name, grade, then kind, value and name of the mate main, the mate
     * assistant and the upgrade assistant)}.
     */
    private static void petBook(Session session, Wire.Packet request, Player p) throws IOException {
        Wire.Out out = new Wire.Out().b(1).b(p.petBook.size());
        for (Integer card : p.petBook) {
            if (card.intValue() == DRAKE_BOOK) {
                out.strs(new String[] { "" + DRAKE_BOOK, "Drake book", "0", "" + DRAKE, "Drake", "1", "0", "" + PUP, "Pup",
                        "0", "" + PUP, "Pup", "0", "" + PUP, "Pup" });
            }
        }
        reply(session, request, 54, 2, out);
    }

    /**
     * 54.3 {byte 1 mate or 2 upgrade, int book card, int main pet, int assistant pet} -> 54.4 {byte
     * 1, text, then the player data} or {byte 0, why not}. Either takes the assistant and a pet food;
     * mating breeds the book's pet, upgrading raises the main pet (the book's pet) a star.
     */
    private static void mate(Session session, Wire.Packet request, Player p, int mode, int card, int mainId, int assId)
            throws IOException {
        Unit main = p.findPet(mainId);
        Unit assistant = p.findPet(assId);
        Item food = p.findKind(PET_FOOD);
        String refusal = !p.petBook.contains(Integer.valueOf(card)) || card != DRAKE_BOOK ? "There is no such book."
                : main == null || assistant == null || main == assistant ? "Choose two of your pets."
                : main.job != (mode == 1 ? PUP : DRAKE) || assistant.job != PUP ? "The book does not take those pets."
                : food == null ? "Mating takes a pet food." : null;
        if (refusal != null) {
            reply(session, request, 54, 4, new Wire.Out().b(0).str(refusal));
            return;
        }
        p.pets.remove(assistant);
        new Gains(p).take(food, 1);
        String text;
        if (mode == 1) {
            Unit born = new Unit(objectId(), "Drake", "Pet", "Drake", 1, DRAKE, 1, 300, 60);
            p.pets.add(born);
            text = "A drake is born.";
        } else {
            p.pets.set(p.pets.indexOf(main), new Unit(main.id, main.name, main.title, main.className, main.level, main.job,
                    main.grade + 1, main.hp, main.power));
            text = main.name + " gains a star.";
        }
        Wire.Out out = new Wire.Out().b(1).str(text);
        out.raw(p.encodePlayerData().toByteArray());
        reply(session, request, 54, 4, out);
    }

    /**
     * 54.5 {int equipment in the bag, int attribute stone, int level (stones used)} -> 54.6 {byte 1,
     * text, then the player data} or {byte 0, why not}: the stones go, the equipment's attribute
     * rises by the level.
     */
    private static void bless(Session session, Wire.Packet request, Player p, int equipId, int stoneId, int level)
            throws IOException {
        Item equipment = p.findItem(equipId);
        Item stone = p.findItem(stoneId);
        String refusal = equipment == null || equipment.category != 29 ? "Choose a piece of equipment."
                : stone == null || stone.kind != ATTR_STONE ? "Put in an attribute stone."
                : level < 1 || level > stone.count ? "Not enough stones for that level." : null;
        if (refusal != null) {
            reply(session, request, 54, 6, new Wire.Out().b(0).str(refusal));
            return;
        }
        new Gains(p).take(stone, level);
        equipment.bonus += level;
        Wire.Out out = new Wire.Out().b(1).str(equipment.name + " is blessed (+" + equipment.bonus + ").");
        out.raw(p.encodePlayerData().toByteArray());
        reply(session, request, 54, 6, out);
    }

    /** 56.7 {item id}: opens one box; 48.16 carries what was inside. */
    private static void openBox(Session session, Wire.Packet request, Player p, int itemId) throws IOException {
        Item box = p.findItem(itemId);
        if (box == null || box.extraType != 2) {
            refuse(session, request, "There is no such box.");
            return;
        }
        Gains gains = new Gains(p);
        gains.take(box, 1);
        gains.gold(1000);
        Item ticket = Item.stack(TICKET, 1);
        gains.give(ticket);
        gains.send(session, request);
        // 48.76 {title, prize count, prizes: int type, then an int amount (0 to 3) or the item (4)}
        Wire.Out prizes = new Wire.Out().i(0).i(1000).i(4).raw(ticket.encode());
        reply(session, request, 48, 76, new Wire.Out().str(box.name).i(2).bytes(prizes.toByteArray()));
    }

    /** 48.91 {item kind or id, 1}: uses a morale item -> 48.16, 48.92 {item id, 0, morale added}. */
    private static void useItem(Session session, Wire.Packet request, Player p, int kindOrId) throws IOException {
        Item item = p.findItem(kindOrId);
        if (item == null) {
            item = p.findKind(kindOrId);
        }
        if (item == null) {
            reply(session, request, 48, 92, new Wire.Out().i(kindOrId).i(1).i(0));
            return;
        }
        Gains gains = new Gains(p);
        gains.take(item, 1);
        gains.morale(2);
        gains.send(session, request);
        reply(session, request, 48, 92, new Wire.Out().i(item.id).i(0).i(2));
    }

    /** 57.1 -> 57.2 {goods: int count, then id, name, category, level, count, price, stock}. */
    private static void shop(Session session, Wire.Packet request) throws IOException {
        Wire.Out goods = new Wire.Out().i(GOODS.length);
        for (int g = 0; g < GOODS.length; g++) {
            int[] row = GOODS[g];
            goods.i(row[0]).str(GOODS_NAMES[g]).i(row[1]).i(row[2]).i(row[3]).i(row[4]).i(-1);
        }
        reply(session, request, 57, 2, new Wire.Out().bytes(goods.toByteArray()));
    }

    /**
     * 57.3 {goods id}: buys for crystals -> 48.16, 57.4 {"" or why not, goods id}; short of
     * crystals, 58.127 comes first.
     */
    private static void buy(Session session, Wire.Packet request, Player p, int goodsId) throws IOException {
        int[] row = null;
        for (int[] goods : GOODS) {
            if (goods[0] == goodsId) {
                row = goods;
            }
        }
        String error = row == null ? "There are no such goods." : p.crystals < row[4] ? "Not enough crystals." : "";
        if (error.length() == 0) {
            Gains gains = new Gains(p);
            gains.crystals(-row[4]);
            gains.give(Item.stack(row[5], row[3]));
            gains.send(session, request);
        } else if (row != null) {
            push(session, 58, 127, new Wire.Out()); // the client offers the VIP page, where crystals are bought
        }
        reply(session, request, 57, 4, new Wire.Out().str(error).i(goodsId));
    }

    /** 48.56 {code}: a gift code, good once per player -> 48.16, 48.57 {0, ""} or {1, why not}. */
    private static void presentCode(Session session, Wire.Packet request, Player p, String code) throws IOException {
        if (code.trim().length() == 0 || !p.usedCodes.add(code.trim().toUpperCase())) {
            reply(session, request, 48, 57, new Wire.Out().b(1).str("That code has been used."));
            return;
        }
        Gains gains = new Gains(p);
        gains.gold(1000);
        gains.crystals(10);
        gains.send(session, request);
        reply(session, request, 48, 57, new Wire.Out().b(0).str(""));
    }

    /**
     * 55.1 {int, String, int, String, text} -> 55.2 to everyone logged in. The sender's links,
     * [q=item id] and [f=fate id], go out as ChatMessage.add reads them: the name in colour, then
     * the link [q0=item id] or [q1=fate id] that 55.3 asks about; a link to nothing the sender has
     * is dropped.
     */
    private static void chat(Session session, Player p, DataInputStream in) throws IOException {
        in.readInt();
        in.readUTF();
        in.readInt();
        in.readUTF();
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("\\[([qf])=(\\d+)\\]").matcher(in.readUTF());
        StringBuffer text = new StringBuffer();
        while (link.find()) {
            int id = Integer.parseInt(link.group(2));
            boolean fate = link.group(1).equals("f");
            Item item = fate ? null : p.findItem(id);
            String name = fate ? (p.findFate(id) != null ? "Fate" : null) : item != null ? item.name : null;
            String tags = name == null ? "" : "[<cffff00>" + name + "</c>][q" + (fate ? 1 : 0) + "=" + id + "]";
            link.appendReplacement(text, java.util.regex.Matcher.quoteReplacement(tags));
        }
        link.appendTail(text);
        Wire.Out line = new Wire.Out().i(p.id).str(p.roleName).i(-1).str("").str(text.toString());
        for (Session other : sessions) {
            if (other.player != null) {
                push(other, 55, 2, line);
            }
        }
    }

    /** 48.17 {player id} -> 48.18 {short count, the player's own unit, then the partners of the team}. */
    private static void viewPlayer(Session session, Wire.Packet request, int playerId) throws IOException {
        for (Player viewed : players.values()) {
            if (viewed.id == playerId) {
                List<Unit> units = new ArrayList<Unit>();
                units.add(viewed.self);
                for (Integer member : viewed.team) {
                    Unit u = viewed.findUnit(member.intValue());
                    if (member.intValue() != -3 && u != null) {
                        units.add(u);
                    }
                }
                Wire.Out out = new Wire.Out().s(units.size());
                for (Unit u : units) {
                    out.bytes(u.encode());
                }
                reply(session, request, 48, 18, out);
                return;
            }
        }
        refuse(session, request, "No such player.");
    }

    /**
     * 49.46 {int[] the team's member ids in a new order} -> 49.47 {the player data, as 48.8 holds it}:
     * the team lined up so, when it holds the same members.
     */
    private static void formation(Session session, Wire.Packet request, Player p, DataInputStream in) throws IOException {
        List<Integer> order = new ArrayList<Integer>();
        for (int i = in.readShort(); i > 0; i--) { // writeIntArray: a short count
            order.add(Integer.valueOf(in.readInt()));
        }
        if (order.size() != p.team.size() || !order.containsAll(p.team)) {
            refuse(session, request, "The team's members can only change places.");
            return;
        }
        p.team.clear();
        p.team.addAll(order);
        reply(session, request, 49, 47, p.encodePlayerData());
    }

    /**
     * 49.40 {short skill id, 0 for none} -> 49.41 {short[] the skills learned, int skill points left}:
     * learning a skill of the table takes a point.
     */
    private static void learnSkill(Session session, Wire.Packet request, Player p, short skillId) throws IOException {
        if (skillId != 0) {
            if (skillId < 0 || skillId > SKILL_NAMES.length) {
                refuse(session, request, "No such skill.");
                return;
            }
            if (p.learnedSkills.contains(Short.valueOf(skillId))) {
                refuse(session, request, "Already learned.");
                return;
            }
            if (p.skillPoints == 0) {
                refuse(session, request, "No skill points left.");
                return;
            }
            p.learnedSkills.add(Short.valueOf(skillId));
            p.skillPoints--;
        }
        reply(session, request, 49, 41, p.encodeSkillBook(new Wire.Out()));
    }

    /**
     * 56.9 {blueprint item id, 1 to make, 0 to ask} -> 56.10 {byte 1 made or 0, text}: what the
     * blueprint makes and its price in gold; making it takes the blueprint and the gold and gives
     * the item (48.16 first).
     */
    private static void makeItem(Session session, Wire.Packet request, Player p, int blueprintId, boolean make) throws IOException {
        Item blueprint = p.findItem(blueprintId);
        if (blueprint == null || blueprint.kind != BLUEPRINT) {
            refuse(session, request, "That is no blueprint.");
            return;
        }
        String product = Item.stack(SWORD, 1).name;
        if (!make) {
            reply(session, request, 56, 10, new Wire.Out().b(0).str(product + ": " + BLUEPRINT_GOLD + " gold"));
            return;
        }
        if (p.gold < BLUEPRINT_GOLD) {
            reply(session, request, 56, 10, new Wire.Out().b(0).str("Not enough gold."));
            return;
        }
        Gains gains = new Gains(p);
        gains.gold(-BLUEPRINT_GOLD);
        gains.take(blueprint, 1);
        gains.give(Item.stack(SWORD, 1));
        gains.send(session, request);
        reply(session, request, 56, 10, new Wire.Out().b(1).str("Made: " + product));
    }

    /**
     * 53.7 {worn item id, hero (0 the player)} -> 53.8 {item id, hero, gold, price, upgrade level,
     * name, materials (byte count 0)}: what the next upgrade costs. 53.21 {item id, hero} -> the
     * gold taken (48.16), the raised item (53.23 {hero, slot, item}) and 53.22 {item id, hero, 1,
     * short price paid, int stones 0, new name, materials}; without the gold 53.22 {item id, hero,
     * 0, why}.
     */
    private static void upgradeEquip(Session session, Wire.Packet request, Player p, int itemId, int heroId, boolean upgrade)
            throws IOException {
        int slot = 0;
        while (slot < p.equipment.length && (p.equipment[slot] == null || p.equipment[slot].id != itemId)) {
            slot++;
        }
        if (heroId != 0 || slot == p.equipment.length) {
            refuse(session, request, "That is not worn.");
            return;
        }
        Item item = p.equipment[slot];
        int price = 1000 * (item.level + 1);
        if (!upgrade) {
            reply(session, request, 53, 8, new Wire.Out().i(itemId).i(heroId).i((int) p.gold).i(price).i(item.level)
                    .str(item.name).bytes(new byte[1]));
            return;
        }
        if (p.gold < price) {
            reply(session, request, 53, 22, new Wire.Out().i(itemId).i(heroId).b(0).str("Not enough gold."));
            return;
        }
        Gains gains = new Gains(p);
        gains.gold(-price);
        item.level++;
        gains.send(session, request);
        reply(session, request, 53, 23, new Wire.Out().i(heroId).b(slot).bytes(item.encode()));
        reply(session, request, 53, 22, new Wire.Out().i(itemId).i(heroId).b(1).s(price).i(0).str(item.name + " +" + item.level)
                .bytes(new byte[1]));
    }

    /** 55.3 {id, type} -> 55.4 {id, type, the fate (type 1) or item, unprefixed}. */
    private static void linkDetail(Session session, Wire.Packet request, Player p, int linkId, int type) throws IOException {
        byte[] detail = null;
        if (type == 1) {
            Fate fate = p.findFate(linkId);
            detail = fate != null ? fate.encode() : null;
        } else {
            Item item = p.findItem(linkId);
            detail = item != null ? item.encode() : null;
        }
        if (detail == null) {
            refuse(session, request, "Nothing is known about that link.");
            return;
        }
        reply(session, request, 55, 4, new Wire.Out().i(linkId).i(type).raw(detail));
    }

    // ---------------------------------------------------------------- stages and battles

    /**
     * 49.32 {stage key, mode} -> 49.33 {elite, chapter, stage, text, 0, recommended times,
     * recommended, collected bits, the collect items, the prize (none until all are collected),
     * elite lock}: the stage popup (StageScene.onStageInfo). A stage collects one more of its items
     * at each full clear. 49.38 {elite stage key, mode} -> 49.39 {stage key, elite lock, text,
     * chapter, stage, enemies, short n, the n drops}: the elite stage window
     * (StageScene.onEliteStageInfo). The elite lock is 0 while the elite stage can be fought, else
     * the crystals its reset costs, or -1 when no resets are left today.
     */
    private static void stageInfo(Session session, Wire.Packet request, Player p, int key, boolean elite) throws IOException {
        StageDef stage = findStage(key, elite);
        if (stage == null) {
            refuse(session, request, "There is no such stage.");
            return;
        }
        Item[] items = collectItems();
        int collected = p.collected(stage);
        int lock = 0;
        if (elite && p.eliteUses.containsKey(Integer.valueOf(key))) {
            lock = p.eliteResets >= ELITE_RESETS ? -1 : eliteResetCost(p);
        }
        if (elite) {
            Item[] drops = { Item.stack(TICKET, 1), Item.stack(BLESSINGS[0], 1) };
            Wire.Out out = new Wire.Out().i(key).i(lock).str(stage.description).s(stage.chapter.id).s(stage.id)
                    .strs(stage.enemies).s(drops.length);
            for (Item item : drops) {
                out.bytes(item.encode());
            }
            reply(session, request, 49, 39, out);
            return;
        }
        Wire.Out out = new Wire.Out().bool(elite).s(stage.chapter.id).s(stage.id).str(stage.description).s(0).s(1).bool(false)
                .b((1 << collected) - 1).s(items.length);
        for (Item item : items) {
            out.bytes(item.encode());
        }
        out.bytes(collected == items.length ? Item.stack(SWORD, 1).encode() : new byte[0]).i(lock);
        reply(session, request, 49, 33, out);
    }

    /** The items a stage's clears collect, one per clear, and the sword once all are. */
    static Item[] collectItems() {
        return new Item[] { Item.stack(TICKET, 1), Item.stack(BOX, 1) };
    }

    static int eliteResetCost(Player p) {
        return 20 * (p.eliteResets + 1);
    }

    /**
     * 49.42 {elite stage key}: resets the stage's use for crystals -> 48.16, 49.43 {""}, or 49.43
     * {why not}.
     */
    private static void resetElite(Session session, Wire.Packet request, Player p, int key) throws IOException {
        int cost = eliteResetCost(p);
        String error = !p.eliteUses.containsKey(Integer.valueOf(key)) ? "The stage needs no reset."
                : p.eliteResets >= ELITE_RESETS ? "No resets are left today." : p.crystals < cost ? "Not enough crystals." : "";
        if (error.length() == 0) {
            Gains gains = new Gains(p);
            gains.crystals(-cost);
            gains.send(session, request);
            p.eliteResets++;
            p.eliteUses.remove(Integer.valueOf(key));
        }
        reply(session, request, 49, 43, new Wire.Out().str(error));
    }

    /** 49.54 {stage key, stage mode, chosen mode, power} -> 49.55 {stage key, int[] result}. */
    private static void startStage(Session session, Wire.Packet request, Player p, int key) throws IOException {
        StageDef stage = findStage(key, false);
        boolean elite = stage == null;
        stage = elite ? findStage(key, true) : stage;
        if (stage == null) {
            refuse(session, request, "There is no such stage.");
            return;
        }
        if (elite && p.eliteUses.containsKey(Integer.valueOf(key))) {
            refuse(session, request, "Reset the stage to fight it again.");
            return;
        }
        reply(session, request, 49, 55, new Wire.Out().i(key).ints(new int[0]));
    }

    /**
     * 49.1 {node key, revive item slot, stage mode}: a battle at a node of an instance map, won when
     * the team's fight power reaches the stage's. -> 49.2 the battle, then 49.85 {0 won or 1 lost,
     * no records} (the instance map switches to the battle on the node result that follows), for a
     * win 48.16 gains and 49.49 the reward box (shown back on the map), 49.50 {node key, won,
     * revivals so far}; the last node of a stage also brings 49.37 the clearance reward before the
     * node result, and after it 49.58 the item the clear collected and 48.58 the stage maps. A key
     * of no stage (the elite form's fights) gets a plain won battle; mode 2 is an arena challenge.
     */
    private static void battle(Session session, Wire.Packet request, Player p, int key, int mode) throws IOException {
        if (mode == 2) {
            challenge(session, request, p, key);
            return;
        }
        StageDef stage = findStage(key, mode == 1);
        if (stage == null) {
            reply(session, request, 49, 2, p.encodeBattle(new String[] { "Bandit" }));
            return;
        }
        p.battleKey = key;
        p.battleMode = mode;
        p.revivals = 0;
        fight(session, request, p, stage, p.teamPower() >= stage.power);
    }

    private static void fight(Session session, Wire.Packet request, Player p, StageDef stage, boolean won) throws IOException {
        int key = p.battleKey;
        reply(session, request, 49, 2, p.encodeBattle(stage.enemies, won ? 0 : 1));
        if (!won) {
            reply(session, request, 49, 85, new Wire.Out().i(1).bytes(new Wire.Out().b(0).b(0).toByteArray()));
            reply(session, request, 49, 50, new Wire.Out().i(key).bool(false).i(p.revivals));
            return;
        }
        int gold = 100 * stage.id;
        Gains gains = new Gains(p);
        gains.gold(gold);
        gains.exp(40);
        Item drop = Item.stack(TICKET, 1);
        gains.give(drop);
        gains.send(session, request);
        reply(session, request, 49, 85, new Wire.Out().i(0).bytes(new Wire.Out().b(0).b(1).raw(drop.encode()).toByteArray()));
        Wire.Out box = new Wire.Out().b(1).i(0).i(gold).b(1).raw(drop.encode());
        reply(session, request, 49, 49, new Wire.Out().i(2).i(0).i(0).i(0).i(0).i(0).bytes(box.toByteArray()));
        int collectedBefore = p.collected(stage);
        p.clearedNodes.add(Integer.valueOf(key));
        openFunctions(session, request, key);
        boolean stageCleared = (key & 0xff) == stage.nodes;
        if (stageCleared) {
            Integer clears = p.stageClears.get(Integer.valueOf(stage.key(1)));
            p.stageClears.put(Integer.valueOf(stage.key(1)), Integer.valueOf(clears != null ? clears.intValue() + 1 : 1));
            if (p.battleMode == 1) {
                p.eliteUses.put(Integer.valueOf(stage.key(1)), Integer.valueOf(1));
            }
            // {0 elite or 1 normal, exp, gold, crystals, reputation, 0, rank}
            Gains clearance = new Gains(p);
            clearance.give(Item.stack(BLESSINGS[0], 1));
            clearance.exp(100);
            clearance.gold(500);
            clearance.crystals(5);
            clearance.reputation(20);
            clearance.send(session, request);
            reply(session, request, 49, 37, new Wire.Out().i(p.battleMode == 1 ? 0 : 1).i(100).i(500).i(5).i(20).i(0).i(3));
        }
        reply(session, request, 49, 50, new Wire.Out().i(key).bool(true).i(p.revivals));
        if (stageCleared) {
            Item[] items = collectItems();
            int collected = p.collected(stage);
            if (collected > collectedBefore) {
                Wire.Out out = new Wire.Out().i(stage.key(1)).s(items.length);
                for (Item item : items) {
                    out.bytes(item.encode());
                }
                out.bytes(collected == items.length ? Item.stack(SWORD, 1).encode() : new byte[0])
                        .b((1 << collectedBefore) - 1).b((1 << collected) - 1);
                reply(session, request, 49, 58, out);
            }
            reply(session, request, 48, 58, new Wire.Out().bytes(p.encodeStageState()));
        }
    }

    /**
     * 49.86 {true to revive, false to give up} after a lost battle -> 49.87 {false, ""} for giving
     * up; a revival is paid with a revive item, else with crystals (GameData.resurrectCost: 10,
     * doubling with each revival in the battle) -> 49.87 {true, why not}, or 48.16 and the battle
     * fought again at full strength (won), then 49.87 {true, ""}.
     */
    private static void revive(Session session, Wire.Packet request, Player p, boolean revive) throws IOException {
        StageDef stage = findStage(p.battleKey, p.battleMode == 1);
        if (!revive || stage == null) {
            reply(session, request, 49, 87, new Wire.Out().bool(false).str(""));
            return;
        }
        Item feather = p.findKind(REVIVE);
        int cost = 10 << Math.min(p.revivals, 16);
        if (feather == null && p.crystals < cost) {
            reply(session, request, 49, 87, new Wire.Out().bool(true).str("Not enough crystals."));
            return;
        }
        Gains gains = new Gains(p);
        if (feather != null) {
            gains.take(feather, 1);
        } else {
            gains.crystals(-cost);
        }
        gains.send(session, request);
        p.revivals++;
        fight(session, request, p, stage, true);
        reply(session, request, 49, 87, new Wire.Out().bool(true).str(""));
    }

    /**
     * 48.97 {0 the main or 1 the second blessing, item slot}: uses one blessing item, which adds
     * its percent up to the highest -> 48.16, 48.98 {0 or 1, the blessing's percent}.
     */
    private static void bless(Session session, Wire.Packet request, Player p, int type, int slot) throws IOException {
        Item item = slot >= 0 && slot < BLESSINGS.length ? p.findKind(BLESSINGS[slot]) : null;
        if (item == null) {
            refuse(session, request, "You have no such blessing.");
            return;
        }
        Gains gains = new Gains(p);
        gains.take(item, 1);
        gains.send(session, request);
        int percent = Math.min(BLESSING_MAX, (type == 0 ? p.mainBuffCount : p.subBuffCount) + BLESSING_PERCENTS[slot]);
        if (type == 0) {
            p.mainBuffCount = percent;
        } else {
            p.subBuffCount = percent;
        }
        reply(session, request, 48, 98, new Wire.Out().i(type == 0 ? 0 : 1).i(percent));
    }

    /** 49.51 {stage mode}: leaves an instance map -> 49.85 {2, no records}, the settlement screen. */
    private static void leaveInstance(Session session, Wire.Packet request, Player p) throws IOException {
        reply(session, request, 49, 85, new Wire.Out().i(2).bytes(new Wire.Out().b(0).b(0).toByteArray()));
    }

    /**
     * 49.59 -> 49.60: the arena's rewards: the items each day's ranking gives {kinds, counts,
     * sources, sell flags, sell prices}, the rank tiers that give them {best rank, count, source,
     * value} and the item the reward page shows.
     */
    private static void arenaRewards(Session session, Wire.Packet request) throws IOException {
        int[] kinds = { TICKET, BOX };
        int[] counts = { 2, 1 };
        int[] sources = { 1, 1 };
        int[] zeros = { 0, 0 };
        int[] tiers = { 1, 10, 100 };
        int[] tierCounts = { 3, 2, 1 };
        reply(session, request, 49, 60, new Wire.Out().ints(kinds).ints(counts).ints(sources).ints(zeros).ints(zeros)
                .ints(tiers).ints(tierCounts).ints(new int[] { 1, 1, 1 }).ints(new int[] { 0, 0, 0 })
                .bytes(Item.stack(TICKET, counts[0]).encode()));
    }

    /**
     * 49.4, the arena opened -> 49.5 {int minutes left in the season, int challenges left, int
     * seconds of cooldown left (-1 none), int rivals, each {int id, String name, int rank}, then the
     * player data as 48.8 holds it, with the arena rank, win rate and streak}: the rivals are the
     * four ranked just above the player (ArenaPage's form reads it and applies the player data).
     */
    private static void arena(Session session, Wire.Packet request, Player p) throws IOException {
        int[] quota = p.pvpQuota(6);
        long cooldown = p.arenaCooldownEnd - System.currentTimeMillis();
        int rivals = Math.min(4, p.arenaRank - 1);
        Wire.Out out = new Wire.Out().i((int) ((SEASON_END - System.currentTimeMillis()) / 60000)).i(quota[1] + quota[2])
                .i(cooldown > 0 ? (int) (cooldown / 1000) : -1).i(rivals);
        for (int rank = p.arenaRank - 1; rank >= p.arenaRank - rivals; rank--) {
            out.i(ARENA_RIVAL + rank).str(ARENA_NAMES[rank % ARENA_NAMES.length]).i(rank);
        }
        reply(session, request, 49, 5, out.raw(p.encodePlayerData().toByteArray()));
    }

    /**
     * 49.1 {rival id, 0, 2}: a challenge of a rival ranked above the player, out of cooldown; it
     * takes a free challenge, else a paid one at its price (48.16, 48.46 {6, free, paid, price}),
     * starts a five-minute cooldown and is won when the team's fight power reaches the rival's
     * (6000 / rank); a win takes the rival's rank. -> 49.2 the battle (PvP).
     */
    private static void challenge(Session session, Wire.Packet request, Player p, int rivalId) throws IOException {
        int rank = rivalId - ARENA_RIVAL;
        int[] quota = p.pvpQuota(6);
        int cost = quota[1] > 0 ? 0 : quota[3];
        String refusal = rank < 1 || rank >= p.arenaRank || rank < p.arenaRank - 4 ? "That rival is not in your reach."
                : p.arenaCooldownEnd > System.currentTimeMillis() ? "Your team is still resting."
                : quota[1] + quota[2] <= 0 ? "No challenges are left today."
                : p.crystals < cost ? "Not enough crystals." : null;
        if (refusal != null) {
            refuse(session, request, refusal);
            return;
        }
        quota[quota[1] > 0 ? 1 : 2]--;
        Gains gains = new Gains(p);
        gains.crystals(-cost);
        gains.send(session, request);
        reply(session, request, 48, 46, new Wire.Out().i(6).i(quota[1]).i(quota[2]).i(quota[3]));
        p.arenaCooldownEnd = System.currentTimeMillis() + 5 * 60 * 1000L;
        boolean won = p.teamPower() >= 6000 / rank;
        p.arenaFights++;
        if (won) {
            p.arenaWins++;
            p.winStreak++;
            p.arenaRank = rank;
        } else {
            p.winStreak = 0;
        }
        reply(session, request, 49, 2, p.encodeBattle(new String[] { ARENA_NAMES[rank % ARENA_NAMES.length] }, won ? 0 : 1, 1));
    }

    /**
     * The camp battle requests 49.63 to 49.78 and their replies. The player joins the smaller camp
     * (49.67), which starts the battle at once, at stage 1; each odd stage waits for its round to
     * be fought (49.74, answered by the sync 49.64 that the client replays), each even stage for
     * the round's award to be taken (49.71 -> 49.73 {stage, result}). Taking the last round's award
     * ends the battle (state 3, told by a sync); the winners then take theirs the same way.
     */
    private static void camp(Session session, Wire.Packet request, Player p, int number) throws IOException {
        switch (number) {
            case 63:
                reply(session, request, 49, 64, p.encodeCamp());
                break;
            case 65: {
                int cost = p.buffCost();
                if (cost == 0 || p.crystals < cost) {
                    refuse(session, request, cost == 0 ? "The buff is at its highest." : "Not enough crystals.");
                    return;
                }
                Gains gains = new Gains(p);
                gains.crystals(-cost);
                gains.send(session, request);
                p.buffLevel++;
                reply(session, request, 49, 66, new Wire.Out().i(p.buffLevel).i(p.buffCost()));
                break;
            }
            case 67:
                if (p.myCamp < 0) {
                    p.myCamp = p.campCount[1] < p.campCount[0] ? 1 : 0;
                    p.campCount[p.myCamp]++;
                    p.battleStage = 1;
                }
                reply(session, request, 49, 68, new Wire.Out().i(p.myCamp).i(p.campCount[1]).i(p.campCount[0]));
                reply(session, request, 49, 64, p.encodeCamp());
                break;
            case 69: {
                if (p.crystals < 100) {
                    refuse(session, request, "Not enough crystals.");
                    return;
                }
                Gains gains = new Gains(p);
                gains.crystals(-100);
                gains.send(session, request);
                p.hpFilled = true;
                reply(session, request, 49, 70, new Wire.Out().bool(true));
                break;
            }
            case 71: {
                boolean roundAward = p.battleStage > 0 && p.battleStage % 2 == 0;
                if (!roundAward && p.campResult != 2) {
                    refuse(session, request, "There is no award to take.");
                    return;
                }
                Gains gains = new Gains(p);
                if (roundAward) {
                    gains.gold(100 * p.lastWins);
                    p.battleStage++;
                    p.campResult = p.campState() < 3 ? 0 : p.campWinner() == p.myCamp ? 2 : 3;
                } else {
                    gains.crystals(20);
                    p.campResult = 3;
                }
                gains.send(session, request);
                reply(session, request, 49, 73, new Wire.Out().i(p.battleStage).i(p.campResult));
                if (roundAward && p.campState() == 3) {
                    reply(session, request, 49, 64, p.encodeCamp());
                }
                break;
            }
            case 74: {
                if (p.campState() != 2 || p.battleStage % 2 == 0) {
                    refuse(session, request, "No round is waiting to be fought.");
                    return;
                }
                // the buff decides the round: without it the player's camp wins all fights but one
                p.lastWins = Math.min(CAMP_FIGHTS, CAMP_FIGHTS - 1 + p.buffLevel);
                p.lastDamage = p.teamPower() * p.lastWins;
                p.lastTaken = p.teamPower() / 2 * (CAMP_FIGHTS - p.lastWins);
                p.campScore[p.myCamp] += 8 * p.lastWins;
                p.campScore[1 - p.myCamp] += 8 * (CAMP_FIGHTS - p.lastWins);
                p.campWins[2 * p.lastWins > CAMP_FIGHTS ? p.myCamp : 1 - p.myCamp]++;
                p.battleStage++;
                reply(session, request, 49, 64, p.encodeCamp());
                break;
            }
            default: {
                int score = p.myCamp < 0 ? 0 : p.campScore[p.myCamp];
                boolean first = score >= 5;
                Wire.Out entries = new Wire.Out();
                entries.i(p.id).str(p.roleName).i(score).i(first ? 1 : 2);
                entries.i(90001).str("Rook").i(5).i(first ? 2 : 1);
                reply(session, request, 49, 79, new Wire.Out().i(2).bytes(entries.toByteArray()));
                break;
            }
        }
    }

    // ---------------------------------------------------------------- the screens of growth

    /**
     * 48.35: the dragon thief {progress, 0 the bar filled, 1 caught or 2 stolen outright} or the
     * money tree {speed} -> 48.36 {money, premium: -1 none, else crystals won in the battle that
     * follows}. A thief round takes a free use of quota 1, else a paid one at its price (48.46
     * tells the uses left); stealing outright costs quota 33's price on top.
     */
    private static void thief(Session session, Wire.Packet request, Player p, DataInputStream in) throws IOException {
        int first = in.readInt();
        boolean pair = request.payload.length >= 8;
        int caught = pair ? in.readInt() : 0;
        int[] round = p.pvpQuota(1);
        int cost = 0;
        if (pair) {
            cost = (round[1] > 0 ? 0 : round[3]) + (caught == 2 ? p.pvpQuota(33)[3] : 0);
            if (round[1] + round[2] <= 0 || p.crystals < cost) {
                refuse(session, request, round[1] + round[2] <= 0 ? "No thief rounds are left today." : "Not enough crystals.");
                return;
            }
            round[round[1] > 0 ? 1 : 2]--;
        }
        int money = Math.max(0, Math.min(first, 100)) * (pair ? 20 : 10);
        int premium = caught == 1 ? 10 : -1;
        Gains gains = new Gains(p);
        gains.gold(money);
        gains.crystals(Math.max(premium, 0) - cost);
        gains.send(session, request);
        if (pair) {
            reply(session, request, 48, 46, new Wire.Out().i(1).i(round[1]).i(round[2]).i(round[3]));
        }
        reply(session, request, 48, 36, new Wire.Out().i(money).i(premium));
        if (caught == 1) {
            reply(session, request, 49, 2, p.encodeBattle(new String[] { "Dragon thief" }));
        }
    }

    /**
     * 48.43 {0, amount, unit id, pressed}: press -> 48.44 (go); release -> 48.34 {unit, exp given,
     * its level (stat 50)} and 48.44 {max, the exp ball left}.
     */
    private static void injectExp(Session session, Wire.Packet request, Player p, DataInputStream in) throws IOException {
        in.readByte();
        long amount = in.readLong();
        int unitId = in.readInt();
        boolean pressed = in.readBoolean();
        if (!pressed) {
            int given = (int) Math.max(0, Math.min(amount, p.expBallValue));
            Unit unit = p.findUnit(unitId);
            if (unit != null && given > 0) {
                unit.exp += given;
                p.expBallValue -= given;
                while (unit.exp >= unit.expNeeded) {
                    unit.exp -= unit.expNeeded;
                    unit.level++;
                    unit.expNeeded = 100L * unit.level;
                }
                Wire.Out gain = new Wire.Out().b(1).i(given);
                Wire.Out level = new Wire.Out().b(1).b(50).i(unit.level);
                reply(session, request, 48, 34, new Wire.Out().i(unitId).bytes(gain.toByteArray()).bytes(level.toByteArray()));
            }
        }
        reply(session, request, 48, 44, new Wire.Out().i(p.expBallMax).i(p.expBallValue).i(p.expBallValue).bool(pressed && p.expBallValue > 0));
    }

    /** 48.71: fills the exp ball for crystals -> 48.16, 48.74 {fills left, price, value}, 48.72 {value}. */
    private static void fillExpBall(Session session, Wire.Packet request, Player p) throws IOException {
        if (p.fillsLeft <= 0 || p.crystals < FILL_COST) {
            refuse(session, request, p.fillsLeft <= 0 ? "No fills are left today." : "Not enough crystals.");
            return;
        }
        p.fillsLeft--;
        p.expBallValue = p.expBallMax;
        Gains gains = new Gains(p);
        gains.crystals(-FILL_COST);
        gains.send(session, request);
        reply(session, request, 48, 74, new Wire.Out().i(p.fillsLeft).i(FILL_COST).i(p.expBallValue));
        reply(session, request, 48, 72, new Wire.Out().i(p.expBallValue));
    }

    /**
     * The power slots, for the costs of encodeGrowthTables: 48.68 {role, slot} raises a slot ->
     * 48.69 {role, slot, level} and 48.65 {role, slot, its new lines}; 48.64 {role, slot, direct}
     * rerolls the unlocked lines -> 48.65 {role, slot, lines}; 48.66 {role, slot, line} locks or
     * unlocks a line (one must stay unlocked) -> 48.67 {role, slot, 0, lines}. Only the slots open
     * at the VIP level can be used; a slot has the attribute lines open at it (VIP page 35).
     */
    private static void powerup(Session session, Wire.Packet request, Player p, DataInputStream in) throws IOException {
        int roleId = in.readInt();
        int slot = in.readInt();
        PowerSlot power = p.powerSlot(roleId, slot);
        if (power == null) {
            refuse(session, request, "There is no such power slot.");
            return;
        }
        int number = request.number & 0xff;
        if (slot >= p.openPowerSlots()) {
            refuse(session, request, "That power slot opens at a higher VIP level.");
            return;
        }
        boolean direct = number == 64 && in.readBoolean();
        int line = number == 66 ? in.readInt() : -1;
        int locked = power.lockedCount();
        boolean locking = line >= 0 && line < power.lines && !power.locked[line];
        int cost = number == 68 ? POWER_UPGRADE_COSTS[Math.min(power.level, 4)]
                : number == 64 ? (direct ? POWER_DIRECT_COST : POWER_REFRESH_COST[0])
                : locking && locked < POWER_LOCK_COSTS.length ? POWER_LOCK_COSTS[locked] : 0;
        if (number == 68 && power.level >= 5) {
            refuse(session, request, "The slot is at its highest level.");
            return;
        }
        if (number == 64 && power.level == 0) {
            refuse(session, request, "Raise the slot before refreshing it.");
            return;
        }
        if (locking && locked >= power.lines - 1) {
            refuse(session, request, "One line must stay unlocked.");
            return;
        }
        if (p.crystals < cost) {
            refuse(session, request, "Not enough crystals.");
            return;
        }
        if (cost > 0) {
            Gains gains = new Gains(p);
            gains.crystals(-cost);
            gains.send(session, request);
        }
        int lines = Math.min(vipEffect(35, p.vipLevel), 4);
        if (number == 68) {
            power.level++;
            power.reroll(random, lines);
            reply(session, request, 48, 69, new Wire.Out().i(roleId).i(slot).i(power.level));
            reply(session, request, 48, 65, new Wire.Out().i(roleId).i(slot).bytes(power.encode()));
        } else if (number == 64) {
            power.reroll(random, lines);
            reply(session, request, 48, 65, new Wire.Out().i(roleId).i(slot).bytes(power.encode()));
        } else {
            if (line >= 0 && line < power.lines) {
                power.locked[line] = !power.locked[line];
            }
            reply(session, request, 48, 67, new Wire.Out().i(roleId).i(slot).i(0).bytes(power.encode()));
        }
    }

    // ---------------------------------------------------------------- farm, escort, lottery

    /**
     * 50.1 plots -> 50.2; 50.3 {plot} open -> 50.4; 50.7 {plot, byte tree (0 money, 1 exp), int companion} plant (the
     * seed form) -> 50.2; 50.13 {plot} harvest -> 50.14; 50.15 {plot} speed up -> 50.16.
     */
    private static void farm(Session session, Wire.Packet request, Player p, int number, int index) throws IOException {
        if (number == 1) {
            Wire.Out plots = new Wire.Out().b(p.plots.length);
            for (int i = 0; i < p.plots.length; i++) {
                Plot plot = p.plots[i];
                plots.b(i).b(plot.crop).b(plot.state).i(plot.secondsLeft()).i(0).b(plot.level);
            }
            reply(session, request, 50, 2, new Wire.Out().i(0).bytes(plots.toByteArray()));
            return;
        }
        Plot plot = index >= 0 && index < p.plots.length ? p.plots[index] : null;
        if (plot == null) {
            refuse(session, request, "There is no such field.");
            return;
        }
        if (number == 3) {
            boolean opened = plot.state == 1 && p.crystals >= 10;
            if (opened) {
                plot.state = 2;
                Gains gains = new Gains(p);
                gains.crystals(-10);
                gains.send(session, request);
            }
            reply(session, request, 50, 4, new Wire.Out().b(index).bool(opened));
        } else if (number == 7) {
            DataInputStream in = request.in();
            in.readByte();
            int tree = in.readByte();
            if (plot.state < 2 || plot.crop >= 0 || tree < 0 || tree > 1) {
                refuse(session, request, "Nothing can be planted there.");
                return;
            }
            plot.crop = tree;
            plot.level = 0;
            plot.readyAt = System.currentTimeMillis() + 60 * 60 * 1000L;
            farm(session, request, p, 1, index);
        } else if (number == 13) {
            if (plot.crop < 0 || plot.secondsLeft() > 0) {
                reply(session, request, 50, 14, new Wire.Out().b(index).bool(false).b(0).i(0).str("Nothing is ripe there yet."));
                return;
            }
            int kind = plot.crop;
            int amount = kind == 0 ? 800 : 300;
            Gains gains = new Gains(p);
            if (kind == 0) {
                gains.gold(amount);
            } else {
                gains.exp(amount);
            }
            gains.send(session, request);
            plot.crop = -1;
            plot.level = 0;
            reply(session, request, 50, 14, new Wire.Out().b(index).bool(true).b(kind).i(amount).str(""));
        } else {
            // the price the client shows: the whole minutes left (at least one) times quota 15's price / 100
            int price = Math.max(1, plot.secondsLeft() / 60) * FARM_QUOTAS[0][3] / 100;
            boolean sped = plot.crop >= 0 && plot.secondsLeft() > 0 && p.crystals >= price;
            if (sped) {
                plot.readyAt = System.currentTimeMillis();
                plot.level = 4;
                Gains gains = new Gains(p);
                gains.crystals(-price);
                gains.send(session, request);
            }
            reply(session, request, 50, 16, new Wire.Out().b(index).bool(sped));
        }
    }

    /**
     * 16.64 {recharge option id}: the VIP form's order -> 16.65 {0, order number, option, ""}, or
     * {1, "", option, why not}; the client then has the SDK take the payment.
     */
    private static void recharge(Session session, Wire.Packet request, Player p, int optionId) throws IOException {
        for (int[] option : RECHARGE_OPTIONS) {
            if (option[0] == optionId) {
                String order = p.id + "-" + (p.orders.size() + 1) + "-" + optionId;
                p.orders.add(order);
                reply(session, request, 16, 65, new Wire.Out().i(0).str(order).i(optionId).str(""));
                return;
            }
        }
        reply(session, request, 16, 65, new Wire.Out().i(1).str("").i(optionId).str("There is no such recharge option."));
    }

    /**
     * 16.53 -> 16.54 {0, the VIP tables, the platform}, then what the VIP form it opens reads: {int VIP level,
     * String the level's page, int option count, each int option id and String label}.
     */
    private static void vipInfo(Session session, Wire.Packet request, Player p) throws IOException {
        StringBuilder page = new StringBuilder();
        for (int t = 0; t < VIP_TABLES.length; t++) {
            int[][] table = VIP_TABLES[t];
            int effect = 0;
            int next = 0;
            for (int row = 1; row < table.length; row++) {
                if (table[row][0] <= p.vipLevel) {
                    effect = table[row][1];
                } else if (next == 0) {
                    next = row;
                }
            }
            page.append(t > 0 ? "; " : "").append(VIP_TABLE_NAMES[t]).append(": ").append(effect);
            if (next != 0) {
                page.append(" (VIP ").append(table[next][0]).append(": ").append(table[next][1]).append(')');
            }
        }
        Wire.Out out = new Wire.Out().i(0).bytes(encodeVipTables()).str("standin");
        out.i(p.vipLevel).str(page.toString()).i(RECHARGE_OPTIONS.length);
        for (int[] option : RECHARGE_OPTIONS) {
            out.i(option[0]).str(option[2] + " crystals: " + option[1] / 100 + " yuan");
        }
        reply(session, request, 16, 54, out);
    }

    /** The recharge options as GameData.loadRechargeList reads them: byte count, then each option. */
    static byte[] encodeRecharge() throws IOException {
        Wire.Out out = new Wire.Out().b(RECHARGE_OPTIONS.length);
        for (int[] option : RECHARGE_OPTIONS) {
            byte[] icon = "crystal".getBytes("UTF-8");
            byte[] text = (option[2] + " crystals").getBytes("UTF-8");
            // id, price in fen, crystals, award type, award count (2 adds a start and end time)
            out.i(option[0]).i(option[1]).i(option[2]).b(0).b(0).i(icon.length).raw(icon).i(text.length).raw(text);
        }
        return out.toByteArray();
    }

    /**
     * The VIP tables of 16.54 as GameData.loadSkills reads them: per function, its id, first level,
     * then the costs and the effects by VIP level.
     */
    static byte[] encodeVipTables() throws IOException {
        Wire.Out out = new Wire.Out().i(VIP_TABLES.length);
        for (int[][] table : VIP_TABLES) {
            out.i(table[0][0]).b(0).i(0).i(table.length - 1);
            for (int level = 1; level < table.length; level++) {
                out.b(table[level][0]).i(table[level][1]);
            }
        }
        return out.toByteArray();
    }

    /**
     * 50.23 board -> 50.24; 50.25 other escorts -> 50.26; 50.21 {owner} rob -> 50.22 and the battle; 50.17 start
     * (the seed form) -> 50.18 {escorts left, own escort}; 50.29 own escort back -> 50.30.
     */
    private static void escort(Session session, Wire.Packet request, Player p, int number) throws IOException {
        long cooldown = Math.max(0, p.robCooldownEnd - System.currentTimeMillis());
        if (number == 23) {
            reply(session, request, 50, 24, new Wire.Out().i(p.escortsLeft).i(p.robsLeft).l(cooldown).bytes(ownEscort(p))
                    .bytes(encodeEscorts()));
        } else if (number == 17) {
            if (p.escortsLeft <= 0 || p.escortEnd != 0) {
                refuse(session, request, p.escortsLeft <= 0 ? "No escorts are left today." : "Your escort is under way.");
                return;
            }
            p.escortsLeft--;
            p.escortStart = System.currentTimeMillis();
            p.escortEnd = p.escortStart + 30 * 60 * 1000L;
            reply(session, request, 50, 18, new Wire.Out().i(p.escortsLeft).bytes(ownEscort(p)));
        } else if (number == 25) {
            reply(session, request, 50, 26, new Wire.Out().bytes(encodeEscorts()));
        } else if (number == 21) {
            int owner = request.in().readInt() - 90001;
            boolean robbed = p.robsLeft > 0 && cooldown == 0 && owner >= 0 && owner < ESCORT_OWNERS.length;
            if (robbed) {
                p.robsLeft--;
                p.robCooldownEnd = System.currentTimeMillis() + 5 * 60 * 1000L;
                cooldown = 5 * 60 * 1000L;
            }
            reply(session, request, 50, 22, new Wire.Out().i(p.robsLeft).bool(robbed).l(cooldown));
            if (robbed) {
                reply(session, request, 49, 2, p.encodeBattle(new String[] { "Caravan guard", "Caravan guard" }));
                Gains gains = new Gains(p);
                gains.gold(300);
                gains.send(session, request);
            }
        } else {
            if (p.escortEnd == 0 || p.escortEnd > System.currentTimeMillis()) {
                refuse(session, request, "Your escort is not back yet.");
                return;
            }
            p.escortStart = 0;
            p.escortEnd = 0;
            Gains gains = new Gains(p);
            gains.gold(800);
            gains.reputation(50);
            gains.send(session, request);
            reply(session, request, 50, 30, new Wire.Out().i(800).i(50));
        }
    }

    /** The player's own escort as EscortRecord.read reads it, or nothing when none is under way. */
    private static byte[] ownEscort(Player p) throws IOException {
        if (p.escortEnd == 0) {
            return new byte[0];
        }
        long left = Math.max(0, p.escortEnd - System.currentTimeMillis());
        return new Wire.Out().i(p.id).str(p.roleName).b(0).l(p.escortStart).l(p.escortEnd).l(left).toByteArray();
    }

    /** The owners of the escorts under way, ids from 90001. */
    private static final String[] ESCORT_OWNERS = { "Rook", "Mira", "Tobin", "Sela" };

    /** The escorts under way on the board: int count, then owner id, name, icon, start, end, ms left. */
    private static byte[] encodeEscorts() throws IOException {
        String[] owners = ESCORT_OWNERS;
        long now = System.currentTimeMillis();
        Wire.Out out = new Wire.Out().i(owners.length);
        for (int i = 0; i < owners.length; i++) {
            long left = (20 + 10 * i) * 60 * 1000L;
            out.i(90001 + i).str(owners[i]).b(i % 3).l(now - 60 * 60 * 1000L + left).l(now + left).l(left);
        }
        return out.toByteArray();
    }

    /** 50.31 lottery -> 50.32; 50.33 {type} spin -> 50.34; 50.35 {price} tickets -> 50.36; 50.37 take prize -> 50.38. */
    private static void lottery(Session session, Wire.Packet request, Player p, int number, int value) throws IOException {
        if (number == 31) {
            Wire.Out types = new Wire.Out().i(LOTTERY_COSTS.length);
            for (int t = 0; t < LOTTERY_COSTS.length; t++) {
                types.i(LOTTERY_COSTS[t]).i(LOTTERY_PRIZES.length);
                for (int[] prize : LOTTERY_PRIZES) {
                    types.i(prize[0]).i(prize[1] * (t + 1)).i(10);
                    if (prize[0] == 4) {
                        types.b(1).raw(Item.stack(prize[2], prize[1] * (t + 1)).encode());
                    } else {
                        types.b(0);
                    }
                }
            }
            Wire.Out prices = new Wire.Out().i(TICKET_PRICES.length);
            for (int[] price : TICKET_PRICES) {
                prices.i(price[0]).i(price[1]);
            }
            reply(session, request, 50, 32, new Wire.Out().bytes(types.toByteArray()).bytes(prices.toByteArray())
                    .i(p.prizeType).i(p.prizeIndex).i(p.prizeValue));
        } else if (number == 33) {
            int type = value;
            Item tickets = p.findKind(TICKET);
            if (type < 0 || type >= LOTTERY_COSTS.length || p.prizeIndex >= 0) {
                reply(session, request, 50, 34, new Wire.Out().str(type < 0 || type >= LOTTERY_COSTS.length
                        ? "There is no such lottery." : "Take the last prize first."));
                return;
            }
            if (tickets == null || tickets.count < LOTTERY_COSTS[type]) {
                reply(session, request, 50, 34, new Wire.Out().str("Not enough lottery tickets."));
                return;
            }
            Gains gains = new Gains(p);
            gains.take(tickets, LOTTERY_COSTS[type]);
            gains.send(session, request);
            p.prizeType = type;
            p.prizeIndex = random.nextInt(LOTTERY_PRIZES.length);
            p.prizeValue = LOTTERY_PRIZES[p.prizeIndex][1] * (type + 1);
            reply(session, request, 50, 34, new Wire.Out().str("").i(p.prizeType).i(p.prizeIndex).i(p.prizeValue));
        } else if (number == 35) {
            int count = 0;
            for (int[] price : TICKET_PRICES) {
                if (price[0] == value) {
                    count = price[1];
                }
            }
            if (count == 0 || p.gold < value) {
                reply(session, request, 50, 36, new Wire.Out().str(count == 0 ? "There is no such offer." : "Not enough gold."));
                return;
            }
            Gains gains = new Gains(p);
            gains.gold(-value);
            gains.give(Item.stack(TICKET, count));
            gains.send(session, request);
            reply(session, request, 50, 36, new Wire.Out().str(""));
        } else {
            if (p.prizeIndex < 0) {
                reply(session, request, 50, 38, new Wire.Out().str("There is no prize to take."));
                return;
            }
            int[] prize = LOTTERY_PRIZES[p.prizeIndex];
            Gains gains = new Gains(p);
            if (prize[0] == 0) {
                gains.gold(p.prizeValue);
            } else if (prize[0] == 1) {
                gains.crystals(p.prizeValue);
            } else {
                gains.give(Item.stack(prize[2], p.prizeValue));
            }
            gains.send(session, request);
            p.prizeType = -1;
            p.prizeIndex = -1;
            p.prizeValue = -1;
            reply(session, request, 50, 38, new Wire.Out().str(""));
        }
    }

    // ---------------------------------------------------------------- fates

    /**
     * The fate hunt: 51.1 -> 51.2 {belle, bag size, super hunts left, costs, 12, 12}; 51.3 {belle, super}
     * pray -> 51.4 {next belle, fate, super hunts left}; 51.5 auto -> 51.6; 51.7 collect all -> 51.8 {ids};
     * 51.9 sell all -> 51.10 {ids}; 51.11 {id} collect -> 51.12 {id}; 51.19 {id} sell -> 51.20 {id}.
     * Collected fates go to the fate bag, which 51.17 reloads.
     */
    private static void hunt(Session session, Wire.Packet request, Player p, int number, DataInputStream in) throws IOException {
        switch (number) {
            case 1:
                reply(session, request, 51, 2, new Wire.Out().b(p.belle).b(FATE_BAG_CAPACITY).i(p.huntsLeft).ints(BELLE_COSTS)
                        .i(HUNT_LIMIT).i(HUNT_LIMIT));
                break;
            case 3: {
                in.readByte();
                boolean premium = in.readBoolean();
                if (p.huntList.size() >= HUNT_LIMIT) {
                    reply(session, request, 51, 4, new Wire.Out().b(p.belle).bytes(new byte[0]).i(p.huntsLeft));
                    return;
                }
                if (premium && p.huntsLeft <= 0) {
                    refuse(session, request, "No hunts left today.");
                    return;
                }
                if (premium ? p.crystals < 20 : p.gold < BELLE_COSTS[p.belle]) {
                    refuse(session, request, premium ? "Not enough crystals." : "Not enough gold.");
                    return;
                }
                Gains gains = new Gains(p);
                Fate fate = pray(p, gains, premium);
                gains.send(session, request);
                reply(session, request, 51, 4, new Wire.Out().b(p.belle).bytes(fate.encode()).i(p.huntsLeft));
                break;
            }
            case 5: {
                Gains gains = new Gains(p);
                List<Fate> found = new ArrayList<Fate>();
                Wire.Out belles = new Wire.Out();
                while (p.huntList.size() < HUNT_LIMIT && p.gold + gains.goldChange >= BELLE_COSTS[p.belle]) {
                    found.add(pray(p, gains, false));
                    belles.b(p.belle);
                }
                gains.send(session, request);
                Wire.Out out = new Wire.Out().s(found.size());
                for (Fate fate : found) {
                    out.bytes(fate.encode());
                }
                reply(session, request, 51, 6, out.bytes(belles.toByteArray()).b(0));
                break;
            }
            case 7:
            case 9: {
                List<Fate> moved = new ArrayList<Fate>(p.huntList);
                if (number == 7) {
                    while (moved.size() > FATE_BAG_CAPACITY - p.fateBag.size()) {
                        moved.remove(moved.size() - 1);
                    }
                }
                int[] ids = new int[moved.size()];
                Gains gains = new Gains(p);
                for (int i = 0; i < ids.length; i++) {
                    Fate fate = moved.get(i);
                    ids[i] = fate.id;
                    p.huntList.remove(fate);
                    if (number == 7) {
                        p.fateBag.add(fate);
                    } else {
                        gains.gold(fate.price());
                    }
                }
                if (number == 9) {
                    gains.send(session, request);
                } else {
                    reply(session, request, 51, 17, new Wire.Out().bytes(p.encodeFateBag()));
                }
                reply(session, request, 51, number + 1, new Wire.Out().ints(ids));
                break;
            }
            default: {
                int fateId = in.readInt();
                Fate fate = null;
                for (Fate f : p.huntList) {
                    if (f.id == fateId) {
                        fate = f;
                    }
                }
                if (fate == null || number == 11 && p.fateBag.size() >= FATE_BAG_CAPACITY) {
                    reply(session, request, 51, number + 1, new Wire.Out().i(-1));
                    return;
                }
                p.huntList.remove(fate);
                if (number == 11) {
                    p.fateBag.add(fate);
                    reply(session, request, 51, 17, new Wire.Out().bytes(p.encodeFateBag()));
                } else {
                    Gains gains = new Gains(p);
                    gains.gold(fate.price());
                    gains.send(session, request);
                }
                reply(session, request, 51, number + 1, new Wire.Out().i(fateId));
                break;
            }
        }
    }

    /** One prayer: pays, adds a fate of the belle's quality to the hunt list and moves the belle on. */
    private static Fate pray(Player p, Gains gains, boolean premium) {
        int quality;
        if (premium) {
            gains.crystals(-20);
            p.huntsLeft--;
            quality = 5;
        } else {
            gains.gold(-BELLE_COSTS[p.belle]);
            quality = p.belle + 1;
        }
        Fate fate = new Fate(objectId(), 1 + random.nextInt(FATE_NAMES.length), quality);
        p.huntList.add(fate);
        p.belle = random.nextBoolean() ? Math.min(p.belle + 1, BELLE_COSTS.length - 1) : 0;
        return fate;
    }

    /**
     * The fate bag: 51.13 eat all (the best bag fate eats the others) and 51.17 {fate, food} eat one
     * -> 51.17 bag, 51.14 when the eater is worn, 51.18 {the eater}; 51.21 {role, slot, fate} wear
     * -> 51.22 {slot, -1 same kind worn, -2 no room}; 51.23 {role, slot, fate} take off -> 51.17 bag,
     * 51.24 {slot, -1 bag full}.
     */
    private static void fates(Session session, Wire.Packet request, Player p, int number, DataInputStream in) throws IOException {
        if (number == 13 || number == 17) {
            Fate eater;
            List<Fate> food = new ArrayList<Fate>();
            if (number == 13) {
                eater = null;
                for (Fate f : p.fateBag) {
                    if (eater == null || f.quality * 100 + f.level > eater.quality * 100 + eater.level) {
                        eater = f;
                    }
                }
                food.addAll(p.fateBag);
                food.remove(eater);
            } else {
                eater = p.findFate(in.readInt());
                Fate eaten = p.findFate(in.readInt());
                if (eaten != null && p.fateBag.contains(eaten) && eaten != eater) {
                    food.add(eaten);
                }
            }
            if (eater == null || food.isEmpty()) {
                refuse(session, request, "There is nothing to eat.");
                return;
            }
            for (Fate f : food) {
                p.fateBag.remove(f);
                eater.feed(f);
            }
            reply(session, request, 51, 17, new Wire.Out().bytes(p.encodeFateBag()));
            int wearer = p.wearerOf(eater);
            if (wearer != 0) {
                reply(session, request, 51, 14, new Wire.Out().i(eater.id).bytes(eater.encode()).i(wearer));
            }
            reply(session, request, 51, 18, new Wire.Out().bytes(eater.encode()));
            return;
        }
        int roleId = in.readInt();
        int slot = in.readByte();
        int fateId = in.readInt();
        Fate[] worn = p.fatesOf(roleId);
        if (worn == null || slot < 1 || slot > worn.length) {
            refuse(session, request, "There is no such fate slot.");
            return;
        }
        if (number == 21) {
            Fate fate = p.findFate(fateId);
            if (fate == null || !p.fateBag.contains(fate)) {
                refuse(session, request, "That fate is not in the bag.");
                return;
            }
            int result = slot;
            for (Fate f : worn) {
                if (f != null && f.type == fate.type) {
                    result = -1;
                }
            }
            if (result > 0 && worn[slot - 1] != null) {
                result = -2;
            }
            if (result > 0) {
                p.fateBag.remove(fate);
                worn[slot - 1] = fate;
            }
            reply(session, request, 51, 22, new Wire.Out().b(result));
        } else {
            Fate fate = worn[slot - 1];
            if (fate == null || fate.id != fateId) {
                refuse(session, request, "That fate is not worn there.");
                return;
            }
            int result = -1;
            if (p.fateBag.size() < FATE_BAG_CAPACITY) {
                worn[slot - 1] = null;
                p.fateBag.add(fate);
                result = slot;
                reply(session, request, 51, 17, new Wire.Out().bytes(p.encodeFateBag()));
            }
            reply(session, request, 51, 24, new Wire.Out().b(result));
        }
    }

    private static synchronized int objectId() {
        return nextObjectId++;
    }

    // ---------------------------------------------------------------- the record

    static final int TICKET = 152;
    static final int BOX = 301;
    static final int SWORD = 401;
    /** The item that revives the team after a lost battle (GameData.resurrectItem). */
    static final int REVIVE = 501;
    /** The picture in stage.img that each battle names as its background. */
    static final int BATTLE_BACKGROUND = 1;
    /** A blueprint (Item.use type 1): it makes a sword for BLUEPRINT_GOLD. */
    static final int BLUEPRINT = 701;
    static final int BLUEPRINT_GOLD = 500;
    /** Pet food, which mating and upgrading a pet take; the pet types the pet book knows. */
    static final int PET_FOOD = 5301;
    static final int PUP = 7;
    static final int DRAKE = 9;
    /** The pet book card that breeds a drake from two pups and upgrades a drake with a pup. */
    static final int DRAKE_BOOK = 1;
    /** An attribute stone of the first row (BlessPanel); a spare helm in the bag to bless. */
    static final int ATTR_STONE = 1790;
    static final int HELM = 402;
    /** The skill table: ids 1 to 4. */
    static final String[] SKILL_NAMES = { "Cleave", "Iron wall", "Mend", "Firebolt" };
    static final int ELITE_RESETS = 3;
    /** The blessing items (BattleBuffDialog), the percent each adds and the highest percent. */
    static final int[] BLESSINGS = { 601, 602, 603 };
    static final int[] BLESSING_PERCENTS = { 5, 10, 20 };
    static final int BLESSING_MAX = 50;
    /** The arena's rivals: the one at rank r has id ARENA_RIVAL + r; the season ends three days after the start. */
    static final int ARENA_RIVAL = 90100;
    static final String[] ARENA_NAMES = { "Vex", "Orla", "Taro", "Ysolde", "Grim" };
    static final long SEASON_END = System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000L;
    static final int RECRUIT_GOLD = 5000;
    static final int RECRUIT_REPUTATION = 300;
    static final int FILL_COST = 20;
    /**
     * The VIP function pages (GameData.getSkill, findUpgrade): {function id, start level}, then
     * {VIP level, cost, effect} from that level on. 5 the fate bag (cost and size of its next
     * extension), 19 the fate hunt and 29 the super prayer (open from level 0), 34 the power slots
     * open, 35 the attribute lines of a power slot, 33 the dragon thief's outright steal (open
     * from level 10).
     */
    static final int[][][] VIP_PAGES = {
        { { 5, 0 }, { 0, 0, GameServer.FATE_BAG_CAPACITY }, { 3, 50, 60 } },
        { { 19, 0 }, { 0, 0, 1 } },
        { { 29, 0 }, { 0, 0, 1 } },
        { { 34, 0 }, { 0, 0, 2 }, { 1, 0, 3 }, { 2, 0, 4 }, { 4, 0, 6 } },
        { { 35, 0 }, { 0, 0, 2 }, { 2, 0, 3 }, { 4, 0, 4 } },
        { { 33, 10 }, { 0, 0, 0 } },
    };
    /** The power-up's costs in crystals: a refresh (crystals, or souls), a direct refresh, a lock by the lines locked, an upgrade by level. */
    static final int[] POWER_REFRESH_COST = { 5, 1 };
    static final int POWER_DIRECT_COST = 20;
    static final int[] POWER_LOCK_COSTS = { 10, 20, 40 };
    static final int[] POWER_UPGRADE_COSTS = { 10, 20, 30, 40, 50 };
    static final String[] ATTR_NAMES = { "Attack", "Defense", "Magic", "Resistance", "Hit", "Dodge", "Critical", "Speed" };
    /** The unit kinds by job (1 to 6). */
    static final String[] UNIT_KINDS = { "Swordsman", "Ranger", "Guardian", "Priest", "Berserker", "Sorcerer" };
    /** The exp each level takes to leave it (the units' exp needed: 100 a level). */
    static final long[] LEVEL_EXP = new long[60];
    static {
        for (int i = 0; i < LEVEL_EXP.length; i++) {
            LEVEL_EXP[i] = 100L * (i + 1);
        }
    }

    /** The effect of a VIP page at a VIP level: that of the highest level not above it, 0 for none. */
    static int vipEffect(int function, int vipLevel) {
        int effect = 0;
        for (int[][] page : VIP_PAGES) {
            for (int level = 1; page[0][0] == function && level < page.length; level++) {
                effect = page[level][0] <= vipLevel ? page[level][2] : effect;
            }
        }
        return effect;
    }
    /** The fight power bonus (percent) at each morale level, 0 to 6. */
    static final int[] MORALE_BONUS = { 0, 10, 20, 30, 40, 50, 60 };
    static final int HUNT_LIMIT = 12;
    static final int FATE_BAG_CAPACITY = 40;
    static final int[] BELLE_COSTS = { 1000, 2000, 4000, 8000, 16000 };
    static final String[] FATE_NAMES = { "Vigor", "Might", "Guard", "Swift", "Focus", "Fortune", "Wisdom", "Spirit" };
    static final int[] LOTTERY_COSTS = { 1, 2, 3 };
    /** The prizes of each lottery: {type (0 gold, 1 crystals, 4 item), amount, item kind}. */
    static final int[][] LOTTERY_PRIZES = { { 0, 500, 0 }, { 1, 5, 0 }, { 0, 1000, 0 }, { 4, 1, TICKET },
            { 0, 2000, 0 }, { 1, 10, 0 }, { 0, 300, 0 }, { 4, 1, BOX } };
    /** Lottery tickets for gold: {price, count}. */
    static final int[][] TICKET_PRICES = { { 1000, 1 }, { 4500, 5 } };
    /** The rounds of a camp battle, and the fights in a round (8 points to the camp winning one). */
    static final int CAMP_ROUNDS = 2;
    static final int CAMP_FIGHTS = 3;
    /** The shop: {goods id, category, level, count, price in crystals, item kind}. */
    /**
     * The function quotas (GameData.loadHeroes) the farm reads: {function, free uses, paid uses,
     * price}; 15 is the speed-up, priced per minute left (in hundredths of a crystal), 16 planting.
     */
    static final int[][] FARM_QUOTAS = { { 15, 0, 0, 100 }, { 16, 1, 2, 20 } };
    /** The recharge options: {id, price in fen, crystals}. */
    static final int[][] RECHARGE_OPTIONS = { { 1, 1000, 100 }, { 2, 5000, 550 } };
    /** The VIP tables: {{function}, then {VIP level, effect}}; 12 is the farm's free fields. */
    static final int[][][] VIP_TABLES = { { { 12 }, { 0, 0 }, { 3, 1 } } };
    /** What each VIP table gives, for the VIP form's page. */
    static final String[] VIP_TABLE_NAMES = { "Free farm fields" };
    static final int[][] GOODS = { { 1, 0, 1, 1, 10, TICKET }, { 2, 0, 1, 5, 45, TICKET }, { 3, 1, 5, 1, 30, BOX },
            { 4, 1, 10, 10, 5000, BOX } };
    static final String[] GOODS_NAMES = { "Lottery ticket", "Lottery tickets x5", "Wooden chest", "Wooden chests x10" };

    /** What the server keeps of one player. */
    static final class Player {
        final String account;
        final int id;
        String roleName;
        /** The game server the player entered last (SERVERS). */
        String server;
        int level = 12;
        int vipLevel = 1;
        long gold = 20000;
        long crystals = 300;
        long reputation = 1500;
        long exp = 240;
        long expRequired = 1200;
        int morale = 6;
        int stamina = 40;
        final List<Item> items = new ArrayList<Item>();
        /** The worn equipment by slot (0 to 5). */
        final Item[] equipment = new Item[6];
        /** The player's own fighting unit (team member -3). */
        final Unit self;
        final List<Unit> units = new ArrayList<Unit>();
        /** The companions 48.13 offers; recruiting one copies it into units. */
        final List<Unit> candidates = new ArrayList<Unit>();
        /** The pets (their kind is the pet type) and the pet book's card ids. */
        final List<Unit> pets = new ArrayList<Unit>();
        final List<Integer> petBook = new ArrayList<Integer>();
        /** The team in order: -3 for the player, else partner ids. */
        final List<Integer> team = new ArrayList<Integer>();
        final List<Fate> fateBag = new ArrayList<Fate>();
        final List<Fate> huntList = new ArrayList<Fate>();
        final Fate[] fates = new Fate[8];
        final Map<Integer, PowerSlot[]> powerSlots = new HashMap<Integer, PowerSlot[]>();
        final Set<Integer> clearedNodes = new HashSet<Integer>();
        /** The elite stages fought since their last reset, by stage key. */
        final Map<Integer, Integer> eliteUses = new HashMap<Integer, Integer>();
        int eliteResets;
        /** The full clears of each stage, by stage key (node 1). */
        final Map<Integer, Integer> stageClears = new HashMap<Integer, Integer>();
        /** The node of the last battle, its stage mode and the revivals in it. */
        int battleKey;
        int battleMode;
        int revivals;
        final Set<String> usedCodes = new HashSet<String>();
        /** The recharge orders 16.64 made, by order number (player id, count, option id). */
        final List<String> orders = new ArrayList<String>();
        final Plot[] plots = new Plot[9];
        final Home home = new Home();
        /**
         * The player's quotas of the PvP functions (GameData.loadHeroes): {function, free uses,
         * paid uses, price}: 1 a dragon thief round, 33 stealing outright (its price), 6 an arena
         * challenge.
         */
        final int[][] pvpQuotas = { { 1, 2, 5, 10 }, { 33, 0, 0, 20 }, { 6, 5, 5, 2 } };
        int belle;
        /** The super hunts (51.3 with the super flag, for crystals) left today. */
        int huntsLeft = 5;
        final List<Short> learnedSkills = new ArrayList<Short>();
        int skillPoints = 2;
        int expBallMax = 1000;
        int expBallValue = 600;
        int fillsLeft = 3;
        int mainBuffCount;
        int subBuffCount;
        int escortsLeft = 3;
        /** The player's own escort under way: when it started and ends (0 for none). */
        long escortStart;
        long escortEnd;
        int robsLeft = 3;
        long robCooldownEnd;
        int prizeType = -1;
        int prizeIndex = -1;
        int prizeValue = -1;
        int myCamp = -1;
        /** The camps' players, scores and rounds won, by camp: 0 blue, 1 red. */
        final int[] campCount = { 12, 11 };
        final int[] campScore = { 20, 0 };
        final int[] campWins = { 2, 0 };
        /** 0 before joining, odd while a round waits to be fought, even while its award waits. */
        int battleStage;
        /** Once the battle is over: 0 the last round's award waits, 2 the winner's, 3 all taken. */
        int campResult;
        int lastWins;
        int lastDamage;
        int lastTaken;
        int buffLevel;
        boolean hpFilled;
        /** The arena: rank (rivals above it are ARENA_RIVAL + rank), fights and wins, the wins in a row, the cooldown's end. */
        int arenaRank = 20;
        int arenaFights;
        int arenaWins;
        int winStreak;
        long arenaCooldownEnd;

        Player(String account, int id) {
            this.account = account;
            this.id = id;
            this.roleName = account;
            this.items.add(Item.stack(TICKET, 5));
            this.items.add(Item.stack(BOX, 2));
            this.items.add(Item.stack(BLUEPRINT, 1));
            this.items.add(Item.stack(PET_FOOD, 3));
            this.items.add(Item.stack(ATTR_STONE, 3));
            this.items.add(Item.stack(HELM, 1));
            this.pets.add(new Unit(objectId(), "Pup", "Pet", "Pup", 1, PUP, 1, 200, 40));
            this.pets.add(new Unit(objectId(), "Pup", "Pet", "Pup", 1, PUP, 1, 200, 40));
            this.petBook.add(Integer.valueOf(DRAKE_BOOK));
            Item sword = Item.stack(SWORD, 1);
            this.equipment[0] = sword;
            this.self = new Unit(id, account, "Hero", "Swordsman", this.level, 1, 3, 620, 140);
            this.units.add(new Unit(objectId(), "Aria", "Archer", "Ranger", 10, 2, 2, 480, 120));
            this.units.add(new Unit(objectId(), "Bram", "Shield", "Guardian", 9, 3, 2, 700, 90));
            this.team.add(Integer.valueOf(-3));
            for (Unit u : this.units) {
                this.team.add(Integer.valueOf(u.id));
            }
            // The companions to recruit, by template id: the client shows the pictures of that id.
            this.candidates.add(new Unit(142, "Cora", "Healer", "Priest", 8, 4, 2, 420, 80));
            this.candidates.add(new Unit(143, "Dain", "Axe", "Berserker", 11, 5, 3, 650, 150));
            this.candidates.add(new Unit(144, "Esk", "Mage", "Sorcerer", 12, 6, 4, 400, 170));
            // Three fates in the fate bag to start with; more come from the hunt.
            this.fateBag.add(new Fate(objectId(), 2, 3));
            this.fateBag.add(new Fate(objectId(), 5, 1));
            this.fateBag.add(new Fate(objectId(), 7, 1));
            long now = System.currentTimeMillis();
            for (int i = 0; i < this.plots.length; i++) {
                this.plots[i] = new Plot(i < 3 ? 2 : i < 6 ? 1 : 0);
            }
            this.plots[0].crop = 0;
            this.plots[0].level = 4;
            this.plots[0].readyAt = now;
            this.plots[1].crop = 1;
            this.plots[1].level = 2;
            this.plots[1].readyAt = now + 10 * 60 * 1000L;
        }

        Item findItem(int itemId) {
            for (Item item : this.items) {
                if (item.id == itemId) {
                    return item;
                }
            }
            for (Item item : this.equipment) {
                if (item != null && item.id == itemId) {
                    return item;
                }
            }
            return null;
        }

        Unit findPet(int unitId) {
            for (Unit u : this.pets) {
                if (u.id == unitId) {
                    return u;
                }
            }
            return null;
        }

        Item findKind(int kind) {
            for (Item item : this.items) {
                if (item.kind == kind) {
                    return item;
                }
            }
            return null;
        }

        /** A partner by unit id, or the player's own unit. */
        Unit findUnit(int unitId) {
            if (unitId == this.id || unitId == -1) {
                return this.self;
            }
            for (Unit u : this.units) {
                if (u.id == unitId || u.recruitId == unitId && u.recruitId != 0) {
                    return u;
                }
            }
            return null;
        }

        /** The worn fates of the player (-1) or a partner, or null. */
        Fate[] fatesOf(int roleId) {
            if (roleId == -1) {
                return this.fates;
            }
            Unit u = findUnit(roleId);
            return u != null && u != this.self ? u.fates : null;
        }

        /** The role wearing the fate: -1 for the player, a partner id, or 0 when it is not worn. */
        int wearerOf(Fate fate) {
            for (Fate f : this.fates) {
                if (f == fate) {
                    return -1;
                }
            }
            for (Unit u : this.units) {
                for (Fate f : u.fates) {
                    if (f == fate) {
                        return u.id;
                    }
                }
            }
            return 0;
        }

        Fate findFate(int fateId) {
            List<Fate> all = new ArrayList<Fate>(this.fateBag);
            all.addAll(this.huntList);
            for (Fate f : this.fates) {
                all.add(f);
            }
            for (Unit u : this.units) {
                for (Fate f : u.fates) {
                    all.add(f);
                }
            }
            for (Fate f : all) {
                if (f != null && f.id == fateId) {
                    return f;
                }
            }
            return null;
        }

        PowerSlot powerSlot(int roleId, int slot) {
            if (roleId != -1 && findUnit(roleId) == null || slot < 0 || slot >= 6) {
                return null;
            }
            PowerSlot[] slots = this.powerSlots.get(Integer.valueOf(roleId));
            if (slots == null) {
                slots = new PowerSlot[6];
                for (int i = 0; i < slots.length; i++) {
                    slots[i] = new PowerSlot();
                }
                this.powerSlots.put(Integer.valueOf(roleId), slots);
            }
            return slots[slot];
        }

        boolean isStageCleared(StageDef stage) {
            for (int node = 1; node <= stage.nodes; node++) {
                if (!this.clearedNodes.contains(Integer.valueOf(stage.key(node)))) {
                    return false;
                }
            }
            return true;
        }

        int buffCost() {
            return this.buffLevel >= 5 ? 0 : 20 * (this.buffLevel + 1);
        }

        int[] pvpQuota(int function) {
            for (int[] quota : this.pvpQuotas) {
                if (quota[0] == function) {
                    return quota;
                }
            }
            throw new IllegalArgumentException("no quota " + function);
        }

        /** The fate bag as loadFateBag reads it: short count, then each fate. */
        byte[] encodeFateBag() throws IOException {
            Wire.Out out = new Wire.Out().s(this.fateBag.size());
            for (Fate f : this.fateBag) {
                out.raw(f.encode());
            }
            return out.toByteArray();
        }

        /**
         * Reply 48.8: the player data in the order PetLoader.loadPlayer reads it, then the grouped
         * items (none) and group id 0 (no instance to resume, so the client goes home).
         */
        Wire.Out encodePlayerData() throws IOException {
            Wire.Out out = new Wire.Out();
            out.i(this.id).str(this.roleName).str("Novice").str(this.self.className).str(this.roleName).str(this.account);
            out.i(1).i(0).i(1).b(0);
            out.i(this.level).b(this.vipLevel).i(2).i(0).i(0).i(0).i(0);
            out.l(this.gold).l(this.crystals).l(0).l(this.reputation).l(this.exp).l(this.expRequired);
            out.i(0).i(this.stamina).l(0).i(teamPower()).l(0).l(0).i(0).i(0).i(0).i(0).i(0).i(this.morale).i(this.stamina).i(0);
            out.i(1).i(1).i(10).i(10).i(0).i(1);
            out.i(60).i(this.fateBag.size()).i(FATE_BAG_CAPACITY).i(0).i(0);
            // huntEnabled, durabilityEnabled, needsTutorial (HomeScreen waits for it), blocked,
            // restricted, usingNewApi
            out.bool(true).bool(false).bool(true).bool(false).bool(false).bool(false);
            out.i(this.mainBuffCount).i(this.subBuffCount).i(this.mainBuffCount).i(this.subBuffCount);
            out.ints(BLESSINGS).ints(BLESSINGS).ints(BLESSING_PERCENTS).i(BLESSING_MAX);
            out.i(eliteStagesLeft()).i(0).i(lastCleared()).i(this.arenaRank)
                    .i(this.arenaFights == 0 ? 0 : 100 * this.arenaWins / this.arenaFights).i(this.winStreak).i(0).i(0);
            out.l(System.currentTimeMillis());
            int[] team = new int[this.team.size()];
            for (int i = 0; i < team.length; i++) {
                team[i] = this.team.get(i).intValue();
            }
            int[] none = new int[0];
            int[] book = new int[this.petBook.size()];
            for (int i = 0; i < book.length; i++) {
                book[i] = this.petBook.get(i).intValue();
            }
            out.ints(team).ints(none).ints(none).ints(new int[] { 10, 20 }).ints(none).ints(book).ints(none).ints(none)
                    .ints(none).ints(none).i(openPowerSlots()).i(this.vipLevel).str("");
            out.b(2).b(95).i(this.self.power).b(96).i(2);
            for (int i = 0; i < 6; i++) {
                out.str("").i(0);
            }
            int worn = 0;
            for (Item item : this.equipment) {
                worn += item != null ? 1 : 0;
            }
            out.b(worn);
            for (int slot = 0; slot < this.equipment.length; slot++) {
                if (this.equipment[slot] != null) {
                    out.b(slot).bytes(this.equipment[slot].encode());
                }
            }
            out.s(this.items.size());
            for (Item item : this.items) {
                out.bytes(item.encode());
            }
            out.s(0);
            int fateCount = 0;
            for (Fate f : this.fates) {
                fateCount += f != null ? 1 : 0;
            }
            out.b(fateCount);
            for (int slot = 0; slot < this.fates.length; slot++) {
                if (this.fates[slot] != null) {
                    out.b(slot).bytes(this.fates[slot].encode());
                }
            }
            out.bytes(encodeFateBag());
            PowerSlot[] slots = this.powerSlots.get(Integer.valueOf(-1));
            out.b(slots != null ? slots.length : 0);
            for (int i = 0; slots != null && i < slots.length; i++) {
                out.b(i).bytes(slots[i].encode());
            }
            out.s(this.units.size());
            for (Unit u : this.units) {
                out.bytes(u.encode());
            }
            out.s(this.pets.size());
            for (Unit pet : this.pets) {
                out.bytes(pet.encode());
            }
            out.i(-1).bytes(this.self.encode());
            this.home.encodeQuests(out);
            out.s(SKILL_NAMES.length);
            for (int skill = 1; skill <= SKILL_NAMES.length; skill++) {
                out.i(skill).str(SKILL_NAMES[skill - 1]).i(1).i(100);
            }
            encodeSkillBook(out);
            encodeSessionLists(out);
            encodeGrowthTables(out);
            out.bytes(new Wire.Out().i(0).toByteArray());
            out.i(0);
            return out;
        }

        /**
         * After the session's lists (PetLoader.loadPlayer): the VIP function pages (GameData.loadSkills:
         * int count, each int id, byte start level, then int count of {byte VIP level, int cost} and
         * of {byte VIP level, int effect}), the power-up's costs (refresh, direct, lock, upgrade),
         * the exp each level takes, and the names of the attribute types (1 to 8, those of the power
         * slots' lines) and of the unit kinds (Actor.loadData), with no weather tips.
         */
        void encodeGrowthTables(Wire.Out out) throws IOException {
            Wire.Out pages = new Wire.Out().i(VIP_PAGES.length);
            for (int[][] page : VIP_PAGES) {
                pages.i(page[0][0]).b(page[0][1]).i(page.length - 1);
                for (int level = 1; level < page.length; level++) {
                    pages.b(page[level][0]).i(page[level][1]);
                }
                pages.i(page.length - 1);
                for (int level = 1; level < page.length; level++) {
                    pages.b(page[level][0]).i(page[level][2]);
                }
            }
            out.bytes(pages.toByteArray()).ints(POWER_REFRESH_COST).ints(new int[] { POWER_DIRECT_COST })
                    .ints(POWER_LOCK_COSTS).ints(POWER_UPGRADE_COSTS).i(LEVEL_EXP.length);
            for (long exp : LEVEL_EXP) {
                out.l(exp);
            }
            Wire.Out names = new Wire.Out().s(ATTR_NAMES.length);
            for (int type = 1; type <= ATTR_NAMES.length; type++) {
                names.b(type).str(ATTR_NAMES[type - 1]);
            }
            names.s(0).s(UNIT_KINDS.length);
            for (String kind : UNIT_KINDS) {
                names.str(kind);
            }
            out.bytes(names.toByteArray());
        }

        /** The skills learned and the points left (SkillBook.load). */
        Wire.Out encodeSkillBook(Wire.Out out) throws IOException {
            short[] learned = new short[this.learnedSkills.size()];
            for (int i = 0; i < learned.length; i++) {
                learned[i] = this.learnedSkills.get(i).shortValue();
            }
            return out.shorts(learned).i(this.skillPoints);
        }

        /** The power slots open at the player's VIP level (VIP page 34). */
        int openPowerSlots() {
            return vipEffect(34, this.vipLevel);
        }

        /**
         * The session's lists at the end of the player data (PetLoader.loadPlayer): the functions the
         * home screen opens and those the player has (a function with an opening stage once that
         * node is cleared), the notices, the recharge options, function quotas and item slots (none),
         * then the liveness tasks and rewards.
         */
        void encodeSessionLists(Wire.Out out) throws IOException {
            Wire.Out functions = new Wire.Out().i(FUNCTIONS.length);
            Wire.Out owned = new Wire.Out();
            for (int i = 0; i < FUNCTIONS.length; i++) {
                Object[] f = FUNCTIONS[i];
                int target = (Integer) f[4];
                int unlock = f.length > 6 ? (Integer) f[6] : 0;
                if (unlock == 0 || this.clearedNodes.contains(Integer.valueOf(unlock))) {
                    owned.b(i);
                }
                // byte id, resource, key, form, script, icon, pressed icon, int target, int opening
                // stage, byte list, byte kind (1 a scene, 0 a form), hint
                functions.bytes(new Wire.Out().b(i).str((String) f[0]).str((String) f[0]).str((String) f[1]).str((String) f[2])
                        .str((String) f[3]).str(f[3] + (((String) f[3]).startsWith("gridmenu") ? "_p" : "p")).i(target).i(unlock).b((Integer) f[5]).b(target >= 0 ? 1 : 0)
                        .str((String) f[0]).toByteArray());
            }
            out.bytes(functions.toByteArray()).bytes(owned.toByteArray());
            int[] ids = new int[NOTICES.length];
            String[][] texts = new String[3][NOTICES.length];
            for (int i = 0; i < NOTICES.length; i++) {
                ids[i] = i + 1;
                for (int t = 0; t < 3; t++) {
                    texts[t][i] = NOTICES[i][t];
                }
            }
            out.ints(ids).strs(texts[0]).strs(texts[1]).strs(texts[2]);
            byte[] none = new Wire.Out().i(0).toByteArray();
            Wire.Out quotas = new Wire.Out().i(FARM_QUOTAS.length + this.pvpQuotas.length + 1);
            // 32, the exp book's fills: none free, the fills left today, the price in crystals
            quotas.i(32).i(0).i(this.fillsLeft).i(FILL_COST);
            for (int[] quota : FARM_QUOTAS) {
                quotas.i(quota[0]).i(quota[1]).i(quota[2]).i(quota[3]);
            }
            for (int[] quota : this.pvpQuotas) {
                quotas.i(quota[0]).i(quota[1]).i(quota[2]).i(quota[3]);
            }
            out.bytes(encodeRecharge()).bytes(quotas.toByteArray()).bytes(none);
            this.home.encodeLiveness(out);
        }

        /** The elite stages not fought since their last reset: the fights left (StageStartTask's remaining count). */
        int eliteStagesLeft() {
            int left = 0;
            for (ChapterDef chapter : ELITE_CHAPTERS) {
                left += chapter.stages.length;
            }
            return left - this.eliteUses.size();
        }

        /** The key of the last stage node cleared, in the stage table's order, or 0. */
        int lastCleared() {
            int last = 0;
            for (ChapterDef chapter : NORMAL_CHAPTERS) {
                for (StageDef stage : chapter.stages) {
                    for (int node = 1; node <= stage.nodes; node++) {
                        if (this.clearedNodes.contains(Integer.valueOf(stage.key(node)))) {
                            last = stage.key(node);
                        }
                    }
                }
            }
            return last;
        }

        int teamPower() {
            int power = this.self.power;
            for (Unit u : this.units) {
                power += this.team.contains(Integer.valueOf(u.id)) ? u.power : 0;
            }
            return power;
        }

        /**
         * Reply 48.58, the stage maps (GameData.loadInteractiveStages): for the normal and then the
         * elite stages the key of the first node not cleared, one mask per chapter with a bit per
         * stage cleared, the stars of each stage that has collected items {collected, total}, the
         * fight power of each stage; then the fight power bonus of each morale level and the
         * revive item.
         */
        byte[] encodeStageState() throws IOException {
            Wire.Out out = new Wire.Out();
            for (ChapterDef[] chapters : new ChapterDef[][] { NORMAL_CHAPTERS, ELITE_CHAPTERS }) {
                int progress = -1;
                List<StageDef> all = new ArrayList<StageDef>();
                Wire.Out masks = new Wire.Out().s(chapters.length);
                for (ChapterDef chapter : chapters) {
                    int mask = 0;
                    for (int s = 0; s < chapter.stages.length; s++) {
                        StageDef stage = chapter.stages[s];
                        all.add(stage);
                        for (int node = 1; node <= stage.nodes; node++) {
                            if (progress == -1 && !this.clearedNodes.contains(Integer.valueOf(stage.key(node)))) {
                                progress = stage.key(node);
                            }
                        }
                        if (isStageCleared(stage)) {
                            mask |= 1 << s;
                        }
                    }
                    masks.s(mask);
                }
                if (progress == -1) {
                    StageDef last = all.get(all.size() - 1);
                    progress = last.key(last.nodes);
                }
                Wire.Out stars = new Wire.Out();
                int starred = 0;
                for (StageDef stage : all) {
                    if (collected(stage) > 0) {
                        stars.i(stage.key(1)).b(collected(stage)).b(collectItems().length);
                        starred++;
                    }
                }
                out.i(progress).raw(masks.toByteArray()).i(starred).raw(stars.toByteArray()).i(all.size());
                for (StageDef stage : all) {
                    out.i(stage.key(1)).i(stage.power);
                }
            }
            return out.ints(MORALE_BONUS).bytes(Item.stack(REVIVE, 1).encode()).toByteArray();
        }

        /** How many of its collect items a stage has: one per full clear. */
        int collected(StageDef stage) {
            Integer clears = this.stageClears.get(Integer.valueOf(stage.key(1)));
            return Math.min(clears != null ? clears.intValue() : 0, collectItems().length);
        }

        /** A battle the team wins (reply 49.2). */
        Wire.Out encodeBattle(String[] enemies) throws IOException {
            return encodeBattle(enemies, 0);
        }

        /**
         * Reply 49.2, a battle as BattleScene.startBattle reads it: the team (ally flags 4 to 8,
         * the ally slots) against the given enemies, with its result (0 won, 1 lost) and no
         * actions to play.
         */
        Wire.Out encodeBattle(String[] enemies, int result) throws IOException {
            return encodeBattle(enemies, result, 0);
        }

        /** The same of the given type: 1 is a PvP battle, whose enemy flags stand where a team's do (BattleScene.placeUnits). */
        Wire.Out encodeBattle(String[] enemies, int result, int type) throws IOException {
            List<Unit> allies = new ArrayList<Unit>();
            for (Integer member : this.team) {
                Unit u = member.intValue() == -3 ? this.self : findUnit(member.intValue());
                if (u != null && allies.size() < 5) {
                    allies.add(u);
                }
            }
            int n = allies.size();
            byte[] allyFlags = new byte[9];
            String[] names = new String[n];
            int[] hp = new int[n];
            int[] mp = new int[n];
            byte[] levels = new byte[n];
            int[] skills = new int[n];
            byte[] grades = new byte[n];
            int[] jobs = new int[n];
            for (int i = 0; i < n; i++) {
                Unit u = allies.get(i);
                allyFlags[3 + i] = 1;
                names[i] = u.name;
                hp[i] = u.hp;
                mp[i] = 100;
                levels[i] = (byte) u.level;
                skills[i] = (u.job << 1) - 128;
                grades[i] = (byte) u.grade;
                jobs[i] = u.job;
            }
            int m = Math.min(enemies.length, 9);
            byte[] enemyFlags = new byte[9];
            int[] enemyHp = new int[m];
            int[] enemyMp = new int[m];
            byte[] enemyLevels = new byte[m];
            int[] enemySkills = new int[m];
            byte[] enemyGrades = new byte[m];
            for (int i = 0; i < m; i++) {
                enemyFlags[(type == 1 ? 3 : 0) + i] = 1;
                enemyHp[i] = 300;
                enemyMp[i] = 100;
                enemyLevels[i] = (byte) this.level;
                enemySkills[i] = ((7 + i % 2) << 1) - 128;
                enemyGrades[i] = 1;
            }
            String[] enemyNames = new String[m];
            System.arraycopy(enemies, 0, enemyNames, 0, m);
            return new Wire.Out().i(objectId()).str("").b(type).i(result).i(BATTLE_BACKGROUND).bool(false).i(1)
                    .bytes(allyFlags).bytes(enemyFlags)
                    .strs(names).ints(hp).ints(hp).bytes(levels).ints(skills).ints(mp).bytes(grades)
                    .strs(enemyNames).ints(enemyHp).ints(enemyHp).bytes(enemyLevels).ints(enemySkills).ints(enemyMp).bytes(enemyGrades)
                    .ints(mp).ints(jobs).i(m).s(0);
        }

        /** The camp battle's state: 0 joining (for ten minutes, from each sync), 2 the rounds, 3 over. */
        int campState() {
            return this.myCamp < 0 ? 0 : this.battleStage > 2 * CAMP_ROUNDS ? 3 : 2;
        }

        int campWinner() {
            return this.campScore[1] >= this.campScore[0] ? 1 : 0;
        }

        /**
         * Reply 49.64, the camp battle as CampScreen.onCampSync reads it: state, stage, ms to the
         * next phase, the camps (the red one first: the screen's left side, under its icon), the
         * winner, the player's camp, the buff, the last round (score, fights, then the red camp's
         * fights won, the blue camp's, the red camp's damage, the blue camp's), hp, result, the
         * phase hours and the players.
         */
        Wire.Out encodeCamp() throws IOException {
            int state = campState();
            boolean red = this.myCamp == 1;
            Wire.Out entries = new Wire.Out();
            entries.i(this.id).str(this.roleName).i(this.myCamp < 0 ? 0 : this.campScore[this.myCamp]);
            entries.i(90001).str("Rook").i(5);
            return new Wire.Out().i(state).i(this.battleStage).l(state == 0 ? 10 * 60 * 1000L : 0)
                    .i(this.campCount[1]).i(this.campScore[1]).i(this.campWins[1]).i(this.campCount[0]).i(this.campScore[0])
                    .i(this.campWins[0]).i(state < 3 ? -1 : campWinner()).i(this.myCamp).i(this.buffLevel).i(buffCost()).l(0)
                    .i(8 * this.lastWins).i(CAMP_FIGHTS).i(red ? this.lastWins : CAMP_FIGHTS - this.lastWins)
                    .i(red ? CAMP_FIGHTS - this.lastWins : this.lastWins).i(red ? this.lastDamage : this.lastTaken)
                    .i(red ? this.lastTaken : this.lastDamage).bool(this.hpFilled).i(100).i(100).i(this.campResult)
                    .i(1).i(2).i(1).i(2).bytes(entries.toByteArray());
        }
    }

    /**
     * The changes one request makes to the player's money and items, applied to the record and
     * sent as reply 48.16 (ItemManager.readMessages): a list of sub-packets, type 1 the amounts
     * (5 gold and 7 crystals as new totals, 2 reputation, 17 exp and 18 morale as changes), 2 new
     * items, 4 items of the bag whose stack grew (the player sees the gain), 6 items whose count
     * changed otherwise, 3 items gone.
     */
    static final class Gains {
        final Player p;
        long goldChange;
        long crystalChange;
        int reputationChange;
        int expChange;
        int moraleChange;
        boolean amounts;
        final List<Item> added = new ArrayList<Item>();
        final List<Item> changed = new ArrayList<Item>();
        final List<Item> grown = new ArrayList<Item>();
        final List<Integer> removed = new ArrayList<Integer>();

        Gains(Player p) {
            this.p = p;
        }

        void gold(long change) {
            this.goldChange += change;
            this.amounts = true;
        }

        void crystals(long change) {
            this.crystalChange += change;
            this.amounts = true;
        }

        void reputation(int change) {
            this.reputationChange += change;
            this.amounts = true;
        }

        void exp(int change) {
            this.expChange += change;
            this.amounts = true;
        }

        void morale(int change) {
            this.moraleChange += change;
            this.amounts = true;
        }

        /** Adds items: to the stack of the same kind when the player has one. */
        void give(Item item) {
            Item stack = this.p.findKind(item.kind);
            if (stack != null) {
                stack.count += item.count;
                if (!this.grown.contains(stack) && !this.added.contains(stack)) {
                    this.grown.add(stack);
                }
            } else {
                this.p.items.add(item);
                this.added.add(item);
            }
        }

        void take(Item item, int count) {
            item.count -= count;
            if (item.count <= 0) {
                this.p.items.remove(item);
                this.changed.remove(item);
                this.grown.remove(item);
                this.removed.add(Integer.valueOf(item.id));
            } else if (!this.changed.contains(item) && !this.grown.contains(item)) {
                this.changed.add(item);
            }
        }

        void send(Session session, Wire.Packet request) throws IOException {
            Player p = this.p;
            p.gold += this.goldChange;
            p.crystals += this.crystalChange;
            p.reputation += this.reputationChange;
            p.exp += this.expChange;
            p.morale += this.moraleChange;
            List<byte[]> parts = new ArrayList<byte[]>();
            if (this.amounts) {
                Wire.Out entries = new Wire.Out();
                int n = 2;
                entries.b(5).l(p.gold).b(7).l(p.crystals);
                if (this.reputationChange != 0) {
                    entries.b(2).i(this.reputationChange);
                    n++;
                }
                if (this.expChange > 0) {
                    entries.b(14).i(this.expChange).b(17).i(this.expChange);
                    n += 2;
                }
                if (this.moraleChange != 0) {
                    entries.b(18).i(this.moraleChange);
                    n++;
                }
                parts.add(new Wire.Out().b(1).b(n).raw(entries.toByteArray()).toByteArray());
            }
            if (!this.added.isEmpty()) {
                parts.add(items(2, this.added));
            }
            if (!this.grown.isEmpty()) {
                // each {byte 0 (the bag), int item id, int new count}
                Wire.Out out = new Wire.Out().b(4).b(this.grown.size());
                for (Item item : this.grown) {
                    out.b(0).i(item.id).i(item.count);
                }
                parts.add(out.toByteArray());
            }
            if (!this.changed.isEmpty()) {
                parts.add(items(6, this.changed));
            }
            if (!this.removed.isEmpty()) {
                Wire.Out out = new Wire.Out().b(3).b(this.removed.size());
                for (Integer id : this.removed) {
                    out.i(id.intValue());
                }
                parts.add(out.toByteArray());
            }
            if (parts.isEmpty()) {
                return;
            }
            Wire.Out out = new Wire.Out().s(parts.size());
            for (byte[] part : parts) {
                out.bytes(part);
            }
            reply(session, request, 48, 16, out);
        }

        private static byte[] items(int type, List<Item> items) throws IOException {
            Wire.Out out = new Wire.Out().b(type).b(items.size());
            for (Item item : items) {
                out.raw(item.encode());
            }
            return out.toByteArray();
        }
    }

    /** An item: its count is the client's typeId and its kind the client's groupId. */
    static final class Item {
        final int id;
        final int kind;
        int count;
        final String name;
        /** The upgrade level of equipment. */
        int level;
        /** What blessing has added to the equipment's attribute. */
        int bonus;
        /** 29 for equipment. */
        final int category;
        /** Bit 8 makes the item usable. */
        final int flags;
        final int quality;
        /** The extra data type: 2 for a box, -1 for none. */
        final int extraType;
        final Map<String, String> extra = new LinkedHashMap<String, String>();

        Item(int id, int kind, int count, String name, int category, int flags, int quality, int extraType) {
            this.id = id;
            this.kind = kind;
            this.count = count;
            this.name = name;
            this.category = category;
            this.flags = flags;
            this.quality = quality;
            this.extraType = extraType;
        }

        /** A new stack of an item kind the server knows. */
        static Item stack(int kind, int count) {
            if (kind == BOX) {
                Item box = new Item(objectId(), kind, count, "Wooden chest", 1, 8, 2, 2);
                box.extra.put("KeyId", "-1");
                box.extra.put("KeyName", "");
                box.extra.put("KeyQuality", "0");
                return box;
            }
            if (kind == SWORD) {
                return new Item(objectId(), kind, count, "Iron sword", 29, 0, 2, -1);
            }
            if (kind == REVIVE) {
                return new Item(objectId(), kind, count, "Phoenix feather", 2, 0, 3, -1);
            }
            if (kind == BLUEPRINT) {
                return new Item(objectId(), kind, count, "Sword blueprint", 5, 8, 2, 1);
            }
            if (kind == PET_FOOD) {
                return new Item(objectId(), kind, count, "Pet food", 2, 0, 2, -1);
            }
            if (kind == ATTR_STONE) {
                return new Item(objectId(), kind, count, "Attribute stone", 32, 0, 2, -1);
            }
            if (kind == HELM) {
                return new Item(objectId(), kind, count, "Iron helm", 29, 0, 2, -1);
            }
            for (int b = 0; b < BLESSINGS.length; b++) {
                if (kind == BLESSINGS[b]) {
                    return new Item(objectId(), kind, count, "Blessing +" + BLESSING_PERCENTS[b] + "%", 2, 0, 2 + b, -1);
                }
            }
            return new Item(objectId(), kind, count, "Lottery ticket", 2, 0, 1, -1);
        }

        /** The item as Item.load reads it. */
        byte[] encode() throws IOException {
            Wire.Out out = new Wire.Out().i(this.id).i(this.count).str(this.name).b(this.category).b(this.flags)
                    .s(this.level).s(1).s(0).b(this.quality).i(10 * this.quality).i(0).b(0).str("").str(this.name + ".")
                    .i(this.kind).i(this.kind).i(0).i(0).b(this.extraType);
            if (this.extraType >= 0) {
                out.b(this.extra.size());
                for (Map.Entry<String, String> entry : this.extra.entrySet()) {
                    out.str(entry.getKey()).str(entry.getValue());
                }
            }
            if (this.category == 29) {
                out.b(0).i(0).b(0).b(1).b(5).i(12 + this.bonus);
            }
            return out.toByteArray();
        }
    }

    /** A fighting unit: the player's own, a partner, or a companion to recruit. */
    static final class Unit {
        final int id;
        final String name;
        final String title;
        final String className;
        int level;
        final int job;
        final int grade;
        final int hp;
        final int power;
        long exp;
        long expNeeded;
        int recruitId;
        final Fate[] fates = new Fate[8];

        Unit(int id, String name, String title, String className, int level, int job, int grade, int hp, int power) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.className = className;
            this.level = level;
            this.job = job;
            this.grade = grade;
            this.hp = hp;
            this.power = power;
            this.expNeeded = 100L * level;
            this.recruitId = id;
        }

        /** What recruiting this candidate takes, {gold, reputation}: four times more for each grade above 2. */
        int[] recruitCost() {
            int times = 1 << 2 * (this.grade - 2);
            return new int[] { RECRUIT_GOLD * times, RECRUIT_REPUTATION * times };
        }

        /** The recruited partner made from this candidate. */
        Unit copy(int newId) {
            Unit u = new Unit(newId, this.name, this.title, this.className, this.level, this.job, this.grade, this.hp, this.power);
            u.recruitId = this.recruitId;
            return u;
        }

        /** The unit as BattleUnit.read reads it. */
        byte[] encode() throws IOException {
            Wire.Out out = new Wire.Out().i(this.id).str(this.name).str(this.title).str(this.className).i(this.level)
                    .i(this.job).b(0).b(this.grade).i(this.grade).i(this.job).i(0).i(0).bool(false).bool(false).bool(false)
                    .i(0).i(0).i(0).l(this.exp).l(this.expNeeded).b(0).i(this.recruitId).s(-1).str("");
            out.b(7).b(4).i(this.hp).b(31).i(this.hp).b(30).i(100).b(33).i(100).b(50).i(this.level).b(95).i(this.power)
                    .b(96).i(this.grade);
            for (int i = 0; i < 6; i++) {
                out.str("").i(0);
            }
            out.b(0).b(0).b(0);
            int worn = 0;
            for (Fate f : this.fates) {
                worn += f != null ? 1 : 0;
            }
            out.b(worn);
            for (int slot = 0; slot < this.fates.length; slot++) {
                if (this.fates[slot] != null) {
                    out.b(slot).raw(this.fates[slot].encode());
                }
            }
            out.b(0);
            return out.toByteArray();
        }
    }

    /** A fate: quality 1 to 5, a kind (1 to 8) that a role can wear once, and a level that eating raises. */
    static final class Fate {
        final int id;
        final int type;
        final int quality;
        int level = 1;
        int exp;

        Fate(int id, int type, int quality) {
            this.id = id;
            this.type = type;
            this.quality = quality;
        }

        int required() {
            return 100 * this.quality * this.level;
        }

        int price() {
            return 200 * this.quality;
        }

        /** The experience the fate gives the fate that eats it. */
        int worth() {
            return 50 * this.quality * this.level + this.exp;
        }

        /** Takes another fate's worth as experience, rising a level each time it fills. */
        void feed(Fate food) {
            this.exp += food.worth();
            while (this.exp >= required() && this.level < 10) {
                this.exp -= required();
                this.level++;
            }
        }

        /** The fate as FateReward.read reads it. */
        byte[] encode() throws IOException {
            return new Wire.Out().i(this.id).i(this.type).str(FATE_NAMES[this.type - 1] + " star").b(this.quality).i(this.type)
                    .b(1).b(this.type).i(5 * this.quality * this.level).i(0)
                    .str("Adds " + FATE_NAMES[this.type - 1].toLowerCase() + ".").i(this.exp).i(required()).i(this.level)
                    .i(worth()).i(0).i(0).toByteArray();
        }
    }

    /** One of a role's six power slots: a level and up to four attribute lines, each lockable. */
    static final class PowerSlot {
        int level;
        /** The attribute lines drawn: those open at the VIP level when last drawn. */
        int lines;
        final int[] attrIds = new int[4];
        final int[] values = new int[4];
        final boolean[] locked = new boolean[4];

        /** Draws new values for the unlocked lines of the given count (at most four). */
        void reroll(Random random, int count) {
            this.lines = count;
            for (int i = 0; i < count; i++) {
                if (!this.locked[i]) {
                    this.attrIds[i] = 1 + random.nextInt(8);
                    this.values[i] = (1 + random.nextInt(10)) * this.level;
                }
            }
        }

        int lockedCount() {
            int count = 0;
            for (int i = 0; i < this.lines; i++) {
                count += this.locked[i] ? 1 : 0;
            }
            return count;
        }

        /** The slot as AttrList.load reads it. */
        byte[] encode() throws IOException {
            int lines = this.lines;
            Wire.Out out = new Wire.Out().i(this.level).s(lines);
            for (int i = 0; i < lines; i++) {
                out.b(1).i(this.attrIds[i]).i(this.values[i]).i(0).bool(this.locked[i]);
            }
            return out.toByteArray();
        }
    }

    /** A farm field: state 0 closed, 1 can be opened, 2 open; crop -1 none, 0 money tree, 1 exp tree. */
    static final class Plot {
        int state;
        int crop = -1;
        int level;
        long readyAt;

        Plot(int state) {
            this.state = state;
        }

        int secondsLeft() {
            return this.crop < 0 ? 0 : (int) Math.max(0, (this.readyAt - System.currentTimeMillis()) / 1000);
        }
    }

    // ---------------------------------------------------------------- the home screen's daily record

    /** The daily notices (GameData.loadNotices): title, text, extra. */
    static final String[][] NOTICES = {
            { "Welcome", "Welcome to the stand-in server. Sign in every day for rewards.", "" },
            { "Online prizes", "Stay online to collect a prize every few minutes.", "" },
    };
    /** The daily sign-in rewards by login day: {type (0 gold, 1 crystals, 4 items), amount, item kind}. */
    static final int[][] DAILY_REWARDS = { { 4, 2, TICKET }, { 1, 10 }, { 0, 2000 }, { 1, 20 }, { 0, 5000 }, { 1, 30 }, { 1, 50 } };
    /** The cumulative login rewards; the n-th needs n login days. */
    static final int[][] CUMULATIVE_REWARDS = { { 0, 500 }, { 1, 5 }, { 0, 3000 }, { 1, 15 }, { 1, 40 } };
    /** The online prizes of a session: {type, amount, seconds online after the one before}. */
    static final int[][] ONLINE_PRIZES = { { 0, 500, 0 }, { 1, 5, 300 }, { 0, 1500, 900 } };
    /**
     * The liveness tasks, in the order of the client's labels: {times that count, liveness each,
     * the request that does it}.
     */
    static final int[][] LIVENESS_TASKS = { { 1, 25, 0x3035 }, { 5, 5, 0x3101 }, { 3, 5, 0x3104 }, { 5, 2, 0x3303 },
            { 1, 5, 0x320d }, { 1, 5, 0x321d }, { 1, 5, 0x3023 }, { 1, 5, 0x3221 }, { 2, 5, 0x3044 }, { 1, 5, 0x300e } };
    /** The quests, one after the other: the first is done by a daily sign-in, the second by a liveness reward. */
    static final String[] QUESTS = { "First steps", "Daily liveness" };
    /** The widget the guide to each quest points at: the first is the new player's guide (49.25). */
    static final String[] QUEST_GUIDES = { "idSigninAccumulate", "idLiveness" };
    /** What a done quest gives when it is handed in (52.2): {type, amount} as reward() reads it. */
    static final int[][] QUEST_PRIZES = { { 0, 1000 }, { 1, 10 } };
    /** The liveness reward tiers: {liveness needed, type, amount}. */
    static final int[][] LIVENESS_TIERS = { { 25, 1, 10 }, { 50, 0, 3000 }, { 75, 1, 20 }, { 100, 0, 8000 } };

    /**
     * What the home screen's daily jobs keep of a player: the login days (a new player is on day
     * 1), the sign-in rewards taken, the online prizes taken and when the next is due, and how often
     * each liveness task was done.
     */
    static final class Home {
        int loginDays = 1;
        final boolean[] dailyTaken = new boolean[DAILY_REWARDS.length];
        final boolean[] cumulativeTaken = new boolean[CUMULATIVE_REWARDS.length];
        int prizesTaken;
        long prizeDueAt;
        final int[] livenessDone = new int[LIVENESS_TASKS.length];
        final Set<Integer> tiersTaken = new HashSet<Integer>();
        /** How far the quests are: QUESTS[i] is given once i - 1 is done, and done once its step is. */
        int questsDone;
        /** The done quests handed in (52.2); the player data leaves them out. */
        final boolean[] questsClaimed = new boolean[QUESTS.length];

        /** A quest as TaskEvent.read reads it: a main quest of one step, state 3 once done. */
        byte[] encodeQuest(int index) throws IOException {
            boolean done = index < this.questsDone;
            return new Wire.Out().i(index + 1).b(1).b(done ? 3 : 1).str(QUESTS[index]).bool(false).s(1).i(1).bool(done)
                    .i(done ? 1 : 0).toByteArray();
        }

        /** The quests of the player data: short count, each quest. */
        void encodeQuests(Wire.Out out) throws IOException {
            int given = Math.min(this.questsDone + 1, QUESTS.length);
            int claimed = 0;
            for (int q = 0; q < given; q++) {
                claimed += this.questsClaimed[q] ? 1 : 0;
            }
            out.s(given - claimed);
            for (int q = 0; q < given; q++) {
                if (!this.questsClaimed[q]) {
                    out.bytes(encodeQuest(q));
                }
            }
        }

        /** A session starts: the next online prize is counted from now. */
        void login() {
            if (this.prizesTaken < ONLINE_PRIZES.length) {
                this.prizeDueAt = System.currentTimeMillis() + ONLINE_PRIZES[this.prizesTaken][2] * 1000L;
            }
        }

        /** A request that does a liveness task counts once. */
        void count(int requestId) {
            for (int t = 0; t < LIVENESS_TASKS.length; t++) {
                if (LIVENESS_TASKS[t][2] == requestId) {
                    this.livenessDone[t]++;
                }
            }
        }

        int liveness() {
            int sum = 0;
            for (int t = 0; t < LIVENESS_TASKS.length; t++) {
                sum += Math.min(this.livenessDone[t], LIVENESS_TASKS[t][0]) * LIVENESS_TASKS[t][1];
            }
            return sum;
        }

        /** A sign-in reward's status: 2 taken, 1 to take, 0 not yet. */
        static int status(boolean taken, boolean reached) {
            return taken ? 2 : reached ? 1 : 0;
        }

        /** A reward group of one entry {type, skipped, amount}, and for an item its flag 1 and the item. */
        static Wire.Out entry(Wire.Out out, int[] reward) throws IOException {
            out.i(1).i(reward[0]).i(0).i(reward[1]);
            return reward[0] == 4 ? out.b(1).raw(Item.stack(reward[2], reward[1]).encode()) : out;
        }

        /** 48.50 {daily rewards (GameData.loadDailyLoginRewards), one status byte each}. */
        Wire.Out encodeDaily() throws IOException {
            Wire.Out groups = new Wire.Out().i(DAILY_REWARDS.length);
            byte[] states = new byte[DAILY_REWARDS.length];
            for (int d = 0; d < DAILY_REWARDS.length; d++) {
                entry(groups, DAILY_REWARDS[d]);
                states[d] = (byte) status(this.dailyTaken[d], d < this.loginDays);
            }
            return new Wire.Out().bytes(groups.toByteArray()).bytes(states);
        }

        /** 48.61 {cumulative rewards (GameData.loadCumulativeRewards), each with its status}. */
        Wire.Out encodeCumulative() throws IOException {
            Wire.Out groups = new Wire.Out().i(CUMULATIVE_REWARDS.length);
            for (int d = 0; d < CUMULATIVE_REWARDS.length; d++) {
                groups.i(1).b(status(this.cumulativeTaken[d], d < this.loginDays)).i(CUMULATIVE_REWARDS[d][0]).i(0)
                        .i(CUMULATIVE_REWARDS[d][1]);
            }
            return new Wire.Out().bytes(groups.toByteArray());
        }

        /** 48.49 {byte type, int amount, int ms until due (0 due, -1 none left today), no item}. */
        Wire.Out encodePrize() throws IOException {
            if (this.prizesTaken >= ONLINE_PRIZES.length) {
                return new Wire.Out().b(0).i(0).i(-1).bytes(new byte[0]);
            }
            int[] prize = ONLINE_PRIZES[this.prizesTaken];
            long left = Math.max(0, this.prizeDueAt - System.currentTimeMillis());
            return new Wire.Out().b(prize[0]).i(prize[1]).i((int) left).bytes(new byte[0]);
        }

        /**
         * The liveness lists of the player data: the tasks {int count, each int times, int done,
         * int 1 once done}, int[] the liveness each gives, the tiers {int count, each int liveness
         * needed and its entries}, int[] the tiers taken.
         */
        void encodeLiveness(Wire.Out out) throws IOException {
            Wire.Out tasks = new Wire.Out().i(LIVENESS_TASKS.length);
            int[] points = new int[LIVENESS_TASKS.length];
            for (int t = 0; t < LIVENESS_TASKS.length; t++) {
                tasks.i(LIVENESS_TASKS[t][0]).i(this.livenessDone[t]).i(this.livenessDone[t] >= LIVENESS_TASKS[t][0] ? 1 : 0);
                points[t] = LIVENESS_TASKS[t][1];
            }
            Wire.Out tiers = new Wire.Out().i(LIVENESS_TIERS.length);
            int[] taken = new int[this.tiersTaken.size()];
            int n = 0;
            for (int[] tier : LIVENESS_TIERS) {
                entry(tiers.i(tier[0]), new int[] { tier[1], tier[2] });
                if (this.tiersTaken.contains(Integer.valueOf(tier[0]))) {
                    taken[n++] = tier[0];
                }
            }
            out.bytes(tasks.toByteArray()).ints(points).bytes(tiers.toByteArray()).ints(taken);
        }
    }

    /** Gives a reward {type (0 gold, 1 crystals, 4 items), amount, item kind}. */
    static void reward(Gains gains, int[] reward) {
        if (reward[0] == 0) {
            gains.gold(reward[1]);
        } else if (reward[0] == 1) {
            gains.crystals(reward[1]);
        } else {
            gains.give(Item.stack(reward[2], reward[1]));
        }
    }

    // ---------------------------------------------------------------- the stage table

    /** A chapter of the stage files. */
    static final class ChapterDef {
        final int id;
        final String name;
        final StageDef[] stages;

        ChapterDef(int id, String name, StageDef... stages) {
            this.id = id;
            this.name = name;
            this.stages = stages;
            for (StageDef stage : stages) {
                stage.chapter = this;
            }
        }
    }

    /** A stage of a chapter; its nodes are numbered from 1, one battle each. */
    static final class StageDef {
        final int id;
        final String name;
        final String description;
        final int nodes;
        /** The fight power the stage asks for: a team with less loses its battles. */
        final int power;
        final String[] enemies;
        ChapterDef chapter;

        StageDef(int id, String name, String description, int nodes, int power, String... enemies) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.nodes = nodes;
            this.power = power;
            this.enemies = enemies;
        }

        /** The client's stage key: chapter id, stage id and node index in bits 16-31, 8-15 and 0-7. */
        int key(int node) {
            return (this.chapter.id & 0xffff) << 16 | (this.id & 0xff) << 8 | node & 0xff;
        }
    }

    static final ChapterDef[] NORMAL_CHAPTERS = {
        new ChapterDef(1, "Green Vale",
            new StageDef(1, "Old Road", "Wolves stalk the old road.", 3, 100, "Grey wolf", "Grey wolf"),
            new StageDef(2, "Mill Ford", "Bandits hold the ford.", 3, 400, "Bandit", "Bandit", "Bandit chief"),
            new StageDef(3, "Watch Hill", "The watchtower has fallen silent.", 3, 500, "Skeleton", "Skeleton archer")),
        new ChapterDef(2, "Ash Marsh",
            new StageDef(1, "Reed Path", "Something moves in the reeds.", 3, 600, "Marsh lurker", "Marsh lurker"),
            new StageDef(2, "Sunken Shrine", "The shrine is flooded and haunted.", 3, 700, "Drowned monk", "Wisp"),
            new StageDef(3, "Ash Pit", "The marsh burns at its heart.", 3, 900, "Ash hound", "Ash hound", "Cinder lord")),
    };

    static final ChapterDef[] ELITE_CHAPTERS = {
        new ChapterDef(3, "Iron Keep",
            new StageDef(1, "Outer Wall", "The keep's guards are veterans.", 1, 300, "Keep guard", "Keep guard", "Captain"),
            new StageDef(2, "Throne Hall", "The iron lord waits.", 1, 1200, "Iron lord")),
    };

    static StageDef findStage(int key, boolean elite) {
        for (ChapterDef chapter : elite ? ELITE_CHAPTERS : NORMAL_CHAPTERS) {
            for (StageDef stage : chapter.stages) {
                int node = key & 0xff;
                if (stage.key(node) == key && node >= 1 && node <= stage.nodes) {
                    return stage;
                }
            }
        }
        return null;
    }

    /**
     * Writes /stage2.info and /eliteStage2.info into dir, in the layout StageManager, Chapter,
     * StageEntry and AdData read: 5 header bytes, int chapter count, then the chapters.
     */
    static void writeStageFiles(File dir) throws IOException {
        dir.mkdirs();
        write(new File(dir, "stage2.info"), encodeStageFile(NORMAL_CHAPTERS));
        write(new File(dir, "eliteStage2.info"), encodeStageFile(ELITE_CHAPTERS));
        writeStagePack(dir);
        System.out.println("wrote the stage files to " + dir);
    }

    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Writes /item.img, the picture pack Item and FateReward read (PackedResource: a 5-byte tag,
     * int count, each UTF name, int offset from the file's start and int length, then the data):
     * a picture, named by its graphic id, for each item kind the server hands out (the kind is the
     * graphic id Item.encode writes) and each fate kind (FateReward's sprite id), each a plain
     * square PNG of its own colour.
     */
    static void writeItemPack(File dir) throws IOException {
        int[] ids = new int[] { TICKET, BOX, SWORD, 0, 0, 0, 0, 0, 0, 0, 0, REVIVE, BLESSINGS[0], BLESSINGS[1], BLESSINGS[2], BLUEPRINT,
                PET_FOOD, ATTR_STONE, HELM };
        for (int type = 1; type <= FATE_NAMES.length; type++) {
            ids[2 + type] = type;
        }
        String[] names = new String[ids.length];
        byte[][] pictures = new byte[ids.length][];
        for (int i = 0; i < ids.length; i++) {
            names[i] = String.valueOf(ids[i]);
            pictures[i] = picture(40, 40, 0xFF000000 | (ids[i] * 0x9E3779B1 >>> 8));
        }
        writePack(new File(dir, "item.img"), "ITEMS", names, pictures);
    }

    /**
     * Writes /stage.img, the pack InstanceStage and BattleScene read pictures from: the battle
     * background image_1.jpg that each battle names (a plain 480x800 PNG: the decoder reads either).
     */
    static void writeStagePack(File dir) throws IOException {
        writePack(new File(dir, "stage.img"), "STAGE", new String[] { "image_" + BATTLE_BACKGROUND + ".jpg" },
                new byte[][] { picture(480, 800, 0xFF2E4A2E) });
    }

    /** A PackedResource file: its tag, the index of named entries, then the data. */
    private static void writePack(File file, String tag, String[] names, byte[][] data) throws IOException {
        Wire.Out index = new Wire.Out();
        int offset = 5 + 4;
        for (String name : names) {
            offset += 2 + name.length() + 8;
        }
        for (int i = 0; i < names.length; i++) {
            index.str(names[i]).i(offset).i(data[i].length);
            offset += data[i].length;
        }
        Wire.Out out = new Wire.Out().raw(tag.getBytes("US-ASCII")).i(names.length).raw(index.toByteArray());
        for (byte[] entry : data) {
            out.raw(entry);
        }
        file.getParentFile().mkdirs();
        write(file, out.toByteArray());
        System.out.println("wrote " + file);
    }

    /** A PNG of width x height pixels of one colour (ARGB). */
    static byte[] picture(int width, int height, int argb) throws IOException {
        byte[] rows = new byte[height * (1 + 4 * width)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * (1 + 4 * width) + 1 + 4 * x;
                rows[at] = (byte) (argb >> 16);
                rows[at + 1] = (byte) (argb >> 8);
                rows[at + 2] = (byte) argb;
                rows[at + 3] = (byte) (argb >>> 24);
            }
        }
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        java.util.zip.DeflaterOutputStream deflater = new java.util.zip.DeflaterOutputStream(packed);
        deflater.write(rows);
        deflater.close();
        Wire.Out png = new Wire.Out().raw(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
        chunk(png, "IHDR", new Wire.Out().i(width).i(height).b(8).b(6).b(0).b(0).b(0).toByteArray());
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(Wire.Out png, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        png.i(data.length).raw(type.getBytes("US-ASCII")).raw(data).i((int) crc.getValue());
    }

    static byte[] encodeStageFile(ChapterDef[] chapters) throws IOException {
        Wire.Out out = new Wire.Out().raw("STAGE".getBytes("US-ASCII")).i(chapters.length);
        for (ChapterDef chapter : chapters) {
            // short id, name, music, map image, short stage count
            out.s(chapter.id).str(chapter.name).str("stage1").str("activity_bg").s(chapter.stages.length);
            for (int s = 0; s < chapter.stages.length; s++) {
                StageDef stage = chapter.stages[s];
                // byte id, name, text, short x, y, stamina, level, music, pages, short node count
                out.b(stage.id).str(stage.name).str(stage.description).s(100 + 140 * s).s(260 + 150 * (s % 2)).s(5)
                        .s(1 + 5 * (chapter.id - 1) + 2 * s).str("").b(1).str("camp_bg").s(stage.nodes);
                for (int node = 1; node <= stage.nodes; node++) {
                    // short id, byte index, page, type, int preview, icon, short x, y, visible, last on page
                    out.s(node).b(node).b(1).b(node == stage.nodes ? 2 : 0).i(0).i(1 + (node - 1) % 8)
                            .s(90 + 150 * (node - 1)).s(420 - 60 * (node % 2)).bool(node == 1).bool(node == stage.nodes);
                    if (node < stage.nodes) {
                        out.b(1).s(node + 1).b(1).s(node + 1);
                    } else {
                        out.b(0).b(0);
                    }
                    // the pages of text, no branches, no choice icons
                    out.b(1).str(stage.enemies[(node - 1) % stage.enemies.length] + " blocks the way.").b(0).i(0).i(0);
                }
            }
        }
        return out.toByteArray();
    }
}
