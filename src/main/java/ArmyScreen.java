/*
 * Runs a centred framed panel that shows one card at a time, chosen from a pushed history stack, a
 * horizontal card list, a fallback list, a confirmation dialog or a single pending card, with the
 * selected card's title as the caption. The public show, push, enqueue and prompt methods each set
 * a state code and call refresh, which picks the visible card by fixed priority and hands its
 * content to the inherited scrollBar. Key input goes first to that scrollBar, then to goBack,
 * dispatchAction or scrollList. dispatchAction builds a menu of action ids for the selected card,
 * or carries out a confirmed dialog through the controller, a network request or an SMS. The three
 * paint methods draw the background, the frame, the caption marker with the visible cards and
 * scroll arrows, and finally the soft-key images.
 */
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import ui.Checkbox;
import ui.Component;
import ui.ComponentBase;
import ui.Display2;
import ui.Label;
import ui.Widget;

public final class ArmyScreen extends Widget {
    /**
     * Layout values derived from the screen size in the constructor and exposed as statics; they
     * hold zero until the first getInstance call builds the panel.
     */
    public static int maxVisibleRows;
    public static int listTop;
    public static int panelWidth;
    public static int panelHeightLeft;
    public static int panelOffset;

    /**
     * Lazily created single instance; every caller goes through getInstance.
     */
    private static ArmyScreen instance;

    /**
     * Assigned only after construction, so the constructor must not touch it; refresh, goBack and
     * dispatchAction all depend on it.
     */
    private GameController controller;

    /**
     * Card currently on show, set by refresh from the highest-priority source; its kind drives
     * both dispatchAction and the soft-key images.
     */
    public Card selectedItem;
    /**
     * Full-screen tiles of 30x32 pixels, painted only outside battle.
     */
    private TiledLayer background;
    /**
     * Panel frame of 32x10 tiles. The four rows below the caption are left empty so cards drawn
     * there show through.
     */
    private TiledLayer armyLayer;
    /**
     * Six-row strip laid over the frame's empty rows, painted only for full-screen cards so they
     * get a solid body.
     */
    private TiledLayer highlightLayer;
    /**
     * Cards of the horizontal list. clearItems empties this vector in place, so a vector handed to
     * setItems is emptied along with it.
     */
    private Vector items = new Vector();
    private Label caption = new Label("");
    /**
     * Dialog card; while it is non-null, refresh shows it ahead of history and list.
     */
    private Card pendingDialog;
    /**
     * Single card that outranks every other source in refresh; goBack in state 6 clears it and
     * leaves the screen.
     */
    private Card pendingItem;
    /**
     * Card the last dialog refers to. The confirm branch of dispatchAction reads its variant,
     * rank, ownerName or subtitle.
     */
    private Card lastDialog;
    /**
     * Cards pushed over the list; refresh shows the top one until goBack pops it.
     */
    private Stack history = new Stack();
    /**
     * Fallback list filled by enqueueItem. refresh switches to it when the current list runs empty
     * and hides the screen once it is empty too.
     */
    private Vector defaultItems = new Vector();
    /**
     * 0 hidden, 1 fallback list, 2 list, 3 history card, 4 dialog, 6 pending card or cleared list.
     * goBack branches on it, and refresh rewrites it to match the card it picks.
     */
    private int state = 0;
    /**
     * Number of card slots across the panel: 4 for a six-column panel, otherwise 3.
     */
    private int visibleCount;
    /**
     * listY is the card row's offset from the panel top. columnGap is the space between 38-pixel
     * cards, and iconOffset centres the 5-pixel scroll arrow inside that gap.
     */
    private int listY;
    private int columnGap;
    private int iconOffset;
    private int captionOffset;

    /**
     * Slot of the selection inside the visible window, not a list index; the list index is
     * selectedIndex + scrollOffset.
     */
    private int selectedIndex;
    /**
     * List index of the first visible card.
     */
    private int scrollOffset;

    /**
     * Creates the instance on first use and binds the controller afterwards, so the constructor
     * runs without it.
     */
    public static ArmyScreen getInstance() {
        if (instance == null) {
            instance = new ArmyScreen();
            instance.controller = GameController.getInstance();
        }
        return instance;
    }

