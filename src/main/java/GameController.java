/*
 * Runs the game in one frame loop thread and owns every top-level screen. Each 35 ms frame, run
 * reads the shared key state from ui.Display2 and routes it to one receiver. It then lets the
 * current screen update, takes at most one server response through processPending and dispatch,
 * advances the loading animation, and repaints only when something reported a change. getInstance
 * must create the singleton before start is called, because start hands that instance to the
 * thread and then runs initialize on the caller's thread; the loop can run while screens are still
 * null, so nearly every loop step checks them for null. dispatch turns numbered server messages
 * into card lists for the message box, map objects, timers and unit slots, setScreen sets the
 * active screen and the visibleScreens bits that paint reads, and shutdown stops the loop and
 * releases the map.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.midlet.MIDlet;

/**
 * Singleton canvas and Runnable: one instance serves as both the drawing surface and the body of
 * the loop thread, and most of its public fields are read and written by other screens as shared
 * state.
 */
public final class GameController extends ui.Display2 implements Runnable {
   /**
    * When true, run skips all input, update, network and paint work for the frame but still counts
    * frames and sleeps, so the loop keeps running and resumes at once when the flag is cleared.
    */
   public static boolean suspended = false;
   /**
    * Top edge of the bottom panel in the usual layout, computed once in initialize from the screen
    * height and line height.
    */
   public static int panelYNormal;
   /**
    * Higher top edge of the bottom panel, used by paintBottomPanel while loading or during a
    * replay with no overlay.
    */
   public static int panelYSmall;
   /**
    * Created lazily by getInstance; start and shutdown work only through this reference.
    */
   private static GameController instance = null;
   /**
    * Counts every pass of the loop, suspended or not; the timer is recomputed only when it is a
    * multiple of 10.
    */
   public static int frameCounter = 0;
   /**
    * Set while an SMS is being sent and while the socket is being opened.
    */
   public static boolean sending = false;
   public static boolean connecting = false;
   /**
    * Bit mask of layers for paint: 1 title, 2 map screen, 4 game map, 8 units.
    */
   public int visibleScreens = 0;
   /**
    * Off-screen graphics taken once in the constructor and reused by run for every repaint; paint
    * pushes it to the display with flushGraphics.
    */
   private Graphics gfx;
   /**
    * Loop condition of run: start sets it before the thread begins, and shutdown clears it so the
    * loop ends after its current frame.
    */
   private boolean running = false;
   /**
    * While true, run does not call processPending, so server responses wait in the session until
    * it is cleared.
    */
   public boolean waitForInput = false;
   /**
    * Outside battle, chooses the map screen update branch instead of the title screen, and only
    * then is a pending error turned into a card.
    */
   public boolean inPopup = false;
   /**
    * Text of the error card that run pushes when pendingError is set while inPopup is true.
    */
   public String errorDetail = "";
   /**
    * Cleared at the start of initialize and set at its end, whether or not the resources loaded.
    */
   public boolean initialized = false;
   /**
    * With inReplay, chooses which screen run updates each frame and which screen setScreen(0)
    * opens; a lost connection clears it.
    */
   public boolean inBattle = false;
   public boolean inReplay = false;
   /**
    * Copied from messageBox.armed each frame; paint then hides the map screen, draws the message
    * box and its background, and the bottom panel uses the message box overlay.
    */
   public boolean overlayActive = false;
   /**
    * One-shot flag: run consumes it on the next frame in which inPopup is true and not in battle.
    */
   public boolean pendingError = false;
   /**
    * When set and the session is connected, run calls sendLogin, which clears it, so the login
    * goes out once.
    */
   public boolean loginPending = false;
   public MIDlet midlet;
   public NetworkClient session;
   /**
    * Last receiver of keys after the choice menu and message box; paintBottomPanel draws only when
    * it is non-null and interactive.
    */
   public ui.Widget activeScreen;
   public TitleScreen titleScreen;
   public MapScreen mapScreen;
   public ChoiceMenu choiceMenu;
   public GameMap gameMap;
   public ArmyScreen messageBox;
   public UnitsScreen unitsScreen;
   /**
    * Set by startLoading and cleared by stopLoading; while true, keys other than -7 are ignored,
    * the progress animation runs and the tiled background covers the screens.
    */
   public boolean loading = false;
   /**
    * Absolute time in milliseconds after which run treats the load as timed out; zero means no
    * deadline.
    */
   private long loadingDeadline = 0L;
   /**
    * First phase of the loading animation, stepped by 2 up to 50; drawn as the value of the
    * progress bar.
    */
   public int loadingProgressA = 0;
   /**
    * Second phase of the loading animation, stepped by 2 after the first phase is full; passed to
    * the progress bar as its first numeric argument.
    */
   public int loadingProgressB = 0;
   /**
    * Bits of help ids already shown in this run, so showHelp shows each unforced hint at most
    * once.
    */
   private int shownHelpMask = 0;
   /**
    * Grid of identical 32 pixel tiles covering the screen, painted behind the message box and over
    * everything while loading.
    */
   private TiledLayer background;
   /**
    * Absolute end time of the server-driven countdown; zero means no countdown, and
    * paintBottomPanel draws the timer bar only while it is positive.
    */
   public long timerDeadline = 0L;
   /**
    * Milliseconds left, refreshed every tenth frame from timerDeadline; it can go negative on the
    * frame that ends the countdown.
    */
   public int timerRemaining = 0;
   /**
    * Full length given by the server, used as the maximum of the timer bar.
    */
   public int timerTotal = 0;

   /**
    * Private so the only instance comes from getInstance; full screen mode is set before the
    * graphics object is taken.
    */
   private GameController() {
      this.setFullScreenMode(true);
      this.gfx = this.getGraphics();
      new Random(System.currentTimeMillis());
   }

   /**
    * Requires getInstance to have been called, or instance is null here. The thread starts before
    * initialize runs on the calling thread, so early frames see null screens and session.
    */
   public static void start() {
      Thread thread = new Thread(instance);
      // Set before thread.start so the first check of the loop condition already sees true.
      instance.running = true;
      thread.start();
      instance.initialize();
   }

   /**
    * Safe to call before any instance exists. Disconnects first, then stops the loop, waits, and
    * only then drops the map and ends the MIDlet.
    */
   public static void shutdown() {
      if (instance != null) {
         if (instance.session != null) {
            instance.session.disconnect();
         }

         instance.running = false;
         // A 200 ms pause, several 35 ms frames, gives the loop time to see running == false
         // before the game map is released.
         Utils.sleep(200L);
         // The map is released only after the loop has had time to stop using it.
         instance.gameMap = null;
         GameMap.reset();
         if (instance.midlet != null) {
            instance.midlet.notifyDestroyed();
         }
      }
   }

   /**
    * Lazy creation with no synchronisation; it is expected to be called from one thread before
    * start.
    */
   public static GameController getInstance() {
      if (instance == null) {
         instance = new GameController();
      }

      return instance;
   }

   /**
    * Loads resources in two stages: the title and map screens need only the startup stage, while
    * the game map, choice menu, message box and units screen need the second stage as well.
    */
   private void initialize() {
      if (GameResources.loadStartupResources()) {
         // Example with screenHeight 320 and lineHeight 12: panelYNormal is 320 - max(12, 16) -
         // 2 = 302, and panelYSmall is 320 - max(36, 36) = 284.
         panelYNormal = ui.Display2.screenHeight - Math.max(GameResources.lineHeight, 16) - 2;
         panelYSmall = ui.Display2.screenHeight - Math.max(36, 24 + GameResources.lineHeight);
         // The session is stored before any screen is shown, so the loop's connection checks can
         // start as soon as it is non-null.
         this.session = NetworkClient.getInstance();
         this.initialized = false;
         this.titleScreen = TitleScreen.getInstance();
         // The title screen is put into mode 1 and shown first, so it is visible while the rest of
         // initialize is still loading.
         this.titleScreen.setMode(1);
         this.setScreen(1);
         this.mapScreen = MapScreen.getInstance();
         // One extra row and column cover the partly visible edge: with a 240 by 320 screen this
         // gives 8 columns and 11 rows of 32 pixel tiles.
         int rows = ui.Display2.screenHeight / 32 + 1;
         int cols = ui.Display2.screenWidth / 32 + 1;
         this.background = new TiledLayer(cols, rows, GameResources.earthShadowImage, 32, 32);

         for(int row = 0; row < rows; ++row) {
            for(int col = 0; col < cols; ++col) {
               // TiledLayer tile indices start at 1, so every cell shows the first tile of the
               // shadow image.
               this.background.setCell(col, row, 1);
            }
         }

         // The game screens are created only when both resource stages load. Otherwise
         // gameMap, choiceMenu, messageBox and unitsScreen stay null and initialized still
         // becomes true.
         if (GameResources.loadGameResources()) {
            this.gameMap = GameMap.getInstance();
            this.choiceMenu = ChoiceMenu.getInstance();
            this.messageBox = ArmyScreen.getInstance();
            this.unitsScreen = UnitsScreen.getInstance();

            try {
               // A failure to connect is reported but does not stop initialize, so initialized
               // still becomes true and the screens stay usable.
               this.session.connect();
            } catch (Throwable t) {
               Utils.reportError(t);
            }
         }
      }

      // Set on every path, including when either resource stage fails.
      this.initialized = true;
   }

