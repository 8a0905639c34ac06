/*
 * Moves a map character cell by cell on a wrapping grid and keeps its body, shadow and optional
 * overlay sprites in step. tryStepDirection checks a step, plays a turn animation when the
 * direction changes, sets the pixel target and marks the walker as moving. updateMovement, called
 * once per frame, first finishes the turn animation and then moves posX and posY toward that
 * target; for non-player walkers it also takes the next cell from the queue that queueCell fills.
 * For the player, steps consult GameMap.tileFlags and report moves, special tiles and map exits
 * through GameController. Callers place the sprites with setScreenPosition before paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Walker on a square grid. Positions are pixels. Cell n lies at column n % gridSize and row n /
 * gridSize, each scaled by cellSize. Direction 4 lowers posX, 32 raises posX, 2 lowers posY, 64
 * raises posY.
 */
public final class GridWalker
{
    /**
     * Body frame sequences for turns. Each three-entry sequence is a quarter turn played over
     * stepLength 2, and each five-entry one is a half turn over stepLength 4. tryStepDirection
     * picks one from the old facing and the new direction.
     */
    public static final int[] rr;
    public static final int[] ru;
    public static final int[] rd;
    public static final int[] lr;
    public static final int[] lu;
    public static final int[] ld;
    public static final int[] ud;
    public static final int[] ur;
    public static final int[] ul;
    public static final int[] dr;
    public static final int[] dl;
    public static final int[] du;
    /**
     * Overlay sequences, one per facing, each eight frames long and all sharing frame 12. The
     * facing 64 sequence uses frames 0, 4 and 8, and the other facings shift those by 1, 2 or 3.
     */
    public static final int[] facing64Frames;
    public static final int[] facing32Frames;
    public static final int[] facing2Frames;
    public static final int[] facing4Frames;
    public Sprite bodySprite;
    public Sprite overlaySprite;
    public Sprite shadowSprite;
    public int id;
    /**
     * Grid index of the cell being moved to, set when a step is accepted. isCellInRange measures
     * from here rather than from posX and posY.
     */
    public int targetCell;
    public int level;
    public int armySize;
    public int unitClass;
    public int winStreak;
    public int wins;
    public int losses;
    public int draws;
    public int escapes;
    public String name;
    public boolean chaos;
    /**
     * Integer cell indices for non-player walkers. updateMovement takes one each time the walker
     * is idle.
     */
    private Vector pendingCells;
    /**
     * Pixel destination of the current step. It is not wrapped and can lie one cell outside the
     * map, which is how updateMovement notices the player leaving it.
     */
    private int targetCellX;
    private int targetCellY;
    public int posX;
    public int posY;
    /**
     * Always 2, 4, 32 or 64; starts at 64.
     */
    private int facing;
    /**
     * Turn animation counters. updateMovement raises stepProgress up to stepLength, and no step or
     * new turn is accepted until the two are equal. Both start at 0, so a new walker can act at
     * once.
     */
    private int stepProgress;
    private int stepLength;
    /**
     * True while a step is under way. tryStepDirection refuses new input while it is set, and
     * updateMovement moves pixels.
     */
    private boolean moving;
    private boolean isPlayer;
    
    /**
     * The first assignments are overwritten from the parameters. The body and overlay images
     * depend on chaos, and the overlay exists only when animations are enabled, which is why the
     * other methods null-check it.
     */
    public GridWalker(final int id, final String name, final boolean chaos, final boolean isPlayer) {
        this.chaos = false;
        this.pendingCells = new Vector();
        this.targetCellX = 0;
        this.targetCellY = 0;
        this.posX = 0;
        this.posY = 0;
        this.facing = 64;
        this.moving = false;
        this.isPlayer = false;
        this.id = id;
        this.name = name;
        this.chaos = chaos;
        this.isPlayer = isPlayer;
        this.bodySprite = new Sprite(chaos ? GameResources.lordGreen : GameResources.lordGray, 32, 32);
        this.shadowSprite = new Sprite(GameResources.lordShadow, 32, 34);
        this.bodySprite.setFrameSequence(new int[] { 0 });
        if (GameResources.animationsEnabled) {
            this.overlaySprite = new Sprite(chaos ? GameResources.greenPadImage : GameResources.grayPadImage, 32, 32);
            this.overlaySprite.setFrameSequence(GridWalker.facing64Frames);
        }
    }
    
