/*
 * Stand-in for the game's server, which is not part of this project: a plain program that answers
 * the Lords client's requests in its wire format (code, length, '*'-joined parts in the client's
 * single-byte charset; raw bytes for negative codes) from a small world of its own: accounts made
 * by registration (one is there from the start: ГОРН / 12), one 16 x 16 planet with its six
 * buildings, a second planet to fly to, a lord of the other side near the start who attacks when
 * stood beside, a wandering lord, stored messages and a three-unit battle.
 *
 * Run: java -cp target/classes server.LordsServer [port]   (listens on 127.0.0.1, port 9201)
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class LordsServer {
    static final Map<String, Account> ACCOUNTS = new HashMap<>();
    static final ScheduledExecutorService TIMERS = Executors.newScheduledThreadPool(2);
    static final int START_CELL = 133;
    static final int TREASURE_CELL = 163;
    static final int GUARD_ID = 501;
    static final int GUARD_CELL = 169;
    static final int WANDERER_ID = 502;
    /** Building type and the cell of its lower right tile. */
    static final int[][] BUILDINGS = {{2, 35}, {4, 39}, {8, 43}, {16, 99}, {32, 107}, {64, 199}};
    static final int[] ROCKS = {136, 72, 216};
    /** Each planet: id, size, mines, portals, name, description. */
    static final Object[][] PLANETS = {{1, 16, 1, 1, "Терра", "Родина лорда."}, {2, 16, 1, 1, "Вега", "Планета на окраине."}};
    static final String[] UNIT_NAMES = {"", "Робот", "Ниндзя", "Морпех", "Стрелок", "Пулеметчик"};

    static final class Account {
        String name;
        String password;
        boolean chaos;
        int level = 1;
        int energy = 50;
        int exp = 30;
        int wins, losses, draws, escapes, streak;
        /** Per slot: type, attack, defence, life, readiness (100 = ready). */
        int[][] army = {{1, 6, 3, 20, 100}, {4, 5, 2, 16, 100}, {0, 0, 0, 0, 0}};
        boolean[] techs = new boolean[4];
        int superstrikes = 1;
        List<String[]> inbox = new ArrayList<>();
        List<String[]> outbox = new ArrayList<>();
        List<String[]> chronicles = new ArrayList<>();
        Session online;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9201;
        Account seeded = new Account();
        seeded.name = "ГОРН";
        seeded.password = "12";
        seeded.chronicles.add(new String[]{"Вчера", "1", "1", "2", "Вега", "15", "5", "1"});
        ACCOUNTS.put(seeded.name, seeded);
        try (ServerSocket server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("Lords server stand-in listening on 127.0.0.1:" + port);
            while (true) {
                Socket socket = server.accept();
                Thread thread = new Thread(new Session(socket));
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    // The client's single-byte charset: Cyrillic letters take the bytes 0x83..0xC4, the rest keep
    // their low byte.
    static byte encodeChar(char c) {
        if (c >= 'А' && c <= 'Е') return (byte) (0xA4 + c - 'А');
        if (c == 'Ё') return (byte) 0xAA;
        if (c >= 'Ж' && c <= 'Я') return (byte) (0xAB + c - 'Ж');
        if (c >= 'а' && c <= 'е') return (byte) (0x83 + c - 'а');
        if (c == 'ё') return (byte) 0x89;
        if (c >= 'ж' && c <= 'я') return (byte) (0x8A + c - 'ж');
        return (byte) c;
    }

    static char decodeChar(byte b) {
        int v = b & 0xFF;
        if (v >= 0xA4 && v <= 0xA9) return (char) ('А' + v - 0xA4);
        if (v == 0xAA) return 'Ё';
        if (v >= 0xAB && v <= 0xC4) return (char) ('Ж' + v - 0xAB);
        if (v >= 0x83 && v <= 0x88) return (char) ('а' + v - 0x83);
        if (v == 0x89) return 'ё';
        if (v >= 0x8A && v <= 0x9D) return (char) ('ж' + v - 0x8A);
        return (char) v;
    }

    /** One client connection and the lord logged in on it. */
    static final class Session implements Runnable {
        private final Socket socket;
        private DataOutputStream out;
        private Account lord;
        private int cell = START_CELL;
        private int planet = 1;
        private int steps;
        private Battle battle;
        private ScheduledFuture<?> wanderer;
        private ScheduledFuture<?> digging;
        private ScheduledFuture<?> mining;

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int code = in.readShort();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    StringBuilder text = new StringBuilder();
                    for (byte b : payload) text.append(decodeChar(b));
                    String[] parts = (code + "*" + text).split("\\*", -1);
                    synchronized (this) {
                        handle(code, parts);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                if (wanderer != null) wanderer.cancel(false);
                if (digging != null) digging.cancel(false);
                if (mining != null) mining.cancel(false);
                if (lord != null && lord.online == this) lord.online = null;
            }
        }

        synchronized void send(int code, Object... parts) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) text.append('*');
                text.append(parts[i]);
            }
            byte[] payload = new byte[text.length()];
            for (int i = 0; i < payload.length; i++) payload[i] = encodeChar(text.charAt(i));
            sendBytes(code, payload);
        }

        synchronized void sendBytes(int code, byte[] payload) {
            try {
                out.writeShort(code);
                out.writeShort(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                // the reader ends the session
            }
        }

        void later(long millis, Runnable task) {
            TIMERS.schedule(() -> {
                synchronized (this) {
                    task.run();
                }
            }, millis, TimeUnit.MILLISECONDS);
        }

        static int num(String[] parts, int index) {
            try {
                return Integer.parseInt(parts[index].trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        static String part(String[] parts, int index) {
            return index < parts.length ? parts[index] : "";
        }

        void notice(int code, String text) {
            send(code, 2, text);
        }

        void handle(int code, String[] p) {
            if (lord == null && code != 1 && code != 1000) {
                send(1, 1, "Сначала войди в игру.");
                return;
            }
            switch (code) {
                case 1: login(part(p, 1), part(p, 2)); break;
                case 1000: register(part(p, 1), part(p, 2), num(p, 3)); break;
                case 2: step(num(p, 1)); break;
                case 8: send(7, cell / 16 * 16 + (num(p, 1) < 0 ? 15 : 0)); break;
                case 3: fly(num(p, 1)); break;
                case 31: planets(); break;
                case 32: barracks(); break;
                case 33: army(); break;
                case 34: laboratory(num(p, 1), num(p, 2)); break;
                case 37: development(); break;
                case 38: superstrikes(); break;
                case 39: lordCard(); break;
                case 40: chronicles(); break;
                case 41: best(); break;
                case 61: train(num(p, 1)); break;
                case 63: kick(num(p, 1)); break;
                case 64: dig(); break;
                case 65: stopDigging(); break;
                case 71: case 72: portal(code); break;
                case 73: notice(61, "Портал захвачен. Охрана выставлена."); break;
                case 75: send(75, "Шахта энергоединиц", mining != null ? 2 : 1, 0, 0); break;
                case 76: mine(); break;
                case 77: stopMining(); break;
                case 81: buy(code, 3 + num(p, 1) % 4, "Технология куплена."); break;
                case 82: buy(code, -8, "Технология продана."); break;
                case 83: lord.superstrikes++; buy(81, 5, "Суперудар куплен."); break;
                case 84: buy(code, 10, "Армия развита."); break;
                case 90: message(part(p, 1), part(p, 2)); break;
                case 91: messages(num(p, 1)); break;
                case 95: commandCenter(); break;
                case 96: notice(61, "Миссия принята. Удачи, Лорд!"); break;
                case 21: attack(num(p, 1)); break;
                case 29: battle = new Battle(num(p, 1)); battle.round(); break;
                case 22: if (battle != null) battle.orders(num(p, 1), num(p, 2), num(p, 3), num(p, 4), num(p, 5)); break;
                case 30: if (battle != null) battle.end(4, "Ты сбежал с поля боя. Армия потерпела поражение."); break;
                case 7: send(18); break;
                case 19: battle = null; enterWorld(); break;
                default: break; // 51, 52 and 28 need no answer
            }
        }

        void login(String name, String password) {
            Account account = ACCOUNTS.get(name.toUpperCase());
            if (account == null || !account.password.equals(password)) {
                send(1, 1, "Неверное имя или пароль.");
                return;
            }
            lord = account;
            lord.online = this;
            cell = START_CELL;
            planet = 1;
            send(85, 1, 1, 0, 0, 0, 0, 0, 0, 0);
            send(86, lord.superstrikes, 0, 0, 0, 0, 0, 0, 0, 0);
            send(6, 1, (lord.chaos ? -1 : 1) * lord.level, lord.name, cell, lord.energy, 100, 100 - lord.exp, 100, readyUnits());
            enterWorld();
            send(55, 0, "Совет лордов", "Сегодня", "Добро пожаловать в игру, лорд " + lord.name + "!");
        }

        int readyUnits() {
            int ready = 0;
            for (int[] unit : lord.army) if (unit[0] > 0 && unit[4] == 100) ready++;
            return ready;
        }

        /** The planet: state, map, lords on it, and the lord placed on his cell. */
        void enterWorld() {
            send(1, 0, "");
            sendBytes(-1, map());
            send(9, planet, planet == 1 ? 1 : 0, 0, 0, TREASURE_CELL, 0);
            String side = lord.chaos ? "" : "-";
            send(5, 1, GUARD_ID, side + 3, "Краг", GUARD_CELL, 3, 0, 4, 2, 1, 0, 3);
            send(7, cell);
            if (wanderer == null) startWanderer();
        }

        byte[] map() {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] tiles = new byte[256];
            java.util.Arrays.fill(tiles, (byte) 1);
            for (int rock : ROCKS) tiles[rock] = 101;
            bytes.write(tiles, 0, 256);
            for (int[] building : BUILDINGS) {
                bytes.write(building[0]);
                bytes.write(building[1] >> 8);
                bytes.write(building[1]);
            }
            return bytes.toByteArray();
        }

        /** A lord who comes onto the planet, walks along row 13 and leaves again, over and over. */
        void startWanderer() {
            final int[] position = {-1};
            wanderer = TIMERS.scheduleAtFixedRate(() -> {
                synchronized (this) {
                    if (battle != null) return;
                    if (position[0] < 0) {
                        send(5, 1, WANDERER_ID, (lord.chaos ? 2 : -2), "Вега", 210, 2, 0, 1, 1, 0, 0, 1);
                        position[0] = 0;
                    } else if (position[0] < 6) {
                        send(2, WANDERER_ID, 211 + position[0]++);
                    } else {
                        send(4, WANDERER_ID);
                        position[0] = -1;
                    }
                }
            }, 2, 1, TimeUnit.SECONDS);
        }

        void register(String name, String password, int side) {
            String key = name.toUpperCase();
            if (key.isEmpty() || password.isEmpty()) {
                send(1000, 1, "Введи имя и пароль.");
            } else if (ACCOUNTS.containsKey(key)) {
                send(1000, 1, "Лорд с именем " + key + " уже есть. Выбери другое имя.");
            } else {
                Account account = new Account();
                account.name = key;
                account.password = password;
                account.chaos = side == 1;
                ACCOUNTS.put(key, account);
                send(1000, 0, "Лорд " + key + " зарегистрирован. Теперь войди в игру.");
            }
        }

        void step(int target) {
            cell = target;
            steps++;
            int row = target / 16, col = target % 16;
            int guardRow = GUARD_CELL / 16, guardCol = GUARD_CELL % 16;
            if (planet == 1 && Math.abs(row - guardRow) + Math.abs(col - guardCol) == 1 && battle == null) {
                // The lord of the other side attacks whoever stands beside him.
                send(21, GUARD_ID);
            }
        }

        void fly(int target) {
            planet = target;
            cell = START_CELL;
            enterWorld();
        }

        void planets() {
            List<Object> parts = new ArrayList<>();
            parts.add(PLANETS.length);
            for (Object[] planetInfo : PLANETS) {
                parts.add(planetInfo[0]);
                parts.add(planetInfo[1]);
                parts.add(planetInfo[2]);
                parts.add(planetInfo[3]);
                parts.add(planetInfo[4]);
                parts.add(planetInfo[5]);
            }
            send(31, parts.toArray());
        }

        void barracks() {
            send(32, 2, 1, 6, 3, 20, 5, 1, 0, "Бараки морпехов", 3, 8, 4, 24, 8, 1, 1, "Бараки роботов");
        }

        void army() {
            List<Object> parts = new ArrayList<>();
            parts.add(3);
            for (int slot = 0; slot < 3; slot++) {
                int[] unit = lord.army[slot];
                parts.add(slot + 1);
                parts.add(unit[0]);
                parts.add(unit[1]);
                parts.add(unit[2]);
                parts.add(unit[3]);
                parts.add(unit[0] > 0 ? unit[4] : 0);
                parts.add(unit[0] > 0 ? UNIT_NAMES[unit[0]] : "Свободное место");
            }
            send(33, parts.toArray());
        }

        void laboratory(int step, int lab) {
            if (step == 1) {
                send(36, lab, 1, 1, 1, 1);
            } else {
                List<Object> parts = new ArrayList<>();
                parts.add(2);
                for (int level = 1; level <= 2; level++) {
                    parts.add(lab * 10 + level);
                    parts.add(lab);
                    parts.add(level);
                    parts.add(level);
                    parts.add(20 * level);
                    parts.add(16 * level);
                    parts.add(lord.techs[level] ? 1 : 0);
                }
                send(35, parts.toArray());
            }
        }

        void development() {
            send(37, 3, lord.level, 1, 1, 0);
        }

        void superstrikes() {
            send(38, 2, 1, 1, 1, 30, lord.superstrikes, "Смертельный луч", "Уничтожает бойца противника.",
                    4, 1, 2, 20, 0, "Лечение", "Восстанавливает жизнь бойца.");
        }

        void lordCard() {
            send(39, 1, lord.name, (lord.chaos ? -1 : 1) * lord.level, 10, lord.exp, 100, lord.energy, 3,
                    lord.streak, lord.wins, lord.losses, lord.draws, lord.escapes, 1,
                    planet, 16, 1, 1, PLANETS[planet - 1][4], 1, lord.superstrikes, "Смертельный луч", "", 0);
        }

        void chronicles() {
            List<Object> parts = new ArrayList<>();
            parts.add(lord.chronicles.size());
            for (String[] entry : lord.chronicles) {
                for (String value : entry) parts.add(value);
            }
            send(40, parts.toArray());
        }

        void best() {
            List<Object> parts = new ArrayList<>();
            parts.add(ACCOUNTS.size());
            for (Account account : ACCOUNTS.values()) {
                parts.add(1);
                parts.add(account.name);
                parts.add(account.exp);
                parts.add((account.chaos ? -1 : 1) * account.level);
                parts.add(account.wins);
                parts.add(account.losses);
                parts.add(account.draws);
                parts.add(account.escapes);
                parts.add(account.streak);
                parts.add(1);
                parts.add(account.online != null ? 1 : 0);
            }
            send(41, parts.toArray());
        }

        void train(int barracksLevel) {
            for (int[] unit : lord.army) {
                if (unit[0] == 0) {
                    int[] trained = barracksLevel <= 1 ? new int[]{3, 6, 3, 20, 0} : new int[]{1, 8, 4, 24, 0};
                    System.arraycopy(trained, 0, unit, 0, 5);
                    notice(61, "Тренировка юнита начата.");
                    send(50, 5000, 5000);
                    later(5000, () -> {
                        unit[4] = 100;
                        send(62);
                    });
                    return;
                }
            }
            notice(61, "В армии нет свободного места.");
        }

        void kick(int slot) {
            if (slot >= 1 && slot <= 3) {
                lord.army[slot - 1] = new int[5];
            }
            notice(63, "Юнит исключен из армии.");
        }

        void dig() {
            send(64, 8000, 8000);
            digging = TIMERS.schedule(() -> {
                synchronized (this) {
                    lord.energy += 10;
                    send(64, 0, 0);
                    send(65, "Раскопки завершены. Найдено 10 ЭЕ.");
                    send(81, 1, lord.energy);
                }
            }, 8, TimeUnit.SECONDS);
        }

        void stopDigging() {
            if (digging != null) digging.cancel(false);
            send(64, 0, 0);
        }

        void portal(int code) {
            if (code == 72) {
                send(72, "Твой портал охраняется.", "Портал открыт для захватчиков.", "Здесь можно выставить охрану.");
            } else {
                send(71, 4, 0, "Чужой портал. Захвати его.", 1, GUARD_ID, lord.chaos ? 3 : -3, "Краг", GUARD_CELL, 3, 0, 4, 2, 1, 0, 3);
            }
        }

        void mine() {
            send(76, 6000, 6000);
            send(18);
            mining = TIMERS.schedule(() -> {
                synchronized (this) {
                    mining = null;
                    lord.energy += 5;
                    send(78, 5, lord.energy);
                }
            }, 6, TimeUnit.SECONDS);
        }

        void stopMining() {
            if (mining != null) mining.cancel(false);
            mining = null;
            send(76, 0, 0);
            notice(61, "Разработка шахты остановлена.");
        }

        void buy(int code, int change, String text) {
            lord.energy = Math.max(0, lord.energy - change);
            if (code == 81) lord.techs[1] = true;
            if (code == 82) lord.techs[1] = false;
            send(code, 2, lord.energy, 0, text);
        }

        void message(String to, String body) {
            Account target = ACCOUNTS.get(to.toUpperCase());
            if (target == null) {
                // The lords of the planet take messages and answer none.
                if (!to.equalsIgnoreCase("Краг") && !to.equalsIgnoreCase("Вега")) {
                    notice(1000, "Лорд " + to.toUpperCase() + " не найден.");
                }
                return;
            }
            String[] stored = {lord.name, "Сегодня", body};
            target.inbox.add(stored);
            lord.outbox.add(new String[]{target.name, "Сегодня", body});
            if (target.online != null) {
                target.online.send(90, 1, lord.name, "Сегодня", body);
            }
        }

        void messages(int box) {
            List<String[]> list = box == 0 ? lord.inbox : lord.outbox;
            List<Object> parts = new ArrayList<>();
            parts.add(box);
            parts.add(list.size());
            for (String[] entry : list) {
                parts.add(1);
                parts.add(entry[0]);
                parts.add(entry[1]);
                parts.add(entry[2]);
            }
            send(91, parts.toArray());
        }

        void commandCenter() {
            send(95, 1, "Командный центр", "Здесь лорды получают задания.", 2, "Лорды", lord.name, 2,
                    1, "Охрана", "Охраняй портал своей планеты.", 2, "Захват", "Захвати чужой портал.");
        }

        void attack(int targetId) {
            if (targetId != GUARD_ID || planet != 1) {
                send(28, 0, "Лорд недоступен для атаки.");
                return;
            }
            battle = new Battle(targetId);
            battle.round();
        }

        /** Three of the lord's units against three of the enemy's, one round per orders message. */
        final class Battle {
            final int enemyId;
            /** Per slot: type, attack, defence, life, max life; 0-2 the lord's, 3-5 the enemy's. */
            final int[][] slots = new int[6][];
            int round;

            Battle(int enemyId) {
                this.enemyId = enemyId;
                for (int i = 0; i < 3; i++) {
                    int[] unit = lord.army[i];
                    slots[i] = new int[]{unit[0], unit[1], unit[2], unit[0] > 0 ? unit[3] : 0, unit[3]};
                }
                slots[3] = new int[]{2, 5, 2, 18, 18};
                slots[4] = new int[]{5, 4, 3, 16, 16};
                slots[5] = new int[]{1, 6, 2, 14, 14};
            }

            void round() {
                List<Object> parts = new ArrayList<>();
                for (int[] slot : slots) {
                    for (int value : slot) parts.add(value);
                }
                send(22, parts.toArray());
                send(23, 30000, 30000, 1, lord.superstrikes);
            }

            boolean alive(int from) {
                for (int i = from; i < from + 3; i++) if (slots[i][3] > 0) return true;
                return false;
            }

            int target(int from) {
                for (int i = from; i < from + 3; i++) if (slots[i][3] > 0) return i;
                return -1;
            }

            void orders(int o0, int o1, int o2, int superSlot, int superKind) {
                int[] orders = {o0, o1, o2, 1, 1, 1};
                int[] damage = new int[6];
                ByteArrayOutputStream replay = new ByteArrayOutputStream();
                int dealt = 0, taken = 0;
                for (int attacker = 0; attacker < 6; attacker++) {
                    int[] unit = slots[attacker];
                    if (unit[3] <= 0 || orders[attacker] != 1) continue;
                    int victim = target(attacker < 3 ? 3 : 0);
                    if (victim < 0) break;
                    int defence = slots[victim][2] * (victim < 3 && orders[victim] == 2 ? 2 : 1);
                    int hit = Math.max(1, unit[1] - defence);
                    int effect = 1 + unit[0] % 5;
                    if (attacker == superSlot && superKind > 0 && lord.superstrikes > 0) {
                        lord.superstrikes--;
                        hit = superKind == 1 ? slots[victim][3] : hit * 2;
                        effect = superKind == 1 ? 7 : 8;
                    }
                    hit = Math.min(hit, slots[victim][3]);
                    slots[victim][3] -= hit;
                    damage[victim] += hit;
                    if (attacker < 3) dealt += hit; else taken += hit;
                    replay.write(attacker);
                    replay.write(victim);
                    replay.write(slots[victim][3] == 0 ? 6 : effect);
                }
                round++;
                send(18);
                send(24, round, dealt, taken, alive(0) ? 1 : 0, alive(3) ? 1 : 0);
                Object[] totals = new Object[6];
                for (int i = 0; i < 6; i++) totals[i] = damage[i];
                send(25, totals);
                sendBytes(-2, replay.toByteArray());
                if (!alive(3)) {
                    end(1, "Победа! Армия противника разбита.");
                } else if (!alive(0)) {
                    end(2, "Поражение. Твоя армия разбита.");
                } else {
                    round();
                }
            }

            /** Result 1 win, 2 loss, 4 escape; lost units are those of the lord's slots at 0 life. */
            void end(int result, String text) {
                int lost = 0;
                for (int i = 0; i < 3; i++) {
                    if (slots[i][0] > 0 && (slots[i][3] <= 0 || result == 4)) lost |= 1 << i;
                }
                if (result == 1) { lord.wins++; lord.streak++; lord.exp += 20; }
                if (result == 2) { lord.losses++; lord.streak = 0; }
                if (result == 4) { lord.escapes++; lord.streak = 0; }
                lord.chronicles.add(0, new String[]{"Сегодня", String.valueOf(result), String.valueOf(lord.level), "3", "Краг", "20", "0", "1"});
                send(26, lost, 0, text);
            }
        }
    }
}
