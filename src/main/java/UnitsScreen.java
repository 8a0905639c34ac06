import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import ui.Display2;
import ui.Widget;

/**
 * The battle: the lord's three unit slots (0 to 2) below, the enemy's (3 to 5) above. Each round
 * the player gives every unit an order, may set a superstrike, and "В бой!" sends the orders as
 * message 22 (the three orders, the superstrike slot and kind). The server answers with the
 * round's summary (24), the damage per slot (25) and a replay (-2) of 3-byte events: attacker
 * slot, target slot, effect 1 to 8 (the sound played). Message 26 ends the battle; once its repair
 * dialog is answered, the screen leaves the battle (19).
 */
public final class UnitsScreen extends Widget {
    private static UnitsScreen instance;
    private static byte[] replay;
    private GameController game;
    /** Set while a replay plays; the end of a battle and the 28 notice set it too (setScreen). */
    public boolean busy;
    /** The orders of this round are sent. */
    public boolean ready;
    /** The battle began with an attack on the lord. */
    public boolean dataLoaded;
    /** New slots arrived; the next timer message shows the screen. */
    public boolean dirty;
    private final int[][] slots = new int[6][6];
    /** 1 attack, 2 defence, per own slot. */
    private final int[] orders = new int[3];
    int[] summary = new int[5];
    int[] totals = new int[6];
    private int selected;
    private int superSlot = -1;
    private int superStrike;
    private int replayFrame;
    /** The effect of the replay's current event. */
    private Sprite effect;

    public static UnitsScreen getInstance() {
        if (instance == null) {
            instance = new UnitsScreen();
            instance.game = GameController.getInstance();
        }
        return instance;
    }

    private UnitsScreen() {
        super(0, 0, Display2.screenWidth, Display2.screenHeight);
        this.bgColor = 0;
    }