   /**
    * Screen codes: 0 (choose from inBattle and inReplay), 1 title, 2 map screen, 3 game map, 4 units.
    * The visibleScreens bits 1, 2, 4 and 8 match the layers tested in paint. Code 1 leaves
    * activeScreen unchanged. Any pending loading timeout is cancelled first.
    */
   public final void setScreen(int screen) {
      // Cancelling the loading state here means any screen switch also ends the loading bar and
      // its timeout.
      this.stopLoading();
      switch(screen) {
      case 0:
         // Example: inBattle true and inReplay false resolves to 3, the game map; inBattle false
         // resolves to 2 whatever inReplay is.
         this.setScreen(this.inBattle ? (this.inReplay ? 4 : 3) : 2);
         break;
      case 1:
         this.visibleScreens = 1;
         break;
      case 2:
         // The map screen is cleared every time it is opened, so it never shows state from its
         // previous visit.
         this.mapScreen.clear();
         this.activeScreen = this.mapScreen;
         this.visibleScreens = 2;
         break;
      case 3:
         this.activeScreen = this.gameMap;
         this.visibleScreens = 4;
         // The code-52 message goes out only on the first entry after inputEnabled was cleared.
         // Later switches back to the game map do not resend it.
         if (!GameMap.inputEnabled) {
            // Enabling input and unpausing the map happen together with the one-time message, so
            // both flags are set before the server is told.
            GameMap.inputEnabled = true;
            GameMap.paused = false;
            this.session.send(EncodedMessage.create((short)52));
         }
         break;
      case 4:
         // When the units screen is busy, code 4 only clears busy and returns, leaving
         // activeScreen and visibleScreens as they were; a second call then switches.
         if (this.unitsScreen.busy) {
            this.unitsScreen.setBusy(false);
            return;
         }

         this.activeScreen = this.unitsScreen;
         this.visibleScreens = 8;
      }

   }

   /**
    * Each pass reads the current time once and uses it for the timer, the loading deadline and the
    * frame pacing.
    */
   public final void run() {
      while(this.running) {
         try {
            long now = System.currentTimeMillis();
            if (!suspended) {
               boolean changed = false;
               // Recomputing every tenth frame refreshes the bar about every 350 ms: a deadline
               // 1000 ms ahead gives timerRemaining 1000 and marks the frame as changed.
               if (frameCounter % 10 == 0 && this.timerDeadline > 0L) {
                  this.timerRemaining = (int)(this.timerDeadline - now);
                  changed = true;
                  if (this.timerRemaining <= 0) {
                     // Clearing the deadline stops further recomputation and hides the timer bar
                     // in paintBottomPanel.
                     this.timerDeadline = 0L;
                  }
               }

               // A zero deadline means no load is pending; onLoadingTimeout stops loading, which
               // also resets the deadline, so it fires once.
               if (this.loadingDeadline > 0L && now > this.loadingDeadline) {
                  this.onLoadingTimeout();
                  changed = true;
               }

               // Keys are routed to exactly one receiver in this priority: loading (only key -7
               // cancels), a highlighted choice menu, a highlighted message box, then the active
               // screen. Only keyCode is reset here; keyEvent is left as it is.
               if (ui.Display2.keyCode != 0 || ui.Display2.keyEvent != 0) {
                  if (this.loading) {
                     // The check on messageBox matters because onLoadingTimeout shows its prompt
                     // through the message box, which is null if the second resource stage failed.
                     if (ui.Display2.keyCode == -7 && this.messageBox != null) {
                        this.onLoadingTimeout();
                        changed = true;
                     }
                  } else if (this.choiceMenu != null && this.choiceMenu.highlighted) {
                     changed = this.choiceMenu.handleKey(ui.Display2.keyEvent, ui.Display2.keyCode);
                  } else if (this.messageBox != null && this.messageBox.highlighted) {
                     changed = this.messageBox.handleKey(ui.Display2.keyEvent, ui.Display2.keyCode);
                  } else if (this.activeScreen != null) {
                     changed = this.activeScreen.handleKey(ui.Display2.keyEvent, ui.Display2.keyCode);
                  }

                  // Clearing keyCode after routing means each key press is handled in one frame
                  // only.
                  ui.Display2.keyCode = 0;
               }

               // In each branch update is evaluated before changed, so the current screen advances
               // every frame even when a key already caused a change.
               boolean screenChanged;
               if (this.inBattle) {
                  if (this.inReplay) {
                     screenChanged = this.unitsScreen != null && this.unitsScreen.update() || changed;
                  } else {
                     screenChanged = this.gameMap != null && this.gameMap.update() || changed;
                  }
               } else if (this.inPopup) {
                  if (this.pendingError) {
                     this.pendingError = false;
                     // The error card is built from errorDetail with its third argument true, and
                     // changed forces a repaint for it.
                     this.messageBox.pushItem(Card.newTitledTextCard("\u041e\u0428\u0418\u0411\u041a\u0410", this.errorDetail, true));
                     changed = true;
                  }

                  screenChanged = this.mapScreen != null && this.mapScreen.update() || changed;
               } else {
                  screenChanged = this.titleScreen != null && this.titleScreen.update() || changed;
               }

               // processPending is placed first in the next expression so it runs even when
               // repaint is already true; the choice menu update likewise runs before the other
               // terms.
               boolean repaint = this.choiceMenu != null && this.choiceMenu.update() || this.messageBox != null && ArmyScreen.isTransitioning() || screenChanged;
               if (!this.waitForInput) {
                  repaint = this.processPending() || repaint;
               }

               // The animation forces a repaint every frame. With a 240 pixel wide screen,
               // loadingProgressA fills in 25 frames, then loadingProgressB climbs to 224 over 112
               // more frames, then both restart at 0.
               if (this.loading) {
                  repaint = true;
                  if (this.loadingProgressA < 50) {
                     this.loadingProgressA += 2;
                  } else if (this.loadingProgressB < ui.Display2.screenWidth - 16) {
                     this.loadingProgressB += 2;
                  } else {
                     this.loadingProgressB = 0;
                     this.loadingProgressA = 0;
                  }
               }

               // The connection is checked every frame: a pending login is sent as soon as the
               // socket is up, and a drop while in battle is handled at once.
               if (this.session != null) {
                  if (this.session.connected) {
                     if (this.loginPending) {
                        this.sendLogin();
                     }
                  } else if (this.inBattle) {
                     // connection lost during a battle: fall back to the map and the login prompt
                     this.stopLoading();
                     this.inBattle = false;
                     this.mapScreen.clear();
                     this.setScreen(2);
                     if (this.messageBox != null) {
                        // The saved logins are loaded into the message box before prompt 7 is
                        // shown over them.
                        this.messageBox.setItems(GameResources.loadLogins());
                        this.messageBox.showPrompt(7);
                     }
                  }
               }

               // Taken after all updates so this frame's paint and the next frame's key routing
               // see the same overlay state.
               this.overlayActive = this.messageBox != null && this.messageBox.armed;
               if (repaint) {
                  this.paint(this.gfx);
               }
            }

            ++frameCounter;
            long elapsed;
            // Frames are paced to 35 ms: work taking 10 ms gives a 25 ms sleep, and work taking 35
            // ms or more gives no sleep, so slow frames are not made up.
            if ((elapsed = System.currentTimeMillis() - now) <= 35L) {
               Utils.sleep(35L - elapsed);
            }
         } catch (Throwable t) {
            Utils.reportError(t);
            ui.Display2.keyCode = 0;
         }
      }

   }