    /**
     * Sizes the panel from the screen and font and fills both tile layers; the worked numbers
     * below assume a 240x320 screen and a font 14 pixels high.
     */
    private ArmyScreen() {
        super(0, 0, 0, 0);
        this.selectedIndex = 0;
        this.scrollOffset = 0;

        // The +1 adds a tile to cover any remainder: 320/32+1 = 11 rows and 240/30+1 = 9 columns.
        int bgRows = Display2.screenHeight / 32 + 1;
        int bgCols = Display2.screenWidth / 30 + 1;
        this.background = new TiledLayer(bgCols, bgRows, GameResources.gameBackground, 30, 32);

        for (int col = 0; col < bgCols; ++col) {
            for (int row = 0; row < bgRows; ++row) {
                this.background.setCell(col, row, 1);
            }
        }

        this.background.setPosition(0, 0);
        // Caption rows of 10 pixels: (14+6)/10+1 = 3. The +1 keeps this at least 1 for any font.
        int captionRows = (Display2.font.getHeight() + 6) / 10 + 1;
        // Panel height is clamped to 140..240 pixels, then split into caption, four card rows and
        // list rows: 320-32 = 288, clamped to 240, gives 24-3-4 = 17.
        int listRows = Math.max(140, Math.min(Display2.screenHeight - 32, 240)) / 10 - captionRows - 4;
        // Width is clamped to 128..200 pixels, so the panel has 4, 5 or 6 columns: 200/32 = 6
        // here.
        int panelCols = Math.max(128, Math.min(Display2.screenWidth, 200)) / 32;
        // This sum equals the clamped height divided by 10, so the caption and list split never
        // changes the panel height: 3+4+17 = 24 rows, or 240 pixels.
        int panelRows = captionRows + 4 + listRows;
        // Centres vertically, within the caption rows, the nested boxes of height
        // GameResources.lineHeight that paintContent draws.
        this.captionOffset = (captionRows * 10 - GameResources.lineHeight) / 2;
        // Panel 192x240, centred horizontally at x = 24, and vertically in the screen minus a
        // 16-pixel strip at the bottom: y = (320-16-240)/2 = 32.
        this.width = panelCols * 32;
        this.height = panelRows * 10;
        this.x = (Display2.screenWidth - this.width) / 2;
        this.y = (Display2.screenHeight - 16 - this.height) / 2;
        this.visibleCount = panelCols == 6 ? 4 : 3;
        // Spreads the leftover width over the gaps between cards: (192-4*38)/3 = 13. With 3 slots
        // and 128 pixels: (128-114)/2 = 7.
        this.columnGap = (this.width - this.visibleCount * 38) / (this.visibleCount - 1);
        // Cards start one pixel below the caption rows: 3*10+1 = 31.
        this.listY = captionRows * 10 + 1;
        // Centres the 5-pixel arrow in a gap: (13-5)/2 = 4.
        this.iconOffset = (this.columnGap - 5) / 2;

        ArmyScreen.this.bgColor = -1;
        ArmyScreen.this.borderColor = 16777215;
        ArmyScreen.maxVisibleRows = 4;
        ArmyScreen.panelWidth = ArmyScreen.this.width - 8;
        // Derived from the caption size, then published for use elsewhere; the panel itself reads
        // only its instance fields.
        ArmyScreen.listTop = (captionRows - 1) * 10 + 16;
        ArmyScreen.panelHeightLeft = ArmyScreen.this.height - ArmyScreen.listTop - 10;
        ArmyScreen.panelOffset = 40;
        ArmyScreen.this.armyLayer = new TiledLayer(panelCols, panelRows, GameResources.shopMapImage, 32, 10);
        ArmyScreen.this.armyLayer.setPosition(ArmyScreen.this.x, ArmyScreen.this.y);
        // Starts one row above the empty strip and spans six rows, matching the rows the loop
        // below copies.
        ArmyScreen.this.highlightLayer = new TiledLayer(panelCols, 6, GameResources.shopMapImage, 32, 10);
        ArmyScreen.this.highlightLayer.setPosition(ArmyScreen.this.x, ArmyScreen.this.y + 10 * (captionRows - 1));
        ArmyScreen.this.caption = new Label("");
        ArmyScreen.this.caption.highlightColor = 14;
        ArmyScreen.this.caption.setWidth(captionRows * 10);
        ArmyScreen.this.caption.attach(ArmyScreen.this);

        // frame tiles: top border, caption area, list area and bottom border
        for (int row = 0; row < panelRows; ++row) {
            for (int col = 0; col < panelCols; ++col) {
                boolean firstCol = col == 0;
                boolean lastCol = col == panelCols - 1;
                int tile;
                // The order of tests matters: row 0 is checked first, so with a single caption row
                // the top border wins over the caption-separator tiles.
                if (row == 0) {
                    tile = firstCol ? 1 : (lastCol ? 10 : 2);
                } else if (row == captionRows + 4) {
                    tile = firstCol ? 1 : (lastCol ? 3 : 2);
                } else if (row == captionRows - 1) {
                    tile = firstCol ? 7 : (lastCol ? 9 : 8);
                } else if (row == panelRows - 1) {
                    tile = firstCol ? 7 : (lastCol ? 11 : 8);
                } else if (row >= captionRows && row < captionRows + 4) {
                    // Tile index 0 is an empty TiledLayer cell, which leaves these four rows
                    // transparent.
                    tile = 0;
                } else {
                    tile = firstCol ? 4 : (lastCol ? 6 : 5);
                }

                ArmyScreen.this.armyLayer.setCell(col, row, tile);
                // Rows captionRows-1 through captionRows+4 are six rows, indices 0..5 of
                // highlightLayer, and all of them get plain body tiles.
                if (row >= captionRows - 1 && row <= captionRows + 4) {
                    ArmyScreen.this.highlightLayer.setCell(col, row - captionRows + 1, firstCol ? 4 : (lastCol ? 6 : 5));
                }
            }
        }
    }

    /**
     * Replaces the list and resets the selection to its first card. State 2 lets refresh run its
     * visible branch, though a pending card, dialog or history card still shows first.
     */
    public final void setItems(Vector newItems) {
        this.items = newItems;
        this.scrollOffset = 0;
        this.selectedIndex = 0;
        this.state = 2;
        ArmyScreen.this.refresh();
    }

    /**
     * Wraps one card in a fresh list, so later clearItems calls empty only that wrapper.
     */
    public final void showItem(Card card) {
        Vector list;
        (list = new Vector()).addElement(card);
        ArmyScreen.this.setItems(list);
    }

    /**
     * State 6 is non-zero, so refresh picks a new card. With nothing else pending it falls back to
     * defaultItems, or hides the screen if the emptied list was defaultItems.
     */
    public final void clearItems() {
        ArmyScreen.this.items.removeAllElements();
        ArmyScreen.this.state = 6;
        ArmyScreen.this.refresh();
    }

