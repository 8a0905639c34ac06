/*
 * Models one on-screen info card and builds it for each game screen: a type code, a few display
 * fields and a scrolling panel of label and text rows. Each static factory creates the card
 * through the private constructor, sets kind, title and the fields that paint() reads, then fills
 * content with rows. For windowed cards, paint() draws a 32x32 icon chosen by kind and those
 * fields from GameResources sprite strips, then the disabled, busy and cursor overlays in a fixed
 * order. Full-screen cards draw no icon. Several factories store their input widgets in static
 * GameResources fields, so code reading those fields sees whichever card was built last.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class Card {
    /**
     * Card kinds stored in kind. Their values are not contiguous, and paint() switches on them to
     * pick the icon.
     */
    public static final int TYPE_SPECIALIST = 1;
    public static final int TYPE_COMMANDER = 2;
    public static final int TYPE_PLANET = 3;
    public static final int TYPE_MINE = 4;
    public static final int TYPE_PORTAL = 5;
    public static final int TYPE_ARMY_SLOT = 6;
    public static final int TYPE_BARRACKS = 7;
    public static final int TYPE_BATTLE_REPORT = 10;
    public static final int TYPE_LABORATORY = 15;
    public static final int TYPE_LABORATORY_UPGRADE = 16;
    public static final int TYPE_TECH_ACTIVE = 17;
    public static final int TYPE_SUPPORTERS_ACTIVE = 18;
    public static final int TYPE_LORD = 19;
    public static final int TYPE_LOCATION = 20;
    public static final int TYPE_MESSAGE_INCOMING = 21;
    public static final int TYPE_MESSAGE_OUTGOING = 22;
    public static final int TYPE_MESSAGE_NEW = 23;
    public static final int TYPE_MESSAGE_LIST_INCOMING = 24;
    public static final int TYPE_MESSAGE_LIST_OUTGOING = 25;
    public static final int TYPE_TECH_IDLE = 26;
    public static final int TYPE_SUPPORTERS_IDLE = 27;
    public static final int TYPE_DEVELOPMENT_ACTIVE = 28;
    public static final int TYPE_ATTACK = 29;
    public static final int TYPE_COMMAND_CENTER = 30;
    public static final int TYPE_PLAYER = 31;
    public static final int TYPE_HIGH_SCORES = 31;
    public static final int TYPE_TREASURE = 32;
    public static final int TYPE_MESSAGE_BROADCAST = 33;
    public static final int TYPE_REGISTER = 40;
    public static final int TYPE_AUTH_OFFLINE = 41;
    public static final int TYPE_AUTH_ONLINE = 42;
    public static final int TYPE_OWN_LORD = 43;
    public static final int TYPE_OWN_SUBLINE = 44;
    public static final int TYPE_SETTINGS = 45;
    public static final int TYPE_HELP = 50;
    public static final int TYPE_SAVE_SLOT = 51;
    /**
     * When false, paint() draws the disabled overlay over the icon. For development cards, true
     * instead adds the busy overlay, so those cards always get exactly one of the two.
     */
    public boolean isNew;
    /**
     * Full-screen cards get the taller content panel, and paint() returns at once for them without
     * drawing anything.
     */
    public boolean fullScreen;
    public int kind;
    /**
     * Meaning depends on kind: planet or tech id, command-center entry, message status, or avatar
     * id. paint() uses it to pick a sprite cell.
     */
    public int variant;
    /**
     * Per-kind selector: result code, level, unit class or upgrade name. For lord-style icons, 2
     * adds the plus marker; for portals, 1 adds the side badge.
     */
    public int rank;
    /**
     * Badge selector for tech and development cards; only 1 to 3 draw an 11-pixel badge.
     */
    public int tier;
    /**
     * Digit shown after a plus sign on tech cards; only 1 to 9 are drawn.
     */
    public int stars;
    public boolean active;
    /**
     * Side flag of the card itself, used to pick side-specific sprite cells. paint() uses
     * GameMap.chaos instead for the icons that follow the current map side.
     */
    public boolean chaos;
    public boolean inProgress;
    public String title = "";
    /**
     * Scrolling body rows. The constructor sizes it, and each factory adds its rows in the order
     * they are shown.
     */
    public ui.ScrollPanel content;
    public String ownerName;
    public String subtitle;

    /**
     * Private, so cards come only from the factories. A windowed panel starts panelOffset lower
     * and is panelOffset shorter than a full-screen one: with listTop 20, panelOffset 40 and
     * panelHeightLeft 200, it spans 60 to 220 instead of 20 to 220.
     */
    private Card(int type, boolean full) {
        this.kind = type;
        this.isNew = true;
        this.fullScreen = full;
        if (full) {
            this.content = new ui.ScrollPanel(ArmyScreen.maxVisibleRows, ArmyScreen.listTop, ArmyScreen.panelWidth, ArmyScreen.panelHeightLeft);
        } else {
            this.content = new ui.ScrollPanel(ArmyScreen.maxVisibleRows, ArmyScreen.listTop + ArmyScreen.panelOffset, ArmyScreen.panelWidth, ArmyScreen.panelHeightLeft - ArmyScreen.panelOffset);
        }
        // Every panel is attached to the ArmyScreen singleton, so that screen must exist before
        // any factory runs.
        this.content.attach(ArmyScreen.getInstance());
    }

    /**
     * Draws the icon 3 pixels inside the card's corner at (x, y), then the overlays, then the
     * selection frame or cursor last, so the frame stays on top. Anchor 20 is Graphics.TOP | LEFT.
     * Sprite strips hold 32-pixel cells side by side, so cell n starts at x = n * 32.
     */
    public void paint(Graphics g, int x, int y, boolean selected) {
        if (this.fullScreen) return;

        int iconX = x + 3;
        int iconY = y + 3;

        switch (this.kind) {
            case TYPE_SPECIALIST:
            case TYPE_COMMANDER:
            case TYPE_LORD:
            case TYPE_ATTACK:
            case TYPE_OWN_LORD: {
                // Cell 1 (x 32) for a chaos card, cell 0 otherwise.
                int clipX = this.chaos ? 32 : 0;
                g.drawRegion(GameResources.lordIcons, clipX, 0, 32, 32, 0, iconX, iconY, 20);
                if (this.rank == 2) {
                    // Plus marker in the top-right corner, 20 pixels in from the icon's left edge.
                    g.drawImage(GameResources.plusImage, iconX + 20, iconY, 20);
                }
                break;
            }
            case TYPE_PLANET:
            case TYPE_LOCATION: {
                int offset = GameResources.getTileOffset(this.variant);
                g.drawRegion(GameResources.planetIcons, offset, 0, 32, 32, 0, iconX, iconY, 20);
                break;
            }
            case TYPE_MINE:
                g.drawRegion(GameResources.buildingIcons, 0, 0, 32, 32, 0, iconX, iconY, 20);
                break;
            case TYPE_PORTAL:
                g.drawRegion(GameResources.buildingIcons, 32, 0, 32, 32, 0, iconX, iconY, 20);
                if (this.active) {
                    g.drawRegion(GameResources.portalIcons, 0, 0, 32, 32, 0, iconX, iconY, 20);
                }
                if (this.rank == 1) {
                    // The 16x16 badge in the bottom-right quarter follows the map side
                    // (GameMap.chaos), not the card's flag.
                    int shipX = GameMap.chaos ? 16 : 48;
                    g.drawRegion(GameResources.sidesPic, shipX, 0, 16, 16, 0, iconX + 16, iconY + 16, 20);
                }
                break;
            case TYPE_ARMY_SLOT:
            case TYPE_BARRACKS: {
                // The cell comes from GameResources.getLevelOffset(rank), where rank is the unit
                // nameId or the barracks level.
                int offset = GameResources.getLevelOffset(this.rank);
                g.drawRegion(GameResources.unitIcons, offset, 0, 32, 32, 0, iconX, iconY, 20);
                break;
            }
            case TYPE_BATTLE_REPORT:
                g.drawRegion(GameResources.unitIcons, 160, 0, 32, 32, 0, iconX, iconY, 20);
                // Result 3 picks its logo cell from GameMap.chaos alone and ignores the card's chaos.
                // Other results use chaos, which newBattleReportCard derives from the result.
                if (this.rank != 3) {
                    g.drawRegion(GameResources.logoIcons, this.chaos ? 64 : 0, 0, 32, 32, 0, iconX, iconY, 20);
                } else {
                    g.drawRegion(GameResources.logoIcons, GameMap.chaos ? 96 : 32, 0, 32, 32, 0, iconX, iconY, 20);
                }
                break;
            case TYPE_LABORATORY: {
                // Tech ids count from 1: variant 1 starts at x 0 and variant 3 at x 64. The strip
                // is switched to the chaos set when the map side is chaos.
                int techIdx = (this.variant - 1) * 32;
                Image img = GameMap.chaos ? GameResources.techHaosIcons : GameResources.techIcons;
                g.drawRegion(img, techIdx, 0, 32, 32, 0, iconX, iconY, 20);
                break;
            }
            case TYPE_LABORATORY_UPGRADE: {
                int techIdx = (this.variant - 1) * 32;
                Image img = GameMap.chaos ? GameResources.techHaosIcons : GameResources.techIcons;
                g.drawRegion(img, techIdx, 0, 32, 32, 0, iconX, iconY, 20);
                if (this.rank > 0 && this.rank < 4) {
                    // Badges are 11 pixels wide, so rank 2 reads the cell at x 11. A rank outside
                    // 1 to 3 draws no badge.
                    int tierIdx = (this.rank - 1) * 11;
                    g.drawRegion(GameResources.sbPic, tierIdx, 0, 11, 11, 0, iconX, iconY, 20);
                }
                break;
            }
            case TYPE_TECH_ACTIVE:
            case TYPE_TECH_IDLE: {
                // Rank 0 falls back to cell 0, the same cell as rank 1.
                int techIdx = this.rank > 0 ? (this.rank - 1) * 32 : 0;
                Image img = GameMap.chaos ? GameResources.techHaosIcons : GameResources.techIcons;
                g.drawRegion(img, techIdx, 0, 32, 32, 0, iconX, iconY, 20);
                if (this.tier > 0 && this.tier < 4) {
                    int tierIdx = (this.tier - 1) * 11;
                    g.drawRegion(GameResources.sbPic, tierIdx, 0, 11, 11, 0, iconX, iconY, 20);
                }
                if (this.stars > 0 && this.stars < 10) {
                    g.drawImage(GameResources.shopPlus, iconX + 16, iconY + 22, 20);
                    // Digit cells are 8x12, so stars 5 reads x 40. The plus image goes just left
                    // of the digit near the icon's bottom-right corner.
                    int digitX = this.stars * 8;
                    g.drawRegion(GameResources.shopDigits, digitX, 0, 8, 12, 0, iconX + 24, iconY + 20, 20);
                }
                break;
            }
            case TYPE_SUPPORTERS_ACTIVE:
            case TYPE_SUPPORTERS_IDLE: {
                int offset = GameResources.getSlotOffset(this.variant, true);
                g.drawRegion(GameResources.sbIcons, offset, 0, 32, 32, 0, iconX, iconY, 20);
                break;
            }
            case TYPE_MESSAGE_INCOMING:
            case TYPE_MESSAGE_LIST_INCOMING:
                g.drawImage(GameResources.messageCover, iconX, iconY, 20);
                // Status 0 shows the side badge chosen by GameMap.chaos. Any other status shows
                // the first 11-pixel arrow cell in the corner.
                if (this.variant == 0) {
                    int noteX = GameMap.chaos ? 48 : 16;
                    g.drawRegion(GameResources.sidesPic, noteX, 0, 16, 16, 0, iconX + 16, iconY + 16, 20);
                } else {
                    g.drawRegion(GameResources.messageArrows, 0, 0, 11, 11, 0, iconX + 20, iconY + 20, 20);
                }
                break;
            case TYPE_MESSAGE_OUTGOING:
            case TYPE_MESSAGE_LIST_OUTGOING:
                g.drawImage(GameResources.messageCover, iconX, iconY, 20);
                // Outgoing messages always use the second arrow cell (x 11).
                g.drawRegion(GameResources.messageArrows, 11, 0, 11, 11, 0, iconX + 20, iconY + 20, 20);
                break;
            case TYPE_MESSAGE_NEW:
                g.drawImage(GameResources.messageCover, iconX, iconY, 20);
                break;
            case TYPE_DEVELOPMENT_ACTIVE: {
                int rankIdx = this.rank > 0 ? (this.rank - 1) * 32 : 0;
                g.drawRegion(GameResources.shopUnits, rankIdx, 0, 32, 32, 0, iconX, iconY, 20);
                if (this.tier > 0 && this.tier < 4) {
                    int tierIdx = (this.tier - 1) * 11;
                    g.drawRegion(GameResources.sbPic, tierIdx, 0, 11, 11, 0, iconX, iconY, 20);
                }
                // An active development draws the busy overlay here. An inactive one gets the
                // disabled overlay after the switch.
                if (this.isNew) {
                    g.drawImage(GameResources.busyOverlay, iconX, iconY, 20);
                }
                break;
            }
            case TYPE_COMMAND_CENTER:
                // Each command-center entry 1 to 7 draws a fixed icon composition. Any other
                // variant draws no icon, but the overlays and cursor still follow.
                switch (this.variant) {
                    case 1:
                        g.drawRegion(GameResources.planetIcons, 192, 0, 32, 32, 0, iconX, iconY, 20);
                        break;
                    case 2:
                        g.drawRegion(GameResources.unitIcons, 160, 0, 32, 32, 0, iconX, iconY, 20);
                        g.drawRegion(GameResources.treasureIcons, 0, 0, 32, 32, 0, iconX, iconY, 20);
                        break;
                    case 3:
                        // This entry takes cell 0 when the map side is chaos and cell 1 otherwise.
                        g.drawRegion(GameResources.lordIcons, GameMap.chaos ? 0 : 32, 0, 32, 32, 0, iconX, iconY, 20);
                        g.drawImage(GameResources.plusImage, iconX + 20, iconY, 20);
                        break;
                    case 4:
                        g.drawRegion(GameResources.buildingIcons, 0, 0, 32, 32, 0, iconX, iconY, 20);
                        break;
                    case 5:
                        g.drawRegion(GameResources.buildingIcons, 32, 0, 32, 32, 0, iconX, iconY, 20);
                        break;
                    case 6:
                        g.drawRegion(GameResources.buildingIcons, 32, 0, 32, 32, 0, iconX, iconY, 20);
                        g.drawRegion(GameResources.portalIcons, 0, 0, 32, 32, 0, iconX, iconY, 20);
                        break;
                    case 7:
                        g.drawRegion(GameResources.planetIcons, GameMap.chaos ? 32 : 0, 0, 32, 32, 0, iconX, iconY, 20);
                        break;
                    default:
                        break;
                }
                break;
            case TYPE_PLAYER:
                g.drawRegion(GameResources.unitIcons, 160, 0, 32, 32, 0, iconX, iconY, 20);
                if (this.variant != 0) {
                    // Online players use the first pair of logo cells (0 or 64 by the card's
                    // side), offline players the second pair (32 or 96).
                    if (this.active) {
                        g.drawRegion(GameResources.logoIcons, this.chaos ? 64 : 0, 0, 32, 32, 0, iconX, iconY, 20);
                    } else {
                        g.drawRegion(GameResources.logoIcons, this.chaos ? 96 : 32, 0, 32, 32, 0, iconX, iconY, 20);
                    }
                }
                break;
            case TYPE_TREASURE:
                g.drawRegion(GameResources.unitIcons, 160, 0, 32, 32, 0, iconX, iconY, 20);
                g.drawRegion(GameResources.treasureIcons, 0, 0, 32, 32, 0, iconX, iconY, 20);
                break;
            case TYPE_MESSAGE_BROADCAST:
                g.drawImage(GameResources.messageCover, iconX, iconY, 20);
                g.drawRegion(GameResources.sidesPic, GameMap.chaos ? 48 : 16, 0, 16, 16, 0, iconX + 16, iconY + 16, 20);
                break;
            case TYPE_AUTH_OFFLINE:
            case TYPE_OWN_SUBLINE:
                g.drawRegion(GameResources.loginIcons, 0, 0, 32, 32, 0, iconX, iconY, 20);
                break;
            case TYPE_AUTH_ONLINE:
                g.drawRegion(GameResources.loginIcons, 0, 0, 32, 32, 0, iconX, iconY, 20);
                // The online variant is the login icon with the busy overlay on top.
                g.drawImage(GameResources.busyOverlay, iconX, iconY, 20);
                break;
            default:
                break;
        }

        // Drawn after the icon so it dims whatever the switch produced.
        if (!this.isNew) {
            g.drawImage(GameResources.disabledOverlay, iconX, iconY, 20);
        }

        // active on a barracks card means an upgrade is running.
        if (this.kind == TYPE_BARRACKS && this.active) {
            g.drawImage(GameResources.busyOverlay, iconX, iconY, 20);
        }

        if (selected) {
            g.drawImage(GameResources.shopSelectedImage, x, y, 20);
        } else {
            g.drawImage(GameResources.shopCursor, x, y, 20);
        }
    }

    /**
     * Rows follow this order: name, size, mines, portals, then a left-aligned description block.
     * Mines come before portals, although the parameters list portals first. Only the currently
     * selected planet is drawn without the disabled overlay.
     */
    public static Card newPlanetCard(int planetId, int width, int portals, int mines, String planetName, String desc) {
        Card card = new Card(TYPE_PLANET, false);
        int textWidth = card.content.getWidth();

        card.variant = planetId;
        card.title = "\u0427\u0415\u041b\u041d\u041e\u041a";
        card.isNew = planetId != GameMap.selectedId;

        // With readyUnits 0 on the home planet, every planet card is drawn disabled.
        if (GameMap.readyUnits == 0 && GameMap.homePlanet) {
            card.isNew = false;
        }

        card.content.add(new ui.Label("\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435:", planetName, textWidth));
        card.content.add(new ui.Label("\u0412\u0435\u043b\u0438\u0447\u0438\u043d\u0430:", Integer.toString(width), textWidth));
        card.content.add(new ui.Label("\u0428\u0430\u0445\u0442\u044b:", Integer.toString(mines), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0440\u0442\u0430\u043b\u044b:", Integer.toString(portals), textWidth));
        card.content.add(new ui.TextBlock(desc, textWidth, 4));

        return card;
    }

    /**
     * A nameId of 0 or less means the slot is empty, and only a hint text is shown. Otherwise each
     * stat line gets a "(+base+bonus)" suffix taken from a triple of GameMap.statBase/statBonus
     * entries.
     */
    public static Card newArmyCard(int planetId, int nameId, int weapon, int armor, int health, int readiness, String desc) {
        int bonus2, bonus1, bonus0, base2, base1, base0, idx;
        Card card = new Card(TYPE_ARMY_SLOT, false);
        int textWidth = card.content.getWidth();

        card.variant = planetId;
        card.title = "\u041c\u041e\u042f \u0410\u0420\u041c\u0418\u042f";
        // Only a readiness of exactly 100 leaves the slot undimmed.
        card.isNew = readiness == 100;
        card.rank = nameId;

        if (nameId > 0) {
            card.content.add(new ui.Label(desc));
            // Groups nameIds in pairs and turns each pair into the start of a stat triple: 1 and 2
            // give 0, 3 and 4 give 3, 5 and 6 give 6. nameId 7 gives 9, which the check resets to
            // 0, so reads stay within indexes 0 to 8.
            idx = (nameId - 1) / 2;
            if ((idx = idx * 3) < 0 || idx > 6) {
                idx = 0;
            }
            base0 = GameMap.statBase[idx + 0];
            bonus0 = GameMap.statBonus[idx + 0];
            base1 = GameMap.statBase[idx + 1];
            bonus1 = GameMap.statBonus[idx + 1];
            base2 = GameMap.statBase[idx + 2];
            bonus2 = GameMap.statBonus[idx + 2];

            // A unit with no health shows its third pair as +0+0.
            if (health == 0) {
                bonus2 = 0;
                base2 = 0;
            }

            // The suffix is shown either on all three lines or on none. With every value zero the
            // lines show the bare stat: base0 2, bonus0 1 and weapon 10 give 10(+2+1).
            int total_bonus = base0 + bonus0 + base1 + bonus1 + base2 + bonus2;
            String weaponLine = total_bonus > 0 ? "(+" + base0 + "+" + bonus0 + ')' : "";
            String armorLine = total_bonus > 0 ? "(+" + base1 + "+" + bonus1 + ')' : "";
            String healthLine = total_bonus > 0 ? "(+" + base2 + "+" + bonus2 + ')' : "";

            card.content.add(new ui.Label("\u041e\u0440\u0443\u0436\u0438\u0435:", new StringBuffer().append(weapon).append(weaponLine).toString(), textWidth));
            card.content.add(new ui.Label("\u0417\u0430\u0449\u0438\u0442\u0430:", new StringBuffer().append(armor).append(armorLine).toString(), textWidth));
            card.content.add(new ui.Label("\u0416\u0438\u0437\u043d\u044c:", new StringBuffer().append(health).append(healthLine).toString(), textWidth));
            card.content.add(new ui.Label("\u0413\u043e\u0442\u043e\u0432\u043d\u043e\u0441\u0442\u044c:", new StringBuffer().append(Integer.toString(readiness)).append("%").toString(), textWidth));
        } else {
            card.content.add(new ui.TextBlock("\u041f\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0441\u0432\u043e\u044e \u0430\u0440\u043c\u0438\u044e \u0442\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u0432 \u0431\u0430\u0440\u0430\u043a\u0430\u0445", textWidth, 4));
        }

        return card;
    }

    /**
     * Levels map to stat groups in pairs through variant: levels 1 and 2 give variant 1, 3 and 4
     * give 2, 5 and 6 give 3. Java division truncates toward zero, so level 0 also gives variant
     * 1. Unlike the army card, no triple is zeroed. lives, total and fame fill the same three
     * captioned rows with their suffixes, and strength fills the fourth row with a unit word after
     * it.
     */
    public static Card newBarracksCard(int level, int lives, int total, int fame, int strength, boolean available, boolean upgrading, String desc) {
        int bonus2, bonus1, bonus0, base2, base1, base0, idx;
        Card card = new Card(TYPE_BARRACKS, false);
        int textWidth = card.content.getWidth();

        card.variant = (level - 1) / 2 + 1;
        card.title = "\u0411\u0410\u0420\u0410\u041a\u0418";
        card.isNew = available;
        card.rank = level;
        card.active = upgrading;

        card.content.add(new ui.Label(desc));
        idx = card.variant - 1;
        // Same guard as the army card: variant 4 or higher gives 9 and falls back to triple 0.
        if ((idx = idx * 3) < 0 || idx > 6) {
            idx = 0;
        }
        base0 = GameMap.statBase[idx + 0];
        bonus0 = GameMap.statBonus[idx + 0];
        base1 = GameMap.statBase[idx + 1];
        bonus1 = GameMap.statBonus[idx + 1];
        base2 = GameMap.statBase[idx + 2];
        bonus2 = GameMap.statBonus[idx + 2];

        int total_bonus = base0 + bonus0 + base1 + bonus1 + base2 + bonus2;
        String weaponLine = total_bonus > 0 ? "(+" + base0 + "+" + bonus0 + ')' : "";
        String armorLine = total_bonus > 0 ? "(+" + base1 + "+" + bonus1 + ')' : "";
        String healthLine = total_bonus > 0 ? "(+" + base2 + "+" + bonus2 + ')' : "";

        card.content.add(new ui.Label("\u041e\u0440\u0443\u0436\u0438\u0435:", new StringBuffer().append(lives).append(weaponLine).toString(), textWidth));
        card.content.add(new ui.Label("\u0417\u0430\u0449\u0438\u0442\u0430:", new StringBuffer().append(total).append(armorLine).toString(), textWidth));
        card.content.add(new ui.Label("\u0416\u0438\u0437\u043d\u044c:", new StringBuffer().append(fame).append(healthLine).toString(), textWidth));
        card.content.add(new ui.Label("\u0422\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u043a\u0430:", new StringBuffer().append(strength).append(" ").append("\u043c\u0438\u043d").toString(), textWidth));

        return card;
    }

    /**
     * The description is one left-aligned block built by Utils.formatWithArg from a fixed template
     * and the tech name from Strings.upgradeName(techId, true). isNew keeps its default of true.
     */
    public static Card newLaboratoryCard(int techId) {
        Card card = new Card(TYPE_LABORATORY, false);
        int textWidth = card.content.getWidth();

        card.variant = techId;
        card.title = "\u041b\u0410\u0411\u041e\u0420\u0410\u0422\u041e\u0420\u0418\u0418";
        card.content.add(new ui.TextBlock(Utils.formatWithArg("\u0422\u0435\u0445\u043d\u043e\u043b\u043e\u0433\u0438\u0438, \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0432\u0430\u044e\u0449\u0438\u0435 &1.", Strings.upgradeName(techId, true)), textWidth, 4));

        return card;
    }

    /**
     * rank holds upgradeLevel, so paint() adds the tier badge only for levels 1 to 3. The text
     * fills a two-argument template with the tech name and the side-specific level name, and
     * passes an empty third argument.
     */
    public static Card newLaboratoryUpgradeCard(int techId, int upgradeLevel) {
        Card card = new Card(TYPE_LABORATORY_UPGRADE, false);
        int textWidth = card.content.getWidth();

        card.variant = techId;
        card.title = "\u041b\u0410\u0411\u041e\u0420\u0410\u0422\u041e\u0420\u0418\u0418";
        card.rank = upgradeLevel;

        String desc = Utils.formatTemplate("\u0422\u0435\u0445\u043d\u043e\u043b\u043e\u0433\u0438\u0438, \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0432\u0430\u044e\u0449\u0438\u0435 &1 \u0443 &2.", Strings.upgradeName(techId, true), Strings.upgradeName(upgradeLevel, GameMap.chaos, true), "");
        card.content.add(new ui.TextBlock(desc, textWidth, 4));

        return card;
    }

    /**
     * rank selects the icon cell, tier selects the badge, and stars (bonus) selects the digit. bonus
     * is shown only when it is 1 to 9, though the text always shows "+bonus". locked drives isNew,
     * so an unlocked tech is drawn with the disabled overlay.
     */
    public static Card newTechCard(boolean active, int techLine, boolean locked, int upgradeName, int upgradeLevel, int bonus, int price, int sellPrice) {
        int cardType = active ? TYPE_TECH_ACTIVE : TYPE_TECH_IDLE;
        Card card = new Card(cardType, false);
        int textWidth = card.content.getWidth();

        card.variant = techLine;
        // The heading depends on active, while the kind already separates the active and idle
        // icons.
        card.title = active ? "\u041b\u0410\u0411\u041e\u0420\u0410\u0422\u041e\u0420\u0418\u0418" : "\u0422\u0415\u0425\u041d\u041e\u041b\u041e\u0413\u0418\u042f";
        card.isNew = locked;
        card.rank = upgradeName;
        card.tier = upgradeLevel;
        card.stars = bonus;

        card.content.add(new ui.Label(Strings.upgradeName(upgradeLevel, GameMap.chaos, false)));
        card.content.add(new ui.Label(new StringBuffer().append(Strings.upgradeName(upgradeName, false)).append(":").toString(), new StringBuffer().append("+").append(bonus).toString(), textWidth));

        // These two conditions are complements, so exactly one price row is added: the purchase
        // price only when the tech is both locked and active, the sale price in every other case.
        if (locked && active) {
            card.content.add(new ui.Label("\u0426\u0435\u043d\u0430 \u043f\u043e\u043a\u0443\u043f\u043a\u0438:", new StringBuffer().append(price).append(" ").append("\u042d\u0415").toString(), textWidth));
        }

        if (!locked || !active) {
            card.content.add(new ui.Label("\u0426\u0435\u043d\u0430 \u043f\u0440\u043e\u0434\u0430\u0436\u0438:", new StringBuffer().append(sellPrice).append(" ").append("\u042d\u0415").toString(), textWidth));
        }

        return card;
    }

    /**
     * Both variant and rank hold upgradeName, which picks the unit cell, and tier holds techId for
     * the badge. The rows show the side-specific tech name, a fixed +1 for the upgrade, and
     * GameMap.maxLevel as the slot count.
     */
    public static Card newDevelopmentCard(int techId, int upgradeName, boolean active) {
        Card card = new Card(TYPE_DEVELOPMENT_ACTIVE, false);
        int textWidth = card.content.getWidth();

        card.variant = upgradeName;
        card.title = "\u0420\u0410\u0417\u0412\u0418\u0422\u0418\u0415";
        card.isNew = active;
        card.rank = upgradeName;
        card.tier = techId;

        card.content.add(new ui.Label(Strings.upgradeName(techId, GameMap.chaos, false)));
        card.content.add(new ui.Label(Strings.upgradeName(upgradeName, false), "+1", textWidth));
        card.content.add(new ui.Label("\u0421\u043b\u043e\u0442\u044b:", Integer.toString(GameMap.maxLevel), textWidth));

        return card;
    }

    /**
     * slot sets isNew, so a card without a slot is dimmed. Active cards add the level-requirement
     * and purchase-price rows, the count row appears only for a positive count, and the
     * left-aligned description comes last.
     */
    public static Card newSupportersCard(boolean active, int supportLine, int requiredlevel, int price, int count, boolean slot, String name, String desc) {
        int itemType = active ? TYPE_SUPPORTERS_ACTIVE : TYPE_SUPPORTERS_IDLE;
        Card card = new Card(itemType, false);

        card.variant = supportLine;
        card.title = "\u0421\u0423\u041f\u0415\u0420\u0423\u0414\u0410\u0420\u042b";
        card.isNew = slot;

        int textWidth = card.content.getWidth();

        card.content.add(new ui.Label(name));
        if (active) {
            card.content.add(new ui.Label("\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u043e\u0441\u0442\u044c:", new StringBuffer().append(requiredlevel).append(" ").append("\u0443\u0440.").toString(), textWidth));
            card.content.add(new ui.Label("\u0426\u0435\u043d\u0430 \u043f\u043e\u043a\u0443\u043f\u043a\u0438:", new StringBuffer().append(price).append(" ").append("\u042d\u0415").toString(), textWidth));
        }

        if (count > 0) {
            card.content.add(new ui.Label("\u041a\u043e\u043b\u0438\u0447\u0435\u0441\u0442\u0432\u043e:", new StringBuffer().append(count).append(" ").append("\u0443\u0434.").toString(), textWidth));
        }

        card.content.add(new ui.TextBlock(desc, textWidth, 4));

        return card;
    }

    /**
     * With showStatus the card becomes a player card showing side and online state. Otherwise it
     * is a specialist when the avatar is on the same side as the hero (GameMap.chaos), and a
     * commander when not. Both of those draw the same icon.
     */
    public static Card newFighterCard(GridWalker avatar, String title, boolean showStatus, boolean isOnline) {
        int type;

        if (showStatus) {
            type = TYPE_PLAYER;
        } else {
            type = avatar.chaos == GameMap.chaos ? TYPE_SPECIALIST : TYPE_COMMANDER;
        }

        Card card = new Card(type, false);
        // For player cards paint() draws a side logo only when avatar.id is non-zero.
        card.variant = avatar.id;
        card.title = title;
        card.chaos = avatar.chaos;

        int textWidth = card.content.getWidth();

        card.content.add(new ui.Label("\u0418\u043c\u044f:", avatar.name, textWidth));
        card.content.add(new ui.Label("\u0423\u0440\u043e\u0432\u0435\u043d\u044c:", Integer.toString(avatar.level), textWidth));

        if (showStatus) {
            card.content.add(new ui.Label("\u0421\u0442\u043e\u0440\u043e\u043d\u0430:", avatar.chaos ? "\u0425\u0430\u043e\u0441" : "\u041f\u043e\u0440\u044f\u0434\u043e\u043a", textWidth));
            card.content.add(new ui.Label("\u0421\u0442\u0430\u0442\u0443\u0441:", isOnline ? "\u041e\u043d\u043b\u0430\u0439\u043d" : "\u041e\u0444\u0444\u043b\u0430\u0439\u043d", textWidth));
        } else {
            card.content.add(new ui.Label("\u0410\u0440\u043c\u0438\u044f:", Integer.toString(avatar.armySize), textWidth));
        }

        // Class name, then an empty label used as a spacer before the battle statistics.
        card.content.add(new ui.Label(GameResources.getUnitClassName(avatar.unitClass)));
        card.content.add(new ui.Label(""));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0434:", Integer.toString(avatar.wins), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0440\u0430\u0436\u0435\u043d\u0438\u0439:", Integer.toString(avatar.losses), textWidth));
        card.content.add(new ui.Label("\u041d\u0438\u0447\u044c\u0438\u0445:", Integer.toString(avatar.draws), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0433\u043e\u0432:", Integer.toString(avatar.escapes), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0434 \u043f\u043e\u0434\u0440\u044f\u0434:", Integer.toString(avatar.winStreak), textWidth));

        // active carries the online flag that paint() uses to choose the logo pair. rank takes the
        // unit class, so on specialist and commander cards a unit class of 2 draws the plus
        // marker.
        card.ownerName = avatar.name;
        card.active = isOnline;
        card.rank = avatar.unitClass;

        return card;
    }

    /**
     * variant holds the hero's level and rank the result code, which paint() uses to choose the
     * logo cell. GameMap.hero must be set because its name goes into the versus line.
     */
    public static Card newBattleReportCard(boolean heroFirst, String date, int result, int level, int enemyLevel, String enemyName, int exp, int trophies) {
        Card card = new Card(TYPE_BATTLE_REPORT, false);
        int textWidth = card.content.getWidth();

        card.variant = level;
        card.title = "\u0425\u0420\u041e\u041d\u0418\u041a\u0418";
        card.ownerName = enemyName;
        card.rank = result;

        String resultName = "";

        // chaos follows GameMap.chaos for results 1 and 3, and its negation for 2 and 4. An
        // unknown result leaves the result line empty and chaos false.
        switch (result) {
            case 1:
                resultName = "\u041f\u043e\u0431\u0435\u0434\u0430";
                card.chaos = GameMap.chaos;
                break;
            case 2:
                resultName = "\u041f\u043e\u0440\u0430\u0436\u0435\u043d\u0438\u0435";
                card.chaos = !GameMap.chaos;
                break;
            case 3:
                resultName = "\u041d\u0438\u0447\u044c\u044f";
                card.chaos = GameMap.chaos;
                break;
            case 4:
                resultName = "\u041f\u043e\u0431\u0435\u0433";
                card.chaos = !GameMap.chaos;
                break;
            default:
                break;
        }

        // A local line only: it becomes the first row, while card.title keeps the fixed heading.
        String title = heroFirst
                ? new StringBuffer().append(GameMap.hero.name).append(" VS ").append(enemyName).toString()
                : new StringBuffer().append(enemyName).append(" VS ").append(GameMap.hero.name).toString();

        card.content.add(new ui.Label(title));
        card.content.add(new ui.Label(resultName));
        card.content.add(new ui.Label("\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430:", new StringBuffer().append("").append(enemyLevel).toString(), textWidth));
        card.content.add(new ui.Label("\u0414\u0430\u0442\u0430:", date, textWidth));
        card.content.add(new ui.Label("\u041e\u043f\u044b\u0442:", new StringBuffer().append("").append(exp).toString(), textWidth));
        // The trophy row appears only for a positive count.
        if (trophies > 0) {
            card.content.add(new ui.Label("\u0422\u0440\u043e\u0444\u0435\u0438:", new StringBuffer().append(trophies).append(" ").append("\u042d\u0415").toString(), textWidth));
        }

        return card;
    }

    /**
     * isNew false makes every single-entry command-center card dimmed, while list cards stay
     * undimmed.
     */
    public static Card newCommandCenterCard(int type, String title, String desc) {
        Card card = new Card(TYPE_COMMAND_CENTER, false);
        int textWidth = card.content.getWidth();

        card.variant = type;
        card.title = "\u041a\u041e\u041c\u0410\u041d\u0414\u041d\u042b\u0419 \u0426\u0415\u041d\u0422\u0420";
        card.isNew = false;

        card.content.add(new ui.Label(title));
        card.content.add(new ui.TextBlock(desc, textWidth, 4));

        return card;
    }

    public static Card newCommandCenterListCard(int type, String title, String list, Vector children) {
        Card card = new Card(TYPE_COMMAND_CENTER, false);
        int textWidth = card.content.getWidth();

        card.variant = type;
        card.title = "\u041a\u041e\u041c\u0410\u041d\u0414\u041d\u042b\u0419 \u0426\u0415\u041d\u0422\u0420";
        card.isNew = true;

        card.content.add(new ui.Label(title));
        card.content.add(new ui.TextBlock(list, textWidth, 4));

        // children holds label/value pairs
        int len = children.size();
        int i = 0;
        // Each pass takes two elements, so a trailing unpaired one is dropped. With 5 elements it
        // adds (0,1) and (2,3) and skips 4. Every element must be a String or the cast throws
        // ClassCastException.
        while (i < len - 1) {
            card.content.add(new ui.Label((String) children.elementAt(i++), (String) children.elementAt(i++), textWidth));
        }

        return card;
    }

    /**
     * The text is chosen by state: a finished dig shows msg, a running one a fixed progress line,
     * and otherwise a fixed invitation. It is one centered block. inProgress is the negation of
     * finished.
     */
    public static Card newTreasureCard(boolean digging, boolean finished, String msg) {
        Card card = new Card(TYPE_TREASURE, false);
        int textWidth = card.content.getWidth();

        card.variant = 0;
        card.title = "\u0422\u0410\u0419\u041d\u0418\u041a";
        card.isNew = true;
        card.active = digging;
        card.inProgress = !finished;

        String text;
        if (finished) {
            text = msg;
        } else {
            if (digging) {
                text = "\u041f\u0440\u043e\u0432\u043e\u0434\u044f\u0442\u0441\u044f \u0440\u0430\u0441\u043a\u043e\u043f\u043a\u0438";
            } else {
                text = "\u041f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u044f \u0440\u0430\u0441\u043a\u043e\u043f\u043a\u0438 \u0432 \u044d\u0442\u043e\u043c \u043c\u0435\u0441\u0442\u0435, \u0442\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0448\u044c \u043d\u0430\u0433\u0440\u0430\u0434\u0443.";
            }
        }

        card.content.add(new ui.TextBlock(text, textWidth, 1));

        return card;
    }

    public static Card newHighScoresCard(Vector scores) {
        Card card = new Card(TYPE_HIGH_SCORES, false);
        card.title = "\u041b\u0423\u0427\u0428\u0418\u0415 \u0418\u0413\u0420\u041e\u041a\u0418";

        int textWidth = card.content.getWidth();
        card.content.add(new ui.Label("\u0418\u043c\u044f", "\u041e\u043f\u044b\u0442", textWidth));

        // scores holds name/experience pairs
        int len = scores.size();
        int i = 0;
        while (i < len - 1) {
            // Java evaluates left to right, so i / 2 + 1 is computed before either increment: i 0
            // gives "1." and i 2 gives "2.". The element count is handled as in the command-center
            // list, so an odd trailing name is dropped.
            card.content.add(new ui.Label(new StringBuffer().append(i / 2 + 1).append(". ").append((String) scores.elementAt(i++)).toString(), (String) scores.elementAt(i++), textWidth));
        }

        return card;
    }

    /**
     * Mine cards always draw the first building cell. mineId is stored only in variant, and the
     * name is a single centered block.
     */
    public static Card newMineCard(int mineId, String name) {
        Card card = new Card(TYPE_MINE, false);
        int textWidth = card.content.getWidth();

        card.variant = mineId;
        card.title = "\u0428\u0410\u0425\u0422\u0410";
        card.content.add(new ui.TextBlock(name, textWidth, 1));

        return card;
    }

    /**
     * rank holds level, so a level of 1 draws the side badge on the portal icon, and active adds
     * the portal overlay.
     */
    public static Card newPortalCard(int variant, int level, boolean active, String name) {
        Card card = new Card(TYPE_PORTAL, false);
        int textWidth = card.content.getWidth();

        card.variant = variant;
        card.title = "\u041f\u041e\u0420\u0422\u0410\u041b";
        card.active = active;
        card.rank = level;

        card.content.add(new ui.TextBlock(name, textWidth, 4));

        return card;
    }

    /**
     * Uses the attack kind, which shares the lord icon chosen by the avatar's side. rank is left
     * at 0, so no plus marker is drawn. The rows match the fighter card but have no side or online
     * status.
     */
    public static Card newLandingCard(GridWalker avatar) {
        Card card = new Card(TYPE_ATTACK, false);
        card.variant = avatar.id;
        card.chaos = avatar.chaos;
        card.title = "\u041d\u0410\u041f\u0410\u0414\u0415\u041d\u0418\u0415";

        int textWidth = card.content.getWidth();

        card.content.add(new ui.Label(Utils.formatWithArg("\u041d\u0430 \u0442\u0435\u0431\u044f \u043d\u0430\u043f\u0430\u043b &1", avatar.name)));
        card.content.add(new ui.Label("\u041d\u0430 \u043e\u0442\u0432\u0435\u0442 3 \u043c\u0438\u043d\u0443\u0442\u044b"));
        card.content.add(new ui.Label("\u0423\u0440\u043e\u0432\u0435\u043d\u044c:", Integer.toString(avatar.level), textWidth));
        card.content.add(new ui.Label("\u0410\u0440\u043c\u0438\u044f:", Integer.toString(avatar.armySize), textWidth));
        card.content.add(new ui.Label(GameResources.getUnitClassName(avatar.unitClass)));
        card.content.add(new ui.Label(""));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0434:", Integer.toString(avatar.wins), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0440\u0430\u0436\u0435\u043d\u0438\u0439:", Integer.toString(avatar.losses), textWidth));
        card.content.add(new ui.Label("\u041d\u0438\u0447\u044c\u0438\u0445:", Integer.toString(avatar.draws), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0433\u043e\u0432:", Integer.toString(avatar.escapes), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0434 \u043f\u043e\u0434\u0440\u044f\u0434:", Integer.toString(avatar.winStreak), textWidth));

        card.ownerName = avatar.name;

        return card;
    }

    public static Card newLordCard(int type, String playerName, boolean isChaos, int level, int maxLevel, int exp, int nextExp, int energy, int slots, int armyType, int streak, int wins, int losses, int draws, int escapes) {
        Card card = new Card(TYPE_LORD, false);
        card.variant = type;
        card.title = new StringBuffer().append("\u041b\u043e\u0440\u0434 ").append(playerName).toString();
        card.chaos = isChaos;

        int textWidth = card.content.getWidth();

        card.content.add(new ui.Label("\u0423\u0440\u043e\u0432\u0435\u043d\u044c:", Integer.toString(level), textWidth));
        // The max-level row appears only when it is above the current level.
        if (maxLevel > level) {
            card.content.add(new ui.Label("\u041c\u0430\u043a\u0441. \u0443\u0440\u043e\u0432\u0435\u043d\u044c:", Integer.toString(maxLevel), textWidth));
        }
        card.content.add(new ui.Label("\u041e\u043f\u044b\u0442:", Integer.toString(exp), textWidth));
        // The row shows the experience still needed. With level 4, exp 120 and nextExp 200, the
        // caption is built for level 5 and the value is 80.
        card.content.add(new ui.Label(new StringBuffer().append(Utils.formatWithArg("\u0414\u043e &1 \u0443\u0440.", Integer.toString(level + 1))).append(":").toString(), Integer.toString(nextExp - exp), textWidth));
        card.content.add(new ui.Label("\u042d\u043d\u0435\u0440\u0433\u043e\u0435\u0434\u0438\u043d\u0438\u0446\u044b:", Integer.toString(energy), textWidth));
        card.content.add(new ui.Label("\u0421\u043b\u043e\u0442\u044b:", Integer.toString(slots), textWidth));
        card.content.add(new ui.Label(GameResources.getUnitClassName(armyType)));
        card.content.add(new ui.Label(""));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0434:", Integer.toString(wins), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0440\u0430\u0436\u0435\u043d\u0438\u0439:", Integer.toString(losses), textWidth));
        card.content.add(new ui.Label("\u041d\u0438\u0447\u044c\u0438\u0445:", Integer.toString(draws), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0433\u043e\u0432:", Integer.toString(escapes), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0431\u0435\u0434 \u043f\u043e\u0434\u0440\u044f\u0434:", Integer.toString(streak), textWidth));

        return card;
    }

    /**
     * Rows match the planet card, but the first row is a formatted sentence with the name. isNew
     * stays true because no selection check is made here.
     */
    public static Card newLocationCard(int type, int size, int portals, int mines, String name, String desc) {
        Card card = new Card(TYPE_LOCATION, false);
        card.variant = type;
        card.title = "\u041c\u0415\u0421\u0422\u041e\u041f\u041e\u041b\u041e\u0416\u0415\u041d\u0418\u0415";

        int textWidth = card.content.getWidth();

        card.content.add(new ui.Label(Utils.formatWithArg("\u0422\u044b \u043d\u0430 \u043f\u043b\u0430\u043d\u0435\u0442\u0435 &1", name)));
        card.content.add(new ui.Label("\u0412\u0435\u043b\u0438\u0447\u0438\u043d\u0430:", Integer.toString(size), textWidth));
        card.content.add(new ui.Label("\u0428\u0430\u0445\u0442\u044b:", Integer.toString(mines), textWidth));
        card.content.add(new ui.Label("\u041f\u043e\u0440\u0442\u0430\u043b\u044b:", Integer.toString(portals), textWidth));
        card.content.add(new ui.TextBlock(desc, textWidth, 4));

        return card;
    }

    public static Card newMessageCard(boolean isBroadcast, boolean isIncoming, int status, String name, String date, String body) {
        // Broadcast wins over the direction flag. Even so, isIncoming still picks the sender or
        // recipient caption on a broadcast card.
        int type = isBroadcast ? TYPE_MESSAGE_BROADCAST : isIncoming ? TYPE_MESSAGE_INCOMING : TYPE_MESSAGE_OUTGOING;
        Card card = new Card(type, false);

        int textWidth = card.content.getWidth();

        // For incoming cards, status 0 draws the side badge and any other value draws the arrow.
        card.variant = status;
        card.title = "\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415";

        card.content.add(new ui.Label(new StringBuffer().append(isIncoming ? "\u041e\u0442 \u043a\u043e\u0433\u043e" : "\u041a\u043e\u043c\u0443").append(":").toString(), name, textWidth));
        card.content.add(new ui.Label("\u0412\u0440\u0435\u043c\u044f:", date, textWidth));
        card.content.add(new ui.Label(""));
        card.content.add(new ui.TextBlock(body, textWidth, 4));

        card.ownerName = name;

        return card;
    }

    public static Card newMessageListCard(boolean isIncoming) {
        Card card = new Card(isIncoming ? TYPE_MESSAGE_LIST_INCOMING : TYPE_MESSAGE_LIST_OUTGOING, false);

        int textWidth = card.content.getWidth();

        // Set to 1 so an incoming list card draws the arrow rather than the side badge.
        card.variant = 1;
        card.title = "\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u042f";

        card.content.add(new ui.TextBlock(isIncoming
                ? "\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f"
                : "\u0418\u0441\u0445\u043e\u0434\u044f\u0449\u0438\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f",
                textWidth, 1));

        return card;
    }

    /**
     * Replaces GameResources.messageInput (the body area) and GameResources.recipientInput (the
     * recipient field). Code reading those fields afterwards sees this card's inputs.
     */
    public static Card newNoteCard(String recipient) {
        Card card = new Card(TYPE_MESSAGE_NEW, false);
        card.title = "\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415";

        // The panel width is reduced by 10 pixels, and the inputs and the editable row are shifted
        // right by offsetX 5.
        int textWidth = card.content.getWidth() - 10;
        GameResources.messageInput = new ui.Gauge(5, 151, textWidth);
        GameResources.messageInput.offsetX = 5;

        GameResources.recipientInput = new ui.TextField(8, 19, 70);
        GameResources.recipientInput.setText(recipient);
        GameResources.recipientInput.offsetX = 5;

        // With a known recipient a plain label is shown. recipientInput is still created and
        // filled with it, but is not added to the card.
        if (recipient != null && !recipient.equals("")) {
            card.content.add(new ui.Label("\u041a\u043e\u043c\u0443:", recipient, textWidth));
        } else {
            // editable recipient: label and input field on one row
            ui.Row row = new ui.Row(textWidth, GameResources.recipientInput.getHeight() + 6);
            card.content.add(row);

            ui.Label caption = new ui.Label("\u041a\u043e\u043c\u0443:");
            // Moves the caption left by the input's width inside the row, before the caption and
            // field are added.
            caption.setPosition(textWidth - GameResources.recipientInput.getWidth(), 0);

            row.offsetX = 5;
            row.add(caption);
            row.add(GameResources.recipientInput);
        }

        card.content.add(new ui.Label(""));
        card.content.add(GameResources.messageInput);

        // Both inputs get the same fixed text color after they are placed.
        GameResources.recipientInput.textColor = 2368548;
        GameResources.messageInput.textColor = 2368548;

        return card;
    }

    public static Card newLoginCard(String name, String subtitle, int level, boolean isChaos) {
        // A positive level gives a lord-style card drawn by side. Otherwise the login icon is
        // shown with a centered prompt to register.
        int type = level > 0 ? TYPE_OWN_LORD : TYPE_OWN_SUBLINE;
        Card card = new Card(type, false);
        card.title = "\u0410\u0412\u0422\u041e\u0420\u0418\u0417\u0410\u0426\u0418\u042f";

        int textWidth = card.content.getWidth();

        card.variant = 0;
        card.chaos = isChaos;

        if (level > 0) {
            card.content.add(new ui.Label("\u0418\u043c\u044f:", name, textWidth));
            card.content.add(new ui.Label("\u0423\u0440\u043e\u0432\u0435\u043d\u044c:", Integer.toString(level), textWidth));
        } else {
            card.content.add(new ui.TextBlock("\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u043f\u0440\u043e\u0439\u0442\u0438 \u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u044e", textWidth, 1));
        }

        // Name and subtitle are kept on the card for the code that handles a chosen login.
        card.ownerName = name;
        card.subtitle = subtitle;

        return card;
    }

    public static Card newAuthIntroCard(boolean isIntro) {
        Card card = new Card(isIntro ? TYPE_AUTH_ONLINE : TYPE_AUTH_OFFLINE, false);
        card.title = "\u0410\u0412\u0422\u041e\u0420\u0418\u0417\u0410\u0426\u0418\u042f";

        int textWidth = card.content.getWidth();

        if (!isIntro) {
            // The inputs are centered and capped at 100 pixels. A panel 176 wide gives width 100
            // and startX 38, and a panel 100 wide gives 80 and 10.
            int buttonWidth = Math.min(textWidth - 20, 100);
            int startX = (textWidth - buttonWidth) / 2;

            ui.Label inCaption = new ui.Label("\u0418\u043c\u044f");
            inCaption.offsetX = startX;

            ui.Label outCaption = new ui.Label("\u041f\u0430\u0440\u043e\u043b\u044c");
            outCaption.offsetX = startX;

            // The inputs are stored in GameResources.nameInput and passwordInput, replacing any
            // earlier ones, and are prefilled with the saved login name and password.
            GameResources.nameInput = new ui.TextField(8, 19, 100);
            // Each field is made 4 pixels taller than its default height.
            GameResources.nameInput.setHeight(GameResources.nameInput.getHeight() + 4);
            GameResources.nameInput.setText(GameResources.loginName);
            GameResources.nameInput.offsetX = startX;

            GameResources.passwordInput = new ui.TextField(8, 19, 100);
            GameResources.passwordInput.setHeight(GameResources.passwordInput.getHeight() + 4);
            GameResources.passwordInput.setText(GameResources.loginPassword);
            GameResources.passwordInput.offsetX = startX;

            card.content.add(inCaption);
            card.content.add(GameResources.nameInput);
            card.content.add(outCaption);
            card.content.add(GameResources.passwordInput);

            GameResources.nameInput.textColor = 2368548;
            GameResources.passwordInput.textColor = 2368548;
        } else {
            // The intro shows one centered block of fixed text.
            card.content.add(new ui.TextBlock("\u041a\u043e\u0441\u043c\u043e\u0441 \u0440\u0430\u0437\u0434\u0435\u043b\u0435\u043d \u043d\u0430 \u0434\u0432\u0430 \u043b\u0430\u0433\u0435\u0440\u044f: \u0437\u0430\u043a\u043e\u043d \u0438 \u043f\u043e\u0440\u044f\u0434\u043e\u043a \u043f\u0440\u043e\u0442\u0438\u0432\u043e\u0441\u0442\u043e\u0438\u0442 \u0441\u0432\u043e\u0435\u0432\u043e\u043b\u0438\u044e \u0438 \u043d\u0435\u0437\u0430\u0432\u0438\u0441\u0438\u043c\u043e\u0441\u0442\u0438.\n\u0422\u0440\u0430\u0434\u0438\u0446\u0438\u0438 \u043f\u0440\u0438\u043d\u044f\u043b\u0438 \u0432\u044b\u0437\u043e\u0432 \u043d\u043e\u0432\u043e\u0433\u043e \u043c\u0438\u0440\u0430. \u041f\u0435\u0440\u0435\u0434 \u043a\u0430\u0436\u0434\u044b\u043c \u041b\u043e\u0440\u0434\u043e\u043c \u0441\u0442\u043e\u0438\u0442 \u0432\u044b\u0431\u043e\u0440 \u043f\u0443\u0442\u0438, \u0442\u0430\u043a \u043a\u0430\u043a \u0432 \u0433\u0440\u044f\u0434\u0443\u0449\u0438\u0439 \u043a\u043e\u043d\u0444\u043b\u0438\u043a\u0442 \u0431\u0443\u0434\u0435\u0442 \u0432\u043e\u0432\u043b\u0435\u0447\u0435\u043d\u0430 \u0432\u0441\u044f \u0413\u0430\u043b\u0430\u043a\u0442\u0438\u043a\u0430.\n\u041f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 \u0432\u044b\u0431\u043e\u0440 \u0432\u0435\u0434\u0435\u0442 \u043a \u043f\u043e\u0431\u0435\u0434\u0435!\n", textWidth, 1));
        }

        return card;
    }

    public static Card newSettingsCard() {
        // Settings are stored as bytes, where 1 means on. A missing or too-short array is replaced
        // by four zeros, so all toggles start off. Only the first three bytes are read.
        byte[] settings = GameResources.readSettings();
        if (settings == null || settings.length < 4) {
            settings = new byte[]{0, 0, 0, 0};
        }

        Card card = new Card(TYPE_SETTINGS, true);
        card.title = "\u041d\u0410\u0421\u0422\u0420\u041e\u0419\u041a\u0418";

        // All toggles share the width of the first label plus 40 and are centered in the panel. A
        // label 60 pixels wide gives 100, and a panel 176 wide then gives an offset of 38.
        int boxWidth = ui.Display2.start.stringWidth("\u0410\u043d\u0438\u043c\u0430\u0446\u0438\u044f") + 40;
        int offset = (ArmyScreen.panelWidth - boxWidth) / 2;
        String[] labels = {"\u0410\u043d\u0438\u043c\u0430\u0446\u0438\u044f", "\u041f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0438", "\u0417\u0432\u0443\u043a"};

        for (int i = 0; i < labels.length; ++i) {
            ui.Component toggle = new ui.Checkbox(labels[i], settings[i] == 1);
            toggle.offsetX = offset;
            toggle.setPosition(boxWidth, 5);
            // Adds 6 pixels of height to each toggle, giving spacing between rows.
            toggle.setHeight(toggle.getHeight() + 6);
            card.content.add(toggle);
        }

        return card;
    }

    /**
     * Reuses GameResources.nameInput and passwordInput as the name and password inputs, replacing
     * any set by the login form. Only the name is prefilled.
     */
    public static Card newRegistrationCard() {
        Card card = new Card(TYPE_REGISTER, true);

        card.title = "\u0420\u0415\u0413\u0418\u0421\u0422\u0420\u0410\u0426\u0418\u042f";

        // The panel width is reduced by 10 pixels, and the rows are shifted by offsetX 5.
        int textWidth = card.content.getWidth() - 10;

        GameResources.nameInput = new ui.TextField(8, 19, 70);
        GameResources.nameInput.setText(GameResources.loginName);
        GameResources.nameInput.offsetX = 5;

        GameResources.passwordInput = new ui.TextField(8, 19, 70);
        GameResources.passwordInput.offsetX = 5;

        ui.Row row1 = new ui.Row(textWidth, 20);
        card.content.add(row1);
        row1.offsetX = 5;

        ui.Label caption = new ui.Label("\u041f\u043e\u0440\u044f\u0434\u043e\u043a");
        // Each side caption takes half the row, so they sit above the two side toggles.
        caption.setWidth(textWidth / 2);

        ui.Label caption2 = new ui.Label("\u0425\u0430\u043e\u0441");
        caption2.setWidth(textWidth / 2);

        row1.add(caption);
        row1.add(caption2);

        ui.Row row2 = new ui.Row(textWidth, 32);
        card.content.add(row2);

        // side selection: two linked toggles separated by a spacer
        ui.Component caption3 = new ui.Label("");
        GameResources.orderBox = new ui.Checkbox(GameResources.logoIcons, 32, 0);
        GameResources.orderBox.offsetX = 5;
        GameResources.chaosBox = new ui.Checkbox(GameResources.logoIcons, 32, 64);
        GameResources.chaosBox.offsetX = 5;

        // Centers each toggle in its half of the row, and the spacer takes the remaining width.
        // With textWidth 166 and 32-pixel toggles, offset is 25 and the spacer 52.
        int offset = (textWidth / 2 - GameResources.orderBox.getWidth()) / 2;
        caption3.setWidth(textWidth - GameResources.orderBox.getWidth() - GameResources.chaosBox.getWidth() - 2 * offset);

        // Linked in both directions, the two side toggles act as one choice.
        GameResources.orderBox.linkTo(GameResources.chaosBox);
        GameResources.chaosBox.linkTo(GameResources.orderBox);

        row2.offsetX = 5 + offset;
        row2.add(GameResources.orderBox);
        row2.add(caption3);
        row2.add(GameResources.chaosBox);
        // Row height is 36, set after the toggles are added.
        row2.setHeight(36);

        ui.Row row3 = new ui.Row(textWidth, GameResources.nameInput.getHeight() + 6);
        card.content.add(row3);

        ui.Label inCaption = new ui.Label("\u0418\u043c\u044f");
        // Puts the name caption in the row the same way as the message recipient caption.
        inCaption.setPosition(textWidth - GameResources.nameInput.getWidth(), 0);

        row3.offsetX = 5;
        row3.add(inCaption);
        row3.add(GameResources.nameInput);

        ui.Row row4 = new ui.Row(textWidth, GameResources.passwordInput.getHeight() + 6);
        card.content.add(row4);

        ui.Label outCaption = new ui.Label("\u041f\u0430\u0440\u043e\u043b\u044c");
        outCaption.setPosition(textWidth - GameResources.passwordInput.getWidth(), 0);

        row4.offsetX = 5;
        row4.add(outCaption);
        row4.add(GameResources.passwordInput);

        GameResources.nameInput.textColor = 2368548;
        GameResources.passwordInput.textColor = 2368548;

        return card;
    }

    /**
     * Full-screen help-style card: a centered flag selects alignment 1, otherwise 4, the value
     * other left-aligned blocks use.
     */
    public static Card newTitledTextCard(String title, String text, boolean centered) {
        Card card = new Card(TYPE_HELP, true);
        int textWidth = card.content.getWidth() - 10;

        card.title = title;
        card.content.add(new ui.TextBlock(text, textWidth, centered ? 1 : 4));

        return card;
    }

    /**
     * Full-screen card that stores the caller's type in variant so the caller can read it back
     * when the card is chosen.
     */
    public static Card newSelectableCard(int type, String title, String text) {
        Card card = new Card(TYPE_SAVE_SLOT, true);
        int textWidth = card.content.getWidth() - 10;

        card.title = title;
        card.variant = type;
        card.content.add(new ui.TextBlock(text, textWidth, 4));

        return card;
    }
}
