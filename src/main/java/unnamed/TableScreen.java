/*
 * Runs a full-screen MIDP canvas for a card game. The constructor reads size and timing settings,
 * loads the splash sprite, starts the GameSession runnable on its own thread and queues run()
 * through Display.callSerially. Each run() call is one tick of about 50 ms. It moves gameState
 * from splash (-2) to title (-1) to started play once the delays pass and the assets are ready,
 * toggles blinkOn and requests a repaint. paint() holds GameSession.lock and uses gameState.state
 * and started to choose a screen: splash, title, score table, board or a MenuPage, or it hands off
 * to an overlay or exits. Key handlers record the latest key under the gameState monitor, and the
 * draw methods share the pixel layout fields that computeLayout fills.
 */
package unnamed;

import biz.cyridor.zoopip.Main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas can pass itself to callSerially, and each run() queues the
 * next call.
 */
public final class TableScreen extends Canvas implements Runnable {
	/**
	 * Time at the end of the previous tick. It starts at 0, so the first tick sees a huge gap and
	 * yields instead of sleeping.
	 */
	private long lastTickMillis;

	/**
	 * Start of the current blink phase. run() flips blinkOn once more than blinkIntervalMillis has
	 * passed since this time.
	 */
	private long blinkStartMillis;

	public Main app;

	public Display display;

	/**
	 * Set in the constructor once the splash is loaded. openOverlay reaches the display through
	 * it.
	 */
	public static TableScreen instance;

	/**
	 * Shared session fetched in the static initializer. Its state, started, menu and language
	 * fields decide what paint draws and which strings are shown.
	 */
	public static GameSession gameState;

	/**
	 * These three start at Integer.MIN_VALUE from the static block and are then parsed in the
	 * constructor. The parses run in one try block, so the first one that fails leaves it and
	 * every later value at its default.
	 */
	public static int idleTickMs;
	public static int actionPauseMs;
	public static int panelBackColor;
	/**
	 * Size of the logical play area. paint centres it on the physical screen by translating half
	 * the difference; for example, a 240x320 screen with a 176x208 area gives an offset of (32,
	 * 56).
	 */
	public static int gameWidth;
	public static int gameHeight;
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Vertical centre of the title sprite on the board. computeLayout sets it to contentTop minus
	 * half the sprite height minus 3.
	 */
	public static int titleY;

	/**
	 * Taken from cardSprite in computeLayout. drawButtons uses these sizes for the bottom button
	 * backgrounds.
	 */
	public static int cardWidth;

	public static int cardHeight;

