import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SportsCanvas extends Canvas {
  public static String[] eventNames = new String[] {
    "100m Dash", "Long Jump", "Javelin", "110m Hurdles", "Discus"
  };
  public static String[][] records = new String[6][10];
  public static int[][] recordScores = new int[6][10];
  public static boolean recordsSaved = false;
  public static String[] menuLines = new String[40];
  public static int loadedEvent = -1;
  public static int insertedIndex;
  public static byte[] newFlags = new byte[10];
  private static int pendingEvent = -1;
  private Sprite cloudSprite;
  private Sprite fenceSprite;
  private Sprite startFrame;
  private Sprite hurdleFrame;
  private Sprite startBlocks;
  private Sprite setFrame;
  private Sprite[] runnerFrames;
  private Sprite[] jumpRunFrames;
  private Sprite[] hurdleRunFrames;
  private Sprite landFrame;
  private Sprite javelinFrame;
  private Sprite thrustFrame;
  private Sprite longJumpFrame;
  private Sprite angleGauge;
  private Sprite hurdleSprite;
  private Sprite discusSprite;
  private Sprite jumpMarker;
  private Sprite markerDot;
  private Sprite hurdleBar;
  private Sprite shadowSprite;
  private Sprite sprintRunFrame;
  private Sprite spinFrame;
  private Sprite hurdleCheckFrame;
  private Sprite[] sprintFrames;
  private Sprite[] legFrames;
  private boolean blinkOn = false;
  public int angleDirection;
  public int angleValue;
  public int verticalSpeed;
  public int verticalVelocity;
  public int driftX;
  public int heightOffset;
  public int heightFixed;
  public final int[] arcDeltaX = new int[] {
    38, 38, 38, 37, 36, 35, 34, 32, 31, 29, 27, 25, 22, 20, 17, 15,
    12, 9, 6, 3, 0
  };
  public final int[] arcDeltaY = new int[] {
    0, 3, 6, 9, 12, 15, 17, 20, 22, 25, 27, 29, 31, 32, 34, 35,
    36, 37, 38, 38, 38
  };
  public int[] hurdleCleared = new int[10];
  public int[] hurdleY = new int[10];
  public int hurdleHits = 0;
  public int chargeMeter;
  public int animFrame;
  public int animTick;
  public int cameraOffset = 0;
  public int runState;
  public int buttonSide;
  public int pendingButton;
  public int lastButtonTime;
  public int speed = 0;
  public int lastSwitchTime;
  public int eventStartTime;
  public int resultValue;
  public int countdownStep;
  public int elapsed;
  public int lastTapTime = 0;
  public int pendingScore = 0;
  public int runDistance;
  public int positionPixels;
  public int runProgress;
  public static Random rng;
  private static GameCanvas gameCanvas;
  private static int loopIndex;
  private static int drawIndex;
  private int lastKey = 0;
  public Sprite crowdSprite;
  public Sprite[] titleSprites;
  public Sprite groundTile;
  public Sprite skyTile;
  public Sprite titleFrame;
  public Sprite hillsSprite;
  public Sprite[] cloudTiles;
  private Image backBuffer;
  public int eventId = 0;
  public int anchorCentre = Graphics.TOP | Graphics.HCENTER;
  public int runnerX = 33;
  public int anchorMiddle = Graphics.HCENTER | Graphics.VCENTER;
  public int anchorLeft = Graphics.TOP | Graphics.LEFT;
  public int gapPixels = 6;
  public int spriteAnchor = Graphics.BOTTOM | Graphics.LEFT;
  public int anchorRight = Graphics.TOP | Graphics.RIGHT;
  public int anchorBottomRight = Graphics.BOTTOM | Graphics.RIGHT;
  public int hudSpace = 10;
  private int listScroll;
  private int listSlots;
  private String eventLabel;
  public boolean repaintNeeded = false;
  private boolean unusedFlag = false;
  private boolean rankingsReady = false;
  public boolean trainingMode = false;
  private int speedScale = 1;
  private static boolean recordsEnabled = false;
  private int groundOffsetY;
  private int parallaxOffset;
  private int parallaxStep;
  private int screenId = 0;
  public int boxX;
  public int boxY;
  public int boxWidth;
  public int boxHeight;
  private int resultsTime;
  private int resultTime;
  private int[] eventScores;
  private int[] rankOrder;
  private int[] bestScores;
  private int[] finalScores;
  private String[] tryLabels = new String[] {"First try", "Second try", "Third try", "4th try", "Final try"};
  private int tryIndex = 0;
  private int roundIndex = 0;
  public static int sceneState;
  public String[] playerNames;
  public int playerCount = 1;
  public boolean tournamentMode = false;
  public String fillerText = "\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001\u0001";
  private int elapsedTime;
  private int swingTimer = 0;
  public static boolean dataLoaded = false;
  private static boolean running = false;
  public static int frameCounter;
  public static int timeSinceBase;
  public static int currentTime;
  public static int lastFrameTime;
  public static int frameDelta;
  public static int sampleCount;
  public static int averageFrameTime;
  public static int fps;
  public static int baseTime;
  private static int[] frameTimes = new int[10];
  public static Random clockRandom = new Random(System.currentTimeMillis());
  private static Graphics currentGraphics;

  private void initDashFrames() {
    startFrame = new Sprite(22, 40, 0, 0, false, 1, "i28");
    hurdleFrame = new Sprite(26, 40, 0, 0, false, 1, "i06");
    runnerFrames = new Sprite[12];
    for (int i = 0; i < 12; i++)
      runnerFrames[i] = new Sprite(32, 48, 0, 0, 0, 0, 49 + i);
    shadowSprite = new Sprite(27, 8, 0, 0, false, 1, "i36");
    startBlocks = new Sprite(38, 38, 0, 0, true, 2, "i29");
    setFrame = new Sprite(37, 44, 0, 0, true, 2, "i20");
  }

  private void updateDash() {
    switch (sceneState) {
      case 111:
        countdownStep = 0;
        elapsed = 0;
        runState = 0;
        animFrame = 0;
        runProgress = 0;
        buttonSide = -1;
        pendingButton = -1;
        speed = 0;
        eventStartTime = -1;
        positionPixels = 0;
        runDistance = 0;
        resultValue = 0;
        break;
      case 112:
        elapsed = currentTime - eventStartTime;
        if (elapsed > 1000 + countdownStep * 500) {
          countdownStep++;
          if (countdownStep > 3)
            countdownStep = 3;
          else {
            eventStartTime = currentTime;
            if (countdownStep == 3) {
              buttonSide = 1;
              MidiPlayer.play(13);
            }
          }
          if (countdownStep < 3) {
            runState = countdownStep * 2;
            MidiPlayer.play(8);
          }
          elapsed = 0;
        }
        break;
      case 113:
        elapsed = currentTime - eventStartTime;
        applyFatigue();
        runProgress += frameDelta * speed >> 9;
        int boost = frameDelta * speed * 200 >> 15;
        if (boost > 256) boost = 256;
        animTick += boost;
        animFrame = (animTick >> 8) % 12;
        runDistance = runProgress;
        positionPixels = runDistance * 400 >> 13;
        resultValue = elapsed * 10 / 17;
        if (positionPixels > 1332) {
          eventScores[roundIndex] = resultValue;
          bestScores[roundIndex] = (19780
              - eventScores[roundIndex]) / 50;
          if (bestScores[roundIndex] < 0) bestScores[roundIndex] = 0;
          finalScores[roundIndex] = bestScores[roundIndex];
          if (roundIndex >= playerCount - 1 && !tournamentMode)
            clearProgress();
          else
            saveProgress(0, roundIndex + 1);
          MidiPlayer.play(19);
          resultTime = currentTime;
          sceneState = 114;
          if (!trainingMode) MidiPlayer.play(18);
        }
        break;
      case 114:
        speed -= 300;
        if (speed < 0) speed = 0;
        break;
    }
  }

  private void paintDash(Graphics g) {
    g.setClip(0, 0, 128, 127);
    paintBackground(g, 2, 62);
    int shadowX = -(runDistance * 600 >> 13) - 27;
    if (shadowX + 40 > -27)
      shadowSprite.draw(g, 40 + shadowX, 90, spriteAnchor);
    paintAthlete(g);
    paintStartBlocks(g);
    switch (sceneState) {
      case 111:
        paintMessage(g, "Get ready");
        break;
      case 112:
        switch (countdownStep) {
          case 1:
            if (elapsed < 750)
              paintCountdown(g, 0);
            else
              paintCountdown(g, 4);
            break;
          case 2:
            if (elapsed < 1000)
              paintCountdown(g, 1);
            else
              paintCountdown(g, 4);
            break;
          case 3:
            paintCountdown(g, 2);
            break;
        }
        break;
      case 113:
        if (elapsed < 1000) {
          paintCountdown(g, 2);
          break;
        }
        gameCanvas.drawPanel(g, 34, 18, 60, 17);
        gameCanvas.drawText(g,
            "$  " + formatTime(resultValue), 44, 22,
            anchorLeft);
        break;
      case 114:
        paintMessage(g, "" + formatTime(eventScores[roundIndex]));
    }
  }

  private void initLongJumpFrames() {
    sprintRunFrame = new Sprite(22, 48, 0, 0, false, 1, "i16");
    spinFrame = new Sprite(44, 48, 0, 0, false, 1, "i22");
    startFrame = new Sprite(22, 40, 0, 0, false, 1, "i28");
    runnerFrames = new Sprite[12];
    for (int i = 0; i < 12; i++)
      runnerFrames[i] = new Sprite(32, 48, 0, 0, 0, 0, 49 + i);
    thrustFrame = new Sprite(32, 48, 0, 0, true, 3, "i18");
    landFrame = new Sprite(32, 48, 0, 0, true, 1, "i32");
  }

  private void updateLongJump() {
    switch (sceneState) {
      case 121:
        countdownStep = 0;
        elapsed = 0;
        runState = 0;
        animFrame = 0;
        runProgress = 0;
        buttonSide = -1;
        pendingButton = -1;
        speed = 0;
        eventStartTime = -1;
        positionPixels = 0;
        runDistance = 0;
        resultValue = 0;
        break;
      case 122:
        runState = 0;
        elapsed = currentTime - eventStartTime;
        MidiPlayer.play(7);
        sceneState = 123;
        pickNextButton();
        break;
      case 123:
        swingTimer = 0;
        elapsed = 0;
        runState = 1;
        pendingScore = 0;
        applyFatigue();
        runProgress += frameDelta * speed >> 10;
        animFrame = (runProgress * 200 >> 14) % 12;
        runDistance = runProgress;
        positionPixels = runDistance * 400 >> 13;
        if (positionPixels > 190) {
          eventScores[roundIndex] = 0;
          resultTime = currentTime;
          sceneState = 125;
          MidiPlayer.play(6);
          if (tryIndex < 2)
            saveProgress(tryIndex + 1, roundIndex);
          else {
            finalScores[roundIndex] += bestScores[roundIndex]
                * 2 / 9;
            if (roundIndex >= playerCount - 1 && !tournamentMode)
              clearProgress();
            else
              saveProgress(0, roundIndex + 1);
          }
        }
        break;
      case 124:
        elapsed = currentTime - eventStartTime;
        runProgress += frameDelta * speed >> 10;
        runDistance = runProgress;
        positionPixels = runDistance * 400 >> 13;
        resultValue = elapsed * 10 / 21;
        chargeMeter += swingTimer * frameDelta >> 7;
        pendingScore = (runDistance * 400 - 1556480) * 13 >> 14;
        if (pendingScore < 0) pendingScore = 0;
        swingTimer -= frameDelta;
        if (swingTimer > 0)
          animFrame = 0;
        else
          animFrame = 1;
        if (chargeMeter < 2) animFrame = 2;
        if (chargeMeter < 0) {
          chargeMeter = 0;
          resultTime = currentTime;
          eventScores[roundIndex] = pendingScore;
          if (bestScores[roundIndex] < eventScores[roundIndex])
            bestScores[roundIndex] = eventScores[roundIndex];
          sceneState = 126;
          MidiPlayer.play(5);
          if (!trainingMode) MidiPlayer.play(18);
          gameCanvas.updateVibration(150);
          if (tryIndex < 2)
            saveProgress(tryIndex + 1, roundIndex);
          else {
            finalScores[roundIndex] += bestScores[roundIndex]
                * 2 / 9;
            if (roundIndex >= playerCount - 1 && !tournamentMode)
              clearProgress();
            else
              saveProgress(0, roundIndex + 1);
          }
        }
        break;
    }
  }

  private void paintLongJump(Graphics g) {
    g.setClip(0, 0, 128, 127);
    paintBackground(g, -2, 10);
    paintAthlete(g);
    paintStartBlocks(g);
    switch (sceneState) {
      case 121:
        paintMessage(g, tryLabels[tryIndex]);
        break;
      case 124:
        gameCanvas.drawPanel(g, 46, 20, 36, 17);
        gameCanvas.drawText(g,
            "" + formatScore(pendingScore), 64, 24, anchorCentre);
        break;
      case 125:
        paintMessage(g, "foul");
        break;
      case 126:
        paintMessage(g, "" + formatScore(pendingScore));
    }
  }

  private void initJavelinFrames() {
    startFrame = new Sprite(22, 40, 0, 0, false, 1, "i28");
    jumpRunFrames = new Sprite[12];
    for (int i = 0; i < 12; i++)
      jumpRunFrames[i] = new Sprite(32, 48, 0, 0, 0, 0, 37 + i);
    longJumpFrame = new Sprite(32, 48, 0, 0, false, 1, "i17");
    angleGauge = new Sprite(46, 46, 0, 0, false, 1, "i21");
    hurdleSprite = new Sprite(30, 42, 0, 0, false, 1, "i24");
    discusSprite = new Sprite(44, 42, 0, 0, false, 1, "i25");
  }

  private void updateJavelin() {
    switch (sceneState) {
      case 131:
        countdownStep = 0;
        elapsed = 0;
        runState = 0;
        animFrame = 0;
        runProgress = 0;
        buttonSide = -1;
        pendingButton = -1;
        speed = 0;
        eventStartTime = -1;
        positionPixels = 0;
        runDistance = 0;
        resultValue = 0;
        angleDirection = 1;
        driftX = 0;
        verticalSpeed = -7;
        heightOffset = 0;
        break;
      case 132:
        runState = 0;
        elapsed = currentTime - eventStartTime;
        MidiPlayer.play(7);
        sceneState = 133;
        pickNextButton();
        break;
      case 133: {
        swingTimer = 0;
        angleValue = 0;
        elapsed = 0;
        runState = 1;
        pendingScore = 0;
        applyFatigue();
        runProgress += frameDelta * speed >> 10;
        int boost = frameDelta * speed * 200 >> 15;
        if (boost > 256) boost = 256;
        animTick += boost;
        animFrame = (animTick >> 8) % 12;
        runDistance = runProgress;
        positionPixels = runDistance * 400 >> 13;
        swingTimer = 35;
        if (positionPixels > 278) {
          resultTime = currentTime;
          eventScores[roundIndex] = 0;
          sceneState = 136;
          MidiPlayer.play(6);
          if (tryIndex < 2)
            saveProgress(tryIndex + 1, roundIndex);
          else {
            finalScores[roundIndex] += bestScores[roundIndex]
                 / 47;
            if (roundIndex >= playerCount - 1 && !tournamentMode)
              clearProgress();
            else
              saveProgress(0, roundIndex + 1);
          }
        }
        break;
      }
      case 134:
        runState = 2;
        animFrame = 0;
        elapsed = currentTime - eventStartTime;
        runProgress += frameDelta * speed >> 10;
        runDistance = runProgress;
        positionPixels = runDistance * 400 >> 13;
        pendingScore = (runDistance * 400 - 2277376) * 49 >> 14;
        if (pendingScore < 0) pendingScore = 0;
        driftX += frameDelta * speed * 400 >> 15;
        heightFixed += verticalSpeed * frameDelta;
        verticalVelocity += frameDelta << 1;
        verticalSpeed = verticalVelocity >> 8;
        heightOffset = heightFixed >> 8;
        if (heightOffset >= 24) {
          heightOffset = 24;
          eventScores[roundIndex] = pendingScore;
          if (bestScores[roundIndex] < eventScores[roundIndex])
            bestScores[roundIndex] = eventScores[roundIndex];
          resultTime = currentTime;
          sceneState = 137;
          MidiPlayer.play(5);
          if (!trainingMode) MidiPlayer.play(18);
          gameCanvas.updateVibration(150);
          speed = 0;
          if (tryIndex < 2)
            saveProgress(tryIndex + 1, roundIndex);
          else {
            finalScores[roundIndex] += bestScores[roundIndex]
                 / 47;
            if (roundIndex >= playerCount - 1 && !tournamentMode)
              clearProgress();
            else
              saveProgress(0, roundIndex + 1);
          }
        }
        break;
      case 135: {
        eventStartTime = currentTime;
        runProgress += frameDelta * speed >> 10;
        int boost = frameDelta * speed * 200 >> 15;
        if (boost > 256) boost = 256;
        animTick += boost;
        animFrame = (animTick >> 8) % 12;
        runDistance = runProgress;
        positionPixels = runDistance * 400 >> 13;
        resultValue = elapsed * 10 / 21;
        if (angleDirection > 0) {
          swingTimer++;
          if (swingTimer >= 55) {
            swingTimer = 55;
            angleDirection = 0;
          }
        } else {
          swingTimer--;
          if (swingTimer <= 35) {
            swingTimer = 35;
            angleDirection = 1;
          }
        }
        angleValue = swingTimer;
        verticalSpeed = -20
            + (Math.abs(swingTimer - 45) << 1);
        if (verticalSpeed > 0) verticalSpeed = 0;
        verticalVelocity = verticalSpeed << 8;
        heightFixed = heightOffset << 8;
        verticalSpeed = -7;
        if (positionPixels > 278) {
          resultTime = currentTime;
          eventScores[roundIndex] = 0;
          sceneState = 136;
          MidiPlayer.play(6);
          if (tryIndex < 2)
            saveProgress(tryIndex + 1, roundIndex);
          else {
            finalScores[roundIndex] += bestScores[roundIndex]
                 / 47;
            if (roundIndex >= playerCount - 1 && !tournamentMode)
              clearProgress();
            else
              saveProgress(0, roundIndex + 1);
          }
        }
        break;
      }
    }
  }

  private void paintJavelin(Graphics g) {
    int x = 65 - (jumpRunFrames[0].width >> 1);
    int y = heightOffset + 90 - 38;
    if (heightOffset == 0) {
      y += animFrame <= 6 ? animFrame : 12 - animFrame;
      x += animFrame <= 6 ? -animFrame : animFrame - 12;
    }
    g.setClip(0, 0, 128, 127);
    paintBackground(g, -2, 14);
    paintStartBlocks(g);
    switch (sceneState) {
      case 131:
        paintMessage(g, tryLabels[tryIndex]);
        break;
      case 134:
        if (elapsed < 500)
          paintJavelinAim(g);
        else {
          gameCanvas.drawPanel(g, 46, 20, 36, 17);
          gameCanvas.drawText(g,
              "" + formatScore(pendingScore), 64, 24, anchorCentre);
        }
        break;
      case 135:
        paintJavelinAim(g);
        break;
      case 136:
        paintMessage(g, "foul");
        break;
      case 137:
        paintMessage(g, "" + formatScore(pendingScore));
    }
    paintPowerLine(g, x, y, verticalSpeed);
    paintAthlete(g);
  }

  public void paintPowerLine(Graphics g, int x, int y, int angle) {
    boolean showWind = false;
    if (sceneState == 134 || sceneState == 137) showWind = true;
    if (angle > 8) angle = 8;
    int x1 = x - (50 - Math.abs(angle) >> 1) + cameraOffset;
    int x2 = x + (50 - Math.abs(angle) >> 1) + cameraOffset;
    int y1 = y - angle;
    int y2 = y + angle;
    g.setColor(0xffff00);
    g.drawLine(x1, y1, x2, y2);
    g.setColor(0);
    g.drawLine(x1, y1 + 1, x2, y2 + 1);
    g.drawLine(x1, y1 - 1, x2, y2 - 1);
    if (showWind) {
      g.setColor(0x6f00);
      int ly = 86 - (heightOffset - 24 >> 3);
      int lx = -(heightOffset - 24 >> 4);
      g.drawLine(x1 + lx, ly, x2 + lx, ly);
    }
  }

  public void paintJavelinAim(Graphics g) {
    int x = 40 - (angleGauge.width >> 1) + cameraOffset;
    int y = 90 - jumpRunFrames[0].height - 1 - angleGauge.height;
    angleGauge.paintFrame(g, 0, x, y, anchorLeft);
    g.setColor(0xffffff);
    g.drawLine(x + 3, y + 42, x + 3
        + arcDeltaX[angleValue - 35],
        y + 42 - arcDeltaY[angleValue - 35]);
    g.drawLine(x + 3, y + 41, x + 3
        + arcDeltaX[angleValue - 35],
        y + 41 - arcDeltaY[angleValue - 35]);
    g.drawLine(x + 4, y + 42, x + 4
        + arcDeltaX[angleValue - 35],
        y + 42 - arcDeltaY[angleValue - 35]);
  }

  private void initHurdleFrames() {
    startFrame = new Sprite(22, 40, 0, 0, false, 1, "i28");
    hurdleFrame = new Sprite(26, 40, 0, 0, false, 1, "i06");
    runnerFrames = new Sprite[12];
    for (int i = 0; i < 12; i++)
      runnerFrames[i] = new Sprite(32, 48, 0, 0, 0, 0, 49 + i);
    hurdleCheckFrame = new Sprite(28, 35, 0, 0, true, 2, "i00");
    javelinFrame = new Sprite(32, 48, 0, 0, true, 2, "i19");
    setFrame = new Sprite(37, 44, 0, 0, true, 2, "i20");
    shadowSprite = new Sprite(27, 8, 0, 0, false, 1, "i36");
    startBlocks = new Sprite(38, 38, 0, 0, true, 2, "i29");
  }

  private void updateHurdles() {
    switch (sceneState) {
      case 141:
        countdownStep = 0;
        elapsed = 0;
        runState = 0;
        animFrame = 0;
        runProgress = 0;
        buttonSide = -1;
        pendingButton = -1;
        speed = 0;
        eventStartTime = -1;
        positionPixels = 0;
        runDistance = 0;
        resultValue = 0;
        for (int i = 0; i < 10; i++) {
          hurdleCleared[i] = 0;
          hurdleY[i] = 128;
        }
        hurdleHits = 0;
        break;
      case 142:
        elapsed = currentTime - eventStartTime;
        if (elapsed > 1000 + countdownStep * 500) {
          countdownStep++;
          if (countdownStep > 3)
            countdownStep = 3;
          else {
            eventStartTime = currentTime;
            if (countdownStep == 3) {
              buttonSide = 1;
              MidiPlayer.play(13);
            }
          }
          if (countdownStep < 3) {
            runState = countdownStep * 2;
            MidiPlayer.play(8);
          }
          elapsed = 0;
        }
        break;
      case 143:
        elapsed = currentTime - eventStartTime;
        applyFatigue();
        runProgress += frameDelta * speed >> 9;
        int boost = frameDelta * speed * 200 >> 15;
        if (boost > 256) boost = 256;
        animTick += boost;
        animFrame = (animTick >> 8) % 12;
        runDistance = runProgress;
        positionPixels = runDistance * 400 >> 13;
        resultValue = elapsed * 10 / 17;
        if (positionPixels > 1544) {
          eventScores[roundIndex] = resultValue;
          bestScores[roundIndex] = (22910
              - eventScores[roundIndex]) / 50;
          if (bestScores[roundIndex] < 0) bestScores[roundIndex] = 0;
          finalScores[roundIndex] += bestScores[roundIndex];
          MidiPlayer.play(19);
          resultTime = currentTime;
          sceneState = 144;
          if (!trainingMode) MidiPlayer.play(18);
          if (roundIndex >= playerCount - 1 && !tournamentMode)
            clearProgress();
          else
            saveProgress(0, roundIndex + 1);
        }
        switch (runState) {
          case 0:
            runState = 1;
            break;
          case 3:
            if (currentTime - lastTapTime > 1000)
              runState = 1;
            else if (currentTime - lastTapTime > 500)
              animFrame = 1;
            else
              animFrame = 0;
        }
        break;
      case 144:
        speed -= 200;
        if (speed < 0) speed = 0;
        break;
    }
  }

  private void paintHurdles(Graphics g) {
    g.setClip(0, 0, 128, 127);
    paintBackground(g, 2, 71);
    int shadowX = -(runDistance * 600 >> 13) - 27;
    if (shadowX + 40 > -27)
      shadowSprite.draw(g, 40 + shadowX, 90, spriteAnchor);
    paintAthlete(g);
    paintStartBlocks(g);
    switch (sceneState) {
      case 141:
        paintMessage(g, "Get ready");
        break;
      case 142:
        switch (countdownStep) {
          case 1:
            if (elapsed < 750)
              paintCountdown(g, 0);
            else
              paintCountdown(g, 4);
            break;
          case 2:
            if (elapsed < 1000)
              paintCountdown(g, 1);
            else
              paintCountdown(g, 4);
            break;
          case 3:
            paintCountdown(g, 2);
            break;
        }
        break;
      case 143:
        if (elapsed < 1000) {
          paintCountdown(g, 2);
          break;
        }
        gameCanvas.drawPanel(g, 34, 18, 60, 17);
        gameCanvas.drawText(g,
            "$  " + formatTime(resultValue), 44, 22,
            anchorLeft);
        break;
      case 144:
        paintMessage(g, "" + formatTime(eventScores[roundIndex]));
    }
  }

  private void initDiscusFrames() {
    hurdleSprite = new Sprite(30, 42, 0, 0, false, 1, "i24");
    hurdleRunFrames = new Sprite[8];
    for (int i = 0; i < 8; i++)
      hurdleRunFrames[i] = new Sprite(32, 48, 0, 0, 0, 0, 61 + i);
    hurdleBar = new Sprite(114, 42, 0, 0, false, 1, "i30");
    jumpMarker = new Sprite(10, 7, 0, 0, false, 1, "i10");
    markerDot = new Sprite(8, 4, 0, 7, false, 1, "i10");
  }

  private void updateDiscus() {
    switch (sceneState) {
      case 151:
        countdownStep = 0;
        elapsed = 0;
        runState = 0;
        animFrame = 0;
        runProgress = 0;
        buttonSide = -1;
        pendingButton = -1;
        speed = 0;
        eventStartTime = -1;
        positionPixels = 0;
        runDistance = 0;
        resultValue = 0;
        break;
      case 152:
        runState = 0;
        elapsed = currentTime - eventStartTime;
        MidiPlayer.play(7);
        sceneState = 153;
        pickNextButton();
        break;
      case 153:
        swingTimer = 0;
        elapsed = 0;
        runState = 1;
        pendingScore = 0;
        applyFatigue();
        runProgress += frameDelta * speed >> 11;
        animFrame = (runProgress * 200 >> 13) % 6 + 1;
        runDistance = runProgress;
        positionPixels = runDistance * 400 >> 13;
        driftX = 0;
        if (positionPixels > 63) {
          resultTime = currentTime;
          eventScores[roundIndex] = 0;
          sceneState = 155;
          MidiPlayer.play(6);
          if (tryIndex < 2)
            saveProgress(tryIndex + 1, roundIndex);
          else {
            finalScores[roundIndex] += bestScores[roundIndex]
                 / 37;
            if (roundIndex < playerCount - 1 || tournamentMode)
              saveProgress(0, roundIndex + 1);
            else
              clearProgress();
          }
        }
        break;
      case 154:
        if (animFrame == 2 || runState == 2) {
          runState = 2;
          animFrame = 7;
          elapsed = currentTime - eventStartTime;
          runProgress += frameDelta * speed >> 10;
          runDistance = runProgress;
          positionPixels = runDistance * 400 >> 13;
          pendingScore = (runDistance * 400 - 516096) * 43
              >> 14;
          if (pendingScore < 0) pendingScore = 0;
          driftX += frameDelta * speed * 400 >> 15;
          heightFixed += verticalSpeed * frameDelta;
          verticalVelocity += frameDelta << 1;
          verticalSpeed = verticalVelocity >> 8;
          heightOffset = heightFixed >> 8;
          if (heightOffset >= 24) {
            heightOffset = 24;
            eventScores[roundIndex] = pendingScore;
            if (bestScores[roundIndex] < eventScores[roundIndex])
              bestScores[roundIndex] = eventScores[roundIndex];
            resultTime = currentTime;
            sceneState = 156;
            MidiPlayer.play(5);
            if (!trainingMode) MidiPlayer.play(18);
            gameCanvas.updateVibration(150);
            speed = 0;
            if (tryIndex < 2)
              saveProgress(tryIndex + 1, roundIndex);
            else {
              finalScores[roundIndex] += bestScores[roundIndex]
                   / 37;
              if (roundIndex >= playerCount - 1 && !tournamentMode)
                clearProgress();
              else
                saveProgress(0, roundIndex + 1);
            }
          }
        } else {
          animFrame++;
          if (animFrame == 7) animFrame = 1;
        }
        break;
    }
  }

  private void paintDiscus(Graphics g) {
    g.setClip(0, 0, 128, 127);
    paintBackground(g, -2, 0);
    paintAthlete(g);
    paintStartBlocks(g);
    int xDiff = 53;
    switch (sceneState) {
      case 151:
        paintMessage(g, tryLabels[tryIndex]);
        break;
      case 154:
        if (runState == 2) {
          markerDot.paintFrame(g, 0, xDiff - 1 + cameraOffset
                  - (heightOffset - 24 >> 4),
              84 - (heightOffset - 24 >> 3), anchorBottomRight);
          jumpMarker.paintFrame(g, 0, xDiff + cameraOffset, heightOffset
              + 90 - 28, anchorBottomRight);
        }
        gameCanvas.drawPanel(g, 46, 20, 36, 17);
        gameCanvas.drawText(g,
            "" + formatScore(pendingScore), 64, 24, anchorCentre);
        break;
      case 155:
        paintMessage(g, "foul");
        break;
      case 156:
        jumpMarker.paintFrame(g, 0, xDiff + cameraOffset, heightOffset
            + 90 - 28, anchorBottomRight);
        paintMessage(g, "" + formatScore(pendingScore));
    }
  }

  public void paintCountdown(Graphics g, int step) {
    boxWidth = 127;
    boxHeight = 37;
    boxX = 64 - (boxWidth >> 1);
    boxY = 8;
    gameCanvas.drawPanel(g, boxX, boxY, boxWidth, boxHeight);
    switch (step) {
      case 0:
        for (int i = 0; i < 3; i++) {
          gameCanvas.drawText(g,
              "\u0001", 4, boxY + 5 + i * 9, anchorLeft);
          gameCanvas.drawText(g,
              "\u0001", 124, boxY + 5 + i * 9,
              anchorRight);
        }
        gameCanvas.drawText(g,
            " On your marks! ", 64, boxY + 5 + 9, anchorCentre);
        break;
      case 1:
        for (int i = 0; i < 3; i++) {
          gameCanvas.drawText(g,
              "\u0001", 4, boxY + 5 + i * 9, anchorLeft);
          gameCanvas.drawText(g,
              "\u0001", 124, boxY + 5 + i * 9,
              anchorRight);
        }
        gameCanvas.drawText(g,
            " G e t   s e t ! ", 64, boxY + 5 + 9, anchorCentre);
        break;
      case 2:
        gameCanvas.drawText(g, fillerText, 4, boxY + 5 + 0, anchorLeft);
        gameCanvas.drawText(g,
            "\u0001", 4, boxY + 5 + 9, anchorLeft);
        gameCanvas.drawText(g, " G O ! ", 64, boxY + 5 + 9, anchorCentre);
        gameCanvas.drawText(
            g, "\u0001", 124, boxY + 5 + 9, anchorRight);
        gameCanvas.drawText(g, fillerText, 4, boxY + 5 + 18, anchorLeft);
    }
  }

  public void releaseFrames() {
    cloudSprite = null;
    startFrame = null;
    hurdleFrame = null;
    startBlocks = null;
    runnerFrames = null;
    hurdleRunFrames = null;
    javelinFrame = null;
    thrustFrame = null;
    jumpRunFrames = null;
    longJumpFrame = null;
    landFrame = null;
    sprintFrames = null;
    hillsSprite = null;
    setFrame = null;
    sprintRunFrame = null;
    spinFrame = null;
    angleGauge = null;
    hurdleSprite = null;
    discusSprite = null;
    hurdleCheckFrame = null;
    hurdleBar = null;
    jumpMarker = null;
    markerDot = null;
    shadowSprite = null;
  }

  public void paintAthlete(Graphics g) {
    switch (eventId) {
      case 11:
      case 14:
        switch (runState) {
          case 0:
          case 2:
          case 4:
            if (runState == 0) runState = 2;
            startBlocks.paintFrame(g, (runState >> 1) - 1, 40
                    + cameraOffset + (runState >> 1) -
                    1, 90, runnerX);
            break;
          case 1:
            if (blinkOn) {
              if (speed < 600) blinkOn = false;
            } else if (speed > 900) blinkOn = true;
            if (!blinkOn)
              runnerFrames[animFrame]
                  .draw(g, 40 + cameraOffset, 90,
                      runnerX);
            else
              setFrame.paintFrame(
                  currentGraphics, currentTime / 300 % 2, 40
                      + cameraOffset, 90,
                  runnerX);
            break;
          case 3:
            javelinFrame.paintFrame(g, animFrame, 40 + cameraOffset,
                78, runnerX);
            break;
        }
        break;
      case 12:
        switch (runState) {
          case 0:
            landFrame.paintFrame(g, 0, 40 + cameraOffset, 90,
                runnerX);
            break;
          case 1:
            runnerFrames[animFrame].draw(g, 40 + cameraOffset,
                90, runnerX);
            break;
          case 2:
            thrustFrame.paintFrame(g, animFrame, 40 + cameraOffset, 90
                - (chargeMeter >> 8), runnerX);
            break;
        }
        break;
      case 13:
        switch (runState) {
          case 0:
          case 1:
            jumpRunFrames[animFrame].draw(g, 40 + cameraOffset, 90,
                runnerX);
            break;
          case 2:
            longJumpFrame.paintFrame(g, 0, 40 + cameraOffset - (driftX >> 8),
                90, runnerX);
            break;
        }
        break;
      case 15:
        switch (runState) {
          case 0:
          case 1:
            hurdleRunFrames[animFrame].draw(g, 40 + cameraOffset, 90,
                runnerX);
            break;
          case 2:
            hurdleRunFrames[7].draw(
                g, 40 + cameraOffset - (driftX >> 8), 90,
                runnerX);
            break;
        }
        break;
    }
  }

  public void paintStartBlocks(Graphics g) {
    int indicatorY = 101;
    int[] frames = new int[] {0, 2, 4};
    int[] states = new int[] {0, 0, 0};
    if (buttonSide >= 0) states[buttonSide] = 1;
    if (currentTime - lastButtonTime > 1000) pendingButton = -1;
    if (pendingButton >= 0) {
      frames[pendingButton] = 6;
      if (currentTime % 300 > 150) states[pendingButton] = 1;
    }
    sprintFrames[states[0]].draw(g, 22, indicatorY, anchorCentre);
    legFrames[frames[0] + states[0]].draw(g, 22, indicatorY, anchorCentre);
    sprintFrames[states[1]].draw(g, 64, indicatorY, anchorCentre);
    legFrames[frames[1] + states[1]].draw(g, 64, indicatorY, anchorCentre);
    sprintFrames[states[2]].draw(g, 106, indicatorY, anchorCentre);
    legFrames[frames[2] + states[2]].draw(g, 106, indicatorY, anchorCentre);
  }

  private void finishRound() {
    if (trainingMode)
      gameCanvas.showRetryPrompt();
    else {
      if (bestScores[roundIndex] < eventScores[roundIndex])
        bestScores[roundIndex] = eventScores[roundIndex];
      if (eventId == 11 || eventId == 14 || tryIndex >= 2) {
        if (roundIndex >= playerCount - 1) {
          for (loopIndex = 0; loopIndex < playerCount; loopIndex++)
            eventScores[loopIndex] = bestScores[loopIndex];
          resultsTime = currentTime;
          repaintNeeded = false;
          rankingsReady = false;
          if (sceneState == 125 || sceneState == 136 || sceneState == 155)
            sceneState += 2;
          else
            sceneState++;
        } else {
          tryIndex = 0;
          roundIndex++;
          saveProgress(0, roundIndex);
          repaintNeeded = false;
          sceneState -= sceneState % 10 - 1;
          if (!trainingMode) MidiPlayer.play(17);
        }
      } else {
        tryIndex++;
        sceneState -= sceneState % 10 - 1;
      }
    }
  }

  public boolean handleInput(int code) {
    switch (sceneState) {
      case 111:
      case 121:
      case 131:
      case 141:
      case 151:
        eventStartTime = currentTime;
        MidiPlayer.play(7);
        sceneState++;
        return true;
      case 112:
      case 142:
        if (countdownStep >= 3) {
          MidiPlayer.play(7);
          sceneState++;
          speed = 300;
          pickNextButton();
          runState = 1;
        }
        return true;
      case 113:
      case 123:
      case 133:
      case 143:
      case 153:
        switch (code) {
          case 2:
          case Canvas.KEY_NUM1:
            pressButton(0);
            return true;
          case 1:
          case Canvas.KEY_NUM0:
          case Canvas.KEY_NUM5:
            switch (sceneState) {
              case 123:
                if (positionPixels < 95) return true;
                runState = 2;
                sceneState = 124;
                swingTimer = speed;
                speed += 300;
                animFrame = 0;
                chargeMeter = 5;
                MidiPlayer.play(4);
                return true;
              case 133:
                if (positionPixels < 139) return true;
                sceneState = 135;
                swingTimer = 35;
                angleDirection = 1;
                return true;
              case 143:
                if (runState == 1) {
                  runState = 3;
                  animFrame = 0;
                  lastTapTime = currentTime;
                  MidiPlayer.play(4);
                }
                return true;
              case 153:
                if (positionPixels < 31) return true;
                sceneState = 154;
                speed += 300;
                angleDirection = 0;
                swingTimer = 0;
                verticalSpeed = -(speed - 300) / 30;
                if (verticalSpeed > 0) verticalSpeed = 0;
                if (verticalSpeed < -20)
                  verticalSpeed = -20;
                verticalVelocity = verticalSpeed << 8;
                heightOffset = 0;
                heightFixed = heightOffset << 8;
                MidiPlayer.play(3);
              default:
                return true;
            }
          case 5:
          case Canvas.KEY_NUM3:
            pressButton(2);
            return true;
          case 6:
          case Canvas.KEY_NUM2:
            pressButton(1);
            return true;
        }
        return false;
      case 114:
      case 126:
      case 137:
      case 144:
      case 156:
        if (currentTime - resultTime > 1000) finishRound();
        return true;
      case 125:
      case 136:
      case 155:
        if (currentTime - resultTime > 1000) finishRound();
        return true;
      case 135:
        sceneState = 134;
        speed += 500;
        angleDirection = 0;
        swingTimer = Math.abs(swingTimer - 45);
        int power = -(speed - 500) / 30;
        if (power > 0) power = 0;
        if (power < -20) power = -20;
        verticalVelocity = verticalVelocity * ((power >> 1) - 10) / -20;
        MidiPlayer.play(3);
        return true;
    }
    return false;
  }

  public void pressButton(int button) {
    pendingButton = -1;
    int sound = 8 + speed / 150;
    if (sound > 13) sound = 13;
    if (button == buttonSide) {
      MidiPlayer.play(sound);
      speed += 150;
      pickNextButton();
    } else {
      MidiPlayer.play(14);
      gameCanvas.updateVibration(150);
      speed >>= 1;
      int[] states = new int[] {0, 0, 0};
      states[button] = 1;
      states[buttonSide] = 1;
      pendingButton = button;
      if (states[0] == 0)
        buttonSide = 0;
      else if (states[1] == 0)
        buttonSide = 1;
      else if (states[2] == 0)
        buttonSide = 2;
      lastButtonTime = currentTime;
    }
  }

  public void pickNextButton() {
    int last = buttonSide;
    while (last == buttonSide)
      buttonSide = nextRandom() % 3;
    lastSwitchTime = currentTime;
  }

  public boolean applyFatigue() {
    if (buttonSide != -1) {
      int delay = currentTime - lastSwitchTime + 50;
      if (delay < 0) delay = 0;
      int loss = delay * (speed * speed >> 9) * 5
          >>
          16;
      speed -= loss;
      if (speed < 100) speed = 100;
    }
    return false;
  }

  private void paintBackground(Graphics g, int mark1, int mark2) {
    int column = positionPixels / 22;
    int xPos = -((runDistance * 300 >> 13) % 66);
    while (xPos < 128) {
      cloudSprite.paint(g, xPos, 68, spriteAnchor);
      xPos += 66;
    }
    xPos = -((runDistance * 230 >> 13) % 97);
    while (xPos < 128) {
      hillsSprite.paint(g, xPos, 54, spriteAnchor);
      xPos += 97;
    }
    xPos = -((runDistance * 600 >> 13) % 54);
    while (xPos < 128) {
      fenceSprite.paint(g, xPos, 127, spriteAnchor);
      xPos += 54;
    }
    g.setColor(0x3d62ff);
    g.fillRect(0, 0, 128, 9);
    paintGround(g, -(runDistance * 200 >> 13), 9,
        0);
    switch (screenId) {
      case 11:
        xPos = -(positionPixels % 22) - 12;
        if (column > mark1) xPos += 4;
        if (column > mark2) xPos += 4;
        while (xPos < 128)
          if (column == mark1 || column == mark2) {
            hurdleFrame.paint(g, xPos, 108, spriteAnchor);
            xPos += 26;
            column++;
          } else {
            startFrame.paint(g, xPos, 108, spriteAnchor);
            xPos += 22;
            column++;
          }
        break;
      case 12:
        xPos = -(positionPixels % 22);
        if (column == mark2 || column == mark2 + 1) {
          xPos = -positionPixels % 44;
          column = mark2;
        }
        while (xPos < 128)
          if (column == mark2) {
            spinFrame.paint(g, xPos, 108, spriteAnchor);
            xPos += 44;
            column++;
          } else if (column < mark2) {
            startFrame.paint(g, xPos, 108, spriteAnchor);
            xPos += 22;
            column++;
          } else {
            sprintRunFrame.paint(g, xPos, 108, spriteAnchor);
            xPos += 22;
            column++;
          }
        break;
      case 13:
        xPos = -(positionPixels % 22);
        if (column == mark2 || column == mark2 + 1) {
          xPos = -positionPixels % 44;
          column = mark2;
        } else if (column > mark2)
          xPos = -positionPixels % 88;
        while (xPos < 128)
          if (column == mark2) {
            discusSprite.paint(g, xPos, 108, spriteAnchor);
            xPos += 44;
            column++;
          } else if (column < mark2) {
            startFrame.paint(g, xPos, 108, spriteAnchor);
            xPos += 22;
            column++;
          } else {
            hurdleSprite.paint(g, xPos, 108, spriteAnchor);
            xPos += 30;
            column++;
          }
        break;
      case 14:
        xPos = -(positionPixels % 22) - 12;
        if (column > mark1) xPos += 4;
        if (column > mark2) xPos += 4;
        while (xPos < 128)
          if (column == mark1 || column == mark2) {
            hurdleFrame.paint(g, xPos, 108, spriteAnchor);
            xPos += 26;
            column++;
          } else {
            startFrame.paint(g, xPos, 108, spriteAnchor);
            xPos += 22;
            column++;
          }
        column = positionPixels / 22;
        xPos = -(positionPixels % 22) - 8;
        if (column > mark1) xPos += 4;
        if (column > mark2) xPos += 4;
        while (xPos < 128) {
          if (column == mark1 || column == mark2)
            xPos += 26;
          else
            xPos += 22;
          if (column >= 6 && column <= 60 && (column - 6) % 6 == 0) {
            int hurdleIndex = (column - 6) / 6;
            if (hurdleCleared[hurdleIndex] == 0 && runState != 3) {
              if ((xPos >= 55 && xPos <= 70)
                  || (xPos >= 55 && hurdleY[hurdleIndex] < 55)) {
                MidiPlayer.play(2);
                gameCanvas.updateVibration(400);
                hurdleCleared[hurdleIndex] = 1;
                speed >>= 1;
              }
            }
            hurdleY[hurdleIndex] = xPos;
            hurdleCheckFrame.paintFrame(
                g, hurdleCleared[hurdleIndex], xPos - 19, 92,
                spriteAnchor);
          }
          column++;
        }
        break;
      case 15:
        if (positionPixels < 114) {
          xPos = -positionPixels;
          int mode = 0;
          while (xPos < 128) {
            if (mode == 0) {
              hurdleBar.paint(g, xPos, 108, spriteAnchor);
              xPos += 114;
            } else {
              hurdleSprite.paint(g, xPos, 108, spriteAnchor);
              xPos += 30;
            }
            mode++;
          }
        } else {
          int mode = 1;
          xPos = -((positionPixels - 114) % 88);
          while (xPos < 128) {
            hurdleSprite.paint(g, xPos, 108, spriteAnchor);
            xPos += 30;
            mode++;
          }
        }
    }
  }

  private int blendColor(int c1, int c2, int weight) {
    int w2 = 256 - weight;
    return ((c1 & 255) * w2 + (c2 & 255) * weight
            >>
            8)
        + ((((c1 >> 8) & 255) * w2 + ((c2 >> 8) & 255) * weight) >> 8
            << 8)
        + ((((c1 >> 16) & 255) * w2 + ((c2 >> 16) & 255) * weight) >> 8
            << 16);
  }

  private void fillGradient(Graphics g, int x, int y, int width,
      int height, int c1, int c2, int steps,
      boolean horizontal) {
    int stepSize;
    int pos;
    if (horizontal) {
      stepSize = (width << 8) / steps;
      pos = x << 8;
    } else {
      stepSize = (height << 8) / steps;
      pos = y << 8;
    }
    for (int n = 0; n < steps; n++) {
      g.setColor(blendColor(c1, c2, n * 256 / steps));
      if (horizontal)
        g.fillRect(pos >> 8, y, stepSize + 255
                >>
                8, height);
      else
        g.fillRect(x, pos >> 8, width, stepSize + 255
                >>
                8);
      pos += stepSize;
    }
  }

  public void paintSky(Graphics g, int offsetX, int offsetY, int topColor,
      int bottomColor) {
    int skyHeight = 67 + groundOffsetY - offsetY;
    fillGradient(g, 0, 0, g.getClipWidth(), skyHeight, topColor,
        bottomColor, 16 + parallaxStep, false);
    crowdSprite.draw(g, 0 - parallaxOffset - offsetX,
        50 + groundOffsetY - offsetY, anchorLeft);
    crowdSprite.draw(g, 15 - parallaxOffset - offsetX,
        53 + groundOffsetY - offsetY, anchorLeft);
    crowdSprite.draw(g, 100 + parallaxOffset - offsetX,
        55 + groundOffsetY - offsetY, anchorLeft);
    crowdSprite.draw(g, 115 + parallaxOffset - offsetX,
        53 + groundOffsetY - offsetY, anchorLeft);
    for (loopIndex = 0; loopIndex < 128; loopIndex += 54)
      fenceSprite.draw(g, loopIndex, skyHeight,
          anchorLeft);
  }

  public void paintGround(Graphics g, int scroll, int y, int shift) {
    if (trainingMode) {
      for (loopIndex = 0; loopIndex < g.getClipWidth(); loopIndex += 64)
        groundTile.draw(g, scroll % 64 + loopIndex, y,
            anchorLeft);
      if (scroll < 0)
        groundTile.draw(g, scroll % 64 + 128, y, anchorLeft);
      else if (scroll > 0)
        groundTile.draw(g, scroll % 64 - 64, y,
            anchorLeft);
      cloudTiles[0].draw(g, (scroll - 128) % 192 - 88 + 256,
          y + 3, anchorLeft);
      cloudTiles[1].draw(g, (scroll - 128) % 320 - 8 + 256, y,
          anchorLeft);
    } else {
      for (loopIndex = 0; loopIndex < 128; loopIndex += 64) {
        skyTile.draw(g, scroll % 64 + loopIndex, y,
            anchorLeft);
        groundTile.draw(g, scroll % 64 + loopIndex,
            y + 3 - shift, anchorLeft);
      }
      if (scroll < 0) {
        skyTile.draw(g, scroll % 64 + 128, y, anchorLeft);
        groundTile.draw(g, scroll % 64 + 128,
            y + 3 - shift, anchorLeft);
      } else if (scroll > 0) {
        skyTile.draw(g, scroll % 64 - 64, y, anchorLeft);
        groundTile.draw(g, scroll % 64 - 64,
            y + 3 - shift, anchorLeft);
      }
    }
  }

  private void paintScreen(Graphics g) {
    if (!repaintNeeded) {
      setTrackScroll(1400);
      paintSky(g, 0, 0, 0x3d62ff, 0xffd0fb);
      repaintNeeded = true;
    }
    gameCanvas.drawPanel(g, 0, 3, 127, 104);
    elapsedTime = currentTime;
    g.setClip(4, 7, 118, 95);
    if (titleSprites == null)
      loadTitleSprites(eventId == 11, eventId == 12, eventId == 13,
          eventId == 14, eventId == 15);
    switch (sceneState) {
      case 110:
      case 120:
      case 130:
      case 140:
      case 150:
        if (elapsedTime < 1000) {
          titleFrame.draw(g, 59 - (1000
                  - elapsedTime >> 3), 32, anchorMiddle);
          titleSprites[eventId - 11].draw(g, 59 - (1000
                  - elapsedTime >> 3), 28, anchorLeft);
        } else {
          titleFrame.draw(g, 59, 32, anchorMiddle);
          titleSprites[eventId - 11].draw(g, 59, 28, anchorLeft);
          if (elapsedTime < 2000)
            gameCanvas.drawStyledText(
                g, eventLabel, 64 + (2000
                    - elapsedTime >> 3), 49, 0, anchorCentre, false);
          else
            gameCanvas.drawStyledText(g, eventLabel,
                64, 49, 0, anchorCentre, false);
          if (elapsedTime > 3000) {
            gameCanvas.drawStyledText(
                g, trainingMode ? "" : "\u00ae " + (eventId == 11
                    || eventId == 14
                        ? formatTime(
                            gameCanvas.settings[37
                                + eventId])
                        : formatScore(gameCanvas.settings[37
                            + eventId])),
                64, 60, 0, anchorCentre, false);
            if ((currentTime >> 9) % 2 == 0) {
              gameCanvas.drawText(g,
                  fillerText, 4, 77, anchorLeft);
              gameCanvas.drawText(g,
                  "\u0001", 4, 86, anchorLeft);
              gameCanvas.drawText(g,
                  "\u0001", 124, 86, anchorRight);
              gameCanvas.drawText(g, fillerText, 4, 95, anchorLeft);
            }
            gameCanvas.drawText(g, " Press any key ", 65, 86, anchorCentre);
          }
        }
        break;
      case 115:
      case 116:
      case 127:
      case 128:
      case 138:
      case 139:
      case 145:
      case 146:
      case 157:
      case 158:
        if (!rankingsReady) {
          rankResults(sceneState != 115 && sceneState != 145,
              sceneState == 116 || sceneState == 128
                      || sceneState ==
                          139 || sceneState == 146
                      || sceneState == 158 ? finalScores :
                  eventScores);
          if (!tournamentMode || sceneState == 158)
            MidiPlayer.play(1);
        }
        listScroll = 0;
        listSlots = 3;
        if ((sceneState == 116 || sceneState == 128
                || sceneState == 139 || sceneState == 146
                || sceneState == 158))
          listSlots += 3;
        else if (sceneState == 127)
          listSlots--;
        if (playerCount > listSlots) {
          listScroll = currentTime - resultsTime >> 8;
          if (listScroll > (playerCount - listSlots) * 9)
            listScroll = (playerCount - listSlots) * 9;
        }
        if ((sceneState == 116 || sceneState == 128
                || sceneState == 139 || sceneState == 146
                || sceneState == 158)) {
          listScroll += 27;
          eventLabel = "Tournament status";
        } else {
          titleFrame.draw(
              g, 59, 25 - listScroll, anchorMiddle);
          titleSprites[eventId - 11].draw(g, 59, 21 - listScroll,
              anchorLeft);
        }
        gameCanvas.drawStyledText(
            g, eventLabel, 64, 41 - listScroll, 0, anchorCentre,
            false);
        gameCanvas.drawText(g, " Results:", 6, 56 - listScroll, anchorLeft);
        gameCanvas.drawText(g,
            " ---------------------------- ", 6, 65 - listScroll,
            anchorLeft);
        for (loopIndex = 0; loopIndex < playerCount; loopIndex++) {
          gameCanvas.drawText(g,
              "" + (loopIndex + 1) + ".", 10,
              47 + (3 + loopIndex) * 9 - listScroll,
              anchorLeft);
          if ((sceneState == 116 || sceneState == 128
                  || sceneState == 139 || sceneState == 146
                  || sceneState == 158))
            gameCanvas.drawText(g,
                playerNames[rankOrder[loopIndex]], 21,
                47 + (3 + loopIndex) * 9 - listScroll, anchorLeft);
          else
            gameCanvas.drawText(g,
                playerNames[rankOrder[loopIndex]] + (loopIndex == 0
                    && (eventId == 11 || eventId == 14)
                        &&
                        eventScores[rankOrder[loopIndex]] < gameCanvas.settings[37
                            + eventId] ?
                            " \u00ae" :
                            "") + (loopIndex != 0
                                || (eventId == 11 || eventId == 14)
                                    || eventScores[rankOrder[loopIndex]]
                                        <=
                                        gameCanvas.settings[37
                                            + eventId] ?
                                                "" : " \u00ae"),
                21, 47 + (3 + loopIndex) * 9 - listScroll,
                anchorLeft);
          if (sceneState == 115 || sceneState == 145)
            gameCanvas.drawText(g,
                formatTime(eventScores[rankOrder[loopIndex]]), 111,
                47 + (3 + loopIndex) * 9 - listScroll, anchorRight);
          else if (sceneState == 116 || sceneState == 128
              || sceneState == 139 || sceneState == 146
              || sceneState == 158)
            gameCanvas.drawText(g,
                "" + finalScores[rankOrder[loopIndex]], 111,
                47 + (3 + loopIndex) * 9 - listScroll,
                anchorRight);
          else
            gameCanvas.drawText(g,
                formatScore(eventScores[rankOrder[loopIndex]]), 111,
                47 + (3 + loopIndex) * 9 - listScroll, anchorRight);
        }
        break;
      case 1110:
      case 1120:
      case 1130:
      case 1140:
      case 1150:
        for (drawIndex = 0; drawIndex < gameCanvas.instructionText[eventId
            - 8].length; drawIndex++) {
          String line = gameCanvas.instructionText[eventId - 8][drawIndex];
          gameCanvas.drawText(g,
              " " + line + " ", 64, 7 + drawIndex * 11,
              anchorCentre);
        }
    }
    g.setClip(0, 0, 128, 127);
    if (groundTile == null) loadGroundSprites();
    if (trainingMode)
      paintGround(g, 0, 107, 1);
    else
      paintGround(g, 0, 107, ((elapsedTime + 1353
          >> 8) + (elapsedTime >> 9)) % 2);
    gameCanvas.drawTextBox(g, "Next", 3, 124, spriteAnchor);
    gameCanvas.drawTextBox(g, "Menu", 125, 124, anchorBottomRight);
  }

  private void paintMessage(Graphics g, String message) {
    boxWidth = 127;
    boxHeight = 37;
    boxX = 64 - (boxWidth >> 1);
    boxY = 8;
    gameCanvas.drawPanel(g, boxX, boxY, boxWidth, boxHeight);
    gameCanvas.drawText(g,
        "\u0001", 4, boxY + 5, anchorLeft);
    gameCanvas.drawText(g,
        "\u0001", 124, boxY + 5, anchorRight);
    gameCanvas.drawText(g,
        "\u0001", 4, boxY + 5 + 9, anchorLeft);
    gameCanvas.drawText(g,
        "\u0001", 124, boxY + 5 + 9,
        anchorRight);
    if ((currentTime >> 9) % 2 == 0) {
      gameCanvas.drawText(g,
          "\u0001", 4, boxY + 5 + 18, anchorLeft);
      gameCanvas.drawText(
          g, "\u0001", 124, boxY + 5 + 18,
          anchorRight);
    }
    gameCanvas.drawText(g,
        playerNames[roundIndex], 64, boxY + 5, anchorCentre);
    gameCanvas.drawText(g, message, 64, boxY + 5 + 9, anchorCentre);
    gameCanvas.drawText(g,
        " Press any key ", 64, boxY + 5 + 18, anchorCentre);
  }

  private void rankResults(boolean descending, int[] scores) {
    for (int i = 0; i < playerCount; i++)
      rankOrder[i] = 0;
    for (int i = 0; i < playerCount; i++) {
      rankOrder[i] = i;
      for (int j = 0; j < i; j++)
        if (descending
            && scores[rankOrder[j]] < scores[i]
            || !descending && scores[rankOrder[j]] > scores[i]) {
          for (int k = i; k > j; k--)
            rankOrder[k] = rankOrder[k - 1];
          rankOrder[j] = i;
          break;
        }
    }
    rankingsReady = true;
  }

  // Runs the given event screen until it ends; returns the record table
  // index when a new record was entered, otherwise -1.
  public int selectEvent(int screenId) {
    repaintNeeded = false;
    this.screenId = screenId;

    switch (screenId) {
      case 11:
        sceneState = 110;
        eventLabel = "1  0  0  m     d  a  s  h";
        break;
      case 12:
        sceneState = 120;
        eventLabel = "L  o  n  g     J  u  m  p";
        break;
      case 13:
        sceneState = 130;
        eventLabel = "J  a  v  e  l  i  n";
        break;
      case 14:
        sceneState = 140;
        eventLabel = "1 1 0 m   H u r d l e s";
        break;
      case 15:
        sceneState = 150;
        eventLabel = "D  i  s  c  u  s";
        break;
    }

    if (screenId != 53) {
      resetTiming();
      runGameLoop();
    }

    int result = -1;

    int eventIndex = screenId == 53 ? 0 : eventId - 10;
    rankingsReady = false;

    if (recordsEnabled) {
      for (loopIndex = 0; loopIndex < 10; loopIndex++)
        newFlags[loopIndex] = -1;

      if (!trainingMode) {
        for (int player = 0; player < playerCount; player++) {
          int value;
          if (eventIndex == 0)
            value = insertRecord(eventIndex, finalScores[player], playerNames[player]);
          else
            value = insertRecord(eventIndex, eventScores[player], playerNames[player]);

          if (value != -1)
            rankingsReady = true;
        }
      }
    }

    sceneState = 0;
    this.screenId = 0;

    if (rankingsReady)
      result = eventIndex;

    return result;
  }

  public static void runGameLoop() {
    running = true;

    while (running) {
      try {
        gameCanvas.repaint();
        gameCanvas.serviceRepaints();
        gameCanvas.dispatchPendingKey();

        Thread.sleep(50);
      } catch (java.lang.Exception e) {
      }
    }
  }

  private static void updateTiming() {
    frameCounter++;

    if (frameCounter % 30 == 0)
      gameCanvas.updateBacklight();

    timeSinceBase = (int) System.currentTimeMillis() - baseTime;
    lastFrameTime = currentTime;

    int drift = timeSinceBase - lastFrameTime;
    if (drift < -1000 || drift > 1000) {
      baseTime += drift;
      timeSinceBase = (int) System.currentTimeMillis() - baseTime;
    }

    for (int i = 0; i < 9; i++)
      frameTimes[i] = frameTimes[i + 1];

    frameTimes[9] = timeSinceBase;

    if (sampleCount < 10)
      sampleCount++;

    averageFrameTime = (timeSinceBase - frameTimes[10 - sampleCount]) / sampleCount;
    currentTime += averageFrameTime;
    currentTime += (timeSinceBase - currentTime) / 10;
    frameDelta = currentTime - lastFrameTime;

    if (averageFrameTime > 0)
      fps = 1000 / averageFrameTime;
  }

  private static void resetTiming() {
    frameCounter = 0;
    timeSinceBase = 0;
    lastFrameTime = 0;
    frameDelta = 0;
    sampleCount = 0;
    baseTime = (int) System.currentTimeMillis();
    currentTime = 0;

    for (int i = 0; i < 10; i++)
      frameTimes[i] = 0;
  }

  public synchronized void setRecordsEnabled(boolean enabled) {
    recordsEnabled = enabled;
    gameCanvas.menuDrawn = false;
    running = false;
  }

  protected void keyReleased(int keyCode) {
  }

  protected void keyPressed(int key) {
    lastKey = key;

    if (!running)
      return;

    if (key == Canvas.KEY_STAR && trainingMode && sceneState % 10 > 0) {
      gameCanvas.showRetryPrompt();
      return;
    }

    if (key == Canvas.KEY_POUND) {
      gameCanvas.showPauseMenu();
      return;
    }

    if (sceneState % 10 != 3)
      key = Canvas.KEY_NUM5;

    if (sceneState >= 110 && sceneState <= 158) {
      if (handleInput(key))
        return;
    }

    switch (key) {
      case Canvas.KEY_NUM5:
        switch (sceneState) {
          case 110:
          case 120:
          case 130:
          case 140:
          case 150:
            if (trainingMode) {
              sceneState += 1000;
            } else {
              MidiPlayer.stop();
              sceneState++;
              MidiPlayer.play(17);
              repaintNeeded = false;
            }
            break;
          case 115:
          case 127:
          case 138:
          case 145:
          case 157:
            if (tournamentMode) {
              rankingsReady = false;
              resultsTime = currentTime;
              sceneState++;
            } else {
              clearProgress();
              setRecordsEnabled(true);
            }
            break;
          case 116:
          case 128:
          case 139:
          case 146:
          case 158:
            if (sceneState == 158)
              clearProgress();
            setRecordsEnabled(true);
            break;
          case 1110:
          case 1120:
          case 1130:
          case 1140:
          case 1150:
            sceneState -= 999;
            repaintNeeded = false;
        }
    }
  }

  public static int nextRandom() {
    return clockRandom.nextInt() >>> 1;
  }

  public static String formatScore(int value) {
    return value / 100 + "." + (value % 100 < 10 ? "0" : "") + value % 100;
  }

  public static String formatTime(int millis) {
    if (millis < 0)
      millis = 0;

    return (millis / 60000 >= 1 ? "" + (millis / 60000) + ":" : "")
        + (millis / 1000 % 60 < 10 ? "0" : "") + millis / 1000 % 60
        + ":" + (millis / 10 % 100 < 10 ? "0" : "") + millis / 10 % 100;
  }

  // Fills menuLines with formatted record-table lines for one event.
  public static String[] buildRecordLines(int event) {
    if (loadedEvent != event)
      resetRecordsAndLoad(event);

    for (loopIndex = 0; loopIndex < 10; loopIndex++) {
      menuLines[loopIndex * 4 + 3] = null;
      menuLines[loopIndex * 4] = "" + (loopIndex + 1) + ". ";
      menuLines[loopIndex * 4 + 1] = "" + records[event][loopIndex];

      if (newFlags[loopIndex] != -1)
        menuLines[loopIndex * 4 + 3] = "NEW";

      if (event == 1 || event == 4)
        menuLines[loopIndex * 4 + 2] = "" + formatTime(recordScores[event][loopIndex]);
      else if (event == 0)
        menuLines[loopIndex * 4 + 2] = "" + recordScores[event][loopIndex];
      else
        menuLines[loopIndex * 4 + 2] = "" + formatScore(recordScores[event][loopIndex]);

      if (loopIndex == 0 && event > 0) {
        if ((event == 1 || event == 4)
            && recordScores[event][loopIndex] <= gameCanvas.settings[47
                + event]) {
          gameCanvas.settings[47 + event] = recordScores[event][loopIndex];
          menuLines[loopIndex * 4 + 1] = menuLines[loopIndex * 4 + 1] + " \u00ae";
        } else if ((event != 1 && event != 4)
            && recordScores[event][loopIndex] >= gameCanvas.settings[47
                + event]) {
          gameCanvas.settings[47 + event] = recordScores[event][loopIndex];
          menuLines[loopIndex * 4 + 1] = menuLines[loopIndex * 4 + 1] + " \u00ae";
        }
      }
    }

    return menuLines;
  }

  // Restores the default record tables of all events and saves them; a
  // negative event (-100 for event 0) only selects that event without saving.
  public static void resetRecords(int event) {
    boolean save = true;

    if (event < 0) {
      event = (event == -100 ? 0 : -event);
      save = false;
    }

    loadedEvent = event;

    for (loopIndex = 0; loopIndex < 6; loopIndex++) {
      for (int i = 0; i < 10; i++) {
        records[loopIndex][i] = "Mr.G";

        if (loopIndex == 1)
          recordScores[loopIndex][i] = 10000 + i * 200;
        else if (loopIndex == 2)
          recordScores[loopIndex][i] = 800 - i * 15;
        else if (loopIndex == 3)
          recordScores[loopIndex][i] = 9000 - i * 150;
        else if (loopIndex == 4)
          recordScores[loopIndex][i] = 13000 + i * 250;
        else if (loopIndex == 5)
          recordScores[loopIndex][i] = 7000 - i * 150;
        else
          recordScores[loopIndex][i] = 740 + (10 - i) * 20;
      }

      if (save) {
        loadedEvent = loopIndex;
        saveRecords(loopIndex);
      }
    }

    for (loopIndex = 0; loopIndex < 10; loopIndex++)
      newFlags[loopIndex] = -1;

    if (event == 0 && save) {
      gameCanvas.settings[48] = 9780;
      gameCanvas.settings[49] = 895;
      gameCanvas.settings[50] = 9848;
      gameCanvas.settings[51] = 12910;
      gameCanvas.settings[52] = 7408;
    }

    gameCanvas.saveSettings();
  }

  // Resets the tables to defaults and loads the stored table of one event.
  public static void resetRecordsAndLoad(int event) {
    resetRecords(event == 0 ? -100 : -event);

    try {
      byte[] bytes = gameCanvas.loadRecord("S" + event);
      ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
      DataInputStream dataStream = new DataInputStream(byteStream);

      for (int i = 0; i < 10; i++) {
        records[event][i] = dataStream.readUTF();
        recordScores[event][i] = dataStream.readInt();
        newFlags[i] = -1;
      }
    } catch (Exception e) {
    }
  }

  public static int insertRecord(int event, int score, String name) {
    if (loadedEvent != event)
      resetRecordsAndLoad(event);

    loadedEvent = event;

    int index = -1;

    if (((event == 1 || event == 4) && score < recordScores[event][9])
        || (event != 1 && event != 4 && score > recordScores[event][9])) {
      recordScores[event][9] = score;
      records[event][9] = name;
      newFlags[9] = 1;
      index = 9;

      int i;
      for (i = 8; i >= 0
          && ((event == 1 || event == 4) && recordScores[event][i] > score
              || (event != 1 && event != 4) && recordScores[event][i] < score); i--) {
        recordScores[event][i + 1] = recordScores[event][i];
        records[event][i + 1] = records[event][i];
        newFlags[i + 1] = newFlags[i];

        recordScores[event][i] = score;
        records[event][i] = name;
        newFlags[i] = 1;
        index = i;
      }

      insertedIndex = i + 1;
      saveRecords(event);
    }

    return index;
  }

  public static void saveRecords(int event) {
    if (loadedEvent != event)
      resetRecordsAndLoad(event);

    loadedEvent = event;
    recordsSaved = false;

    try {
      byte[] data;
      DataOutputStream dataOut;

      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
      dataOut = new DataOutputStream(outStream);

      for (int i = 0; i < 10; i++) {
        dataOut.writeUTF(records[loadedEvent][i]);
        dataOut.writeInt(recordScores[loadedEvent][i]);
      }

      data = outStream.toByteArray();
      gameCanvas.saveRecord("S" + event, data);
    } catch (Exception e) {
    }

    recordsSaved = true;
  }

  public SportsCanvas(GameCanvas canvas) {
    gameCanvas = canvas;
    resetTiming();
    rng = new Random(System.currentTimeMillis());
    eventScores = new int[10];
    rankOrder = new int[10];
    playerNames = new String[10];
    bestScores = new int[10];
    finalScores = new int[10];

    for (loopIndex = 0; loopIndex < 10; loopIndex++) {
      playerNames[loopIndex] = "Playman" + (loopIndex + 1);
      if (loopIndex == 9)
        playerNames[loopIndex] = "PlaymanX";
    }
  }

  public void setTrackScroll(int offset) {
    parallaxStep = offset >> 7;
    parallaxOffset = parallaxStep << 1;
    groundOffsetY = parallaxStep * 3;
  }

  public void initMenus() {
    setTrackScroll(0);

    if (crowdSprite == null)
      loadCrowdSprites();

    if (groundTile == null)
      loadGroundSprites();
  }

  public void loadGroundSprites() {
    if (trainingMode) {
      cloudTiles = new Sprite[2];
      groundTile = new Sprite(64, 26, 0, 0, 0, 0, 8);
      cloudTiles[0] = new Sprite(17, 16, 0, 26, 0, 0, 8);
      cloudTiles[1] = new Sprite(17, 12, 8, 26, 0, 0, 8);
    } else {
      skyTile = new Sprite(64, 3, 0, 0, 0, 0, 7);
      groundTile = new Sprite(64, 24, 0, 3, 0, 0, 7);
    }

    backBuffer = null;
    System.gc();
  }

  public void releaseGround() {
    skyTile = null;
    groundTile = null;
    hillsSprite = null;
    System.gc();
  }

  public void loadCrowdSprites() {
    fenceSprite = new Sprite(54, 19, 0, 0, false, 1, "i01");
    crowdSprite = new Sprite(14, 23, 0, 0, false, 1, "i27");
    backBuffer = null;
    System.gc();
  }

  public void loadTitleSprites(boolean loadFirst, boolean loadSecond,
      boolean loadThird, boolean loadFourth,
      boolean loadFifth) {
    titleFrame = new Sprite(48, 30, 0, 0, false, 1, "i12");
    titleSprites = new Sprite[5];

    if (loadFirst) titleSprites[0] = new Sprite(27, 25, 54, 20, 13, 13, 13);
    if (loadSecond) titleSprites[1] = new Sprite(28, 27, 26, 18, 11, 18, 13);
    if (loadThird) titleSprites[2] = new Sprite(34, 17, 0, 0, 17, 7, 13);
    if (loadFourth) titleSprites[3] = new Sprite(26, 27, 0, 18, 12, 16, 13);
    if (loadFifth) titleSprites[4] = new Sprite(31, 18, 34, 0, 13, 7, 13);
  }

  public void releaseTitleSprites() {
    titleFrame = null;
    titleSprites = null;
    System.gc();
  }

  public void startEvent(int event) {
    try {
      rankingsReady = false;

      for (loopIndex = 0; loopIndex < playerCount; loopIndex++) {
        eventScores[loopIndex] = rankOrder[loopIndex] = bestScores[loopIndex] = 0;
      }

      tryIndex = 0;
      roundIndex = 0;
      eventId = event;

      if (!trainingMode) {
        MidiPlayer.play(16);

        for (loopIndex = 0; loopIndex < playerCount; loopIndex++)
          playerNames[loopIndex] = gameCanvas.playerNames[loopIndex];

        if (dataLoaded) {
          tryIndex = gameCanvas.settings[5];
          roundIndex = gameCanvas.settings[6];
          playerCount = gameCanvas.settings[7];

          if (roundIndex >= playerCount - 1) {
            switch (event) {
              case 11:
                sceneState = 115;
                break;
              case 12:
                sceneState = 127;
                break;
              case 13:
                sceneState = 138;
                break;
              case 14:
                sceneState = 145;
                break;
              case 15:
                sceneState = 157;
                break;
            }
          }

          for (loopIndex = 0; loopIndex < playerCount; loopIndex++) {
            if (loopIndex > roundIndex)
              eventScores[loopIndex] = bestScores[loopIndex] = 0;
            else
              eventScores[loopIndex] = bestScores[loopIndex] = gameCanvas.settings[8
                  + loopIndex];

            finalScores[loopIndex] = gameCanvas.settings[18 + loopIndex];
            playerNames[loopIndex] = gameCanvas.playerNames[loopIndex];
          }
        } else {
          gameCanvas.settings[4] = event;
          gameCanvas.settings[5] = 0;
          gameCanvas.settings[6] = 0;

          for (loopIndex = 0; loopIndex < 10; loopIndex++)
            gameCanvas.settings[8 + loopIndex] = 0;

          saveProgress(0, 0);
        }
      } else {
        playerCount = 1;
      }

      releaseGround();
      cloudSprite = new Sprite(66, 14, 0, 0, false, 1, "i26");
      hillsSprite = new Sprite(97, 19, 0, 0, false, 1, "i02");
      sprintFrames = new Sprite[2];
      legFrames = new Sprite[8];
      sprintFrames[0] = new Sprite(38, 26, 0, 0, 0, 0, 3);
      sprintFrames[1] = new Sprite(38, 26, 38, 0, 0, 0, 3);
      legFrames[0] = new Sprite(5, 26, 76, 0, 1, 0, 3);
      legFrames[1] = new Sprite(5, 26, 81, 0, 1, 0, 3);
      legFrames[2] = new Sprite(12, 26, 86, 0, 0, 0, 3);
      legFrames[3] = new Sprite(12, 26, 98, 0, 0, 0, 3);
      legFrames[4] = new Sprite(12, 26, 110, 0, 0, 0, 3);
      legFrames[5] = new Sprite(12, 26, 122, 0, 0, 0, 3);
      legFrames[6] = new Sprite(20, 26, 134, 0, 0, 0, 3);
      legFrames[7] = new Sprite(20, 26, 154, 0, 0, 0, 3);
      backBuffer = null;

      switch (event) {
        case 11:
          initDashFrames();
          break;
        case 12:
          initLongJumpFrames();
          break;
        case 13:
          initJavelinFrames();
          break;
        case 14:
          initHurdleFrames();
          break;
        case 15:
          initDiscusFrames();
          break;
      }

      dataLoaded = false;
      backBuffer = null;
      System.gc();
      loadGroundSprites();
    } catch (Exception e) {
    }
  }

  public void resetToMenu(int index) {
    releaseTitleSprites();
    releaseFrames();
    System.gc();
    releaseGround();
    trainingMode = false;
    loadGroundSprites();
  }

  public void saveProgress(int firstValue, int secondValue) {
    if (trainingMode) {
      return;
    }

    if (firstValue == -1)
      gameCanvas.settings[5] = tryIndex;
    else
      gameCanvas.settings[5] = firstValue;

    if (secondValue == -1)
      gameCanvas.settings[6] = roundIndex;
    else if (secondValue >= playerCount && tournamentMode
            && eventId < 15) {
      gameCanvas.settings[6] = 0;
      gameCanvas.settings[4] = eventId + 1;
    } else
      gameCanvas.settings[6] = secondValue;

    if (gameCanvas.settings[4] != eventId) {
      for (int i = 0; i < playerCount; i++)
        gameCanvas.settings[8 + i] = 0;
    } else {
      for (int i = 0; i < playerCount; i++)
        gameCanvas.settings[8 + i] = eventScores[i];
    }

    if (tournamentMode)
      for (int i = 0; i < playerCount; i++)
        gameCanvas.settings[18 + i] = finalScores[i];

    gameCanvas.saveSettings();
  }

  private void clearProgress() {
    if (trainingMode) {
      return;
    }

    for (loopIndex = 3; loopIndex < gameCanvas.settings.length - 5; loopIndex++)
      gameCanvas.settings[loopIndex] = 0;

    gameCanvas.saveSettings();
  }

  public void updateCurrentEvent() {
    switch (eventId) {
      case 11:
        updateDash();
        break;
      case 12:
        updateLongJump();
        break;
      case 13:
        updateJavelin();
        break;
      case 14:
        updateHurdles();
        break;
      case 15:
        updateDiscus();
        break;
    }
  }

  public synchronized void paint(Graphics g) {
    try {
      currentGraphics = g;
      updateCurrentEvent();
      currentGraphics.setClip(0, 0, 128, 127);

      switch (screenId) {
        case 11:
          if (sceneState == 110 || sceneState >= 115)
            paintScreen(currentGraphics);
          else
            paintDash(currentGraphics);
          break;
        case 12:
          if (sceneState == 120 || sceneState >= 127)
            paintScreen(currentGraphics);
          else
            paintLongJump(currentGraphics);
          break;
        case 13:
          if (sceneState == 130 || sceneState >= 138)
            paintScreen(currentGraphics);
          else
            paintJavelin(currentGraphics);
          break;
        case 14:
          if (sceneState == 140 || sceneState >= 145)
            paintScreen(currentGraphics);
          else
            paintHurdles(currentGraphics);
          break;
        case 15:
          if (sceneState == 150 || sceneState >= 157)
            paintScreen(currentGraphics);
          else
            paintDiscus(currentGraphics);
          break;
      }
    } catch (Exception e) {
    }

    updateTiming();
  }
}
