import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: the server stand-in and the Lords MIDlet in headless MicroEmulator, in this JVM,
 * and a player's key presses (MicroEmulator's default device codes).
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
    private static Process server;

    interface Condition {
        boolean holds();
    }

    /** Starts the server stand-in as its own process, as the README does, and waits for its port. */
    static void startServer() throws Exception {
        if (portOpen()) {
            throw new IllegalStateException("port 9201 is taken: another server is running");
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "server.LordsServer")
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        waitFor("the server stand-in", Phone::portOpen);
    }

    private static boolean portOpen() {
        try (Socket socket = new Socket("127.0.0.1", 9201)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Stops (STOP) or resumes (CONT) the server process: it then answers nothing. */
    static void signalServer(String signal) throws Exception {
        new ProcessBuilder("kill", "-" + signal, Long.toString(server.pid())).start().waitFor();
    }

    static GameController start() {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "Lords"});
        GameController game = GameController.getInstance();
        waitFor("the login cards", () -> game.messageBox != null && game.messageBox.selectedItem != null && !game.loading);
        return game;
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        sleep(120);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        sleep(250);
    }

    /** Types keypad keys: each character of keys is one press of that key. */
    static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            if (i > 0 && keys.charAt(i) != keys.charAt(i - 1)) {
                sleep(1100);
            }
            press(keys.charAt(i));
        }
        sleep(1100);
    }

    static void press(int code, int times) {
        for (int i = 0; i < times; i++) {
            press(code);
        }
    }

    /** Opens the action menu of the card shown (left soft key) and picks its row-th row. */
    static void choose(int row) {
        press(LEFT_SOFT);
        sleep(400);
        press(DOWN, row);
        press(FIRE);
        sleep(400);
    }

    /** Logs in the lord the stand-in starts with from the name and password card. */
    static void logIn(GameController game) {
        press(RIGHT);
        press(DOWN);
        type("2222555655");
        press(DOWN);
        choose(2);
        type("12");
        choose(0);
        waitFor("the planet", () -> game.activeScreen == game.gameMap);
        closeCards(game);
    }

    /** Closes the cards shown: OK on a notice, the back key on any other. */
    static void closeCards(GameController game) {
        sleep(500);
        while (game.messageBox.armed) {
            press(game.messageBox.selectedItem.kind == Card.TYPE_HELP ? FIRE : RIGHT_SOFT);
            sleep(300);
        }
    }

    /** One press of an arrow: the lord turns, or steps one cell; then he stands still again. */
    static void walk(int arrow, int presses) {
        for (int i = 0; i < presses; i++) {
            press(arrow);
            sleep(600);
        }
    }

    /** Opens the main menu of the map (right soft key) and picks its row-th row. */
    static void menu(int row) {
        press(RIGHT_SOFT);
        sleep(400);
        press(DOWN, row);
        press(FIRE);
        sleep(400);
    }

    /** From the start, walks to two cells above the lord Краг, facing him. */
    static void walkToKrag() {
        walk(UP, 2);
        walk(RIGHT, 5);
        walk(DOWN, 2);
    }

    /** The cell the lord stands on. */
    static int cell() {
        return GameMap.hero.posY / 32 * 16 + GameMap.hero.posX / 32;
    }

    /** Waits for the cards a request opens and closes the hint shown over them. */
    static void cards(GameController game, int kind) {
        waitFor("cards of kind " + kind, () -> game.messageBox.armed && !game.loading && (game.messageBox.selectedItem.kind == kind || game.messageBox.selectedItem.kind == Card.TYPE_HELP));
        sleep(300);
        if (game.messageBox.selectedItem.kind == Card.TYPE_HELP) {
            press(FIRE);
        }
        if (game.messageBox.selectedItem.kind != kind) {
            throw new AssertionError("shown: kind " + game.messageBox.selectedItem.kind + " " + game.messageBox.selectedItem.title);
        }
    }

    /** Waits for the server's notice and closes it. */
    static void notice(GameController game) {
        waitFor("a notice", () -> game.messageBox.armed && game.messageBox.selectedItem.kind == Card.TYPE_HELP);
        press(FIRE);
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(50);
        }
    }

    static String title(GameController game) {
        return game.messageBox.armed && game.messageBox.selectedItem != null ? game.messageBox.selectedItem.title : null;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