    public static void load(byte[] events) {
        replay = events;
        instance.replayFrame = 0;
        instance.game.waitForInput = true;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    public final void setSlot(int slot, int type, int attack, int defence, int life, int maxLife, int mode) {
        // A new round: a suppression left armed by an earlier notice or battle end is stale.
        this.busy = false;
        int[] s = this.slots[slot];
        s[0] = type;
        s[1] = attack;
        s[2] = defence;
        s[3] = life;
        s[4] = maxLife;
        s[5] = mode;
    }

    public final void setSummary(int[] summary) {
        this.summary = summary;
    }

    public final void setTotals(int[] totals) {
        this.totals = totals;
    }

    /** A new round: every living unit attacks unless told otherwise. */
    public final void refresh() {
        this.game.inReplay = true;
        this.ready = false;
        this.superSlot = -1;
        this.superStrike = 0;
        for (int i = 0; i < 3; ++i) {
            this.orders[i] = 1;
        }
        if (this.slots[this.selected][3] <= 0) {
            this.selectNext(1);
        }
    }

    public final void selectAttack() {
        this.orders[this.selected] = 1;
    }

    public final void selectDefense() {
        this.orders[this.selected] = 2;
    }

    public final void setSuperStrike(int kind) {
        this.superStrike = kind;
        this.superSlot = kind > 0 ? this.selected : -1;
    }

    public final void startBattle() {
        this.ready = true;
        this.game.sendRequest(EncodedMessage.create((short) 22, this.orders[0], this.orders[1], this.orders[2], this.superSlot, this.superStrike));
    }

    public final boolean isInteractive() {
        return true;
    }

    public final boolean update() {
        if (replay != null) {
            int event = this.replayFrame / 12;
            if (event * 3 + 2 >= replay.length) {
                replay = null;
                this.effect = null;
                this.busy = false;
                this.game.waitForInput = false;
                return true;
            }
            if (this.replayFrame % 12 == 0) {
                int kind = replay[event * 3 + 2];
                Sprite sprite = kind == 6 ? GameResources.battleExplosionSprite : (kind >= 7 ? GameResources.battleShieldSprite : (kind % 2 == 0 ? GameResources.battleBloodSprite : GameResources.battleSparksSprite));
                GameResources.playSound(kind);
                sprite.setPosition(this.slotX(replay[event * 3 + 1]) + 8, this.slotY(replay[event * 3 + 1]) + 8);
                this.effect = sprite;
            }
            this.effect.nextFrame();
            ++this.replayFrame;
            return true;
        }
        // The end of the battle (26) stops the round timer; once its repair dialog is answered,
        // back to the planet.
        if (this.game.timerTotal == 0 && !this.game.messageBox.armed) {
            // An escape (mode 6) is over too.
            this.game.titleScreen.setMode(0);
            this.game.returnToMap();
            return true;
        }
        return false;
    }

    public final boolean handleKey(int keyEvent, int keyCode) {
        if (replay != null || this.ready) {
            return false;
        }
        if (keyCode == -3 || keyCode == -4) {
            this.selectNext(keyCode == -3 ? -1 : 1);
            return true;
        }
        if (keyCode == -5 || keyCode == -6) {
            int[] ids = new int[6];
            int count = 0;
            ids[count++] = this.orders[this.selected] == 1 ? 16 : 15;
            if (this.slots[this.selected][5] == 2) {
                ids[count++] = this.superSlot == this.selected ? 19 : 18;
            }
            ids[count++] = 17;
            ids[count++] = 28;
            ids[count++] = 50;
            this.game.choiceMenu.show(false, ids, count);
            return true;
        }
        return false;
    }

    private void selectNext(int step) {
        for (int i = 1; i <= 3; ++i) {
            int slot = (this.selected + step * i + 3) % 3;
            if (this.slots[slot][3] > 0) {
                this.selected = slot;
                return;
            }
        }
    }

    private int slotX(int slot) {
        return 4 + slot % 3 * (this.width - 8) / 3;
    }

    private int slotY(int slot) {
        return slot < 3 ? this.height / 2 : 20;
    }

    public final void paintContent(Graphics g) {
        int slotWidth = (this.width - 8) / 3;
        for (int slot = 0; slot < 6; ++slot) {
            int[] s = this.slots[slot];
            int x = this.slotX(slot);
            int y = this.slotY(slot);
            if (s[0] > 0 && s[3] > 0) {
                g.drawImage(unitImage(s[0], slot < 3), x + slotWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                Widget.drawProgressBar(g, x, y + 50, slotWidth - 4, 4, 0, s[4], s[3]);
                g.setColor(16777215);
                g.setFont(Display2.font);
                g.drawString(s[1] + "/" + s[2], x, y + 56, Graphics.TOP | Graphics.LEFT);
                if (slot < 3) {
                    g.drawRegion(GameResources.battleIcons, (this.orders[slot] - 1) * 16, 0, 16, 16, 0, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
            if (this.totals[slot] != 0) {
                drawNumber(g, this.totals[slot], x + slotWidth - 12, y);
            }
        }
        if (this.superSlot >= 0) {
            Image[] strikes = {GameResources.deadRayImage, GameResources.doublePowerImage, GameResources.dynamicShieldImage, GameResources.healImage};
            g.drawImage(strikes[(this.superStrike - 1) & 3], this.slotX(this.superSlot) + slotWidth - 4, this.slotY(this.superSlot) + 20, Graphics.TOP | Graphics.RIGHT);
        }
        if (replay == null && !this.ready) {
            g.drawImage(GameResources.battleCursor, this.slotX(this.selected) + slotWidth / 2, this.slotY(this.selected) + 40, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(16777215);
        g.drawString("\u0420\u0430\u0443\u043d\u0434 " + (this.summary[0] + 1) + "   \u0421\u0423: " + GameMap.cursorXText, 4, 4, Graphics.TOP | Graphics.LEFT);
        Sprite sprite = this.effect;
        if (sprite != null) {
            sprite.paint(g);
        }
    }

    /** Unit types 1 to 5: robot, ninja, marine, gunner, gunnerman; own units seen from behind. */
    private static Image unitImage(int type, boolean own) {
        Image[] front = {GameResources.frontRobotImage, GameResources.frontNinjaImage, GameResources.frontMarineImage, GameResources.frontGunnerImage, GameResources.frontGunnermanImage};
        Image[] back = {GameResources.backRobotImage, GameResources.backNinjaImage, GameResources.backMarineImage, GameResources.backGunnerImage, GameResources.backGunnermanImage};
        return (own ? back : front)[(type - 1) % 5];
    }

    private static void drawNumber(Graphics g, int value, int x, int y) {
        String text = Integer.toString(Math.abs(value));
        for (int i = 0; i < text.length(); ++i) {
            g.drawRegion(GameResources.battleDigits, (text.charAt(i) - '0') * 8, 0, 8, 12, 0, x + i * 8, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintOverlay(Graphics g) {
        if (replay == null && !this.ready) {
            g.drawImage(GameResources.menuButtonImage, 0, Display2.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