    /**
     * The pushed card shows at once unless a pending card or dialog outranks history in refresh.
     */
    public final void pushItem(Card card) {
        ArmyScreen.this.history.push(card);
        ArmyScreen.this.state = 3;
        ArmyScreen.this.refresh();
    }

    /**
     * Only adds to the fallback list; if the current list is not empty, refresh keeps showing it
     * and resets the state to 2.
     */
    public final void enqueueItem(Card card) {
        ArmyScreen.this.defaultItems.addElement(card);
        ArmyScreen.this.state = 1;
        ArmyScreen.this.refresh();
    }

    /**
     * Builds the repair dialog. Its rank holds the number of lost units, which a confirmation
     * later passes to confirmPurchase as the tier.
     */
    public final void showRepairDialog(String message, int lostMask, int skipMask) {
        int lostCount = 0;

        String number;
        String price;
        // count the units flagged in lostMask and not in skipMask
        for (int bit = 0; bit < 3; ++bit) {
            int mask = 1 << bit;
            if ((lostMask & mask) != 0 && (skipMask & mask) == 0) {
                ++lostCount;
            }
        }

        number = "";
        price = "";
        // Picks the SMS number and price shown for 1, 2 or 3 lost units; at 0 both stay empty and
        // go unused.
        switch (lostCount) {
            case 1:
                number = "2050";
                price = "$0,30";
                break;
            case 2:
                number = "3090";
                price = "$0,50";
                break;
            case 3:
                number = "3070";
                price = "$0,99";
        }

        // The SMS question is added only when there is something to restore; otherwise the plain
        // message is shown.
        if (lostCount > 0) {
            message = new StringBuffer().append(message).append(Utils.formatTemplate("\n\nВосстановить армию сразу? Будет отправлено СМС на номер &1.\nСтоимость СМС &2 без НДС", number, price, "")).toString();
        }

        // goBack recognises this dialog by variant 18 and answers it with confirmPurchase(0)
        // instead of just dropping it.
        ArmyScreen.this.pendingDialog = Card.newSelectableCard(18, "СООБЩЕНИЕ", message);
        ArmyScreen.this.pendingDialog.rank = lostCount;
        // lastDialog is the dialog itself here, so the confirm branch reads rank from this card.
        ArmyScreen.this.lastDialog = ArmyScreen.this.pendingDialog;
        ArmyScreen.this.state = 4;
        ArmyScreen.this.refresh();
    }

    /**
     * State 6 plus a non-null card makes refresh show it ahead of every other source.
     */
    public final void setPendingItem(Card card) {
        ArmyScreen.this.pendingItem = card;
        ArmyScreen.this.state = 6;
        ArmyScreen.this.refresh();
    }

    /**
     * Builds a yes/no dialog for a prompt kind. The kind number is stored on the dialog so the
     * confirm branch of dispatchAction can act on it.
     */
    public final void showPrompt(int kind) {
        String label = "";
        String prompt = "";

        // Kind 0 changes nothing. Kinds with no case, such as 10, still show a dialog whose label
        // and text are empty.
        switch (kind) {
            case 0:
                return;
            case 1:
                label = "УДАЛИТЬ";
                prompt = "Будет удален сохраненный в телефоне логин и пароль. Учетная запись будет сохранена на сервере.\nУдалить?";
                break;
            case 2:
                label = "ВЫГНАТЬ";
                prompt = "Исключить юнита из армии?\nТы сможешь тренировать другого в бараках.";
                break;
            case 3:
                label = "ОСТАНОВИТЬ";
                prompt = "Остановить тренировку юнита?";
                break;
            case 4:
                label = "СБЕЖАТЬ";
                prompt = "Оставшаяся без командования Лорда армия потерпит поражение.\nСбежать?";
                break;
            case 5:
                label = "ПРОДАТЬ";
                prompt = "Технология будет продана за 80% первоначальной стоимости.\nПродать?";
                break;
            case 6:
                label = "КУПИТЬ";
                prompt = "Имеющаяся технология будет продана за 80% первоначальной стоимости.\nКупить?";
                break;
            case 7:
                label = "ОШИБКА";
                prompt = "Потеряно соединение с сервером.\nВосстановить соединение?";
                break;
            case 8:
                // The in-app purchase prompt needs a selected card of variant 1, 2 or 3; any other
                // variant returns before any state changes.
                if (ArmyScreen.this.selectedItem == null) return;
                String number = "";
                String price = "";
                switch (ArmyScreen.this.selectedItem.variant) {
                    case 1:
                    case 2:
                        number = "2050";
                        price = "$0,30";
                        break;
                    case 3:
                        number = "3090";
                        price = "$0,50";
                        break;
                    default:
                        return;
                }

                label = "КУПИТЬ";
                prompt = Utils.formatTemplate("Для покупки &3будет отправлено СМС на номер &1.\nСтоимость СМС &2 без НДС\nКупить?", number, price, "");
                break;
            case 9:
                label = "КУПИТЬ";
                prompt = Utils.formatTemplate("Для покупки &3будет отправлено СМС на номер &1.\nСтоимость СМС &2 без НДС\nКупить?", "3070", "$0,99", "10 ЭЕ ");
                break;
            case 15:
                label = "ОШИБКА";
                prompt = "Нет ответа от сервера.\nОтправить запрос еще раз?";
                break;
            case 16:
                label = "КУПИТЬ";
                prompt = "Купить выбранный Суперудар?\nИмеющийся Суперудар будет утерян.";
                break;
            case 17:
                label = "ВЫХОД";
                prompt = "Вы действительно хотите покинуть игру?";
        }

        // Records the card the question concerns before the dialog replaces it as selectedItem, so
        // the confirm branch can use its variant, rank or login fields.
        ArmyScreen.this.lastDialog = ArmyScreen.this.selectedItem;
        ArmyScreen.this.pendingDialog = Card.newSelectableCard(kind, label, prompt);
        ArmyScreen.this.state = 4;
        ArmyScreen.this.refresh();
    }