	public final Font fontDefault = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public final Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public final Font fontSmallBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_SMALL);

	/**
	 * Width of the menu box. drawMenu widens it to gameWidth - 22 for mode 5 pages and sets it
	 * back to 150 after any text page.
	 */
	public int panelWidth = 0;

	private final int footerOffset = 3;

	/**
	 * Button codes for the left, middle and right slots passed to drawButtons, where 0 hides a
	 * slot. drawBoard writes 12 and 4 and drawScoreTable writes 1 and 0 into the outer slots
	 * before drawing, and the middle slot is never rewritten here.
	 */
	private int[] buttonFlags = { 12, 0, 4 };

	/**
	 * Both renderers stay null until loadAssets builds them. Every screen except splash and title
	 * draws text through them.
	 */
	public TextRenderer textRenderer = null;

	public TextRenderer smallTextRenderer = null;

	/**
	 * Zero means the splash timer has not started yet. Each state change resets it to the current
	 * time, so the next delay counts from there.
	 */
	private long idleStartMillis = 0;

	private Sprite tableBackground = null;

	private Sprite splashSprite = null;

	private Sprite cardSprite = null;

	private Sprite tilePattern = null;

	private Sprite titleSprite = null;

	private Sprite pointsBox = null;

	private Sprite cornerTopLeft = null;

	private Sprite cornerBottomLeft = null;

	private Sprite cornerTopRight = null;

	private Sprite cornerBottomRight = null;

	private Sprite edgeHorizontal = null;

	private Sprite edgeVertical = null;

	private Sprite slotBorderHorizontal = null;

	private Sprite slotBorderVertical = null;

	private Sprite highlightSprite = null;

	private Sprite dividerSprite = null;

	private Sprite loseTile = null;

	private Sprite winTile = null;

	private Sprite scrollUpArrow = null;

	private Sprite scrollDownArrow = null;

	/**
	 * Offscreen image of the fixed board parts. buildTableImage fills it when play starts and
	 * drawBoard copies it at the start of every frame.
	 */
	private Image backBuffer = null;

	/**
	 * Stays 0 until loadAssets finishes and sets it to 100. The title state waits for this value
	 * before starting the game.
	 */
	private int loadProgress = 0;

	/**
	 * drawChip indexes this by suit - 1, and suit 10 draws entries 0 and 9 side by side, so at
	 * least ten entries are read.
	 */
	private Sprite[] chipSprites = Main.wrapEntries(83732902);

	/**
	 * drawChip uses entry 0 for a card that matches the round's current card, entry 1 for any
	 * other face and entry 2 for a card back. The width and height of entry 0 also feed slotWidth
	 * and handHeight.
	 */
	private Sprite[] cardFrames = Main.wrapEntries(1828234752);

	/**
	 * Indexed directly by the card rank in drawChip.
	 */
	private Sprite[] cardRankSprites = Main.wrapEntries(1828510893);

	/**
	 * Milliseconds the splash stays up after its timer starts. The switch also waits for
	 * tableReady.
	 */
	private int splashDelayMs = 5000;

	/** Delay on the title screen before the game starts */
	private int titleDelayMs = 5000;

	/** Whether the splash graphic has been successfully loaded */
	private boolean splashLoaded = false;

	/** Whether the background tile graphics are ready for rendering */
	private boolean tableReady = false;

	/** Reference to the overlay screen */
	private InfoScreen overlayScreen = null;

	/**
	 * Set on the first press and never reset in this class. A later press updates lastKeyCode and
	 * keyEventState only after something else sets this back to false.
	 */
	public boolean keyLatched = false;

	/**
	 * keyReleased marks a release only when its code equals this stored code.
	 */
	public int lastKeyCode;

	/** Key event type: -1=none, 0=press, 1=release */
	public int keyEventState = -1;

	/**
	 * The layout fields from here down are pixel values computed in computeLayout, except
	 * rowSpacing, which drawMenu recomputes on every frame.
	 */
	public int padding = 0;

	public int borderWidth = 0;

	public int edgeThickness = 0;

	/**
	 * Inner card frame width plus padding on both sides plus one border. For example, a 20 px
	 * frame with padding 2 and border 3 gives 27.
	 */
	public int slotWidth = 0;

	public int gap = 0;

	/**
	 * Height of the field columns, which is whatever remains of gameHeight after the other board
	 * parts take their share.
	 */
	public int panelHeight = 0;

	public int contentTop = 0;

	/**
	 * Left edge that centres five columns and four gaps. buildTableImage places
	 * BlackjackGame.fieldCount columns after the left one, so the board is centred when that count
	 * is four.
	 */
	public int contentLeft = 0;

	/**
	 * Height of the strip at the top of each column that holds a total.
	 */
	public int rowHeight = 0;

	/**
	 * Height of the upper left slot: frame, padding, total strip and one border.
	 */
	public int handHeight = 0;

	/**
	 * The dealer slot starts one gap below the upper left slot.
	 */
	public int dealerTop = 0;

	public int dealerHeight = 0;

	/**
	 * X position of the first field column, one slot width and one gap to the right of
	 * contentLeft.
	 */
	public int handStartX = 0;

	/**
	 * Static row count for text pages. drawMenu sets it to 13 for mode 5 and to 7 for other text
	 * pages, and the value persists between frames.
	 */
	public static int visibleRows = 7;

	/**
	 * Starts as GameSession.game, the round whose hole card drawChip compares against.
	 */
	public BlackjackGame currentRound = GameSession.game;

	public int menuTop = 0;

	public int headerHeight = 0;

	/**
	 * Recomputed on every drawMenu call from gameHeight and the page's visible row count.
	 */
	public int rowSpacing = 0;

	public int itemHeight = 0;

	public int menuBottom = 0;

	/**
	 * Width of the score table box. computeLayout first sets 150 and then 180, so 180 is the value
	 * menuLeft and menuRight are centred on.
	 */
	public int boxWidth = 0;

	public int menuLeft = 0;

	public int menuRight = 0;

	public int innerWidth = 0;

	public int titleLineY = 0;

	public int subtitleY = 0;

	public int quickHandY = 0;

	public int lineSpacing = 0;

	/**
	 * Number of score rows. It sizes the table body and mirrors the highlight row in
	 * drawScoreTable.
	 */
	public int maxRows = 0;

	/**
	 * Flipped by run() on the blink interval. drawMenu alternates the cursor row colour with it.
	 */
	public boolean blinkOn = false;

	/**
	 * With ticks about 50 ms apart, the strict greater-than test flips blinkOn about every seventh
	 * tick, roughly 350 ms.
	 */
	public long blinkIntervalMillis = 300L;

	static {
		// Fetched at class load so that paint and the key handlers can use the session before the
		// constructor has run.
		gameState = GameSession.getInstance();
		idleTickMs = Integer.MIN_VALUE;
		actionPauseMs = Integer.MIN_VALUE;
		panelBackColor = Integer.MIN_VALUE;
	}

	/**
	 * Order matters here. Settings are parsed before anything is drawn, the splash is loaded
	 * before the canvas becomes current so paint at state -2 has a sprite, and the tick loop is
	 * queued last. Exceptions are swallowed, so a failure in the second block leaves the later
	 * steps, including the tick loop, undone.
	 */
	public TableScreen(Main app) {
		try {
			idleTickMs = Integer
					.parseInt(Main.getString(-1735276306));
			actionPauseMs = Integer
					.parseInt(Main.getString(-1295763103));
			panelBackColor = Integer
					.parseInt(Main.getString(-234977608));
			gameWidth = Integer
					.parseInt(Main.getString(-300640086));
			gameHeight = Integer
					.parseInt(Main.getString(-1162902877));
			screenWidth = Integer
					.parseInt(Main.getString(-286458012));
			screenHeight = Integer
					.parseInt(Main.getString(-723258583));
		} catch (final Exception e) {
		}

		try {
			loadSplash();
			instance = this;
			this.app = app;

			setFullScreenMode(true);

			// setCurrent makes this canvas the visible screen, so paint and the key handlers start
			// being called.
			this.display = Display.getDisplay(app);
			this.display.setCurrent(this);
			// GameSession runs on its own thread. callSerially then starts the tick loop in run().
			final Thread loader = new Thread(GameSession.getInstance());
			loader.start();
			// Queues the first run() on the event thread. From then on run() queues itself again
			// at the end of each tick.
			this.display.callSerially(this);

		} catch (final Exception e) {
		}

	}

	/**
	 * loadTableSprites must run first, because computeLayout reads titleSprite and sets tableReady
	 * for the draw methods. loadProgress is written last, so the title state cannot start play
	 * before both text renderers exist.
	 */
	public final void loadAssets() {
		loadTableSprites();
		computeLayout();
		// Both renderers share the first constructor argument and get two configure calls each.
		// The board and menus draw with textRenderer, and the points line uses smallTextRenderer.
		this.textRenderer = new TextRenderer(1166992626, 623059606);
		this.textRenderer.configure(-183748891,
				533358905);
		this.textRenderer.configure(1271772263,
				-1442391237);
		this.smallTextRenderer = new TextRenderer(
				1166992626, 1248223226);
		this.smallTextRenderer
				.configure(-183748891,
						-1960567587);
		this.smallTextRenderer.configure(1271772263,
				-803817377);

		loadProgress = 100;
	}

	/**
	 * Setting splashLoaded lets run() start the splash timer and lets drawSplash draw the sprite.
	 */
	private void loadSplash() {
		splashSprite = Main.getFirstEntry(319462945);
		splashLoaded = true;
	}

	private void loadTableSprites() {
		tableBackground = Main.getFirstEntry(1910534436);
		titleSprite = Main.getFirstEntry(1320638594);
		Main.getFirstEntry(-90212445);
		// This flag gates leaving the splash and stops drawTitle and drawBoard from drawing before
		// the table sprites are loaded.
		tableReady = true;
	}

	/**
	 * Loads the rest of the sprites and then derives every board and menu position from them. It
	 * depends on gameWidth and gameHeight from the constructor and on the sprite sizes, so it must
	 * run after both.
	 */
	private void computeLayout() {
		new TextRenderer(483657646,
				83732902);

		tilePattern = Main.getFirstEntry(287394152);
		winTile = Main.getFirstEntry(-1090923188);
		loseTile = Main.getFirstEntry(-1556430566);
		cardSprite = Main.getFirstEntry(1780856360);

		cornerTopLeft = Main.getFirstEntry(538732147);
		cornerBottomLeft = Main.getFirstEntry(-1438516179);
		cornerTopRight = Main.getFirstEntry(476436924);
		cornerBottomRight = Main.getFirstEntry(-1849632700);

		edgeHorizontal = Main.getFirstEntry(-1230547968);
		edgeVertical = Main.getFirstEntry(1960917336);

		slotBorderHorizontal = Main.getFirstEntry(-1230730605);
		slotBorderVertical = Main.getFirstEntry(1960734699);

		highlightSprite = Main.getFirstEntry(-172125480);
		dividerSprite = Main.getFirstEntry(-172081141);

		scrollDownArrow = Main.getFirstEntry(1542230830);
		scrollUpArrow = Main.getFirstEntry(1834005543);

		pointsBox = Main.getFirstEntry(1319531708);
		cardWidth = cardSprite.width();
		cardHeight = cardSprite.height();

		Main.getFirstEntry(-2119177255);
		Main.getFirstEntry(656608151);

		this.panelWidth = 150;

		boxWidth = 150;
		padding = 2;
		// The vertical slot border's width serves as the border thickness for every board frame.
		borderWidth = this.slotBorderVertical.width();

		slotWidth = cardFrames[0].width() + 2 * padding + borderWidth;
		gap = 6;
		lineSpacing = 9;

		// Subtracts the button card, a gap, the points box, the title, two borders and four line
		// spacings from gameHeight. For example, 208 - 20 - 6 - 16 - 30 - 6 - 36 gives 94.
		panelHeight = gameHeight - cardHeight - gap
				- pointsBox.height() - titleSprite.height() - 2
				* borderWidth - 4 * lineSpacing;

		// Centres the panel vertically and lifts it by one gap. With gameHeight 208 and
		// panelHeight 94, this gives 104 - 47 - 6 = 51.
		contentTop = gameHeight / 2 - panelHeight / 2 - gap;

		titleY = contentTop - titleSprite.height() / 2 - 3;

		contentLeft = (gameWidth - 5 * slotWidth - 4 * gap) / 2;

		rowHeight = 18;

		// For example, a 28 px frame with padding 2, a row height of 18 and a border of 3 gives 28
		// + 4 + 18 + 3 = 53.
		handHeight = cardFrames[0].height() + 2 * padding + rowHeight
				+ borderWidth;

		dealerTop = contentTop + handHeight + gap;

		// The left column splits panelHeight into the upper slot, a gap and the dealer slot. With
		// 94, 53 and 6, the dealer slot gets 35.
		dealerHeight = panelHeight - handHeight - gap;

		handStartX = contentLeft + slotWidth + gap;

		boxWidth = 180;

		// Centres the score box. With gameWidth 240 and boxWidth 180, menuLeft is 30 and menuRight
		// is 210.
		menuLeft = gameWidth / 2 - boxWidth / 2;
		menuRight = gameWidth / 2 + boxWidth / 2;
		innerWidth = boxWidth - 2;

		titleLineY = 30;

		subtitleY = titleLineY + 11;
		quickHandY = 110 + this.titleSprite.height() + 2;
		maxRows = 10;

		edgeThickness = edgeHorizontal.height();

		// The score box sits below the title line, two edge thicknesses and 8 px.
		menuTop = titleLineY + 2 * edgeThickness + 8;

		itemHeight = 20;

		headerHeight = 20;
		// Ten rows of 20 px plus an edge, the header and 10 px. With edgeThickness 3 and menuTop
		// 44, this gives 44 + 200 + 3 + 20 + 10 = 277.
		menuBottom = menuTop + itemHeight * maxRows + edgeThickness
				+ headerHeight + 10;
	}

	/**
	 * Paces ticks to at least 50 ms apart by sleeping for whatever is left since the last tick
	 * ended. For example, 20 ms after the previous tick it sleeps 30 ms, and it only yields when
	 * 50 ms or more have passed.
	 */
	public final void run() {
		try {
			long now = System.currentTimeMillis();

			if (now - lastTickMillis < 50L) {
				try {
					Thread.sleep(50L - (now - lastTickMillis));
				} catch (final Exception ex) {
				}
			} else {
				Thread.yield();
			}

			// Start the splash timer on the first tick once the splash is loaded
			if (idleStartMillis == 0 && splashLoaded) {
				idleStartMillis = now;
			} else {
				// The first tick after the splash loads only records idleStartMillis, so both
				// timers below count from then. State changes happen under GameSession.lock, the
				// same lock paint() holds, so a frame never sees a half-made transition.
				synchronized (GameSession.lock) {
					switch (gameState.state) {
					case -2: // Splash intro state

						// After splash delay, proceed to the title screen
						if ((now - idleStartMillis) > splashDelayMs
								&& tableReady) {
							// Restarts the timer so the title delay counts from the moment the
							// splash ends.
							idleStartMillis = now;
							gameState.state = -1;
							// The splash sprite is released and dropped. paint draws it only in
							// state -2, which has just ended under the same lock.
							splashSprite.release();
							splashSprite = null;
						}
						break;

					case -1:
						// After the title delay, once loading is done, start the game
						if ((now - idleStartMillis) > titleDelayMs
								&& loadProgress >= 100) {
							// Once started is true, paint draws the menu page for every state
							// except 1234.
							gameState.state = 0;
							gameState.started = true;
							Main.playLoop(171796802,
									-1);
							Main.playSound(
									745771088, 1);
							// Builds backBuffer before drawBoard can copy it.
							prepareTable();
						}
						break;
					default:
						break;
					}
				}
			}

			// Track time for blinking
			this.lastTickMillis = System.currentTimeMillis();
			// Reads the clock again after the possible sleep, so the blink phase is measured from
			// the end of this tick.
			if ((this.lastTickMillis - this.blinkStartMillis) > this.blinkIntervalMillis) {
				this.blinkOn = !this.blinkOn;
				this.blinkStartMillis = System.currentTimeMillis();
			}

			repaint();

			// Any exception before this line is caught below and skips this call, which ends the
			// tick loop.
			this.display.callSerially(this);
		} catch (final Exception ex) {
		}
	}

	/**
	 * Synchronises on the gameState object, not GameSession.lock, and notifyAll wakes threads
	 * waiting on that object. A key code of 0 is still recorded but wakes nobody.
	 */
	public final void keyPressed(int keyCode) {
		synchronized (gameState) {
			// Only the first press after the latch is cleared is stored. Presses while latched are
			// dropped, apart from the notify.
			if (!this.keyLatched) {
				this.keyLatched = true;
				this.lastKeyCode = keyCode;
				this.keyEventState = 0; // pressed
			}

			if (keyCode != 0) {
				gameState.notifyAll();
			}
		}
	}

	/**
	 * Always notifies, so threads waiting on gameState recheck even when the released key differs
	 * from the stored one.
	 */
	public final void keyReleased(int keyCode) {
		synchronized (gameState) {
			if (keyCode == this.lastKeyCode) {
				this.keyEventState = 1; // released
			}
			gameState.notifyAll();
		}
	}

	/**
	 * Clears the whole screen to black and translates so that game coordinates start at the
	 * centred play area. The shift by one halves the difference and goes negative when the screen
	 * is smaller than the play area.
	 */
	public final void paint(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// Center the game rendering area
		g.translate((screenWidth - gameWidth) >> 1,
				(screenHeight - gameHeight) >> 1);

		synchronized (GameSession.lock) {
			// Once started is set, every state except 1234 draws the menu page. The switch
			// only serves states reached while started is false, plus 1234. States not listed
			// there leave just the black fill.
			if (!gameState.started || gameState.state == 1234) {
				switch (gameState.state) {
				case -2:
					drawSplash(g);
					break;
				case -1:
					drawTitle(g);
					break;
				// Draws the score table from Config and skips the rest of paint.
				case -3: {
					this.drawScoreTable(g, Config.names, Config.scores);
					return;
				}
				case 2: {
					try {
						this.drawPlaying(g);
						// This sleep runs with GameSession.lock held, so run() waits on the lock for
						// the same 50 ms.
						Thread.sleep(50L);
					} catch (final InterruptedException ex) {
					}
					return;
				}
				// Each paint in this state builds a new InfoScreen and makes it the current
				// screen.
				case 8: {
					openOverlay();
					return;
				}
				// Saves first and then calls notifyDestroyed, which tells the platform the MIDlet
				// has ended.
				case 1234: {
					Main.saveState();
					this.app.notifyDestroyed();
					return;
				}
				}
			} else {
				// Draw the active menu page
				drawMenu(g, gameState.menu);
			}
		}
	}

	private final void drawSplash(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, gameWidth, gameWidth);
		// The black fill is drawn even before the splash sprite is available.
		if (splashLoaded) {
			splashSprite.draw(g, gameWidth / 2, gameHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private final void prepareTable() {
		buildTableImage();
	}

	private final void drawPlaying(Graphics g) {
		drawBoard(g);
	}

	/**
	 * Draws the parts of the board that never change into backBuffer: background, title, the two
	 * left slots with their total strips, and one full-height frame per field column. Cards and
	 * totals are drawn over this image on every frame by drawBoard.
	 */
	private final void buildTableImage() {
		this.backBuffer = Image.createImage(gameWidth, gameHeight);
		final Graphics bufferGraphics = this.backBuffer.getGraphics();
		bufferGraphics.setColor(0x00000000);
		bufferGraphics.fillRect(0, 0, gameWidth, gameHeight);

		this.tableBackground.draw(bufferGraphics, gameWidth / 2,
				gameHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		this.titleSprite.draw(bufferGraphics, gameWidth / 2, titleY,
				Graphics.HCENTER | Graphics.VCENTER);

		tileRow(bufferGraphics, this.contentLeft, this.contentTop,
				this.contentLeft + slotWidth, this.slotBorderHorizontal);
		tileRow(bufferGraphics, this.contentLeft,
				this.contentTop + rowHeight, this.contentLeft + slotWidth,
				this.slotBorderHorizontal);
		// This bottom line runs one border further right so it meets the right-hand vertical line.
		tileRow(bufferGraphics, this.contentLeft, this.contentTop + handHeight,
				this.contentLeft + slotWidth + borderWidth,
				this.slotBorderHorizontal);
		tileColumn(bufferGraphics, this.contentLeft, this.contentTop,
				this.contentTop + handHeight, this.slotBorderVertical);
		tileColumn(bufferGraphics, this.contentLeft + slotWidth,
				this.contentTop, this.contentTop + handHeight,
				this.slotBorderVertical);
		// The total strip is filled inside the frame, inset by one border so the frame lines stay
		// visible.
		fillTiled(bufferGraphics, this.tilePattern, this.contentLeft
				+ borderWidth, this.contentTop + borderWidth, slotWidth
				- borderWidth, rowHeight - borderWidth);

		tileRow(bufferGraphics, this.contentLeft, this.dealerTop,
				this.contentLeft + slotWidth, this.slotBorderHorizontal);
		tileRow(bufferGraphics, this.contentLeft, this.dealerTop + rowHeight,
				this.contentLeft + slotWidth, this.slotBorderHorizontal);
		tileRow(bufferGraphics, this.contentLeft, this.dealerTop
				+ dealerHeight, this.contentLeft + slotWidth + borderWidth,
				this.slotBorderHorizontal);

		tileColumn(bufferGraphics, this.contentLeft, this.dealerTop,
				this.dealerTop + dealerHeight + borderWidth / 2,
				this.slotBorderVertical);
		tileColumn(bufferGraphics, this.contentLeft + slotWidth, this.dealerTop,
				this.dealerTop + dealerHeight + borderWidth,
				this.slotBorderVertical);
		fillTiled(bufferGraphics, this.tilePattern, this.contentLeft
				+ borderWidth, this.dealerTop + borderWidth, slotWidth
				- borderWidth, rowHeight - borderWidth);

		// Each field column is one slot width plus one gap to the right of the previous one. With
		// handStartX 41, slotWidth 27 and gap 6, the columns start at 41, 74, 107 and so on.
		for (int i = 0; i < BlackjackGame.fieldCount; ++i) {
			final int handLeft = handStartX + i * (slotWidth + gap);

			tileRow(bufferGraphics, handLeft, contentTop, handLeft + slotWidth,
					slotBorderHorizontal);
			tileRow(bufferGraphics, handLeft, contentTop + rowHeight, handLeft
					+ slotWidth, slotBorderHorizontal);
			tileRow(bufferGraphics, handLeft, contentTop + panelHeight,
					handLeft + slotWidth, slotBorderHorizontal);

			tileColumn(bufferGraphics, handLeft, contentTop,
					contentTop + panelHeight + borderWidth,
					slotBorderVertical);
			tileColumn(bufferGraphics, handLeft + slotWidth, contentTop,
					contentTop + panelHeight + borderWidth,
					slotBorderVertical);
		}
	}

	/**
	 * Draws each frame in order: clear, copy backBuffer, then the upper left card, each field
	 * column with its total strip, the dealer column, the buttons, the points box and the upper
	 * left total.
	 */
	private final void drawBoard(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, gameWidth, gameHeight);

		if (!tableReady) {
			return;
		}

		g.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

		String value = null;
		final Card dealerCard = this.currentRound.currentCard;

		// A currentField of -2 shows the face of the current card in the upper left slot, and any
		// other value shows a card back.
		if (this.currentRound.currentField == -2) {
			drawChip(g, contentLeft + borderWidth + padding, contentTop
					+ rowHeight + borderWidth + padding, dealerCard.rank,
					dealerCard.suit);
		} else {
			drawCardBack(g, contentLeft + borderWidth + padding, contentTop
					+ rowHeight + borderWidth + padding);
		}

		Hand hand = null;
		Sprite rowSprite = null;

		int points = 0;
		int scoreTotal = 0;
		int aceCount = 0;
		int centerX = 0;

		for (int i = 0; i < BlackjackGame.fieldCount; ++i) {
			final int handIndex = handStartX + i * (slotWidth + gap);

			// Draw the player's hand
			hand = (Hand) this.currentRound.fieldHands.elementAt(i);
			drawHand(g, handIndex + padding + borderWidth, contentTop
					+ rowHeight + borderWidth + padding, hand);

			// Determine total row to display
			value = "0";
			// Only the active hand adds the hole card's text and counts aces. Other hands show
			// hand.total as is. getLabel must return a number or "11/1", since the value goes
			// through parseInt.
			aceCount = 0;

			if (hand.equals(this.currentRound.currentHand)) {
				aceCount = hand.countAces();
				value = this.currentRound.currentCard.getLabel();
			}
			// Resolves the two-way label into one number: 1 when the hand already totals more than
			// 10, otherwise 11. For example, a total of 12 adds 1, and a total of 9 adds 11.
			if (value.equals("11/1")) {
				if (hand.total > 10) {
					points = 1;
				} else {
					points = 11;
				}
				value = String.valueOf(points);
			}

			// Takes away 10 for each counted ace while the sum is over 21. For example, a total of
			// 15 plus 10 gives 25, and with one ace that becomes 15.
			for (scoreTotal = new Integer(hand.total
					+ Integer.parseInt(value)); scoreTotal > 21 && aceCount > 0; --aceCount) {
				scoreTotal -= 10;
			}
			centerX = handIndex + slotWidth / 2 + 1;

			// The strip uses loseTile when the hand is over 21 or hidden, winTile for the active
			// hand, and the plain pattern for the other hands.
			if (scoreTotal > 21 || hand.hidden) {
				rowSprite = loseTile;
			} else {
				rowSprite = winTile;
				if (!hand.equals(this.currentRound.currentHand)) {
					rowSprite = tilePattern;
				}
			}

			fillTiled(g, rowSprite, handIndex + borderWidth, contentTop
					+ borderWidth, slotWidth - borderWidth, rowHeight
					- borderWidth);

			// Draw card total text
			this.textRenderer.draw(g, String.valueOf(scoreTotal), centerX,
					contentTop + rowHeight / 2 + this.textRenderer.lineHeight
							+ borderWidth / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		// The dealer slot draws reserveHand in a 14 px step and shows the label of its last card,
		// or "0" when it is empty.
		hand = this.currentRound.reserveHand;

		drawHandColumn(g, this.contentLeft + borderWidth + padding, dealerTop
				+ gap + rowHeight - 2, hand);

		if (!hand.cards.isEmpty()) {
			value = ((Card) hand.cards.lastElement()).getLabel();
			this.textRenderer.draw(g, value, this.contentLeft + slotWidth / 2 + 1,
					this.contentTop + rowHeight + 8 + handHeight + 2 * borderWidth,
					Graphics.HCENTER | Graphics.VCENTER);
		} else {
			// Dealer total placeholder
			this.textRenderer.draw(g, "0",
					this.contentLeft + slotWidth / 2 + 1, this.contentTop + rowHeight
							+ handHeight + 2 * borderWidth + 8, Graphics.HCENTER
							| Graphics.VCENTER);
		}

		// The middle slot keeps whatever drawScoreTable or the initial value left there, and only
		// the outer buttons are set for the board.
		this.buttonFlags[0] = 12;
		this.buttonFlags[2] = 4;
		drawButtons(g, this.buttonFlags, GameSession.getInstance().language);

		final int boxLeft = this.contentLeft;
		final int boxTop = this.contentTop + panelHeight + lineSpacing
				+ borderWidth;
		// A clip the size of the box makes fillTiled draw the points box sprite exactly once.
		fillTiled(g, this.pointsBox, boxLeft, boxTop, this.pointsBox.width(),
				this.pointsBox.height());

		// Draw points value inside the box
		this.smallTextRenderer.draw(g, "Points: "
				+ this.currentRound.getPoints(), boxLeft + 10, boxTop
				+ this.pointsBox.height() - 3,
				Graphics.BOTTOM | Graphics.LEFT);

		// The Quick Hand line appears only for a nonzero bonus and is placed 75 px left of the
		// box's right edge.
		if (this.currentRound.bonus != 0) {
			this.smallTextRenderer.draw(g, "Quick Hand: "
					+ this.currentRound.getBonus(),
					boxLeft + this.pointsBox.width() - 75, boxTop
							+ this.pointsBox.height() - 3,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		// The upper left strip shows the current card's label while the deck has cards, and "0"
		// once it is empty.
		final Hand sideHand = this.currentRound.deck;
		if (!sideHand.cards.isEmpty()) {
			this.textRenderer.draw(g, this.currentRound.currentCard.getLabel(),
					this.contentLeft + slotWidth / 2 + 1, this.contentTop
							+ rowHeight / 2 + this.textRenderer.lineHeight
							+ borderWidth / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else {
			// Side hand placeholder
			this.textRenderer.draw(g, "0",
					this.contentLeft + slotWidth / 2 + 1, this.contentTop
							+ rowHeight / 2 + this.textRenderer.lineHeight
							+ borderWidth / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private void drawTitle(Graphics g) {
		g.setColor(0x00000000);
		g.fillRect(0, 0, gameWidth, gameHeight);
		if (!tableReady) {
			return;
		}

		g.setColor(0x00FFFFFF);
		g.setFont(fontSmallBold);

		tableBackground.draw(g, gameWidth / 2, gameHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);

		titleSprite.draw(g, gameWidth / 2, gameHeight / 2, Graphics.HCENTER
				| Graphics.VCENTER);

		// The line under the title sprite is looked up in the session's language and placed with
		// its top at the sprite's lower edge.
		g.drawString(Main.getScaledString(
				-2009153675, GameSession.getInstance().language), gameWidth / 2,
				gameHeight / 2 + titleSprite.height() / 2, Graphics.HCENTER
						| Graphics.TOP);

	}

	/**
	 * Saves the clip, clips to the rectangle, draws the tile in a grid from its top-left corner
	 * and restores the clip. setClip replaces the clip rather than intersecting it, so drawing is
	 * bounded by this rectangle alone. For example, w = 27 with a 10 px tile draws at 0, 10 and
	 * 20, and the last tile is cut at 27.
	 */
	private static void fillTiled(Graphics g, Sprite tile, int x, int y,
			int w, int h) {
		final int oldClipX = g.getClipX();
		final int oldClipY = g.getClipY();
		final int oldClipW = g.getClipWidth();
		final int oldClipH = g.getClipHeight();

		g.setClip(x, y, w, h);
		for (int j = 0; j < h; j += tile.height()) {
			for (int i = 0; i < w; i += tile.width()) {
				tile.draw(g, i + x, j + y, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	/**
	 * Clips to one tile height between startX and endX. The loop runs while i <= endX, so a tile
	 * that starts exactly at endX lies outside the clip.
	 */
	private static void tileRow(Graphics g, int startX, int y, int endX,
			Sprite tile) {
		final int oldClipX = g.getClipX();
		final int oldClipY = g.getClipY();
		final int oldClipW = g.getClipWidth();
		final int oldClipH = g.getClipHeight();

		g.setClip(startX, y, endX - startX, tile.height());
		for (int i = startX; i <= endX; i += tile.width()) {
			tile.draw(g, i, y, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	/**
	 * The vertical counterpart of tileRow: clipped to one tile width, stepping down by the tile
	 * height up to endY.
	 */
	private static void tileColumn(Graphics g, int x, int startY, int endY,
			Sprite tile) {
		final int oldClipX = g.getClipX();
		final int oldClipY = g.getClipY();
		final int oldClipW = g.getClipWidth();
		final int oldClipH = g.getClipHeight();

		g.setClip(x, startY, tile.width(), endY - startY);
		for (int j = startY; j <= endY; j += tile.height()) {
			tile.draw(g, x, j, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
	}

	/**
	 * Fills a solid colour only when there is no tile. A colour of 0 or below then draws nothing,
	 * which is why black areas are filled with fillRect directly elsewhere.
	 */
	private final void fillRectOrTile(Graphics g, int x, int y, int w, int h,
			int color, Sprite tile) {
		if (tile == null) {
			if (color > 0) {
				g.setColor(color);
				g.fillRect(x, y, w, h);
			}
		} else {
			fillTiled(g, tile, x, y, w, h);
		}
	}

	/**
	 * Anchor 20 is TOP|LEFT and anchor 17 is HCENTER|TOP in MIDP. The rank sprite is centred over
	 * the frame 14 px down, and the suit chips sit at a 3, 2 offset from the corner. Suit 10 draws
	 * chips 0 and 9 side by side, and every other suit s draws chip s - 1, so suits run from 1 to
	 * 10.
	 */
	private final void drawChip(Graphics g, int x, int y, int rank, int suit) {
		// Use the highlighted frame for the round's current card
		if (suit == GameSession.game.currentCard.suit
				&& rank == GameSession.game.currentCard.rank) {
			this.cardFrames[0].draw(g, x, y, 20);
		} else {
			this.cardFrames[1].draw(g, x, y, 20);
		}
		this.cardRankSprites[rank].draw(g,
				x + this.cardFrames[0].width() / 2, y + 14, 17);
		if (suit == 10) {
			this.chipSprites[0].draw(g, x + 3, y + 2, 20);
			this.chipSprites[9].draw(g, x + 3 + this.chipSprites[0].width(),
					y + 2, 20);
		} else {
			this.chipSprites[suit - 1].draw(g, x + 3, y + 2, 20);
		}
	}

	private final void drawCardBack(Graphics g, int x, int y) {
		this.cardFrames[2].draw(g, x, y, 20);
	}

	/**
	 * Stacks the cards 16 px apart. A hand that is not hidden and is the active one (same object)
	 * gets the current card drawn below its stack. A hidden hand is covered by the pattern over
	 * the stack plus 26 px; for three cards, that is 3*16 + 26 = 74 px.
	 */
	private final void drawHand(Graphics g, int x, int y, Hand hand) {
		final Vector cardList = hand.cards;
		int i;

		for (i = 0; i < cardList.size(); ++i) {
			final Card card = (Card) cardList.elementAt(i);
			drawChip(g, x, y + i * 16, card.rank, card.suit);
		}

		if (!hand.hidden) {
			if (this.currentRound.currentHand != hand) {
				return;
			}
			drawChip(g, x, y + cardList.size() * 16,
					this.currentRound.currentCard.rank,
					this.currentRound.currentCard.suit);
		} else {
			fillTiled(g, this.tilePattern, x, y,
					cardFrames[0].width(), cardList.size() * 16 + 26);
		}
	}

	/**
	 * Like drawHand with a 14 px step, but a hidden hand is not covered and simply gets no current
	 * card.
	 */
	private final void drawHandColumn(Graphics g, int x, int y, Hand hand) {
		final Vector cardList = hand.cards;
		int i;

		for (i = 0; i < cardList.size(); ++i) {
			final Card card = (Card) cardList.elementAt(i);
			drawChip(g, x, y + i * 14, card.rank, card.suit);
		}

		if (hand.hidden || this.currentRound.currentHand != hand) {
			return;
		}
		drawChip(g, x, y + cardList.size() * 14,
				this.currentRound.currentCard.rank,
				this.currentRound.currentCard.suit);
	}

	/**
	 * Slot 0 draws a left button at the bottom-left with cardSprite behind its label, slot 1 draws
	 * only a centred label near the bottom, and slot 2 mirrors slot 0 on the right. seed is the
	 * session language passed through to lookupText.
	 */
	private final void drawButtons(Graphics g, int[] flags, int seed) {
		int buttonCode = 0;
		if (flags[0] != 0) {
			fillRectOrTile(g, this.contentLeft, gameHeight - cardHeight
					- lineSpacing, cardWidth, cardHeight, 0x00032101,
					this.cardSprite);
			buttonCode = flags[0];
			this.textRenderer.draw(g, lookupText(buttonCode, seed), this.contentLeft
					+ cardWidth / 2, gameHeight - lineSpacing + 2,
					Graphics.HCENTER | Graphics.VCENTER);
		}

		if (flags[1] != 0) {
			buttonCode = flags[1];
			this.textRenderer.draw(g, lookupText(buttonCode, seed), gameWidth / 2,
					gameHeight - this.footerOffset + 1, Graphics.HCENTER
							| Graphics.BOTTOM);
		}

		if (flags[2] != 0) {
			fillRectOrTile(g, gameWidth - this.contentLeft - cardWidth,
					gameHeight - cardHeight - lineSpacing, cardWidth, cardHeight,
					0x00032101, this.cardSprite);
			buttonCode = flags[2];
			this.textRenderer.draw(g, lookupText(buttonCode, seed), gameWidth
					- this.contentLeft - cardWidth / 2, gameHeight
					- lineSpacing + 2, Graphics.HCENTER
					| Graphics.VCENTER);
		} else {
			return;
		}
	}

	/**
	 * Each frame redraws the background and then one of two layouts, chosen by the type of the
	 * current mode: a text page for type 1, or a boxed list for types 0, 2, 3 and 4. Other types
	 * get only the background and buttons.
	 */
	private final void drawMenu(Graphics g, MenuPage menu) {

		final int rowCount = menu.getRowCount();
		final int cornerSize = this.cornerBottomLeft.width();
		final int borderThickness = this.slotBorderHorizontal.height();
		TextRenderer textFont;
		int i;
		this.headerHeight = 30;
		// Splits the height below a 30 px header and a 20 px margin evenly over the page's visible
		// rows plus one. For example, with height 208, seven rows and border 3, this gives 158/8 +
		// 3 = 22.
		this.rowSpacing = (gameHeight - this.headerHeight - 20)
				/ (menu.visibleRows + 1) + borderThickness;

		// Centres a box made of the header, rowCount rows and two borders vertically in the play
		// area.
		final int boxTop = gameHeight / 2
				- (this.headerHeight + this.rowSpacing * rowCount + 2 * borderThickness)
				/ 2;
		final int boxLeft = gameWidth / 2 - this.panelWidth / 2;
		final int titleCenterY = boxTop - this.titleSprite.height() / 3
				- 3 * borderThickness / 2;
		final int boxBottom = boxTop
				+ (this.headerHeight + this.rowSpacing * rowCount + borderThickness);

		g.setColor(0x00000000);
		g.fillRect(0, 0, gameWidth, gameHeight);
		this.tableBackground.draw(g, gameWidth / 2, gameHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);

		final int boxInnerRight = boxLeft + this.panelWidth;

		// Mode type 1 shows a page of text lines, the other types a selectable list
		if (MenuPage.modeTypes[menu.currentMode] != 0
				&& MenuPage.modeTypes[menu.currentMode] != 3
				&& MenuPage.modeTypes[menu.currentMode] != 2
				&& MenuPage.modeTypes[menu.currentMode] != 4) {
			if (MenuPage.modeTypes[menu.currentMode] == 1) {
				int pageLeft;
				int pageTitleY;
				int pageTop;
				// Mode 5 gets a wide page with 13 rows 15 px apart, placed from the top. Other
				// text pages get a 150 px page of 7 rows 20 px apart, centred.
				if (menu.currentMode == 5) {
					// Wide page with more, tighter rows
					pageLeft = 10;
					visibleRows = 13;
					this.panelWidth = gameWidth - 20 - 2;
					this.rowSpacing = 15;
					pageTitleY = 30;
					pageTop = 30 + this.titleSprite.height() / 3 + 2;
				} else {
					this.panelWidth = 150;
					visibleRows = 7;
					this.rowSpacing = 20;
					pageTop = gameHeight / 2
							- (this.headerHeight + this.rowSpacing * visibleRows + 2 * borderThickness)
							/ 2;
					pageLeft = gameWidth / 2 - this.panelWidth / 2;
					pageTitleY = pageTop - this.titleSprite.height() / 3
							- 3 * borderThickness / 2;
				}
				final int pageBottom = pageTop
						+ (this.headerHeight + this.rowSpacing * visibleRows + borderThickness);
				final int pageRight = pageLeft + this.panelWidth;

				// The header fill takes the lighter red and the body the darker one. The body runs
				// half a row past the last row, which is why the bottom corners and edges sit at
				// pageBottom plus half a row.
				fillRectOrTile(g, pageLeft, pageTop, this.panelWidth,
						this.headerHeight + borderThickness, 0x00C60505, null);
				fillRectOrTile(g, pageLeft, pageTop + this.headerHeight + borderThickness,
						this.panelWidth, this.rowSpacing * visibleRows + this.rowSpacing / 2,
						0x00A10303, null);

				// Corners sit outside the page by their own size, so the edge tiles frame the
				// filled area without covering it.
				fillTiled(g, this.cornerTopLeft, pageLeft - cornerSize, pageTop
						- borderThickness, cornerSize, cornerSize);
				fillTiled(g, this.cornerBottomLeft, pageLeft - cornerSize,
						pageBottom + this.rowSpacing / 2, cornerSize, cornerSize);
				fillTiled(g, this.cornerBottomRight, pageRight, pageBottom
						+ this.rowSpacing / 2, cornerSize, cornerSize);
				fillTiled(g, this.cornerTopRight, pageRight, pageTop
						- borderThickness, cornerSize, cornerSize);

				tileRow(g, pageLeft - 1, pageTop - borderThickness, pageRight,
						this.edgeHorizontal);
				tileRow(g, pageLeft - 1, pageBottom + this.rowSpacing / 2,
						pageRight, this.edgeHorizontal);
				tileColumn(g, pageLeft - cornerSize, pageTop, pageBottom
						+ this.rowSpacing / 2, this.edgeVertical);
				tileColumn(g, pageRight, pageTop, pageBottom + this.rowSpacing / 2,
						this.edgeVertical);
				tileRow(g, pageLeft, pageTop + this.headerHeight + borderThickness,
						pageRight, this.highlightSprite);

				textFont = this.textRenderer;
				GameSession.getInstance();
				textFont.draw(g, menu.getModeName(), gameWidth / 2, pageTop
						+ (this.headerHeight + 2 * borderThickness) / 2
						+ this.textRenderer.lineHeight,
						Graphics.HCENTER | Graphics.VCENTER);

				this.titleSprite.draw(g, gameWidth / 2, pageTitleY,
						Graphics.HCENTER | Graphics.VCENTER);

				// Mode 5 draws entries 0 to visibleRows - 1 from the top, using a space for any
				// null entry.
				if (menu.currentMode == 5) {
					for (i = 0; i < visibleRows; ++i) {
						final String line = menu.getEntry(i);
						if (line == null) {
							this.textRenderer.draw(g, " ", gameWidth / 2, pageTop
									+ this.headerHeight + this.rowSpacing * i
									+ this.rowSpacing + this.textRenderer.lineHeight / 2,
									Graphics.HCENTER | Graphics.TOP);
						} else {
							this.textRenderer.draw(g, line, gameWidth / 2, pageTop
									+ this.headerHeight + this.rowSpacing * i
									+ this.rowSpacing + this.textRenderer.lineHeight / 2,
									Graphics.HCENTER | Graphics.TOP);
						}
					}
				}
				// Starts at visibleRows / 2 - lineCount / 2 so the lines are centred. For example,
				// 7 rows and 3 lines start at row 2.
				if (menu.currentMode == 4) {
					// Center the lines vertically on the page
					final int lineCount = menu.entries.length;
					int row = visibleRows / 2 - lineCount / 2;
					for (i = 0; i < visibleRows; ++i) {
						final String line = menu.getEntry(i);
						if (line == null) {
							this.textRenderer.draw(g, " ", gameWidth / 2, pageTop
									+ this.headerHeight + this.rowSpacing * row
									+ this.rowSpacing + this.textRenderer.lineHeight / 2,
									Graphics.HCENTER | Graphics.TOP);
						} else {
							this.textRenderer.draw(g, line, gameWidth / 2, pageTop
									+ this.headerHeight + this.rowSpacing * row
									+ this.rowSpacing + this.textRenderer.lineHeight / 2,
									Graphics.HCENTER | Graphics.TOP);
						}
						row++;
					}
				}
				// The down arrow shows while entries remain below the visible rows, and the up
				// arrow shows whenever the page is scrolled.
				if (menu.scrollOffset + visibleRows < menu.entries.length) {
					scrollDownArrow.draw(g, pageLeft + this.panelWidth
							- scrollDownArrow.width() - 1, pageTop
							+ this.headerHeight * 2 + this.rowSpacing * (visibleRows - 1)
							- 3 * this.borderWidth);
				}
				if (menu.scrollOffset != 0) {
					scrollUpArrow.draw(g, pageLeft + this.panelWidth
							- scrollDownArrow.width() - 1, pageTop
							+ this.headerHeight + 9);
				}
				// Resets the width so the list layout on the next frame starts from its default.
				this.panelWidth = 150;
			}
		} else {
			// List layout: frame, header and body fills, a highlight line under the header, the
			// title sprite and then one line per row.
			fillTiled(g, this.cornerTopLeft, boxLeft - cornerSize, boxTop
					- borderThickness, cornerSize, cornerSize);
			fillTiled(g, this.cornerBottomLeft, boxLeft - cornerSize, boxBottom,
					cornerSize, cornerSize);
			fillTiled(g, this.cornerBottomRight, boxInnerRight, boxBottom,
					cornerSize, cornerSize);
			fillTiled(g, this.cornerTopRight, boxInnerRight, boxTop
					- borderThickness, cornerSize, cornerSize);

			tileRow(g, boxLeft - 1, boxTop - borderThickness,
					boxInnerRight, this.edgeHorizontal);
			tileRow(g, boxLeft - 1, boxBottom, boxInnerRight,
					this.edgeHorizontal);
			tileColumn(g, boxLeft - cornerSize, boxTop, boxBottom,
					this.edgeVertical);
			tileColumn(g, boxInnerRight, boxTop, boxBottom,
					this.edgeVertical);

			fillRectOrTile(g, boxLeft, boxTop + 1, this.panelWidth,
					this.headerHeight + borderThickness, 0x00C60505, null);
			fillRectOrTile(g, boxLeft, boxTop + this.headerHeight + borderThickness,
					this.panelWidth, this.rowSpacing * rowCount, 0x00A10303, null);
			tileRow(g, boxLeft, boxTop + this.headerHeight + borderThickness,
					boxInnerRight, this.highlightSprite);

			this.titleSprite.draw(g, gameWidth / 2, titleCenterY, Graphics.HCENTER
					| Graphics.VCENTER);
			for (i = 0; i < rowCount; ++i) {
				// The cursor row alternates between the two red shades whenever blinkOn flips.
				if (menu.isCursorAt(i)) {
					if (this.blinkOn) {
						fillRectOrTile(g, boxLeft, boxTop + this.headerHeight
								+ i * this.rowSpacing + 2 * borderThickness,
								this.panelWidth, this.rowSpacing - borderThickness / 2,
								0x00C60505, null);
					} else {
						fillRectOrTile(g, boxLeft, boxTop + this.headerHeight
								+ i * this.rowSpacing + 2 * borderThickness,
								this.panelWidth, this.rowSpacing - borderThickness / 2,
								0x00A10303, null);
					}
				}

				g.setFont(fontSmallBold);
				g.setColor(0x00FFD988);

				// Only type 2 reaches this branch, with a label aligned left at 48 px and its
				// value aligned right 48 px from the edge. Types 0, 3 and 4 draw one centred item
				// label.
				if (MenuPage.modeTypes[menu.currentMode] != 0
						&& MenuPage.modeTypes[menu.currentMode] != 3
						&& MenuPage.modeTypes[menu.currentMode] != 4) {
					// Option rows show a label and its selected value
					this.textRenderer.draw(g, menu.labels[menu.scrollOffset + i],
							48, boxTop + this.headerHeight
									+ this.rowSpacing * i + this.rowSpacing + fontSmall.getHeight()
									/ 4 + borderThickness / 2,
							Graphics.LEFT | Graphics.VCENTER);
					// The variant set comes from MenuPage.variantIndex and the chosen entry from
					// Config.settings, both indexed by the scrolled row.
					this.textRenderer.draw(
							g,
							menu.variants[MenuPage.variantIndex[menu.scrollOffset + i]][Config.settings[menu.scrollOffset
									+ i]], gameWidth - 48, boxTop
									+ this.headerHeight + this.rowSpacing * i + this.rowSpacing
									+ fontSmall.getHeight() / 4 + borderThickness / 2,
							Graphics.RIGHT | Graphics.VCENTER);
				} else {
					textFont = this.textRenderer;
					GameSession.getInstance();
					textFont.draw(g, menu.getItemLabel(i), gameWidth / 2, boxTop
							+ this.headerHeight + this.rowSpacing * i + this.rowSpacing
							+ fontSmall.getHeight() / 4 + borderThickness / 2,
							Graphics.HCENTER | Graphics.VCENTER);
				}

			}
			// Dividers go between rows only, so there is one fewer than rowCount.
			for (i = 0; i < rowCount - 1; ++i) {
				tileRow(g, boxLeft, boxTop + 3 + this.rowSpacing
						+ this.headerHeight + i * this.rowSpacing,
						boxInnerRight, this.dividerSprite);
			}

			textFont = this.textRenderer;
			GameSession.getInstance();
			textFont.draw(g, menu.getModeName(), gameWidth / 2, boxTop
					+ (this.headerHeight + 2 * borderThickness) / 2
					+ this.textRenderer.lineHeight,
					Graphics.HCENTER | Graphics.VCENTER);

			// Mode 1 shows no scroll arrows, and the other modes compare against currentRows to
			// decide on the down arrow.
			if (menu.currentMode != 1) {
				if (menu.scrollOffset + rowCount < menu.currentRows.length) {
					scrollDownArrow.draw(g, boxLeft + this.panelWidth
							- scrollDownArrow.width() - 1, boxTop
							+ this.headerHeight + this.rowSpacing * (rowCount - 1) + 1);
				}
				if (menu.scrollOffset != 0) {
					scrollUpArrow.draw(g, boxLeft + this.panelWidth
							- scrollDownArrow.width() - 1, boxTop
							+ this.headerHeight + 9);
				}
			}
		}

		// The button codes come from the current page's layout, not from buttonFlags.
		drawButtons(g, menu.currentLayout, GameSession.getInstance().language);
	}

	/**
	 * Draws the score box at the fixed geometry computed once in computeLayout. The catch takes
	 * any Throwable, so a failure part way through leaves a partly drawn frame.
	 */
	private final void drawScoreTable(Graphics g, String[] names, int[] scores) {
		try {
			setFullScreenMode(true);
			this.tableBackground.draw(g, gameWidth / 2, gameHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0x00FFD988);
			g.setFont(this.fontDefault);

			final int boxCenter = gameWidth / 2;
			fillRectOrTile(g, this.menuLeft + this.edgeThickness, this.menuTop
					+ this.edgeThickness, this.innerWidth, this.headerHeight,
					0x00C60505, null);
			fillRectOrTile(g, this.menuLeft + this.edgeThickness, this.menuTop
					+ this.edgeThickness + this.headerHeight, this.innerWidth,
					this.itemHeight * this.maxRows + this.borderWidth, 0x00A10303, null);

			fillTiled(g, this.cornerTopLeft, this.menuLeft, this.menuTop,
					this.cornerTopLeft.width(), this.cornerTopLeft.height());
			fillTiled(g, this.cornerBottomLeft, this.menuLeft, this.menuBottom,
					this.cornerBottomLeft.width(), this.cornerBottomLeft.height());
			fillTiled(g, this.cornerTopRight, this.menuLeft + this.boxWidth,
					this.menuTop, this.cornerTopRight.width(),
					this.cornerTopRight.height());
			fillTiled(g, this.cornerBottomRight, this.menuLeft + this.boxWidth,
					this.menuBottom, 3, 3);

			tileRow(g, this.menuLeft + this.cornerTopLeft.width(), this.menuTop,
					this.menuLeft + this.boxWidth, this.edgeHorizontal);
			tileRow(g, this.menuLeft + this.cornerTopLeft.width(), this.menuBottom,
					this.menuLeft + this.boxWidth, this.edgeHorizontal);
			tileColumn(g, this.menuLeft, this.menuTop
					+ this.cornerTopLeft.width(), this.menuBottom,
					this.edgeVertical);
			tileColumn(g, this.menuLeft + this.boxWidth, this.menuTop
					+ this.cornerTopLeft.width(), this.menuBottom,
					this.edgeVertical);

			int selectedRow = -1;
			// The highlight row mirrors the reversed drawing order: entry i sits at row maxRows -
			// 1 - i, which matches the drawn row when there are maxRows (10) entries. Names are
			// compared by reference, so lastName must be the same String object that is held
			// in names.
			if (GameSession.game.gameOver) {
				for (int i = 0; i < scores.length; i++) {
					if (scores[i] == GameSession.game.points
							&& Config.lastName == names[i]) {
						selectedRow = this.maxRows - 1 - i;
						break;
					}
				}
				// When no entry matches, selectedRow stays -1, and the fill lands one row above
				// the first score row, over the header strip.
				fillRectOrTile(g, this.menuLeft + this.edgeThickness, selectedRow
						* this.itemHeight + this.menuTop + this.edgeThickness
						+ this.headerHeight, this.innerWidth - 1, this.itemHeight,
						0x00C60505, null);
			}

			this.titleSprite.draw(g, boxCenter, this.titleLineY - 2,
					Graphics.HCENTER | Graphics.VCENTER);
			this.textRenderer.draw(g, Main.getScaledString(-1063298364, GameSession.getInstance().language),
					gameWidth / 2, this.menuTop + this.headerHeight + this.borderWidth,
					Graphics.HCENTER | Graphics.VCENTER);

			// Rows are drawn in reverse order, so with ten scores row 0 shows entry 9 and row 9
			// shows entry 0.
			for (int i = 0; i < scores.length; ++i) {
				this.textRenderer.draw(g, names[scores.length - i - 1], this.menuLeft + 5,
						this.menuTop + this.edgeThickness - 1
								+ this.headerHeight + i * this.itemHeight + this.itemHeight,
						Graphics.TOP | Graphics.LEFT);

				Integer scoreObj = new Integer(scores[scores.length - i - 1]);
				this.textRenderer.draw(g, scoreObj.toString(), this.menuRight - 2,
						this.menuTop + this.edgeThickness - 1
								+ this.headerHeight + i * this.itemHeight + this.itemHeight,
						Graphics.TOP | Graphics.RIGHT);
			}

			tileRow(g, this.menuLeft + this.edgeThickness, this.menuTop
					+ this.edgeThickness + this.headerHeight, this.menuLeft
					+ this.boxWidth, this.highlightSprite);
			for (int i = 0; i < scores.length - 1; ++i) {
				tileRow(g, this.menuLeft + 3, this.menuTop + this.edgeThickness
						+ this.headerHeight + i * this.itemHeight + this.itemHeight,
						this.menuRight, this.dividerSprite);
			}

			// The score table shows a left button with code 1 and no right button.
			this.buttonFlags[0] = 1;
			this.buttonFlags[2] = 0;
			drawButtons(g, this.buttonFlags,
					GameSession.getInstance().language);

		} catch (final Throwable ex) {
		}
	}

	/**
	 * A new InfoScreen becomes the current screen, so this canvas gets no paint or key calls until
	 * it is made current again.
	 */
	private final void openOverlay() {
		overlayScreen = new InfoScreen(0);
		instance.display.setCurrent(overlayScreen);
	}

	/**
	 * Maps a button code to a Main.getString key multiplied by seed, so each language value
	 * selects a different key. The int product wraps on overflow, and codes not listed here return
	 * null.
	 */
	private static String lookupText(int code, int seed) {
		String result = null;
		switch (code) {
		case 5:
			result = Main.getString(-1062805356 * seed);
			break;
		case 2:
			result = Main.getString(-1697376683 * seed);
			break;
		case 4:
			result = Main.getString(-1697044787 * seed);
			break;
		case 12:
			result = Main.getString(-1163118655 * seed);
			break;
		case 1:
			result = Main.getString(-1838635318 * seed);
			break;
		case 11:
			result = Main.getString(-1697124712 * seed);
			break;
		case 3:
			result = Main.getString(937531496 * seed);
			break;
		case 7:
			result = Main.getString(943619486 * seed);
			break;
		case 8:
			result = Main.getString(-1078641583 * seed);
			break;
		default:
			break;
		}
		return result;
	}
}
