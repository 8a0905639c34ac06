/*
 * Shows the playfield and handles its input: loadMap turns a byte array into three tiled layers, a
 * per-cell flag array and the pixel positions of six buildings. updateCamera then scrolls all of
 * these so the hero stays centred until a map edge is reached. Other walkers live in objectsById,
 * keyed by decimal id, and objectOrder gives their iteration and draw order; addObject,
 * removeObject and clearObjects keep the two in step. update advances animations and movement and
 * reports whether anything changed. paintContent draws the world in layer order and recomputes
 * lordsInRange, which handleKey and paintOverlay then read.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import ui.Display2;
import ui.Widget;

public final class GameMap extends Widget {
   private static GameMap instance;
   private GameController game;
   /**
    * One byte per grid cell: 1 for a blocked tile, a building's type value (2, 4, 8, 16, 32 or 64)
    * for its 2x2 footprint, otherwise 0. loadMap rebuilds it.
    */
   public static byte[] tileFlags;
   /**
    * Tile bytes start at index 0 and building records at offset 256, as loadMap parses them.
    */
   public static byte[] mapData;
   public static GridWalker hero;
   public static boolean chaos = true;
   public static boolean homePlanet = false;
   public static boolean inputEnabled = true;
   public static boolean paused = false;
   public static boolean hasTargetMenu = false;
   public static int[] statBonus = new int[9];
   public static int[] statBase = new int[9];
   public static int cursorX = 0;
   public static int cursorY = 0;
   public static int readyUnits = 0;
   public static int selectedId;
   public static int pendingAction;
   public static int pendingAction2;
   public static int targetId;
   public static int maxLevel = 3;
   public static String cursorXText = Integer.toString(0);
   public static String energyText = Integer.toString(0);
   public static String statusText = Integer.toString(1);
   public static int statusTextWidth;
   public static int barMax;
   public static int barValue;
   public static int barColor;
   /**
    * Recomputed on every paintContent, so handleKey and paintOverlay act on what the last frame
    * found near the hero.
    */
   private boolean lordsInRange = false;
   /**
    * Hero's screen spot, snapped down to a cell boundary; set once in the constructor and used by
    * updateCamera.
    */
   private static int centerX;
   private static int centerY;
   private static int viewWidth;
   private static int viewHeight;
   private static int spaceshipX;
   private static int spaceshipY;
   private static int scienceX;
   private static int scienceY;
   private static int commandX;
   private static int commandY;
   private static int barracksX;
   private static int barracksY;
   private static int mineX;
   private static int mineY;

   private static int portalX;
   private static int portalY;
   private static Sprite spaceshipSprite;
   private static Sprite spaceshipSprite2;
   private static Sprite scienceSprite;
   private static Sprite scienceSprite2;
   private static Sprite barracksSprite;
   private static Sprite mineSprite;
   private static Sprite portalSprite;
   public static boolean portalActive;
   /**
    * Hero trail sprites, positioned in map pixels rather than screen pixels.
    */
   private Vector trailSprites = new Vector();
   /**
    * Keys in insertion order; loops take their count from objectsById and resolve each key through
    * it, so both collections must hold the same keys.
    */
   private Vector objectOrder = new Vector();
   private Hashtable objectsById = new Hashtable();
   /**
    * Offset added to map coordinates to get screen coordinates; updateCamera sets it to 0 or to
    * negative values.
    */
   public static int cameraX = 0;
   public static int cameraY = 0;

   /**
    * Built lazily and bound to the controller singleton; after reset the next call builds a new
    * map with fresh sprites and the hero back on cell 129.
    */
   public static GameMap getInstance() {
      if(instance == null) {
         instance = new GameMap();
         instance.game = GameController.getInstance();
      }

      return instance;
   }

   public static void reset() {
      instance = null;
   }

   private GameMap() {
      super(0, 0, Display2.screenWidth, Display2.screenHeight);
      // Odd screen sizes are rounded up to even.
      if(super.width % 2 == 1) {
         ++super.width;
      }

      if(height % 2 == 1) {
         ++height;
      }

      // Example with a cell size of 32 and width 240: 240/32 = 7, 7/2 = 3, so centerX = 96.
      centerX = GridConstants.cellSize * (super.width / GridConstants.cellSize / 2);
      centerY = GridConstants.cellSize * (height / GridConstants.cellSize / 2);
      viewWidth = super.width;
      viewHeight = height;
      // Created whatever animationsEnabled says, because updateCamera always positions it and
      // paintContent draws it whenever portalActive is set.
      portalSprite = new Sprite(GameResources.portalAnimation, 64, 64);
      portalSprite.setFrame(0);
      // The six building sprites exist only when animations are on; each use of them is guarded by
      // the same flag.
      if(GameResources.animationsEnabled) {
         spaceshipSprite = new Sprite(GameResources.spaceship1Animation, 64, 64);
         spaceshipSprite2 = new Sprite(GameResources.spaceship2Animation, 64, 64);
         scienceSprite = new Sprite(GameResources.science1Animation, 64, 64);
         scienceSprite2 = new Sprite(GameResources.science2Animation, 64, 64);
         barracksSprite = new Sprite(GameResources.barracksAnimation, 64, 64);
         mineSprite = new Sprite(GameResources.mineAnimation, 64, 64);
      }

      hero = new GridWalker(0, "", true, true);
      hero.placeAtCell(129);
   }

   public final boolean isInteractive() {
      return true;
   }

   public final boolean handleKey(int keyEvent, int keyCode) {
      // -7 opens the choice menu even while input is disabled.
      if(keyCode == -7) {
         this.game.choiceMenu.show(false, ChoiceMenu.optionIds, ChoiceMenu.optionIds.length);
         return true;
      } else if(keyCode != -6 && keyCode != -5) {
         // 53 is Canvas.KEY_NUM5; it is consumed and does nothing.
         if(keyCode == 53) {
            return true;
         } else if(!inputEnabled) {
            // Returning false leaves the key unconsumed.
            return false;
         } else if(hasTargetMenu) {
            this.game.messageBox.showItem(Card.newTreasureCard(hasTargetMenu, false, ""));
            return true;
         } else {
            return hero.tryStepDirection(keyEvent);
         }
      } else {
         // Codes -6 and -5 interact: standing on the target cell opens the treasure card;
         // otherwise, if the last paint found walkers near the hero, one fighter card is built for
         // each of them.
         if(hero.targetCell > 0 && hero.targetCell == targetId) {
            this.game.messageBox.showItem(Card.newTreasureCard(hasTargetMenu, false, ""));
         } else if(this.lordsInRange) {
            Vector cards = new Vector();
            int count = this.objectsById.size();

            for(int i = 0; i < count; ++i) {
               GridWalker walker = (GridWalker)this.objectsById.get(this.objectOrder.elementAt(i));
               if(hero.isCellInRange(walker.targetCell)) {
                  cards.addElement(Card.newFighterCard(walker, "ЛОРД", false, true));
               }
            }

            this.game.messageBox.setItems(cards);
         }

         return true;
      }
   }

   /**
    * Screens under 160 px wide get only the number. The text width is cached because
    * paintStatusBar lays out the bar from it.
    */
   public static void setStatusBar(int level, int max, int value, int color) {
      if(Display2.screenWidth < 160) {
         statusText = Integer.toString(level);
      } else {
         statusText = new StringBuffer().append(level).append(" ").append("УР").toString();
      }

      statusTextWidth = Display2.font.stringWidth(statusText);
      barMax = max;
      barColor = color;
      barValue = value;
   }

   /**
    * Same narrow-screen rule as setStatusBar, for the energy label.
    */
   public static void setEnergyLabel(int amount) {
      if(Display2.screenWidth < 160) {
         energyText = Integer.toString(amount);
      } else {
         energyText = new StringBuffer().append(amount).append(" ").append("ЭЕ").toString();
      }

   }

   public static void setCursor(int x, int y) {
      cursorX = x;
      cursorY = y;
      cursorXText = Integer.toString(y);
   }

   /**
    * Draw order sets overlap: the three tile layers, then building bases, badges and labels,
    * animated sprites, the target icon, walkers, trails and the hero, and last the upper part of
    * the command centre.
    */
   public final void paintContent(Graphics g) {
      if(GameResources.groundLayer != null) {
         GameResources.groundLayer.paint(g);
      }

      if(GameResources.shadowLayer != null) {
         GameResources.shadowLayer.paint(g);
      }

      if(GameResources.effectLayer != null) {
         GameResources.effectLayer.paint(g);
      }

      // Anchor 36 is BOTTOM|LEFT, so each stored building position is the bottom-left corner of
      // its image.
      g.drawImage(GameResources.barracksBuildImage, barracksX + cameraX, barracksY + cameraY, 36);
      g.drawImage(GameResources.commandBuildImage, commandX + cameraX, commandY + cameraY, 36);
      g.drawImage(GameResources.mineBuildImage, mineX + cameraX, mineY + cameraY, 36);
      g.drawImage(GameResources.portalBuildImage, portalX + cameraX, portalY + cameraY, 36);
      g.drawImage(GameResources.scienceBuildImage, scienceX + cameraX, scienceY + cameraY, 36);
      g.drawImage(GameResources.spaceshipBuildImage, spaceshipX + cameraX, spaceshipY + cameraY, 36);
      if(pendingAction2 > 0) {
         // shopDigits is a strip of 8x12 glyphs picked by value; pendingAction2 = 3 reads from x =
         // 24. Anchor 33 is BOTTOM|HCENTER.
         g.drawRegion(GameResources.shopDigits, pendingAction2 * 8, 0, 8, 12, 0, mineX + cameraX + 32, mineY + cameraY - 5, 33);
      }

      if(pendingAction > 0) {
         g.drawRegion(GameResources.shopDigits, pendingAction * 8, 0, 8, 12, 0, portalX + cameraX + 32, portalY + cameraY - 39, 3);
      }

      if(GameResources.hintsEnabled) {
         g.setColor(16777215);
         drawText(g, "БАРАКИ", barracksX + cameraX + 32, barracksY + cameraY - 64, 33);
         drawText(g, "КОМАНДНЫЙ ЦЕНТР", commandX + cameraX + 32, commandY + cameraY - 128, 33);
         drawText(g, "ШАХТА", mineX + cameraX + 32, mineY + cameraY - 64, 33);
         drawText(g, "ПОРТАЛ", portalX + cameraX + 32, portalY + cameraY - 64, 33);
         drawText(g, "ЛАБОРАТОРИИ", scienceX + cameraX + 32, scienceY + cameraY - 64, 33);
         drawText(g, "ЧЕЛНОК", spaceshipX + cameraX + 32, spaceshipY + cameraY - 64, 33);
      }

      if(portalActive) {
         portalSprite.paint(g);
      }

      if(GameResources.animationsEnabled) {
         barracksSprite.paint(g);
         mineSprite.paint(g);
         scienceSprite.paint(g);
         scienceSprite2.paint(g);
         spaceshipSprite.paint(g);
         spaceshipSprite2.paint(g);
      }

      if(targetId > 0) {
         // Cell index to pixels with 16 columns of 32 px: targetId 35 gives column 3 and row 2, so
         // (96, 64) before the camera offset.
         int iconX = (targetId % 16) * 32 + cameraX;
         int iconY = (targetId / 16) * 32 + cameraY;
         g.drawImage(GameResources.treasureIcons, iconX, iconY, 20);
      }

      int count = this.objectsById.size();
      // Cleared before the loop so the flag reflects this frame only.
      this.lordsInRange = false;

      int i;
      for(i = 0; i < count; ++i) {
         GridWalker walker;
         (walker = (GridWalker)this.objectsById.get(this.objectOrder.elementAt(i))).setScreenPosition(walker.posX + cameraX, walker.posY + cameraY);
         walker.paint(g);
         // Walkers of unitClass 2 get the treasure picture drawn 20 px to the right of their body
         // sprite.
         if(walker.unitClass == 2) {
            g.drawImage(GameResources.treasurePic, walker.bodySprite.getX() + 20, walker.bodySprite.getY(), 20);
         }

         // Names are drawn only for walkers within the hero's range, coloured by their chaos flag.
         if(hero.isCellInRange(walker.targetCell)) {
            this.lordsInRange = true;
            g.setColor(walker.chaos?16744448:65535);
            g.drawString(walker.name, walker.posX + cameraX + 16, walker.posY + cameraY, 33);
         }
      }

      if(inputEnabled) {
         count = this.trailSprites.size();

         for(i = 0; i < count && i < this.trailSprites.size(); ++i) {
            Sprite sprite;
            // Trail positions come from hero.posX/posY in update. Each conditional yields the same
            // coordinate on both branches, and the -2 lifts trails two pixels.
            if((sprite = (Sprite)this.trailSprites.elementAt(i)) != null) {
               int spriteX = sprite.getX();
               int spriteY = sprite.getY();
               // draw in screen space, then restore the map position
               sprite.setPosition(cameraX == centerX - spriteX?centerX:spriteX + cameraX, cameraY == centerY - spriteY - 2?centerY:spriteY - 2 + cameraY);
               sprite.paint(g);
               sprite.setPosition(spriteX, spriteY);
            }
         }

         // The hero is painted after its trails so it covers them; with input disabled, neither is
         // drawn.
         hero.paint(g);
      }

      // The command centre's top image sits 64 px above its base and is drawn last, so walkers and
      // the hero pass behind it.
      g.drawImage(GameResources.command2BuildImage, commandX + cameraX, commandY + cameraY - 64, 36);
   }

   /**
    * The attack button appears under the same conditions that make the -6/-5 keys act in
    * handleKey.
    */
   public final void paintOverlay(Graphics g) {
      this.paintStatusBar(g);
      if(this.lordsInRange || hero.targetCell > 0 && hero.targetCell == targetId) {
         g.drawImage(GameResources.attackButtonImage, 0, Display2.screenHeight, 36);
      }

      g.drawImage(GameResources.menuButtonImage, Display2.screenWidth, Display2.screenHeight, 40);
   }

   /**
    * Hidden during replay. Layout runs right to left; with width 240 and text width 30, barX =
    * 240-16-4-30-4-32 = 154 and the text starts at 190.
    */
   public final void paintStatusBar(Graphics g) {
      if(!this.game.inReplay) {
         g.drawImage(GameResources.moneyPic, 20, Display2.screenHeight - 2, 36);
         g.setColor(16777215);
         g.drawString(energyText, 36, Display2.screenHeight - 1, 36);
         int barX = Display2.screenWidth - 16 - 4 - statusTextWidth - 4 - 32;
         Widget.drawProgressBar(g, barX, Display2.screenHeight - 10, 32, 6, 0, barColor, barMax - barValue);
         g.setColor(16777215);
         g.drawString(statusText, barX + 4 + 32, Display2.screenHeight - 1, 36);
      }
   }

   /**
    * Returns true when any sprite changed frame or any walker, hero or trail moved, so a caller
    * can tell whether the frame differs.
    */
   public final boolean update() {
      boolean changed = false;
      if(GameResources.animationsEnabled) {
         // Building sprites advance every 4th frame; the second spaceship sprite and the portal
         // advance every 8th, and only with animations on.
         if(GameController.frameCounter % 4 == 0) {
            changed = true;
            barracksSprite.nextFrame();
            mineSprite.nextFrame();
            scienceSprite.nextFrame();
            scienceSprite2.nextFrame();
            spaceshipSprite.nextFrame();
         }

         if(GameController.frameCounter % 8 == 0) {
            changed = true;
            spaceshipSprite2.nextFrame();
            portalSprite.nextFrame();
         }
      }

      int count = this.objectsById.size();

      for(int i = 0; i < count; ++i) {
         // The call comes before || changed so every walker moves even after an earlier one has
         // set changed.
         changed = ((GridWalker)this.objectsById.get(this.objectOrder.elementAt(i))).updateMovement() || changed;
      }

      Sprite trail;
      // Each step the hero reports spawns a trail sprite at its map position, green or grey by the
      // chaos flag.
      if(hero.updateMovement()) {
         trail = new Sprite(chaos?GameResources.greenTrainImage:GameResources.greyTrainImage, 32, 32);
         trail.setPosition(hero.posX, hero.posY);
         this.trailSprites.addElement(trail);
         changed = true;
      }

      if(inputEnabled) {
         count = this.trailSprites.size();

         for(int i = 0; i < count && i < this.trailSprites.size(); ++i) {
            if((trail = (Sprite)this.trailSprites.elementAt(i)) != null) {
               // A trail plays up to frame 7 and is then dropped from the list.
               if(trail.getFrame() == 7) {
                  this.trailSprites.removeElementAt(i);
               } else {
                  trail.nextFrame();
                  changed = true;
               }
            }
         }

         changed = hero.animateOverlay() || changed;
      }

      return changed;
   }

   /**
    * The sign of signedLevel becomes a boolean flag for the walker and its magnitude becomes the
    * level; for example -4 passes true and level 4.
    */
   public final void addObject(int id, String name, int signedLevel, int cell, int armySize, int unitClass, int winStreak, int wins, int losses, int draws, int escapes) {
      GridWalker walker = new GridWalker(id, name, signedLevel < 0, false);
      walker.targetCell = cell;
      walker.level = Math.abs(signedLevel);
      walker.armySize = armySize;
      walker.unitClass = unitClass;
      walker.winStreak = winStreak;
      walker.wins = wins;
      walker.losses = losses;
      walker.draws = draws;
      walker.escapes = escapes;
      String key = Integer.toString(walker.id);
      // Removing first means re-adding an id replaces the walker and moves its key to the end of
      // objectOrder instead of duplicating it.
      this.removeObject(key);
      this.objectsById.put(key, walker);
      this.objectOrder.addElement(key);
      walker.placeAtCell(cell);
   }

   public final void removeObject(String key) {
      this.objectsById.remove(key);
      this.objectOrder.removeElement(key);
   }

   public final void clearObjects() {
      this.objectsById.clear();
      this.objectOrder.removeAllElements();
   }

   /**
    * Unknown keys return false. With showCard, a landing card is queued and true is returned;
    * otherwise the walker queues a move to cell and false is returned.
    */
   public final boolean useObject(String key, int cell, boolean showCard) {
      GridWalker walker;
      if((walker = (GridWalker)this.objectsById.get(key)) != null) {
         if(showCard) {
            this.game.messageBox.setPendingItem(Card.newLandingCard(walker));
            return true;
         }

         walker.queueCell(cell);
      }

      return false;
   }

   public final void loadMap(byte[] data) {
      mapData = data;
      // Positions are zeroed so a building missing from the data is drawn at the map origin.
      scienceY = 0;
      scienceX = 0;
      portalY = 0;
      portalX = 0;
      mineY = 0;
      mineX = 0;
      commandY = 0;
      commandX = 0;
      barracksY = 0;
      barracksX = 0;
      spaceshipY = 0;
      spaceshipX = 0;
      // Fresh zeroed flags; building footprints are written first, then the tile pass adjusts
      // them.
      tileFlags = new byte[GridConstants.gridSize * GridConstants.gridSize];
      GameResources.groundLayer = new TiledLayer(GridConstants.gridSize, GridConstants.gridSize, GameResources.earthGreen, GridConstants.cellSize, GridConstants.cellSize);
      GameResources.shadowLayer = new TiledLayer(GridConstants.gridSize, GridConstants.gridSize, GameResources.earthShadowImage, GridConstants.cellSize, GridConstants.cellSize);
      GameResources.effectLayer = new TiledLayer(GridConstants.gridSize, GridConstants.gridSize, GameResources.earthRuins, GridConstants.cellSize, GridConstants.cellSize);
      // from offset 256 the data holds 3-byte building records: a type byte and a short cell index
      int offset = 256;
      int field = 0;
      byte buildingType = 0;

      // field cycles 0, 1, 2: the type is taken at field 0 and the cell at field 2 from the two
      // bytes before it. Bytes 256, 257 and 258 form the first record.
      while(offset < mapData.length) {
         if(field == 3) {
            field = 0;
         }

         if(field == 0) {
            buildingType = mapData[offset];
         }

         if(field == 2) {
            short cell;
            // The cell is the bottom-right of a 2x2 footprint, and the result is its bottom-left
            // pixel. With grid size 32 and cell size 32, cell 100 has column 4 and row 3, giving
            // (96, 128).
            int pixelX = ((cell = Utils.readShort(mapData, offset - 1)) % GridConstants.gridSize - 1) * GridConstants.cellSize;
            int pixelY = (cell / GridConstants.gridSize + 1) * GridConstants.cellSize;
            switch(buildingType) {
            case 2:
               spaceshipX = pixelX;
               spaceshipY = pixelY;
               setWallTile(cell, (byte)2);
               break;
            case 4:
               barracksX = pixelX;
               barracksY = pixelY;
               setWallTile(cell, (byte)4);
               break;
            case 8:
               scienceX = pixelX;
               scienceY = pixelY;
               setWallTile(cell, (byte)8);
               break;
            case 16:
               commandX = pixelX;
               commandY = pixelY;
               setWallTile(cell, (byte)16);
               break;
            case 32:
               portalX = pixelX;
               portalY = pixelY;
               setWallTile(cell, (byte)32);
               break;
            case 64:
               mineX = pixelX;
               mineY = pixelY;
               setWallTile(cell, (byte)64);
               break;
            // Records of any other type are skipped.
            default:
               break;
            }
         }

         ++offset;
         ++field;
      }

      for(int row = 0; row < GridConstants.gridSize; ++row) {
         for(int col = 0; col < GridConstants.gridSize; ++col) {
            int index = row * GridConstants.gridSize + col;
            byte tile;
            // negative tiles and tile 101 are blocked; other ground keeps a building's flag
            if((tile = mapData[index]) < 0) {
               // Example: tile -60 marks the cell blocked and is then drawn as tile 60, which is
               // shadow tile 10.
               tile = (byte)(-tile);
               tileFlags[index] = 1;
            } else if(tile == 101) {
               tileFlags[index] = 1;
            } else if(tile > 0 && tileFlags[index] <= 1) {
               tileFlags[index] = 0;
            }

            // Byte ranges pick the layer: 1-50 ground, 51-85 shadow (minus 50), 86-127 effects
            // (minus 85). Tile 101 is therefore effect tile 16.
            if(tile > 0 && tile <= 50) {
               GameResources.groundLayer.setCell(col, row, tile);
            } else if(tile >= 51 && tile <= 85) {
               GameResources.shadowLayer.setCell(col, row, tile - 50);
            } else if(tile >= 86 && tile <= 127) {
               GameResources.effectLayer.setCell(col, row, tile - 85);
            }
         }
      }

      // The new layers are created at the origin, so they must be moved to the current camera
      // offset.
      updateCamera();
   }

   /**
    * Marks the 2x2 block whose bottom-right is cell. cell must be at least gridSize + 1, or an
    * index goes negative and throws.
    */
   private static void setWallTile(int cell, byte kind) {
      int upperLeft = cell - GridConstants.gridSize - 1;
      tileFlags[cell - GridConstants.gridSize] = kind;
      tileFlags[upperLeft] = kind;
      tileFlags[cell] = kind;
      tileFlags[cell - 1] = kind;
   }

   /**
    * Example with centerX 96, view width 240 and mapPixelSize 1024: posX 50 gives 0, posX 500
    * gives -404, posX 900 (past 880) is clamped to -784. The value at 880 is also -784, so
    * scrolling has no jump.
    */
   public static void updateCamera() {
      if(hero.posX <= centerX) {
         cameraX = 0;
      }

      if(hero.posX > centerX) {
         cameraX = centerX - hero.posX;
      }

      if(hero.posX > GridConstants.mapPixelSize - viewWidth + centerX) {
         cameraX = viewWidth - GridConstants.mapPixelSize;
      }

      if(hero.posY <= centerY) {
         cameraY = 0;
      }

      if(hero.posY > centerY) {
         cameraY = centerY - hero.posY;
      }

      if(hero.posY > GridConstants.mapPixelSize - viewHeight + centerY) {
         cameraY = viewHeight - GridConstants.mapPixelSize;
      }

      if(GameResources.groundLayer != null) {
         GameResources.groundLayer.setPosition(cameraX, cameraY);
      }

      if(GameResources.shadowLayer != null) {
         GameResources.shadowLayer.setPosition(cameraX, cameraY);
      }

      if(GameResources.effectLayer != null) {
         GameResources.effectLayer.setPosition(cameraX, cameraY);
      }

      // The 64-px sprites have top-left positions, so their bottoms line up with the
      // bottom-anchored building images.
      portalSprite.setPosition(portalX + cameraX, portalY + cameraY - 64);
      if(GameResources.animationsEnabled) {
         barracksSprite.setPosition(barracksX + cameraX, barracksY + cameraY - 64);
         mineSprite.setPosition(mineX + cameraX, mineY + cameraY - 64);
         scienceSprite.setPosition(scienceX + cameraX, scienceY + cameraY - 64);
         scienceSprite2.setPosition(scienceX + cameraX, scienceY + cameraY - 64);
         spaceshipSprite.setPosition(spaceshipX + cameraX, spaceshipY + cameraY - 64);
         spaceshipSprite2.setPosition(spaceshipX + cameraX, spaceshipY + cameraY - 64);
      }

      // The hero's screen position is its map position plus the camera offset; the conditionals
      // give the same value either way.
      hero.setScreenPosition(cameraX == centerX - hero.posX?centerX:hero.posX + cameraX, cameraY == centerY - hero.posY?centerY:hero.posY + cameraY);
   }
}