    /**
     * Runs on the left soft key or fire. It either offers the selected card's menu of up to five
     * action ids, or performs a card's own action directly.
     */
    private void dispatchAction() {
        if (ArmyScreen.this.selectedItem == null) {
            return;
        }

        // menu action ids offered for the selected card
        int[] actions = new int[5];
        int actionCount = 0;

        // Each case appends action ids in menu order. A card kind with no case, or a case whose
        // condition fails, leaves actionCount at 0, so no menu opens.
        switch (ArmyScreen.this.selectedItem.kind) {
            case 1:
            case 10:
            case 31:
                if (ArmyScreen.this.selectedItem.variant != 0) {
                    actions[actionCount++] = 14;
                    actions[actionCount++] = 50;
                }
                break;
            case 2:
                actions[actionCount++] = 13;
                actions[actionCount++] = 14;
                actions[actionCount++] = 50;
                break;
            case 3:
                if (ArmyScreen.this.selectedItem.isNew) {
                    actions[actionCount++] = 25;
                    actions[actionCount++] = 50;
                }
                break;
            case 4:
                if (ArmyScreen.this.selectedItem.variant == 1) {
                    actions[actionCount++] = 47;
                    actions[actionCount++] = 50;
                }

                if (ArmyScreen.this.selectedItem.variant == 2) {
                    actions[actionCount++] = 48;
                    actions[actionCount++] = 50;
                }
                break;
            case 5:
                if (ArmyScreen.this.selectedItem.variant == 3) {
                    actions[actionCount++] = 64;
                    actions[actionCount++] = 50;
                }

                if (ArmyScreen.this.selectedItem.variant == 4) {
                    actions[actionCount++] = 63;
                    actions[actionCount++] = 50;
                }
                break;
            case 6:
                // The unit menu is offered only while GameMap.inputEnabled is false.
                if (!GameMap.inputEnabled) {
                    actions[actionCount++] = 27;
                    if (ArmyScreen.this.selectedItem.isNew) {
                        actions[actionCount++] = 24;
                    } else if (ArmyScreen.this.selectedItem.rank > 0) {
                        actions[actionCount++] = 44;
                        actions[actionCount++] = 31;
                    }

                    actions[actionCount++] = 50;
                }
                break;
            case 7:
                if (ArmyScreen.this.selectedItem.isNew) {
                    actions[actionCount++] = 23;
                    actions[actionCount++] = 60;
                }

                if (ArmyScreen.this.selectedItem.active) {
                    actions[actionCount++] = 45;
                }

                actions[actionCount++] = 26;
                actions[actionCount++] = 50;
                break;
            case 15:
                actions[actionCount++] = 32;
                actions[actionCount++] = 38;
                actions[actionCount++] = 61;
                actions[actionCount++] = 50;
                break;
            case 16:
                actions[actionCount++] = 33;
                actions[actionCount++] = 38;
                actions[actionCount++] = 61;
                actions[actionCount++] = 34;
                actions[actionCount++] = 50;
                break;
            case 17:
                if (ArmyScreen.this.selectedItem.isNew) {
                    actions[actionCount++] = 35;
                } else {
                    actions[actionCount++] = 36;
                }

                actions[actionCount++] = 38;
                actions[actionCount++] = 61;
                actions[actionCount++] = 34;
                actions[actionCount++] = 50;
                break;
            case 18:
                if (ArmyScreen.this.selectedItem.isNew) {
                    actions[actionCount++] = 37;
                }

                actions[actionCount++] = 39;
                actions[actionCount++] = 61;
                actions[actionCount++] = 50;
                break;
            case 21:
                if (ArmyScreen.this.selectedItem.variant > 0) {
                    actions[actionCount++] = 40;
                    actions[actionCount++] = 50;
                }
                break;
            case 23:
                // The first slot is fixed, then appendRoleIds fills from index 1 and returns the
                // new count. That count must stay at 4 or below so the closing id fits in the
                // five-slot array.
                actions[0] = 43;
                actionCount = Utils.appendRoleIds(actions, 1);
                actions[actionCount++] = 50;
                break;
            case 24:
                actions[actionCount++] = 41;
                actions[actionCount++] = 50;
                break;
            case 25:
                actions[actionCount++] = 42;
                actions[actionCount++] = 50;
                break;
            case 28:
                if (ArmyScreen.this.selectedItem.isNew) {
                    actions[actionCount++] = 46;
                }

                actions[actionCount++] = 27;
                actions[actionCount++] = 50;
                break;
            case 29:
                ArmyScreen.this.goBack();
                return;
            case 30:
                if (!ArmyScreen.this.selectedItem.isNew) {
                    actions[actionCount++] = 62;
                    actions[actionCount++] = 50;
                }
                break;
            case 32:
                if (ArmyScreen.this.selectedItem.inProgress) {
                    if (ArmyScreen.this.selectedItem.active) {
                        actions[actionCount++] = 54;
                    } else {
                        actions[actionCount++] = 53;
                    }

                    actions[actionCount++] = 50;
                }
                break;
            case 40:
                actions[0] = 29;
                actionCount = Utils.appendRoleIds(actions, 1);
                actions[actionCount++] = 52;
                break;
            case 41:
                // Saves the typed login and password before the menu opens, using empty strings
                // when an input field does not exist.
                GameResources.loginName = GameResources.nameInput == null ? "" : GameResources.nameInput.getText();
                GameResources.loginPassword = GameResources.passwordInput == null ? "" : GameResources.passwordInput.getText();
                actions[0] = 20;
                actionCount = Utils.appendRoleIds(actions, 1);
                actions[actionCount++] = 52;
                break;
            case 42:
                actions[actionCount++] = 22;
                actions[actionCount++] = 52;
                break;
            case 43:
            case 44:
                GameResources.loginName = ArmyScreen.this.selectedItem.ownerName;
                GameResources.loginPassword = ArmyScreen.this.selectedItem.subtitle;
                actions[actionCount++] = 20;
                actions[actionCount++] = 21;
                actions[actionCount++] = 52;
                break;
            case 45:
                // Assumes the first three children of the card content are Checkboxes; any other
                // type makes the cast throw. Slot 3 is always reset to 0.
                GameResources.settingsBuffer[0] = ((Checkbox) ArmyScreen.this.scrollBar.children.elementAt(0)).checked ? (byte) 1 : (byte) 0;
                GameResources.settingsBuffer[1] = ((Checkbox) ArmyScreen.this.scrollBar.children.elementAt(1)).checked ? (byte) 1 : (byte) 0;
                GameResources.settingsBuffer[2] = ((Checkbox) ArmyScreen.this.scrollBar.children.elementAt(2)).checked ? (byte) 1 : (byte) 0;
                GameResources.settingsBuffer[3] = 0;
                // The toggled option picks id 74 when it is now off and 75 when it is on; with no
                // option selected, neither is added.
                if (ArmyScreen.this.scrollBar.selectedIndex >= 0 && ArmyScreen.this.scrollBar.selectedIndex <= 2) {
                    actions[actionCount++] = GameResources.settingsBuffer[ArmyScreen.this.scrollBar.selectedIndex] == 0 ? 74 : 75;
                }

                actions[actionCount++] = 30;
                actions[actionCount++] = 52;
                break;
            case 50:
                // OK closes the card as the back key does.
                ArmyScreen.this.goBack();
                return;
            case 51:
                // Confirm branch for a dialog: its variant is the prompt kind given to showPrompt,
                // or 18 for the repair dialog.
                int promptKind = ArmyScreen.this.selectedItem.variant;
                // The dialog is dropped and the card underneath shown before the action runs, so
                // an action that calls setItems, as kind 1 does, replaces a screen that is already
                // current.
                ArmyScreen.this.pendingDialog = null;
                ArmyScreen.this.refresh();
                switch (promptKind) {
                    case 1:
                        // Removes the stored login held in the card that was selected when the
                        // prompt opened, then reloads the list of logins.
                        if (ArmyScreen.this.lastDialog != null) {
                            GameResources.removeLogin(ArmyScreen.this.lastDialog.ownerName, ArmyScreen.this.lastDialog.subtitle);
                            ArmyScreen.this.setItems(GameResources.loadLogins());
                        }
                        break;
                    case 2:
                    case 3:
                        if (ArmyScreen.this.lastDialog != null) {
                            // Unit dismiss and training stop both send request 63 with the unit
                            // card's variant.
                            ArmyScreen.this.controller.sendRequest(EncodedMessage.create((short) 63, ArmyScreen.this.lastDialog.variant));
                        }
                        break;
                    case 4:
                        ArmyScreen.this.controller.sendRequest(EncodedMessage.create((short) 30));
                        ArmyScreen.this.controller.titleScreen.setMode(6);
                        break;
                    case 5:
                        if (ArmyScreen.this.lastDialog != null) {
                            ArmyScreen.this.controller.sendRequest(EncodedMessage.create((short) 82, ArmyScreen.this.lastDialog.rank));
                        }
                        break;
                    case 6:
                        if (ArmyScreen.this.lastDialog != null) {
                            ArmyScreen.this.controller.sendRequest(EncodedMessage.create((short) 81, ArmyScreen.this.lastDialog.variant));
                        }
                        break;
                    case 7:
                        // Reconnects in the background and flags a pending login for the
                        // controller.
                        ArmyScreen.this.controller.session.connectAsync();
                        ArmyScreen.this.controller.loginPending = true;
                        break;
                    case 8:
                        if (ArmyScreen.this.lastDialog == null) {
                            break;
                        }
                        String unitCode = null;
                        String smsNumber = null;
                        switch (ArmyScreen.this.lastDialog.variant) {
                            case 1:
                                unitCode = "UNIT1";
                                smsNumber = "2050";
                                break;
                            case 2:
                                unitCode = "UNIT2";
                                smsNumber = "2050";
                                break;
                            case 3:
                                unitCode = "UNIT3";
                                smsNumber = "3090";
                        }

                        if (unitCode != null) {
                            Utils.sendSms(smsNumber, new StringBuffer().append("LORDY ").append(unitCode).append(" ").append(GameMap.hero.name).toString());
                        }
                        break;
                    case 9:
                        Utils.sendSms("3070", new StringBuffer().append("LORDY MONEY ").append(GameMap.hero.name).toString());
                        break;
                    case 15:
                        ArmyScreen.this.controller.startLoading();
                        ArmyScreen.this.controller.session.cancel();
                        break;
                    case 16:
                        if (ArmyScreen.this.lastDialog != null) {
                            ArmyScreen.this.controller.sendRequest(EncodedMessage.create((short) 83, ArmyScreen.this.lastDialog.variant));
                        }
                        break;
                    case 17:
                        GameController.shutdown();
                        break;
                    case 18:
                        // A missing lastDialog counts as tier 0, which skips the SMS.
                        ArmyScreen.this.confirmPurchase(ArmyScreen.this.lastDialog == null ? 0 : ArmyScreen.this.lastDialog.rank);
                }
                return;
        }

        // Only kinds that produced ids open the menu. The true argument and the count are passed
        // through unchanged.
        if (actionCount > 0) {
            ArmyScreen.this.controller.choiceMenu.show(true, actions, actionCount);
        }
    }