   /**
    * Layers are drawn back to front: fill, units, game map, map screen, title, tiled background,
    * message box, loading background, bottom panel, then the choice menu on top.
    */
   public final void paint(Graphics graphics) {
      // The whole screen is filled with one base colour under a full-screen clip, which also
      // resets any clip left from the previous frame.
      graphics.setColor(5003099);
      graphics.setClip(0, 0, ui.Display2.screenWidth, ui.Display2.screenHeight);
      graphics.fillRect(0, 0, ui.Display2.screenWidth, ui.Display2.screenHeight);
      // Later layers overwrite earlier ones, so when several visibleScreens bits are set the title
      // screen ends up on top of the game screens.
      if ((this.visibleScreens & 8) != 0 && this.unitsScreen != null) {
         this.unitsScreen.render(graphics);
      }

      if ((this.visibleScreens & 4) != 0 && this.gameMap != null) {
         this.gameMap.render(graphics);
      }

      // The map screen is skipped under an overlay because the tiled background and message box
      // cover it anyway.
      if ((this.visibleScreens & 2) != 0 && this.mapScreen != null && !this.overlayActive) {
         this.mapScreen.render(graphics);
      }

      if ((this.visibleScreens & 1) != 0 && this.titleScreen != null) {
         this.titleScreen.render(graphics);
      }

      // While loading, this background is drawn later instead, above the message box.
      if (this.background != null && this.overlayActive && !this.loading) {
         this.background.paint(graphics);
      }

      if (this.overlayActive) {
         this.messageBox.render(graphics);
      }

      // While loading, the tiled background covers every layer drawn so far; the clip is reset
      // first only when the message box was rendered, since that rendering may have narrowed it.
      if (this.background != null && this.loading) {
         if (this.overlayActive) {
            graphics.setClip(0, 0, ui.Display2.screenWidth, ui.Display2.screenHeight);
         }

         this.background.paint(graphics);
      }

      // The bottom panel and the choice menu are drawn after all screen layers, so they stay
      // visible over both the overlay and the loading background.
      this.paintBottomPanel(graphics);
      if (this.choiceMenu != null && this.choiceMenu.armed) {
         this.choiceMenu.render(graphics);
      }

      this.flushGraphics();
   }

   private void paintBottomPanel(Graphics graphics) {
      // The small panel is used while loading, or in a replay with no overlay. With a 320 pixel
      // screen and line height 12, this is 284 in those cases and 302 otherwise.
      int panelY = !this.loading && (!this.inReplay || this.overlayActive) ? panelYNormal : panelYSmall;
      graphics.setClip(0, ui.Display2.screenHeight - panelY, ui.Display2.screenWidth, panelY);
      // Nothing is drawn in the panel area unless the active screen exists and reports itself
      // interactive.
      if (this.activeScreen != null && this.activeScreen.isInteractive()) {
         if (this.timerDeadline > 0L) {
            // The 4 pixel timer bar sits directly above the panel, scaled from timerRemaining
            // against timerTotal.
            ui.Widget.drawProgressBar(graphics, 0, panelY - 4, ui.Display2.screenWidth - 1, 4, 0, this.timerTotal, this.timerRemaining);
         }

         // The panel is a filled box with three 1 pixel lines along its top edge.
         ui.Widget.fillBox(graphics, 10066329, 0, panelY, ui.Display2.screenWidth, ui.Display2.screenHeight - panelY);
         ui.Widget.fillBox(graphics, 11974326, 0, panelY, ui.Display2.screenWidth, 1);
         ui.Widget.fillBox(graphics, 15000804, 0, panelY + 1, ui.Display2.screenWidth, 1);
         ui.Widget.fillBox(graphics, 6052956, 0, panelY + 2, ui.Display2.screenWidth, 1);
         if (this.loading) {
            String loadingText = "\u0417\u0410\u0413\u0420\u0423\u0417\u041a\u0410 \u0414\u0410\u041d\u041d\u042b\u0425...";
            graphics.setColor(16777215);
            // The x position centres the text across the screen width; anchor 36 is
            // Graphics.BOTTOM plus Graphics.LEFT, so the text's bottom edge sits 14 pixels above
            // the screen bottom.
            graphics.drawString(loadingText, (ui.Display2.screenWidth - ui.Display2.font.stringWidth(loadingText)) / 2, ui.Display2.screenHeight - 14, 36);
            // The bar is inset 24 pixels on each side and takes loadingProgressB, the maximum 100
            // and loadingProgressA as its three values.
            ui.Widget.drawProgressBar(graphics, 24, ui.Display2.screenHeight - 12, ui.Display2.screenWidth - 48, 8, this.loadingProgressB, 100, this.loadingProgressA);
            // Anchor 40 is Graphics.BOTTOM plus Graphics.RIGHT, so the close button image sits in
            // the bottom-right corner of the screen.
            graphics.drawImage(GameResources.closeButtonImage, ui.Display2.screenWidth, ui.Display2.screenHeight, 40);
         } else {
            // Outside loading, the panel's contents come from the message box when an overlay is
            // active, otherwise from the active screen.
            if (this.overlayActive) {
               this.messageBox.paintOverlay(graphics);
            } else {
               this.activeScreen.paintOverlay(graphics);
            }

         }
      }
   }

