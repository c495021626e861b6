/*
 * Draws every screen of a card game on a MIDP Canvas and drives its frame loop. The constructor
 * reads sizes from Main strings, loads the logo, makes this canvas current, starts the GameSession
 * thread and queues run through callSerially; init then loads the other sprites, computes the
 * layout and builds the TextRenderer. run paces frames to about 50 ms, moves the splash (-2) and
 * title (-1) states on by timer, toggles the blink flag and queues itself again, while paint picks
 * a drawing method from the GameSession state under GameSession.lock. Key callbacks record one
 * held key and wake threads waiting on the shared GameSession object.
 */
package unnamed;

import biz.cyridor.zoopip.Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * End time of the previous run step; the next step sleeps until 50 ms have passed since it.
     */
    private long lastFrameTime;
    /**
     * Time blinkOn was last flipped; compared with blinkIntervalMillis in run.
     */
    private long lastBlinkTime;
    public Main midlet;
    public Display display;
    /**
     * Set in the constructor only after loadLogo returns; showInfoScreen reaches the Display
     * through it.
     */
    public static GameCanvas instance;
    /**
     * Shared session whose state field decides what run advances and what paint draws.
     */
    public static GameSession gameState;
    /**
     * Parsed from Main strings in the constructor; a failed parse leaves the static block's
     * Integer.MIN_VALUE.
     */
    public static int configValueA;
    public static int configValueB;
    public static int configValueC;
    /**
     * Size of the drawn game area. paint centres it on the screen, so a 240x320 screen with a
     * 176x208 game area is translated by (32, 56).
     */
    public static int gameWidth;
    public static int gameHeight;
    /**
     * Physical screen size; paint clips to it and clears it to black before translating.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Set to 17 in layout; the score table draws the title sprite at this y and menuTop is placed
     * 3 pixels below it.
     */
    public static int titleBaseline;
    /**
     * Copied from the button sprite in layout; drawSoftKeys sizes and places both side buttons
     * with them.
     */
    public static int buttonWidth;
    public static int buttonHeight;
    /**
     * Width of the list panel in drawMenu. Mode-type-1 pages change it while drawing and set it
     * back to 98 before returning.
     */
    public int panelWidth;
    public final Font plainFont;
    public final Font smallFont;
    public final Font boldFont;
    /**
     * Final, so it is assigned once, at the end of the constructor; drawSoftKeys lifts the middle
     * soft key label by it.
     */
    private final int bottomMargin;
    private int[] softKeyIds;
    public TextRenderer textRenderer;
    /**
     * Zero until the first frame after the logo has loaded, then the time the splash delay, and
     * later the title delay, is measured from.
     */
    private long idleStartMillis;
    private Sprite tableBackground;
    private Sprite logoSprite;
    private Sprite buttonSprite;
    private Sprite tileSprite;
    private Sprite titleSprite;
    private Sprite scoreBoxSprite;
    private Sprite cornerTopLeft;
    private Sprite cornerBottomLeft;
    private Sprite cornerTopRight;
    private Sprite cornerBottomRight;
    private Sprite borderTopSprite;
    private Sprite borderSideSprite;
    private Sprite cardTileSprite;
    private Sprite cardEdgeSprite;
    private Sprite panelSprite;
    private Sprite dividerSprite;
    private Sprite cardFaceSprite;
    private Sprite cardBackSprite;
    private Sprite scrollDownSprite;
    private Sprite scrollUpSprite;
    private Image tableImage;
    /**
     * run leaves the title state only once this reaches 100, which init sets as its last step.
     */
    private int loadProgress;
    /**
     * Indexed by rank - 1 in drawCard; rank 10 is drawn from entries 0 and 9 side by side.
     */
    private Sprite[] rankSprites;
    /**
     * Entry 0 frames the card equal to the current card, entry 1 every other face-up card and
     * entry 2 a card back. Entry 0's width and height set the card cell size in layout.
     */
    private Sprite[] cardFrameSprites;
    /**
     * Indexed by the card's suit in drawCard.
     */
    private Sprite[] cardLabelSprites;
    /**
     * Milliseconds the splash state lasts; titleDelayMillis plays the same role for the title
     * state.
     */
    private int splashDelayMillis;
    private int titleDelayMillis;
    /**
     * logoLoaded gates the splash timer and logo drawing; assetsLoaded gates leaving the splash
     * and drawing the title and board.
     */
    private boolean logoLoaded;
    private boolean assetsLoaded;
    private InfoScreen nextScreen;
    /**
     * keyState is -1 before any key event, 0 after a recorded press and 1 after the held key is
     * released. While keyHeld stays true, later presses leave heldKey unchanged.
     */
    public boolean keyHeld;
    public int heldKey;
    public int keyState;
    /**
     * The following layout values are all zero until layout runs; the table, score box and soft
     * keys are positioned from them.
     */
    public int innerPadding;
    public int edgeWidth;
    public int borderHeight;
    public int cardWidth;
    public int cardGap;
    public int handAreaHeight;
    public int tableTop;
    public int tableLeft;
    public int rowHeight;
    public int dealerRowHeight;
    public int playerTop;
    public int playerSpan;
    public int slotStartX;
    /**
     * Row count for mode-type-1 pages: 7 normally, 10 for mode 5. drawMenu writes it while
     * drawing, and the new value stays in the static.
     */
    public static int visibleRows;
    /**
     * Game model read by drawBoard, drawHand and drawStackedHand, taken from GameSession.game once
     * in the constructor.
     */
    public BlackjackGame table;
    /**
     * Geometry of the fixed score-table frame, computed in layout and used only by drawScoreTable.
     */
    public int menuTopY;
    public int headerHeight;
    public int rowSpacing;
    public int menuRowHeight;
    public int menuBottomY;
    public int buttonAreaWidth;
    public int menuLeft;
    public int menuTop;
    public int menuBottom;
    public int menuRight;
    public int menuInnerWidth;
    public int minimumWidth;
    /**
     * Gap kept under the soft key buttons; layout makes it equal to cardGap.
     */
    public int softKeyBase;
    public int menuRows;
    /**
     * Flipped every blinkIntervalMillis (300 ms) by run; drawMenu uses it to flash the cursor row
     * between two fill colours.
     */
    public boolean blinkOn;
    public long blinkIntervalMillis;

    static {
        // Fetched before any instance exists, so every GameCanvas shares one session.
        gameState = GameSession.getInstance();
        // Integer.MIN_VALUE stays as the value of any of these three settings
        // that the constructor fails to parse.
        configValueA = Integer.MIN_VALUE;
        configValueB = Integer.MIN_VALUE;
        configValueC = Integer.MIN_VALUE;
        // Default row count for mode-type-1 menu pages.
        visibleRows = 7;
    }

    public GameCanvas(final Main midlet) {
        this.panelWidth = 0;
        // Medium plain font for the score table; the small plain font's height offsets menu text,
        // and the bold font is used on the title and menu rows.
        this.plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Soft key ids for left, middle and right; 0 means that key is not drawn. drawBoard and
        // drawScoreTable overwrite entries 0 and 2 on each frame they draw.
        this.softKeyIds = new int[] { 12, 0, 4 };
        this.textRenderer = null;
        this.idleStartMillis = 0L;
        this.tableBackground = null;
        this.logoSprite = null;
        this.buttonSprite = null;
        this.tileSprite = null;
        this.titleSprite = null;
        this.scoreBoxSprite = null;
        this.cornerTopLeft = null;
        this.cornerBottomLeft = null;
        this.cornerTopRight = null;
        this.cornerBottomRight = null;
        this.borderTopSprite = null;
        this.borderSideSprite = null;
        this.cardTileSprite = null;
        this.cardEdgeSprite = null;
        this.panelSprite = null;
        this.dividerSprite = null;
        this.cardFaceSprite = null;
        this.cardBackSprite = null;
        this.scrollDownSprite = null;
        this.scrollUpSprite = null;
        this.tableImage = null;
        this.loadProgress = 0;
        // Card sprite arrays are loaded here rather than in init because layout reads
        // cardFrameSprites[0] to size a card cell.
        this.rankSprites = Main.wrapEntries(83732902);
        this.cardFrameSprites = Main.wrapEntries(1828234752);
        this.cardLabelSprites = Main.wrapEntries(1828510893);
        this.splashDelayMillis = 5000;
        this.titleDelayMillis = 5000;
        this.logoLoaded = false;
        this.assetsLoaded = false;
        this.nextScreen = null;
        this.keyHeld = false;
        // -1 marks that no key event has been recorded yet.
        this.keyState = -1;
        this.innerPadding = 0;
        this.edgeWidth = 0;
        this.borderHeight = 0;
        this.cardWidth = 0;
        this.cardGap = 0;
        this.handAreaHeight = 0;
        this.tableTop = 0;
        this.tableLeft = 0;
        this.rowHeight = 0;
        this.dealerRowHeight = 0;
        this.playerTop = 0;
        this.playerSpan = 0;
        this.slotStartX = 0;
        // Captured once; drawCard and drawScoreTable read GameSession.game directly instead of
        // this field.
        this.table = GameSession.game;
        this.menuTopY = 0;
        this.headerHeight = 0;
        this.rowSpacing = 0;
        this.menuRowHeight = 0;
        this.menuBottomY = 0;
        this.buttonAreaWidth = 0;
        this.menuLeft = 0;
        this.menuTop = 0;
        this.menuBottom = 0;
        this.menuRight = 0;
        this.menuInnerWidth = 0;
        this.minimumWidth = 0;
        this.softKeyBase = 0;
        this.menuRows = 0;
        this.blinkOn = false;
        this.blinkIntervalMillis = 300L;
        // The seven parses run in order and the first failure skips the rest, so later values keep
        // their previous contents: Integer.MIN_VALUE for the three settings, 0 for the sizes.
        try {
            GameCanvas.configValueA = Integer.parseInt(Main.getString(-1735276306));
            GameCanvas.configValueB = Integer.parseInt(Main.getString(-1295763103));
            GameCanvas.configValueC = Integer.parseInt(Main.getString(-234977608));
            GameCanvas.gameWidth = Integer.parseInt(Main.getString(-300640086));
            GameCanvas.gameHeight = Integer.parseInt(Main.getString(-1162902877));
            GameCanvas.screenWidth = Integer.parseInt(Main.getString(-286458012));
            GameCanvas.screenHeight = Integer.parseInt(Main.getString(-723258583));
        }
        catch (Exception ex) {}
        // Order matters here: instance is set only if loadLogo succeeds, and an exception at any
        // step skips the later ones, so the display may never get this canvas and run may never be
        // queued.
        try {
            this.loadLogo();
            GameCanvas.instance = this;
            this.midlet = midlet;
            this.setFullScreenMode(true);
            this.display = Display.getDisplay(midlet);
            this.display.setCurrent(this);
            // GameSession runs its own loop on a separate thread; both threads coordinate through
            // GameSession.lock and the session object's monitor.
            new Thread(GameSession.getInstance()).start();
            // Queues the first run step on the event thread; each run queues the next, which forms
            // the frame loop.
            this.display.callSerially(this);
        }
        catch (Exception ex2) {}
        // Assigned outside both try blocks so the final field is set even when they throw.
        this.bottomMargin = 3;
    }

    /**
     * Loads the remaining sprites, lays out the screen and builds the text renderer. loadSprites
     * must come before layout because layout reads the title sprite's height. Setting loadProgress
     * to 100 last is what allows run to leave the title state.
     */
    public final void init() {
        this.loadSprites();
        this.layout();
        this.textRenderer = new TextRenderer(1166992626, 1248223226);
        this.textRenderer.configure(-183748891, -1960567587);
        this.textRenderer.configure(1271772263, -803817377);
        this.loadProgress = 100;
    }

    /**
     * Loads only the splash logo, so the splash can show before the other assets; logoLoaded then
     * starts the splash timer in run.
     */
    private void loadLogo() {
        this.logoSprite = Main.getFirstEntry(319462945);
        this.logoLoaded = true;
    }

    /**
     * Loads the background and title sprites; setting assetsLoaded lets the splash end and lets
     * drawTitle and drawBoard draw.
     */
    private void loadSprites() {
        this.tableBackground = Main.getFirstEntry(1910534436);
        this.titleSprite = Main.getFirstEntry(1320638594);
        Main.getFirstEntry(-90212445);
        this.assetsLoaded = true;
    }

    /**
     * Loads the frame, button and card-cell sprites and derives every board, menu and score-table
     * position from sprite sizes, the game area size and fixed pixel constants. It must run after
     * gameWidth and gameHeight are parsed and after loadSprites.
     */
    private void layout() {
        new TextRenderer(483657646, 83732902);
        this.tileSprite = Main.getFirstEntry(287394152);
        this.cardBackSprite = Main.getFirstEntry(-1090923188);
        this.cardFaceSprite = Main.getFirstEntry(-1556430566);
        this.buttonSprite = Main.getFirstEntry(1780856360);
        this.cornerTopLeft = Main.getFirstEntry(538732147);
        this.cornerBottomLeft = Main.getFirstEntry(-1438516179);
        this.cornerTopRight = Main.getFirstEntry(476436924);
        this.cornerBottomRight = Main.getFirstEntry(-1849632700);
        this.borderTopSprite = Main.getFirstEntry(-1230547968);
        this.borderSideSprite = Main.getFirstEntry(1960917336);
        this.cardTileSprite = Main.getFirstEntry(-1230730605);
        this.cardEdgeSprite = Main.getFirstEntry(1960734699);
        this.panelSprite = Main.getFirstEntry(-172125480);
        this.dividerSprite = Main.getFirstEntry(-172081141);
        this.scrollDownSprite = Main.getFirstEntry(1542230830);
        this.scrollUpSprite = Main.getFirstEntry(1834005543);
        this.scoreBoxSprite = Main.getFirstEntry(1319531708);
        GameCanvas.buttonWidth = this.buttonSprite.width();
        GameCanvas.buttonHeight = this.buttonSprite.height();
        Main.getFirstEntry(-2119177255);
        Main.getFirstEntry(656608151);
        this.panelWidth = 98;
        GameCanvas.titleBaseline = 17;
        this.innerPadding = 1;
        this.edgeWidth = this.cardEdgeSprite.width();
        // A card cell is the frame width plus padding on both sides plus one edge; a 20-pixel
        // frame, padding 1 and edge 2 give 24.
        this.cardWidth = this.cardFrameSprites[0].width() + 2 * this.innerPadding + this.edgeWidth;
        this.cardGap = 4;
        this.softKeyBase = this.cardGap;
        // Hand area height is what is left after the soft key button, the score box, the title,
        // the edges and the gaps. gameHeight 208, button 16, gap 4, score box 14, title 30 and
        // edge 2 give 208 - 16 - 16 - 14 - 30 - 4 + 8 = 136.
        this.handAreaHeight = GameCanvas.gameHeight - GameCanvas.buttonHeight - 4 * this.cardGap - this.scoreBoxSprite.height() - this.titleSprite.height() - 2 * this.edgeWidth + 2 * this.cardGap;
        // Centres the hand area vertically, then raises it by one gap: 104 - 68 - 4 = 32 with the
        // values above.
        this.tableTop = GameCanvas.gameHeight / 2 - this.handAreaHeight / 2 - this.cardGap;
        // Centres five card columns with their gaps: the first at tableLeft and the rest from
        // slotStartX. gameWidth 176 and cardWidth 24 give (176 - 120 - 20) / 2 = 18.
        this.tableLeft = (GameCanvas.gameWidth - 5 * this.cardWidth - 5 * this.cardGap) / 2;
        this.rowHeight = 12;
        // The left column's top cell holds one card frame plus padding, a 12-pixel header row and
        // an edge.
        this.dealerRowHeight = this.cardFrameSprites[0].height() + 2 * this.innerPadding + this.rowHeight + this.edgeWidth;
        // The reserve cell starts one gap below the top cell and takes the rest of the hand area's
        // height.
        this.playerTop = this.tableTop + this.dealerRowHeight + this.cardGap;
        this.playerSpan = this.handAreaHeight - this.dealerRowHeight - this.cardGap;
        // The first slot column starts one card cell and one gap right of tableLeft; renderTable
        // and drawBoard step across by cardWidth + cardGap.
        this.slotStartX = this.tableLeft + this.cardWidth + this.cardGap;
        this.buttonAreaWidth = 122;
        // The score-table box is 122 pixels wide, centred on the game area.
        this.menuLeft = GameCanvas.gameWidth / 2 - this.buttonAreaWidth / 2;
        this.menuRight = GameCanvas.gameWidth / 2 + this.buttonAreaWidth / 2;
        this.menuInnerWidth = this.buttonAreaWidth - 2;
        this.menuTop = GameCanvas.titleBaseline + 3;
        this.menuBottom = this.menuTop + 11;
        this.minimumWidth = 110 + this.titleSprite.height() + 2;
        this.borderHeight = this.borderTopSprite.height();
        // The score frame starts two border heights and 2 pixels below menuTop.
        this.menuTopY = this.menuTop + 2 * this.borderHeight + 2;
        this.menuRowHeight = 13;
        this.headerHeight = 20;
        this.menuRows = 10;
        // The frame bottom adds ten 13-pixel rows, one border and the 20-pixel header; menuTopY 28
        // and border 3 give 28 + 130 + 3 + 20 = 181.
        this.menuBottomY = this.menuTopY + this.menuRowHeight * this.menuRows + this.borderHeight + this.headerHeight;
    }

    /**
     * One frame step on the event thread. It sleeps to keep steps about 50 ms apart, advances the
     * timed splash and title states under GameSession.lock, flips the blink flag, requests a
     * repaint and queues itself again.
     */
    public final void run() {
        try {
            final long currentTimeMillis;
            // If less than 50 ms have passed since the last step ended, sleeps the rest: 30 ms
            // elapsed gives a 20 ms sleep.
            if ((currentTimeMillis = System.currentTimeMillis()) - this.lastFrameTime < 50L) {
                try {
                    Thread.sleep(50L - (currentTimeMillis - this.lastFrameTime));
                }
                catch (Exception ex) {}
            }
            else {
                Thread.yield();
            }
            // The first step after the logo loads only records the start time; the state check
            // below waits for the next step.
            if (this.idleStartMillis == 0L && this.logoLoaded) {
                this.idleStartMillis = currentTimeMillis;
            }
            else {
                // splash (-2) and title (-1) screens advance once their delays have passed
                synchronized (GameSession.lock) {
                    switch (GameCanvas.gameState.state) {
                        case -2: {
                            // The splash ends after 5000 ms only once assets are loaded; the logo
                            // is released because no later state draws it, and the timer restarts
                            // for the title.
                            if (currentTimeMillis - this.idleStartMillis > this.splashDelayMillis && this.assetsLoaded) {
                                this.idleStartMillis = currentTimeMillis;
                                GameCanvas.gameState.state = -1;
                                this.logoSprite.release();
                                this.logoSprite = null;
                                break;
                            }
                            break;
                        }
                        case -1: {
                            // The title ends after its delay once init has finished. Setting
                            // started sends paint to drawMenu from then on, and startGame renders
                            // the static table image.
                            if (currentTimeMillis - this.idleStartMillis > this.titleDelayMillis && this.loadProgress >= 100) {
                                GameCanvas.gameState.state = 0;
                                GameCanvas.gameState.started = true;
                                Main.playLoop(171796802, -1);
                                Main.playSound(745771088, 1);
                                this.startGame();
                                break;
                            }
                            break;
                        }
                    }
                }
            }
            // Taken after any sleep and state change, so the next step's pacing counts from here.
            this.lastFrameTime = System.currentTimeMillis();
            // Flips blinkOn at most once per step, when more than 300 ms have passed since the
            // last flip.
            if (this.lastFrameTime - this.lastBlinkTime > this.blinkIntervalMillis) {
                this.blinkOn = !this.blinkOn;
                this.lastBlinkTime = System.currentTimeMillis();
            }
            this.repaint();
            // Queues the next step; an exception anywhere above skips this line, which ends the
            // frame loop.
            this.display.callSerially(this);
        }
        catch (Exception ex2) {}
    }

    /**
     * Synchronises on the session object itself, which notifyAll requires. Only a press made while
     * no key is held is recorded; a key code of 0 does not wake waiting threads.
     */
    public final void keyPressed(final int keyCode) {
        synchronized (GameCanvas.gameState) {
            if (!this.keyHeld) {
                this.keyHeld = true;
                this.heldKey = keyCode;
                this.keyState = 0;
            }
            if (keyCode != 0) {
                GameCanvas.gameState.notifyAll();
            }
        }
    }

    /**
     * Marks the recorded key as released only if it matches heldKey, but wakes waiting threads for
     * any release.
     */
    public final void keyReleased(final int keyCode) {
        synchronized (GameCanvas.gameState) {
            if (keyCode == this.heldKey) {
                this.keyState = 1;
            }
            GameCanvas.gameState.notifyAll();
        }
    }

    /**
     * Clears the whole screen to black, then translates so the game area is centred. Once started
     * is true, every state except 1234 draws the current menu page; the switch is reached only
     * before the game starts or for state 1234.
     */
    public final void paint(final Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.translate(GameCanvas.screenWidth - GameCanvas.gameWidth >> 1, GameCanvas.screenHeight - GameCanvas.gameHeight >> 1);
        synchronized (GameSession.lock) {
            if (GameCanvas.gameState.started && GameCanvas.gameState.state != 1234) {
                this.drawMenu(graphics, GameCanvas.gameState.menu);
            }
            else {
                switch (GameCanvas.gameState.state) {
                    case -3: {
                        this.drawScoreTable(graphics, Config.names, Config.scores);
                        break;
                    }
                    case 8: {
                        this.showInfoScreen();
                        break;
                    }
                    case 1234: {
                        // State 1234 saves state and ends the MIDlet from inside paint.
                        Main.saveState();
                        this.midlet.notifyDestroyed();
                        break;
                    }
                    case -2: {
                        this.drawSplash(graphics);
                        break;
                    }
                    case -1: {
                        this.drawTitle(graphics);
                        break;
                    }
                    case 2: {
                        try {
                            this.drawGame(graphics);
                            // Sleeps 50 ms after each board frame while still holding
                            // GameSession.lock.
                            Thread.sleep(50L);
                        }
                        catch (InterruptedException ex) {}
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears to black and draws the logo at the centre once it has loaded.
     */
    private final void drawSplash(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.gameWidth, GameCanvas.gameWidth);
        if (this.logoLoaded) {
            this.logoSprite.draw(graphics, GameCanvas.gameWidth / 2, GameCanvas.gameHeight / 2, 3);
        }
    }

    private final void startGame() {
        this.renderTable();
    }

    private final void drawGame(final Graphics graphics) {
        this.drawBoard(graphics);
    }

    /**
     * Renders the table frame once into an off-screen image that drawBoard copies each frame. It
     * draws the background, the title, the left column's top and reserve cells with edge strips
     * and header fill, then one full-height cell per slot across the hand area.
     */
    private void renderTable() {
        this.tableImage = Image.createImage(GameCanvas.gameWidth - 1, GameCanvas.gameHeight - 1);
        final Graphics graphics;
        (graphics = this.tableImage.getGraphics()).setColor(0);
        graphics.fillRect(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
        this.tableBackground.draw(graphics, GameCanvas.gameWidth / 2, GameCanvas.gameHeight / 2, 3);
        this.titleSprite.draw(graphics, GameCanvas.gameWidth / 2, GameCanvas.titleBaseline + 1, 3);
        tileRow(graphics, this.tableLeft, this.tableTop, this.tableLeft + this.cardWidth, this.cardTileSprite);
        tileRow(graphics, this.tableLeft, this.tableTop + this.rowHeight, this.tableLeft + this.cardWidth, this.cardTileSprite);
        tileRow(graphics, this.tableLeft, this.tableTop + this.dealerRowHeight, this.tableLeft + this.cardWidth + this.edgeWidth, this.cardTileSprite);
        tileColumn(graphics, this.tableLeft, this.tableTop, this.tableTop + this.dealerRowHeight, this.cardEdgeSprite);
        tileColumn(graphics, this.tableLeft + this.cardWidth, this.tableTop, this.tableTop + this.dealerRowHeight, this.cardEdgeSprite);
        // Fills the left column's header row between its edges with the tile sprite.
        tileArea(graphics, this.tileSprite, this.tableLeft + this.edgeWidth, this.tableTop + this.edgeWidth, this.cardWidth - this.edgeWidth, this.rowHeight - this.edgeWidth);
        tileRow(graphics, this.tableLeft, this.playerTop, this.tableLeft + this.cardWidth, this.cardTileSprite);
        tileRow(graphics, this.tableLeft, this.playerTop + this.rowHeight, this.tableLeft + this.cardWidth, this.cardTileSprite);
        tileRow(graphics, this.tableLeft, this.playerTop + this.playerSpan, this.tableLeft + this.cardWidth + this.edgeWidth, this.cardTileSprite);
        tileColumn(graphics, this.tableLeft, this.playerTop, this.playerTop + this.playerSpan + this.edgeWidth / 2, this.cardEdgeSprite);
        tileColumn(graphics, this.tableLeft + this.cardWidth, this.playerTop, this.playerTop + this.playerSpan + this.edgeWidth, this.cardEdgeSprite);
        tileArea(graphics, this.tileSprite, this.tableLeft + this.edgeWidth, this.playerTop + this.edgeWidth, this.cardWidth - this.edgeWidth, this.rowHeight - this.edgeWidth);
        for (int i = 0; i < BlackjackGame.fieldCount; ++i) {
            // Slot i starts at slotStartX + i * (cardWidth + cardGap): with slotStartX 46 and
            // cardWidth 24, slot 1 starts at 74.
            final int n = this.slotStartX + i * (this.cardWidth + this.cardGap);
            tileRow(graphics, n, this.tableTop, n + this.cardWidth, this.cardTileSprite);
            tileRow(graphics, n, this.tableTop + this.rowHeight, n + this.cardWidth, this.cardTileSprite);
            tileRow(graphics, n, this.tableTop + this.handAreaHeight, n + this.cardWidth, this.cardTileSprite);
            tileColumn(graphics, n, this.tableTop, this.tableTop + this.handAreaHeight + this.edgeWidth, this.cardEdgeSprite);
            tileColumn(graphics, n + this.cardWidth, this.tableTop, this.tableTop + this.handAreaHeight + this.edgeWidth, this.cardEdgeSprite);
        }
    }

    /**
     * Clears the area, copies the pre-rendered table and draws the cards, slot totals, reserve
     * hand, soft keys and score over it. Nothing but the clear is drawn until assets are loaded,
     * and tableImage must already exist from startGame.
     */
    private final void drawBoard(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.gameWidth + 1, GameCanvas.gameHeight + 1);
        if (this.assetsLoaded) {
            // Anchor 3 is HCENTER | VCENTER; the image is one pixel smaller than the game area, so
            // the centre is moved up and left by one.
            graphics.drawImage(this.tableImage, GameCanvas.gameWidth / 2 - 1, GameCanvas.gameHeight / 2 - 1, 3);
            Sprite headerSprite = null;
            final Card currentCard = this.table.currentCard;
            // While currentField is -2 the left column shows the current card face up; otherwise
            // it shows a card back.
            if (this.table.currentField == -2) {
                this.drawCard(graphics, this.tableLeft + this.edgeWidth + this.innerPadding, this.tableTop + this.rowHeight + this.edgeWidth + this.innerPadding, currentCard.suit, currentCard.rank);
            }
            else {
                this.drawCardBack(graphics, this.tableLeft + this.edgeWidth + this.innerPadding, this.tableTop + this.rowHeight + this.edgeWidth + this.innerPadding);
            }
            String label = null;
            for (int i = 0; i < BlackjackGame.fieldCount; ++i) {
                final int x = this.slotStartX + i * (this.cardWidth + this.cardGap);
                final Hand hand;
                this.drawHand(graphics, x + this.innerPadding + this.edgeWidth, this.tableTop + this.rowHeight + this.edgeWidth + this.innerPadding, hand = (Hand) this.table.fieldHands.elementAt(i));
                // Non-current hands add 0, so their shown total is just hand.total.
                label = "0";
                int softAces = 0;
                // Only the current hand adds the current card's value and may count its aces as
                // soft.
                if (hand.equals(this.table.currentHand)) {
                    softAces = hand.countAces();
                    label = this.table.currentCard.getLabel();
                }
                // An ace counts 11 unless the hand already exceeds 10: total 12 makes it 1, giving
                // 13.
                if (label.equals("11/1")) {
                    label = ((hand.total > 10) ? "1" : "11");
                }
                // count aces as 1 instead of 11 while the total is over 21
                int total;
                // Takes 10 off per soft ace while over 21: total 25 with one ace gives 15.
                for (total = hand.total + Integer.parseInt(label); total > 21 && softAces > 0; --softAces) {
                    total -= 10;
                }
                // The header fill shows the slot's status: cardFaceSprite when the total is over
                // 21 or the hand is hidden, cardBackSprite for the current hand, tileSprite for
                // the others.
                if (total <= 21 && !hand.hidden) {
                    headerSprite = this.cardBackSprite;
                    if (!hand.equals(this.table.currentHand)) {
                        headerSprite = this.tileSprite;
                    }
                }
                else {
                    headerSprite = this.cardFaceSprite;
                }
                tileArea(graphics, headerSprite, x + this.edgeWidth, this.tableTop + this.edgeWidth, this.cardWidth - this.edgeWidth, this.rowHeight - this.edgeWidth);
                this.textRenderer.draw(graphics, Integer.toString(total), x + this.cardWidth / 2 + 1, this.tableTop + this.rowHeight - 2, 5);
            }
            // The reserve hand is drawn in the lower left cell with 8-pixel card offsets, labelled
            // with its last card's label or "0" when empty.
            final Hand reserveHand = this.table.reserveHand;
            this.drawStackedHand(graphics, this.tableLeft + this.edgeWidth + this.innerPadding, this.playerTop + this.cardGap + this.rowHeight, reserveHand);
            if (!reserveHand.cards.isEmpty()) {
                this.textRenderer.draw(graphics, ((Card) reserveHand.cards.lastElement()).getLabel(), this.tableLeft + this.cardWidth / 2 + 1, this.tableTop + this.dealerRowHeight + this.rowHeight + 2 * this.edgeWidth - 2, 5);
            }
            else {
                this.textRenderer.draw(graphics, "0", this.tableLeft + this.cardWidth / 2 + 1, this.tableTop + this.dealerRowHeight + this.rowHeight + 2 * this.edgeWidth - 2, 5);
            }
            // Reset every frame because drawScoreTable writes other ids into the same shared array.
            this.softKeyIds[0] = 12;
            this.softKeyIds[2] = 4;
            this.drawSoftKeys(graphics, this.softKeyIds, GameSession.getInstance().language);
            // The score box sits one gap below the hand area, aligned with tableLeft.
            final int scoreBoxTop = this.tableTop + this.handAreaHeight + this.cardGap;
            tileArea(graphics, this.scoreBoxSprite, this.tableLeft, scoreBoxTop, this.scoreBoxSprite.width(), this.scoreBoxSprite.height());
            this.textRenderer.draw(graphics, "Score:  " + this.table.getPoints(), this.tableLeft + 10, scoreBoxTop + 3 * this.scoreBoxSprite.height() / 4, 20);
            // The bonus text appears only while the bonus is non-zero.
            if (this.table.bonus != 0) {
                this.textRenderer.draw(graphics, "Quick Hand:  " + this.table.getBonus(), this.tableLeft + 85, scoreBoxTop + 3 * this.scoreBoxSprite.height() / 4, 20);
            }
            // The top-left label shows the current card while the deck still has cards, otherwise
            // "0".
            if (!this.table.deck.cards.isEmpty()) {
                this.textRenderer.draw(graphics, this.table.currentCard.getLabel(), this.tableLeft + this.cardWidth / 2 + 1, this.tableTop + this.rowHeight - 2, 5);
            }
            else {
                this.textRenderer.draw(graphics, "0", this.tableLeft + this.cardWidth / 2 + 1, this.tableTop + this.rowHeight - 2, 5);
            }
        }
    }

    /**
     * Clears to black and, once assets are loaded, draws the background, the centred title and a
     * localised line just below it.
     */
    private void drawTitle(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
        if (this.assetsLoaded) {
            // 16777215 is 0xFFFFFF, white.
            graphics.setColor(16777215);
            graphics.setFont(this.boldFont);
            this.tableBackground.draw(graphics, GameCanvas.gameWidth / 2, GameCanvas.gameHeight / 2, 3);
            this.titleSprite.draw(graphics, GameCanvas.gameWidth / 2, GameCanvas.gameHeight / 2, 3);
            // Anchor 17 is TOP | HCENTER, so the text is centred under the title sprite's lower
            // edge.
            graphics.drawString(Main.getScaledString(-2009153675, GameSession.getInstance().language), GameCanvas.gameWidth / 2, GameCanvas.gameHeight / 2 + this.titleSprite.height() / 2, 17);
        }
    }

    /**
     * Fills a rectangle at (n, n2) of size n3 by n4 by repeating the sprite from its top-left
     * corner, stepping by the sprite's size; the clip trims the last tiles. A 10-pixel width with
     * a 4-pixel sprite puts tiles at 0, 4 and 8. The caller's clip is saved and restored because
     * setClip replaces it.
     */
    private static void tileArea(final Graphics graphics, final Sprite sprite, final int n, final int n2, final int n3, final int n4) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(n, n2, n3, n4);
        for (int i = 0; i < n4; i += sprite.height()) {
            for (int j = 0; j < n3; j += sprite.width()) {
                sprite.draw(graphics, j + n, i + n2, 20);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Repeats the sprite in a one-sprite-high strip from x = n to x = n3, clipped to that span so
     * the last tile is trimmed, then restores the clip.
     */
    private static void tileRow(final Graphics graphics, final int n, final int n2, final int n3, final Sprite sprite) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(n, n2, n3 - n, sprite.height());
        for (int i = n; i <= n3; i += sprite.width()) {
            sprite.draw(graphics, i, n2, 20);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * The vertical counterpart of tileRow: one sprite wide from y = n2 to y = n3.
     */
    private static void tileColumn(final Graphics graphics, final int n, final int n2, final int n3, final Sprite sprite) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(n, n2, sprite.width(), n3 - n2);
        for (int i = n2; i <= n3; i += sprite.height()) {
            sprite.draw(graphics, n, i, 20);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Tiles the sprite over the rectangle when one is given; with no sprite it fills with colour
     * n5, and a colour of 0 or below draws nothing.
     */
    private final void fillOrTile(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final Sprite sprite) {
        if (sprite == null) {
            if (n5 > 0) {
                graphics.setColor(n5);
                graphics.fillRect(n, n2, n3, n4);
                return;
            }
        }
        else {
            tileArea(graphics, sprite, n, n2, n3, n4);
        }
    }

    /**
     * Draws one MenuPage over the background. Mode types 0, 2, 3 and 4 get a bordered list panel
     * with a flashing cursor row, dividers and scroll arrows; type 1 gets a text panel whose size
     * depends on the mode. Any other type draws only the soft keys, without clearing.
     */
    private final void drawMenu(final Graphics graphics, final MenuPage menuPage) {
        final int itemCount = menuPage.getRowCount();
        final int padX = this.cornerBottomLeft.width();
        final int padY = this.cardTileSprite.height();
        this.headerHeight = 20;
        // Row spacing shares out the height left after the header and a 20 px margin among
        // visibleRows + 1 rows. gameHeight 208, visibleRows 5 and padY 2 give 168 / 6 + 2 = 30.
        this.rowSpacing = (GameCanvas.gameHeight - this.headerHeight - 20) / (menuPage.visibleRows + 1) + padY;
        // Centres the panel vertically: header 20, rowSpacing 30, three items and padY 2 make it
        // 114 tall, so its top is 104 - 57 = 47.
        final int n5 = GameCanvas.gameHeight / 2 - (this.headerHeight + this.rowSpacing * itemCount + 2 * padY) / 2;
        final int n6 = GameCanvas.gameWidth / 2 - this.panelWidth / 2;
        // The title sprite sits above the panel by a third of its height plus one and a half padY.
        final int n7 = n5 - this.titleSprite.height() / 3 - 3 * padY / 2;
        final int n8 = n5 + (this.headerHeight + this.rowSpacing * itemCount + padY);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
        this.tableBackground.draw(graphics, GameCanvas.gameWidth / 2, GameCanvas.gameHeight / 2, 3);
        final int n9 = n6 + this.panelWidth;
        // Corners go outside the panel, then top and bottom borders, side borders, the header and
        // body fills, and a panel strip under the header.
        if (MenuPage.modeTypes[menuPage.currentMode] == 0 || MenuPage.modeTypes[menuPage.currentMode] == 3 || MenuPage.modeTypes[menuPage.currentMode] == 2 || MenuPage.modeTypes[menuPage.currentMode] == 4) {
            tileArea(graphics, this.cornerTopLeft, n6 - padX, n5 - padY, padX, padX);
            tileArea(graphics, this.cornerBottomLeft, n6 - padX, n8, padX, padX);
            tileArea(graphics, this.cornerBottomRight, n9, n8, padX, padX);
            tileArea(graphics, this.cornerTopRight, n9, n5 - padY, padX, padX);
            tileRow(graphics, n6 - 1, n5 - padY, n9, this.borderTopSprite);
            tileRow(graphics, n6 - 1, n8, n9, this.borderTopSprite);
            tileColumn(graphics, n6 - padX, n5, n8, this.borderSideSprite);
            tileColumn(graphics, n9, n5, n8, this.borderSideSprite);
            this.fillOrTile(graphics, n6, n5 + 1, this.panelWidth, this.headerHeight + padY, 12977413, null);
            this.fillOrTile(graphics, n6, n5 + this.headerHeight + padY, this.panelWidth, this.rowSpacing * itemCount, 10552067, null);
            tileRow(graphics, n6, n5 + this.headerHeight + padY, n9, this.panelSprite);
            this.titleSprite.draw(graphics, GameCanvas.gameWidth / 2, n7, 3);
            // The cursor row switches between two fill colours as blinkOn flips, so it flashes
            // every 300 ms.
            for (int i = 0; i < itemCount; ++i) {
                if (menuPage.isCursorAt(i)) {
                    if (this.blinkOn) {
                        this.fillOrTile(graphics, n6, n5 + this.headerHeight + i * this.rowSpacing + 2 * padY, this.panelWidth, this.rowSpacing - padY / 2, 12977413, null);
                    }
                    else {
                        this.fillOrTile(graphics, n6, n5 + this.headerHeight + i * this.rowSpacing + 2 * padY, this.panelWidth, this.rowSpacing - padY / 2, 10552067, null);
                    }
                }
                graphics.setFont(this.boldFont);
                graphics.setColor(16767368);
                // Type 2 pages show a label at x 40 and the chosen setting at gameWidth - 40; the
                // setting text comes from variants, picked by variantIndex and Config.settings at
                // scrollOffset + i. Other types show one centred item label.
                if (MenuPage.modeTypes[menuPage.currentMode] != 0 && MenuPage.modeTypes[menuPage.currentMode] != 3 && MenuPage.modeTypes[menuPage.currentMode] != 4) {
                    this.textRenderer.draw(graphics, menuPage.labels[menuPage.scrollOffset + i], 40, n5 + this.headerHeight + this.rowSpacing * i + this.rowSpacing + this.smallFont.getHeight() / 4 + padY / 2, 6);
                    this.textRenderer.draw(graphics, menuPage.variants[MenuPage.variantIndex[menuPage.scrollOffset + i]][Config.settings[menuPage.scrollOffset + i]], GameCanvas.gameWidth - 40, n5 + this.headerHeight + this.rowSpacing * i + this.rowSpacing + this.smallFont.getHeight() / 4 + padY / 2, 10);
                }
                else {
                    this.textRenderer.draw(graphics, menuPage.getItemLabel(i), GameCanvas.gameWidth / 2, n5 + this.headerHeight + this.rowSpacing * i + this.rowSpacing + this.smallFont.getHeight() / 4 + padY / 2, 3);
                }
            }
            // A divider goes between each pair of rows, so itemCount - 1 of them.
            for (int i = 0; i < itemCount - 1; ++i) {
                tileRow(graphics, n6, n5 + 3 + this.rowSpacing + this.headerHeight + i * this.rowSpacing, n9, this.dividerSprite);
            }
            this.textRenderer.draw(graphics, menuPage.getModeName(), GameCanvas.gameWidth / 2, n5 + (this.headerHeight + 3 * padY) / 2 + this.smallFont.getHeight() / 2, 3);
            // Mode 1 shows no scroll arrows; otherwise the down arrow means rows remain below the
            // window and the up arrow means it is scrolled. Both take x from the down arrow's
            // width so they line up.
            if (menuPage.currentMode != 1) {
                if (menuPage.scrollOffset + itemCount < menuPage.currentRows.length) {
                    this.scrollDownSprite.draw(graphics, n6 + this.panelWidth - this.scrollDownSprite.width() - 1, n5 + this.headerHeight + this.rowSpacing * (itemCount - 1) + 1);
                }
                if (menuPage.scrollOffset != 0) {
                    this.scrollUpSprite.draw(graphics, n6 + this.panelWidth - this.scrollDownSprite.width() - 1, n5 + this.headerHeight + 9);
                }
            }
        }
        else if (MenuPage.modeTypes[menuPage.currentMode] == 1) {
            int panelTop;
            int panelLeft;
            int titleY;
            // Mode 5 uses a near-full-width panel near the top with 10 rows; other type-1 pages
            // use a centred 98-pixel panel with 7 rows.
            if (menuPage.currentMode == 5) {
                panelTop = 14 + this.titleSprite.height() / 2 - 3;
                panelLeft = 10;
                titleY = panelTop - this.titleSprite.height() / 3 - 3 * padY / 2;
                GameCanvas.visibleRows = 10;
                this.panelWidth = GameCanvas.gameWidth - 20 - 2;
                this.rowSpacing = 12;
            }
            else {
                GameCanvas.visibleRows = 7;
                this.panelWidth = 98;
                this.rowSpacing = 12;
                panelTop = GameCanvas.gameHeight / 2 - (this.headerHeight + this.rowSpacing * GameCanvas.visibleRows + 2 * padY) / 2;
                panelLeft = GameCanvas.gameWidth / 2 - this.panelWidth / 2;
                titleY = panelTop - this.titleSprite.height() / 3 - 3 * padY / 2;
            }
            // The body fill runs half a row past panelBottom, so the bottom corners and border are
            // drawn at panelBottom + rowSpacing / 2.
            final int panelBottom = panelTop + (this.headerHeight + this.rowSpacing * GameCanvas.visibleRows + padY);
            final int panelRight = panelLeft + this.panelWidth;
            this.fillOrTile(graphics, panelLeft, panelTop, this.panelWidth, this.headerHeight + padY, 12977413, null);
            this.fillOrTile(graphics, panelLeft, panelTop + this.headerHeight + padY, this.panelWidth, this.rowSpacing * GameCanvas.visibleRows + this.rowSpacing / 2, 10552067, null);
            tileArea(graphics, this.cornerTopLeft, panelLeft - padX, panelTop - padY, padX, padX);
            tileArea(graphics, this.cornerBottomLeft, panelLeft - padX, panelBottom + this.rowSpacing / 2, padX, padX);
            tileArea(graphics, this.cornerBottomRight, panelRight, panelBottom + this.rowSpacing / 2, padX, padX);
            tileArea(graphics, this.cornerTopRight, panelRight, panelTop - padY, padX, padX);
            tileRow(graphics, panelLeft - 1, panelTop - padY, panelRight, this.borderTopSprite);
            tileRow(graphics, panelLeft - 1, panelBottom + this.rowSpacing / 2, panelRight, this.borderTopSprite);
            tileColumn(graphics, panelLeft - padX, panelTop, panelBottom + this.rowSpacing / 2, this.borderSideSprite);
            tileColumn(graphics, panelRight, panelTop, panelBottom + this.rowSpacing / 2, this.borderSideSprite);
            tileRow(graphics, panelLeft, panelTop + this.headerHeight + padY, panelRight, this.panelSprite);
            this.textRenderer.draw(graphics, menuPage.getModeName(), GameCanvas.gameWidth / 2, panelTop + (this.headerHeight + 3 * padY) / 2 + this.smallFont.getHeight() / 2, 3);
            this.titleSprite.draw(graphics, GameCanvas.gameWidth / 2, titleY, 3);
            // Mode 5 draws one line per visible row, using a blank for rows with no entry.
            if (menuPage.currentMode == 5) {
                for (int i = 0; i < GameCanvas.visibleRows; ++i) {
                    final String entryAt;
                    if ((entryAt = menuPage.getEntry(i)) == null) {
                        this.textRenderer.draw(graphics, " ", GameCanvas.gameWidth / 2, panelTop + this.headerHeight + this.rowSpacing * i + this.rowSpacing + this.textRenderer.lineHeight / 2, 17);
                    }
                    else {
                        this.textRenderer.draw(graphics, entryAt, GameCanvas.gameWidth / 2, panelTop + this.headerHeight + this.rowSpacing * i + this.rowSpacing + this.textRenderer.lineHeight / 2, 17);
                    }
                }
            }
            if (menuPage.currentMode == 4) {
                final int length = menuPage.entries.length;
                // rows are centred vertically in the panel
                int row = GameCanvas.visibleRows / 2 - length / 2;
                for (int i = 0; i < GameCanvas.visibleRows; ++i) {
                    final String entryAt2;
                    if ((entryAt2 = menuPage.getEntry(i)) == null) {
                        this.textRenderer.draw(graphics, " ", GameCanvas.gameWidth / 2, panelTop + this.headerHeight + this.rowSpacing * row + this.rowSpacing + this.textRenderer.lineHeight / 2, 17);
                    }
                    else {
                        this.textRenderer.draw(graphics, entryAt2, GameCanvas.gameWidth / 2, panelTop + this.headerHeight + this.rowSpacing * row + this.rowSpacing + this.textRenderer.lineHeight / 2, 17);
                    }
                    ++row;
                }
            }
            if (menuPage.scrollOffset + GameCanvas.visibleRows < menuPage.entries.length) {
                this.scrollDownSprite.draw(graphics, panelLeft + this.panelWidth - this.scrollDownSprite.width() - 1, panelTop + this.headerHeight * 2 + this.rowSpacing * (GameCanvas.visibleRows - 1) - 2);
            }
            if (menuPage.scrollOffset != 0) {
                this.scrollUpSprite.draw(graphics, panelLeft + this.panelWidth - this.scrollDownSprite.width() - 1, panelTop + this.headerHeight + 9);
            }
            // Restores the default width so the next list page's layout is not affected.
            this.panelWidth = 98;
        }
        this.drawSoftKeys(graphics, menuPage.currentLayout, GameSession.getInstance().language);
    }

    /**
     * Draws the high-score table in the fixed frame from layout, with names and scores listed from
     * the last array entry to the first. Any Throwable is caught, leaving whatever had been drawn
     * so far.
     */
    private final void drawScoreTable(final Graphics graphics, final String[] names, final int[] scores) {
        try {
            this.setFullScreenMode(true);
            this.tableBackground.draw(graphics, GameCanvas.gameWidth / 2, GameCanvas.gameHeight / 2, 3);
            graphics.setColor(16767368);
            graphics.setFont(this.plainFont);
            final int centerX = GameCanvas.gameWidth / 2;
            this.fillOrTile(graphics, this.menuLeft + this.borderHeight, this.menuTopY + this.borderHeight, this.menuInnerWidth, this.headerHeight, 12977413, null);
            this.fillOrTile(graphics, this.menuLeft + this.borderHeight, this.menuTopY + this.borderHeight + this.headerHeight, this.menuInnerWidth, this.menuRowHeight * this.menuRows + this.edgeWidth, 10552067, null);
            tileArea(graphics, this.cornerTopLeft, this.menuLeft, this.menuTopY, this.cornerTopLeft.width(), this.cornerTopLeft.height());
            tileArea(graphics, this.cornerBottomLeft, this.menuLeft, this.menuBottomY, this.cornerBottomLeft.width(), this.cornerBottomLeft.height());
            tileArea(graphics, this.cornerTopRight, this.menuLeft + this.buttonAreaWidth, this.menuTopY, this.cornerTopRight.width(), this.cornerTopRight.height());
            tileArea(graphics, this.cornerBottomRight, this.menuLeft + this.buttonAreaWidth, this.menuBottomY, 3, 3);
            tileRow(graphics, this.menuLeft + this.cornerTopLeft.width(), this.menuTopY, this.menuLeft + this.buttonAreaWidth, this.borderTopSprite);
            tileRow(graphics, this.menuLeft + this.cornerTopLeft.width(), this.menuBottomY, this.menuLeft + this.buttonAreaWidth, this.borderTopSprite);
            tileColumn(graphics, this.menuLeft, this.menuTopY + this.cornerTopLeft.width(), this.menuBottomY, this.borderSideSprite);
            tileColumn(graphics, this.menuLeft + this.buttonAreaWidth, this.menuTopY + this.cornerTopLeft.width(), this.menuBottomY, this.borderSideSprite);
            // After a game over, the row holding this game's points under the last entered name is
            // lit; the index is flipped because rows are drawn in reverse.
            if (GameSession.game.gameOver) {
                int litRow = -1;
                for (int i = 0; i < scores.length; ++i) {
                    // The name is compared with ==. Only the very String object held in
                    // Config.lastName matches, not an equal string.
                    if (scores[i] == GameSession.game.points && Config.lastName == names[i]) {
                        // With menuRows 10, a match at index 9 lights displayed row 0, the top
                        // row; this matches the drawn order when scores.length equals menuRows.
                        litRow = this.menuRows - 1 - i;
                        break;
                    }
                }
                this.fillOrTile(graphics, this.menuLeft + this.borderHeight, litRow * this.menuRowHeight + this.menuTopY + this.borderHeight + this.headerHeight, this.menuInnerWidth, this.menuRowHeight, 12977413, null);
            }
            this.titleSprite.draw(graphics, centerX, GameCanvas.titleBaseline, 3);
            this.textRenderer.draw(graphics, Main.getScaledString(-1063298364, GameSession.getInstance().language), GameCanvas.gameWidth / 2, this.menuTopY + this.headerHeight, 17);
            // Displayed row i shows array entry scores.length - i - 1, name at menuLeft + 5 and
            // score near menuRight.
            for (int i = 0; i < scores.length; ++i) {
                this.textRenderer.draw(graphics, names[scores.length - i - 1], this.menuLeft + 5, this.menuTopY + this.borderHeight - 1 + this.headerHeight + i * this.menuRowHeight + this.menuRowHeight, 20);
                this.textRenderer.draw(graphics, Integer.toString(scores[scores.length - i - 1]), this.menuRight - 2, this.menuTopY + this.borderHeight - 1 + this.headerHeight + i * this.menuRowHeight + this.menuRowHeight, 24);
            }
            tileRow(graphics, this.menuLeft + this.borderHeight, this.menuTopY + this.borderHeight + this.headerHeight, this.menuLeft + this.buttonAreaWidth, this.panelSprite);
            for (int i = 0; i < scores.length - 1; ++i) {
                tileRow(graphics, this.menuLeft + 3, this.menuTopY + this.borderHeight + this.headerHeight + i * this.menuRowHeight + this.menuRowHeight, this.menuRight, this.dividerSprite);
            }
            // Score table: left key id 1 and no right key.
            this.softKeyIds[0] = 1;
            this.softKeyIds[2] = 0;
            this.drawSoftKeys(graphics, this.softKeyIds, GameSession.getInstance().language);
        }
        catch (Throwable t) {}
    }

    /**
     * Makes a new InfoScreen the current Displayable, replacing this canvas on screen.
     */
    private final void showInfoScreen() {
        GameCanvas.instance.display.setCurrent(this.nextScreen = new InfoScreen(0));
    }

    /**
     * Draws up to three soft keys from the id array, skipping ids of 0: a left button at
     * tableLeft, a right button mirrored from the right edge and a middle label only. Labels come
     * from lookupString with the language n; the button sprite is given, so the fill colour is not
     * used.
     */
    private final void drawSoftKeys(final Graphics graphics, final int[] array, final int n) {
        if (array[0] != 0) {
            this.fillOrTile(graphics, this.tableLeft, GameCanvas.gameHeight - GameCanvas.buttonHeight - this.softKeyBase, GameCanvas.buttonWidth, GameCanvas.buttonHeight, 205057, this.buttonSprite);
            this.textRenderer.draw(graphics, lookupString(array[0], n), this.tableLeft + GameCanvas.buttonWidth / 2, GameCanvas.gameHeight - this.softKeyBase / 4 - 1, 33);
        }
        if (array[1] != 0) {
            this.textRenderer.draw(graphics, lookupString(array[1], n), GameCanvas.gameWidth / 2, GameCanvas.gameHeight - this.bottomMargin + 1, 33);
        }
        if (array[2] != 0) {
            this.fillOrTile(graphics, GameCanvas.gameWidth - this.tableLeft - GameCanvas.buttonWidth, GameCanvas.gameHeight - GameCanvas.buttonHeight - this.softKeyBase, GameCanvas.buttonWidth, GameCanvas.buttonHeight, 205057, this.buttonSprite);
            this.textRenderer.draw(graphics, lookupString(array[2], n), GameCanvas.gameWidth - this.tableLeft - GameCanvas.buttonWidth / 2, GameCanvas.gameHeight - this.softKeyBase / 4 - 1, 33);
        }
    }

    /**
     * Draws a face-up card at (x, y): a frame chosen by whether the card equals the current card,
     * the suit sprite centred 14 pixels down and the rank sprite at the top-left. rank must be at
     * least 1 and index rankSprites as rank - 1, and suit must index cardLabelSprites.
     */
    private final void drawCard(final Graphics graphics, final int x, final int y, final int suit, final int rank) {
        if (rank == GameSession.game.currentCard.rank && suit == GameSession.game.currentCard.suit) {
            this.cardFrameSprites[0].draw(graphics, x, y, 20);
        }
        else {
            this.cardFrameSprites[1].draw(graphics, x, y, 20);
        }
        this.cardLabelSprites[suit].draw(graphics, x + this.cardFrameSprites[0].width() / 2, y + 14, 17);
        // Rank 10 is built from entries 0 and 9 placed side by side.
        if (rank == 10) {
            this.rankSprites[0].draw(graphics, x + 3, y + 2, 20);
            this.rankSprites[9].draw(graphics, x + 3 + this.rankSprites[0].width(), y + 2, 20);
        }
        else {
            this.rankSprites[rank - 1].draw(graphics, x + 3, y + 2, 20);
        }
    }

    /**
     * Draws a card back using the third frame sprite.
     */
    private final void drawCardBack(final Graphics graphics, final int n, final int n2) {
        this.cardFrameSprites[2].draw(graphics, n, n2, 20);
    }

    /**
     * Stacks the hand's cards 12 pixels apart. The current hand also shows the current card in the
     * next position; a hidden hand is covered with tiles over its cards plus two more steps, so 3
     * cards give a 60-pixel cover.
     */
    private final void drawHand(final Graphics graphics, final int n, final int n2, final Hand hand) {
        final Vector cards = hand.cards;
        for (int i = 0; i < cards.size(); ++i) {
            final Card card = (Card) cards.elementAt(i);
            this.drawCard(graphics, n, n2 + i * 12, card.suit, card.rank);
        }
        if (!hand.hidden) {
            if (this.table.currentHand == hand) {
                final Card currentCard = this.table.currentCard;
                this.drawCard(graphics, n, n2 + cards.size() * 12, currentCard.suit, currentCard.rank);
            }
        }
        else {
            tileArea(graphics, this.tileSprite, n, n2, this.cardFrameSprites[0].width(), cards.size() * 12 + 24);
        }
    }

    /**
     * Same stacking as drawHand with an 8-pixel step and no cover for hidden hands, for the
     * narrower reserve cell.
     */
    private final void drawStackedHand(final Graphics graphics, final int n, final int n2, final Hand hand) {
        final Vector cards = hand.cards;
        for (int i = 0; i < cards.size(); ++i) {
            final Card card = (Card) cards.elementAt(i);
            this.drawCard(graphics, n, n2 + i * 8, card.suit, card.rank);
        }
        if (!hand.hidden && this.table.currentHand == hand) {
            final Card currentCard = this.table.currentCard;
            this.drawCard(graphics, n, n2 + cards.size() * 8, currentCard.suit, currentCard.rank);
        }
    }

    /**
     * Maps a soft key id to its text by passing Main.getString a per-id constant multiplied, with
     * int wraparound, by the language index. An id not listed gives null.
     */
    private static String lookupString(final int n, final int n2) {
        switch (n) {
            case 8: {
                return Main.getString(-1078641583 * n2);
            }
            case 4: {
                return Main.getString(-1697044787 * n2);
            }
            case 5: {
                return Main.getString(-1062805356 * n2);
            }
            case 11: {
                return Main.getString(-1697124712 * n2);
            }
            case 1: {
                return Main.getString(-1838635318 * n2);
            }
            case 12: {
                return Main.getString(-1163118655 * n2);
            }
            case 3: {
                return Main.getString(937531496 * n2);
            }
            case 2: {
                return Main.getString(-1697376683 * n2);
            }
            case 7: {
                return Main.getString(943619486 * n2);
            }
            default: {
                return null;
            }
        }
    }
}