    /**
     * Toggles the scroll bar's selected child when it is a Checkbox; a negative index or any other
     * component type does nothing.
     */
    public final void activateSelected() {
        if (ArmyScreen.this.scrollBar.selectedIndex >= 0) {
            Component component = (Component) ArmyScreen.this.scrollBar.children.elementAt(ArmyScreen.this.scrollBar.selectedIndex);
            if (component != null && component instanceof Checkbox) {
                ((Checkbox) component).toggle();
            }
        }
    }

    /**
     * Back-key handling by state. States 1 and 2 clear the current list. State 4 drops the dialog,
     * except that the repair dialog is answered with level 0. State 6 drops pendingItem and leaves
     * the screen without calling refresh. State 3 closes the top history card. Other states only
     * refresh.
     */
    public final void goBack() {
        switch (ArmyScreen.this.state) {
            case 3:
                ArmyScreen.this.history.pop();
                break;
            case 1:
            case 2:
                ArmyScreen.this.clearItems();
                return;
            case 4:
                // Repair dialogs are answered with tier 0 and skip refresh, because
                // confirmPurchase itself clears the dialog and disarms the panel.
                if (ArmyScreen.this.pendingDialog != null && ArmyScreen.this.pendingDialog.variant == 18) {
                    ArmyScreen.this.confirmPurchase(0);
                    return;
                }

                ArmyScreen.this.pendingDialog = null;
                break;
            case 6:
                // Leaves without refresh, so state stays 6; in replay the controller returns to
                // screen 0. Title mode 6 restarts loading, and any other mode stops it.
                ArmyScreen.this.pendingItem = null;
                ArmyScreen.this.highlighted = false;
                ArmyScreen.this.armed = false;
                if (ArmyScreen.this.controller.inReplay) {
                    ArmyScreen.this.controller.setScreen(0);
                }

                if (ArmyScreen.this.controller.titleScreen.mode == 6) {
                    ArmyScreen.this.controller.startLoading();
                    return;
                }

                ArmyScreen.this.controller.stopLoading();
                return;
        }

        // States 3 and 4 reach this point after popping the card or dropping the dialog, so the
        // next source in priority order is shown.
        ArmyScreen.this.refresh();
    }

