// Stand-in for the game server (not rebuilt): a plain HTTP server on localhost with an in-memory account table.
// It answers the pages the app loads and the requests it sends, each from its input. The app sends a request's
// fields in its User-Agent as " GameInfo(name=value&..)" (api.ApiRequest). An account is logged in on one device
// at a time (the one that made it or last logged in), and its player data names that device as DEV. A session it
// does not know is refused. Start: java gameserver.GameServer PORT
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class GameServer {

    private static final String MARK = "GameInfo(";
    /** The mark before a refusal message (app.webbridge.WebPageActivity.PREFIX). */
    private static final String PREFIX = "ERROR: ";
    private static final int REFUSED = 515;
    private static final int OFFERS = 9;
    private static final int ENERGY_TIMER = 300;
    private static final int RAGE_TIMER = 180;

    private static GameServer running;

    private final Map<String, Account> byEmail = new HashMap<String, Account>();
    private final Map<String, Account> bySession = new HashMap<String, Account>();
    private final Map<String, String> battles = new HashMap<String, String>();
    private final Map<String, String> orders = new HashMap<String, String>();
    private final Map<String, StringBuilder> walls = new HashMap<String, StringBuilder>();
    private final List<String> received = new ArrayList<String>();
    private int lastPlayerId = 1000;
    private int lastOrder = 0;

    private static final class Account {
        String name, email, password, device, session, playerId;
        boolean setUp, tutored, addOn;
        long created = System.currentTimeMillis();
    }

    private static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Game server stand-in on http://localhost:" + args[0] + "/");
    }

    /** Starts the server on localhost, once per process. */
    public static synchronized GameServer start(int port) throws IOException {
        if (running == null) {
            GameServer server = new GameServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", server::handle);
            http.start();
            running = server;
        }
        return running;
    }

    /** Each request received, as "path request-type field=value ...", oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        int mark = agent == null ? -1 : agent.lastIndexOf(MARK);
        Map<String, String> fields = mark < 0 ? new HashMap<String, String>()
                : parse(agent.substring(mark + MARK.length(), agent.indexOf(')', mark)));
        Answer answer;
        synchronized (this) {
            received.add(page + " " + query + " " + fields);
            answer = answer(page, query, fields);
        }
        byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page.equals("Api.aspx") ? "text/plain" : "text/html") + "; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Answer answer(String page, Map<String, String> query, Map<String, String> fields) {
        Account account = bySession.get(value(query, "session"));
        switch (page) {
            case "index.aspx":
                return ok(account == null ? "" : (account.setUp ? "1" : "0") + "1" + account.session);
            case "LoginAccount.aspx":
                return login(fields);
            case "NewAccount.aspx":
                return create(fields);
            case "Dialog.aspx":
                return account == null ? new Answer(403, "") : ok(html(""));
            case "Default.aspx":
                return ok(account == null ? html("<p>Please log in again.</p>") : home(account));
            case "NewPlayer.aspx":
                if (account == null) {
                    return new Answer(403, "");
                }
                account.setUp = true;
                return ok(html("<h2>Welcome, " + escape(account.name) + "</h2><p>Your new life in the Underworld begins.</p>"
                        + "<button onclick=\"droid.finishActivity()\">Enter</button>"));
            case "Start.aspx":
                if (account == null) {
                    return new Answer(403, "");
                }
                account.tutored = true;
                return ok(html("<p>Your first steps.</p><button onclick=\"droid.showTableRow()\">Next</button>"
                        + "<button onclick=\"droid.showProfileLayout()\">Next</button>"
                        + "<button onclick=\"droid.finishActivity()\">Done</button>"));
            case "BossFight.aspx":
                return bossFight(account, value(query, "data"));
            case "FuseTips.aspx":
                return ok(html("<p>Fusing spell " + escape(value(query, "sid")) + ": combine spells of the same level.</p>"));
            case "Story.aspx":
                return ok(html("<p>The story of mission " + escape(value(query, "mid")) + ".</p>"));
            case "Unavailable.html":
                return ok(html("<p>The Underworld is closed to this device for now.</p>"));
            case "Privacy.html":
                return ok(html("<p>Your e-mail address and your game are kept only to run the game.</p>"));
            case "TOS.html":
                return ok(html("<p>One account per player; play fair.</p>"));
            case "Links.html":
                return ok(html("<p>The game's forum and help desk.</p>"));
            case "Api.aspx":
                return api(value(fields, "request"), fields);
            default:
                return new Answer(404, "");
        }
    }

    private Answer login(Map<String, String> fields) {
        Account account = byEmail.get(value(fields, "email").toLowerCase(Locale.US));
        if (account == null) {
            return new Answer(REFUSED, "No account uses this e-mail address.");
        }
        if (!account.password.equals(value(fields, "password"))) {
            return new Answer(REFUSED, "Wrong password.");
        }
        String flags = flags(account, value(fields, "device"));
        account.device = value(fields, "device");
        return ok(flags + account.session);
    }

    private Answer create(Map<String, String> fields) {
        String email = value(fields, "email").toLowerCase(Locale.US);
        if (value(fields, "name").isEmpty()) {
            return new Answer(REFUSED, "Please choose a vampire name.");
        }
        if (byEmail.containsKey(email)) {
            return new Answer(REFUSED, "This e-mail address is already registered.");
        }
        Account account = new Account();
        account.name = value(fields, "name");
        account.email = email;
        account.password = value(fields, "password");
        account.device = value(fields, "device");
        account.session = UUID.randomUUID().toString().replace("-", "");
        account.playerId = String.valueOf(++lastPlayerId);
        byEmail.put(email, account);
        bySession.put(account.session, account);
        return ok(account.session);
    }

    /** Dead flag ("0" until new-player setup is done), then the known-device flag. */
    private static String flags(Account account, String device) {
        return (account.setUp ? "1" : "0") + (account.device.equals(device) ? "1" : "0");
    }

    /** The player data from the account: a new player until the tutorial page was served. */
    private static String home(Account account) {
        String playerData = "{\"Name\":\"" + escape(account.name) + "\",\"Level\":\"1\",\"Age\":\"1\",\"Health\":\"100\","
                + "\"MaxHealth\":\"100\",\"Energy\":\"" + points(account, 7, 10, ENERGY_TIMER) + "\",\"MaxEnergy\":\"10\",\"Rage\":\""
                + points(account, 3, 5, RAGE_TIMER) + "\",\"MaxRage\":\"5\",\"Blood\":\"500\",\"Income\":\"10\",\"HT\":60,\"ET\":"
                + ENERGY_TIMER + ",\"RT\":" + RAGE_TIMER + ",\"BT\":600,\"ES\":" + secs(account, ENERGY_TIMER) + ",\"RS\":"
                + secs(account, RAGE_TIMER) + ",\"BS\":600,\"XpPerc\":30,\"XpReq\":\"100\",\"DD\":\""
                + (account.tutored ? "11100000" : "00000000") + "\",\"CO\":\"000" + (account.addOn ? "1" : "0") + "0000\",\"TUT\":"
                + (account.tutored ? 20 : 0) + ",\"PID\":\"" + account.playerId + "\",\"PS\":\"" + account.session + "\",\"DEV\":\""
                + escape(account.device) + "\",\"CC\":\"CL" + account.playerId + "\"}";
        return html("<h2>" + escape(account.name) + "</h2><p>Night falls over the city.</p>"
                + "<script>droid.setPlayerData('" + playerData + "')</script>");
    }

    private Answer bossFight(Account account, String data) {
        if (account == null) {
            return new Answer(403, "");
        }
        String hash = Integer.toHexString((account.session + data + battles.size()).hashCode());
        battles.put(hash, data);
        return ok(html("<p>The boss " + escape(data) + " awaits.</p>"
                + "<button onclick=\"droid.finishActivity('" + hash + "', 30)\">Retreat</button>"));
    }

    private Answer bossResult(String hash, String secs) {
        String boss = battles.remove(hash);
        if (boss == null) {
            return refuse("This battle is over or unknown.");
        }
        return ok("<b>You fought " + escape(boss) + " for " + escape(secs) + " seconds.</b>");
    }

    private Answer api(String request, Map<String, String> fields) {
        Account account = bySession.get(value(fields, "session"));
        if (account == null) {
            return refuse("Unknown session: please log in again.");
        }
        switch (request) {
            case "get_timers":
                return ok(timers(account));
            case "place_order":
            case "place_aorder":
                return placeOrder(request.equals("place_order") ? "favors_" : "addon_", value(fields, "offer"));
            case "cancel_order":
            case "error_order":
            case "finalise_order":
            case "consume_order":
            case "finalise_aorder":
                account.addOn |= request.equals("finalise_aorder") && orders.containsKey(value(fields, "bid"));
                return orders.containsKey(value(fields, "bid")) ? ok("OK") : refuse("Unknown order " + value(fields, "bid"));
            case "wall_post":
                return wallPost(value(fields, "pid"), value(fields, "text"));
            case "clan_post":
                return value(fields, "text").isEmpty() ? refuse("Your message is empty.")
                        : ok("<b>Your message was posted to the clan.</b>");
            case "list_target":
                return listTarget(value(fields, "pid"), value(fields, "amt"));
            case "boss_result":
                return bossResult(value(fields, "hash"), value(fields, "secs"));
            case "score_tips":
                return ok("<p>Tips for mission " + escape(value(fields, "mid")) + ": fight when your rage is full.</p>");
            case "council_name":
                return value(fields, "name").trim().length() < 3 ? refuse("Names need 3 or more letters.")
                        : ok("<b>You are now known as " + escape(value(fields, "name").trim()) + ".</b>");
            case "council_sect":
            case "council_sire":
            case "council_energy":
            case "council_rage":
            case "council_clan":
                return council(request.substring("council_".length()), value(fields, request.substring("council_".length())));
            default:
                return refuse("Unknown request " + request);
        }
    }

    private static String timers(Account account) {
        return "{\"Deleted\":\"N\",\"MaxEnergy\":10,\"Energy\":" + points(account, 7, 10, ENERGY_TIMER)
                + ",\"EnergyTimer\":" + ENERGY_TIMER + ",\"EnergySecs\":" + secs(account, ENERGY_TIMER)
                + ",\"MaxRage\":5,\"Rage\":" + points(account, 3, 5, RAGE_TIMER)
                + ",\"RageTimer\":" + RAGE_TIMER + ",\"RageSecs\":" + secs(account, RAGE_TIMER) + "}";
    }

    /** Energy and rage regain one point per timer interval since the account was made, from start up to max. */
    private static int points(Account account, int start, int max, int timer) {
        return Math.min(max, start + elapsed(account) / timer);
    }

    /** Seconds until the next point. */
    private static int secs(Account account, int timer) {
        return timer - elapsed(account) % timer;
    }

    private static int elapsed(Account account) {
        return (int) ((System.currentTimeMillis() - account.created) / 1000);
    }

    private Answer placeOrder(String item, String offer) {
        long number = number(offer);
        if (number < 1 || number > OFFERS) {
            return ok("No such offer: " + offer);
        }
        String bid = "B" + (++lastOrder);
        orders.put(bid, item + number);
        return ok("{\"billingid\":\"" + bid + "\",\"billingItemSKU\":\"" + item + number + "\"}");
    }

    private Answer wallPost(String playerId, String text) {
        if (text.trim().isEmpty()) {
            return refuse("Your message is empty.");
        }
        StringBuilder wall = walls.get(playerId);
        if (wall == null) {
            wall = new StringBuilder();
            walls.put(playerId, wall);
        }
        wall.insert(0, "<p>" + escape(text) + "</p>");
        return ok(wall.toString());
    }

    private Answer listTarget(String playerId, String amount) {
        long blood = number(amount);
        return blood < 1 ? refuse("A bounty must be 1 blood or more.")
                : ok("<b>A bounty of " + blood + " blood is on player " + escape(playerId) + ".</b>");
    }

    private Answer council(String choice, String index) {
        long number = number(index);
        return number < 0 ? refuse("The council did not understand your " + choice + " choice.")
                : ok("<b>The council grants your " + choice + " choice " + (number + 1) + ".</b>");
    }

    /** The whole number a field holds, or -1. */
    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Answer ok(String body) {
        return new Answer(200, body);
    }

    private static Answer refuse(String message) {
        return new Answer(REFUSED, PREFIX + message);
    }

    private static String html(String body) {
        return "<html><head><style>body{background:#000;color:#fff}</style></head><body>" + body + "</body></html>";
    }

    private static String value(Map<String, String> values, String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            try {
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // a value that is not URL-encoded is left out
            }
        }
        return values;
    }
}