   /**
    * helpId is a single bit. Unless forced, a hint shows only when hints are enabled and its bit
    * is not yet in shownHelpMask. The bit is recorded even for ids with no case below, such as
    * 2048, which then push nothing.
    */
   public final void showHelp(int helpId, boolean force) {
      if (force || GameResources.hintsEnabled && (this.shownHelpMask & helpId) == 0) {
         this.shownHelpMask |= helpId;
         String text = null;
         String title = null;
         switch(helpId) {
         case 1:
            title = "\u0411\u0410\u0420\u0410\u041a\u0418";
            text = "\u0412 \u0431\u0430\u0440\u0430\u043a\u0430\u0445 \u0442\u044b \u0442\u0440\u0435\u043d\u0438\u0440\u0443\u0435\u0448\u044c \u0441\u0432\u043e\u044e \u0430\u0440\u043c\u0438\u044e.\n\u0422\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0448\u044c \u0442\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0435 \u0434\u0432\u0443\u0445 \u0431\u043e\u0439\u0446\u043e\u0432 \u043e\u0434\u043d\u043e\u0433\u043e \u0442\u0438\u043f\u0430. \u0422\u0435\u0431\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u0434\u0432\u0430 \u0442\u0438\u043f\u0430 \u0442\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u043a\u0438: \u043e\u0431\u044b\u0447\u043d\u0430\u044f \u0438 \u0443\u0441\u043a\u043e\u0440\u0435\u043d\u043d\u0430\u044f.";
            break;
         case 2:
            title = "\u041c\u041e\u042f \u0410\u0420\u041c\u0418\u042f";
            text = "\u041a\u0430\u0436\u0434\u044b\u0439 \u0431\u043e\u0435\u0446 \u0442\u0432\u043e\u0435\u0439 \u0430\u0440\u043c\u0438\u0438 \u0438\u043c\u0435\u0435\u0442 \u0442\u0440\u0438 \u0431\u043e\u0435\u0432\u044b\u0445 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u0430: \u041e\u0440\u0443\u0436\u0438\u0435, \u0417\u0430\u0449\u0438\u0442\u0430, \u0416\u0438\u0437\u043d\u044c.";
            break;
         case 4:
            title = "\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415";
            // Ids 4 and 32 read GameMap.hero, which message 6 creates, so they are only valid
            // after the hero has been received.
            text = Utils.formatWithArg("\u041b\u043e\u0440\u0434 &1, \u044d\u0442\u043e \u0442\u0432\u043e\u0439 \u0434\u043e\u043c.\n\u041d\u0430 \u044d\u0442\u043e\u0439 \u043f\u043b\u0430\u043d\u0435\u0442\u0435 \u0442\u044b \u0441\u0442\u0440\u043e\u0438\u0448\u044c \u0430\u0440\u043c\u0438\u044e, \u0441\u043e\u0432\u0435\u0440\u0448\u0435\u043d\u0441\u0442\u0432\u0443\u0435\u0448\u044c \u0442\u0435\u0445\u043d\u043e\u043b\u043e\u0433\u0438\u0438 \u0438 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0448\u044c \u0437\u0430\u0434\u0430\u043d\u0438\u044f.\n\u0422\u0435\u0431\u044f \u0436\u0434\u0443\u0442 \u0432 \u043a\u043e\u043c\u0430\u043d\u0434\u043d\u043e\u043c \u0446\u0435\u043d\u0442\u0440\u0435, \u043d\u043e \u043f\u0440\u0435\u0436\u0434\u0435 \u0442\u044b \u0434\u043e\u043b\u0436\u0435\u043d \u043f\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0441\u0432\u043e\u044e \u0430\u0440\u043c\u0438\u044e \u0432 \u0431\u0430\u0440\u0430\u043a\u0430\u0445.", GameMap.hero.name);
            break;
         case 8:
            title = "\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415";
            text = "\u0415\u0441\u043b\u0438 \u0432 \u0442\u0432\u043e\u0435 \u043f\u043e\u043b\u0435 \u0432\u0438\u0434\u0435\u043d\u0438\u044f \u043f\u043e\u043f\u0430\u0434\u0430\u0435\u0442 \u041b\u043e\u0440\u0434, \u0432 \u043b\u0435\u0432\u043e\u043c \u043d\u0438\u0436\u043d\u0435\u043c \u0443\u0433\u043b\u0443 \u043f\u043e\u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0438\u043a\u043e\u043d\u043a\u0430 \"\u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435\".\n\u041f\u0440\u0438 \u043d\u0430\u0436\u0430\u0442\u0438\u0438 \u043b\u0435\u0432\u043e\u0439 \u0441\u043e\u0444\u0442 \u043a\u043b\u0430\u0432\u0438\u0448\u0438, \u0442\u044b \u0443\u0432\u0438\u0434\u0438\u0448\u044c \u0441\u043f\u0438\u0441\u043e\u043a \u041b\u043e\u0440\u0434\u043e\u0432, \u043d\u0430 \u043a\u043e\u0442\u043e\u0440\u044b\u0445 \u0442\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u043d\u0430\u043f\u0430\u0441\u0442\u044c \u0438\u043b\u0438 \u043d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435.";
            break;
         case 16:
            title = "\u0427\u0415\u041b\u041d\u041e\u041a";
            text = "\u041f\u0435\u0440\u0435\u043c\u0435\u0449\u0430\u0439\u0441\u044f \u043c\u0435\u0436\u0434\u0443 \u043f\u043b\u0430\u043d\u0435\u0442\u0430\u043c\u0438 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u044f \u0427\u0435\u043b\u043d\u043e\u043a.\n\u0422\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0448\u044c \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0430\u0442\u044c\u0441\u044f \u0431\u0435\u0437 \u0430\u0440\u043c\u0438\u0438. \u0422\u0440\u0435\u043d\u0438\u0440\u0443\u0439 \u0430\u0440\u043c\u0438\u044e \u0432 \u0431\u0430\u0440\u0430\u043a\u0430\u0445.";
            break;
         case 32:
            title = "\u041a\u041e\u041c\u0410\u041d\u0414\u041d\u042b\u0419 \u0426\u0415\u041d\u0422\u0420";
            // The two alternatives trade places between &2 and &3 depending on GameMap.chaos.
            text = Utils.formatTemplate("\u041b\u043e\u0440\u0434 &1 \u043c\u044b \u043f\u0440\u0438\u0432\u0435\u0442\u0441\u0442\u0432\u0443\u0435\u043c \u0442\u0435\u0431\u044f.\n\u0412\u0441\u0435 \u041b\u043e\u0440\u0434\u044b &2 \u0434\u043e\u043b\u0436\u043d\u044b \u043e\u0431\u044a\u0435\u0434\u0438\u043d\u0438\u0442\u044c\u0441\u044f, \u0447\u0442\u043e\u0431\u044b \u0432\u043c\u0435\u0441\u0442\u0435 \u0441\u0440\u0430\u0437\u0438\u0442\u044c\u0441\u044f \u0441 &3.\n\u0423\u043b\u0443\u0447\u0448\u0430\u0439 \u0442\u0435\u0445\u043d\u043e\u043b\u043e\u0433\u0438\u0438 \u0432 \u041b\u0430\u0431\u043e\u0440\u0430\u0442\u043e\u0440\u0438\u0438, \u0441\u043e\u0432\u0435\u0440\u0448\u0435\u043d\u0441\u0442\u0432\u0443\u0439 \u0441\u0432\u043e\u0438 \u043d\u0430\u0432\u044b\u043a\u0438 \u0432 \u041a\u043e\u043c\u0430\u043d\u0434\u043d\u043e\u043c \u0446\u0435\u043d\u0442\u0440\u0435, \u0442\u0440\u0435\u043d\u0438\u0440\u0443\u0439 \u0430\u0440\u043c\u0438\u044e \u0432 \u0411\u0430\u0440\u0430\u043a\u0430\u0445, \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u0438\u043d\u044f\u0442\u044c \u0443\u0447\u0430\u0441\u0442\u0438\u0435 \u0432 \u0440\u0435\u0448\u0430\u044e\u0449\u0435\u0439 \u0431\u0438\u0442\u0432\u0435 \u0438 \u0437\u0430\u0445\u0432\u0430\u0442\u0435 \u0432\u0440\u0430\u0436\u0435\u0441\u043a\u0438\u0445 \u043f\u043e\u0440\u0442\u0430\u043b\u043e\u0432.\n\u0412 \u041a\u043e\u043c\u0430\u043d\u0434\u043d\u043e\u043c \u0446\u0435\u043d\u0442\u0440\u0435 \u0442\u044b \u0431\u0443\u0434\u0435\u0448\u044c \u043f\u043e\u043b\u0443\u0447\u0430\u0442\u044c \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044e \u043e \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b\u0445 \u043c\u0438\u0441\u0441\u0438\u044f\u0445.\n\u0412\u044b\u0431\u0435\u0440\u0438 \u0437\u0430\u0434\u0430\u043d\u0438\u0435 \u0438 \u043b\u0435\u0442\u0438 \u0432 \u043d\u0430\u0437\u043d\u0430\u0447\u0435\u043d\u043d\u044b\u0439 \u043f\u0443\u043d\u043a\u0442 \u043d\u0430 \u0447\u0435\u043b\u043d\u043e\u043a\u0435\n\n", GameMap.hero.name, GameMap.chaos ? "\u0422\u0430\u0440" : "\u0418\u0442\u0430\u043d\u0438\u044f", GameMap.chaos ? "\u0418\u0442\u0430\u043d\u0438\u044f" : "\u0422\u0430\u0440");
            break;
         case 64:
            title = "\u041f\u041e\u0420\u0422\u0410\u041b";
            text = "\u041f\u043e\u0440\u0442\u0430\u043b \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0432\u043e\u0440\u043e\u0442\u0430\u043c\u0438 \u0434\u043b\u044f \u0437\u0430\u0445\u0432\u0430\u0442\u0447\u0438\u043a\u043e\u0432 \u0442\u0432\u043e\u0435\u0439 \u043f\u043b\u0430\u043d\u0435\u0442\u044b.\n\u041d\u0430\u0431\u0438\u0440\u0430\u0439 \u043e\u043f\u044b\u0442 \u0432 \u0441\u0440\u0430\u0436\u0435\u043d\u0438\u044f\u0445 \u0438 \u0442\u0435\u0431\u0435 \u0441\u0442\u0430\u043d\u0443\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b \u043c\u0438\u0441\u0441\u0438\u0438 \u043f\u043e \u043e\u0445\u0440\u0430\u043d\u0435 \u0441\u0432\u043e\u0438\u0445 \u043f\u043e\u0440\u0442\u0430\u043b\u043e\u0432 \u0438 \u0437\u0430\u0445\u0432\u0430\u0442\u0443 \u0447\u0443\u0436\u0438\u0445.";
            break;
         case 128:
            title = "\u0428\u0410\u0425\u0422\u0410";
            text = "\u0428\u0430\u0445\u0442\u0430 \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0441\u043f\u043e\u0441\u043e\u0431\u043e\u043c \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u044f \u044d\u043d\u0435\u0440\u0433\u0438\u0438.\n\u0422\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u0434\u043e\u0431\u044b\u0432\u0430\u0442\u044c \u044d\u043d\u0435\u0440\u0433\u043e\u0435\u0434\u0438\u043d\u0438\u0446\u044b \u0434\u043b\u044f \u0441\u0432\u043e\u0438\u0445 \u043d\u0443\u0436\u0434 \u043f\u043e \u043e\u0434\u043d\u043e\u043c\u0443 \u0440\u0430\u0437\u0443 \u0432 \u0441\u0443\u0442\u043a\u0438 \u0432 \u043a\u0430\u0436\u0434\u043e\u0439 \u0438\u0437 \u0448\u0430\u0445\u0442.\n\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u043a\u0430 \u0448\u0430\u0445\u0442\u044b \u0432 \u0442\u0435\u0447\u0435\u043d\u0438\u0435 10 \u043c\u0438\u043d\u0443\u0442 \u043f\u0440\u0438\u043d\u0435\u0441\u0435\u0442 \u0442\u0435\u0431\u0435 5 \u042d\u0415. \u041f\u043e\u0431\u0435\u0434\u0430 \u0432 \u0431\u043e\u044e \u043f\u0440\u0438 \u0440\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u043a\u0430\u0445 \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0442 \u044d\u0442\u0443 \u0441\u0443\u043c\u043c\u0443.";
            break;
         case 256:
            title = "\u041b\u0410\u0411\u041e\u0420\u0410\u0422\u041e\u0420\u0418\u0418";
            text = "\u0412 \u041b\u0430\u0431\u043e\u0440\u0430\u0442\u043e\u0440\u0438\u0438 \u0442\u044b \u0441\u043e\u0432\u0435\u0440\u0448\u0435\u043d\u0441\u0442\u0432\u0443\u0435\u0448\u044c \u0441\u0432\u043e\u0438 \u043d\u0430\u0432\u044b\u043a\u0438, \u043f\u0440\u0438\u043e\u0431\u0440\u0435\u0442\u0430\u044f \u0422\u0435\u0445\u043d\u043e\u043b\u043e\u0433\u0438\u0438.\n\u0422\u0435\u0445\u043d\u043e\u043b\u043e\u0433\u0438\u0438 \u043f\u043e\u0432\u044b\u0448\u0430\u044e\u0442 \u043e\u0441\u043d\u043e\u0432\u043d\u044b\u0435 \u0445\u0430\u0440\u0430\u043a\u0442\u0435\u0440\u0438\u0441\u0442\u0438\u043a\u0438 \u0442\u0432\u043e\u0435\u0439 \u0430\u0440\u043c\u0438\u0438 (\u0430\u0442\u0430\u043a\u0430, \u0437\u0430\u0449\u0438\u0442\u0430, \u0436\u0438\u0437\u043d\u044c), \u0430 \u0442\u0430\u043a\u0436\u0435 \u0434\u0430\u044e\u0442 \u0434\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e\u0441\u0442\u0438.";
            break;
         case 512:
            title = "\u0421\u0423\u041f\u0415\u0420\u0423\u0414\u0410\u0420\u042b";
            text = "\u0421\u0443\u043f\u0435\u0440\u0443\u0434\u0430\u0440\u044b \u0434\u0430\u044e\u0442 \u0442\u0435\u0431\u0435 \u0434\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e\u0441\u0442\u0438 \u0432 \u0431\u043e\u044e.\n\u041f\u0440\u0438\u043c\u0435\u043d\u044f\u044f \u0441\u0443\u043f\u0435\u0440\u0443\u0434\u0430\u0440\u044b \u0442\u044b \u0441\u043c\u043e\u0436\u0435\u0448\u044c \u0437\u0430\u0449\u0438\u0442\u0438\u0442\u044c \u0438\u043b\u0438 \u0432\u044b\u043b\u0435\u0447\u0438\u0442\u044c \u0441\u0432\u043e\u0435\u0433\u043e \u0431\u043e\u0439\u0446\u0430 \u0438 \u043d\u0430\u043d\u0435\u0441\u0442\u0438 \u0431\u043e\u043b\u044c\u0448\u0438\u0439 \u0443\u0440\u043e\u043d \u0430\u0440\u043c\u0438\u0438 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u0438\u043a\u0430.";
            break;
         case 1024:
            title = "\u0420\u0410\u0417\u0412\u0418\u0422\u0418\u0415";
            text = "\u0422\u044b \u043c\u043e\u0436\u0435\u0448\u044c \u0434\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u043e \u0440\u0430\u0437\u0432\u0438\u0442\u044c \u0445\u0430\u0440\u0430\u043a\u0442\u0435\u0440\u0438\u0441\u0442\u0438\u043a\u0438 \u0442\u0432\u043e\u0435\u0439 \u0430\u0440\u043c\u0438\u0438 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u044f \u0441\u043b\u043e\u0442\u044b.\n\u0417\u0430 \u043a\u0430\u0436\u0434\u044b\u0439 \u043d\u043e\u0432\u044b\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u0442\u0435\u0431\u0435 \u0434\u0430\u0435\u0442\u0441\u044f 3 \u0441\u043b\u043e\u0442\u0430. \u041a\u0430\u0436\u0434\u044b\u0439 \u0438\u0437 \u043d\u0438\u0445 \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0432\u0430\u0435\u0442 \u043e\u0434\u0438\u043d \u0438\u0437 \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u043e\u0432 \u0442\u0432\u043e\u0438\u0445 \u0431\u043e\u0439\u0446\u043e\u0432.";
         }

         // Unknown ids leave title and text null, so no card is pushed for them.
         if (text != null && title != null) {
            this.messageBox.pushItem(Card.newTitledTextCard(title, text, false));
         }

      }
   }