    /**
     * In battle the full-screen background is skipped and the battle view stays visible.
     */
    public final void paintBackground(Graphics graphics) {
        if (!ArmyScreen.this.controller.inBattle) {
            ArmyScreen.this.background.paint(graphics);
        }
    }

    /**
     * Draws the frame, a marker and the caption. Below them it draws nothing for a full-screen
     * card, the pending card alone, or up to visibleCount list cards starting at scrollOffset.
     */
    public final void paintContent(Graphics graphics) {
        ArmyScreen.this.armyLayer.paint(graphics);
        if (ArmyScreen.this.selectedItem != null && ArmyScreen.this.selectedItem.fullScreen) {
            ArmyScreen.this.highlightLayer.paint(graphics);
        }

        // Three nested boxes, each one pixel inside the last, with heights lineHeight,
        // lineHeight-2 and lineHeight-4, centred in the caption rows by captionOffset.
        ArmyScreen.this.fillBox(graphics, 6052956, ArmyScreen.this.x + 6, ArmyScreen.this.y + ArmyScreen.this.captionOffset, 5, GameResources.lineHeight);
        ArmyScreen.this.fillBox(graphics, 15000804, ArmyScreen.this.x + 7, ArmyScreen.this.y + ArmyScreen.this.captionOffset + 1, 3, GameResources.lineHeight - 2);
        ArmyScreen.this.fillBox(graphics, 16744448, ArmyScreen.this.x + 8, ArmyScreen.this.y + ArmyScreen.this.captionOffset + 2, 1, GameResources.lineHeight - 4);
        ArmyScreen.this.caption.paint(graphics);
        // Full-screen cards fill the highlight strip themselves, so list drawing stops here.
        if (ArmyScreen.this.selectedItem != null && ArmyScreen.this.selectedItem.fullScreen) {
            return;
        }

        // The pending card is always drawn in the selected style.
        if (ArmyScreen.this.pendingItem != null) {
            ArmyScreen.this.pendingItem.paint(graphics, ArmyScreen.this.x, ArmyScreen.this.y + ArmyScreen.this.listY, true);
            return;
        }

        int size = ArmyScreen.this.items.size();
        int itemX = ArmyScreen.this.x;

        // Slots run from scrollOffset, stopping at the list end or after visibleCount cards: 5
        // cards with scrollOffset 2 and 4 slots draw indices 2..4.
        for (int index = ArmyScreen.this.scrollOffset; index < size && index - ArmyScreen.this.scrollOffset < ArmyScreen.this.visibleCount; ++index) {
            Card card;
            (card = (Card) ArmyScreen.this.items.elementAt(index)).paint(graphics, itemX, ArmyScreen.this.y + ArmyScreen.this.listY, index == ArmyScreen.this.selectedIndex + ArmyScreen.this.scrollOffset);
            // Moves past the 38-pixel card into its gap, where the arrows are placed before the
            // gap width is added.
            itemX += 38;
            // The back arrow sits in the gap after the first visible card, shown only once the
            // selection has moved off slot 0. Anchor 20 is TOP|LEFT.
            if (index == ArmyScreen.this.scrollOffset && ArmyScreen.this.selectedIndex > 0) {
                graphics.drawRegion(GameResources.shopArrows, 0, 0, 5, 7, 0, itemX + ArmyScreen.this.iconOffset, ArmyScreen.this.y + ArmyScreen.this.listY + 15, 20);
            }

            // The forward arrow sits in the gap after slot visibleCount-2. It is shown while the
            // selection is before the last slot and at least one more card exists.
            if (index - ArmyScreen.this.scrollOffset == ArmyScreen.this.visibleCount - 2 && ArmyScreen.this.selectedIndex < ArmyScreen.this.visibleCount - 1 && ArmyScreen.this.selectedIndex < size - 1 && size > 1) {
                graphics.drawRegion(GameResources.shopArrows, 5, 0, 5, 7, 0, itemX + ArmyScreen.this.iconOffset, ArmyScreen.this.y + ArmyScreen.this.listY + 15, 20);
            }

            itemX += ArmyScreen.this.columnGap;
        }
    }

