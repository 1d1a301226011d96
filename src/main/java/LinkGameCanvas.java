/*
 * Runs a tile-matching game on a 176x208 MIDP canvas, along with its menus, settings pages and
 * result screens. The constructor starts two threads: a loader that reads the image packs and then
 * sets resourcesLoaded, and a frame loop that sleeps 100 ms between forced repaints. Each paint
 * draws according to the state field. keyPressed only stores the key, and paintGame handles it
 * after drawing. The 10x10 playing area sits inside a 12x12 byte board whose outer ring initBoard
 * leaves empty. tryConnect and findConnectingPath look for paths with at most two turns through
 * empty cells, the shuffle helpers make sure a connectable pair exists and keep it as the hint in
 * lastMatch, and shiftBoard slides tiles after each match according to level.
 */
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LinkGameCanvas extends BaseCanvas implements Runnable {
	/**
	 * Length in frames of one full bob cycle of the menu arrows in drawMenuView. With 6, the
	 * arrows sit close for three frames and apart for three.
	 */
	private int blinkPeriod;

	// 作弊键序列：上上下下左右左右
	private static final int[] cheatSequence = new int[] { Canvas.UP, Canvas.UP,
			Canvas.DOWN, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.LEFT, Canvas.RIGHT };

	/**
	 * Side of the playable square. board is allocated 12x12 in loadResources, one cell wider than
	 * this on every side, so selection coordinates 0..9 map to board indices 1..10.
	 */
	final int gridSize;

	/**
	 * Compared with the raw key code, before any getGameAction call, in handleKey. SOFT_RIGHT_KEY
	 * is used the same way.
	 */
	public static final int SOFT_LEFT_KEY = -6;

	public static final int SOFT_RIGHT_KEY = -7;

	/**
	 * paintGame counts levelUpTicks in state 8 and calls nextLevel once the count exceeds this
	 * value, so 8 gives eight frames of drawVictory.
	 */
	private int introDuration; // 过关画面显示的帧数

	// 计数阶段的显示点数
	private static int loadingDotCount = 3;

	/**
	 * Index of the last level. Clearing the board at this level submits the score instead of
	 * calling showLevelUp. drawHud shows level + 1, so the player sees 1 to 10.
	 */
	public static int maxLevel = 9;

	int difficulty;

	private final int ITEM_TWO;
	private final int ITEM_FOUR;
	private final int ITEM_ONE;
	private final int ITEM_SIX;
	private final int ITEM_THREE;
	private final int ITEM_NONE;

	/**
	 * handleKey tells this menu from continueMenuItems by length alone (5 against 6), so both
	 * arrays must keep these item positions.
	 */
	public static final String[] mainMenuItems = { "新游戏", "帮助", "关于", "排行榜", "退出" };

	public static final String[] continueMenuItems = { "继续游戏", "新游戏", "帮助", "关于",
			"排行榜", "退出" };

	/**
	 * Lines per help page. With the 24 help lines, paging down visits offsets 0, 10 and then 14,
	 * because the last page is clamped to end on the final line.
	 */
	public static final int VISIBLE_HELP_LINES = 10;

	/**
	 * advanceTimer wraps elapsedTicks to 0 at multiples of this value. With 4000 and steps of 100,
	 * that happens every 40 calls.
	 */
	private int tickLimit;
	private Image[] buttonImages;
	/**
	 * Written by the frame thread just before each 100 ms sleep and read in paintGame state 1, so
	 * each frame charges roughly the sleep plus the repaint delay.
	 */
	private long frameStartTime;// 帧开始时间
	private String[] themeNames;
	private BackgroundScreen background;
	private boolean[] soundOptions;
	boolean autoConnect;
	private static int[] inputHistory = new int[8];// 键盘缓存
	private int optionIndex; // 选项的当前选中索引号
	private int modeIndex;
	private int backgroundIndex;
	private int level;
	private int menuIndex;
	private int settingIndex;
	/**
	 * Screen selector shared by paintGame and handleKey: 0 menus, 1 game, 2 board view that redoes
	 * the hint search every frame, 3 sound settings, 4 theme list, 5 background options, 6 mode
	 * list, 7 game with the opponent bar, 8 level-up pause.
	 */
	private int state;
	/**
	 * Cursor column and row in zero-based playable coordinates, 0..gridSize-1. Board lookups add 1
	 * to skip the border ring.
	 */
	private int cursorCol = 0;
	private int cursorRow = 0;
	/**
	 * Tile kind k is drawn with tileImages[k - 1]. initBoard deals kinds 1 to 25, so res.bin must
	 * hold at least 25 images.
	 */
	private Image[] tileImages;
	/**
	 * Number of non-empty inner cells. The shuffle helpers bound their scan by it, and a game ends
	 * when it reaches 0, so each pair removal subtracts exactly 2.
	 */
	private int remainingTiles = 0;
	/**
	 * Holds {col, row} in zero-based playable coordinates, or null. secondSelected uses the same
	 * form. Both are non-null only while a hint is shown.
	 */
	private int[] firstSelected;
	private String[] modeNames;
	private boolean gameOver; // 游戏是不是结束
	/**
	 * Static, like addPoints, so every instance shares one score. resetGame zeroes it, but
	 * nextLevel does not.
	 */
	private static int score = 0; // 游戏的得分
	private boolean gameStarted; // 游戏是不是已经开始了
	private int helpScroll;// 帮助页面的滚动变量
	public String[] helpLines;
	/**
	 * Hint pair in one-based board coordinates {col1, row1, col2, row2}, written only by
	 * findConnectingPath. It holds -1 until the first search, and restoreSelection subtracts 1 to
	 * turn it back into a selection.
	 */
	int[] lastMatch;
	int panelPadding;
	private String[] backgroundOptionNames;
	private boolean recordBeaten;
	boolean cheatActivated;
	private boolean keyPending;
	boolean resourcesLoaded;
	private boolean pauseShown;
	private boolean scoreSubmitted;
	/**
	 * Loop flag for run. Clearing it ends the frame thread after its current frame.
	 */
	static boolean running = true;
	private Joinus_2005 midlet;
	private HighScores highScores;
	private PathTrail trail;// 痕迹
	private int levelUpTicks;
	private ResourceLoader resourceLoader;
	/**
	 * Only the latest key is kept: two presses between frames leave just the second one for
	 * handleKey.
	 */
	private int pendingKey;
	/**
	 * Milliseconds charged in the current game. Above 300000 the game ends in paintGame, each hint
	 * adds 30000, and the clear bonus is the whole seconds still under 300000.
	 */
	private long timeUsed;
	private Image buttonBackground;
	private Image loseImage;
	private Font font;
	private Image footerImage;
	private Image resumeKeyImage;
	private Image bottomPanel;
	private Image statusBar;
	private Image cursorImage;
	private Image selectedImage;
	private Image spareImage;
	private Image progressBar;
	private Image progressFill;
	private Image boardBackground;
	private Image helpPanel;
	private Image rankImage;
	private Image[] digitImages;
	private Image dialogImage;
	private Image winImage;
	private Image scoreImage;
	public int totalTiles;
	/**
	 * Page shown in state 0: 0 main menu, 1 help, 2 about, 6 ranking. drawMenuView also draws
	 * pages 3 and 4. The right soft key returns any page to 0.
	 */
	private int subView;
	private String[] currentMenu;
	private int blinkTick;
	private static int dotPhase = 0;
	private static int historyIndex = 0; // 缓存解析地址
	boolean paused;
	boolean debugFlag;
	boolean unusedFlag;
	private int opponentBlink;
	private String[] soundOptionNames;
	private byte[] levelBuffer;
	/**
	 * Byte grid indexed [row][col], where 0 means empty. It stays null until loadResources
	 * allocates it, which is one reason paintGame waits for resourcesLoaded.
	 */
	private byte[][] board;
	private int pendingHint;
	private boolean started;
	int levelNumber;
	private int[] secondSelected;
	int boardHeight;
	int boardWidth;
	int boardLeft;
	int boardTop;
	private int opponentProgress;
	private Thread worker;
	private long timer = 0L;
	private int elapsedTicks;
	int loopCounter;

	/**
	 * @param midlet
	 *            a {@link Joinus_2005} object.
	 */
	public LinkGameCanvas(Joinus_2005 midlet) {
		state = 0;
		currentMenu = mainMenuItems;
		menuIndex = 0;

		themeNames = new String[] { "冬天", "春天", "夏天", "秋天", "微软视窗", "LINUX", "苹果桌面",
				"网上资源" };
		optionIndex = 0;
		soundOptionNames = new String[] { "声音设置", "震动设置" };
		settingIndex = 0;
		backgroundOptionNames = new String[] { "已下载背景", "下载新背景" };
		backgroundIndex = 0;
		modeNames = new String[] { "Normal Mode", "Net mode" };
		modeIndex = 0;
		ITEM_NONE = 0;
		ITEM_ONE = 1;
		ITEM_TWO = 2;
		ITEM_THREE = 3;
		ITEM_FOUR = 4;
		ITEM_SIX = 6;
		subView = 0;
		gameStarted = false;

		started = false;
		pendingHint = 0;
		gameOver = false;
		// No hint yet. findConnectingPath replaces these values during the first initBoard.
		lastMatch = new int[] { -1, -1, -1, -1 };

		buttonBackground = null;
		cursorImage = null;
		selectedImage = null;
		statusBar = null;
		spareImage = null;
		progressBar = null;
		progressFill = null;
		boardBackground = null;
		resumeKeyImage = null;
		footerImage = null;
		// Two slots: the arrow drawn above the menu button and the arrow drawn below it, filled
		// from the first two entries of otr_res.bin.
		buttonImages = new Image[2];
		helpPanel = null;
		bottomPanel = null;
		winImage = null;
		loseImage = null;
		dialogImage = null;
		digitImages = null;
		rankImage = null;
		scoreImage = null;
		// Starts true so no score can be submitted before initBoard opens submission for a new
		// game.
		scoreSubmitted = true;
		recordBeaten = false;

		soundOptions = new boolean[] { true, true };
		pendingKey = 0;
		keyPending = false;

		timeUsed = 0L;
		levelBuffer = null;
		loopCounter = 0;
		difficulty = 128;

		pauseShown = false;
		resourceLoader = null;

		blinkTick = 0;
		blinkPeriod = 6;
		frameStartTime = 0L;
		cheatActivated = false;
		autoConnect = false;

		// Divisor for the opponent bar width. It is 64 until loadBoard replaces it with the loaded
		// tile count.
		totalTiles = 64;

		debugFlag = false;
		paused = false;
		unusedFlag = false;

		opponentProgress = 0;
		elapsedTicks = 0;
		tickLimit = 4000;
		levelNumber = 0;
		opponentBlink = 0;

		helpScroll = 0;
		helpLines = new String[] { "游戏规则：", "　　找到两幅相同的", "图片，如果这两幅图", "片之间的连线，不超",

		"过２个转折则可以连", "接成功，在规定的时", "间内，把所有的图片", "都连完，游戏成功！", "",

		"操作说明：", "　　数字键２、８、", "４、６用来在上、下", "、左、右方向上改变", "选择框的位置，数字", "键５选择图片，＃键",

		"提示是否有可以连接", "起来的图片。游戏中", "左软键返回主菜单。", "",

		"游戏开发：", "示例省示例市示例", "团队。邮件：", "developer@mail",

		".example。" };

		panelPadding = 10;
		boardLeft = 0;
		boardTop = 20;
		boardWidth = 176;
		// 208 - 20 - 10 = 178 px: the screen below the title row, less the padding. drawHelp
		// anchors bottomPanel at this bottom edge.
		boardHeight = 208 - boardTop - panelPadding;
		this.gridSize = 10;
		level = 0;
		levelUpTicks = 0;
		introDuration = 8;
		resourcesLoaded = false;

		this.midlet = midlet;

		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_LARGE);

		// Starts the loader thread first. The frame thread below then paints only the loading text
		// until loadResources has filled board, the images and highScores.
		resourceLoader = new ResourceLoader();
		worker = new Thread(this);
		worker.start();// 开启游戏主线程
	}

	/**
	 * Adds ten points per unit of path length, so a path three cells long adds 30.
	 */
	public static void addPoints(int cells) {
		score += cells * 10;
		System.out.println("  gameScore  " + score);
	}

	/**
	 * 移动游戏的绘制方块的位置，进行垂直和水平位置的处理
	 * 
	 * @param direction
	 *            a int
	 */
	public void shiftBoard(int direction) {

		// 1 to 4 compact tiles toward the left, right, top or bottom of the playing area, 5 to 8
		// apply two of those in turn, and 9 picks one of 0..8 at random. 0 and other values do
		// nothing, so level 0 never shifts.
		switch (direction) {
		case 1: {// 左
			boolean settled = true;
			// Only rows and columns 1..10 are scanned. A gap at j is closed by copying each cell
			// from its right neighbour, which pulls the empty border column 11 into column 10, so
			// the border itself never changes.
			for (int i = 1; i < board.length - 1; i++) {
				for (int j = 1; j < board[i].length - 1; j++) {
					settled = true;
					if (board[i][j] == 0) {
						for (int k = j; k < board[i].length - 1; k++) {
							board[i][k] = board[i][k + 1];
							if (board[i][k] != 0)
								settled = false;
						}
					}
					// One shift closes only the gap at j, and the cell pulled into j may itself be
					// empty. Stepping i back makes the outer loop revisit rows so remaining gaps
					// get another pass. Because the decrement sits inside the j loop, the rest of
					// this pass reads the row above.
					if (!settled) {
						i--;
					}
				}
			}
			break;

		}
		// Mirror of case 1: each gap is filled from its left neighbour, and border column 0 feeds
		// column 1.
		case 2: {// 右
			boolean settled = true;

			for (int i = 1; i < board.length - 1; i++) {

				for (int j = board[i].length - 2; j > 0; j--) {

					settled = true;
					if (board[i][j] == 0) {
						for (int k = j; k > 0; k--) {

							board[i][k] = board[i][k - 1];
							if (board[i][k] != 0)
								settled = false;
						}
					}
					if (!settled) {
						i--;
					}
				}
			}

			break;

		}
		// The same compaction along columns: i walks columns and j walks rows. Cells are pulled up
		// from the row below, with border row 11 feeding row 10, and a moved tile steps the column
		// back for another pass.
		case 3: {// 上
			boolean settled = true;
			for (int i = 1; i < board[0].length - 1; i++) {
				for (int j = 1; j < board.length - 1; j++) {
					settled = true;
					if (board[j][i] == 0) {
						for (int k = j; k < board.length - 1; k++) {
							board[k][i] = board[k + 1][i];
							if (board[k][i] != 0)
								settled = false;
						}
					}
					if (!settled) {
						i--;
					}
				}
			}
			break;

		}
		// Pulls cells down from the row above, with border row 0 feeding row 1.
		case 4: {// 下
			boolean settled = true;
			for (int i = 1; i < board[0].length - 1; i++) {

				for (int j = board.length - 2; j > 0; j--) {
					settled = true;
					if (board[j][i] == 0) {
						for (int k = j; k > 0; k--) {
							board[k][i] = board[k - 1][i];
							if (board[k][i] != 0)
								settled = false;
						}
					}
					if (!settled) {
						i--;
					}

				}
			}
			break;

		}
		// Left then up. Case 6 is left then down, 7 is right then up, and 8 is right then down.
		case 5: {
			shiftBoard(1);
			shiftBoard(3);
			break;

		}
		case 6: {
			shiftBoard(1);
			shiftBoard(4);
			break;

		}
		case 7: {
			shiftBoard(2);
			shiftBoard(3);
			break;

		}
		case 8: {
			shiftBoard(2);
			shiftBoard(4);
			break;

		}
		case 9: {

			// Math.abs(nextInt()) % 9 is normally 0..8, so 9 is never drawn and the recursion
			// stays one level deep. For Integer.MIN_VALUE, abs stays negative, the result is -2,
			// and it falls to default as 0 does.
			shiftBoard(Math.abs(new Random().nextInt()) % 9);
			break;

		}
		default: {
			break;
		}
		}
	}

	/**
	 * Draws up to VISIBLE_HELP_LINES lines starting at helpScroll, 16 px apart from y = boardTop +
	 * 8. The bounds check leaves rows blank when fewer lines remain. The panels are drawn after
	 * the text, right-aligned at x 176.
	 */
	public void drawHelp(Graphics g) {
		int startx = 12, starty = boardTop + 8, height = 16;
		g.setColor(0x000000);
		for (int i = 0; i < VISIBLE_HELP_LINES; i++) {// 以十为单位显示数据
			if (helpScroll + i < helpLines.length)
				g.drawString(helpLines[helpScroll + i], startx, starty + i
						* height, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(helpPanel, 176, boardTop, Graphics.RIGHT | Graphics.TOP);
		g.drawImage(bottomPanel, 176, boardTop + boardHeight, Graphics.RIGHT
				| Graphics.BOTTOM);
	}

	/**
	 * Green backdrop over the board rectangle, used by the help, about and ranking pages.
	 */
	public void drawBoardBackground(Graphics g) {
		g.setColor(0x66CC00);// 绿

		g.fillRect(boardLeft, boardTop, boardWidth, boardHeight);
	}

	/**
	 * Called on the loader thread after loadResources and before resourcesLoaded is set.
	 */
	public void launch() {
		Launcher.start(this);
	}

	/**
	 * The resource format is a big-endian int count, then for each image an int byte length
	 * followed by that many bytes of image data. A missing resource or a short file throws, and
	 * loadResources catches it. The stream is closed either way.
	 */
	public Image[] loadImages(String fileName) throws Exception {
		DataInputStream input = null;
		Image[] resultImages = null;
		input = new DataInputStream(getClass().getResourceAsStream(fileName));
		try {
			int length = input.readInt();
			resultImages = new Image[length];
			int len;
			byte[] data;
			for (int i = 0; i < length; i++) {
				len = input.readInt();
				data = new byte[len];
				input.readFully(data);
				// Each chunk is decoded as a complete image file, so every entry must be a
				// standalone image the device can decode.
				resultImages[i] = Image.createImage(data, 0, data.length);
			}
		} finally {
			input.close();
		}
		return resultImages;
	}

	/**
	 * paintGame then shows drawVictory for introDuration frames, sets state 1 and calls nextLevel,
	 * which deals the next board.
	 */
	public void showLevelUp() {
		levelUpTicks = 0;
		state = 8;
		System.out.println("level up state");
	}

	/**
	 * Turns the stored hint back into a selection. Because both fields are then non-null,
	 * drawBoard frames both cells, and the next key handled in state 1 or 7 clears them.
	 */
	private void restoreSelection() {
		firstSelected = new int[] { lastMatch[0] - 1, lastMatch[1] - 1 };
		secondSelected = new int[] { lastMatch[2] - 1, lastMatch[3] - 1 };
	}

	/**
	 * The platform calls this when the canvas leaves the screen. Pausing a running game here stops
	 * timeUsed from growing while it is hidden.
	 */
	public void hideNotify() {
		pauseIfPlaying();
	}

	/**
	 * Counts in steps of 100 and wraps to 0 whenever the count reaches a multiple of tickLimit,
	 * which is every 40 calls with 4000.
	 */
	private void advanceTimer() {
		elapsedTicks += 100;
		if (elapsedTicks % (tickLimit) == 0) {
			elapsedTicks = 0;
			if (!paused) {
			}
		}
		if (paused) {
		}

	}

	private void initBoard() {
		gameStarted = true;
		pauseShown = false;
		gameOver = false;
		autoConnect = false;
		cursorCol = 0;
		cursorRow = 0;
		pendingHint = 0;
		// Clears any path left over from the previous board.
		trail.reset();
		Random rand = new Random(System.currentTimeMillis());
		Vector buffer = new Vector(0, 1);
		// Must be set before shuffleUntilSolvable, which bounds its offset scan by this count.
		remainingTiles = gridSize * gridSize;

		// Builds 100 values i / 4 + 1, so kinds 1..25 appear four times each: i 0..3 give 1 and i
		// 96..99 give 25. If gridSize * gridSize were not a multiple of 4, the last kind would get
		// fewer tiles, and an odd count would leave one tile unmatched.
		for (int i = 0; i < gridSize * gridSize; i++) {
			buffer.addElement(new Byte((byte) (i / 4 + 1)));
		}
		for (int i = 1; i < board.length - 1; i++) {
			for (int j = 1; j < board[i].length - 1; j++) {
				// Draws without replacement. rand.nextInt() % size lies in -(size-1)..size-1, so
				// Math.abs gives a valid index, and removing the element uses each value once.
				int index = Math.abs(rand.nextInt() % buffer.size());
				board[i][j] = ((Byte) (buffer.elementAt(index))).byteValue();
				buffer.removeElementAt(index);
			}
		}
		// Makes sure some pair can connect and stores it in lastMatch as the hint. It leaves that
		// pair in firstSelected and secondSelected, which is why both are cleared right after.
		shuffleUntilSolvable();
		firstSelected = null;
		secondSelected = null;
		// Opens score submission for this game and clears the record flag that drawEndResult
		// reads.
		scoreSubmitted = false;
		recordBeaten = false;
		System.gc();
		timeUsed = 0L;
		started = true;
	}

	/**
	 * Tests whether the selected pair can be joined by at most three straight segments through
	 * empty cells, border ring included. On success it stores the four corners in trail and scores
	 * the path length. On failure nothing is changed.
	 */
	private boolean tryConnect() {
		if (firstSelected == null || secondSelected == null) {
			return false;
		}
		// Selections are zero-based within the playing area, and adding 1 gives board indices
		// inside the border.
		int aCol = firstSelected[0] + 1;
		int aRow = firstSelected[1] + 1;
		int bCol = secondSelected[0] + 1;
		int bRow = secondSelected[1] + 1;
		if (board[bRow][bCol] != board[aRow][aCol]) {
			return false;
		}
		// First pass, for tiles in different columns. Each list holds every cell reachable
		// straight up or down from its tile through empty cells, the tile itself first. A path
		// exists when one cell from each list share a row and the horizontal segment between them
		// is empty.
		if (aCol != bCol) {
			// Ordering the tiles so that aCol < bCol makes cx - fx positive below, since every
			// candidate keeps its tile's column.
			if (aCol > bCol) {
				int tmpCol = aCol, tmpRow = aRow;
				aCol = bCol;
				bCol = tmpCol;
				aRow = bRow;
				bRow = tmpRow;
			}
			Vector horizontal = new Vector(0, 1), vertical = new Vector(0, 1);
			horizontal.addElement(new int[] { aCol, aRow });
			// k runs down to row 0 and up to the last row, so candidates include the empty border
			// rows and paths may run around the outside of the playing area.
			for (int k = aRow - 1; k >= 0 && board[k][aCol] == 0; k--) {
				horizontal.addElement(new int[] { aCol, k });
			}
			for (int k = aRow + 1; k < board.length && board[k][aCol] == 0; k++) {
				horizontal.addElement(new int[] { aCol, k });
			}
			vertical.addElement(new int[] { bCol, bRow });
			for (int k = bRow - 1; k >= 0 && board[k][bCol] == 0; k--) {
				vertical.addElement(new int[] { bCol, k });
			}
			for (int k = bRow + 1; k < board.length && board[k][bCol] == 0; k++) {
				vertical.addElement(new int[] { bCol, k });
			}

			for (int i = 0; i < horizontal.size(); i++) {
				int[] f = (int[]) horizontal.elementAt(i);
				for (int j = 0; j < vertical.size(); j++) {
					int[] c = (int[]) vertical.elementAt(j);

					int fx = f[0], fy = f[1], cx = c[0], cy = c[1];
					if (fy == cy) {
						// Neighbouring columns leave no cells between f and c, so the segment is
						// clear. For two tiles side by side on one row, the score is 0 + 1 + 0 =
						// 1, which is 10 points.
						if (cx - fx == 1) {
							// Trail points are corners in zero-based playable coordinates, in
							// order: tile a, turn point f, turn point c, tile b. f or c equals its
							// tile when that vertical run has length 0.
							trail.addPoint(new int[] { aCol - 1, aRow - 1 });
							trail.addPoint(new int[] { f[0] - 1, f[1] - 1 });
							trail.addPoint(new int[] { c[0] - 1, c[1] - 1 });
							trail.addPoint(new int[] { bCol - 1, bRow - 1 });
							// Points are the path length: the vertical run from a to f, the
							// horizontal run from f to c, then the vertical run from c to b.
							int points = Math.abs(f[0] - aCol)
									+ Math.abs(aRow - f[1]);// a to f
							points += Math.abs(f[0] - c[0])
									+ Math.abs(f[1] - c[1]);
							points += Math.abs(c[1] - bRow)
									+ Math.abs(bCol - c[0]);
							addPoints(points);
							return true;
						} else {
							// Example: a at board (2,3) and b at (5,3), with columns 3 and 4 of
							// row 3 empty. The first candidates, a and b themselves, share row 3.
							// The cells between are clear, and the score is 0 + 3 + 0 = 3 cells,
							// or 30 points.
							boolean connect = true;
							// Only cells strictly between f and c are checked. f and c are either
							// the tiles or empty cells taken from the lists.
							for (int k = fx + 1; k < cx; k++) {
								if (board[fy][k] != 0) {
									connect = false;
								}
							}
							if (connect) {
								trail.addPoint(new int[] { aCol - 1, aRow - 1 });
								trail.addPoint(new int[] { f[0] - 1, f[1] - 1 });
								trail.addPoint(new int[] { c[0] - 1, c[1] - 1 });
								trail.addPoint(new int[] { bCol - 1, bRow - 1 });
								// gained points
								int points = Math.abs(f[0] - aCol)
										+ Math.abs(aRow - f[1]);// a to f
								points += Math.abs(f[0] - c[0])
										+ Math.abs(f[1] - c[1]);
								points += Math.abs(c[1] - bRow)
										+ Math.abs(bCol - c[0]);
								addPoints(points);
								return true;
							}
						}
					}
				}
			}
		}
		// Second pass, for tiles in different rows. It mirrors the first with rows and columns
		// swapped: horizontal runs from each tile, joined by a vertical segment in a shared
		// column. A pair in the same column is found only here, and a pair in the same row only in
		// the first pass.
		if (aRow != bRow) {
			// Ordering the tiles so that aRow < bRow makes cy - fy positive below.
			if (aRow > bRow) {
				int tmpCol = aCol, tmpRow = aRow;
				aCol = bCol;
				bCol = tmpCol;
				aRow = bRow;
				bRow = tmpRow;
			}
			Vector horizontal = new Vector(0, 1), vertical = new Vector(0, 1);
			horizontal.addElement(new int[] { aCol, aRow });
			for (int k = aCol - 1; k >= 0 && board[aRow][k] == 0; k--) {
				horizontal.addElement(new int[] { k, aRow });
			}
			for (int k = aCol + 1; k < board[aRow].length
					&& board[aRow][k] == 0; k++) {
				horizontal.addElement(new int[] { k, aRow });
			}
			vertical.addElement(new int[] { bCol, bRow });
			for (int k = bCol - 1; k >= 0 && board[bRow][k] == 0; k--) {
				vertical.addElement(new int[] { k, bRow });
			}
			for (int k = bCol + 1; k < board[bRow].length
					&& board[bRow][k] == 0; k++) {
				vertical.addElement(new int[] { k, bRow });
			}

			for (int i = 0; i < horizontal.size(); i++) {
				int[] f = (int[]) horizontal.elementAt(i);
				for (int j = 0; j < vertical.size(); j++) {
					int[] c = (int[]) vertical.elementAt(j);

					int fx = f[0], fy = f[1], cx = c[0], cy = c[1];
					if (fx == cx) {
						if (cy - fy == 1) {
							trail.addPoint(new int[] { aCol - 1, aRow - 1 });
							trail.addPoint(new int[] { f[0] - 1, f[1] - 1 });
							trail.addPoint(new int[] { c[0] - 1, c[1] - 1 });
							trail.addPoint(new int[] { bCol - 1, bRow - 1 });
							int points = Math.abs(f[0] - aCol)
									+ Math.abs(aRow - f[1]);// a to f
							points += Math.abs(f[0] - c[0])
									+ Math.abs(f[1] - c[1]);
							points += Math.abs(c[1] - bRow)
									+ Math.abs(bCol - c[0]);
							addPoints(points);
							return true;
						} else {
							boolean connect = true;
							for (int k = fy + 1; k < cy; k++) {
								if (board[k][fx] != 0) {
									connect = false;
								}
							}
							if (connect) {
								trail.addPoint(new int[] { aCol - 1, aRow - 1 });
								trail.addPoint(new int[] { f[0] - 1, f[1] - 1 });
								trail.addPoint(new int[] { c[0] - 1, c[1] - 1 });
								trail.addPoint(new int[] { bCol - 1, bRow - 1 });

								int points = Math.abs(f[0] - aCol)
										+ Math.abs(aRow - f[1]);// a to f
								points += Math.abs(f[0] - c[0])
										+ Math.abs(f[1] - c[1]);
								points += Math.abs(c[1] - bRow)
										+ Math.abs(bCol - c[0]);

								addPoints(points);

								return true;
							}
						}

					}
				}
			}
		}
		System.gc();
		return false;
	}

	/**
	 * Runs the same search as tryConnect, with the same passes and candidate order. Instead of
	 * drawing a trail or scoring, it stores the pair in lastMatch. Callers use it to find a hint
	 * without changing the board.
	 */
	private boolean findConnectingPath() {
		if (firstSelected == null || secondSelected == null) {
			return false;
		}
		int aCol = firstSelected[0] + 1;
		int aRow = firstSelected[1] + 1;
		int bCol = secondSelected[0] + 1;
		int bRow = secondSelected[1] + 1;
		// Copies taken before any swap, so lastMatch keeps the pair in selection order, with
		// firstSelected's tile first.
		int firstCol = aCol, firstRow = aRow, secondCol = bCol, secondRow = bRow;
		if (board[bRow][bCol] != board[aRow][aCol]) {
			return false;
		}
		if (aCol != bCol) {// X轴的的计算
			if (aCol > bCol) {// 这里交换二者的位置
				int tmpCol = aCol, tmpRow = aRow;
				aCol = bCol;
				bCol = tmpCol;
				aRow = bRow;
				bRow = tmpRow;
			}
			Vector horizontal = new Vector(0, 1), vertical = new Vector(0, 1);
			horizontal.addElement(new int[] { aCol, aRow });
			for (int k = aRow - 1; k >= 0 && board[k][aCol] == 0; k--) {// 向上移动
				horizontal.addElement(new int[] { aCol, k });
			}
			for (int k = aRow + 1; k < board.length && board[k][aCol] == 0; k++) {// 向下移动
				horizontal.addElement(new int[] { aCol, k });
			}
			vertical.addElement(new int[] { bCol, bRow });
			for (int k = bRow - 1; k >= 0 && board[k][bCol] == 0; k--) {
				vertical.addElement(new int[] { bCol, k });
			}
			for (int k = bRow + 1; k < board.length && board[k][bCol] == 0; k++) {
				vertical.addElement(new int[] { bCol, k });
			}

			for (int i = 0; i < horizontal.size(); i++) {
				int[] f = (int[]) horizontal.elementAt(i);
				for (int j = 0; j < vertical.size(); j++) {
					int[] c = (int[]) vertical.elementAt(j);
					int fx = f[0], fy = f[1], cx = c[0], cy = c[1];
					if (fy == cy) {
						if (cx - fx == 1) {
							lastMatch[0] = firstCol;
							lastMatch[1] = firstRow;
							lastMatch[2] = secondCol;
							lastMatch[3] = secondRow;
							return true;
						} else {
							boolean connect = true;
							for (int k = fx + 1; k < cx; k++) {
								if (board[fy][k] != 0) {
									connect = false;
								}
							}
							if (connect) {
								lastMatch[0] = firstCol;
								lastMatch[1] = firstRow;
								lastMatch[2] = secondCol;
								lastMatch[3] = secondRow;
								return true;
							}
						}
					}
				}
			}
		}
		if (aRow != bRow) {

			if (aRow > bRow) {
				int tmpCol = aCol, tmpRow = aRow;
				aCol = bCol;
				bCol = tmpCol;
				aRow = bRow;
				bRow = tmpRow;
			}
			Vector horizontal = new Vector(0, 1), vertical = new Vector(0, 1);
			horizontal.addElement(new int[] { aCol, aRow });
			for (int k = aCol - 1; k >= 0 && board[aRow][k] == 0; k--) {
				horizontal.addElement(new int[] { k, aRow });
			}
			for (int k = aCol + 1; k < board[aRow].length
					&& board[aRow][k] == 0; k++) {
				horizontal.addElement(new int[] { k, aRow });
			}
			vertical.addElement(new int[] { bCol, bRow });
			for (int k = bCol - 1; k >= 0 && board[bRow][k] == 0; k--) {
				vertical.addElement(new int[] { k, bRow });
			}
			for (int k = bCol + 1; k < board[bRow].length
					&& board[bRow][k] == 0; k++) {
				vertical.addElement(new int[] { k, bRow });
			}

			for (int i = 0; i < horizontal.size(); i++) {
				int[] f = (int[]) horizontal.elementAt(i);
				for (int j = 0; j < vertical.size(); j++) {
					int[] c = (int[]) vertical.elementAt(j);

					int fx = f[0], fy = f[1], cx = c[0], cy = c[1];
					if (fx == cx) {
						if (cy - fy == 1) {
							lastMatch[0] = firstCol;
							lastMatch[1] = firstRow;
							lastMatch[2] = secondCol;
							lastMatch[3] = secondRow;
							return true;
						} else {
							boolean connect = true;
							for (int k = fy + 1; k < cy; k++) {
								if (board[k][fx] != 0) {
									connect = false;
								}
							}
							if (connect) {
								lastMatch[0] = firstCol;
								lastMatch[1] = firstRow;
								lastMatch[2] = secondCol;
								lastMatch[3] = secondRow;

								return true;
							}
						}

					}
				}
			}
		}
		System.gc();
		return false;
	}

	/**
	 * Returns true when the stored hint can no longer be used: it shares a cell with the pair just
	 * removed, its two cells now differ, or either cell is empty. Callers pass the removed pair in
	 * one-based board coordinates and then call shuffleUntilSolvable for a fresh hint.
	 */
	public boolean isSelectionInvalid(int x1, int y1, int x2, int y2) {
		boolean connected = false;
		// All four pairings of a hint cell with a removed cell are compared, so the order within
		// either pair does not matter.
		if ((lastMatch[0] == x1 && lastMatch[1] == y1)
				|| (lastMatch[2] == x2 && lastMatch[3] == y2)
				|| (lastMatch[2] == x1 && lastMatch[3] == y1)
				|| (lastMatch[0] == x2 && lastMatch[1] == y2)) {
			connected = true;
		}
		if (board[lastMatch[1]][lastMatch[0]] != board[lastMatch[3]][lastMatch[2]]) {
			connected = true;
		}
		// After shiftBoard the hint coordinates may hold other tiles or none. This check and the
		// kind check above look at what the cells hold now.
		if (board[lastMatch[1]][lastMatch[0]] == 0
				|| board[lastMatch[3]][lastMatch[2]] == 0) {

			connected = true;
		}
		return connected;
	}

	/**
	 * Finds any connectable pair and stores it in lastMatch, reshuffling the remaining tiles until
	 * one exists. On success it leaves the pair in firstSelected and secondSelected, so every
	 * caller clears them afterwards. An empty board instead switches to state 1.
	 */
	private boolean shuffleUntilSolvable() {

		if (remainingTiles <= 0) {
			state = 1;
			return true;
		}
		int offset = 0, blockCount = 0;
		// The offset loop relies on remainingTiles matching the number of non-zero inner cells;
		// otherwise the first scan can end with firstSelected still null.
		int untilValue = remainingTiles;
		while (true) {
			firstSelected = null;
			secondSelected = null;
			blockCount = 0;
			// Picks the offset-th non-empty cell in row-major order as the first tile: offset 0 is
			// the first occupied cell of the top row, offset 1 the next occupied cell.
			for (int i = 0; i < gridSize; i++) {
				boolean found = false;
				for (int j = 0; j < gridSize; j++) {
					if (board[i + 1][j + 1] > 0) {
						if (blockCount++ >= offset) {
							found = true;
							firstSelected = new int[] { j, i };
							break;
						}
					}
				}
				if (found) {
					break;
				}
			}

			boolean isFine = false;
			for (int i = 0; i < gridSize; i++) {
				for (int j = 0; j < gridSize; j++) {
					// Empty cells hold 0, but the first tile's kind is non-zero, so an empty cell
					// is never chosen as its partner.
					if (board[i + 1][j + 1] == board[firstSelected[1] + 1][firstSelected[0] + 1]
							&& (i != firstSelected[1] || j != firstSelected[0])) {
						secondSelected = new int[] { j, i };
						// 这里需要验证找到的两个数字是否合适

						if (findConnectingPath()) {
							isFine = true;
							return true;
						}
					}
				}
			}

			// No partner of this tile connects, so the next round starts from the next tile. After
			// remainingTiles rounds, every tile has been tried.
			if (!isFine) {
				offset++;// 这里进行偏移量递增

			}// 表示在这一轮没有可以匹配的数字对
			if (!(offset < untilValue)) {
				break;
			}
		}
		// No tile on the board has a connectable partner, so the kinds are spread over the
		// occupied cells again and the search repeats. grantHintBonus follows each reshuffle that
		// leads to a found pair.
		shuffleTiles();
		if (shuffleUntilSolvable()) {
			grantHintBonus();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs the same search as shuffleUntilSolvable, but removes the first connectable pair it
	 * finds. Both cells become 0 and remainingTiles drops by 2, with no trail, score or
	 * shiftBoard. paintGame calls it once per frame while autoConnect is set.
	 */
	private boolean autoRemovePair() {

		if (remainingTiles <= 0) {
			state = 1;
			return true;
		}
		int offset = 0, blockCount = 0;
		int untilValue = remainingTiles;
		while (true) {
			firstSelected = null;
			secondSelected = null;
			blockCount = 0;
			for (int i = 0; i < gridSize; i++) {
				boolean found = false;
				for (int j = 0; j < gridSize; j++) {
					if (board[i + 1][j + 1] > 0) {
						if (blockCount++ >= offset) {
							found = true;
							firstSelected = new int[] { j, i };
							break;
						}
					}
				}
				if (found) {
					break;
				}
			}

			boolean isFine = false;
			for (int i = 0; i < gridSize; i++) {
				for (int j = 0; j < gridSize; j++) {
					if (board[i + 1][j + 1] == board[firstSelected[1] + 1][firstSelected[0] + 1]
							&& (i != firstSelected[1] || j != firstSelected[0])) {
						secondSelected = new int[] { j, i };
						// 这里需要验证找到的两个数字是否合适

						if (findConnectingPath()) {
							isFine = true;
							int aCol = firstSelected[0] + 1;
							int aRow = firstSelected[1] + 1;
							int bCol = secondSelected[0] + 1;
							int bRow = secondSelected[1] + 1;
							board[bRow][bCol] = 0;

							board[aRow][aCol] = 0;
							remainingTiles -= 2;

							return true;
						}
					}
				}
			}

			if (!isFine) {
				offset++;// 这里进行偏移量递增

			}// 表示在这一轮没有可以匹配的数字对
			if (!(offset < untilValue)) {
				break;
			}
		}
		// No pair can be removed, so the board is reshuffled and the search retried, as in
		// shuffleUntilSolvable.
		shuffleTiles();
		if (autoRemovePair()) {
			grantHintBonus();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles the single key stored by keyPressed. paintGame calls this after drawing, so its
	 * effect appears on the next frame. Most states check raw codes first (soft keys, #, 5) and
	 * otherwise act on the game action.
	 */
	public void handleKey() {
		int key = pendingKey;
		// State 7 matches pairs like state 1, but without shiftBoard, time bonus, level change or
		// score submission.
		if (state == 7) {
			// A complete pair here can only be a shown hint, because FIRE clears both selections
			// after every match attempt.
			if (firstSelected != null && secondSelected != null) {
				firstSelected = null;
				secondSelected = null;
			}
			// The '#' key is used for the hint. It adds 30 seconds to the time used and shows the
			// stored pair as the selection; the next key press clears it.
			if (key == Canvas.KEY_POUND) {
				// Unlike in state 1, the hint's 30 second charge here applies even when
				// cheatActivated is set.
				if (paused) {
					return;
				}
				if (remainingTiles > 0) {

					timeUsed += 30000L;// 提示要扣除时间

					if (trail.hasTrail()) {
						trail.reset();
					}
					restoreSelection();
				}
				return;
			}
			if (key == SOFT_RIGHT_KEY) {
				state = 0;
				return;
			}

			switch (getGameAction(key)) {
			case Canvas.LEFT: {
				if (paused) {
					return;
				}
				// Wraps around: adding gridSize - 1 is one step back modulo gridSize, so column 0
				// goes left to 9, and below, 9 goes right to 0.
				cursorCol = Math.abs(((cursorCol + gridSize - 1) % gridSize));

				break;
			}
			case Canvas.RIGHT: {
				if (paused) {
					return;
				}

				cursorCol = Math.abs(((cursorCol + 1) % gridSize));

				break;
			}
			case Canvas.UP: {
				if (paused) {
					return;
				}

				cursorRow = Math.abs(((cursorRow + gridSize - 1) % gridSize));
				break;
			}
			case Canvas.DOWN: {
				if (paused) {
					return;
				}

				cursorRow = Math.abs(((cursorRow + 1) % gridSize));
				break;
			}
			case Canvas.FIRE: {
				if (paused) {
					return;
				}
				// An empty cell cannot be selected, and a press there keeps the current selection.
				if (board[cursorRow + 1][cursorCol + 1] == 0) {// 选中的空白方块
					return;
				}

				else if (firstSelected == null) {
					firstSelected = new int[] { cursorCol, cursorRow };

				} else if (secondSelected == null) {// 这个是选中第二个元素
					// Pressing FIRE on the first tile again leaves secondSelected null. tryConnect
					// then fails and both are cleared below, which deselects the tile.
					if (cursorCol != firstSelected[0]
							|| cursorRow != firstSelected[1]) {
						secondSelected = new int[] { cursorCol, cursorRow };

					}
					if (tryConnect()) {
						if (remainingTiles <= 0) {
						}

						if (soundOptions[0]) {
						}
						if (soundOptions[1]) {
						}
						int aCol = firstSelected[0] + 1;
						int aRow = firstSelected[1] + 1;
						int bCol = secondSelected[0] + 1;
						int bRow = secondSelected[1] + 1;
						board[bRow][bCol] = 0;
						board[aRow][aCol] = 0;

						remainingTiles -= 2;

						// The removed pair is passed in one-based board coordinates, the same form
						// as lastMatch.
						if (isSelectionInvalid(aCol, aRow, bCol, bRow)) {
							shuffleUntilSolvable();
						}
					}

					firstSelected = secondSelected = null;
				}
				break;
			}
			default: {
				break;
			}
			}

		} else if (state == 1) {// 游戏进行状态
			if (firstSelected != null && secondSelected != null) {
				firstSelected = null;
				secondSelected = null;
			}
			// While the game runs, the right soft key only clears pauseShown. Once the game is over
			// or the board is empty, it returns to the main menu.
			if (key == SOFT_RIGHT_KEY) {// 右软键
				if (!gameOver && remainingTiles > 0) {
					if (pauseShown) {
						pauseShown = false;
					}
				} else {
					state = 0;
					currentMenu = mainMenuItems;
					menuIndex = 0;
					return;
				}
			} else if (key == SOFT_LEFT_KEY) {// 左软键
				// During play the left soft key opens the menu that starts with 继续游戏, unless
				// pauseShown is set. After the game it opens the main menu.
				if (!gameOver && remainingTiles > 0) {
					if (!pauseShown) {
						state = 0;
						currentMenu = continueMenuItems;
						menuIndex = 0;
					}
					return;
				} else {
					state = 0;
					currentMenu = mainMenuItems;
					menuIndex = 0;
					return;
				}
			}
			// While pauseShown is set, every other key is ignored.
			if (pauseShown) {
				if (key == SOFT_LEFT_KEY) {
					pauseShown = false;
				}
				return;
			}
			if (key == Canvas.KEY_POUND) {
				if (gameOver) {
					return;
				}
				if (remainingTiles > 0) {
					// cheatActivated only waives this time charge. drawCheatMark shows when it is
					// on.
					if (!cheatActivated) {
						timeUsed += 30000L;// 提示要扣除时间
					}
					if (trail.hasTrail()) {
						trail.reset();
					}
					restoreSelection();
				}
				return;
			}
			switch (getGameAction(key)) {
			case Canvas.LEFT: {
				if (gameOver) {
					return;
				}
				// Same wrap-around cursor movement as in state 7, but blocked once the game is
				// over rather than while paused.
				cursorCol = Math.abs(((cursorCol + gridSize - 1) % gridSize));

				break;
			}
			case Canvas.RIGHT: {
				if (gameOver) {
					return;
				}

				cursorCol = Math.abs(((cursorCol + 1) % gridSize));

				break;
			}
			case Canvas.UP: {
				if (gameOver) {
					return;
				}

				cursorRow = Math.abs(((cursorRow + gridSize - 1) % gridSize));
				break;
			}
			case Canvas.DOWN: {
				if (gameOver) {
					return;
				}

				cursorRow = Math.abs(((cursorRow + 1) % gridSize));
				break;
			}
			case Canvas.FIRE: {
				if (gameOver) {
					return;
				}
				if (board[cursorRow + 1][cursorCol + 1] == 0) {// 选中的空白方块
					return;
				}

				else if (firstSelected == null) {
					firstSelected = new int[] { cursorCol, cursorRow };

				} else if (secondSelected == null) {// 这个是选中第二个元素
					if (cursorCol != firstSelected[0]
							|| cursorRow != firstSelected[1]) {
						secondSelected = new int[] { cursorCol, cursorRow };
					}
					if (tryConnect()) {
						if (remainingTiles <= 0) {
						}

						if (soundOptions[0]) {
						}
						if (soundOptions[1]) {
						}
						int aCol = firstSelected[0] + 1;
						int aRow = firstSelected[1] + 1;
						int bCol = secondSelected[0] + 1;
						int bRow = secondSelected[1] + 1;
						board[bRow][bCol] = 0;
						board[aRow][aCol] = 0;

						// Slides the remaining tiles in the direction set by level after each
						// match. It runs before the hint check below, so that check sees the moved
						// tiles.
						shiftBoard(level);
						remainingTiles -= 2;
						if (remainingTiles == 0) {
							// Time bonus in whole seconds under the 300000 ms limit: with 120000
							// ms used, (300000 - 120000) / 1000 = 180 points.
							long timeBonus = Math.abs((int) ((300000L - timeUsed) / 1000L));

							score += timeBonus;
							// At the last level the score goes to highScores once per game,
							// guarded by scoreSubmitted. recordBeaten makes drawEndResult show the
							// record screen.
							if (level >= maxLevel) {
								if (!scoreSubmitted) {
									scoreSubmitted = true;
									if (highScores.addScore(score)) {
										recordBeaten = true;
									}
								}
							} else {
								showLevelUp();
							}
						} else if (isSelectionInvalid(aCol, aRow, bCol, bRow)) {

							// Finds a new hint, and reshuffles the board when no pair can connect.
							shuffleUntilSolvable();
						}
					}

					firstSelected = secondSelected = null;
				}
				break;
			}
			default: {
				break;
			}
			}

		} else if (state == 6) { // 选择游戏的模式

			if (key == SOFT_RIGHT_KEY) {

				state = 0;
				return;

			}
			switch (getGameAction(key)) {
			case Canvas.UP: {
				modeIndex = Math.abs(((modeIndex + modeNames.length - 1) % modeNames.length));
				break;
			}
			case Canvas.DOWN: {
				modeIndex = Math.abs(((modeIndex + 1) % modeNames.length));
				break;
			}
			case Canvas.FIRE: {
				// Mode 0 deals a new board, then resets to level 0 with score 0. The other mode is
				// handed to the midlet.
				if (modeIndex == 0) {
					state = 1;
					initBoard();
					resetGame();
				} else {
					midlet.onMenuItem(2);
				}
				break;
			}
			default: {

				break;

			}
			}
			return;

		} else if (state == 0) {// 游戏开始时候显示的主菜单
			// Inside a page, only the right soft key does anything, plus UP and DOWN on help.
			// Every other key falls past the subView == 0 check below.
			if (subView != 0) {
				if (key == SOFT_RIGHT_KEY) {
					subView = 0;
					return;
				}

				if (subView == 1) {
					switch (getGameAction(key)) {
					case Canvas.UP: {
						// Pages by VISIBLE_HELP_LINES and clamps. With 24 lines, DOWN goes 0, 10,
						// then 14 instead of 20, and UP from 14 goes to 4 and then 0.
						helpScroll -= VISIBLE_HELP_LINES;
						if (helpScroll <= 0) {
							helpScroll = 0;
						}
						break;
					}
					case Canvas.DOWN: {

						helpScroll += VISIBLE_HELP_LINES;
						if ((helpScroll + VISIBLE_HELP_LINES) >= helpLines.length) {
							helpScroll = helpLines.length
									- VISIBLE_HELP_LINES;
						}
						break;
					}
					default:
						break;
					}
					return;
				}
			}
			if (subView == 0) {

				if (key == SOFT_LEFT_KEY) {

					// The menus are told apart by length alone: 5 items for main, 6 for continue.
					if (currentMenu.length == mainMenuItems.length) {

						if (menuIndex == 0) {// 新游戏
							state = 1;

							initBoard();
							resetGame();
						}

						else if (menuIndex == 1) {// 帮助
							helpScroll = 0;
							subView = 1;

						} else if (menuIndex == 2) {// 关于
							subView = 2;
						} else if (menuIndex == 3) {// 排行榜
							subView = 6;
						} else if (menuIndex == 4) {// 退出
							midlet.exitGame();
						}

					} else {
						// Item 0 only returns to the running game. The next check is a separate
						// if, but with menuIndex 0 none of the later branches match.
						if (menuIndex == 0) {// 继续游戏
							state = 1;
						}
						if (menuIndex == 1) {// 新游戏
							state = 1;

							initBoard();
							resetGame();
						}

						else if (menuIndex == 2) {// 帮助
							helpScroll = 0;
							subView = 1;

						} else if (menuIndex == 3) {// 关于
							subView = 2;
						} else if (menuIndex == 4) {// 排行榜
							subView = 6;
						} else if (menuIndex == 5) {// 退出
							midlet.exitGame();
						}

					}
				}
				// Key 5 is matched by its key code, since not every phone gives it the FIRE game
				// action.
				switch (key == Canvas.KEY_NUM5 ? key : getGameAction(key)) {
				case Canvas.LEFT: {
					// LEFT and RIGHT do not move the menu. They are recorded only for the key
					// sequence check below.
					inputHistory[historyIndex++ % inputHistory.length] = Canvas.LEFT;
					break;
				}
				case Canvas.RIGHT: {
					inputHistory[historyIndex++ % inputHistory.length] = Canvas.RIGHT;
					break;
				}
				case Canvas.UP: {
					// Wraps like the board cursor, so UP on the first item selects the last.
					menuIndex = Math.abs((menuIndex + currentMenu.length - 1)
							% currentMenu.length);
					inputHistory[historyIndex++ % inputHistory.length] = Canvas.UP;
					break;
				}
				case Canvas.DOWN: {
					menuIndex = Math.abs((menuIndex + 1) % currentMenu.length);
					inputHistory[historyIndex++ % inputHistory.length] = Canvas.DOWN;
					break;
				}
				case Canvas.FIRE:
				case Canvas.KEY_NUM5: {
					if (currentMenu.length == mainMenuItems.length) {

						if (menuIndex == 0) {// 新游戏
							state = 1;

							initBoard();
							resetGame();
						}

						else if (menuIndex == 1) {// 帮助
							helpScroll = 0;
							subView = 1;

						} else if (menuIndex == 2) {// 关于
							subView = 2;
						} else if (menuIndex == 3) {// 排行榜
							subView = 6;
						} else if (menuIndex == 4) {// 退出
							midlet.exitGame();
						}

					} else {
						if (menuIndex == 0) {// 继续游戏
							state = 1;
						}
						if (menuIndex == 1) {// 新游戏
							state = 1;

							initBoard();
							resetGame();
						}

						else if (menuIndex == 2) {// 帮助
							helpScroll = 0;
							subView = 1;

						} else if (menuIndex == 3) {// 关于
							subView = 2;
						} else if (menuIndex == 4) {// 排行榜
							subView = 6;
						} else if (menuIndex == 5) {// 退出
							midlet.exitGame();
						}

					}
					break;
				}
				default: {
					break;
				}
				}
				// Slots 0..7 are compared as stored, so the sequence only counts when its first
				// press lands in slot 0, that is, after a multiple of eight recorded presses. This
				// class only sets cheatActivated to false in the constructor.
				boolean cheatEntered = true;
				for (int i = 0; i < cheatSequence.length; i++) {
					if (inputHistory[i] != cheatSequence[i]) {
						cheatEntered = false;
						break;
					}
				}
				if (cheatEntered) {
					cheatActivated = true;
				}
				return;
			}
		} else if (state == 3) {
			if (key == SOFT_RIGHT_KEY) {

				state = 0;
				return;

			}
			switch (getGameAction(key)) {
			case Canvas.UP: {
				settingIndex = Math.abs(((settingIndex
						+ soundOptionNames.length - 1) % soundOptionNames.length));
				break;
			}
			case Canvas.DOWN: {
				settingIndex = Math.abs((settingIndex + 1)
						% soundOptionNames.length);
				break;
			}
			case Canvas.FIRE: {
				// Each toggle is written through OptionStore straight away, both flags together.
				if (settingIndex == 0) {
					soundOptions[0] = !soundOptions[0];
					OptionStore.saveOptions(soundOptions[0], soundOptions[1]);
				}
				if (settingIndex == 1) {
					soundOptions[1] = !soundOptions[1];
					OptionStore.saveOptions(soundOptions[0], soundOptions[1]);
				}
				if (settingIndex == 2) {
				}
				break;
			}
			default: {

				break;

			}
			}

		} else if (state == 4) {
			if (key == SOFT_RIGHT_KEY) {

				state = 0;
				return;

			}
			switch (getGameAction(key)) {
			case Canvas.UP: {
				optionIndex = Math.abs(((optionIndex + themeNames.length - 1) % themeNames.length));
				break;
			}
			case Canvas.DOWN: {
				optionIndex = Math.abs(((optionIndex + 1) % themeNames.length));
				break;
			}
			case Canvas.FIRE: {

				// Entries 0..6 are passed to background.setType with their index and name. Entry 7
				// opens the background options in state 5.
				switch (optionIndex) {
				case 0:// 冬天
				case 1:// 春天
				case 2:// 夏天
				case 3:// 秋天
				case 4:// 微软视窗
				case 5:// LINUX
				case 6:// 苹果桌面
				{

					background.setType((byte) optionIndex, themeNames[optionIndex]);
					break;
				}
				case 7:// 网上资源
				{

					state = 5;
					break;
				}

				default: {
					break;
				}
				}
				break;
			}
			default: {
				break;
			}
			}

		} else if (state == 5) {
			switch (getGameAction(key)) {
			// A key with no game action, for which getGameAction returns 0, goes back to the theme
			// list in state 4. This state has no soft key check of its own.
			case 0: {

				state = 4;
				break;

			}
			case Canvas.UP: {
				backgroundIndex = Math.abs(((backgroundIndex
						+ backgroundOptionNames.length - 1) % backgroundOptionNames.length));
				break;
			}
			case Canvas.DOWN: {
				backgroundIndex = Math.abs((backgroundIndex + 1)
						% backgroundOptionNames.length);
				break;
			}
			case Canvas.FIRE: {

				// Option 0 applies theme index 7 by name. Option 1 only prints a message to the
				// console.
				if (backgroundIndex == 0) {
					background.setType((byte) 7, themeNames[7]);
				} else if (backgroundIndex == 1) {
					System.out.println("网络下载图片的功能被取消掉了");
				}

				break;

			}
			default: {
				break;
			}
			}

			return;

		} else if (state == 2) {

			// Any key in state 2 drops the selection and resumes play in state 1.
			firstSelected = secondSelected = null;
			state = 1;

		}

	}

	/**
	 * Only records the key. handleKey runs during the next loaded paint, so keys pressed before
	 * loading finishes wait until then.
	 */
	public void keyPressed(int keyCode) {
		pendingKey = keyCode;
		keyPending = true;
	}

	public void keyReleased(int keyCode) {
	}

	/**
	 * Raising level changes shiftBoard's direction and the Palette row. initBoard deals a full new
	 * board, and score carries over.
	 */
	public void nextLevel() {
		// 进入下一关的参数初始化
		level++;
		initBoard();
	}

	public void onLoadComplete() {
	}

	/**
	 * Called after initBoard when a game starts from a menu. It returns to level 0 and zeroes the
	 * shared score.
	 */
	public void resetGame() {
		level = 0;
		score = 0;
	}

	public void paint(Graphics g) {
		paintGame(g);
	}

	/**
	 * Lists all eight themes 15 px apart from y 9, each over a centred button image. The selected
	 * name is black and the others white.
	 */
	private void drawThemeMenu(Graphics g) {
		background.paint(g);
		for (int i = 0; i < themeNames.length; i++) {
			int x = (176 - buttonBackground.getWidth()) / 2;
			g.drawImage(buttonBackground, x, 9 + i * 15,
					Graphics.TOP | Graphics.LEFT);
			if (optionIndex == i) {
				g.setColor(0x000000);
			} else {
				g.setColor(0x00ffffff);
			}
			g.drawString(themeNames[i], 30, 10 + i * 15, Graphics.TOP
					| Graphics.LEFT);

		}
	}

	/**
	 * Draws the current state, then runs any pending key. Several state blocks can run in one call
	 * when a block switches state: state 8 moving to 1 also paints the game view in the same
	 * frame.
	 */
	public void paintGame(Graphics g) {
		if (resourcesLoaded) {
			g.setFont(font);

			if (state == 0) {
				drawMenuView(g);
			}

			if (state == 3) {

				drawSoundMenu(g);
			}

			if (state == 5) {
				drawBackgroundMenu(g);
			}
			if (state == 8) {
				levelUpTicks++;
				// levelUpTicks starts at 0 from showLevelUp. Frames 1..8 draw the victory screen,
				// and the ninth sets state 1 and deals the next level.
				if (levelUpTicks > introDuration) {
					state = 1;

					nextLevel();

				} else {
					drawVictory(g);
				}
			}

			if (state == 6) {

				drawModeMenu(g);
			}

			if (state == 7) {
				advanceTimer();
				// In state 7, while autoConnect is set and not paused, one pair is removed per
				// frame.
				if (!paused && remainingTiles > 0 && (autoConnect && remainingTiles > 0)) {
					autoRemovePair();
				}

				background.release();
				background.paint(g);
				updateState();
				drawBoard(g);

				if (isLevelComplete()) {
					onIdle();
				}
				drawOpponentProgress(g);
				trail.drawTrail(g);
				drawOverlay(g);
			}
			if (state == 1) {
				if (!gameOver && remainingTiles > 0) {
					// Using more than 300000 ms ends the game. gameOver keeps this branch from
					// running again, so the score reaches highScores once.
					if (timeUsed > 300000L) {
						gameOver = true;

						if (highScores.addScore(score)) {
							System.out.println("破了纪录");
						}
					} else {
						// With autoConnect set, one pair is removed per frame until the board is
						// empty.
						if (autoConnect) {
							if (remainingTiles > 0) {
								autoRemovePair();
							}
						}
					}
				}

				timer += 100;
				background.release();
				background.paint(g);
				if (remainingTiles > 0 && pauseShown == false) {
					// Time is charged per frame as the time since run() stamped frameStartTime,
					// which includes the 100 ms sleep. No time is charged while pauseShown is set
					// or once the board is empty.
					timeUsed += System.currentTimeMillis() - frameStartTime;
				}
				updateState();
				drawBoard(g);

				if (isLevelComplete()) {
					onIdle();
				}
				drawHud(g);

				trail.drawTrail(g);

				drawEndResult(g);
			}

			if (state == 2) {
				background.release();
				background.paint(g);

				updateState();
				drawBoard(g);
				if (isLevelComplete()) {
					onIdle();
				}
				drawHud(g);

				trail.drawTrail(g);
				// State 2 redoes the hint search every frame and clears the selection it leaves
				// behind.
				shuffleUntilSolvable();
				firstSelected = null;
				secondSelected = null;

			}
			if (state == 4) {
				drawThemeMenu(g);
			}
			// Keys are handled after drawing, so a state change made here shows from the next
			// frame.
			if (keyPending) {

				handleKey();
				keyPending = false;
			}
			drawCheatMark(g);
		} else {

			// Until the loader finishes, only this screen is drawn and keys stay pending.
			g.setColor(0x000000);
			g.fillRect(0, 0, 176, 208);

			g.setColor(0x00FFFFFF);
			// dotPhase cycles 0, 1, 2 because loadingDotCount is 3, so zero, one or two dots
			// follow the text in turn. The text is centred on its width without dots, so it does
			// not move as they change.
			g.drawString("载入中" + "...".substring(0, dotPhase), (176 - font
					.stringWidth("载入中")) >> 1, (208 - font.getHeight()) >> 1,
					Graphics.TOP | Graphics.LEFT);
			dotPhase = ++dotPhase % loadingDotCount;

		}
	}

	public void drawCheatMark(Graphics g) {
		if (cheatActivated) {

			g.setColor(0x00FFFFFF);
			g.drawString("(::)", 0, 0, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 * Buttons start at y 39, 15 px apart. Each name is centred on its measured width, and the
	 * selected one is black.
	 */
	public void drawModeMenu(Graphics g) {
		background.paint(g);
		for (int i = 0; i < modeNames.length; i++) {
			int x = (176 - buttonBackground.getWidth()) / 2;
			g.drawImage(buttonBackground, x, 39 + i * 15, Graphics.TOP
					| Graphics.LEFT);
			if (modeIndex == i) {
				g.setColor(0x000000);
			} else {
				g.setColor(0x00ffffff);
			}
			int strX = (176 - font.stringWidth(modeNames[i])) / 2;
			g.drawString(modeNames[i], strX, 40 + i * 15, Graphics.TOP
					| Graphics.LEFT);

		}
		g.setColor(0x000000);
		g.drawImage(footerImage, 176, 208, Graphics.RIGHT | Graphics.BOTTOM);

	}

	private void updateState() {
	}

	/**
	 * Paints the 160x160 field at (8, 26) in the level's colours, then the tiles, the cursor and
	 * the selection frames. pauseShown hides every tile and frame but keeps the chequered field.
	 * An exception while drawing is printed, and the rest of this method is skipped for that
	 * frame.
	 */
	private void drawBoard(Graphics g) {
		int width = 160;
		int height = 160;
		// Palette.levelColors needs a row for each level 0..9, with the field colour first and the
		// stripe colour second.
		g.setColor(Palette.levelColors[level][0]);
		g.fillRect(8, 26, width, height);

		g.setColor(Palette.levelColors[level][1]);
		try {
			// 隔一格填充一次，画出棋盘格
			int stripe = 0;
			int stripePeriod = 2;
			for (int i = 1; i < board.length - 1; i++) {
				for (int k = 1; k < board[i].length - 1; k++) {
					if (stripe == 0) {
						g.fillRect(8 + (k - 1) * 16, 26 + (i - 1) * 16, 16, 16);
					}
					stripe = (stripe + 1) % stripePeriod;
					if (!pauseShown && board[i][k] != 0) {

						// The coordinates give the tile's lower-right corner. Tile kind k uses image
						// k - 1.
						g.drawImage(tileImages[board[i][k] - 1], 7 + k * 16
								- 1, 25 + i * 16 - 1, Graphics.RIGHT | Graphics.BOTTOM);
					}

				}
				// Flips once more at each row end. With 10 cells per row, the per-cell flips alone
				// would repeat the same pattern on every row, so this extra flip offsets alternate
				// rows into a checkerboard.
				stripe = (stripe + 1) % stripePeriod;
			}

			if (!pauseShown && remainingTiles > 0) {
				if (state == 1 || state == 7) {
					// The tile under the cursor is redrawn one pixel up and left of its normal
					// spot, so it looks lifted. The cursor frame is skipped over the first
					// selected tile, which gets its selection frame below instead.
					if (board[cursorRow + 1][cursorCol + 1] != 0) {
						g
								.drawImage(
										tileImages[board[cursorRow + 1][cursorCol + 1] - 1],
										6 + (cursorCol + 1) * 16 - 1, 24
												+ (cursorRow + 1) * 16 - 1, Graphics.RIGHT | Graphics.BOTTOM);
						if (firstSelected != null) {
							if (firstSelected[0] != cursorCol
									|| firstSelected[1] != cursorRow) {
								g.drawImage(cursorImage, 7 + cursorCol * 16
										- 1, 25 + cursorRow * 16 - 1,
										Graphics.TOP | Graphics.LEFT);
							}
						} else if (secondSelected != null) {
							if (secondSelected[0] != cursorCol
									|| secondSelected[1] != cursorRow) {
								g.drawImage(cursorImage, 7 + cursorCol * 16
										- 1, 25 + cursorRow * 16 - 1,
										Graphics.TOP | Graphics.LEFT);
							}
						} else {
							g.drawImage(cursorImage, 7 + cursorCol * 16 - 1,
									25 + cursorRow * 16 - 1, Graphics.TOP
											| Graphics.LEFT);
						}
					} else {
						// An empty cell under the cursor gets only the cursor frame.
						g.drawImage(cursorImage, 7 + cursorCol * 16 - 1,
								25 + cursorRow * 16 - 1, Graphics.TOP
										| Graphics.LEFT);
					}

				}

				// The first selected tile is drawn again at its normal position, covering the
				// lifted copy, and framed with selectedImage.
				if (firstSelected != null) {
					g
							.drawImage(
									tileImages[board[firstSelected[1] + 1][firstSelected[0] + 1] - 1],
									6 + (firstSelected[0] + 1) * 16, 24
											+ (firstSelected[1] + 1) * 16, Graphics.RIGHT | Graphics.BOTTOM);
					g.drawImage(selectedImage, 7 + firstSelected[0] * 16 - 1,
							25 + firstSelected[1] * 16 - 1, Graphics.TOP
									| Graphics.LEFT);
				}

				if (secondSelected != null) {
					g.drawImage(selectedImage, 7 + secondSelected[0] * 16 - 1,
							25 + secondSelected[1] * 16 - 1, Graphics.TOP
									| Graphics.LEFT);

					g.drawImage(selectedImage, 7 + secondSelected[0] * 16 - 1,
							25 + secondSelected[1] * 16 - 1, Graphics.TOP
									| Graphics.LEFT);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two option buttons, 17 px apart from y 49. The selected label is black.
	 */
	private void drawBackgroundMenu(Graphics g) {
		background.paint(g);
		for (int i = 0; i < backgroundOptionNames.length; i++) {
			int x = (176 - buttonBackground.getWidth()) / 2;
			g.drawImage(buttonBackground, x, 49 + i * 17, Graphics.TOP
					| Graphics.LEFT);
			if (backgroundIndex == i) {
				g.setColor(0x000000);
			} else {
				g.setColor(0x00ffffff);
			}
			g.drawString(backgroundOptionNames[i], 35, 50 + i * 17,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Level-up frame: the board, the win image centred, the rank image right above it, and the
	 * HUD. In Java, >> binds looser than -, so 176 - w >> 1 is (176 - w) / 2 rounded down: a 120
	 * px wide image starts at x 28.
	 */
	public void drawVictory(Graphics g) {
		background.release();
		background.paint(g);
		drawBoard(g);

		int resultX = (176 - winImage.getWidth() >> 1);
		int resultY = (208 - winImage.getHeight() >> 1);
		g.drawImage(winImage, resultX, resultY, Graphics.TOP
				| Graphics.LEFT);
		g.drawImage(rankImage, 176 - rankImage.getWidth() >> 1, resultY
				- rankImage.getHeight(), Graphics.TOP | Graphics.LEFT);

		drawHud(g);
	}

	private void drawMenuView(Graphics g) {

		background.paint(g);
		drawClippedImage(0, 0, 176, 208, 0, 0, boardBackground, g);

		if (subView == 0) {

			int x = (176 - buttonBackground.getWidth()) / 2;
			int y = 139;
			g.drawImage(buttonBackground, 88, y, Graphics.VCENTER
					| Graphics.HCENTER);
			// blinkTick rises once per frame in the near phase and twice in the far one. From 0,
			// the arrows sit 1 px from the button on ticks 0, 1 and 2, then 4 px away on frames
			// entering with 3, 5 and 7, and the third of those resets the tick to 0.
			if (blinkTick++ < (blinkPeriod / 2)) {
				g.drawImage(buttonImages[0], 88, y - (buttonBackground
						.getHeight() >> 1)
						- (buttonImages[1].getHeight()) - 1, Graphics.TOP
						| Graphics.HCENTER);
				g.drawImage(buttonImages[1], 88, y
						+ (buttonBackground.getHeight() >> 1) + 1,
						Graphics.TOP | Graphics.HCENTER);
			} else {
				g.drawImage(buttonImages[0], 88, y - (buttonBackground
						.getHeight() >> 1)
						- (buttonImages[1].getHeight()) - 4, Graphics.TOP
						| Graphics.HCENTER);
				g.drawImage(buttonImages[1], 88, y
						+ (buttonBackground.getHeight() >> 1) + 4,
						Graphics.TOP | Graphics.HCENTER);
				if (blinkTick++ > blinkPeriod) {
					blinkTick = 0;
				}
			}

			g.setColor(0);
			// Only the selected item's text is drawn, centred on the button. UP and DOWN in
			// handleKey step through the items.
			g.drawString(currentMenu[menuIndex], 88, y - (font.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);

			g.setColor(0x011111);
			g.drawString("Ver " + "2.0.3", 176, 208, Graphics.RIGHT
					| Graphics.BOTTOM);

		} else if (subView == 1) {
			background.paint(g);
			drawBoardBackground(g);

			g.setColor(0);
			g.drawString("帮助", 88, 3, Graphics.TOP | Graphics.HCENTER);
			drawHelp(g);
			g.drawImage(footerImage, 176, 208, Graphics.RIGHT | Graphics.BOTTOM);

		} else if (subView == 2) {
			background.paint(g);
			drawBoardBackground(g);

			g.setColor(0);
			g.drawString("关于", 88, 3, Graphics.TOP | Graphics.HCENTER);
			g.drawString("极限连连看 2.0.3", (176 - font
					.stringWidth("极限连连看 2.0.3")) / 2, 24,
					Graphics.TOP | Graphics.LEFT);
			g.drawString("发行商:", 88, 43, Graphics.TOP | Graphics.HCENTER);
			g.drawString("示例发行公司", 88, 62, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("Email:", 88, 81, Graphics.TOP | Graphics.HCENTER);
			g.drawString("help@publisher.example", 88, 100, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("客服电话:", 88, 119, Graphics.TOP | Graphics.HCENTER);
			g.drawString("000-00000000", 88, 138, Graphics.TOP
					| Graphics.HCENTER);
			g.drawString("客服网址:", 88, 157, Graphics.TOP | Graphics.HCENTER);
			g.drawString("www.publisher.example", 88, 176, Graphics.TOP
					| Graphics.HCENTER);
			g.drawImage(footerImage, 176, 208, Graphics.RIGHT | Graphics.BOTTOM);

		} else if (subView == 3) {
			background.paint(g);
			g.setColor(0);
			g.drawString("设置", 88, 1, Graphics.TOP | Graphics.HCENTER);
			g.drawString("MORE FUNCTION ", 10, 50, Graphics.TOP
					| Graphics.LEFT);
			g.drawString("IN THE FUTURE :)", 10, 65, Graphics.TOP
					| Graphics.LEFT);
			g.drawString("YOU CAN CHANGE ", 10, 80, Graphics.TOP
					| Graphics.LEFT);
			g.drawString("BACKGROUND IN ", 10, 95, Graphics.TOP
					| Graphics.LEFT);
			g.drawString("NEXT VERSION $) ", 10, 110, Graphics.TOP
					| Graphics.LEFT);
			g.drawImage(footerImage, 176, 208, Graphics.RIGHT | Graphics.BOTTOM);

		} else if (subView == 4) {
			background.paint(g);

			g.setColor(0);
			g.drawString("键盘", 88, 3, Graphics.TOP | Graphics.HCENTER);
			g.drawString("改变选择框的位置:", 10, 19, Graphics.TOP | Graphics.LEFT);
			g.drawString("上|下|左|右或2|8|4|6", 10, 34, Graphics.TOP | Graphics.LEFT);

			g.drawString("选择元素:", 10, 49, Graphics.TOP | Graphics.LEFT);
			g.drawString("通话键或者5", 10, 64, Graphics.TOP | Graphics.LEFT);

			g.drawString("提示下一步:#", 10, 79, Graphics.TOP | Graphics.LEFT);

			g.drawString("游戏与菜单切换:", 10, 94, Graphics.TOP | Graphics.LEFT);

			g.drawString("其他按键", 10, 109, Graphics.TOP | Graphics.LEFT);
			g.drawImage(footerImage, 176, 208, Graphics.RIGHT | Graphics.BOTTOM);

		} else if (subView == 6) {
			background.paint(g);
			drawBoardBackground(g);
			// One button per stored score, spaced by the button height plus 2 px from y 25, with
			// the score centred on it.
			long[] scores = highScores.getScores();
			g.setColor(0);
			g.drawString("排行榜", 88, 3, Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < scores.length; i++) {

				int x = (176 - buttonBackground.getWidth()) / 2;
				int y = 25;
				int delta = buttonBackground.getHeight() + 2;// 两按钮作间隔2个像素
				g.drawImage(buttonBackground, x, y + (i * delta),
						Graphics.TOP | Graphics.LEFT);

				String str = scores[i] + "";
				g.drawString(str, (176 - font.stringWidth(str)) / 2,
						y + 2 + (i * delta), Graphics.TOP | Graphics.LEFT);

				g.drawImage(footerImage, 176, 208, Graphics.RIGHT
						| Graphics.BOTTOM);
			}
		}

	}

	public void drawOverlay(Graphics g) {
	}

	/**
	 * Draws score right-aligned with digit images: the least significant digit sits at x 166 and
	 * each next one 9 px further left, so 230 puts 0 at 166, 3 at 157 and 2 at 148. It relies on
	 * score being non-negative, because a minus sign has no digit image.
	 */
	public void drawScore(Graphics g) {
		int x = 176 - 10;
		int y = 5;

		String str = "" + score;
		int len = str.length();
		for (int i = 0; i < len; i++) {
			g.drawImage(digitImages[Integer
					.parseInt("" + str.charAt(len - 1 - i))], x - i * 9, y,
					Graphics.RIGHT | Graphics.TOP);
		}
	}

	public void drawOpponentProgress(Graphics g) {
		g.setColor(0x00ffff);
		g.fillRect(0, 205, 176, 3);
		// The fill width is opponentProgress out of totalTiles across 176 px: 32 of 64 gives 88.
		// totalTiles must be non-zero, and loadBoard with an empty board sets it to 0.
		int w = opponentProgress * 176 / totalTiles;

		g.setColor(0xff0000);
		g.fillRect(0, 205, w, 3);

		// opponentBlink cycles 0, 1, 2 across frames, so the label shows on two frames out of
		// every three.
		if (opponentBlink != 0) {

			g.setColor(0, 255, 0);
			g.drawString("对方进度", 176 >> 1, 208, Graphics.HCENTER
					| Graphics.BOTTOM);
		}
		opponentBlink = ++opponentBlink % 3;
	}

	/**
	 * Each row shows the option name plus one suffix when its soundOptions flag is true and
	 * another when it is false, centred on the measured width.
	 */
	private void drawSoundMenu(Graphics g) {
		background.paint(g);
		for (int i = 0; i < soundOptionNames.length; i++) {
			int x = (176 - buttonBackground.getWidth()) / 2;
			g.drawImage(buttonBackground, x, 39 + i * 15, Graphics.TOP
					| Graphics.LEFT);
			if (settingIndex == i) {
				g.setColor(0x000000);
			} else {
				g.setColor(0x00ffffff);
			}
			if (i == 0) {

				if (soundOptions[0]) {
					String str = soundOptionNames[i] + " \u5f00";

					g.drawString(str, (176 - font
							.stringWidth(str)) / 2, 40 + i * 15,
							Graphics.TOP | Graphics.LEFT);
				} else {
					String str = soundOptionNames[i] + " \u5173";
					g
							.drawString(str, (176 - font.stringWidth(str))
									/ 2, 40 + i * 15, Graphics.TOP
									| Graphics.LEFT);
				}
			} else if (i == 1) {
				if (soundOptions[1]) {
					String str = soundOptionNames[i] + " \u5f00";
					g.drawString(str, (176 - font.stringWidth(str)) / 2,
							40 + i * 15, Graphics.TOP | Graphics.LEFT);
				} else {
					String str = soundOptionNames[i] + " \u5173";
					g.drawString(str, (176 - font.stringWidth(str)) / 2,
							40 + i * 15, Graphics.TOP | Graphics.LEFT);
				}

			}

		}
		g.drawImage(footerImage, 176, 208, Graphics.RIGHT | Graphics.BOTTOM);

	}

	/**
	 * Centres the pause dialog on the screen. (176 - w) >> 1 is evaluated as in drawVictory.
	 */
	public void drawPause(Graphics g) {
		g.drawImage(dialogImage, 176 - dialogImage.getWidth() >> 1,
				208 - dialogImage.getHeight() >> 1, Graphics.TOP
						| Graphics.LEFT);
	}

	private void onIdle() {
	}

	/**
	 * On an empty board it shows the win image with the score in a button below, adding scoreImage
	 * above when a record was set. After a timeout it shows loseImage with the score. In every
	 * branch the score button is placed 2 px below where a centred loseImage ends.
	 */
	public void drawEndResult(Graphics g) {
		if (remainingTiles <= 0) {
			if (recordBeaten) {
				int resultX = (176 - winImage.getWidth() >> 1);
				int resultY = (208 - winImage.getHeight() >> 1);
				g.drawImage(winImage, resultX, resultY, Graphics.TOP
						| Graphics.LEFT);

				g.drawImage(scoreImage, 176 - scoreImage.getWidth() >> 1,
						resultY - scoreImage.getHeight(), Graphics.TOP
								| Graphics.LEFT);

				int x2 = (176 - buttonBackground.getWidth()) / 2;
				int y2 = (208 - loseImage.getHeight() >> 1) + 2
						+ loseImage.getHeight();

				g.drawImage(buttonBackground, x2, y2, Graphics.TOP
						| Graphics.LEFT);
				String str2 = score + "";
				g.drawString(str2, (176 - font.stringWidth(str2)) / 2,
						y2 + 2, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(winImage, 176 - loseImage.getWidth() >> 1,
						208 - loseImage.getHeight() >> 1, Graphics.TOP
								| Graphics.LEFT);
				int x2 = (176 - buttonBackground.getWidth()) / 2;
				int y2 = (208 - loseImage.getHeight() >> 1) + 2
						+ loseImage.getHeight();

				g.drawImage(buttonBackground, x2, y2, Graphics.TOP
						| Graphics.LEFT);
				String str2 = score + "";
				g.drawString(str2, (176 - font.stringWidth(str2)) / 2,
						y2 + 2, Graphics.TOP | Graphics.LEFT);
			}

		} else if (gameOver) {
			g.drawImage(loseImage, 176 - loseImage.getWidth() >> 1,
					208 - loseImage.getHeight() >> 1, Graphics.TOP
							| Graphics.LEFT);
			int x2 = (176 - buttonBackground.getWidth()) / 2;
			int y2 = (208 - loseImage.getHeight() >> 1) + 2
					+ loseImage.getHeight();

			g.drawImage(buttonBackground, x2, y2, Graphics.TOP | Graphics.LEFT);
			String str2 = score + "";
			g.drawString(str2, (176 - font.stringWidth(str2)) / 2, y2 + 2,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Draws the level as digitImages[10], one or two digits and digitImages[11], then the score
	 * and the time bar, so level_res.bin needs at least 12 images. Level 0 shows 1. Level 9 shows
	 * 10 through (9 + 1) / 10 and (9 + 1) % 10.
	 */
	private void drawHud(Graphics g) {
		g.setColor(0x0);
		int topX = 10;
		int topY = 5;
		if (level > maxLevel) {
			g.drawImage(digitImages[10], topX, topY, Graphics.TOP
					| Graphics.LEFT);

			if (level < 10) {
				g.drawImage(digitImages[level], topX + 12, topY, Graphics.TOP
						| Graphics.LEFT);

				g.drawImage(digitImages[11], topX + 12 + 9, topY, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawImage(digitImages[level / 10], topX + 12, topY,
						Graphics.TOP | Graphics.LEFT);

				g.drawImage(digitImages[level % 10], topX + 12 + 9, topY,
						Graphics.TOP | Graphics.LEFT);

				g.drawImage(digitImages[11], topX + 12 + 9 + 9, topY,
						Graphics.TOP | Graphics.LEFT);
			}
		} else {
			g.drawImage(digitImages[10], topX, topY, Graphics.TOP
					| Graphics.LEFT);

			if ((level + 1) < 10) {
				g.drawImage(digitImages[level + 1], topX + 12, topY,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(digitImages[11], topX + 12 + 9, topY, Graphics.TOP
						| Graphics.LEFT);
			}

			else {
				g.drawImage(digitImages[(level + 1) / 10], topX + 12, topY,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(digitImages[(level + 1) % 10], topX + 12 + 9,
						topY, Graphics.TOP | Graphics.LEFT);
				g.drawImage(digitImages[11], topX + 12 + 9 + 9, topY,
						Graphics.TOP | Graphics.LEFT);
			}
		}

		drawScore(g);

		int timeX = 13;
		int timeY = 208 - progressBar.getHeight();

		// Scales timeUsed to the bar width over 300000 ms: 150000 ms on a 150 px bar gives 75 px.
		// The product is computed in long because timeUsed is a long.
		int timeWidth = (int) (timeUsed * progressBar.getWidth() / 300000L);

		drawClippedImage(timeX, timeY, progressBar.getWidth(), progressBar
				.getHeight(), 0, 0, progressBar, g);

		drawClippedImage(timeX, timeY, timeWidth, progressFill.getHeight(), 0,
				0, progressFill, g);
		// In state 1 the bottom of the screen shows the resume image while paused, the status bar
		// during play, and the footer once the game is over or the board is empty.
		if (state == 1) {
			if (pauseShown) {
				drawPause(g);

				g.drawImage(resumeKeyImage, 176, 208, Graphics.RIGHT | Graphics.BOTTOM);
			} else {
				if (!gameOver && remainingTiles > 0) {

					g.drawImage(statusBar, 0, 207, Graphics.LEFT
							| Graphics.BOTTOM);

				}
				if (gameOver || remainingTiles <= 0) {
					g.drawImage(footerImage, 176, 208, Graphics.RIGHT
							| Graphics.BOTTOM);
				}
			}

		}

	}

	/**
	 * Draws image so its point (imgLeft, imgTop) lands at (clipLeft, clipTop), showing only the
	 * clip rectangle. The clip is then reset to the full 176x208 screen so later drawing is not
	 * limited. With imgLeft 0 and clipWidth 75, only the left 75 px of the image show.
	 */
	void drawClippedImage(int clipLeft, int clipTop, int clipWidth,
			int clipHeight, int imgLeft, int imgTop, Image image, Graphics g) {
		g.setClip(clipLeft, clipTop, clipWidth, clipHeight);
		g.drawImage(image, clipLeft - imgLeft, clipTop - imgTop, Graphics.TOP
				| Graphics.LEFT);
		g.setClip(0, 0, 176, 208);

	}

	public void pauseIfPlaying() {
		// Does nothing before the first board is dealt, since only initBoard sets gameStarted.
		if (!gameStarted) {
			return;
		}
		// pauseShown is only set while a game is running. It hides the tiles, stops the clock, and
		// makes drawHud show the pause dialog.
		if (state == 1 && (!gameOver && remainingTiles > 0 && !pauseShown)) {
			pauseShown = true;
		}
	}

	/**
	 * Spreads the kinds of the occupied cells back over those same cells. Empty cells stay empty
	 * and each kind keeps its count, so every kind can still be cleared in pairs. A new Random is
	 * created for each draw.
	 */
	private void shuffleTiles() {
		Vector buffer = new Vector(0, 0);

		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				if (board[i + 1][j + 1] > 0) {
					buffer.addElement(new Byte(board[i + 1][j + 1]));
				}
			}
		}

		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				if (board[i + 1][j + 1] > 0) {
					int index = Math.abs(new Random().nextInt()
							% buffer.size());
					board[i + 1][j + 1] = ((Byte) buffer.elementAt(index))
							.byteValue();
					buffer.removeElementAt(index);
				}
			}
		}
	}

	private boolean isLevelComplete() {
		return false;
	}

	/**
	 * Runs on the loader thread. otr_res.bin must hold at least 14 images, suc_fai.bin at least 5
	 * and level_res.bin at least 12. If any load throws, the images after it stay null.
	 */
	private void loadResources() {
		Image resource[] = null;

		try {

			resource = loadImages("otr_res.bin");

			// 12x12 gives the 10x10 playing area plus the one-cell empty ring that the path search
			// routes through.
			board = new byte[12][12];

			background = new BackgroundScreen((byte) 0, "SCREEN_BACK");

			trail = new PathTrail();
			onLoadComplete();

			tileImages = loadImages("res.bin");
			buttonBackground = resource[3];
			cursorImage = resource[8];
			selectedImage = resource[9];

			statusBar = resource[7];
			spareImage = resource[10];
			progressBar = resource[11];
			progressFill = resource[12];
			boardBackground = resource[6];

			for (int i = 0; i < buttonImages.length; i++) {
				buttonImages[i] = resource[i];
			}
			resumeKeyImage = resource[4];
			footerImage = resource[2];

			helpPanel = resource[13];
			bottomPanel = resource[5];

			Image resultScreens[] = loadImages("suc_fai.bin");
			winImage = resultScreens[0];
			loseImage = resultScreens[1];

			dialogImage = resultScreens[2];

			rankImage = resultScreens[3];

			scoreImage = resultScreens[4];

			digitImages = loadImages("level_res.bin");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// These run even when image loading threw, so the ranking and the saved sound settings are
		// still available.
		highScores = new HighScores();
		soundOptions = OptionStore.loadOptions();
	}

	/**
	 * Frame loop: stamp the frame start, sleep 100 ms, repaint the whole screen, then wait in
	 * serviceRepaints until paint returns. Frames therefore never overlap, and each starts at
	 * least 100 ms after the previous one.
	 */
	public void run() {
		while (running) {
			// Drops the loader reference once loading is done. The loader sets the flag as the
			// last step of its run.
			if (resourcesLoaded == true) {
				resourceLoader = null;

			}

			frameStartTime = System.currentTimeMillis();

			try {
				// An interrupt only shortens this frame's wait.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
			repaint(0, 0, 176, 208);
			serviceRepaints();
		}
	}

	public void onPaused() {
	}

	public void onResumed() {
	}

	/**
	 * Shows state 0 with whatever menu and page were last used.
	 */
	public void returnToMenu() {
		state = 0;
	}

	/**
	 * Copies the given cells into board, so the input must fit within 12x12, and counts the
	 * non-zero cells. remainingTiles and totalTiles both receive that tile count.
	 */
	public void loadBoard(byte[][] cells) {
		remainingTiles = 0;
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				board[i][j] = cells[i][j];
				if (board[i][j] > 0) {
					remainingTiles++;
				}
			}
		}
		totalTiles = remainingTiles;
	}

	/**
	 * Called after a reshuffle has led to a found pair. It sets pendingHint to 10 rather than
	 * adding to it.
	 */
	public void grantHintBonus() {
		pendingHint = 10;
	}

	public void setLevelNumber(int levelNumber) {
		this.levelNumber = levelNumber;
	}

	public void showNotify() {

	}

	/**
	 * Loads resources on its own thread, started by its constructor when the canvas is built. run
	 * calls loadResources, then launch, and sets resourcesLoaded last, so paintGame draws the game
	 * only after loadResources has returned.
	 */
	class ResourceLoader implements Runnable {

		Thread thread = null;

		ResourceLoader() {
			thread = new Thread(this);
			thread.start();
		}

		public void run() {
			loadResources();
			launch();
			resourcesLoaded = true;
		}
	}

}