   /**
    * Every request sent through here starts the loading bar and its 50 second timeout; message 18,
    * any setScreen call or the timeout ends it.
    */
   public final void sendRequest(EncodedMessage message) {
      this.startLoading();
      this.session.send(message);
   }

   /**
    * loginPending is cleared first so that run, which calls this while the flag is set, sends the
    * login only once.
    */
   public final void sendLogin() {
      this.loginPending = false;
      // The units screen flags are reset so data from a previous session is not reused after
      // logging in again.
      if (this.unitsScreen != null) {
         this.unitsScreen.ready = false;
         this.unitsScreen.dataLoaded = false;
      }

      // The login request carries code 1, the stored login name and password, and the literal "1".
      this.sendRequest(EncodedMessage.create((short)1, GameResources.loginName, GameResources.loginPassword, "1"));
   }

   /**
    * Leaving battle tells the server with message 19 only if the socket is still connected, but
    * the local battle state is cleared either way.
    */
   public final void returnToMap() {
      this.inReplay = false;
      if (this.inBattle) {
         if (this.session.connected) {
            this.session.send(EncodedMessage.create((short)19));
         }

         this.inBattle = false;
      }

      // Queued packets are dropped so responses from the battle are not dispatched after returning
      // to the map.
      this.session.clearPackets();
      // setScreen(2) is skipped when the map screen is already active, so it is not cleared again.
      if (this.activeScreen != this.mapScreen) {
         this.mapScreen.clear();
         this.setScreen(2);
      }

   }

   /**
    * Handles at most one response per call. The packet is removed whether or not dispatch knew its
    * code, so an unknown message cannot block the queue.
    */
   private boolean processPending() {
      boolean handled = false;
      EncodedMessage message;
      if (this.session != null && (message = this.session.takeResponse()) != null) {
         if (this.dispatch(message)) {
            handled = true;
         }

         this.session.removePacket(message, true);
      }

      // Outside battle a handled message does not by itself ask for a repaint; it returns true
      // only when a message was handled during a battle.
      return this.inBattle && handled;
   }