    /**
     * Draws the battle status bar outside replays, the scroll arrows, then the soft-key images for
     * the selected card.
     */
    public final void paintOverlay(Graphics graphics) {
        if (ArmyScreen.this.controller.inBattle && !ArmyScreen.this.controller.inReplay) {
            ArmyScreen.this.controller.gameMap.paintStatusBar(graphics);
        }

        ArmyScreen.this.paintScrollArrows(graphics);
        if (ArmyScreen.this.selectedItem != null) {
            Image leftImage;
            Image rightImage;
            // While a text field is in transition the left key shows the input mode and the right
            // key shows clear; an unknown transitionKind leaves the left key blank.
            if (ComponentBase.transitioning) {
                leftImage = null;
                switch (ComponentBase.transitionKind) {
                    case 1:
                        leftImage = GameResources.latinButtonImage;
                        break;
                    case 2:
                        leftImage = GameResources.russianButtonImage;
                        break;
                    case 3:
                        leftImage = GameResources.numberButtonImage;
                }

                rightImage = GameResources.clearButtonImage;
            } else {
                // Kinds 29, 50 and 51 act directly in dispatchAction, so they show OK instead of
                // Menu.
                switch (ArmyScreen.this.selectedItem.kind) {
                    case 29:
                    case 50:
                    case 51:
                        leftImage = GameResources.okButtonImage;
                        break;
                    default:
                        leftImage = GameResources.menuButtonImage;
                }

                // Kind 50 closes on OK, so it has no separate close key.
                rightImage = ArmyScreen.this.selectedItem.kind != 50 ? GameResources.closeButtonImage : null;
            }

            if (leftImage != null) {
                // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, pinning the images to the
                // bottom corners.
                graphics.drawImage(leftImage, 0, Display2.screenHeight, 36);
            }

            if (rightImage != null) {
                graphics.drawImage(rightImage, Display2.screenWidth, Display2.screenHeight, 40);
            }
        }
    }

    /**
     * Gives the card content first refusal of every key, then maps -7 to back, -6 and -5 to
     * action, -4 to forward and -3 to backward. Any other key returns false so the caller can
     * handle it.
     */
    public final boolean handleKey(int keyEvent, int keyCode) {
        if (ArmyScreen.this.scrollBar != null && ArmyScreen.this.scrollBar.handleKey(keyEvent, keyCode)) {
            return true;
        } else {
            switch (keyCode) {
                case -7:
                    ArmyScreen.this.goBack();
                    break;
                case -6:
                case -5:
                    ArmyScreen.this.dispatchAction();
                    break;
                case -4:
                    scrollList(1);
                    break;
                case -3:
                    scrollList(-1);
                    break;
                default:
                    return false;
            }

            return true;
        }
    }

    /**
     * Moves the selection one card, keeping it on the second-to-last slot while cards remain
     * ahead. With 3 slots and 5 cards, forward presses go from absolute index 0 to 1, then scroll
     * twice with the selection on slot 1, and finally reach slot 2 for index 4.
     */
    private void scrollList(int direction) {
        int size = ArmyScreen.this.items.size();

        switch (direction) {
            case 1:
                // Nothing changes and refresh is skipped when the last card is already selected.
                if (ArmyScreen.this.selectedIndex + ArmyScreen.this.scrollOffset < size - 1) {
                    // When the selection is on the last slot and more cards follow, the window
                    // shifts and the selection steps back one slot. The check below then shifts
                    // the window again.
                    if (ArmyScreen.this.selectedIndex == ArmyScreen.this.visibleCount - 1 && size > ArmyScreen.this.visibleCount + ArmyScreen.this.scrollOffset) {
                        ++ArmyScreen.this.scrollOffset;
                        --ArmyScreen.this.selectedIndex;
                    }

                    // Shifting the window with the slot unchanged moves the absolute selection
                    // forward by one.
                    if (ArmyScreen.this.selectedIndex == ArmyScreen.this.visibleCount - 2 && size > ArmyScreen.this.visibleCount + ArmyScreen.this.scrollOffset) {
                        ++ArmyScreen.this.scrollOffset;
                        break;
                    }

                    ++ArmyScreen.this.selectedIndex;
                    break;
                } else {
                    return;
                }
            case -1:
                if (ArmyScreen.this.selectedIndex > 0) {
                    // When going back, the selection stays on slot 1 while scrolled, so the
                    // previous card stays visible; at scrollOffset 0 the selection itself moves.
                    if (ArmyScreen.this.selectedIndex == 1 && ArmyScreen.this.scrollOffset > 0) {
                        --ArmyScreen.this.scrollOffset;
                        break;
                    }

                    --ArmyScreen.this.selectedIndex;
                    break;
                } else {
                    return;
                }
            default:
                return;
        }

        ArmyScreen.this.refresh();
    }

