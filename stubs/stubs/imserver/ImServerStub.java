/*
 * Stand-in for the IM server that the app keeps a TCP connection to: TcpService through
 * SocketHelper / sun.socketlib.EasySocket (im.server.example:8851) and BackendSocket
 * (im-server.example:8851). Both names share the port and the protocol, so one server on
 * 127.0.0.1:8851 serves them; tests map the names to 127.0.0.1 with -Djdk.net.hosts.file.
 *
 * Wire: each frame is a 10-byte head (magic 0x416E4574, cmd as uint16 and body length as uint16,
 * all little-endian, then two zero bytes) followed by an ImProto body (src/main/proto); a frame
 * with another magic closes the connection. The commands are ImCmd.IM_MSG_CMD's numbers.
 *
 * Behaviour, all from state that tests give through the Java API below and from earlier frames:
 * - login (1 -> 2): accounts given by addAccount; result 0 with self_id and a token pair for the username from
 *   the back end's one token authority (stubs.tokens.TokenAuthority, shared with GatewayStub and
 *   ImGatewayStub, so the pair is valid there too), 10306 for
 *   a wrong password, 10307 for an unknown account, 500 for an unreadable request. A second login of
 *   the same user from another connection takes the session over: the older connection gets 5
 *   (logged in elsewhere) and stays open, no longer logged in.
 * - heartbeat (6 -> 7), logout (3 -> 4), at any time.
 * - chat list (12 -> 11): the logged-in user's conversations from the messages accepted so far; the
 *   unread count is 65536 (unknown: no read state is kept). redeliver sends a message again;
 *   dropConnections closes every connection, as a server going down does.
 * - one-to-one (1000) and team (2000) messages and notifications (1001, 2001) from a logged-in
 *   connection are stamped with the session's user and the server time, acknowledged to the sender
 *   (501, 502, 503, 504) and relayed to the receiver, to every other team member (team messages) or
 *   to every team member, the sender included (team notifications), when online.
 *   Each relayed frame is kept for its receiver until the receiver acknowledges it (501..504 with
 *   its msg_id), so a receiver that was offline gets it on request: 8 answers 9 with the number kept,
 *   21 {count} sends up to count kept frames (0 = all) then 10.
 * - team notifications change the team: 1 adds the userIds of the JSON, 2 removes them (they still get
 *   that notification), 4 renames it to the JSON's name.
 * - errors (3200 {error_code}): 2 for a request before login, 3 for a personal notification to
 *   oneself, 4 for a team the sender is not a member of, 1 for any other command.
 */
package stubs.imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.selvino.proto.ImCmd;
import com.selvino.proto.ImNotify;
import com.selvino.proto.ImProto;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.tokens.TokenAuthority;

public final class ImServerStub {

    public static final int PORT = 8851;

    /** RSP_LOGIN results. */
    public static final int LOGIN_OK = 0;
    public static final int LOGIN_BAD_REQUEST = 500;
    public static final int LOGIN_WRONG_PASSWORD = 10306;
    public static final int LOGIN_NO_ACCOUNT = 10307;

    private static final int MAGIC = 0x416E4574;
    private static final int HEAD = 10;

