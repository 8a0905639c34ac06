/*
 * A single shared pop-up menu that moves in from a screen corner, lets the player pick a row, and
 * then moves back out. show turns menu ids into labels, and buildItems sizes a framed tile layer
 * and fills the scroll panel with one label per row. Each update call moves the menu one step
 * while the opening or closing flag is set. handleKey only acts once the menu is still; confirming
 * runs the chosen id in runAction, which always ends by starting the close. selected indexes
 * itemIds directly but the panel's labels at selected + 1, because a spacer label comes first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;

import ui.ComponentBase;
import ui.Display2;
import ui.Label;
import ui.Widget;

public final class ChoiceMenu extends Widget
{

    /**
     * Edge size of one frame tile, used as the top band height, the cursor's width and the inner
     * inset.
     */
    private static final int MARGIN = 16;

    /**
     * Created lazily by getInstance and reused for every menu shown.
     */
    private static ChoiceMenu instance;

	 private GameController game;
	 private TiledLayer layer;
	 /**
	  * At most one is set at a time: opening while the menu moves onto the screen, closing while
	  * it moves off; update checks opening first.
	  */
	 private boolean opening, closing;
	 private boolean alignRight;

	 /**
	  * Menu ids in row order, read by the confirm key to choose the action in runAction.
	  */
	 private int [] itemIds;
	 /**
	  * Pixels moved per update call, set by buildItems from the menu size; stepX is negative for
	  * right-aligned menus, so subtracting it moves right.
	  */
	 private int stepX, stepY;
	 /**
	  * Row index of the highlight, from 0 to count - 1; handleKey wraps it at both ends.
	  */
	 private int selected;
	 private int count;

    /**
     * Never below 16, else lineHeight + 2: a line height of 20 gives 22-pixel rows.
     */
    private int rowHeight = Math.max(16, GameResources.lineHeight + 2);

	 /**
	  * The game controller is stored after construction, so the private constructor never reads
	  * it.
	  */
	 public static ChoiceMenu getInstance()
{
		 if(instance == null)
		{
			 instance = new ChoiceMenu();
			 instance.game = GameController.getInstance();
		}
		 return instance;
	}

    private ChoiceMenu()
{
		 super(0, 0, 0, 0);
		 // The scroll panel covers the whole screen from the widget's starting origin and holds
		 // the row labels that buildItems adds.
		 scrollBar = new ui.ScrollPanel(x, y, Display2.screenWidth, Display2.screenHeight);
		 scrollBar.attach(this);
	}

    /**
     * The arrays are sized by count, but copying stops at the shorter of count and menuIds.length.
     * Setting opening last starts the move-in on the next update.
     */
    public final void show(boolean alignRight, int[] menuIds, int count)
{
		 itemIds = new int[count];
		 String[] labels = new String[count];
		 for(int i = 0; i < count && i < menuIds.length; i++)
		{
		    itemIds[i] = menuIds[i];
		    labels[i] = getLabel(menuIds[i]);
	    }
		 buildItems(alignRight, labels);
		 armed = true;
		 closing = false;
		 opening = true;
	}

	 /**
	  * Six ids; each has both a label in getLabel and a case in runAction.
	  */
	 public static final int [] optionIds =
	{
		5, 26, 8, 9, 7, 12
	};

    /**
     * Clearing highlighted first takes the menu out of the highlighted state before it starts
     * moving off the screen.
     */
    private void startClosing()
{
		 highlighted = false;
		 opening = false;
		 closing = true;
	}

    /**
     * The highlighted row's top is MARGIN + rowHeight * selected; with rowHeight 22 and selected 2
     * that is 16 + 44 = 60 below y. The divider sits at width - 16 on right-aligned menus and at
     * 14 otherwise.
     */
    public final void paintContent(Graphics g)
{
		 if(layer != null)
		{
			 layer.setPosition(x, y);
			 layer.paint(g);
		}
        int rowY = MARGIN + rowHeight * selected;
        int dividerX = alignRight ? width - MARGIN : MARGIN - 2;
        // highlight bar
        fillBox(g, 0xCCCCCC, x, y + rowY, width, rowHeight);
        // A darker box inset by 2 pixels on each side leaves a 2-pixel light border around the
        // selected row.
        fillBox(g, 0x666666, x + 2, y + rowY + 2, width - 4, rowHeight - 4);
        // vertical divider beside the cursor
        fillBox(g, 0xCCCCCC, x + dividerX, y + rowY, 2, rowHeight);
        // cursor sprite
        g.drawImage(GameResources.menuCursor,
                x + (alignRight ? width - MARGIN : 0),
                y + rowY + (rowHeight - MARGIN) / 2,
                Graphics.TOP | Graphics.LEFT);
        // line under the top margin when the first row is not selected
        if(selected > 0) fillBox(g, 0xCCCCCC, x, y + MARGIN - 2, width, 2);
	}

    /**
     * The menu draws nothing above its children.
     */
    public final void paintOverlay(Graphics g)
{
	}

    /**
     * Runs while opening. A left-aligned menu starts at screenWidth and moves left by width/8. A
     * right-aligned one starts at -width, and subtracting its negative stepX moves it right by
     * width/4. Once the target edge is reached, x and y snap to the bottom corner, which absorbs
     * any remainder from integer division. For example, width 112 left-aligned moves 14 pixels a
     * step and settles after 8 calls.
     */
    private void slideOut()
{
		 x -= stepX;
		 y -= stepY;
        if(!alignRight && x > Display2.screenWidth - width
                       || alignRight && x < 0)
			return;
        // Only reached once the menu is fully on screen; highlighted is set again so the still
        // menu shows as highlighted.
        opening = false;
        x = alignRight ? 0 : Display2.screenWidth - width;
        y = Display2.screenHeight - height;
		 highlighted = true;
	}

    /**
     * Runs while closing and reverses the opening move: it adds the steps until the menu is fully
     * past its screen edge, then snaps it off-screen.
     */
    private void slideIn()
{
		 x += stepX;
		 y += stepY;
        if(!alignRight && x < Display2.screenWidth
                       || alignRight && x > -width)
			return;
        closing = false;
        x = alignRight ? -width : Display2.screenWidth;
        y = Display2.screenHeight;
		 // Clearing armed ends the menu's active state; show sets it again.
		 armed = false;
	}

    /**
     * Returns true on each call that moved the menu, and false once it is still.
     */
    public final boolean update()
{
		 if(opening)
		{
			 slideOut();
		     return true;
	    }
		 if(closing)
		{
			 slideIn();
		     return true;
	    }
        return false;
	}

    public final boolean handleKey(int keyEvent, int keyCode)
{
		 // Returns false, handling no keys at all, while the menu is moving.
		 if(opening || closing)
		    return false;
		 if(keyCode == -7)
		{
			 startClosing();
		     return true;
		}
        if(keyCode == -1)
       {
            // Key -1 moves to the previous row and wraps from row 0 to the last row; key -2 below
            // wraps from the last row to row 0.
            select(selected > 0 ? selected - 1 : count - 1);
            return true;
        }
        if(keyCode == -2)
       {
            select(selected < count - 1 ? selected + 1 : 0);
            return true;
        }
        // Keys -5 and -6 run the action of the selected row's id.
        if(keyCode == -5 || keyCode == -6)
       {
            if(selected >= 0 && selected <= itemIds.length)
           {
                runAction(itemIds[selected]);
                return true;
            }
       }
        return false;
    }

    /**
     * Turns a menu id into its effect: a server request, a prompt or card in the message box, a
     * command on the units screen, or a change to shared settings. Several actions read fields of
     * the message box's selected card. Ids with no case fall through to default, so every path
     * ends in startClosing.
     */
    private void runAction(int action)
{
		 GameController g = game;
		 Card card = g.messageBox.selectedItem;
        switch(action)
       {
		case 5:
		    g.sendRequest(EncodedMessage.create((short) 39));
		    break;
		case 7:
		    g.sendRequest(EncodedMessage.create((short) 41));
		    break;
		case 8:
		    g.messageBox.showShopMenu();
		    break;
		case 9:
		    g.sendRequest(EncodedMessage.create((short) 40));
		    break;
		case 12:
		    g.messageBox.showPrompt(17);
		    break;
		case 13:
		    g.sendRequest(EncodedMessage.create((short) 21, card.variant));
		    break;
        case 14:
        case 40:
            g.messageBox.pushItem(Card.newNoteCard(card.ownerName));
            break;
		case 15:
			 g.unitsScreen.selectAttack();
			 break;
		case 16:
			 g.unitsScreen.selectDefense();
			 break;
		case 17:
			 g.unitsScreen.startBattle();
			 break;
		case 18:
			 g.unitsScreen.setSuperStrike(GameMap.cursorX);
			 break;
		case 19:
			 g.unitsScreen.setSuperStrike(0);
			 break;
        case 20:
            g.sendLogin();
            break;
        case 21:
            g.messageBox.showPrompt(1);
            break;
        case 22:
            g.messageBox.pushItem(Card.newRegistrationCard());
            break;
        case 23:
            g.sendRequest(EncodedMessage.create((short) 61, card.variant));
            break;
        case 24:
            g.messageBox.showPrompt(2);
            break;
        case 25:
            g.sendRequest(EncodedMessage.create((short) 3, card.variant));
            break;
		case 26:
		case 31:
		    g.sendRequest(EncodedMessage.create((short) 33));
		    break;
		case 27:
		    g.sendRequest(EncodedMessage.create((short) 32));
		    break;
        case 28:
            g.messageBox.showPrompt(4);
            break;
        case 29:
            // Store the entered login data and send the registration request
		    GameResources.loginName = GameResources.nameInput == null ? "" : GameResources.nameInput.getText();
			 GameResources.loginPassword = GameResources.passwordInput == null ? "" : GameResources.passwordInput.getText();
            // The side value sent is "0" when neither box is checked and "-1" when only the order
            // box is.
            String side = "0";
            if(GameResources.orderBox != null && GameResources.orderBox.checked) side = "-1";
            // If both boxes are checked, the Chaos one wins because it is tested last.
            if(GameResources.chaosBox != null && GameResources.chaosBox.checked) side = "1";
            g.sendRequest(EncodedMessage.create((short) 1000, GameResources.loginName, GameResources.loginPassword, side));
            break;
		case 30:
			 // Saves the settings buffer, switches to screen 2, and leaves a notice card pending
			 // in the message box for a later display.
			 GameResources.writeSettings(GameResources.settingsBuffer);
			 g.setScreen(2);
			 Card notice = Card.newTitledTextCard("СООБЩЕНИЕ",
                    "Изменения вступят в силу при следующем запуске игры.", true);
			 g.messageBox.setPendingItem(notice);
			 break;
		case 32:
		    g.sendRequest(EncodedMessage.create((short) 34, 1, card.variant, 0));
		    break;
		case 33:
		    g.sendRequest(EncodedMessage.create((short) 34, 2, card.variant, card.rank));
		    break;
		case 34:
		case 39:
		    g.messageBox.goBack();
		    break;
		
		 // sum the card's column of the 3x3 table
		case 35:
			 int total = 0;
			 for(int i = 0; i < 3; i++)
			{
				 // Index rank - 1 + 3*i walks one column: rank 2 reads statBase[1], [4] and [7].
				 // Indices outside 0..8 are skipped, so rank 0 sums only [2] and [5].
				 int idx = card.rank - 1 + 3 * i;
				 if(idx < 0 || idx >= 9) continue;
				 total += GameMap.statBase[idx];
			}
			 // A positive column total opens prompt 6; a total of zero or less sends request 81
			 // for the card's variant.
			 if(total > 0)
			{
				 g.messageBox.showPrompt(6);
		    }
			 else
			{
				 g.sendRequest(EncodedMessage.create((short) 81, card.variant));
		    }
			 break;
		case 36:
		    g.messageBox.showPrompt(5);
		    break;
		case 37:
		    g.messageBox.showPrompt(16);
		    break;
		case 38:
		    g.sendRequest(EncodedMessage.create((short) 38));
		    break;
		case 41:
		    g.sendRequest(EncodedMessage.create((short) 91, 0));
		    break;
		case 42:
		    g.sendRequest(EncodedMessage.create((short) 91, 1));
		    break;
		case 43:
			 String dest = GameResources.recipientInput == null ? "" : GameResources.recipientInput.getText();
			 String body = GameResources.messageInput == null ? "" : GameResources.messageInput.getText();
			 // This case sends through the session directly and then returns the message box to
			 // its previous view.
			 g.session.send(EncodedMessage.create((short) 90, dest, body, ""));
			 g.messageBox.goBack();
			 break;
		case 44:
		    g.messageBox.showPrompt(3);
		    break;
        case 45:
            g.sendRequest(EncodedMessage.create((short) 37, card.variant));
            break;
        case 46:
            g.sendRequest(EncodedMessage.create((short) 84, card.tier, card.rank, 0));
            break;
		case 47:
		    g.sendRequest(EncodedMessage.create((short) 76));
		    break;
		case 48:
		    g.sendRequest(EncodedMessage.create((short) 77));
		    break;
		case 53:
		    g.sendRequest(EncodedMessage.create((short) 64));
		    break;
		case 54:
		    g.sendRequest(EncodedMessage.create((short) 65));
		    break;
		case 60:
		    g.messageBox.showPrompt(8);
		    break;
		case 61:
		    g.messageBox.showPrompt(9);
		    break;
        case 62:
            g.sendRequest(EncodedMessage.create((short) 96, card.variant));
            break;
		case 63:
		case 64:
		    g.sendRequest(EncodedMessage.create((short) 73));
		    break;
		
		case 71:
			 // Each of ids 71 to 73 stores kinds 1 to 3; Utils.appendRoleIds later offers the two
			 // ids not matching the stored kind.
			 ComponentBase.transitionKind = 1;
			 break;
		case 72:
			 ComponentBase.transitionKind = 2;
			 break;
		case 73:
			 ComponentBase.transitionKind = 3;
			 break;
		case 74:
		case 75:
			 g.messageBox.activateSelected();
			 break;
		default:
			 break;
        }
        startClosing();
}

    private void buildItems(boolean alignRight, String[] labels)
{
		 this.alignRight = alignRight;
        // Tile rows covering the items, rounded up, plus the top band. With 4 labels at rowHeight
        // 16 this is 5 rows, matching a height of 80; at rowHeight 20 it is 6 rows for a height
        // of 96, and 3 labels give 5 rows for 76.
        int rows = (labels.length * rowHeight + MARGIN - 1) / MARGIN + 1;
        // Enough 16-pixel columns to fit the widest label used here plus two edge tiles, but never
        // fewer than 6. For example, a string width of 88 gives 88/16 + 2 = 7 columns, a width of
        // 112.
        int colsPerTile = Math.max(6, Display2.font
            .stringWidth("Регистрация") / MARGIN + 2);
        layer = new TiledLayer(colsPerTile, rows,
            GameResources.menuMapImage, MARGIN, MARGIN);
        for(int r = 0; r < rows; r++)
       {
            for(int c = 0; c < colsPerTile; c++)
           {
                boolean isLeft = c == 0;
                boolean isRight = c == colsPerTile - 1;
                // frame tile chosen by row (top, bottom, middle), column edge and side
                int tile;
                // Tile indices depend on the row band (top, bottom or middle), the column (left
                // edge, right edge or inner) and the menu's side.
                if(r == 0)
                    tile = alignRight
                            ? (isLeft ? 4 : (isRight ? 5 : 3))
                            : (isLeft ? 1 : (isRight ? 2 : 3));
                else if(r == rows - 1)
                    tile = alignRight
                            ? (isLeft ? 11 : (isRight ? 13 : 12))
                            : (isLeft ? 13 : (isRight ? 15 : 14));
                else
                    tile = alignRight
                            ? (isLeft ? 6 : (isRight ? 8 : 7))
                            : (isLeft ? 8 : (isRight ? 10 : 9));
                layer.setCell(c, r, tile);
            }
        }
         int newWidth = colsPerTile * MARGIN;
         int newHeight = labels.length * rowHeight + MARGIN;
        width = newWidth;
		 height = newHeight;
		 // The menu starts just off-screen at the bottom: past the left edge when right-aligned,
		 // past the right edge otherwise, so each update moves it into view.
		 x = alignRight ? -newWidth : Display2.screenWidth;
		 y = Display2.screenHeight;
		 // Right-aligned menus move in 4 steps and left-aligned ones in 8. The x step divides
		 // exactly because the width is a multiple of 16.
		 if(alignRight)
		{
			 stepY = height / 4;
			 stepX = -width / 4;
		}
		 else
		{
			 stepY = height / 8;
			 stepX = width / 8;
		}
		 ui.ScrollPanel list = scrollBar;
		 list.clear();
		 count = labels.length;
		 int textOffset = MARGIN;
		 // An empty label with 16-pixel spacing fills the top band, so row i's label is child i +
		 // 1.
		 Label spacer = new Label("");
		 spacer.setSpacing(MARGIN);
		 list.add(spacer);
		 for(int i = 0; i < count; i++)
		{
			 Label item = new Label(labels[i]);
			 // Every label uses x = width - 18; y is 4 for right-aligned menus and 20 otherwise.
			 item.setPosition(newWidth - MARGIN - 2, alignRight ? 4 : textOffset + 4);
			 item.setSpacing(rowHeight);
			 list.add(item);
			 item.focusOrder = -1;
			 item.textColor = 0;
		}
		 // At this point the old and new row are both child 1, so select simply colours it white.
		 selected = 0;
		 select(selected);
	}

    /**
     * Resets the old row's label to black before moving, then colours the new one white. Both
     * lookups add 1 to skip the spacer, so v must be a valid row index.
     */
    private void select(int v)
{
		 Label previous = (Label) scrollBar.children.elementAt(selected + 1);
		 previous.textColor = 0x000000;
		 selected = v;
		 Label current = (Label) scrollBar.children.elementAt(selected + 1);
		 current.textColor = 0xffffff;
	}
	
	 /**
	  * Ids not listed return an empty string; ids 22 and 29 share a label, as do several others.
	  */
	 private static String getLabel(int menuId)
{
		 switch(menuId)
		{
			 case 5: return "Лорд";
			 case 7: return "Лучшие";
			 case 8: return "Общение";
			 case 9: return "Хроники";
			 case 10: return "Задания";
			 case 12: return "Выход";
			 case 13: return "Атаковать";
			 case 14: return "Сказать";
			 case 15: return "В атаку";
			 case 16: return "В защиту";
			 case 17: return "В бой!";
			 case 18: return "Суперудар";
			 case 19: return "Убрать СУ";
			 case 20: return "Войти";
			 case 21: return "Удалить";
			 case 22: return "Регистрация";
			 case 23: return "Тренировать";
			 case 24: return "Выгнать";
			 case 25: return "Перелететь";
			 case 26: return "Моя армия";
			 case 27: return "Бараки";
			 case 28: return "Сбежать";
			 case 29: return "Регистрация";
			 case 30: return "Сохранить";
			 case 31: return "Обновить";
			 case 32:
			 case 33:
			 case 62: return "Выбрать";
			 case 34: return "Назад";
			 case 35:
			 case 37:
			 case 60: return "Купить";
			 case 36: return "Продать";
			 case 38: return "Суперудары";
			 case 39: return "Технологии";
			 case 40: return "Ответить";
			 case 41:
			 case 42: return "Получить";
			 case 43: return "Отправить";
			 case 44: return "Остановить";
			 case 45: return "Развитие";
			 case 46: return "Развить";
			 case 47: return "Захватить";
			 case 48:
			 case 54: return "Остановить";
			 case 50:
			 case 51:
			 case 52: return "Отмена";
			 case 53: return "Раскопки";
			 case 61: return "Купить ЭЕ";
			 case 63: return "Захватить";
			 case 64: return "Охранять";
			 case 71: return "ABC";
			 case 72: return "АБВ";
			 case 73: return "123";
			 case 74: return "Включить";
			 case 75: return "Отключить";
		}
		 return "";
	}
	
}
