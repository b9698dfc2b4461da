import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import com.nokia.mid.ui.DirectUtils;

// ---------------------------------------------------------------------------
// GameCanvas
//
// Top-level canvas. Owns:
//   • The background image and font image.
//   • Menu rendering (main menu, instructions, highscores).
//   • Key input routing (delegates gameplay keys to SportsCanvas).
//   • Text-input system (multi-tap on the number keys).
//   • RMS save/load for settings and player names.
// ---------------------------------------------------------------------------
public class GameCanvas extends Canvas implements Runnable, CommandListener {

    // Event names
    public static String[] eventNames = {
        "100m Dash", "Long Jump", "Javelin", "110m Hurdles", "Discus"
    };

    // Last key code received
    private int lastKey = 0;
    private int keyCount = 0;

    private static Start midlet;                // Reference to parent MIDlet
    public  static SportsCanvas game;           // Gameplay canvas instance
    private static int  index;                  // General-purpose loop counter
    private static int  loopIndex;              // General-purpose loop counter
    private        int  itemIndex;

    // ---------- Image resources ----------
    private static Image  splashImage;
    private static Image  introImage;
    public  static Image  background;           // Full-screen background panel
    public  static Image[] buttonImages;        // Blinking highlight for the event selector
    public  static Image[] markerImages;        // Row highlight markers
    public  static Image[] keyImages;           // Player slot markers
    private static final Font font =
            Font.getFont(Font.FACE_PROPORTIONAL,
                         Font.STYLE_BOLD,
                         Font.SIZE_SMALL);

    // ---------- Threading ----------
    private static Thread thread;               // Main menu loop thread

    // ---------- UI flags ----------
    private static boolean showOverlay   = false;
    private static boolean pendingResume = false;
    private static boolean needsRedraw   = false;
    private static int     counter       = 0;
    private        static String[] pendingItems   = null;

    // ---------- Screen state machine ----------
    private static int screen;              // Current screen ID
    private static int nextScreen;          // Pending transition target

    public static boolean isHidden = false;    // True when app is backgrounded

    // ---------- Menu state ----------
    private static String[] menuItems;         // Active menu item labels
    private static int  selection;             // Highlighted item index
    private static String[] cachedTexts;
    private static boolean  cursorVisible;     // Selection cursor visible?
    private static boolean  canGoBack;         // Back softkey allowed?

    private int menuX, menuY, menuWidth, menuHeight;
    public  static boolean inGame = false;
    private static boolean inGameMode = false;

    private static Command okCommand   = new Command("", Command.OK, 0);
    private static Command starCommand = new Command("", Command.SCREEN, 0);
    private static Command hashCommand = new Command("", Command.BACK, 0);

    private static int  pendingKey = 0;
    private static boolean quitConfirmed = false;

    // Saved state for the confirmation screen
    private static int    savedScreen;
    private static String[] savedItems;
    private static boolean  savedCursorVisible;
    private static boolean  savedCanGoBack;
    private static String   pendingText;
    private static int      confirmKey;
    private static int      savedSelection;

    private static int itemCount;
    private static int    pendingFrames = 0;
    private static int    subIndex     = 0;
    private static boolean skipRequested = false;  // Set true when player presses key during intro

    // ---------- Double buffer ----------
    private Graphics bufferGraphics;
    private Image    buffer;

    // ---------- Settings array (53 entries) ----------
    // [0]=sound, [1]=vibration, [2]=backlight, [3]=tournament flag,
    // [4]=screen to continue from (0 = none), [7]=player count,
    // [48..52]=default event records
    public static int[] settings = {
        1, 1, 1,   0, 0,
        0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0,
        0,0,
        0,
        9780,895,9848,12910,7408
    };

    private static int eventIndex = 1;

    private long screenStartTime, currentTime;  // For animations
    private int  elapsed, introOffset, levelIndex;
    private static int savedClipX, savedClipY, savedClipWidth, savedClipHeight;

    private Sprite[] introSprites;
    private Sprite[] menuSprites;

    // ---------- Player setup ----------
    public int playerCount = 1;
    public static String[] playerNames;        // Player name strings [up to 10]

    public static boolean menuDrawn = false;      // True after first menu frame is drawn
    public  boolean hintShown   = false;          // True once the panel header is drawn
    private boolean forceRedraw = false;
    private boolean editingName = false;

    // ---------- Static menu item arrays ----------
    private static final String[] mainMenuItems = {
        "Continue game", "New game", "Highscores",
        "Instructions", "Options", "About", "Quit Game"
    };
    private static final String[] settingsItems = {
        "Sound", "Vibration", "Backlight"
    };
    private static final String[] pauseItems = {
        "Resume Game", "Options", "Exit to main menu", "Quit Game"
    };
    private static final String[] highscoreItems = {
        "Tournament score", "100m dash", "Long jump", "Javelin",
        "110m hurdles", "Discus", "Clear highscores"
    };
    private static final String[] instructionItems = {
        "General", "100m dash", "Long jump", "Javelin",
        "110m hurdles", "Discus"
    };
    private static final String[] gameModeItems = {
        "Tournament", "Single event", "Training"
    };

    // ---------- Credits text (shown in About screen) ----------
    public static final String[][] copyrightText = {
        {
            "© Copyright Acme", "Games Co. 2003.", "All rights reserved.",
            "This game is protected", "by copyright and is", "proprietary to Acme",
            "Games Co. Any", "copying, modification,", "distribution or public"
        },
        {
            "display of this game", "without the written", "consent of Acme",
            "Games Co. is", "strictly prohibited.", "", "email:",
            "support@", "acmegames.example"
        }
    };

    // ---------- Instruction pages: three general pages, then one per event ----------
    public static final String[][] instructionText = {
        {
            "There are 3 game modes",    // General
            "in Playman Summer",
            "Games. In practice mode,",
            "you can improve your",
            "skills in all events.",
            "The results are not",
            "registered in the Hall",
            "of Fame. In single event",
            "mode, you can compete"
        },
        {
            "in the selected event",
            "against up to 9 players",
            "or try to improve",
            "your personal best.",
            "Tournament mode",
            "measures the athletic",
            "skills of players in",
            "all 5 events.",
            "In the training mode"
        },
        {
            "you can retry the",
            "event right away from",
            "the left softkey.",
            "In all game modes the",
            "right softkey takes",
            "you into a pause menu",
            "where you can alter",
            "game options and resume",
            "or quit the game."
        },
        {
            "",                          // 100m dash
            "When you see the GO!",
            "command, press any",
            "key to start running.",
            "Tap buttons 1,2 and 3",
            "in shown order to run.",
            "The quicker you press",
            "the lit button,",
            "the faster you run."
        },
        {
            "",                          // Long jump
            "Tap buttons 1,2 and 3",
            "in shown order to run.",
            "The quicker you press",
            "the lit button,",
            "the faster you go.",
            "Hit 5 to jump.",
            "",
            ""
        },
        {
            "",                          // Javelin
            "Tap buttons 1,2 and 3",
            "in shown order to run.",
            "The quicker you press",
            "the lit button,",
            "the faster you go.",
            "Hit 5 to build up",
            "throwing angle and hit",
            "5 again to throw."
        },
        {
            "",                          // 110m hurdles
            "When you see the GO!",
            "command, press any key",
            "to start running.",
            "Tap buttons 1,2 and 3",
            "in shown order to run.",
            "Hit 5 to jump over",
            "hurdles.",
            ""
        },
        {
            "",                          // Discus
            "Tap buttons 1,2 and 3",
            "in shown order to",
            "build up speed. The",
            "quicker you press",
            "the lit button,",
            "the better you will",
            "score. Hit 5 to",
            "throw."
        }
    };

    // ==========================================================================
    // Bitmap font data
    // ==========================================================================

    /* Font image holding all glyphs */
    public static Image fontImage = Sprite.loadImage("font");

    /* Per-char widths and offsets */
    public static final int[] charWidths = {
        3,                                          // anything else, the space among them
        5, 5, 5, 5, 5, 4, 5, 5, 2, 4, 5, 2, 6,      // a-m
        5, 5, 5, 5, 4, 5, 4, 5, 5, 6, 5, 5, 5,      // n-z
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5,               // 0-9
        2, 2, 4, 5, 2, 3, 4, 4, 6, 7, 8, 8, 7,      // extraChars
        7, 7, 5, 7,
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,         // spare glyph slots
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5
    };

    /** Characters mapped after the digits */
    public static final char[] extraChars = {
        '.', ':', '-', '?', '!', ',', '<', '>', '^', '$', '\u00ae', '\u00a9', '@',
        (char) 1, (char) 2, (char) 3, (char) 4
    };

    public static final int[] charOffsets = new int[78];

    // Pre-compute cumulative pixel offsets for each character column in the font image
    static {
        int offset = 0;
        for (loopIndex = 0; loopIndex < 78; loopIndex++) {
            charOffsets[loopIndex] = offset;
            offset += charWidths[loopIndex];
        }
    }

    // ==========================================================================
    // Multi-tap text input system
    // ==========================================================================

    /** Character sequences for each number key (index = key digit) */
    public static char[][] keySequences;

