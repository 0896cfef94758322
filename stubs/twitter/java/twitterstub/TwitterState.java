/*
 * Stand-in for Twitter's REST API v1.1, for tests and local runs: the in-memory world behind
 * TwitterApiServer, its seed-text format, and each endpoint's answer in the JSON shapes that
 * twitter4j 4.0.6 parses.
 */
package twitterstub;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The world the stand-in serves: users, follow edges, statuses (with retweets, replies and
 * favourites), lists and direct messages. Every answer is computed from it and every write changes
 * it. All methods synchronize on this object.
 *
 * <h2>Seed text</h2>
 * One statement a line; blank lines and lines starting with {@code #} are skipped. USER is a
 * numeric user id or a screen name. ID is a number, or {@code *} for an id made from the creation
 * time the way Twitter's are (so ids grow with time, and {@code since_id}/{@code max_id} compare
 * like Twitter's), or {@code *LABEL}, the same with a name that later lines use as STATUS_ID and
 * that {@link #statusId(String)} answers. WHEN is {@code now}, or {@code -N} followed by {@code s m h d} (seconds, minutes,
 * hours, days before now), or {@code ~N} with the same units, meaning "N units ago, but never
 * before today's midnight" (today in the JVM's default time zone) so that "today" statuses stay
 * today whatever the clock says.
 * <pre>
 * account USER                          the account oauth/authenticate signs in
 * user ID SCREEN_NAME [NAME...]         a user; ids must fit in an int; NAME defaults to SCREEN_NAME
 * follow USER USER2 [USER3...]          USER follows USER2 (and USER3 ...)
 * status ID USER WHEN TEXT...           a status; @names in TEXT are mentions, #words hashtags
 * reply ID USER WHEN STATUS_ID TEXT...  a status in reply to STATUS_ID
 * retweet ID USER WHEN STATUS_ID        USER retweets STATUS_ID
 * fav USER STATUS_ID [STATUS_ID...]     USER favourites the statuses
 * list ID USER public|private NAME... [| DESCRIPTION...]   a list owned by USER
 * member LIST_ID USER [USER...]         list members
 * dm SENDER RECIPIENT WHEN TEXT...      a direct message
 * </pre>
 * Example: {@code user 1 me Me Self}, {@code user 2 ann Ann}, {@code follow me ann},
 * {@code status 101 ann -30m Hello @me}, {@code dm ann me -2d hi}, {@code account me}.
 *
 * <p>Counts (followers, friends, statuses, favourites, listed, members) are derived from the
 * state. Times are written in UTC as Twitter does; "today" for {@code ~} and for search's
 * {@code since}/{@code until} dates is taken in the JVM's default time zone (Twitter uses UTC), so
 * that it matches an app computing "today" in the same JVM.
 */