    /**
     * Jumps without moving targetCellX/targetCellY or clearing pendingCells. For example, with
     * gridSize 16 and cellSize 32, cell 37 is column 5, row 2, pixel (160, 64).
     */
    public final void placeAtCell(final int n) {
        this.posX = n % GridConstants.gridSize * GridConstants.cellSize;
        this.posY = n / GridConstants.gridSize * GridConstants.cellSize;
        // Clearing moving stops any step in progress, and the camera follows only the player.
        this.moving = false;
        if (this.isPlayer) {
            GameMap.updateCamera();
        }
    }
    
    public final void queueCell(final int n) {
        // Once 11 or more cells are waiting, the walker skips them all. It jumps to n, clears the
        // queue and then queues n itself. updateMovement later takes n as a no-op, because its
        // column and row match the current position and direction 0 is refused.
        if (this.pendingCells.size() > 10) {
            this.posX = (this.targetCellX = n % GridConstants.gridSize * GridConstants.cellSize);
            this.posY = (this.targetCellY = n / GridConstants.gridSize * GridConstants.cellSize);
            this.targetCell = n;
            this.moving = false;
            this.pendingCells.removeAllElements();
        }
        this.pendingCells.addElement(new Integer(n));
    }
    
    public final boolean tryStepDirection(final int direction) {
        // Refuses while a step or turn animation is running, and refuses any value other than the
        // four directions, such as the 0 that updateMovement can pass.
        if (this.moving || this.stepProgress < this.stepLength || (direction != 2 && direction != 64 && direction != 4 && direction != 32)) {
            return false;
        }
        // The horizontal edge blocks only on the home planet. Otherwise the step leaves the map and
        // updateMovement sends message 8.
        if (((this.posX == 0 && direction == 4) || (this.posX == GridConstants.mapPixelSize - GridConstants.cellSize && direction == 32)) && GameMap.homePlanet) {
            return false;
        }
        // The vertical edges block on every map.
        if ((this.posY == 0 && direction == 2) || (this.posY == GridConstants.mapPixelSize - GridConstants.cellSize && direction == 64)) {
            return false;
        }
        // A change of direction starts a turn animation. A reversal gets a five-frame sequence and
        // stepLength 4; a quarter turn gets a three-frame one and stepLength 2. For example,
        // facing 64 and asking for 2 picks rd and waits 4 counts.
        if (direction != this.facing) {
            this.stepProgress = 0;
            switch (this.facing) {
                case 2: {
                    switch (direction) {
                        case 4: {
                            this.bodySprite.setFrameSequence(GridWalker.lr);
                            this.stepLength = 2;
                            break;
                        }
                        case 32: {
                            this.bodySprite.setFrameSequence(GridWalker.lu);
                            this.stepLength = 2;
                            break;
                        }
                        case 64: {
                            this.bodySprite.setFrameSequence(GridWalker.ld);
                            this.stepLength = 4;
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    switch (direction) {
                        case 2: {
                            this.bodySprite.setFrameSequence(GridWalker.ur);
                            this.stepLength = 2;
                            break;
                        }
                        case 32: {
                            this.bodySprite.setFrameSequence(GridWalker.ul);
                            this.stepLength = 4;
                            break;
                        }
                        case 64: {
                            this.bodySprite.setFrameSequence(GridWalker.ud);
                            this.stepLength = 2;
                            break;
                        }
                    }
                    break;
                }
                case 32: {
                    switch (direction) {
                        case 2: {
                            this.bodySprite.setFrameSequence(GridWalker.dl);
                            this.stepLength = 2;
                            break;
                        }
                        case 4: {
                            this.bodySprite.setFrameSequence(GridWalker.du);
                            this.stepLength = 4;
                            break;
                        }
                        case 64: {
                            this.bodySprite.setFrameSequence(GridWalker.dr);
                            this.stepLength = 2;
                            break;
                        }
                    }
                    break;
                }
                case 64: {
                    switch (direction) {
                        case 2: {
                            this.bodySprite.setFrameSequence(GridWalker.rd);
                            this.stepLength = 4;
                            break;
                        }
                        case 4: {
                            this.bodySprite.setFrameSequence(GridWalker.rr);
                            this.stepLength = 2;
                            break;
                        }
                        case 32: {
                            this.bodySprite.setFrameSequence(GridWalker.ru);
                            this.stepLength = 2;
                            break;
                        }
                    }
                    break;
                }
            }
            this.bodySprite.setFrame(0);
            this.facing = direction;
            if (this.overlaySprite != null) {
                switch (this.facing) {
                    case 2: {
                        this.overlaySprite.setFrameSequence(GridWalker.facing2Frames);
                        break;
                    }
                    case 64: {
                        this.overlaySprite.setFrameSequence(GridWalker.facing64Frames);
                        break;
                    }
                    case 32: {
                        this.overlaySprite.setFrameSequence(GridWalker.facing32Frames);
                        break;
                    }
                    case 4: {
                        this.overlaySprite.setFrameSequence(GridWalker.facing4Frames);
                        break;
                    }
                }
            }
            // For the player a turn uses up the input: the method returns true without moving, and
            // a second call with the same direction takes the step. Other walkers fall through and
            // set the target now, but updateMovement holds them still until the turn animation
            // ends.
            if (this.isPlayer) {
                return true;
            }
        }
        // Offsets the pixel target by one cell along the direction. With cellSize 32 and posX 160,
        // direction 4 gives targetCellX 128, which is column 4.
        this.targetCellX = this.posX + Utils.selectIfMask(direction, 32, GridConstants.cellSize) - Utils.selectIfMask(direction, 4, GridConstants.cellSize);
        this.targetCellY = this.posY + Utils.selectIfMask(direction, 64, GridConstants.cellSize) - Utils.selectIfMask(direction, 2, GridConstants.cellSize);
        // A step past an edge gives -1 or gridSize, folded back below.
        int x = this.targetCellX / GridConstants.cellSize;
        int y;
        // the grid wraps around at its edges
        if ((y = this.targetCellY / GridConstants.cellSize) == -1) {
            y += GridConstants.gridSize;
        }
        if (y == GridConstants.gridSize) {
            y = 0;
        }
        // For example, with gridSize 16 and cellSize 32, posX 0 moving in direction 4 gives
        // targetCellX -32 and x -1, which becomes column 15.
        if (x == -1) {
            x += GridConstants.gridSize;
        }
        if (x == GridConstants.gridSize) {
            x = 0;
        }
        // Only the player is checked against tile flags. Other walkers take any step, and only the
        // player's moves are sent to the session.
        if (this.isPlayer) {
            if (x >= 0 && x < GridConstants.gridSize && y >= 0 && y < GridConstants.gridSize) {
                final GameController player = GameController.getInstance();
                // Row-major lookup on the wrapped cell, using the same cell numbering as
                // placeAtCell.
                final byte flag = GameMap.tileFlags[y * GridConstants.gridSize + x];
                // flags above 1 trigger a special tile, 1 blocks the step
                if (flag > 1) {
                    // Message 51 is sent and input disabled before the request for the flag. The
                    // default branch handles any other flag above 1: it sends 52 and turns input
                    // back on, so an unlisted flag does not leave input locked.
                    player.session.send(EncodedMessage.create((short)51));
                    GameMap.inputEnabled = false;
                    switch (flag) {
                        case 2: {
                            player.sendRequest(EncodedMessage.create((short)31));
                            break;
                        }
                        case 4: {
                            player.sendRequest(EncodedMessage.create((short)32));
                            break;
                        }
                        case 16: {
                            player.sendRequest(EncodedMessage.create((short)95));
                            break;
                        }
                        case 32: {
                            player.sendRequest(EncodedMessage.create(GameMap.homePlanet ? ((short)72) : ((short)71)));
                            GameMap.paused = true;
                            break;
                        }
                        case 64: {
                            player.sendRequest(EncodedMessage.create((short)75));
                            GameMap.paused = true;
                            break;
                        }
                        case 8: {
                            player.messageBox.showRecruitMenu();
                            player.showHelp(256, false);
                            break;
                        }
                        default: {
                            player.session.send(EncodedMessage.create((short)52));
                            GameMap.inputEnabled = true;
                            break;
                        }
                    }
                    // A special tile returns true without setting moving or targetCell, so the
                    // walker stays where it is.
                    return true;
                }
                if (flag == 1) {
                    return false;
                }
                this.targetCell = y * GridConstants.gridSize + x;
                // Reports the accepted destination cell as message 2 before the walker starts to
                // move.
                player.session.send(EncodedMessage.create((short)2, this.targetCell));
            }
        }
        else {
            this.targetCell = y * GridConstants.gridSize + x;
        }
        // Hands the step to updateMovement. The method returns false here, so true only ever means
        // that a turn or a special tile used the call.
        this.moving = true;
        return false;
    }
    
    public final boolean updateMovement() {
        // Returns true when a frame or a position changed during this call. The turn animation
        // comes first and advances once every third frameCounter value, so stepLength 4 lasts
        // about 12 frames before movement can go on.
        if (this.stepProgress < this.stepLength) {
            if (GameController.frameCounter % 3 == 0) {
                ++this.stepProgress;
                this.bodySprite.nextFrame();
                return true;
            }
            return false;
        }
        else {
            int i = 0;
            // The player moves only through tryStepDirection; other walkers take queued cells here
            // whenever they are idle.
            if (this.moving || (!this.isPlayer && this.pendingCells.size() > 0)) {
                if (!this.moving) {
                    final int cell = ((Integer) this.pendingCells.elementAt(0)).intValue();
                    this.pendingCells.removeElementAt(0);
                    final int column = cell % GridConstants.gridSize;
                    final int row = cell / GridConstants.gridSize;
                    final int fromColumn = this.posX / GridConstants.cellSize;
                    final int fromRow = this.posY / GridConstants.cellSize;
                    // The fixed 0 and 15 checks come first, so a jump between the first and last
                    // column or row counts as one wrapping step. For example, column 0 to column
                    // 15 gives direction 4, not 32.
                    if (fromColumn == 0 && column == 15) {
                        i = 4;
                    }
                    else if (fromColumn == 15 && column == 0) {
                        i = 32;
                    }
                    else if (fromRow == 0 && row == 15) {
                        i = 2;
                    }
                    else if (fromRow == 15 && row == 0) {
                        i = 64;
                    }
                    else if (fromColumn - column > 0) {
                        i = 4;
                    }
                    else if (fromColumn - column < 0) {
                        i = 32;
                    }
                    else if (fromRow - row > 0) {
                        i = 2;
                    }
                    else if (fromRow - row < 0) {
                        i = 64;
                    }
                    // The result is ignored. If the step is refused, the cell has already left the
                    // queue and the walker stays where it is.
                    this.tryStepDirection(i);
                    return true;
                }
                // Direction comes from the remaining pixel gap. The vertical tests run last, so if
                // both axes differ the vertical direction wins. No gap means the target is
                // reached.
                if (this.posX - this.targetCellX > 0) {
                    i = 4;
                }
                if (this.posX - this.targetCellX < 0) {
                    i = 32;
                }
                if (this.posY - this.targetCellY > 0) {
                    i = 2;
                }
                if (this.posY - this.targetCellY < 0) {
                    i = 64;
                }
                if (i == 0) {
                    this.moving = false;
                    return false;
                }
                // Moves stepPixels pixels per call. cellSize must be a multiple of stepPixels, or
                // posX never equals targetCellX.
                this.posX += Utils.selectIfMask(32, i, GridConstants.stepPixels) - Utils.selectIfMask(4, i, GridConstants.stepPixels);
                this.posY += Utils.selectIfMask(64, i, GridConstants.stepPixels) - Utils.selectIfMask(2, i, GridConstants.stepPixels);
                // posX is not wrapped here. When the player goes one cell past either horizontal
                // edge, movement stops and message 8 is sent with -1 for the left edge or 1 for
                // the right.
                if (this.posX == -32 && this.isPlayer) {
                    this.moving = false;
                    final GameController player;
                    (player = GameController.getInstance()).sendRequest(EncodedMessage.create((short)8, -1));
                }
                if (this.posX == GridConstants.mapPixelSize && this.isPlayer) {
                    this.moving = false;
                    final GameController player;
                    (player = GameController.getInstance()).sendRequest(EncodedMessage.create((short)8, 1));
                }
                // Overshooting vertically wraps posY to the opposite edge row and ends the step
                // there, for any walker.
                if (this.posY == -32) {
                    this.posY = GridConstants.mapPixelSize - 32;
                    this.moving = false;
                }
                if (this.posY == GridConstants.mapPixelSize) {
                    this.posY = 0;
                    this.moving = false;
                }
                if (this.posX == this.targetCellX && this.posY == this.targetCellY) {
                    this.moving = false;
                }
                // The camera follows only the player, after each pixel step.
                if (this.isPlayer) {
                    GameMap.updateCamera();
                }
                return true;
            }
            return false;
        }
    }
    
    /**
     * All three sprites share one anchor, 2 pixels above the given screen point. The shadow frames
     * are 34 pixels tall against 32 for the body and overlay, so the shadow's extra rows extend
     * below them.
     */
    public final void setScreenPosition(final int n, final int n2) {
        if (this.bodySprite != null) {
            this.bodySprite.setPosition(n, n2 - 2);
        }
        if (this.overlaySprite != null) {
            this.overlaySprite.setPosition(n, n2 - 2);
        }
        if (this.shadowSprite != null) {
            this.shadowSprite.setPosition(n, n2 - 2);
        }
    }
    
    /**
     * The drawing order puts the shadow under the body and the overlay on top.
     */
    public final void paint(final Graphics graphics) {
        if (this.shadowSprite != null) {
            this.shadowSprite.paint(graphics);
        }
        if (this.bodySprite != null) {
            this.bodySprite.paint(graphics);
        }
        if (this.overlaySprite != null) {
            this.overlaySprite.paint(graphics);
        }
    }
    
    /**
     * Advances the overlay one frame on every fourth frameCounter value. Returns true only when a
     * frame actually changed, so a walker without an overlay always returns false.
     */
    public final boolean animateOverlay() {
        boolean b = false;
        if (GameController.frameCounter % 4 == 0) {
            if (this.overlaySprite != null) {
                b = true;
                this.overlaySprite.nextFrame();
            }
            return b;
        }
        return false;
    }
    
    /**
     * True for the walker's own target cell, or for a band 2 cells deep and 5 wide directly ahead
     * of its facing. For example, facing 64 with targetCell at row 5, column 5 accepts rows 6 to 7
     * and columns 3 to 7. Rows and columns are compared without wrapping, so the band stops at the
     * grid edge.
     */
    public final boolean isCellInRange(final int cell) {
        if (cell == this.targetCell) {
            return true;
        }
        final int row = cell / GridConstants.gridSize;
        final int column = cell % GridConstants.gridSize;
        final int ownRow = this.targetCell / GridConstants.gridSize;
        final int ownColumn = this.targetCell % GridConstants.gridSize;
        switch (this.facing) {
            case 4: {
                return column < ownColumn && column > ownColumn - 3 && row > ownRow - 3 && row < ownRow + 3;
            }
            case 32: {
                return column > ownColumn && column < ownColumn + 3 && row > ownRow - 3 && row < ownRow + 3;
            }
            case 2: {
                return row < ownRow && row > ownRow - 3 && column > ownColumn - 3 && column < ownColumn + 3;
            }
            case 64: {
                return row > ownRow && row < ownRow + 3 && column > ownColumn - 3 && column < ownColumn + 3;
            }
            default: {
                return false;
            }
        }
    }
    
    static {
        rr = new int[] { 0, 7, 6 };
        ru = new int[] { 0, 1, 2 };
        rd = new int[] { 0, 1, 2, 3, 4 };
        lr = new int[] { 4, 5, 6 };
        lu = new int[] { 4, 3, 2 };
        ld = new int[] { 4, 3, 2, 1, 0 };
        ud = new int[] { 6, 7, 0 };
        ur = new int[] { 6, 5, 4 };
        ul = new int[] { 6, 5, 4, 3, 2 };
        dr = new int[] { 2, 1, 0 };
        dl = new int[] { 2, 3, 4 };
        du = new int[] { 2, 3, 4, 5, 6 };
        facing64Frames = new int[] { 12, 0, 4, 8, 8, 4, 0, 12 };
        facing32Frames = new int[] { 12, 1, 5, 9, 9, 5, 1, 12 };
        facing2Frames = new int[] { 12, 2, 6, 10, 10, 6, 2, 12 };
        facing4Frames = new int[] { 12, 3, 7, 11, 11, 7, 3, 12 };
    }
}