    private static final int REQ_LOGIN = ImCmd.IM_MSG_CMD.IM_REQ_LOGIN.getNumber();
    private static final int RSP_LOGIN = ImCmd.IM_MSG_CMD.IM_RSP_LOGIN.getNumber();
    private static final int REQ_LOGOUT = ImCmd.IM_MSG_CMD.IM_REQ_LOGOUT.getNumber();
    private static final int RSP_LOGOUT = ImCmd.IM_MSG_CMD.IM_RSP_LOGOUT.getNumber();
    private static final int BE_TAKE_OVER = ImCmd.IM_MSG_CMD.IM_BE_TAKE_OVER.getNumber();
    private static final int PING = ImCmd.IM_MSG_CMD.IM_PING.getNumber();
    private static final int PONG = ImCmd.IM_MSG_CMD.IM_PONG.getNumber();
    private static final int REQ_OFFLINE_MSG = ImCmd.IM_MSG_CMD.IM_REQ_OFFLINE_MSG.getNumber();
    private static final int RSP_OFFLINE_MSG = ImCmd.IM_MSG_CMD.IM_RSP_OFFLINE_MSG.getNumber();
    private static final int OFFLINE_FINISH = ImCmd.IM_MSG_CMD.IM_SEND_OFFLINE_MSG_FINISH.getNumber();
    private static final int REQ_OFFLINE_MSG_PAGE = ImCmd.IM_MSG_CMD.IM_REQ_OFFLINE_MSG_PAGE.getNumber();
    private static final int PERSONAGE_MSG_ACK = ImCmd.IM_MSG_CMD.IM_PERSONAGE_MSG_ACK.getNumber();
    private static final int TEAM_MSG_ACK = ImCmd.IM_MSG_CMD.IM_TEAM_MSG_ACK.getNumber();
    private static final int NOTIFY_PERSONAGE_MSG_ACK = ImCmd.IM_MSG_CMD.IM_NOTIFY_PERSONAGE_MSG_ACK.getNumber();
    private static final int NOTIFY_TEAM_MSG_ACK = ImCmd.IM_MSG_CMD.IM_NOTIFY_TEAM_MSG_ACK.getNumber();
    private static final int PERSONAGE_MSG = ImCmd.IM_MSG_CMD.IM_PERSONAGE_MSG.getNumber();
    private static final int NOTIFY_PERSONAGE_MSG = ImCmd.IM_MSG_CMD.IM_NOTIFY_PERSONAGE_MSG.getNumber();
    private static final int TEAM_MSG = ImCmd.IM_MSG_CMD.IM_TEAM_MSG.getNumber();
    private static final int NOTIFY_TEAM_MSG = ImCmd.IM_MSG_CMD.IM_NOTIFY_TEAM_MSG.getNumber();
    private static final int CMD_ERROR = ImCmd.IM_MSG_CMD.IM_CMD_ERROR.getNumber();
    private static final int REQ_CHATLIST = ImCmd.IM_MSG_CMD.IM_REQ_CHATLIST_MSG.getNumber();
    private static final int RSP_CHATLIST = ImCmd.IM_MSG_CMD.IM_RSP_CHATLIST_MSG.getNumber();
    /** ChatListItem.count that leaves the client's unread count as it is: this server keeps no read state. */
    private static final int UNREAD_UNKNOWN = 65536;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static ImServerStub shared;

    private static final class Account {
        final String password;
        final long userId;

        Account(String password, long userId) {
            this.password = password;
            this.userId = userId;
        }
    }

    private static final class Team {
        String name;
        final Set<Long> members = new LinkedHashSet<>();
    }

    /** A frame relayed to a user and not acknowledged yet. */
    private static final class Kept {
        final int cmd;
        final String msgId;
        final byte[] body;

        Kept(int cmd, String msgId, byte[] body) {
            this.cmd = cmd;
            this.msgId = msgId;
            this.body = body;
        }
    }