    /**
     * Picks the card to show in priority order: pending card, dialog, top of history, then the
     * current list. It rewrites state to match and hands the card's content and title to the
     * scroll bar and caption.
     */
    private void refresh() {
        ComponentBase.transitioning = false;
        // State 0 hides the screen even when cards are queued; callers set a non-zero state first
        // to make it visible.
        if (ArmyScreen.this.state == 0) {
            ArmyScreen.this.armed = false;
            ArmyScreen.this.highlighted = false;
            ArmyScreen.this.controller.setScreen(0);
        } else {
            ArmyScreen.this.controller.stopLoading();
            ArmyScreen.this.armed = true;
            ArmyScreen.this.highlighted = true;
            if (ArmyScreen.this.pendingItem != null) {
                ArmyScreen.this.selectedItem = ArmyScreen.this.pendingItem;
                ArmyScreen.this.state = 6;
            } else if (ArmyScreen.this.pendingDialog != null) {
                ArmyScreen.this.selectedItem = ArmyScreen.this.pendingDialog;
                ArmyScreen.this.state = 4;
            } else if (!ArmyScreen.this.history.isEmpty()) {
                ArmyScreen.this.selectedItem = (Card) ArmyScreen.this.history.peek();
                ArmyScreen.this.state = 3;
            } else {
                // An empty list falls back to defaultItems with the selection reset. If
                // defaultItems is empty too, the next call sets state 0 and hides, so this
                // recursion runs at most three calls deep.
                if (ArmyScreen.this.items.size() == 0) {
                    if (ArmyScreen.this.items == ArmyScreen.this.defaultItems) {
                        ArmyScreen.this.state = 0;
                    } else {
                        ArmyScreen.this.items = ArmyScreen.this.defaultItems;
                        ArmyScreen.this.scrollOffset = 0;
                        ArmyScreen.this.selectedIndex = 0;
                        ArmyScreen.this.state = 1;
                    }

                    ArmyScreen.this.refresh();
                    return;
                }

                int index;
                // An index out of range keeps the previous selectedItem instead of failing.
                if ((index = ArmyScreen.this.selectedIndex + ArmyScreen.this.scrollOffset) >= 0 && index < ArmyScreen.this.items.size()) {
                    ArmyScreen.this.selectedItem = (Card) ArmyScreen.this.items.elementAt(ArmyScreen.this.selectedIndex + ArmyScreen.this.scrollOffset);
                }

                ArmyScreen.this.state = 2;
            }

            // Requires a selectedItem here; its content becomes the scroll bar that handleKey
            // consults first.
            ArmyScreen.this.scrollBar = ArmyScreen.this.selectedItem.content;
            ArmyScreen.this.caption.setText(ArmyScreen.this.selectedItem.title);
        }
    }

    public static boolean isTransitioning() {
        return ComponentBase.transitioning;
    }

    public final boolean isInteractive() {
        return true;
    }

    /**
     * Offers the three laboratory cards as a list.
     */
    public final void showRecruitMenu() {
        Vector list;
        (list = new Vector()).addElement(Card.newLaboratoryCard(1));
        list.addElement(Card.newLaboratoryCard(2));
        list.addElement(Card.newLaboratoryCard(3));
        ArmyScreen.this.setItems(list);
    }

    /**
     * Offers two message-list cards, one per flag value, and an empty note card.
     */
    public final void showShopMenu() {
        Vector list;
        (list = new Vector()).addElement(Card.newMessageListCard(true));
        list.addElement(Card.newMessageListCard(false));
        list.addElement(Card.newNoteCard(""));
        ArmyScreen.this.setItems(list);
    }

    /**
     * Settles the repair dialog. Tier 1 to 3 picks an SMS number and sends the message; a failed
     * send, or tier 0, reports tier 0 in request 7.
     */
    private void confirmPurchase(int tier) {
        int lvl = tier;
        String num = "";
        switch (lvl) {
            case 1:
                num = "2050";
                break;
            case 2:
                num = "3090";
                break;
            case 3:
                num = "3070";
        }

        boolean allowPurchase = true;
        // Tier 0 skips the SMS entirely and allowPurchase stays true, so tier 0 is reported as-is.
        if (lvl > 0) {
            allowPurchase = Utils.sendSms(num, new StringBuffer().append("LORDY ARMY ").append(GameMap.hero.name).toString());
        }

        if (!allowPurchase) {
            lvl = 0;
        }

        // Drops the dialog and disarms the panel without calling refresh; the state still reads 4
        // until something else refreshes.
        ArmyScreen.this.pendingDialog = null;
        ArmyScreen.this.armed = false;
        ArmyScreen.this.highlighted = false;
        ArmyScreen.this.controller.sendRequest(EncodedMessage.create((short) 7, lvl));
    }
}