   // Applies one server message; returns false for unknown message codes.
   private boolean dispatch(EncodedMessage message) {
      switch(message.code) {
      // Loads replay data into the units screen after clearing the map's objects, then shows that
      // screen.
      case -2:
         this.gameMap.clearObjects();
         UnitsScreen.load(message.getBytes());
         // The screen is shown first: busy, set while the replay plays, would keep it hidden.
         this.setScreen(4);
         this.unitsScreen.setBusy(true);
         break;
      // In a replay the raw map bytes are only stored in GameMap.mapData; otherwise the map is
      // built from them at once.
      case -1:
         this.gameMap.clearObjects();
         if (this.inReplay) {
            GameMap.mapData = message.getBytes();
         } else {
            this.gameMap.loadMap(message.getBytes());
         }
         break;
      case 1: {
         // Part 1 equal to 0 starts a battle; a non-empty part 2 is shown as a titled card
         // whatever part 1 is.
         if (message.getPartAsInt(1) == 0) {
            this.inBattle = true;
         }

         String text;
         if ((text = message.getPart(2)).length() > 0) {
            this.messageBox.pushItem(Card.newTitledTextCard("\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415", text, true));
         }
         break;
      }
      case 2:
         // The object named by part 1 is used with the number in part 2 and false as the third
         // argument.
         this.gameMap.useObject(message.getPart(1), message.getPartAsInt(2), false);
         break;
      case 4:
         this.gameMap.removeObject(message.getPart(1));
         break;
      case 5: {
         // Each object is 11 parts starting at part 2, so object 1's id is part 13. The unit
         // class, the last part, is passed to addObject ahead of the win streak.
         int count = message.getPartAsInt(1);

         // Example: count 2 reads parts 2 to 12 for the first object and 13 to 23 for the second.
         for(int i = 0; i < count; ++i) {
            int id = message.getPartAsInt(2 + i * 11);
            int signedLevel = message.getPartAsInt(3 + i * 11);
            String name = message.getPart(4 + i * 11);
            int cell = message.getPartAsInt(5 + i * 11);
            int armySize = message.getPartAsInt(6 + i * 11);
            int winStreak = message.getPartAsInt(7 + i * 11);
            int wins = message.getPartAsInt(8 + i * 11);
            int losses = message.getPartAsInt(9 + i * 11);
            int draws = message.getPartAsInt(10 + i * 11);
            int escapes = message.getPartAsInt(11 + i * 11);
            int unitClass = message.getPartAsInt(12 + i * 11);
            this.gameMap.addObject(id, name, signedLevel, cell, armySize, unitClass, winStreak, wins, losses, draws, escapes);
         }
         break;
      }
      case 6: {
         // Part 2 packs the side in its sign and the level in its magnitude: -7 gives chaos = true
         // and level = 7. The saved login pairs the server's name with the locally stored
         // password.
         boolean chaos = message.getPartAsInt(2) < 0;
         int level = Math.abs(message.getPartAsInt(2));
         int cell = message.getPartAsInt(4);
         // The hero takes its id from part 1 and its name from part 3, and is placed on the cell
         // in part 4.
         GameMap.hero = new GridWalker(message.getPartAsInt(1), message.getPart(3), chaos, true);
         GameMap.hero.placeAtCell(cell);
         // The status bar gets the level and parts 6 to 8; the energy label gets part 5, and part
         // 9 sets readyUnits.
         GameMap.setStatusBar(level, message.getPartAsInt(6), message.getPartAsInt(7), message.getPartAsInt(8));
         GameMap.setEnergyLabel(message.getPartAsInt(5));
         GameMap.readyUnits = message.getPartAsInt(9);
         GameMap.chaos = chaos;
         GameResources.saveLogin(message.getPart(3), GameResources.loginPassword, level, chaos);
         break;
      }
      case 7: {
         // Entering the game map: the message box is emptied, the hero is moved only when part 1
         // is positive, and the map screen is reset before switching.
         this.messageBox.clearItems();
         int cell;
         if ((cell = message.getPartAsInt(1)) > 0) {
            GameMap.hero.placeAtCell(message.getPartAsInt(1));
         }

         this.mapScreen.reset();
         this.setScreen(3);
         // The hint depends on GameMap.homePlanet, which message 9 sets: 4 on the home planet, 8
         // elsewhere.
         this.showHelp(GameMap.homePlanet ? 4 : 8, false);
         // Any running countdown is cancelled on arrival.
         this.timerTotal = 0;
         this.timerDeadline = 0L;
         break;
      }
      case 9:
         // Stores the selection and target state from parts 1 to 6; parts 2 and 6 become booleans
         // by comparison with 1, and hasTargetMenu is always reset here.
         GameMap.selectedId = message.getPartAsInt(1);
         GameMap.homePlanet = message.getPartAsInt(2) == 1;
         GameMap.pendingAction = message.getPartAsInt(3);
         GameMap.pendingAction2 = message.getPartAsInt(4);
         GameMap.targetId = message.getPartAsInt(5);
         GameMap.hasTargetMenu = false;
         GameMap.portalActive = message.getPartAsInt(6) == 1;
         break;
      case 18:
         // Message 18 only ends the loading state, which stops the bar and cancels the timeout.
         this.stopLoading();
         break;
      case 21: {
         int requestId = message.getPartAsInt(1);
         // The request is accepted only while map input is enabled or the map is paused, and only
         // if useObject succeeds for part 1; the reply code is 29 on success and 28 otherwise,
         // each with the request id from part 1.
         if ((GameMap.inputEnabled || GameMap.paused) && this.gameMap.useObject(message.getPart(1), 0, true)) {
            this.session.send(EncodedMessage.create((short)29, requestId));
            this.unitsScreen.dataLoaded = true;
            GameResources.playSound(9);
         } else {
            this.session.send(EncodedMessage.create((short)28, requestId));
         }
         break;
      }
      case 22: {
         // Marks new slot data so the next message 23 opens the units screen.
         this.unitsScreen.dirty = true;
         int index = 1;

         // Six slots of five parts each fill parts 1 to 30 in order.
         for(int slot = 0; slot < 6; ++slot) {
            int unitType = message.getPartAsInt(index++);
            int stat1 = message.getPartAsInt(index++);
            int stat2 = message.getPartAsInt(index++);
            int stat3 = message.getPartAsInt(index++);
            int stat4 = message.getPartAsInt(index++);
            // Unit types 0 to 2 give tier 0, 3 and 4 give tier 1, and 5 and up give tier 2.
            // Example: type 4 gives tier 1, so statBase[3] decides whether slots 0 to 2 get 2
            // instead of 1.
            int tier = unitType < 3 ? 0 : (unitType < 5 ? 1 : 2);
            this.unitsScreen.setSlot(slot, unitType, stat1, stat2, stat3, stat4, GameMap.statBase[tier * 3] > 0 && slot < 3 ? 2 : 1);
         }
         break;
      }
      case 23:
         // Part 1 is the full timer length and part 2 the milliseconds left, added to the current
         // time to get the deadline.
         this.timerTotal = message.getPartAsInt(1);
         this.timerDeadline = System.currentTimeMillis() + (long)message.getPartAsInt(2);
         GameMap.setCursor(message.getPartAsInt(3), message.getPartAsInt(4));
         // The units screen is opened only when message 22 has marked new data since the last 23;
         // without it only the cursor, timer and refresh apply.
         if (this.unitsScreen.dirty) {
            this.messageBox.clearItems();
            this.setScreen(4);
            if (!this.unitsScreen.dataLoaded) {
               // Hint 2048 has no text in showHelp, so this only records its bit.
               this.showHelp(2048, false);
            }
         }

         this.unitsScreen.dirty = false;
         this.unitsScreen.refresh();
         break;
      case 24:
         // Parts 1 to 5 are passed to the units screen as one five-element summary array.
         this.unitsScreen.setSummary(new int[]{message.getPartAsInt(1), message.getPartAsInt(2), message.getPartAsInt(3), message.getPartAsInt(4), message.getPartAsInt(5)});
         break;
      case 25: {
         int[] totals = new int[6];

         for(int i = 0; i < 6; ++i) {
            // Parts 1 to 6 become the six totals, in order.
            totals[i] = message.getPartAsInt(i + 1);
         }

         this.unitsScreen.setTotals(totals);
         break;
      }
      case 26:
         // The countdown is stopped and the message box goes back one step before the repair
         // dialog is shown; the dialog gets part 3 as its text with parts 1 and 2.
         this.timerDeadline = 0L;
         this.timerTotal = 0;
         this.messageBox.goBack();
         this.messageBox.showRepairDialog(message.getPart(3), message.getPartAsInt(1), message.getPartAsInt(2));
         // busy makes the next setScreen(4) only clear it instead of switching screens.
         this.unitsScreen.busy = true;
         break;
      case 28:
         // After setting busy and pushing the card from part 2, control falls through to case 29,
         // which only ends the switch; message 29 itself changes nothing but still counts as
         // handled.
         this.unitsScreen.busy = true;
         this.messageBox.pushItem(Card.newTitledTextCard("\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415", message.getPart(2), true));
      case 29:
         break;
      case 31: {
         Vector items = new Vector();
         int count = message.getPartAsInt(1);

         // Six parts per planet from part 2; parts 5 and 4 are passed to newPlanetCard in that
         // order, after parts 2 and 3.
         for(int i = 0; i < count; ++i) {
            int value1 = message.getPartAsInt(2 + i * 6);
            int value2 = message.getPartAsInt(3 + i * 6);
            int value3 = message.getPartAsInt(4 + i * 6);
            int value4 = message.getPartAsInt(5 + i * 6);
            String text1 = message.getPart(6 + i * 6);
            String text2 = message.getPart(7 + i * 6);
            items.addElement(Card.newPlanetCard(value1, value2, value4, value3, text1, text2));
         }

         this.messageBox.setItems(items);
         // On the home planet the shuttle hint is forced when readyUnits is 0, so it shows again
         // even if already seen.
         if (GameMap.homePlanet) {
            this.showHelp(16, GameMap.readyUnits == 0);
         }
         break;
      }
      case 32: {
         Vector items = new Vector();
         int count = message.getPartAsInt(1);

         // Eight parts per barracks entry from part 2; parts 7 and 8 become booleans by comparison
         // with 1, and part 9 is the text.
         for(int i = 0; i < count; ++i) {
            items.addElement(Card.newBarracksCard(message.getPartAsInt(2 + i * 8), message.getPartAsInt(3 + i * 8), message.getPartAsInt(4 + i * 8), message.getPartAsInt(5 + i * 8), message.getPartAsInt(6 + i * 8), message.getPartAsInt(7 + i * 8) == 1, message.getPartAsInt(8 + i * 8) == 1, message.getPart(9 + i * 8)));
         }

         this.messageBox.setItems(items);
         this.showHelp(1, false);
         break;
      }
      case 33: {
         Vector items = new Vector();
         int count = message.getPartAsInt(1);
         // readyUnits is recounted as the number of entries whose progress equals 100. Progress
         // values 100, 40 and 100 give 2. Message 62 adds one more.
         GameMap.readyUnits = 0;

         // Seven parts per army entry from part 2, with the progress value in the sixth part of
         // each entry and the text in the seventh.
         for(int i = 0; i < count; ++i) {
            int value1 = message.getPartAsInt(2 + i * 7);
            int value2 = message.getPartAsInt(3 + i * 7);
            int value3 = message.getPartAsInt(4 + i * 7);
            int value4 = message.getPartAsInt(5 + i * 7);
            int value5 = message.getPartAsInt(6 + i * 7);
            int progress;
            if ((progress = message.getPartAsInt(7 + i * 7)) == 100) {
               ++GameMap.readyUnits;
            }

            items.addElement(Card.newArmyCard(value1, value2, value3, value4, value5, progress, message.getPart(8 + i * 7)));
         }

         this.messageBox.setItems(items);
         this.showHelp(2, false);
         break;
      }
      case 35: {
         Vector items = new Vector();
         int count = message.getPartAsInt(1);

         // Seven parts per technology from part 2; the last part of each entry equal to 0 becomes
         // the third argument.
         for(int i = 0; i < count; ++i) {
            items.addElement(Card.newTechCard(true, message.getPartAsInt(2 + i * 7), message.getPartAsInt(8 + i * 7) == 0, message.getPartAsInt(3 + i * 7), message.getPartAsInt(4 + i * 7), message.getPartAsInt(5 + i * 7), message.getPartAsInt(6 + i * 7), message.getPartAsInt(7 + i * 7)));
         }

         this.messageBox.setItems(items);
         break;
      }
      case 36: {
         Vector items = new Vector();
         int labId = message.getPartAsInt(1);

         // Parts 2 to 5 are four flags; each flag equal to 1 adds an upgrade card carrying its
         // index 0 to 3.
         for(int i = 0; i < 4; ++i) {
            if (message.getPartAsInt(i + 2) == 1) {
               items.addElement(Card.newLaboratoryUpgradeCard(labId, i));
            }
         }

         this.messageBox.setItems(items);
         break;
      }
      case 37: {
         Vector items = new Vector();
         // Part 1 sets GameMap.maxLevel, part 2 gives the points for all three cards, and parts 3
         // to 5 enable options 1 to 3.
         GameMap.maxLevel = message.getPartAsInt(1);
         int points = message.getPartAsInt(2);
         items.addElement(Card.newDevelopmentCard(points, 1, message.getPartAsInt(3) == 1));
         items.addElement(Card.newDevelopmentCard(points, 2, message.getPartAsInt(4) == 1));
         items.addElement(Card.newDevelopmentCard(points, 3, message.getPartAsInt(5) == 1));
         this.messageBox.setItems(items);
         this.showHelp(1024, false);
         break;
      }
      case 38: {
         Vector items = new Vector();
         int count = message.getPartAsInt(1);

         // Seven parts per entry from part 2; part 3 of each entry equal to 1 enables it.
         for(int i = 0; i < count; ++i) {
            int id = message.getPartAsInt(2 + i * 7);
            boolean enabled = message.getPartAsInt(3 + i * 7) == 1;
            items.addElement(Card.newSupportersCard(true, id, message.getPartAsInt(4 + i * 7), message.getPartAsInt(5 + i * 7), message.getPartAsInt(6 + i * 7), enabled, message.getPart(7 + i * 7), message.getPart(8 + i * 7)));
         }

         this.messageBox.setItems(items);
         this.showHelp(512, false);
         break;
      }
      // A fixed layout: lord data in parts 1 to 14, a location in parts 15 to 19, an optional
      // supporter in parts 20 to 23, and a technology list whose count is part 24.
      case 39: {
         Vector items = new Vector();
         int lordId = message.getPartAsInt(1);
         String lordName = message.getPart(2);
         // The sign of part 3 becomes the negative flag and its magnitude the value, as with
         // signed levels elsewhere.
         int absValue = Math.abs(message.getPartAsInt(3));
         boolean negative = message.getPartAsInt(3) < 0;
         int value1 = message.getPartAsInt(4);
         int value2 = message.getPartAsInt(5);
         int value3 = message.getPartAsInt(6);
         int value4 = message.getPartAsInt(7);
         int value5 = message.getPartAsInt(8);
         int value6 = message.getPartAsInt(9);
         int value7 = message.getPartAsInt(10);
         int value8 = message.getPartAsInt(11);
         int value9 = message.getPartAsInt(12);
         int value10 = message.getPartAsInt(13);
         // Part 14 is read directly and passed between part 8 and part 9 in the lord card's
         // arguments.
         items.addElement(Card.newLordCard(lordId, lordName, negative, absValue, value1, value2, value3, value4, value5, message.getPartAsInt(14), value6, value7, value8, value9, value10));
         items.addElement(Card.newLocationCard(message.getPartAsInt(15), message.getPartAsInt(16), message.getPartAsInt(17), message.getPartAsInt(18), message.getPart(19), ""));
         int supporterId = message.getPartAsInt(20);
         int supporterValue = message.getPartAsInt(21);
         String supporterText1 = message.getPart(22);
         String supporterText2 = message.getPart(23);
         // A supporter card is added only when its id is positive.
         if (supporterId > 0) {
            items.addElement(Card.newSupportersCard(false, supporterId, 0, 0, supporterValue, true, supporterText1, supporterText2));
         }

         int techCount = message.getPartAsInt(24);

         // Five parts per technology from part 25: with techCount 2 the entries use parts 25 to 29
         // and 30 to 34.
         for(int i = 0; i < techCount; ++i) {
            items.addElement(Card.newTechCard(false, message.getPartAsInt(25 + i * 5), true, message.getPartAsInt(26 + i * 5), message.getPartAsInt(27 + i * 5), message.getPartAsInt(28 + i * 5), 0, message.getPartAsInt(29 + i * 5)));
         }

         this.messageBox.setItems(items);
         break;
      }
      case 40: {
         Vector items = new Vector();
         int count = message.getPartAsInt(1);

         // Eight parts per report from part 2; the last part of each entry equal to 1 becomes the
         // first argument.
         for(int i = 0; i < count; ++i) {
            String text1 = message.getPart(2 + i * 8);
            int value1 = message.getPartAsInt(3 + i * 8);
            int value2 = message.getPartAsInt(4 + i * 8);
            int value3 = message.getPartAsInt(5 + i * 8);
            String text2 = message.getPart(6 + i * 8);
            int value4 = message.getPartAsInt(7 + i * 8);
            int value5 = message.getPartAsInt(8 + i * 8);
            items.addElement(Card.newBattleReportCard(message.getPartAsInt(9 + i * 8) == 1, text1, value1, value2, value3, text2, value4, value5));
         }

         this.messageBox.setItems(items);
         break;
      }
      case 41: {
         Vector items = new Vector();
         int count = message.getPartAsInt(1);
         Vector scores = new Vector();

         // A first pass collects parts 3 and 4 of every entry in pairs for the high scores card.
         // Example: count 2 gives four strings, then three cards in total with two fighter cards
         // after the scores card.
         for(int i = 0; i < count; ++i) {
            scores.addElement(message.getPart(3 + i * 11));
            scores.addElement(message.getPart(4 + i * 11));
         }

         items.addElement(Card.newHighScoresCard(scores));

         for(int i = 0; i < count; ++i) {
            int walkerId = message.getPartAsInt(2 + i * 11);
            String walkerName = message.getPart(3 + i * 11);
            message.getPartAsInt(4 + i * 11);
            int signedLevel = message.getPartAsInt(5 + i * 11);
            int wins = message.getPartAsInt(6 + i * 11);
            int losses = message.getPartAsInt(7 + i * 11);
            int draws = message.getPartAsInt(8 + i * 11);
            int escapes = message.getPartAsInt(9 + i * 11);
            int winStreak = message.getPartAsInt(10 + i * 11);
            int unitClass = message.getPartAsInt(11 + i * 11);
            boolean flag = message.getPartAsInt(12 + i * 11) == 1;
            // A negative level marks the walker's side, and its magnitude becomes the level; the
            // army size and target cell are set to 0.
            GridWalker walker = new GridWalker(walkerId, walkerName, signedLevel < 0, false);
            walker.targetCell = 0;
            walker.level = Math.abs(signedLevel);
            walker.armySize = 0;
            walker.unitClass = unitClass;
            walker.winStreak = winStreak;
            walker.wins = wins;
            walker.losses = losses;
            walker.draws = draws;
            walker.escapes = escapes;
            items.addElement(Card.newFighterCard(walker, "\u041b\u041e\u0420\u0414", true, flag));
         }

         this.messageBox.setItems(items);
         break;
      }
      case 50:
      case 76:
         // Messages 50 and 76 only restart the countdown, with part 1 as the length and part 2 as
         // the milliseconds left.
         this.timerTotal = message.getPartAsInt(1);
         this.timerDeadline = System.currentTimeMillis() + (long)message.getPartAsInt(2);
         break;
      case 55:
         // During a replay the message card and its sound are skipped entirely.
         if (!this.inReplay) {
            this.messageBox.enqueueItem(Card.newMessageCard(true, true, message.getPartAsInt(1), message.getPart(2), message.getPart(3), message.getPart(4)));
            GameResources.playSound(10);
         }
         break;
      case 61:
      case 63:
         // Messages 61 and 63 both show part 2 as a titled card with its third argument true.
         this.messageBox.pushItem(Card.newTitledTextCard("\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415", message.getPart(2), true));
         break;
      case 62:
         if (!this.inReplay) {
            this.messageBox.pushItem(Card.newTitledTextCard("\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415", "\u0422\u0440\u0435\u043d\u0438\u0440\u043e\u0432\u043a\u0430 \u044e\u043d\u0438\u0442\u0430 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430", false));
         }

         // readyUnits is counted up even during a replay, when no card is shown.
         ++GameMap.readyUnits;
         break;
      case 64:
         this.timerTotal = message.getPartAsInt(1);
         this.timerDeadline = System.currentTimeMillis() + (long)message.getPartAsInt(2);
         this.messageBox.goBack();
         // The target menu flag follows whether the new countdown has a positive length.
         GameMap.hasTargetMenu = this.timerTotal > 0;
         break;
      case 65:
         this.messageBox.showItem(Card.newTreasureCard(false, true, message.getPart(1)));
         // Showing a treasure card always clears the target menu flag.
         GameMap.hasTargetMenu = false;
         break;
      case 71: {
         Vector items = new Vector();
         // Part 2 equal to 1 marks the portal as the player's own; a guard follows only when part
         // 4 equals 1.
         int portalId = message.getPartAsInt(1);
         boolean own = message.getPartAsInt(2) == 1;
         String portalText = message.getPart(3);
         boolean hasGuard = message.getPartAsInt(4) == 1;
         items.addElement(Card.newPortalCard(portalId, 0, own, portalText));
         if (hasGuard) {
            // The guard uses the same eleven-field order as each object of message 5: id, signed
            // level, name, cell, army size, win streak, wins, losses, draws, escapes, unit class.
            int walkerId = message.getPartAsInt(5);
            int signedLevel = message.getPartAsInt(6);
            String walkerName = message.getPart(7);
            int targetCell = message.getPartAsInt(8);
            int armySize = message.getPartAsInt(9);
            int winStreak = message.getPartAsInt(10);
            int wins = message.getPartAsInt(11);
            int losses = message.getPartAsInt(12);
            int draws = message.getPartAsInt(13);
            int escapes = message.getPartAsInt(14);
            int unitClass = message.getPartAsInt(15);
            GridWalker walker = new GridWalker(walkerId, walkerName, signedLevel < 0, false);
            walker.targetCell = targetCell;
            walker.level = Math.abs(signedLevel);
            walker.armySize = armySize;
            walker.unitClass = unitClass;
            walker.winStreak = winStreak;
            walker.wins = wins;
            walker.losses = losses;
            walker.draws = draws;
            walker.escapes = escapes;
            items.addElement(Card.newFighterCard(walker, "\u041f\u041e\u0420\u0422\u0410\u041b", false, true));
         }

         this.messageBox.setItems(items);
         this.showHelp(64, false);
         break;
      }
      case 72: {
         Vector items;
         (items = new Vector()).addElement(Card.newPortalCard(1, 1, false, message.getPart(1)));
         items.addElement(Card.newPortalCard(1, 0, false, message.getPart(2)));
         items.addElement(Card.newPortalCard(1, 0, true, message.getPart(3)));
         this.messageBox.setItems(items);
         this.showHelp(64, false);
         break;
      }
      case 75: {
         Vector items = new Vector();
         String mineText = message.getPart(1);
         // Only mine state 3 carries a guard, read from parts 5 to 15 in the same order as message
         // 71.
         int mineState = message.getPartAsInt(2);
         message.getPartAsInt(3);
         message.getPartAsInt(4);
         items.addElement(Card.newMineCard(mineState, mineText));
         if (mineState == 3) {
            int walkerId = message.getPartAsInt(5);
            int signedLevel = message.getPartAsInt(6);
            String walkerName = message.getPart(7);
            int targetCell = message.getPartAsInt(8);
            int armySize = message.getPartAsInt(9);
            int winStreak = message.getPartAsInt(10);
            int wins = message.getPartAsInt(11);
            int losses = message.getPartAsInt(12);
            int draws = message.getPartAsInt(13);
            int escapes = message.getPartAsInt(14);
            int unitClass = message.getPartAsInt(15);
            GridWalker walker = new GridWalker(walkerId, walkerName, signedLevel < 0, false);
            walker.targetCell = targetCell;
            walker.level = Math.abs(signedLevel);
            walker.armySize = armySize;
            walker.unitClass = unitClass;
            walker.winStreak = winStreak;
            walker.wins = wins;
            walker.losses = losses;
            walker.draws = draws;
            walker.escapes = escapes;
            items.addElement(Card.newFighterCard(walker, "\u0428\u0410\u0425\u0422\u0410", false, true));
         }

         this.messageBox.setItems(items);
         this.showHelp(128, false);
         break;
      }
      case 78:
         // The completion card with the amount from part 1 is skipped during a replay, but the
         // energy label from part 2 is always updated.
         if (!this.inReplay) {
            String text = (new StringBuffer()).append("\u0420\u0430\u0437\u0440\u0430\u0431\u043e\u0442\u043a\u0430 \u0448\u0430\u0445\u0442\u044b \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430.\n\u041f\u043e\u043b\u0443\u0447\u0435\u043d\u043e ").append(message.getPartAsInt(1)).append(" \u042d\u0415.\n").toString();
            this.messageBox.pushItem(Card.newTitledTextCard("\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415", text, false));
         }

         GameMap.setEnergyLabel(message.getPartAsInt(2));
         break;
      case 81:
      case 82:
      case 84: {
         // The energy label always takes part 2; a card with part 4 is shown only when the status
         // in part 1 is greater than 1.
         int status = message.getPartAsInt(1);
         GameMap.setEnergyLabel(message.getPartAsInt(2));
         if (status > 1) {
            this.messageBox.pushItem(Card.newTitledTextCard("\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415", message.getPart(4), false));
         }
         break;
      }
      case 85:
         for(int i = 0; i < 9; ++i) {
            // Nine values in parts 1 to 9; message 86 fills statBase the same way.
            GameMap.statBonus[i] = message.getPartAsInt(i + 1);
         }
         break;
      case 86:
         // Nine values from parts 1 to 9, in the same way as message 85.
         for(int i = 0; i < 9; ++i) {
            GameMap.statBase[i] = message.getPartAsInt(i + 1);
         }
         break;
      case 90:
         // Same as message 55 except that the card's first argument is false.
         if (!this.inReplay) {
            this.messageBox.enqueueItem(Card.newMessageCard(false, true, message.getPartAsInt(1), message.getPart(2), message.getPart(3), message.getPart(4)));
            GameResources.playSound(10);
         }
         break;
      case 91: {
         Vector items = new Vector();
         // Part 1 equal to 0 marks the list as incoming; each message takes four parts from part
         // 3.
         boolean incoming = message.getPartAsInt(1) == 0;
         int count = message.getPartAsInt(2);

         for(int i = 0; i < count; ++i) {
            items.addElement(Card.newMessageCard(false, incoming, message.getPartAsInt(3 + i * 4), message.getPart(4 + i * 4), message.getPart(5 + i * 4), message.getPart(6 + i * 4)));
         }

         // An empty list opens the shop menu instead of showing no cards.
         if (count == 0) {
            this.messageBox.showShopMenu();
         } else {
            this.messageBox.setItems(items);
         }
         break;
      }
      case 95: {
         Vector items = new Vector();
         int centerId = message.getPartAsInt(1);
         String text1 = message.getPart(2);
         String text2 = message.getPart(3);
         // Example: lineCount 2 reads lines from parts 5 and 6, so index starts at 7 for the
         // mission count, and the first mission uses parts 8, 9 and 10, since ++index moves on
         // before each read.
         int lineCount = message.getPartAsInt(4);
         Vector lines = new Vector();

         for(int i = 0; i < lineCount; ++i) {
            lines.addElement(message.getPart(5 + i));
         }

         items.addElement(Card.newCommandCenterListCard(centerId, text1, text2, lines));
         int index = lineCount + 5;
         int missionCount = message.getPartAsInt(index);

         // each mission entry is three parts: id, then two texts
         for(int i = 0; i < missionCount; ++i) {
            items.addElement(Card.newCommandCenterCard(message.getPartAsInt(++index), message.getPart(++index), message.getPart(++index)));
         }

         this.messageBox.setItems(items);
         this.showHelp(32, false);
         break;
      }
      case 1000:
         // Shows part 2 as a titled card with its third argument true, like messages 61 and 63.
         this.messageBox.pushItem(Card.newTitledTextCard("\u0421\u041e\u041e\u0411\u0429\u0415\u041d\u0418\u0415", message.getPart(2), true));
         break;
      default:
         // Unknown codes report false, but processPending removes the packet all the same.
         return false;
      }

      return true;
   }

   /**
    * The timeout is 50 seconds from now; run calls onLoadingTimeout once it passes.
    */
   public final void startLoading() {
      this.loading = true;
      this.loadingDeadline = System.currentTimeMillis() + 50000L;
   }

   /**
    * Resetting the deadline to zero also stops run from checking the timeout.
    */
   public final void stopLoading() {
      this.loading = false;
      this.loadingDeadline = 0L;
   }

   /**
    * Reached from run when the deadline passes or key -7 is pressed while loading; it ends
    * loading, then shows prompt 15 in the message box.
    */
   private void onLoadingTimeout() {
      this.stopLoading();
      this.messageBox.showPrompt(15);
   }
}