public final class TwitterState {
    static final long TWEPOCH = 1288834974657L;
    static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).withZone(ZoneOffset.UTC);
    static final Pattern MENTION = Pattern.compile("(?<![A-Za-z0-9_@])@([A-Za-z0-9_]{1,15})");
    static final Pattern HASHTAG = Pattern.compile("(?<![A-Za-z0-9_&#])#([A-Za-z0-9_]+)");
    static final Comparator<Status> NEWEST =
            Comparator.comparingLong((Status s) -> s.created).thenComparingLong(s -> s.id).reversed();

    static final class User {
        long id; String screen; String name; long created;
    }

    static final class Status {
        long id; long author; String text; long created; long replyTo = -1; long retweetOf = -1;
    }

    static final class UList {
        long id; long owner; String name; String slug; String description; boolean pub; long created;
        final LinkedHashSet<Long> members = new LinkedHashSet<>();
    }

    static final class Dm {
        long id; long sender; long recipient; String text; long created;
    }

    /** An answer other than 200: the HTTP status and Twitter's error code and message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int http; final int code;
        ApiError(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, LinkedHashSet<Long>> follows = new HashMap<>();
    private final Map<Long, Status> statuses = new LinkedHashMap<>();
    private final Map<Long, LinkedHashSet<Long>> favs = new HashMap<>();
    private final Map<Long, UList> lists = new LinkedHashMap<>();
    private final Map<Long, Dm> dms = new LinkedHashMap<>();
    private final Map<String, Long> labels = new HashMap<>();
    private final long born = System.currentTimeMillis();
    private long account = -1;
    private long seq;
    private String imageBase = "http://127.0.0.1/img/";

    // ---------------------------------------------------------------- seed

    /** Adds the statements of a seed text (format in the class comment) to the state. */
    public synchronized TwitterState load(String seedText) {
        long now = System.currentTimeMillis();
        String[] lines = seedText.split("\r?\n");
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n].strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                apply(line, now);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("seed line " + (n + 1) + " '" + line + "': " + e.getMessage(), e);
            }
        }
        return this;
    }

    private void apply(String line, long now) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "account":
                account = uid(w[1]);
                break;
            case "user": {
                User u = new User();
                u.id = Long.parseLong(w[1]);
                if (u.id <= 0 || u.id > Integer.MAX_VALUE) throw new IllegalArgumentException("user id must fit in an int");
                if (users.containsKey(u.id) || byName(w[2]) != null) throw new IllegalArgumentException("user exists");
                u.screen = w[2];
                u.name = w.length > 3 ? rest(line, 3) : w[2];
                // Every user's creation time is a fixed 1500 days before this state was made, and
                // userJson gives every user the same empty location and description, a null url,
                // and false for protected and verified; Twitter gives each account its own values.
                u.created = born - 1500L * 86_400_000L;
                users.put(u.id, u);
                break;
            }
            case "follow":
                for (int i = 2; i < w.length; i++) following(uid(w[1])).add(uid(w[i]));
                break;
            case "status":
                addStatus(w[1], uid(w[2]), when(w[3], now), rest(line, 4), -1, -1);
                break;
            case "reply":
                addStatus(w[1], uid(w[2]), when(w[3], now), rest(line, 5), existing(w[4]).id, -1);
                break;
            case "retweet": {
                Status orig = original(existing(w[4]));
                addStatus(w[1], uid(w[2]), when(w[3], now), rtText(orig), -1, orig.id);
                break;
            }
            case "fav":
                for (int i = 2; i < w.length; i++) favourites(uid(w[1])).add(original(existing(w[i])).id);
                break;
            case "list": {
                String[] nd = rest(line, 4).split("\\s*\\|\\s*", 2);
                if (!w[3].matches("(?i)public|private")) throw new IllegalArgumentException("mode must be public or private");
                if (lists.containsKey(Long.parseLong(w[1]))) throw new IllegalArgumentException("list exists");
                UList l = newList(Long.parseLong(w[1]), uid(w[2]), nd[0], w[3].equalsIgnoreCase("public"), nd.length > 1 ? nd[1] : "", now);
                lists.put(l.id, l);
                break;
            }
            case "member": {
                UList l = lists.get(Long.parseLong(w[1]));
                if (l == null) throw new IllegalArgumentException("no list " + w[1]);
                for (int i = 2; i < w.length; i++) l.members.add(uid(w[i]));
                break;
            }
            case "dm": {
                Dm d = new Dm();
                d.created = when(w[3], now);
                d.id = newId(d.created);
                d.sender = uid(w[1]);
                d.recipient = uid(w[2]);
                d.text = rest(line, 4);
                dms.put(d.id, d);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown statement " + w[0]);
        }
    }

    private static String rest(String line, int from) {
        String[] parts = line.split("\\s+", from + 1);
        if (parts.length <= from) throw new IllegalArgumentException("missing text");
        return parts[from];
    }

    private long uid(String s) {
        User u = s.matches("\\d+") ? users.get(Long.parseLong(s)) : byName(s);
        if (u == null) throw new IllegalArgumentException("unknown user " + s);
        return u.id;
    }

    private Status existing(String id) {
        Status s = statuses.get(id.startsWith("*") ? labels.getOrDefault(id.substring(1), -1L) : Long.parseLong(id));
        if (s == null) throw new IllegalArgumentException("unknown status " + id);
        return s;
    }

    static long when(String w, long now) {
        if (w.equals("now")) return now;
        Matcher m = Pattern.compile("([-~])(\\d+)([smhd])").matcher(w);
        if (!m.matches()) throw new IllegalArgumentException("bad time " + w + " (use now, -30m, -2h, -3d, ~30m)");
        long unit = Map.of("s", 1000L, "m", 60_000L, "h", 3_600_000L, "d", 86_400_000L).get(m.group(3));
        long t = now - Long.parseLong(m.group(2)) * unit;
        return m.group(1).equals("~") ? Math.max(t, startOfDay(LocalDate.now())) : t;
    }

    static long startOfDay(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private Status addStatus(String id, long author, long created, String text, long replyTo, long retweetOf) {
        Status s = new Status();
        s.id = id.startsWith("*") ? newId(created) : Long.parseLong(id);
        if (statuses.containsKey(s.id)) throw new IllegalArgumentException("status " + s.id + " exists");
        if (id.length() > 1 && id.startsWith("*") && labels.putIfAbsent(id.substring(1), s.id) != null) {
            throw new IllegalArgumentException("label " + id + " exists");
        }
        s.author = author;
        s.created = created;
        s.text = text;
        s.replyTo = replyTo;
        s.retweetOf = retweetOf;
        statuses.put(s.id, s);
        return s;
    }

    /** A Twitter-like id: milliseconds since Twitter's epoch shifted left 22 bits, plus a sequence. */
    private long newId(long created) {
        long id = ((created - TWEPOCH) << 22) + (seq++ & 0xFFF);
        while (statuses.containsKey(id) || dms.containsKey(id)) id++;
        return id;
    }

    private UList newList(long id, long owner, String name, boolean pub, String description, long now) {
        UList l = new UList();
        l.id = id;
        l.owner = owner;
        l.name = name;
        l.pub = pub;
        l.description = description;
        l.created = now;
        String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]+", "-").replaceAll("^-|-$", "");
        l.slug = base;
        for (int i = 1; slugTaken(owner, l.slug); i++) l.slug = base + "-" + i;
        return l;
    }

    private boolean slugTaken(long owner, String slug) {
        return lists.values().stream().anyMatch(l -> l.owner == owner && l.slug.equals(slug));
    }

    synchronized void setImageBase(String base) {
        imageBase = base;
    }

    // ---------------------------------------------------------------- accessors for tests

    /** The account oauth/authenticate signs in (the seed's {@code account}), or -1. */
    public synchronized long accountId() {
        return account;
    }

    public synchronized boolean hasUser(long userId) {
        return users.containsKey(userId);
    }

    /** The id of the user with this screen name (any case), or -1. */
    public synchronized long userId(String screenName) {
        User u = byName(screenName);
        return u == null ? -1 : u.id;
    }

    public synchronized String screenName(long userId) {
        User u = users.get(userId);
        return u == null ? null : u.screen;
    }

    /** Whether user a follows user b. */
    public synchronized boolean isFollowing(long a, long b) {
        return following(a).contains(b);
    }

    /** The id of the list of this owner with this name (any case), or -1. */
    public synchronized long listId(long ownerId, String name) {
        return lists.values().stream().filter(l -> l.owner == ownerId && l.name.equalsIgnoreCase(name))
                .mapToLong(l -> l.id).findFirst().orElse(-1);
    }

    /** The members of a list in the order they were added; empty for an unknown list. */
    public synchronized List<Long> listMembers(long listId) {
        UList l = lists.get(listId);
        return l == null ? List.of() : new ArrayList<>(l.members);
    }

    /** The texts of a user's statuses (retweets included, as "RT @name: ..."), newest first. */
    public synchronized List<String> statusTexts(long userId) {
        return statuses.values().stream().filter(s -> s.author == userId).sorted(NEWEST)
                .map(s -> s.text).collect(Collectors.toList());
    }

    /** The id of the newest status whose text contains the fragment, or -1. */
    public synchronized long findStatus(String fragment) {
        return statuses.values().stream().filter(s -> s.text.contains(fragment)).sorted(NEWEST)
                .mapToLong(s -> s.id).findFirst().orElse(-1);
    }

    /** The id given to the seed status written with id {@code *LABEL}, or -1. */
    public synchronized long statusId(String label) {
        return labels.getOrDefault(label.startsWith("*") ? label.substring(1) : label, -1L);
    }

    public synchronized boolean isFavorited(long userId, long statusId) {
        Status s = statuses.get(statusId);
        return s != null && favourites(userId).contains(original(s).id);
    }

    public synchronized boolean isRetweeted(long userId, long statusId) {
        Status s = statuses.get(statusId);
        return s != null && myRetweet(userId, original(s).id) != null;
    }

    // ---------------------------------------------------------------- endpoints

    /** Answers one REST call (path below /1.1/ without ".json") made by user {@code me}. */
    synchronized Object api(String ep, Map<String, String> p, long me) {
        long now = System.currentTimeMillis();
        switch (ep) {
            case "account/verify_credentials":
                return userJson(users.get(me), me, true);
            case "users/show":
                return userJson(target(p, me, false), me, true);
            case "friends/list":
                // Friends come in the order the follows were added, oldest first, and followers in
                // the order the users were added, while Twitter lists the most recent follow
                // first.
                return cursorPage(new ArrayList<>(following(target(p, me, true).id)), p, 20, 200, me);
            case "followers/list": {
                long id = target(p, me, true).id;
                return cursorPage(users.keySet().stream().filter(a -> isFollowing(a, id)).collect(Collectors.toList()), p, 20, 200, me);
            }
            case "friendships/show":
                return friendship(p, me);
            case "friendships/destroy": {
                User u = target(p, me, false);
                following(me).remove(u.id);
                return userJson(u, me, true);
            }
            case "statuses/user_timeline": {
                long id = target(p, me, true).id;
                return statusList(page(newest(s -> s.author == id), p, 20, 200), me);
            }
            case "statuses/home_timeline":
                return statusList(page(newest(s -> s.author == me || isFollowing(me, s.author)), p, 20, 200), me);
            case "statuses/mentions_timeline":
                return statusList(page(newest(s -> s.retweetOf < 0 && s.author != me && mentions(s.text).contains(me)), p, 20, 200), me);
            case "statuses/show":
                return statusJson(find(lng(p, "id", -1)), me);
            case "statuses/update":
                return statusJson(update(p, me, now), me);
            case "favorites/list": {
                List<Long> ids = new ArrayList<>(favourites(target(p, me, true).id));
                Collections.reverse(ids);
                return statusList(page(ids.stream().map(statuses::get).collect(Collectors.toList()), p, 20, 200), me);
            }
            case "favorites/create": {
                Status s = original(find(lng(p, "id", -1)));
                if (!favourites(me).add(s.id)) throw new ApiError(403, 139, "You have already favorited this status.");
                return statusJson(s, me);
            }
            case "favorites/destroy": {
                Status s = original(find(lng(p, "id", -1)));
                if (!favourites(me).remove(s.id)) throw new ApiError(404, 144, "No status found with that ID.");
                return statusJson(s, me);
            }
            case "search/tweets":
                return search(p, me, now);
            case "direct_messages":
                return dmList(p, d -> d.recipient == me);
            case "direct_messages/sent":
                return dmList(p, d -> d.sender == me);
            case "lists/list":
                return lists(target(p, me, true).id, me);
            case "lists/show":
                return listJson(list(p, me));
            case "lists/create": {
                String name = p.getOrDefault("name", "").strip();
                if (name.isEmpty()) throw new ApiError(403, 170, "Missing required parameter: name.");
                long id = Math.max(1000, lists.keySet().stream().mapToLong(Long::longValue).max().orElse(0)) + 1;
                UList l = newList(id, me, name, !"private".equals(p.get("mode")), p.getOrDefault("description", ""), now);
                lists.put(l.id, l);
                return listJson(l);
            }
            case "lists/members":
                return cursorPage(new ArrayList<>(list(p, me).members), p, 20, 5000, me);
            case "lists/members/create":
            case "lists/members/create_all":
            case "lists/members/destroy":
            case "lists/members/destroy_all": {
                UList l = list(p, me);
                if (l.owner != me) throw new ApiError(403, 220, "Your credentials do not allow access to this resource.");
                for (User u : targets(p)) {
                    if (ep.contains("create")) l.members.add(u.id);
                    else l.members.remove(u.id);
                }
                return listJson(l);
            }
            default:
                if (ep.startsWith("statuses/show/")) return statusJson(find(idIn(ep)), me);
                if (ep.startsWith("statuses/retweet/")) return statusJson(retweet(find(idIn(ep)), me, now), me);
                if (ep.startsWith("statuses/destroy/")) return destroy(find(idIn(ep)), me);
                throw new ApiError(404, 34, "Sorry, that page does not exist.");
        }
    }

    private static long idIn(String ep) {
        try {
            return Long.parseLong(ep.substring(ep.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Status update(Map<String, String> p, long me, long now) {
        String text = p.getOrDefault("status", "");
        if (text.isBlank()) throw new ApiError(403, 170, "Missing required parameter: status.");
        // The limit counts Unicode code points, so every character weighs one; Twitter weighs
        // characters, counting many CJK characters as two and any link as a fixed t.co length, so
        // a text may pass here that Twitter refuses, or the other way round.
        if (text.codePointCount(0, text.length()) > 280) throw new ApiError(403, 186, "Tweet needs to be a bit shorter.");
        List<Status> mine = newest(s -> s.author == me);
        // Only the author's newest status is compared, so an older status sent again is accepted;
        // Twitter refuses a repeat of any of the author's recent statuses with error 187.
        if (!mine.isEmpty() && mine.get(0).text.equals(text)) throw new ApiError(403, 187, "Status is a duplicate.");
        long replyTo = lng(p, "in_reply_to_status_id", -1);
        if (replyTo > 0 && !statuses.containsKey(replyTo)) {
            throw new ApiError(403, 385, "You attempted to reply to a Tweet that is deleted or not visible to you.");
        }
        return addStatus("*", me, now, text, replyTo, -1);
    }

    private Status retweet(Status s, long me, long now) {
        Status orig = original(s);
        if (myRetweet(me, orig.id) != null) throw new ApiError(403, 327, "You have already retweeted this Tweet.");
        return addStatus("*", me, now, rtText(orig), -1, orig.id);
    }

    private Object destroy(Status s, long me) {
        if (s.author != me) throw new ApiError(403, 183, "You may not delete another user's status.");
        Object answer = statusJson(s, me);
        statuses.remove(s.id);
        statuses.values().removeIf(r -> r.retweetOf == s.id);
        favs.values().forEach(f -> f.retainAll(statuses.keySet()));
        return answer;
    }

    private Object friendship(Map<String, String> p, long me) {
        User s = p.containsKey("source_id") || p.containsKey("source_screen_name")
                ? user(p.get("source_id"), p.get("source_screen_name")) : users.get(me);
        User t = user(p.get("target_id"), p.get("target_screen_name"));
        boolean following = isFollowing(s.id, t.id);
        boolean followedBy = isFollowing(t.id, s.id);
        // Blocking, muting, notification and follow-request flags are fixed to false, as the state
        // has no blocks, mutes or protected accounts; Twitter reports each as it stands.
        return Json.obj("relationship", Json.obj(
                "source", Json.obj("id", s.id, "id_str", "" + s.id, "screen_name", s.screen,
                        "following", following, "followed_by", followedBy, "live_following", false,
                        "following_received", false, "following_requested", false, "notifications_enabled", false,
                        "can_dm", followedBy, "blocking", false, "blocked_by", false, "muting", false,
                        "want_retweets", following, "all_replies", false, "marked_spam", false),
                "target", Json.obj("id", t.id, "id_str", "" + t.id, "screen_name", t.screen,
                        "following", followedBy, "followed_by", following,
                        "following_received", false, "following_requested", false)));
    }

    private Object search(Map<String, String> p, long me, long now) {
        String q = p.getOrDefault("q", "").strip();
        // The query's length is not checked here; Twitter refuses a q longer than 500 characters.
        if (q.isEmpty()) throw new ApiError(400, 25, "Query parameters are missing.");
        List<Predicate<Status>> terms = new ArrayList<>();
        long weekAgo = now - 7 * 86_400_000L; // the standard search covers about the last seven days
        terms.add(s -> s.created >= weekAgo);
        if (p.containsKey("since")) terms.add(dateTerm("since:" + p.get("since")));
        if (p.containsKey("until")) terms.add(dateTerm("until:" + p.get("until")));
        for (String term : q.split("\\s+")) {
            String t = term.toLowerCase(Locale.ROOT);
            if (t.startsWith("since:") || t.startsWith("until:")) {
                terms.add(dateTerm(t));
            } else if (t.startsWith("from:")) {
                terms.add(s -> users.get(s.author).screen.equalsIgnoreCase(t.substring(5)));
            } else if (t.startsWith("to:")) {
                terms.add(s -> s.text.toLowerCase(Locale.ROOT).startsWith("@" + t.substring(3)));
            } else if (t.startsWith("#") && t.length() > 1) {
                terms.add(s -> tags(s.text).contains(t.substring(1)));
            } else if (t.startsWith("@") && t.length() > 1) {
                terms.add(s -> { User u = byName(t.substring(1)); return u != null && mentions(s.text).contains(u.id); });
            } else {
                terms.add(s -> s.text.toLowerCase(Locale.ROOT).contains(t));
            }
        }
        int count = Math.max(1, Math.min(100, (int) lng(p, "count", 15)));
        List<Status> matched = page(newest(s -> terms.stream().allMatch(t -> t.test(s))), p, 15, 100);
        long maxId = matched.isEmpty() ? 0 : matched.get(0).id;
        String eq = java.net.URLEncoder.encode(q, java.nio.charset.StandardCharsets.UTF_8);
        // completed_in is a fixed number here, where Twitter reports how long the search took.
        Map<String, Object> meta = Json.obj("completed_in", 0.012, "max_id", maxId, "max_id_str", "" + maxId,
                "query", eq, "refresh_url", "?since_id=" + maxId + "&q=" + eq + "&include_entities=1",
                "count", count, "since_id", lng(p, "since_id", 0), "since_id_str", "" + lng(p, "since_id", 0));
        if (matched.size() == count) {
            meta.put("next_results", "?max_id=" + (matched.get(count - 1).id - 1) + "&q=" + eq + "&count=" + count + "&include_entities=1");
        }
        return Json.obj("statuses", statusList(matched, me), "search_metadata", meta);
    }

    private static Predicate<Status> dateTerm(String t) {
        long day;
        try {
            day = startOfDay(LocalDate.parse(t.substring(6)));
        } catch (RuntimeException e) {
            throw new ApiError(400, 44, "since/until parameter is invalid.");
        }
        return t.startsWith("since:") ? s -> s.created >= day : s -> s.created < day;
    }

    private Object dmList(Map<String, String> p, Predicate<Dm> which) {
        long since = lng(p, "since_id", -1);
        long max = lng(p, "max_id", -1);
        int count = Math.max(1, Math.min(200, (int) lng(p, "count", 20)));
        int page = Math.max(1, (int) lng(p, "page", 1));
        return dms.values().stream().filter(which).filter(d -> d.id > since && (max < 0 || d.id <= max))
                .sorted(Comparator.comparingLong((Dm d) -> d.created).thenComparingLong(d -> d.id).reversed())
                .skip((long) (page - 1) * count).limit(count)
                .map(d -> Json.obj("id", d.id, "id_str", "" + d.id, "text", d.text,
                        "sender_id", d.sender, "sender_id_str", "" + d.sender, "sender_screen_name", users.get(d.sender).screen,
                        "recipient_id", d.recipient, "recipient_id_str", "" + d.recipient,
                        "recipient_screen_name", users.get(d.recipient).screen,
                        "created_at", TIME.format(Instant.ofEpochMilli(d.created)),
                        "sender", userJson(users.get(d.sender), -1, false),
                        "recipient", userJson(users.get(d.recipient), -1, false),
                        "entities", entities(d.text)))
                .collect(Collectors.toList());
    }

    private Object lists(long owner, long me) {
        return lists.values().stream().filter(l -> l.owner == owner && (l.pub || l.owner == me))
                .map(this::listJson).collect(Collectors.toList());
    }

    /** The list named by list_id, or by slug with owner_id or owner_screen_name; 404 unless visible. */
    private UList list(Map<String, String> p, long me) {
        UList found = null;
        if (p.containsKey("list_id")) {
            found = lists.get(lng(p, "list_id", -1));
        } else if (p.containsKey("slug")) {
            String slug = p.get("slug");
            User owner = user(p.get("owner_id"), p.get("owner_screen_name"));
            found = lists.values().stream().filter(l -> l.owner == owner.id && l.slug.equalsIgnoreCase(slug)).findFirst().orElse(null);
        }
        if (found == null || !(found.pub || found.owner == me)) throw new ApiError(404, 34, "Sorry, that page does not exist.");
        return found;
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> userJson(User u, long viewer, boolean withStatus) {
        long id = u.id;
        String img = imageBase + id + "_normal.png";
        Map<String, Object> m = Json.obj("id", id, "id_str", "" + id, "name", u.name, "screen_name", u.screen,
                "location", "", "description", "", "url", null,
                "entities", Json.obj("description", Json.obj("urls", List.of())), "protected", false,
                "followers_count", users.keySet().stream().filter(a -> isFollowing(a, id)).count(),
                "friends_count", following(id).size(),
                "listed_count", lists.values().stream().filter(l -> l.pub && l.members.contains(id)).count(),
                "created_at", TIME.format(Instant.ofEpochMilli(u.created)),
                "favourites_count", favourites(id).size(), "utc_offset", null, "time_zone", null,
                "geo_enabled", false, "verified", false,
                "statuses_count", statuses.values().stream().filter(s -> s.author == id).count(),
                "lang", "en", "contributors_enabled", false, "is_translator", false,
                "profile_background_color", "C0DEED", "profile_image_url", img, "profile_image_url_https", img,
                "profile_link_color", "1DA1F2", "profile_text_color", "333333", "default_profile", true,
                "default_profile_image", false);
        if (withStatus) {
            List<Status> latest = newest(s -> s.author == id);
            if (!latest.isEmpty()) {
                Map<String, Object> st = statusJson(latest.get(0), viewer);
                st.remove("user");
                m.put("status", st);
            }
        }
        return m;
    }

    private Map<String, Object> statusJson(Status s, long viewer) {
        Status base = original(s);
        Status replied = s.replyTo < 0 ? null : statuses.get(s.replyTo);
        Long rt = viewer < 0 ? null : myRetweet(viewer, base.id);
        // source and lang are fixed values, and geo, coordinates, place and contributors are
        // always null; Twitter names the app that posted the status and detects its language.
        Map<String, Object> m = Json.obj("created_at", TIME.format(Instant.ofEpochMilli(s.created)),
                "id", s.id, "id_str", "" + s.id, "text", s.text, "truncated", false, "entities", entities(s.text),
                "source", "<a href=\"http://127.0.0.1/\" rel=\"nofollow\">Stand-in</a>",
                "in_reply_to_status_id", replied == null ? null : replied.id,
                "in_reply_to_status_id_str", replied == null ? null : "" + replied.id,
                "in_reply_to_user_id", replied == null ? null : replied.author,
                "in_reply_to_user_id_str", replied == null ? null : "" + replied.author,
                "in_reply_to_screen_name", replied == null ? null : users.get(replied.author).screen,
                "user", userJson(users.get(s.author), viewer, false),
                "geo", null, "coordinates", null, "place", null, "contributors", null, "is_quote_status", false,
                "retweet_count", statuses.values().stream().filter(r -> r.retweetOf == base.id).count(),
                "favorite_count", favs.values().stream().filter(f -> f.contains(base.id)).count(),
                "favorited", viewer >= 0 && favourites(viewer).contains(base.id),
                "retweeted", rt != null, "lang", "en");
        if (s != base) m.put("retweeted_status", statusJson(base, viewer));
        if (rt != null) m.put("current_user_retweet", Json.obj("id", rt, "id_str", "" + rt));
        return m;
    }

    /**
     * urls and symbols are always empty, so links and cashtags in the text get no entities, which
     * Twitter does give. The indices are UTF-16 char offsets from the matcher, while Twitter
     * counts code points, so after an emoji in the text they differ from Twitter's.
     */
    private Map<String, Object> entities(String text) {
        List<Object> mentions = new ArrayList<>();
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            User u = byName(m.group(1));
            if (u != null) {
                mentions.add(Json.obj("screen_name", u.screen, "name", u.name, "id", u.id, "id_str", "" + u.id,
                        "indices", List.of(m.start(), m.end())));
            }
        }
        List<Object> tags = new ArrayList<>();
        m = HASHTAG.matcher(text);
        while (m.find()) tags.add(Json.obj("text", m.group(1), "indices", List.of(m.start(), m.end())));
        return Json.obj("hashtags", tags, "symbols", List.of(), "user_mentions", mentions, "urls", List.of());
    }

    private Map<String, Object> listJson(UList l) {
        User o = users.get(l.owner);
        // subscriber_count is always 0 and following always false, since lists here have no
        // subscribers; Twitter gives the real count and whether the caller subscribes.
        return Json.obj("id", l.id, "id_str", "" + l.id, "name", l.name, "uri", "/" + o.screen + "/lists/" + l.slug,
                "subscriber_count", 0, "member_count", l.members.size(), "mode", l.pub ? "public" : "private",
                "description", l.description, "slug", l.slug, "full_name", "@" + o.screen + "/" + l.slug,
                "created_at", TIME.format(Instant.ofEpochMilli(l.created)), "following", false,
                "user", userJson(o, -1, false));
    }

    private Object cursorPage(List<Long> ids, Map<String, String> p, int def, int max, long viewer) {
        long cursor = lng(p, "cursor", -1);
        int count = Math.max(1, Math.min(max, (int) lng(p, "count", def)));
        boolean withStatus = !"true".equals(p.get("skip_status")) && !"1".equals(p.get("skip_status"));
        int size = ids.size();
        // a cursor names the first user of its page (negative going back), so a page still starts
        // where it should after users before it are removed, as Twitter's cursors do
        int at = ids.indexOf(Math.abs(cursor));
        int off = cursor == -1 ? 0 : cursor == 0 || at < 0 ? size : at;
        int end = Math.min(size, off + count);
        long next = end < size ? ids.get(end) : 0;
        long prev = off == 0 ? 0 : off - count <= 0 ? -1 : -ids.get(off - count);
        List<Object> page = new ArrayList<>();
        for (long id : ids.subList(off, end)) page.add(userJson(users.get(id), viewer, withStatus));
        return Json.obj("users", page, "next_cursor", next, "next_cursor_str", "" + next,
                "previous_cursor", prev, "previous_cursor_str", "" + prev);
    }

    private List<Object> statusList(List<Status> list, long viewer) {
        return list.stream().map(s -> statusJson(s, viewer)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- helpers

    private List<Status> newest(Predicate<Status> which) {
        return statuses.values().stream().filter(which).sorted(NEWEST).collect(Collectors.toList());
    }

    /** since_id (exclusive), max_id (inclusive), count and page, over a list already in order. */
    private static List<Status> page(List<Status> ordered, Map<String, String> p, int def, int max) {
        long since = lng(p, "since_id", -1);
        long maxId = lng(p, "max_id", -1);
        int count = Math.max(1, Math.min(max, (int) lng(p, "count", def)));
        int page = Math.max(1, (int) lng(p, "page", 1));
        return ordered.stream().filter(s -> s.id > since && (maxId < 0 || s.id <= maxId))
                .skip((long) (page - 1) * count).limit(count).collect(Collectors.toList());
    }

    private static long lng(Map<String, String> p, String key, long def) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 44, key + " parameter is invalid.");
        }
    }

    private User byName(String screen) {
        return users.values().stream().filter(u -> u.screen.equalsIgnoreCase(screen)).findFirst().orElse(null);
    }

    /** The user named by user_id or screen_name; the caller when neither is given and that is allowed. */
    private User target(Map<String, String> p, long me, boolean defaultMe) {
        if (!p.containsKey("user_id") && !p.containsKey("screen_name")) {
            if (defaultMe) return users.get(me);
            throw new ApiError(400, 38, "user_id or screen_name parameter is missing.");
        }
        return user(p.get("user_id"), p.get("screen_name"));
    }

    private User user(String id, String screen) {
        User u = null;
        if (id != null && id.matches("\\d+")) u = users.get(Long.parseLong(id));
        else if (screen != null) u = byName(screen);
        if (u == null) throw new ApiError(404, 50, "User not found.");
        return u;
    }

    /** Users named by comma-separated user_id or screen_name values. */
    private List<User> targets(Map<String, String> p) {
        List<User> out = new ArrayList<>();
        if (p.containsKey("user_id")) {
            for (String id : p.get("user_id").split(",")) out.add(user(id.trim(), null));
        } else if (p.containsKey("screen_name")) {
            for (String s : p.get("screen_name").split(",")) out.add(user(null, s.trim()));
        } else {
            throw new ApiError(400, 38, "user_id or screen_name parameter is missing.");
        }
        return out;
    }

    private Status find(long id) {
        Status s = statuses.get(id);
        if (s == null) throw new ApiError(404, 144, "No status found with that ID.");
        return s;
    }

    private Status original(Status s) {
        return s.retweetOf < 0 ? s : statuses.getOrDefault(s.retweetOf, s);
    }

    private String rtText(Status orig) {
        return "RT @" + users.get(orig.author).screen + ": " + orig.text;
    }

    private Long myRetweet(long user, long originalId) {
        return statuses.values().stream().filter(r -> r.author == user && r.retweetOf == originalId)
                .map(r -> r.id).findFirst().orElse(null);
    }

    private Set<Long> mentions(String text) {
        Set<Long> out = new LinkedHashSet<>();
        Matcher m = MENTION.matcher(text);
        while (m.find()) {
            User u = byName(m.group(1));
            if (u != null) out.add(u.id);
        }
        return out;
    }

    private static Set<String> tags(String text) {
        Set<String> out = new LinkedHashSet<>();
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) out.add(m.group(1).toLowerCase(Locale.ROOT));
        return out;
    }

    private LinkedHashSet<Long> following(long user) {
        return follows.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private LinkedHashSet<Long> favourites(long user) {
        return favs.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }
}