    /** One client connection; userId is null until a login succeeds on it. */
    private final class Client {
        final Socket socket;
        final OutputStream out;
        Long userId;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int cmd, byte[] body) {
            byte[] frame = new byte[HEAD + body.length];
            putLE(frame, 0, MAGIC, 4);
            putLE(frame, 4, cmd, 2);
            putLE(frame, 6, body.length, 2);
            System.arraycopy(body, 0, frame, HEAD, body.length);
            synchronized (out) {
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    closeQuietly(socket);
                }
            }
        }
    }

    private final int port;
    private ServerSocket serverSocket;
    private Thread keeper;
    private final List<Client> clients = new ArrayList<>();

    private final Map<String, Account> accounts = new HashMap<>();      // username -> account
    private final Map<Long, Client> sessions = new HashMap<>();         // userId -> logged-in connection
    private final Map<Long, TokenAuthority.Tokens> tokens = new HashMap<>(); // userId -> last login's pair
    private final Map<Long, Team> teams = new HashMap<>();
    private final Map<Long, List<Kept>> kept = new HashMap<>();         // userId -> frames not acknowledged
    private final List<ImProto.REQ_LOGIN> loginRequests = new ArrayList<>();
    private final List<ImProto.PERSONAGE_MSG> personalMessages = new ArrayList<>();
    private final List<ImProto.TEAM_MSG> teamMessages = new ArrayList<>();
    private final List<ImProto.NOTIFY_MSG> notifications = new ArrayList<>();
    private final List<Long> logouts = new ArrayList<>();
    private int pings;

    public ImServerStub() { this(PORT); }

    public ImServerStub(int port) { this.port = port; }

    /**
     * The running server of this class loader, started on first use. Robolectric loads this class
     * once per sandbox class loader; an instance of another loader that holds the port is stopped
     * (through its keeper thread, found by name, which also closes its connections) and this
     * loader's instance takes the port.
     */
    public static synchronized ImServerStub shared() throws IOException {
        if (shared == null || shared.serverSocket == null) {
            shared = new ImServerStub();
            shared.start();
        }
        return shared;
    }

    /** Binds 127.0.0.1:port, taking the port over from an instance of another class loader. */
    public synchronized void start() throws IOException {
        if (serverSocket != null) return;
        stopOtherInstance();
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        try {
            ss.bind(new InetSocketAddress("127.0.0.1", port));
        } catch (BindException e) {
            closeQuietly(ss);
            throw new BindException("port " + port + " is in use: " + e.getMessage());
        }
        serverSocket = ss;
        Thread acceptor = new Thread(() -> accept(ss), "stubs.imserver.ImServerStub-accept:" + port);
        acceptor.setDaemon(true);
        acceptor.start();
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException stopRequested) {
                shutDown(ss);
            }
        }, keeperName());
        keeper.setDaemon(true);
        keeper.start();
    }

    public void stop() {
        Thread k;
        synchronized (this) {
            k = keeper;
            keeper = null;
        }
        if (k != null) {
            k.interrupt();
            joinQuietly(k);
        }
    }

    /** Closes every client connection, as a server going down does; the port stays open for reconnects. */
    public void dropConnections() {
        List<Client> open;
        synchronized (this) {
            open = new ArrayList<>(clients);
            clients.clear();
            sessions.clear();
        }
        for (Client c : open) closeQuietly(c.socket);
    }

    private void shutDown(ServerSocket ss) {
        List<Client> open;
        synchronized (this) {
            if (serverSocket == ss) serverSocket = null;
            open = new ArrayList<>(clients);
            clients.clear();
            sessions.clear();
        }
        closeQuietly(ss);
        for (Client c : open) closeQuietly(c.socket);
    }

    private String keeperName() { return "stubs.imserver.ImServerStub:" + port; }

    private void stopOtherInstance() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(keeperName()) && t != keeper) {
                t.interrupt();
                joinQuietly(t);
            }
        }
    }

    private static void joinQuietly(Thread t) {
        try {
            t.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- state given by tests ----

    /** Adds or replaces an account; a login with username and password becomes userId. */
    public synchronized void addAccount(String username, String password, long userId) {
        accounts.put(username, new Account(password, userId));
    }

    /** Creates or replaces a team, without notifying anyone. */
    public synchronized void createTeam(long teamId, String name, long... memberIds) {
        Team t = new Team();
        t.name = name;
        for (long id : memberIds) t.members.add(id);
        teams.put(teamId, t);
    }

    /** Sends a one-to-one message from another user; returns its msg_id. */
    public synchronized String sendMessage(long fromUserId, long toUserId, ImCmd.IM_MSG_TYPE type, ByteString content) {
        ImProto.PERSONAGE_MSG msg = ImProto.PERSONAGE_MSG.newBuilder()
                .setMsgId(newMsgId()).setMsgType(type).setMsg(content)
                .setSenderId(fromUserId).setRecverId(toUserId).setTimestamp(System.currentTimeMillis())
                .build();
        personalMessages.add(msg);
        deliver(toUserId, PERSONAGE_MSG, msg.getMsgId(), msg.toByteArray());
        return msg.getMsgId();
    }

    public String sendText(long fromUserId, long toUserId, String text) {
        return sendMessage(fromUserId, toUserId, ImCmd.IM_MSG_TYPE.TEXT_MSG,
                ImProto.Text_MSG.newBuilder().setContext(text).build().toByteString());
    }

    /** Sends a team message from a member to the other members; returns its msg_id. */
    public synchronized String sendTeamMessage(long fromUserId, long teamId, ImCmd.IM_MSG_TYPE type, ByteString content) {
        Team team = requireTeam(teamId);
        ImProto.TEAM_MSG msg = ImProto.TEAM_MSG.newBuilder()
                .setMsgId(newMsgId()).setMsgType(type).setMsg(content)
                .setSenderId(fromUserId).setTeamId(teamId).setTimestamp(System.currentTimeMillis())
                .build();
        teamMessages.add(msg);
        for (long member : team.members) {
            if (member != fromUserId) deliver(member, TEAM_MSG, msg.getMsgId(), msg.toByteArray());
        }
        return msg.getMsgId();
    }

    public String sendTeamText(long fromUserId, long teamId, String text) {
        return sendTeamMessage(fromUserId, teamId, ImCmd.IM_MSG_TYPE.TEXT_MSG,
                ImProto.Text_MSG.newBuilder().setContext(text).build().toByteString());
    }

    /** Sends a personal notification (cmd 1001) of notifyType with a JSON payload; returns its msg_id. */
    public synchronized String sendPersonalNotify(long fromUserId, long toUserId, int notifyType, String json) {
        ImProto.NOTIFY_MSG msg = notify(fromUserId, toUserId, notifyType, json);
        notifications.add(msg);
        deliver(toUserId, NOTIFY_PERSONAGE_MSG, msg.getMsgId(), msg.toByteArray());
        return msg.getMsgId();
    }

    /**
     * Sends a team notification (cmd 2001, recver_id = teamId) from byUserId to the members, after
     * applying it to the team (types 1, 2 and 4, see the top of this file); returns its msg_id.
     */
    public synchronized String sendTeamNotify(long byUserId, long teamId, int notifyType, String json) {
        Team team = requireTeam(teamId);
        ImProto.NOTIFY_MSG msg = notify(byUserId, teamId, notifyType, json);
        notifications.add(msg);
        for (long member : applyTeamNotify(team, notifyType, json)) {
            deliver(member, NOTIFY_TEAM_MSG, msg.getMsgId(), msg.toByteArray());
        }
        return msg.getMsgId();
    }

    /** Sends a one-to-one or team message accepted before to its receivers once more, under the same msg_id (a repeat). */
    public synchronized void redeliver(String msgId) {
        for (ImProto.PERSONAGE_MSG m : personalMessages) {
            if (m.getMsgId().equals(msgId)) deliver(m.getRecverId(), PERSONAGE_MSG, msgId, m.toByteArray());
        }
        for (ImProto.TEAM_MSG m : teamMessages) {
            if (!m.getMsgId().equals(msgId)) continue;
            for (long member : requireTeam(m.getTeamId()).members) {
                if (member != m.getSenderId()) deliver(member, TEAM_MSG, msgId, m.toByteArray());
            }
        }
    }

    /** Type 50: the client takes sourceUrl as its own user's new avatar. */
    public String notifyAvatarChanged(long fromUserId, long toUserId, String sourceUrl) {
        JsonObject json = new JsonObject();
        json.addProperty("sourceUrl", sourceUrl);
        return sendPersonalNotify(fromUserId, toUserId, ImNotify.IM_NOTIFY_TYPE.UPDATE_HEAD_IMG.getNumber(), json.toString());
    }

    /** Type 112: an application notice {"cmd", "items": [{"lang", "title", "content"}]}. */
    public String notifyApp(long fromAppId, long toUserId, String cmd, String lang, String title, String content) {
        JsonObject item = new JsonObject();
        item.addProperty("lang", lang);
        item.addProperty("title", title);
        item.addProperty("content", content);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmd);
        json.add("items", items);
        return sendPersonalNotify(fromAppId, toUserId, ImNotify.IM_NOTIFY_TYPE.SCHEDULE_NOTICE.getNumber(), json.toString());
    }

    /** Type 1: byUserId added userIds to the team. */
    public String addTeamMembers(long byUserId, long teamId, long... userIds) {
        return sendTeamNotify(byUserId, teamId, ImNotify.IM_NOTIFY_TYPE.ADD_TEAM_MEMBER.getNumber(), userIdJson(userIds).toString());
    }

    /** Type 2: byUserId removed userIds from the team. */
    public String removeTeamMembers(long byUserId, long teamId, long... userIds) {
        return sendTeamNotify(byUserId, teamId, ImNotify.IM_NOTIFY_TYPE.DEL_TEAM_MEMBER.getNumber(), userIdJson(userIds).toString());
    }

    /** Type 4: byUserId renamed the team. */
    public String renameTeam(long byUserId, long teamId, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        return sendTeamNotify(byUserId, teamId, ImNotify.IM_NOTIFY_TYPE.UPDATE_TEAM_NAME.getNumber(), json.toString());
    }

    /** Type 100: byUserId started a (video or voice) meeting in the team with the attendees. */
    public String startTeamMeeting(long byUserId, long teamId, String meetingCode, boolean video, long... attendeeIds) {
        JsonObject json = userIdJson(attendeeIds);
        json.addProperty("meetingCode", meetingCode);
        json.addProperty("hasVideo", video ? 1 : 0);
        return sendTeamNotify(byUserId, teamId, ImNotify.IM_NOTIFY_TYPE.INVIT_MEETING.getNumber(), json.toString());
    }

    // ---- what happened ----

    public synchronized boolean isOnline(long userId) { return sessions.containsKey(userId); }

    /** Waits until userId is logged in (true) or the time is up (false). */
    public boolean awaitOnline(long userId, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!isOnline(userId)) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    /** The access token of userId's last login, or null. */
    public synchronized String accessToken(long userId) {
        TokenAuthority.Tokens t = tokens.get(userId);
        return t == null ? null : t.token;
    }

    public synchronized String refreshToken(long userId) {
        TokenAuthority.Tokens t = tokens.get(userId);
        return t == null ? null : t.refreshToken;
    }

    public synchronized Set<Long> teamMembers(long teamId) { return new LinkedHashSet<>(requireTeam(teamId).members); }

    public synchronized String teamName(long teamId) { return requireTeam(teamId).name; }

    /** Frames relayed to userId and not acknowledged by it yet. */
    public synchronized int keptFor(long userId) {
        List<Kept> list = kept.get(userId);
        return list == null ? 0 : list.size();
    }

    public synchronized List<ImProto.REQ_LOGIN> loginRequests() { return new ArrayList<>(loginRequests); }

    /** Every one-to-one message accepted, from clients (as stamped by the server) and from tests, in order. */
    public synchronized List<ImProto.PERSONAGE_MSG> personalMessages() { return new ArrayList<>(personalMessages); }

    public synchronized List<ImProto.TEAM_MSG> teamMessages() { return new ArrayList<>(teamMessages); }

    /** Every notification accepted, personal and team, in order. */
    public synchronized List<ImProto.NOTIFY_MSG> notifications() { return new ArrayList<>(notifications); }

    /** The users that logged out, in order. */
    public synchronized List<Long> logouts() { return new ArrayList<>(logouts); }

    public synchronized int pings() { return pings; }

    /** The user's chat list (12 -> 11) leaves out what was accepted before this call, as a new account's would. */
    public synchronized void startChatListAfresh(long userId) {
        chatListFrom.put(userId, new int[]{personalMessages.size(), teamMessages.size()});
    }
    private final Map<Long, int[]> chatListFrom = new HashMap<>();

    /** Whether the user's chat list was asked for (the client does at each login) and answered. */
    public synchronized boolean chatListAnswered(long userId) { return chatListsAnswered.contains(userId); }
    private final Set<Long> chatListsAnswered = new LinkedHashSet<>();

    // ---- connections ----

    private void accept(ServerSocket ss) {
        while (!ss.isClosed()) {
            Socket socket;
            try {
                socket = ss.accept();
            } catch (IOException e) {
                return;
            }
            Client c;
            try {
                c = new Client(socket);
            } catch (IOException e) {
                closeQuietly(socket);
                continue;
            }
            synchronized (this) {
                if (serverSocket != ss) {
                    closeQuietly(socket);
                    return;
                }
                clients.add(c);
            }
            Thread t = new Thread(() -> serve(c), "stubs.imserver.ImServerStub-client:" + socket.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Client c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] head = new byte[HEAD];
            while (true) {
                in.readFully(head);
                if (getLE(head, 0, 4) != MAGIC) break;
                int cmd = getLE(head, 4, 2);
                byte[] body = new byte[getLE(head, 6, 2)];
                in.readFully(body);
                synchronized (this) {
                    handle(c, cmd, body);
                }
            }
        } catch (EOFException e) {
            // closed by the client
        } catch (IOException e) {
            // reset or closed by stop()
        } finally {
            closeQuietly(c.socket);
            synchronized (this) {
                clients.remove(c);
                if (c.userId != null && sessions.get(c.userId) == c) sessions.remove(c.userId);
            }
        }
    }

    private void handle(Client c, int cmd, byte[] body) {
        try {
            if (cmd == REQ_LOGIN) {
                login(c, body);
            } else if (cmd == PING) {
                pings++;
                c.send(PONG, new byte[0]);
            } else if (cmd == REQ_LOGOUT) {
                if (c.userId != null) {
                    logouts.add(c.userId);
                    if (sessions.get(c.userId) == c) sessions.remove(c.userId);
                    c.userId = null;
                }
                c.send(RSP_LOGOUT, new byte[0]);
            } else if (cmd == REQ_CHATLIST && c.userId != null) {
                c.send(RSP_CHATLIST, chatList(c.userId).toByteArray());
                chatListsAnswered.add(c.userId);
            } else if (!isKnown(cmd)) {
                error(c, ImCmd.IM_ERROR_CODE.NOT_FIND_INTERFACE);
            } else if (c.userId == null) {
                error(c, ImCmd.IM_ERROR_CODE.NOT_LOGIN);
            } else if (cmd == REQ_OFFLINE_MSG) {
                c.send(RSP_OFFLINE_MSG, ImProto.RSP_OFFLINE_MSG.newBuilder().setOfflineMsgSum(keptFor(c.userId)).build().toByteArray());
            } else if (cmd == REQ_OFFLINE_MSG_PAGE) {
                sendKept(c, ImProto.REQ_OFFLINE_MSG_PAGE.parseFrom(body).getCount());
            } else if (cmd == PERSONAGE_MSG) {
                personalFromClient(c, ImProto.PERSONAGE_MSG.parseFrom(body));
            } else if (cmd == TEAM_MSG) {
                teamFromClient(c, ImProto.TEAM_MSG.parseFrom(body));
            } else if (cmd == NOTIFY_PERSONAGE_MSG) {
                personalNotifyFromClient(c, ImProto.NOTIFY_MSG.parseFrom(body));
            } else if (cmd == NOTIFY_TEAM_MSG) {
                teamNotifyFromClient(c, ImProto.NOTIFY_MSG.parseFrom(body));
            } else if (cmd == PERSONAGE_MSG_ACK) {
                acknowledged(c.userId, PERSONAGE_MSG, ImProto.PERSONAGE_MSG_ACK.parseFrom(body).getMsgId());
            } else if (cmd == TEAM_MSG_ACK) {
                acknowledged(c.userId, TEAM_MSG, ImProto.TEAM_MSG_ACK.parseFrom(body).getMsgId());
            } else if (cmd == NOTIFY_PERSONAGE_MSG_ACK) {
                acknowledged(c.userId, NOTIFY_PERSONAGE_MSG, ImProto.NOTIFY_MSG_ACK.parseFrom(body).getMsgId());
            } else if (cmd == NOTIFY_TEAM_MSG_ACK) {
                acknowledged(c.userId, NOTIFY_TEAM_MSG, ImProto.NOTIFY_MSG_ACK.parseFrom(body).getMsgId());
            }
        } catch (InvalidProtocolBufferException e) {
            error(c, ImCmd.IM_ERROR_CODE.NOT_FIND_INTERFACE);
        }
    }

    private static boolean isKnown(int cmd) {
        return cmd == REQ_OFFLINE_MSG || cmd == REQ_OFFLINE_MSG_PAGE
                || cmd == PERSONAGE_MSG || cmd == TEAM_MSG || cmd == NOTIFY_PERSONAGE_MSG || cmd == NOTIFY_TEAM_MSG
                || cmd == PERSONAGE_MSG_ACK || cmd == TEAM_MSG_ACK || cmd == NOTIFY_PERSONAGE_MSG_ACK || cmd == NOTIFY_TEAM_MSG_ACK;
    }

    private void login(Client c, byte[] body) {
        ImProto.REQ_LOGIN req;
        try {
            req = ImProto.REQ_LOGIN.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            c.send(RSP_LOGIN, ImProto.RSP_LOGIN.newBuilder().setResult(LOGIN_BAD_REQUEST).build().toByteArray());
            return;
        }
        loginRequests.add(req);
        Account account = accounts.get(req.getUsername());
        int result = req.getUsername().isEmpty() ? LOGIN_BAD_REQUEST
                : account == null ? LOGIN_NO_ACCOUNT
                : !account.password.equals(req.getCheckCode()) ? LOGIN_WRONG_PASSWORD
                : LOGIN_OK;
        if (result != LOGIN_OK) {
            c.send(RSP_LOGIN, ImProto.RSP_LOGIN.newBuilder().setResult(result).build().toByteArray());
            return;
        }
        long userId = account.userId;
        if (c.userId != null && c.userId != userId && sessions.get(c.userId) == c) sessions.remove(c.userId);
        Client older = sessions.get(userId);
        if (older != null && older != c) {
            older.userId = null;
            older.send(BE_TAKE_OVER, new byte[0]);
        }
        sessions.put(userId, c);
        c.userId = userId;
        TokenAuthority.Tokens t = TokenAuthority.shared().issue(req.getUsername());
        tokens.put(userId, t);
        c.send(RSP_LOGIN, ImProto.RSP_LOGIN.newBuilder()
                .setResult(LOGIN_OK).setAccessToken(t.token).setRefreshToken(t.refreshToken).setSelfId(userId)
                .build().toByteArray());
    }

    private void personalFromClient(Client c, ImProto.PERSONAGE_MSG in) {
        long now = System.currentTimeMillis();
        ImProto.PERSONAGE_MSG msg = in.toBuilder().setSenderId(c.userId).setTimestamp(now).build();
        personalMessages.add(msg);
        c.send(PERSONAGE_MSG_ACK, ImProto.PERSONAGE_MSG_ACK.newBuilder()
                .setMsgId(msg.getMsgId()).setSenderId(msg.getSenderId()).setRecverId(msg.getRecverId()).setTimestamp(now)
                .build().toByteArray());
        deliver(msg.getRecverId(), PERSONAGE_MSG, msg.getMsgId(), msg.toByteArray());
    }

    private void teamFromClient(Client c, ImProto.TEAM_MSG in) {
        Team team = teams.get(in.getTeamId());
        if (team == null || !team.members.contains(c.userId)) {
            error(c, ImCmd.IM_ERROR_CODE.IS_NOT_TEAM_MEMBER);
            return;
        }
        long now = System.currentTimeMillis();
        ImProto.TEAM_MSG msg = in.toBuilder().setSenderId(c.userId).setTimestamp(now).build();
        teamMessages.add(msg);
        c.send(TEAM_MSG_ACK, ImProto.TEAM_MSG_ACK.newBuilder()
                .setMsgId(msg.getMsgId()).setSenderId(msg.getSenderId()).setTeamId(msg.getTeamId()).setTimestamp(now)
                .build().toByteArray());
        for (long member : team.members) {
            if (member != c.userId) deliver(member, TEAM_MSG, msg.getMsgId(), msg.toByteArray());
        }
    }

    private void personalNotifyFromClient(Client c, ImProto.NOTIFY_MSG in) {
        if (in.getRecverId() == c.userId) {
            error(c, ImCmd.IM_ERROR_CODE.CANNOT_SEND_PERSONAGE_NOTIFY_SELF);
            return;
        }
        long now = System.currentTimeMillis();
        ImProto.NOTIFY_MSG msg = in.toBuilder().setSenderId(c.userId).setTimestamp(now).build();
        notifications.add(msg);
        c.send(NOTIFY_PERSONAGE_MSG_ACK, notifyAck(msg));
        deliver(msg.getRecverId(), NOTIFY_PERSONAGE_MSG, msg.getMsgId(), msg.toByteArray());
    }

    private void teamNotifyFromClient(Client c, ImProto.NOTIFY_MSG in) {
        Team team = teams.get(in.getRecverId());
        if (team == null || !team.members.contains(c.userId)) {
            error(c, ImCmd.IM_ERROR_CODE.IS_NOT_TEAM_MEMBER);
            return;
        }
        long now = System.currentTimeMillis();
        ImProto.NOTIFY_MSG msg = in.toBuilder().setSenderId(c.userId).setTimestamp(now).build();
        notifications.add(msg);
        c.send(NOTIFY_TEAM_MSG_ACK, notifyAck(msg));
        for (long member : applyTeamNotify(team, msg.getNotifyType(), msg.getJsonMsg())) {
            deliver(member, NOTIFY_TEAM_MSG, msg.getMsgId(), msg.toByteArray());
        }
    }

    /** Applies a team notification to the team and returns who gets it: every member, the sender included. */
    private static Set<Long> applyTeamNotify(Team team, int notifyType, String json) {
        Set<Long> receivers = new LinkedHashSet<>(team.members);
        if (notifyType == ImNotify.IM_NOTIFY_TYPE.ADD_TEAM_MEMBER.getNumber()) {
            team.members.addAll(userIds(json));
            receivers.addAll(team.members);
        } else if (notifyType == ImNotify.IM_NOTIFY_TYPE.DEL_TEAM_MEMBER.getNumber()) {
            team.members.removeAll(userIds(json));
        } else if (notifyType == ImNotify.IM_NOTIFY_TYPE.UPDATE_TEAM_NAME.getNumber()) {
            JsonElement name = parseObject(json).get("name");
            if (name != null && !name.isJsonNull()) team.name = name.getAsString();
        }
        return receivers;
    }

    /**
     * The user's conversations (12 -> 11): one item per peer (type 1) or team (type 2) with the
     * last message accepted, its text for a text message, newest first.
     */
    private ImProto.RSP_CHATLIST chatList(long userId) {
        Map<String, ImProto.ChatListItem> items = new HashMap<>();
        int[] from = chatListFrom.getOrDefault(userId, new int[2]);
        for (ImProto.PERSONAGE_MSG m : personalMessages.subList(from[0], personalMessages.size())) {
            if (m.getSenderId() != userId && m.getRecverId() != userId) continue;
            long peer = m.getSenderId() == userId ? m.getRecverId() : m.getSenderId();
            items.put("1:" + peer, chatListItem(peer, 1, m.getMsgType(), m.getMsg(), m.getTimestamp()));
        }
        for (ImProto.TEAM_MSG m : teamMessages.subList(from[1], teamMessages.size())) {
            Team team = teams.get(m.getTeamId());
            if (team == null || !team.members.contains(userId)) continue;
            items.put("2:" + m.getTeamId(), chatListItem(m.getTeamId(), 2, m.getMsgType(), m.getMsg(), m.getTimestamp()));
        }
        List<ImProto.ChatListItem> list = new ArrayList<>(items.values());
        list.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        return ImProto.RSP_CHATLIST.newBuilder().addAllItems(list).build();
    }

    private static ImProto.ChatListItem chatListItem(long id, int type, ImCmd.IM_MSG_TYPE msgType, ByteString msg, long timestamp) {
        String content = "";
        if (msgType == ImCmd.IM_MSG_TYPE.TEXT_MSG) {
            try {
                content = ImProto.Text_MSG.parseFrom(msg).getContext();
            } catch (InvalidProtocolBufferException ignored) {
            }
        }
        return ImProto.ChatListItem.newBuilder().setId(id).setType(type).setCount(UNREAD_UNKNOWN)
                .setContent(content).setTimestamp(timestamp).build();
    }

    private void sendKept(Client c, int count) {
        List<Kept> list = kept.get(c.userId);
        if (list != null) {
            int n = count > 0 ? Math.min(count, list.size()) : list.size();
            for (Kept k : new ArrayList<>(list.subList(0, n))) c.send(k.cmd, k.body);
        }
        c.send(OFFLINE_FINISH, new byte[0]);
    }

    private void acknowledged(long userId, int cmd, String msgId) {
        List<Kept> list = kept.get(userId);
        if (list == null) return;
        for (Iterator<Kept> it = list.iterator(); it.hasNext(); ) {
            Kept k = it.next();
            if (k.cmd == cmd && k.msgId.equals(msgId)) {
                it.remove();
                return;
            }
        }
    }

    /** Keeps the frame for the user until acknowledged and sends it now if the user is online. */
    private void deliver(long userId, int cmd, String msgId, byte[] body) {
        kept.computeIfAbsent(userId, u -> new ArrayList<>()).add(new Kept(cmd, msgId, body));
        Client c = sessions.get(userId);
        if (c != null) c.send(cmd, body);
    }

    private static void error(Client c, ImCmd.IM_ERROR_CODE code) {
        c.send(CMD_ERROR, ImProto.CMD_ERROR.newBuilder().setErrorCode(code.getNumber()).build().toByteArray());
    }

    // ---- helpers ----

    private Team requireTeam(long teamId) {
        Team t = teams.get(teamId);
        if (t == null) throw new IllegalArgumentException("no team " + teamId + ": createTeam first");
        return t;
    }

    private static ImProto.NOTIFY_MSG notify(long from, long to, int notifyType, String json) {
        return ImProto.NOTIFY_MSG.newBuilder()
                .setMsgId(newMsgId()).setNotifyType(notifyType).setJsonMsg(json)
                .setSenderId(from).setRecverId(to).setTimestamp(System.currentTimeMillis())
                .build();
    }

    private static byte[] notifyAck(ImProto.NOTIFY_MSG msg) {
        return ImProto.NOTIFY_MSG_ACK.newBuilder()
                .setMsgId(msg.getMsgId()).setSenderId(msg.getSenderId()).setRecverId(msg.getRecverId())
                .setTimestamp(msg.getTimestamp())
                .build().toByteArray();
    }

    private static JsonObject userIdJson(long... userIds) {
        StringBuilder ids = new StringBuilder();
        for (long id : userIds) {
            if (ids.length() > 0) ids.append(',');
            ids.append(id);
        }
        JsonObject json = new JsonObject();
        json.addProperty("userId", ids.toString());
        return json;
    }

    /** The ids of a JSON {"userId": "1,2,3"}; entries that are not numbers are skipped. */
    private static Set<Long> userIds(String json) {
        Set<Long> ids = new LinkedHashSet<>();
        JsonElement userId = parseObject(json).get("userId");
        if (userId == null || userId.isJsonNull()) return ids;
        for (String s : userId.getAsString().split(",")) {
            try {
                ids.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    private static JsonObject parseObject(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String newMsgId() { return randomToken(16); }

    private static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xFF));
        return s.toString();
    }

    private static void putLE(byte[] b, int off, int value, int size) {
        for (int i = 0; i < size; i++) b[off + i] = (byte) (value >>> (8 * i));
    }

    private static int getLE(byte[] b, int off, int size) {
        int v = 0;
        for (int i = 0; i < size; i++) v |= (b[off + i] & 0xFF) << (8 * i);
        return v;
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