    public static final char[] key1Chars = { '.', ',', '-', '?', '!', '1' };
    public static final char[] key2Chars = { 'a', 'b', 'c', '2' };
    public static final char[] key3Chars = { 'd', 'e', 'f', '3' };
    public static final char[] key4Chars = { 'g', 'h', 'i', '4' };
    public static final char[] key5Chars = { 'j', 'k', 'l', '5' };
    public static final char[] key6Chars = { 'm', 'n', 'o', '6' };
    public static final char[] key7Chars = { 'p', 'q', 'r', 's', '7' };
    public static final char[] key8Chars = { 't', 'u', 'v', '8' };
    public static final char[] key9Chars = { 'w', 'x', 'y', 'z', '9' };
    public static final char[] key0Chars = { ' ', '0' };
    public static final char[] cursorChars = { (char) 3, ' ' };

    private static int    lastKeyCode = 0;
    private static int    charIndex   = 0;
    private static int    cursorPos   = 0;
    private static long   lastKeyTime = 0;
    private static long   multiTapTimeout = 1000;   // ms between multi-tap keypresses

    private static int    textMaxLength = 8;        // Max characters in a player name field
    private static char[] textBuffer;
    private static String textResult;
    private static String textValue;
    private static boolean backspacePending = false;

    // ---------- Install pending key (posted from commandAction) ----------
    public void dispatchPendingKey() {
        if (pendingKey != 0) {
            int key = pendingKey;
            pendingKey = 0;
            keyPressed(key);
        }
    }

    // ---------- Constructor ----------

    /**
     * Build canvas: seed player names, init text input, create the SportsCanvas,
     * and launch the main thread.
     */
    public GameCanvas(Start start) {
        midlet = start;

        playerNames = new String[10];
        for (int idx = 0; idx < 10; idx++) {
            playerNames[idx] = "Playman" + (idx + 1);
            if (idx == 9) playerNames[idx] = "PlaymanX";
        }

        initTextInput();
        game   = new SportsCanvas(this);
        thread = new Thread(this);
        thread.start();
    }

    // ---------- Background image creation ----------

