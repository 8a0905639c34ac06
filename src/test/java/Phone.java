import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.LordsServer;

/**
 * Test helper: the server stand-in and the Lords MIDlet in headless MicroEmulator, in this JVM,
 * and a player's key presses (MicroEmulator's default device codes).
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
    private static boolean serverStarted;

    interface Condition {
        boolean holds();
    }

    static synchronized void startServer() {
        if (serverStarted) {
            return;
        }
        serverStarted = true;
        Thread thread = new Thread(() -> {
            try {
                LordsServer.main(new String[]{"9201"});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        sleep(300);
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