    /**
     * Create a framed background panel with a tiled pattern.
     *
     * @param width   Background width in pixels
     * @param height  Background height in pixels
     * @param tiled   Pattern variant flag
     */
    public void createBackground(int width, int height, boolean tiled) {
        background = Image.createImage(width, height);
        Graphics graphics = background.getGraphics();

        drawPanel(graphics, 0, 0, width, height);

        // Build a repeating background pattern
        for (int row = 0; row < height - 9 - 5; row += 8) {
            for (int col = 0; col < width - 7 - 5; col += 7) {
                if (tiled) {
                    drawText(graphics, "", col + 4, row + 4, Graphics.TOP | Graphics.LEFT);
                } else {
                    drawText(graphics, "", col + 4, row + 4, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    // ---------- Button image creation ----------

    /**
     * Create a highlight button image
     *   index 0 = bordered,
     *   index 1 = tiled text only
     */
    public static void createButtonImage(int index, String label, int width, int height) {
        if (buttonImages == null) buttonImages = new Image[2];
        buttonImages[index] = Image.createImage(width, height);
        Graphics graphics    = buttonImages[index].getGraphics();

        for (int row = 0; row < height; row += 8) {
            for (int col = 0; col < width; col += 7) {
                drawText(graphics, label, col, row, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Index 0 gets a gold border
        if (index == 0) {
            graphics.setColor(0xFFFF8F00);
            graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }

    // ---------- Marker image creation ----------

    /**
     * Create a row-highlight marker image
     *   index 0 = plain,
     *   index 1 = selected (bordered)
     */
    public static void createMarkerImage(int index, String text, int width, int height) {
        if (markerImages == null) markerImages = new Image[2];
        markerImages[index] = Image.createImage(width, height);
        Graphics graphics    = markerImages[index].getGraphics();

        for (int row = 0; row < height; row += 8) {
            for (int col = 0; col < width; col += 7) {
                drawText(graphics, text, col, row, Graphics.TOP | Graphics.LEFT);
            }
        }

        // Non-plain markers get a gold border (except on highscore screen 36)
        if (index != 0 && screen != 36) {
            graphics.setColor(0xFFFF8F00);
            graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }

    // ---------- Key image creation ----------

    /**
     * Create a player-slot marker image
     *   index 0 = plain,
     *   index 1 = gold border,
     *   index 2 = short run of the character (for unused slots)
     */
    public static void createKeyImage(int index, char character, int width, int height) {
        if (keyImages == null) keyImages = new Image[3];
        keyImages[index] = Image.createImage(width, height);
        Graphics graphics = keyImages[index].getGraphics();

        graphics.setColor(0);               // Base black fill
        graphics.fillRect(0, 0, width, height);

        for (int row = 0; row < height; row += 8) {
            for (int col = 0; col < width; col += 7) {
                drawText(graphics, "", col, row, Graphics.TOP | Graphics.LEFT);
            }
            // Repeat the character along the row
            for (int col = 0; col < width;
                 col += charWidths[charToIndex(character)]) {
                drawText(graphics, "" + character, col, row, Graphics.TOP | Graphics.LEFT);
                // Index 2 stops after a short run
                if (index == 2 && col > 22) break;
            }
        }

        // Index 1 gets a gold border
        if (index == 1) {
            graphics.setColor(0xFFFF8F00);
            graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }
    // ==========================================================================
    // Thread — main loop
    // ==========================================================================

    public void run() {
        try {
            loadSettings();

            // Restore default records if missing or invalid
            if (settings[48] == 0 || settings[48] > 9780) {
                settings[48] = 9780;
                settings[49] = 895;
                settings[50] = 9848;
                settings[51] = 12910;
                settings[52] = 7408;
            }

            addCommand(starCommand);
            addCommand(hashCommand);
            setCommandListener(this);

            screenStartTime = 0;

            // Create background (shared by all menu screens)
            createBackground(127, 104, true);
            game.loadCrowdSprites();
            game.loadGroundSprites();

            // Wait for first key before splash/intro flow.
            screen = 0;
            while (screen == 0) {
                repaint();
                serviceRepaints();
                Thread.yield();
                dispatchPendingKey();
            }

            needsRedraw = false;
            MidiPlayer.play(0);
            screen = 1;

            // ==================================================================
            // Intro sequence
            // ==================================================================
            screenStartTime = System.currentTimeMillis();

            // Show splash screen
            splashImage = Sprite.loadImage("splash");
            waitFrames(4096);
            splashImage = null;
            System.gc();

            // Two-part intro animation
            if (!skipRequested) {
                introSprites = new Sprite[2];
                introSprites[0] = new Sprite(91, 54, 0, 0, false, 1, "i04");
                introSprites[1] = new Sprite(98, 99, 0, 0, false, 1, "i05");
                screenStartTime = System.currentTimeMillis();
                screen = 2;
                waitFrames(30000);      // Long wait — skipped by key or timer
                screen = 2;
                background = null;
                System.gc();
                introSprites[0] = null;
                introSprites[1] = null;
                introSprites    = null;
                introImage      = null;
            }

            // Rebuild background for the menus
            createBackground(127, 104, false);
            needsRedraw = true;
            System.gc();

            // Create all menu UI images
            createButtonImage(0, "", 119, 20);
            createButtonImage(1, "", 119, 20);
            createMarkerImage(0, "", 121, 11);
            createMarkerImage(1, "", 121, 11);
            createKeyImage(0, (char) 4, 60, 11);
            createKeyImage(1, (char) 2, 60, 11);
            createKeyImage(2, '-', 60, 11);

            showMainMenu();

            // ==================================================================
            // Main loop — runs while the thread is set
            // ==================================================================
            while (thread != null) {
                inGameMode = false;
                repaint();
                serviceRepaints();

                while (screen >= 20) {
                    inGameMode = false;
                    if (screen == 31 || screen == 52 || screen == 53 || needsRedraw) {
                        repaint();
                        serviceRepaints();
                    }
                    dispatchPendingKey();
                    Thread.yield();
                }

                levelIndex   = screen;
                cachedTexts  = null;
                splashImage  = null;
                game.initMenus();
                background   = null;
                buttonImages = null;
                markerImages = null;
                keyImages    = null;
                System.gc();

                // --------------------------------------------------------------
                // Event loop — play events up to level 15
                // --------------------------------------------------------------
                while (levelIndex <= 15) {
                    game.startEvent(levelIndex);

                    inGame      = true;
                    inGameMode  = true;

                    int result = game.selectEvent(levelIndex);

                    inGameMode = false;
                    game.resetToMenu(levelIndex);
                    if (result != -1) {
                        showEventHighscores(result);
                        createMarkerImage(0, "", 121, 9);
                        createMarkerImage(1, "", 121, 9);
                        canGoBack    = false;
                        pendingResume = true;
                        inGame       = false;
                        menuDrawn    = false;
                        needsRedraw  = true;
                        while (screen == 36) {
                            repaint();
                            serviceRepaints();
                        }
                    }

                    if (!game.tournamentMode) break;

                    // After the last tournament event completes, show the scoreboard
                    if (levelIndex == 15 && game.tournamentMode) {
                        result = game.selectEvent(53);
                        if (result != -1) {
                            showEventHighscores(result);
                            if (markerImages == null) {
                                createMarkerImage(0, "", 121, 9);
                                createMarkerImage(1, "", 121, 9);
                            }
                            canGoBack     = false;
                            pendingResume = true;
                            inGame        = false;
                            menuDrawn     = false;
                            needsRedraw   = true;
                            while (screen == 36) {
                                repaint();
                                serviceRepaints();
                            }
                        }
                    }

                    levelIndex++;
                    markerImages = null;
                }

                // Return to main menu
                createBackground(127, 104, false);
                menuDrawn = false;
                createButtonImage(0, "", 119, 20);
                createButtonImage(1, "", 119, 20);
                createMarkerImage(0, "", 121, 11);
                createMarkerImage(1, "", 121, 11);
                createKeyImage(0, (char) 4, 60, 11);
                createKeyImage(1, (char) 2, 60, 11);
                createKeyImage(2, '-', 60, 11);
                menuDrawn = false;
                showMainMenu();
                inGame = false;
            }

        } catch (Exception ex) {
            // Ignored
        }
    }
    // ==========================================================================
    // paint()
    // ==========================================================================

    public void paint(Graphics graphics) {
        // Lazy double-buffer init
        if (bufferGraphics == null || buffer == null) {
            buffer         = Image.createImage(128, 127);
            bufferGraphics = buffer.getGraphics();
        }

        Graphics buf = bufferGraphics;

        try {
            if (menuItems != null) {
                itemCount = menuItems.length;   // Live item count for menus that change dynamically
            }

            // Update hardware backlight per user preference
            if (settings[2] == 1) {
                updateBacklight();
            }

            // ------------------------------------------------------------------
            // In-game mode: SportsCanvas takes over all rendering
            // ------------------------------------------------------------------
            if (inGameMode) {
                game.paint(buf);
                graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }

            currentTime = System.currentTimeMillis();

            // ------------------------------------------------------------------
            // Layer 1: scene behind the menus
            // ------------------------------------------------------------------
            if ((!menuDrawn || forceRedraw || screen < 1)
                    && game.crowdSprite != null) {
                if (showOverlay) {
                    // Overlay effect over the paused game
                    DirectUtils.getDirectGraphics(buf).fillPolygon(
                        new int[]{0, 128, 128, 0},
                        0,
                        new int[]{0, 0, 127, 127},
                        0,
                        4,
                        1880564537);
                } else {
                    game.setTrackScroll(1400);
                    game.paintSky(buf, 0, 0, 4023039, 16765179);
                }
                menuDrawn = true;
            }

            // Ground strip (skipped in overlay mode)
            if (game.groundTile != null && !showOverlay) {
                game.paintGround(buf, 0, 104 + 3,
                        (int) (((currentTime + 1353L >> 8) + (currentTime >> 9)) % 2));
            }

            // ------------------------------------------------------------------
            // Layer 2a: Background panel (for most screens)
            // ------------------------------------------------------------------
            if (background != null && screenStartTime != 0) {
                if (!hintShown && (screen != 52 && screen != 53 || needsRedraw)) {
                    buf.drawImage(background, 0, 0 + 3, Graphics.TOP | Graphics.LEFT);
                }

                // Highlighted panel overlay for screens 50/51
                if (screen > 40) {
                    if (buttonImages != null && (screen == 50 || screen == 51)) {
                        int tick = (int)(currentTime - screenStartTime >> 9) % 2;
                        buf.drawImage(
                            buttonImages[tick],
                            4, 7 + subIndex * 19,
                            Graphics.TOP | Graphics.LEFT);
                    }
                } else if (screen < 20 && !skipRequested) {
                    // Scrolling scanlines during the intro screens
                    int scroll = (int)((-currentTime) >> 6);
                    buf.setColor(0x40FF8F00);
                    for (index = 0;
                         index < 3;
                         index++) {
                        buf.fillRect(4, 7 + (scroll + index * 35) % 97, 119, 1);
                    }
                } else if (!hintShown &&
                           (screen == 40 || screen == 30 || screen == 33)) {
                    // Header on the main menu, game-mode and settings panels
                    drawText(buf, "",
                             64,
                             14 + (settings[4] == 0 ? 4 : 0),
                             Graphics.VCENTER | Graphics.HCENTER);
                    hintShown = true;
                }
            } else if (!showOverlay) {
                // No background: full-screen black or panel
                if (game.groundTile == null) {
                    buf.setColor(0);
                    buf.fillRect(0, 0, 128, 127);
                } else {
                    drawPanel(buf, 0, 0 + 3, 127, 104);
                }
            }
            // Layer 2d: Intro/splash images
            // ------------------------------------------------------------------
            if (splashImage != null) {
                if (screen == 1) {
                    // Splash screen with fade-in, then slide left
                    elapsed = (int)(currentTime - screenStartTime);
                    if (elapsed > 3072) {
                        introOffset = -(elapsed - 3072) >> 3;
                    }
                    buf.setClip(4, 7, 119, 96);
                    buf.drawImage(splashImage, 64 + introOffset, 53,
                             Graphics.VCENTER | Graphics.HCENTER);

                    // Fade in over the first second
                    if (elapsed < 1024) {
                        fadeScreen(buf, elapsed >> 6);
                    }
                } else {
                    buf.drawImage(splashImage, 64, 53,
                             Graphics.VCENTER | Graphics.HCENTER);
                }
            } else if (introSprites != null && introSprites[1] != null
                       && screen == 2) {
                // Two-part intro: both sprites slide into place
                elapsed = (int)(currentTime - screenStartTime);

                buf.setClip(4, 7, 119, 96);

                // First part — slides into place over 1024ms
                if (elapsed < 1024) {
                    introSprites[1].paintTiled(
                        buf,
                        64 - (elapsed - 1024 >> 3) + 11,
                        0 + 7,
                        Graphics.TOP | Graphics.HCENTER,
                        0,
                        true);
                } else {
                    introSprites[1].paintTiled(
                        buf,
                        64 + 11,
                        0 + 7,
                        Graphics.TOP | Graphics.HCENTER,
                        0,
                        true);
                }

                // Second part — delayed 1536ms
                if (elapsed > 1536) {
                    buf.setClip(4, 7, 119, 96);
                    if (elapsed < 2560) {
                        introSprites[0].paintTiled(
                            buf,
                            64 + (elapsed - 2560 >> 3) - 11,
                            0 + 70 + 3,
                            Graphics.VCENTER | Graphics.HCENTER,
                            0,
                            true);
                    } else {
                        introSprites[0].paintTiled(
                            buf,
                            64 - 11,
                            0 + 70 + 3,
                            Graphics.VCENTER | Graphics.HCENTER,
                            0,
                            true);
                    }
                }
            }
            // ------------------------------------------------------------------
            // Layer 3: Menu items and UI text
            // ------------------------------------------------------------------
            switch (screen) {

                case 0: case 30: case 31: case 32: case 33:
                case 34: case 35: case 36: case 37: case 38:
                case 39: case 40:
                    // Paint menu items (main menu, settings, pause, etc.)
                    if (menuItems != null) {
                        itemCount = menuItems.length;
                    }

                    menuWidth  = textWidth(game.fillerText);
                    menuHeight = 11 * itemCount;
                    if (screen == 34)       menuHeight += 9;
                    else if (screen == 36)  menuHeight = 102;

                    menuX = 64 - (menuWidth >> 1) + 1;
                    menuY = 107 - menuHeight - 2;

                    buf.setClip(0, 0, 128, 127);

                    // Draw panel background for specific overlay screens
                    if (showOverlay || screen == 39) {
                        int bottomRow = 107 - (11 * (screen == 39 ? 2 : 4) + 6);
                        drawPanel(buf,
                                  menuX - 4,
                                  bottomRow,
                                  menuWidth + 8,
                                  11 * (screen == 39 ? 2 : 4) + 6);
                        if (screen == 33 || screen == 34) menuY -= 5;
                    }

                    // Section headers
                    if (screen == 34) {
                        drawText(buf, " Are you sure? ",
                                 64, menuY, Graphics.TOP | Graphics.HCENTER);
                    } else if (screen == 35) {
                        drawText(buf, " Highscores ",
                                 64, menuY - 22, Graphics.TOP | Graphics.HCENTER);
                    } else if (screen == 36) {
                        drawText(buf, 
                            (eventIndex > 0
                                ? (eventIndex == 1 ? "100m dash"
                                    : eventIndex == 2 ? "Long jump"
                                    : eventIndex == 3 ? "Javelin"
                                    : eventIndex == 4 ? "110m hurdles"
                                    : "Discus")
                                : "Tournament") + " " + "Highscores" + " ",
                            64 + 2,
                            menuY + 3,
                            Graphics.HCENTER | Graphics.TOP);
                    } else if (screen == 30) {
                        drawText(buf, " Select game mode ",
                                 64, menuY - 22, Graphics.TOP | Graphics.HCENTER);
                    } else if (screen == 37) {
                        drawText(buf, " Instructions ",
                                 64, menuY - 22, Graphics.TOP | Graphics.HCENTER);
                    } else if (screen == 32 || screen == 39) {
                        // Pause screen / retry prompt — boxed header
                        drawPanel(buf, 19, 28, 90, 14);
                        drawText(buf,
                                 screen == 32 ? "Paused" : "Retry?",
                                 64, 35,
                                 Graphics.VCENTER | Graphics.HCENTER);
                    }

                    // Highscore rows
                    if (screen == 36 && menuItems[1] != null) {
                        for (itemIndex = 0; itemIndex < 10; itemIndex++) {
                            // Rows with a fourth entry get a flashing marker
                            if (menuItems[itemIndex * 4 + 3] != null
                                && (currentTime - screenStartTime >> 9) % 2L == 0L) {
                                buf.drawImage(
                                    markerImages[1],
                                    menuX,
                                    menuY + 3 + (itemIndex + 1) * 9,
                                    Graphics.TOP | Graphics.LEFT);
                            }
                            drawText(buf, menuItems[itemIndex * 4],
                                    menuX,
                                    menuY + 3 + (itemIndex + 1) * 9,
                                    Graphics.TOP | Graphics.LEFT);
                            drawText(buf, menuItems[itemIndex * 4 + 1],
                                    menuX + 12,
                                    menuY + 3 + (itemIndex + 1) * 9,
                                    Graphics.TOP | Graphics.LEFT);
                            drawText(buf, menuItems[itemIndex * 4 + 2],
                                    menuX + menuWidth,
                                    menuY + 3 + (itemIndex + 1) * 9,
                                    Graphics.TOP | Graphics.RIGHT);
                        }
                        break;
                    }

                    if (screen == 0) {
                        // Sound prompt, or loading message
                        if (game.groundTile != null) {
                            drawText(buf, "Sounds?",
                                    64, 63,
                                    Graphics.VCENTER | Graphics.HCENTER);
                        } else {
                            drawText(buf, "loading...",
                                    64, 63,
                                    Graphics.VCENTER | Graphics.HCENTER);
                        }
                        break;
                    }

                    if (screen >= 30) {
                        for (itemIndex = 0; itemIndex < itemCount; itemIndex++) {
                            if (itemIndex == selection && cursorVisible) {
                                // Flashing marker toggle (every 512ms)
                                if ((currentTime - screenStartTime >> 9) % 2L == 0L) {
                                    buf.drawImage(
                                        markerImages[1],
                                        3,
                                        menuY - 1 + (itemIndex + (screen == 34 ? 1 : 0)) * 11,
                                        Graphics.TOP | Graphics.LEFT);
                                } else {
                                    buf.drawImage(
                                        markerImages[0],
                                        3,
                                        menuY - 1 + (itemIndex + (screen == 34 ? 1 : 0)) * 11,
                                        Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            String label = menuItems[itemIndex];
                            if (screen == 33 && !label.equals("")) {
                                label = label + ": " + (settings[itemIndex] == 1 ? "" : "Off");
                            }
                            // Hide the first main-menu entry when settings[4] is 0
                            if (!(itemIndex == 0 && screen == 40
                                  && settings[4] == 0)) {
                                drawText(buf, " " + label + " ",
                                        64,
                                        menuY
                                            + (itemIndex + (screen == 34 ? 1 : 0)) * 11,
                                        Graphics.TOP | Graphics.HCENTER);
                            }
                        }

                        // Page-navigation arrows on instruction/credit screens
                        if ((screen == 38 && selection == 0) || screen == 31) {
                            if (subIndex >= 1) {
                                drawText(buf, "^",
                                        116, 6,
                                        Graphics.TOP | Graphics.LEFT);
                            }
                            if (subIndex <= (screen == 31 ? 0 : 1)) {
                                drawText(buf, "",
                                        116, 104,
                                        Graphics.BOTTOM | Graphics.LEFT);
                            }
                        }
                    }
                    break;

                case 50:
                case 51:
                    // Paint the 5-event selection screen
                    if (menuSprites == null) {
                        menuSprites = new Sprite[5];
                        for (itemIndex = 0; itemIndex < 5; itemIndex++) {
                            menuSprites[itemIndex] =
                                new Sprite(24, 18, itemIndex * 24, 0,
                                           false, 1, "i09");
                        }
                    }
                    for (itemIndex = 0; itemIndex < 5; itemIndex++) {
                        menuSprites[itemIndex].draw(buf,
                                 0 + 6,
                                 7 + 1 + itemIndex * 19,
                                 Graphics.TOP | Graphics.LEFT);
                        String label = "100m dash";
                        if (itemIndex == 1) label = "Long jump";
                        if (itemIndex == 2) label = "Javelin";
                        if (itemIndex == 3) label = "110m hurdles";
                        if (itemIndex == 4) label = "Discus";
                        drawText(buf, label,
                                0 + 30 + 4,
                                7 + 6 + itemIndex * 19,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    break;

                case 52:
                case 53:
                    // Player name editing screen
                    for (itemIndex = 0; itemIndex < 12; itemIndex++) {
                        if (itemIndex == selection && cursorVisible) {
                            if (!editingName && (currentTime - screenStartTime >> 9) % 2L == 0L) {
                                if (itemIndex <= 1) {
                                    buf.drawImage(markerImages[1], 3,
                                             6 + (itemIndex + 2) * 11,
                                             Graphics.TOP | Graphics.LEFT);
                                } else {
                                    buf.drawImage(keyImages[1],
                                             3 + itemIndex % 2 * 61,
                                             6 + ((itemIndex + 2 >> 1) + 2) * 11,
                                             Graphics.TOP | Graphics.LEFT);
                                }
                            } else if (itemIndex <= 1) {
                                buf.drawImage(markerImages[0], 3,
                                         6 + (itemIndex + 2) * 11,
                                         Graphics.TOP | Graphics.LEFT);
                            } else {
                                buf.drawImage(keyImages[0],
                                         3 + itemIndex % 2 * 61,
                                         6 + ((itemIndex + 2 >> 1) + 2) * 11,
                                         Graphics.TOP | Graphics.LEFT);
                            }
                        } else if (needsRedraw && itemIndex > 1
                                   && itemIndex - 2 >= playerCount) {
                            // Inactive player slot
                            buf.drawImage(keyImages[2],
                                     3 + itemIndex % 2 * 61,
                                     6 + ((itemIndex + 2 >> 1) + 2) * 11,
                                     Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    drawText(buf, "", 63, 7, Graphics.TOP | Graphics.HCENTER);
                    drawText(buf, "Start game", 63, 29,
                             Graphics.TOP | Graphics.HCENTER);
                    drawText(buf, "< Players:  " + playerCount + "  >",
                             63, 40, Graphics.TOP | Graphics.HCENTER);
                    for (itemIndex = 0; itemIndex < playerCount; itemIndex++) {
                        if (editingName && itemIndex == selection - 2) {
                            drawText(buf,
                                     buildInputText(System.currentTimeMillis(), true),
                                     4 + itemIndex % 2 * 61,
                                     7 + ((itemIndex + 2 >> 1) + 3) * 11,
                                     Graphics.TOP | Graphics.LEFT);
                        } else if (needsRedraw || itemIndex == selection - 2) {
                            drawText(buf, playerNames[itemIndex],
                                     4 + itemIndex % 2 * 61,
                                     7 + ((itemIndex + 2 >> 1) + 3) * 11,
                                     Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    needsRedraw = false;
                    break;

                default:
                    break;
            }

            // ------------------------------------------------------------------
            // Layer 4: Softkey hint labels (bottom-left / bottom-right)
            // ------------------------------------------------------------------
            if (screen > 10) {
                if (editingName) {
                    drawTextBox(buf, "",
                                3, 120 + 4,
                                Graphics.BOTTOM | Graphics.LEFT);
                    drawTextBox(buf, "Erase",
                                125, 120 + 4,
                                Graphics.BOTTOM | Graphics.RIGHT);
                } else {
                    if (cursorVisible) {
                        drawTextBox(buf, "Select",
                                    3, 120 + 4,
                                    Graphics.BOTTOM | Graphics.LEFT);
                    }
                    if (canGoBack) {
                        drawTextBox(buf, "Back",
                                    125, 120 + 4,
                                    Graphics.BOTTOM | Graphics.RIGHT);
                    } else if (screen == 40) {
                        drawTextBox(buf, "Quit",
                                    125, 120 + 4,
                                    Graphics.BOTTOM | Graphics.RIGHT);
                    } else if (screen == 36 && pendingResume) {
                        // Result screen — show "Next" instead of "Select"
                        drawTextBox(buf, "Next",
                                    3, 120 + 4,
                                    Graphics.BOTTOM | Graphics.LEFT);
                        drawTextBox(buf, "Menu",
                                    125, 120 + 4,
                                    Graphics.BOTTOM | Graphics.RIGHT);
                    }
                }
            } else if (screen == 0 && game.groundTile != null) {
                drawTextBox(buf, "Yes",
                            3, 120 + 4,
                            Graphics.BOTTOM | Graphics.LEFT);
                drawTextBox(buf, "",
                            125, 120 + 4,
                            Graphics.BOTTOM | Graphics.RIGHT);
            } else if (screen == 1 || screen == 2) {
                drawTextBox(buf, "Skip intro",
                            3, 120 + 4,
                            Graphics.BOTTOM | Graphics.LEFT);
            }

        } catch (Exception ex) {
            // Ignored; the buffer is still shown
        }

        // Blit the off-screen buffer to the actual canvas Graphics
        graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    // ==========================================================================
    // Utility methods
    // ==========================================================================

    /**
     * Darken the screen with an overlay that gets lighter as {@code level} rises.
     *
     * @param graphics Target graphics context
     * @param level    Fade step (0 = darkest, clamped to 15)
     */
    public void fadeScreen(Graphics graphics, int level) {
        if (level > 15) level = 15;      // Clamp
        DirectUtils.getDirectGraphics(graphics).setARGBColor(
            0x40 | 15 - level << 4 << 24);
        graphics.fillRect(0, 0, 128, 127);
    }

    /**
     * Block for up to {@code millis} ms while calling repaint each frame.
     * Exits immediately when a key press is detected (skipRequested set by keyPressed).
     *
     * This is a blocking wait — called on the Thread, not the EDT.
     */
    private void waitFrames(int millis) {
        long start = System.currentTimeMillis();
        long idleTime;
        repaint();
        serviceRepaints();

        skipRequested = false;
        idleTime = 0L;

        while ((idleTime = System.currentTimeMillis() - start) < millis
               && !skipRequested) {
            repaint();
            serviceRepaints();
            dispatchPendingKey();
            try {
                Thread.yield();
            } catch (Exception ex) {
                // Ignored
            }
        }
    }

    /**
     * Draw a framed panel: dark fill, a double inner border and a light outer border.
     *
     * @param graphics Target graphics context
     */
    public static void drawPanel(Graphics graphics,
                                  int x,
                                  int y, int width, int height) {
        // Reset any active clip to ensure consistent rendering
        graphics.setClip(0, 0, 128, 127);

        graphics.setColor(-15007744);
        graphics.fillRect(x + 3, y + 3, width - 6, height - 6);
        graphics.setColor(-13095383);
        graphics.drawRect(x + 2, y + 2, width - 5, height - 5);
        graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
        graphics.setColor(-4081245);
        graphics.drawRect(x, y, width - 1, height - 1);
    }
    // ==========================================================================
    // Main menu flow methods
    // ==========================================================================

    /**
     * Show the highscore screen for a specific event.
     *
     * @param selectedEvent  Event index (0 = tournament, 1–5 = individual)
     */
    public static void showEventHighscores(int selectedEvent) {
        eventIndex    = selectedEvent;
        menuItems     = SportsCanvas.buildRecordLines(selectedEvent);
        screen        = 36;             // Highscore screen
        canGoBack     = true;
        cursorVisible = false;          // No arrow-cursor on highscore screen
    }

    /**
     * Main key-press entry point for the MIDP event model.
     *
     * Handling is split into two modes:
     *   • inGameMode  → delegate entirely to SportsCanvas
     *   • menu mode   → route key codes/game-actions to menu navigation logic
     */
    public synchronized void keyPressed(int key) {
        lastKey = key;
        keyCount++;

        if (inGameMode) {
            // Full delegation — SportsCanvas.keyPressed handles everything
            game.keyPressed(key);
            return;
        }

        // ------------------------------------------------------------------
        // Post-result screen: continue with the next level
        // ------------------------------------------------------------------
        if (pendingResume) {
            needsRedraw   = false;
            pendingResume = false;
            // Clear the NEW marks of the record table
            for (index = 0; index < 10; index++) {
                SportsCanvas.newFlags[index] = -1;
            }
            screen = levelIndex;
            return;
        }

        // Signal the intro sequence to skip
        skipRequested = true;

        if (screen > 2) {
            screenStartTime = System.currentTimeMillis();
        }

        // Sound prompt: '#' turns sound off, any other key turns it on
        if (screen == 0) {
            if (key == Canvas.KEY_POUND) settings[0] = 0;
            else            settings[0] = 1;
            screen = 1;
        }

        // Player name editing — handled separately
        if (screen == 52 || screen == 53) {
            itemCount = 2 + playerCount;

            // ----------------------------------------------------------------
            // Toggle name-edit mode on selections 2..11
            // ----------------------------------------------------------------
            if (isSelectKey(key) && selection > 1) {
                if (editingName && key == Canvas.KEY_NUM5) {
                    handleCharKey(5, System.currentTimeMillis());
                } else {
                    editingName = !editingName;
                    canGoBack   = !editingName;
                    if (editingName) {
                        // Load existing name into the text buffer for editing
                        if (playerNames[selection - 2] != null
                            && (playerNames[selection - 2].length()
                                   < "Playman".length()
                                || !playerNames[selection - 2]
                                       .substring(0, "Playman".length())
                                       .toUpperCase()
                                       .equals("Playman".toUpperCase()))) {
                            setTextValue(playerNames[selection - 2]);
                        } else {
                            setTextValue("");
                        }
                    } else {
                        // Exiting edit mode — commit the text buffer
                        playerNames[selection - 2] = buildInputText(0L, false);
                    }
                }
            }
            // ----------------------------------------------------------------
            // "Start game" button (selection 0)
            // ----------------------------------------------------------------
            else if (isSelectKey(key) && selection == 0) {
                // Transfer player data to SportsCanvas
                game.playerCount = playerCount;
                game.playerNames = playerNames;
                game.trainingMode = false;
                SportsCanvas.dataLoaded = false;
                settings[7] = playerCount;
                menuSprites = null;
                System.gc();
                if (screen == 53) {
                    // Tournament mode from name entry
                    game.tournamentMode = true;
                    settings[3] = 1;
                    screen = 11;
                } else {
                    // Single-event mode
                    game.tournamentMode = false;
                    settings[3] = 0;
                    screen = nextScreen;
                }
            }
            // ----------------------------------------------------------------
            // Back (right softkey or '#')
            // ----------------------------------------------------------------
            else if (key == Canvas.KEY_POUND && !editingName) {
                if (screen == 52) {
                    screen = 51;    // Back to single-event selector
                    needsRedraw = true;
                    menuDrawn   = false;
                } else {
                    showGameModes();
                    selection = 0;
                }
            }
            // ----------------------------------------------------------------
            // Text input (multi-tap characters)
            // ----------------------------------------------------------------
            else if (editingName) {
                if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
                    handleCharKey(key - Canvas.KEY_NUM0, System.currentTimeMillis());
                } else if (key == Canvas.KEY_POUND) {
                    deleteChar();
                } else if (getGameAction(key) == Canvas.UP
                           || getGameAction(key) == Canvas.DOWN) {
                    editingName = false;
                    playerNames[selection - 2] = buildInputText(0L, false);
                }
            }
            // ----------------------------------------------------------------
            // D-pad navigation within the edit screen
            // ----------------------------------------------------------------
            else {
                needsRedraw = true;

                if (getGameAction(key) == Canvas.DOWN) {
                    // Move down (name rows step by 2)
                    if (selection < 2) {
                        selection++;
                    } else {
                        selection += 2;
                    }
                    if (selection >= itemCount) selection = 0;
                } else if (getGameAction(key) == Canvas.UP) {
                    // Move up
                    if (selection > 2) {
                        selection -= 2;
                    } else {
                        selection--;
                    }
                    if (selection < 0) selection = itemCount - 1;
                } else if (getGameAction(key) == Canvas.LEFT) {
                    // Decrease player count, or move between name columns
                    if (selection == 1) {
                        if (--playerCount < 1) playerCount = 10;
                    } else if (selection > 1
                               && (playerCount % 2 == 0
                                   || selection < playerCount + 1)) {
                        if (selection % 2 == 0) selection++;
                        else                    selection--;
                    }
                } else if (getGameAction(key) == Canvas.RIGHT) {
                    // Increase player count, or move between name columns
                    if (selection == 1) {
                        if (++playerCount > 10) playerCount = 1;
                    } else if (selection > 1
                               && (playerCount % 2 == 0
                                   || selection < playerCount + 1)) {
                        if (selection % 2 == 1) selection--;
                        else                    selection++;
                    }
                }
            }
        }
        // ------------------------------------------------------------------
        // Non-edit screens
        // ------------------------------------------------------------------
        else if (screen != 52 && screen != 53) {

            // ----------------------------------------------------------------
            // Quit from main menu
            // ----------------------------------------------------------------
            if (screen == 40 && key == Canvas.KEY_POUND) {
                if (!quitConfirmed) {
                    showQuitConfirm("Quit Game?", key, selection);
                } else {
                    thread = null;
                    midlet.exit();
                }
                return;
            }
            // ----------------------------------------------------------------
            // Back (right softkey or '#') — return to previous screen
            // ----------------------------------------------------------------
            else if (canGoBack && key == Canvas.KEY_POUND) {

                if (screen == 33) {
                    // Settings → save and return to main menu
                    saveSettings();

                    if (!inGame) {
                        showMainMenu();
                        selection = 4;   // Highlight "Options"
                    } else {
                            // Settings accessed mid-game — return to pause menu
                        screen    = 32;
                        menuItems = pauseItems;
                        selection = 1;
                    }
                } else if (screen == 32 || screen == 39) {
                    // Paused / retry → resume gameplay
                    splashImage = null;
                    if (inGame) {
                        markerImages = null;
                        System.gc();
                        if (screen == 39) {
                            SportsCanvas.sceneState
                                -= (SportsCanvas.sceneState % 10 - 1);
                        }
                        inGameMode = true;
                        game.repaintNeeded = false;
                    }
                    showOverlay   = false;
                    pendingItems  = null;
                } else if (screen == 34) {
                    selection = 1;
                    keyPressed(Canvas.KEY_STAR);  // Select the second entry to cancel
                } else if (screen == 30) {
                    showMainMenu();
                    selection = 1;
                } else if (screen == 35) {
                    showMainMenu();
                    selection = 2;
                } else if (screen == 37) {
                    showMainMenu();
                    selection = 3;
                } else if (screen == 38) {
                    cursorVisible = true;
                    screen    = 37;
                    menuItems = instructionItems;
                    subIndex  = 0;
                } else if (screen == 31) {
                    showMainMenu();
                    selection = 5;
                } else if (screen == 50) {
                    showGameModes();
                    selection = 2;
                } else if (screen == 51) {
                    showGameModes();
                    selection = 1;
                } else if (screen == 36) {
                    screen        = 35;
                    menuItems     = highscoreItems;
                    cursorVisible = true;
                    canGoBack     = true;
                    selection     = eventIndex;
                }
            }
            // ----------------------------------------------------------------
            // Event-selector screens (50 = training, 51 = single event)
            // ----------------------------------------------------------------
            else if (screen == 50 || screen == 51) {
                if (isSelectKey(key)) {
                    if (subIndex == 0) nextScreen = 11;
                    else if (subIndex == 1) nextScreen = 12;
                    else if (subIndex == 2) nextScreen = 13;
                    else if (subIndex == 3) nextScreen = 14;
                    else if (subIndex == 4) nextScreen = 15;

                    if (screen == 50) {
                        game.trainingMode = true;
                        game.tournamentMode = false;
                        SportsCanvas.dataLoaded = false;
                        menuSprites = null;
                        System.gc();
                        screen = nextScreen;
                    } else {
                        screen = 52;
                        needsRedraw = true;
                        itemCount   = 2 + playerCount;
                        selection   = 0;
                    }
                } else if (getGameAction(key) == Canvas.DOWN) {
                    if (++subIndex > 4) subIndex = 0;
                } else if (getGameAction(key) == Canvas.UP) {
                    if (--subIndex < 0) subIndex = 4;
                }
            }
            // ----------------------------------------------------------------
            // Credits / general instructions — page through the text
            // ----------------------------------------------------------------
            else if ((screen == 38 && selection == 0) || screen == 31) {
                if (getGameAction(key) == Canvas.DOWN) {
                    if (++subIndex > (screen == 31 ? 1 : 2)) {
                        subIndex = screen == 31 ? 1 : 2;
                    }
                } else if (getGameAction(key) == Canvas.UP && --subIndex < 0) {
                    subIndex = 0;
                }
                menuDrawn = false;
                if (screen == 31) {
                    menuItems = copyrightText[subIndex];
                } else {
                    menuItems = instructionText[subIndex];
                }
            }
            // ----------------------------------------------------------------
            // Retry prompt (screen 39)
            // ----------------------------------------------------------------
            else if (screen == 39) {
                String confirmLabel = menuItems[selection];
                itemCount   = menuItems.length;
                needsRedraw = true;
                if (getGameAction(key) == Canvas.DOWN) {
                    if (++selection >= itemCount) selection = 0;
                    if (menuItems[selection] == "") keyPressed(key);
                } else if (getGameAction(key) == Canvas.UP) {
                    if (--selection < 0) selection = itemCount - 1;
                    if (menuItems[selection] == "") keyPressed(key);
                } else if (isSelectKey(key)
                               && (confirmLabel.equals("Yes")
                                   || confirmLabel.equals(""))) {
                    // Restore the saved menu state
                    menuItems     = savedItems;
                    cursorVisible = savedCursorVisible;
                    canGoBack     = savedCanGoBack;
                    if (confirmLabel.equals("Yes")) {
                        quitConfirmed = true;
                        splashImage   = null;
                        if (inGame) {
                            markerImages = null;
                            System.gc();
                            SportsCanvas.sceneState
                                -= (SportsCanvas.sceneState % 10 - 1);
                            game.repaintNeeded = false;
                            inGameMode = true;
                        }
                        showOverlay  = false;
                        pendingItems = null;
                    } else {
                        // Otherwise leave the event and return to main menu
                        quitConfirmed  = false;
                        game.setRecordsEnabled(false);
                        game.tournamentMode = false;
                        showOverlay    = false;
                        splashImage    = null;
                        showMainMenu();
                    }
                }
            }
            // ----------------------------------------------------------------
            // All other menu screens (main, settings, pause, etc.)
            // ----------------------------------------------------------------
            else if (screen == 40 || screen == 35
                     || screen == 33 || screen == 32 || screen == 34
                     || screen == 30 || screen == 37) {

                itemCount   = menuItems.length;
                needsRedraw = true;

                if (getGameAction(key) == Canvas.DOWN) {
                    // Navigate down list
                    if (++selection >= itemCount) selection = 0;
                    if (menuItems[selection] == "") keyPressed(key);
                } else if (getGameAction(key) == Canvas.UP) {
                    // Navigate up list
                    if (--selection < 0) selection = itemCount - 1;
                    if (menuItems[selection] == "") keyPressed(key);
                } else if (isSelectKey(key)) {

                    String label = menuItems[selection];

                    // -------------------- Main menu --------------------
                    if (label == mainMenuItems[0]) {
                        // Continue game — reload saved state and enter last screen
                        SportsCanvas.dataLoaded = true;
                        loadSettings();
                        screen = settings[4];
                        if (settings[3] == 1) {
                            game.tournamentMode = true;
                        } else {
                            game.tournamentMode = false;
                        }
                    } else if (label == mainMenuItems[1]) {
                        // New game — go to game-mode selector
                        showGameModes();
                    } else if (label == mainMenuItems[2]) {
                        // Highscores
                        screen    = 35;
                        selection = 0;
                        menuItems = highscoreItems;
                        canGoBack = true;
                        cursorVisible = true;
                    } else if (label == mainMenuItems[3]) {
                        // Instructions
                        selection = 0;
                        canGoBack = true;
                        cursorVisible = true;
                        menuItems = instructionItems;
                        screen = 37;
                    } else if (label == mainMenuItems[4]) {
                        // Options / Settings
                        screen     = 33;
                        needsRedraw = true;
                        menuItems  = settingsItems;
                        selection  = 0;
                        canGoBack  = true;
                        cursorVisible = true;
                    } else if (label == mainMenuItems[5]) {
                        // About / Credits
                        screen    = 31;
                        menuItems = copyrightText[0];
                        canGoBack = true;
                        cursorVisible = false;
                        selection = 0;
                    } else if (label == mainMenuItems[6]) {
                        // Quit
                        if (!quitConfirmed) {
                            showQuitConfirm(label, key, selection);
                        } else {
                            thread = null;
                            midlet.exit();
                        }
                        return;
                    }

                    // -------------------- Settings screen --------------------
                    else if (label == settingsItems[0]) {
                        // Toggle sound
                        settings[0] = 1 - settings[0];
                    } else if (label == settingsItems[1]) {
                        // Toggle vibration
                        settings[1] = 1 - settings[1];
                    } else if (label == settingsItems[2]) {
                        // Toggle backlight
                        settings[2] = 1 - settings[2];
                    }

                    // -------------------- Pause menu --------------------
                    else if (label == pauseItems[0]) {
                        // Resume game
                        if (inGame) {
                            markerImages = null;
                            System.gc();
                            inGameMode = true;
                            game.repaintNeeded = false;
                        }
                        showOverlay  = false;
                        pendingItems = null;
                    } else if (label == pauseItems[1]) {
                        // Open settings from pause menu
                        screen    = 33;
                        selection = 0;
                        menuItems = settingsItems;
                    } else if (label == pauseItems[2]) {
                        // Exit to main menu
                        if (settings[4] != game.eventId) {
                            game.setRecordsEnabled(true);
                        } else {
                            game.setRecordsEnabled(false);
                        }
                        game.tournamentMode = false;
                        showOverlay = false;
                        return;
                    } else if (label == pauseItems[3]) {
                        // Quit from pause menu
                        if (!quitConfirmed) {
                            showQuitConfirm(label, key, selection);
                        } else {
                            thread = null;
                            midlet.exit();
                        }
                        return;
                    }

                    // -------------------- Confirmation prompt --------------------
                    else if (label.equals("Yes") || label.equals("")) {
                        screen        = savedScreen;
                        menuItems     = savedItems;
                        if (savedSelection != Integer.MAX_VALUE) {
                            selection = savedSelection;
                        }
                        cursorVisible = savedCursorVisible;
                        canGoBack     = savedCanGoBack;
                        if (label.equals("Yes")) {
                            // Confirmed — dispatch the confirmed key
                            quitConfirmed = true;
                            if (confirmKey != Integer.MAX_VALUE) {
                                keyPressed(confirmKey);
                            }
                            if (inGame) inGameMode = true;
                        }
                        quitConfirmed = false;
                    }

                    // -------------------- Instruction browsing --------------------
                    else {
                        if (menuItems == instructionItems) {    // Item selected from instructions list
                            subIndex  = 0;
                            menuItems = instructionText[
                                selection == 0 ? selection : selection + 2];
                            cursorVisible = false;
                            screen    = 38;
                        } else if (label == highscoreItems[0]) {
                            // Tournament highscores
                            showEventHighscores(0);
                        } else if (label == highscoreItems[1]) {
                            // 100m dash highscores
                            showEventHighscores(1);
                        } else if (label == highscoreItems[2]) {
                            // Long jump highscores
                            showEventHighscores(2);
                        } else if (label == highscoreItems[3]) {
                            // Javelin highscores
                            showEventHighscores(3);
                        } else if (label == highscoreItems[4]) {
                            // 110m hurdles highscores
                            showEventHighscores(4);
                        } else if (label == highscoreItems[5]) {
                            // Discus highscores
                            showEventHighscores(5);
                        } else if (label == highscoreItems[6]) {
                            // Clear all highscores
                            if (!quitConfirmed) {
                                showQuitConfirm(label, key, selection);
                            } else {
                                SportsCanvas.resetRecords(0);
                                pendingItems = null;
                            }
                        } else if (label == gameModeItems[0]) {
                            // Tournament mode
                            screen     = 53;
                            selection  = 0;
                        } else if (label == gameModeItems[1]) {
                            // Single event
                            screen     = 51;
                            selection  = 0;
                        } else if (label == gameModeItems[2]) {
                            // Training mode
                            screen     = 50;
                            selection  = 0;
                        }
                    }
                }

                // Skip the hidden first main-menu entry
                if (menuItems == mainMenuItems && settings[4] == 0
                    && selection == 0) {
                    if (getGameAction(key) == Canvas.DOWN) {
                        selection = 1;
                    } else {
                        selection = itemCount - 1;
                    }
                }
            }
        }

        // Reset hint and repaint
        hintShown = false;
        repaint();
        serviceRepaints();
    }

    /** Release: forward to SportsCanvas in game mode. */
    public void keyReleased(int key) {
        if (inGameMode) {
            game.keyReleased(key);
        }
    }

    // ==========================================================================
    // Menu transition helpers
    // ==========================================================================

    /** Switch to main menu screen. */
    public static void showMainMenu() {
        screen        = 40;
        menuItems     = mainMenuItems;
        selection     = 0;
        if (settings[4] == 0) selection = 1;
        cursorVisible = true;
        canGoBack     = false;
        needsRedraw   = true;
        MidiPlayer.stop();    // Stop music
    }

    /** Switch to game-mode selection screen. */
    public static void showGameModes() {
        screen        = 30;
        menuItems     = gameModeItems;
        selection     = 0;
        cursorVisible = true;
        canGoBack     = true;
        needsRedraw   = true;
    }

    public void showNotify() { isHidden = false; }   // Returned to foreground

    public void hideNotify() {                         // Backgrounded / interrupted
        isHidden = true;
        MidiPlayer.stop();                // Stop music
        if (inGameMode) {
            showPauseMenu();               // Auto-pause on minimize
        }
    }

    /** Switch to pause screen. */
    public static void showPauseMenu() {
        selection     = 0;
        screen        = 32;              // Pause screen
        createMarkerImage(0, "", 121, 11);
        createMarkerImage(1, "", 121, 11);
        menuItems     = pauseItems;
        canGoBack     = true;
        cursorVisible = true;
        menuDrawn     = false;
        needsRedraw   = true;
        showOverlay   = true;            // Enable overlay over game
        inGameMode    = false;           // Move out of game mode
    }

    /** Switch to retry prompt. */
    public static void showRetryPrompt() {
        selection     = 0;
        screen        = 39;
        createMarkerImage(0, "", 121, 11);
        createMarkerImage(1, "", 121, 11);
        menuItems     = new String[]{ "Yes", "" };
        canGoBack     = true;
        cursorVisible = true;
        menuDrawn     = false;
        needsRedraw   = true;
        showOverlay   = true;            // Overlay over game
        inGameMode    = false;
    }

    /**
     * Confirmation dialog (screen 34).
     * Saves current menu state and stores key/selection for later replay after confirm.
     */
    private void showQuitConfirm(String text, int key, int selIndex) {
        quitConfirmed  = false;
        inGameMode     = false;
        savedScreen    = screen;
        savedItems     = menuItems;
        savedCursorVisible = cursorVisible;
        savedCanGoBack = canGoBack;
        screen         = 34;
        menuItems      = new String[]{ "Yes", "" };
        selection      = 0;
        pendingText    = text;
        confirmKey     = key;
        savedSelection = selIndex;
        canGoBack      = true;
        cursorVisible  = true;
        hintShown      = false;
        repaint();
        serviceRepaints();
    }

    // ==========================================================================
    // Utility / helper methods
    // ==========================================================================

    /** Check if key is SELECT (fire, '*', or '5'). */
    public boolean isSelectKey(int keyCode) {
        return getGameAction(keyCode) == Canvas.FIRE
               || keyCode == Canvas.KEY_STAR
               || keyCode == Canvas.KEY_NUM5;
    }

    /**
     * Draw a softkey label box (bordered, black bg).
     */
    public static void drawTextBox(Graphics graphics,
                                   String text,
                                   int x,
                                   int y,
                                   int anchor) {
        int left = x;
        if ((anchor & Graphics.RIGHT) != 0) left = x - textWidth(text) + 1;
        int top = y;
        if ((anchor & Graphics.BOTTOM) != 0) top = y - 9 - 3;
        if ((anchor & Graphics.RIGHT) != 0) x++;  // Right-align x-offset
        graphics.setClip(0, 0, 128, 127);
        graphics.setColor(0);          // Fill black
        graphics.fillRect(left - 3, top, textWidth(text) + 5, 15);
        graphics.setColor(0xFFFF8F00); // Gold border
        graphics.drawRect(left - 3, top, textWidth(text) + 4, 14);
        drawText(graphics, text, x, y, anchor);
    }

    // ==========================================================================
    // RMS storage  (record store name: "playman2")
    // ==========================================================================

    /** Read record 1 of the named record store. */
    public static byte[] loadRecord(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    /** Write record 1 of the named record store. */
    public static void saveRecord(String name, byte[] data) throws Exception {
        RecordStore store  = RecordStore.openRecordStore(name, true);
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            output.write(data, 0, data.length);
            byte[] bytes = output.toByteArray();
            if (store.getNumRecords() == 1) {
                store.setRecord(1, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    /** Restore all saved settings + player names from RMS. */
    private static void loadSettings() {
        try {
            byte[] recordData = loadRecord("playman2");
            DataInputStream input = new DataInputStream(
                new ByteArrayInputStream(recordData));
            index = 0;
            // Settings block (one int per entry)
            while (index < settings.length) {
                settings[index] = input.readInt();
                index++;
            }
            // Player-name block (10 UTF strings)
            for (index = 0; index < 10; index++) {
                pendingText = input.readUTF();
                if (pendingText == null || pendingText.length() < 2) {
                    // Fallback default name
                    playerNames[index] = "Playman"
                                         + (index < 9
                                             ? (index + 1) + ""
                                             : "");
                } else {
                    playerNames[index] = pendingText;
                }
            }
        } catch (Exception ex) {
            // First launch or corrupt record — keep defaults
        }
    }

    /** Persist all settings + player names to RMS. */
    public static void saveSettings() {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream(output);
            for (index = 0; index < settings.length; index++) {
                outputStream.writeInt(settings[index]);
            }
            for (index = 0; index < 10; index++) {
                outputStream.writeUTF(playerNames[index]);
            }
            saveRecord("playman2", output.toByteArray());
        } catch (Exception ex) {
            // Write failure — non-fatal for gameplay
        }
    }

    // ==========================================================================
    // CommandListener
    // ==========================================================================

    public void commandAction(Command command, Displayable displayable) {
        if (command == starCommand) {
            pendingKey = Canvas.KEY_STAR;
        } else if (command == hashCommand) {
            pendingKey = Canvas.KEY_POUND;
        } else {
            // Other commands: wake waiters and show this canvas again
            synchronized (okCommand) {
                okCommand.notifyAll();
            }
            Start.display.setCurrent(this);
        }
    }

    // ==========================================================================
    // Hardware control
    // ==========================================================================

    /** Vibrates for value ms while settings[1]=1 enables vibration. */
    public static void updateVibration(int value) {
        if (settings[1] == 1) {
            Start.display.vibrate(value);
        }
    }

    /** Keeps the backlight lit while settings[2]=1 enables it. */
    public static void updateBacklight() {
        if (settings[2] == 1) {
            Start.display.flashBacklight(5000);
        }
    }

    // ==========================================================================
    // Text rendering (bitmap font)
    //
    // Character index mapping (case-insensitive):
    //   1-26   = a-z
    //   27-36  = '0'-'9'
    //   37+    = extraChars
    //   0      = anything else
    // ==========================================================================

    /**
     * Convert a character to its font-image column index.
     *
     * @param c Character to look up
     * @return  Column index into charWidths/charOffsets, or 0 if unknown
     */
    private static int charToIndex(char c) {
        char lower = Character.toLowerCase(c);
        if (lower >= 'a' && lower <= 'z') {
            // 'a'-'z' → 1-26
            return lower - 'a' + 1;
        } else if (lower >= '0' && lower <= '9') {
            // '0'-'9' → 27-36
            return lower - '0' + 27;
        } else {
            for (int idx = 0; idx < extraChars.length; idx++) {
                if (lower == extraChars[idx]) return 37 + idx;
            }
            return 0;
        }
    }

    /**
     * Compute the pixel width of a string in the bitmap font, plus 1px.
     *
     * @param s Text string
     * @return  Total pixel width
     */
    public static int textWidth(String s) {
        int width = 0;
        for (loopIndex = 0; loopIndex < s.length(); loopIndex++) {
            width += charWidths[charToIndex(s.charAt(loopIndex))];
        }
        return width + 1;
    }

    /**
     * Draw text using the bitmap font image.
     *
     * Glyphs are rendered by offsetting the source image so the correct
     * character column lands at the draw origin, then clipping/drawing.
     *
     * @param graphics Target graphics
     * @param text     Text to draw
     * @param x        Base X coordinate (anchor point)
     * @param y        Base Y coordinate (anchor point)
     * @param anchor   Anchor mode (HCENTER, LEFT, RIGHT, VCENTER, BOTTOM, etc.)
     */
    public static void drawText(Graphics graphics,
                                String text,
                                int x,
                                int y,
                                int anchor) {
        drawStyledText(graphics, text, x, y, 0, anchor, true);
    }

    /**
     * Draw styled text with optional y-inset (passed as 0 from drawText).
     * yInset clips off the top rows of each glyph cell.
     *
     * @param graphics     Target graphics
     * @param text         Text to draw
     * @param x            Base X coordinate (anchor point)
     * @param y            Base Y coordinate (anchor point)
     * @param yInset       Per-glyph vertical inset in pixels
     * @param anchor       Anchor mode
     * @param ignoreClip   If true, draw every glyph and reset the clip to the full
     *                     canvas afterwards; if false, skip glyphs outside the saved
     *                     clip rect and restore it afterwards.
     */
    public static void drawStyledText(Graphics graphics,
                                      String text,
                                      int x,
                                      int y,
                                      int yInset,
                                      int anchor,
                                      boolean ignoreClip) {
        try {
            int penX = x;

            // Save clip rect if we'll be restoring it later
            if (!ignoreClip) {
                savedClipX      = graphics.getClipX();
                savedClipY      = graphics.getClipY();
                savedClipWidth  = graphics.getClipWidth();
                savedClipHeight = graphics.getClipHeight();
            }

            // Resolve horizontal anchor → draw X origin
            int drawX;
            if ((anchor & Graphics.LEFT) != 0) {
                drawX = x;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                drawX = x - textWidth(text);
            } else if ((anchor & Graphics.HCENTER) != 0) {
                drawX = x - (textWidth(text) >> 1);
            } else {
                drawX = x;
            }

            // Resolve vertical anchor → draw Y origin
            int drawY;
            if ((anchor & Graphics.TOP) != 0) {
                drawY = y;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                drawY = y - 9;
            } else if ((anchor & Graphics.BASELINE) != 0) {
                drawY = y - 14;
            } else if ((anchor & Graphics.VCENTER) != 0) {
                drawY = y - 4;
            } else {
                drawY = y;
            }

            // Render each character
            for (int pos = 0; pos < text.length(); pos++) {
                int glyph = charToIndex(text.charAt(pos));

                // Always clip to this glyph's slot width
                graphics.setClip(drawX,
                                 drawY + yInset,
                                 charWidths[glyph],
                                 9 - yInset);

                // Skip glyphs fully outside the saved clip region
                if (!ignoreClip
                        && (drawX < savedClipX
                            || drawX + charWidths[glyph]
                               > savedClipX + savedClipWidth
                            || drawY < savedClipY
                            || drawY + 9
                               > savedClipY + savedClipHeight)) {
                    drawX += charWidths[glyph];
                    penX  += charWidths[glyph];
                    continue;
                }

                // Offset source image so the glyph's column lands at drawX.
                // The font image holds 128-pixel rows of 9-pixel-high glyphs;
                // offsets from 250 on are shifted by 2, from 378 on by 4.
                int offset = charOffsets[glyph];
                if (offset >= 378) {
                    offset += 4;
                } else if (offset >= 250) {
                    offset += 2;
                }
                graphics.drawImage(
                    fontImage,
                    drawX - (offset & 0x7F),
                    drawY + yInset - (offset >> 7) * 9,
                    Graphics.TOP | Graphics.LEFT);

                drawX += charWidths[glyph];
                penX  += charWidths[glyph];
            }

            // Restore clip to full canvas (ignoreClip) or saved region
            if (ignoreClip) {
                graphics.setClip(0, 0, 128, 127);
            } else {
                graphics.setClip(savedClipX, savedClipY,
                                 savedClipWidth, savedClipHeight);
            }

        } catch (Exception ex) {
            // Silently suppress any rendering exception
        }
    }
    // ==========================================================================
    // Multi-tap text input system
    // ==========================================================================

    /** Reset the text cursor to empty start-of-buffer state. */
    public static void initTextInput() {
        cursorPos  = 0;
        charIndex  = 0;
        lastKeyTime = 0;
        textBuffer = new char[textMaxLength];
        for (loopIndex = 0; loopIndex < textMaxLength; loopIndex++) {
            textBuffer[loopIndex] = ' ';
        }
        keySequences    = new char[10][];
        keySequences[0] = key0Chars;
        keySequences[1] = key1Chars;
        keySequences[2] = key2Chars;
        keySequences[3] = key3Chars;
        keySequences[4] = key4Chars;
        keySequences[5] = key5Chars;
        keySequences[6] = key6Chars;
        keySequences[7] = key7Chars;
        keySequences[8] = key8Chars;
        keySequences[9] = key9Chars;
    }

    /** Delete the character at the current cursor position (backspace). */
    public static void deleteChar() {
        if (cursorPos < 0) cursorPos = 0;
        textBuffer[cursorPos] = ' ';
        if (--cursorPos < 0) {
            backspacePending = true;
            cursorPos = 0;
        }
    }

    /**
     * Build a display string from the text buffer.
     *
     * Appends a blinking cursor character once the multi-tap timeout has expired.
     *
     * @param currentMillis  Current System.currentTimeMillis() used for blink phase
     * @param showCursor     true = include the animated cursor character
     * @return  Display string
     */
    public static String buildInputText(long currentMillis, boolean showCursor) {
        textResult = "";
        for (loopIndex = 0; loopIndex < cursorPos + 1; loopIndex++) {
            textResult += textBuffer[loopIndex];
        }
        // Append blinking cursor if:
        //   - showCursor is requested
        //   - currentMillis is far enough past the last key-press (timeout expired)
        if (showCursor && currentMillis > lastKeyTime + multiTapTimeout) {
            textResult += cursorChars[(int)((currentMillis >> 9) % 2)];
        }
        // If everything was deleted, show only the blinking cursor
        if (backspacePending && showCursor) {
            return "" + cursorChars[(int)((currentMillis >> 9) % 2)];
        }
        return textResult;
    }

    /** Return the raw text value. */
    public static String getTextValue() {
        return textValue;
    }

    /** Load a string into the text buffer for editing. */
    public static void setTextValue(String value) {
        if (value == null) value = "";
        textValue = value;
        backspacePending = false;
        for (loopIndex = 0; loopIndex < value.length(); loopIndex++) {
            textBuffer[loopIndex] = value.charAt(loopIndex);
        }
        cursorPos = value.length() - 1;
    }

    /**
     * Handle a numeric key press with multi-tap disambiguation.
     *
     * If the same key was pressed recently (within multiTapTimeout ms),
     * advance to the next character in the key's sequence.
     * If a new key was pressed, commit the previous character and start fresh.
     *
     * @param keyCode     Key number (0-9)
     * @param currentMillis System.currentTimeMillis() for timing
     */
    public static void handleCharKey(int keyCode, long currentMillis) {
        // Continue multi-tap cycle for same key, otherwise commit and reset
        if (lastKeyCode == keyCode
            && currentMillis <= lastKeyTime + multiTapTimeout) {

            // Same key pressed again — advance character, wrap at end
            charIndex++;
            if (charIndex >= keySequences[lastKeyCode].length) {
                charIndex = 0;
            }
        } else {
            // New key — commit previous char and advance cursor
            if (backspacePending) {
                backspacePending = false;
            } else {
                cursorPos++;
            }
            if (cursorPos >= textMaxLength) {
                cursorPos = textMaxLength - 1;
            }
            lastKeyCode = keyCode;
            charIndex   = 0;
        }

        lastKeyTime = currentMillis;
        textBuffer[cursorPos] = keySequences[lastKeyCode][charIndex];
    }
}
