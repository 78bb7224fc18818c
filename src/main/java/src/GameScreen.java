/*
 * Draws every screen of a 240 × 320 fighting game and runs the loop that drives it. A thread
 * started by the constructor calls gameState.update and updateFrame, then repaint and
 * serviceRepaints, and pads each pass to at least 100 ms. paint copies the screen id and timers
 * from the BattleCanvas, and drawCurrentScreen hands off to one draw method per id. The draw
 * methods read menus, scores and fighter state from gameState and its two Fighter objects, and
 * several also advance shared counters such as textOffset, cardScroll, effectFrame, comboTimer or
 * specialFrame, so those move only while their screen is painted. Sprites sit in fields that
 * loadResources fills and releaseResources empties by group number, and each screen needs its
 * groups loaded before it is shown.
 */
package src;

import game.render.Camera;
import game.render.KeyState;
import game.render.MusicPlayer;
import game.render.ResourceLoader;
import game.render.ResponseListener;
import game.render.Sprite;
import game.render.SpriteRenderer;

import platform.sdk.info.PlatformInfo;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that paints one frame per pass of its own run loop. Key events only go to KeyState; all
 * game decisions are made by gameState on the loop thread, and this class mostly reads them back
 * when it draws.
 */
public class GameScreen extends Canvas implements Runnable, MoveData, ResponseListener {
    /**
     * Built in the constructor with this screen and the shared camera. Every draw method reads its
     * state from here, and some write scroll and effect counters back into it.
     */
    BattleCanvas gameState;
    GameMIDlet midlet;
    /**
     * The same object as gameState.playerA, so movement and health changes made by the game logic
     * show up here without copying.
     */
    public Fighter player;
    /**
     * The same object as gameState.playerB, set once in the constructor.
     */
    public Fighter opponent;
    /**
     * Monospace, plain, small system font (face 32, style 0, size 8). It is set on the Graphics at
     * the start of every paint, so all drawString calls use it unless a method changes it.
     */
    Font font = Font.getFont(32, 0, 8);
    /**
     * Checked once per pass of the run loop, so a stop request takes effect after the frame in
     * progress finishes.
     */
    private boolean stopped;
    long startTime;
    long lastTime;
    /**
     * Counts paints from 0 to 119 and then wraps. Because 120 is divisible by 2, 3 and 4, the
     * blink tests frameTick % 2, % 3 and % 4 run on without a jump at the wrap: 119 % 4 is 3 and
     * the next value, 0, is the next step of the cycle.
     */
    int frameTick = 0;
    /**
     * Copied from gameState.state at the start of each paint; drawCurrentScreen chooses the screen
     * from it.
     */
    public byte screenId;
    /**
     * Copied from gameState.animTimer on each paint. Screens use it as a step count for reveal,
     * curtain and text-rise animations.
     */
    public int transitionStep;
    /**
     * Copied from gameState.waitLimit on each paint. drawLogoIntro divides by it, so it must be
     * non-zero while that screen shows.
     */
    public int transitionTotal;
    /**
     * Valid only inside paint. Draw methods use it without a null check, so they may be called
     * only from paint.
     */
    Graphics graphics;
    SpriteRenderer painter = new SpriteRenderer();
    /**
     * Camera passed to the BattleCanvas in the constructor, so game logic and drawing share one
     * view. drawCurrentScreen rebinds it to painter and resets its view and clip on every paint.
     */
    Camera buffer = new Camera();
    /**
     * Sprite sheets for the player, built by loadPlayerSprites and handed to the Fighter with
     * setSprites.
     */
    Sprite[] playerSprites;
    /**
     * Sprite sheets for the opponent, built by loadOpponentSprites.
     */
    Sprite[] opponentSprites;
    Sprite[] effectImages;
    /**
     * Tile images for the current arena; group 4 of loadResources loads the folder chosen by
     * mapIndex.
     */
    Sprite[] mapImages;
    /**
     * Ten images, one per decimal digit, for the round timer.
     */
    Sprite[] timerDigits;
    /**
     * Loaded as 23 images. drawHitDigit uses entries 0..9 as digits, 10..22 cover combo labels and
     * weapon icons and banners.
     */
    Sprite[] hitImages;
    Sprite[] hudImages;
    Sprite[] headImages;
    /**
     * Slot 0 holds the player's HUD portrait and slot 1 the opponent's. Both refer to images in
     * headImages and are set when fighter sprites load.
     */
    Sprite[] portraits = new Sprite[2];
    Sprite chargeImage;
    Sprite[] cloudImages;
    Sprite[] danderImages;
    Sprite[] wordImages;
    Sprite[] titleImages;
    Sprite[] menuStrings;
    Sprite versusImage;
    Sprite smallNumberImage;
    Sprite numImage;
    Sprite[] keyImages;
    Sprite fistImage;
    Sprite[] iconImages;
    Sprite[] overImages;
    Sprite[] missionImages;
    Sprite[] rimImages;
    Sprite shadowImage;
    Sprite[] hintImages;
    Sprite recommendImage;
    /**
     * Arena number copied from gameState.opponentIndex when group 4 loads. It indexes
     * frameCommandTable and spriteLayoutTable in drawMap.
     */
    int mapIndex;
    MusicPlayer music;
    /**
     * Draws screen id 43 through drawMenu.
     */
    ScoreMenu mapView;
    private PlatformInfo platformInfo;
    /**
     * Combo milestone from 3 to 8 in battle mode 4, or 0 once the combo drops below 5. It also
     * blocks the same milestone from starting again while the combo stays at that count.
     */
    byte celebrationLevel;
    /**
     * True while the one-second combo banner is running.
     */
    boolean celebrating;
    /**
     * Time in milliseconds when the current combo banner began; drawBattle measures the banner's
     * age from it.
     */
    long celebrationStart;
    /**
     * Vertical offset added to the first shop purchase text (dialogKind 0), letting that text be
     * scrolled.
     */
    int pageScroll;
    /**
     * Picks the entry of tipTexts shown on the tip screen, so it must stay within that array.
     */
    int tipIndex;
    int spareCounterB;
    /**
     * Height of the help page text window. drawDialogFrame has a parameter of the same name that
     * hides this field inside that method.
     */
    int panelHeight = 160;
    /**
     * Line pitch derived from the font's line height plus 2 px of gap, the same gap drawLinedText
     * uses.
     */
    int lineSpacing = fontLineHeight + 2;
    /**
     * Row count returned by drawTextBlock for the chapter story text, saved on each paint of the
     * chapter intro.
     */
    int textLines;
    /**
     * When set, the chapter intro adds a closing message that rises with chapterScroll.
     */
    boolean chapterCleared;
    /**
     * Pixels the chapter-complete lines have risen. The continue prompt starts blinking once it
     * reaches 170.
     */
    int chapterScroll;
    /**
     * Pixel height drawLinedText reports for the mission description. Above 50 the mission page
     * draws scroll arrows.
     */
    int missionTextHeight;
    /**
     * Row count of the star help text in the mission list overlay, saved on each paint.
     */
    int hintTextRows;
    /**
     * Stage of the title animation. 1..7 draw a growing title piece, 8..12 a second piece, and 13
     * or more the finished picture.
     */
    int introFrame;
    int titleSlide;
    int titleScroll;
    /**
     * Left-to-right x of the opponent's head during the versus slide. drawVersusScreen reuses the
     * last value.
     */
    int opponentSlideX;
    /**
     * Right-to-left x of the player's head during the versus slide, also reused by
     * drawVersusScreen.
     */
    int playerSlideX;
    /**
     * Text drawn on every goal row of the mission result and goal screens; only the colour and
     * tick image change from row to row.
     */
    String statusText;
    /**
     * Thirty cloud particles, each [image 0 or 1, x, y, motion kind, x step]. Kind 0 drifts
     * sideways by the x step, kind 1 moves down 20 px and kind 2 up 20 px per paint; any other
     * kind is not drawn.
     */
    int[][] particleData = new int[30][5];
    int maxRounds = 3;
    int maxRoundsAlt = 3;
    /**
     * Frame index into actorIndexTable for the weapon aura. Both fighters share it.
     */
    int animFrame;
    /**
     * Three logo images loaded by group 100. Screen 1 draws entry 2.
     */
    Sprite[] logoImages = new Sprite[3];
    Sprite logoImage;
    final int fixedDelay;
    /**
     * animTimer value saved by hideNotify and written back by showNotify.
     */
    int savedAnimTimer;
    /**
     * True between hideNotify and showNotify; isSuspended reports it.
     */
    boolean paused;
    /**
     * Shared step counter of drawScrollingText and drawScrollingOutlinedText. It starts at 240,
     * above every step count callers pass (80 to 150), so the first call resets it to 0 and the
     * first visible pass starts from its opening position.
     */
    int textScroll;

    /**
     * Order matters here: the BattleCanvas must exist before its music and players are read, and
     * startThread comes last so run sees every field set.
     */
    public GameScreen(GameMIDlet midlet) {
        fixedDelay = 60;
        paused = false;
        textScroll = 240;
        this.midlet = midlet;
        // The score menu gets this screen so it can draw with the same graphics and images.
        mapView = new ScoreMenu(this);
        gameState = new BattleCanvas(this, buffer);
        music = gameState.music;
        player = gameState.playerA;
        opponent = gameState.playerB;
        platformInfo = new PlatformInfo(midlet);
        // From here on the loop thread calls gameState.update and repaint alongside the caller.
        startThread();
    }

    /**
     * Asks the VM to collect freed image data and lets other threads run. loadEncodedSprite calls
     * it after decoding each image to keep peak memory low on small devices.
     */
    void collectGarbage() {
        System.gc();
        Thread.yield();
    }

    /**
     * Frame loop. Each pass advances the game state twice (update, then updateFrame) and then
     * forces a paint to finish before timing the pass.
     */
    public void run() {
        try {
            while (!stopped) {
                long frameStart = currentTime();
                gameState.update();
                gameState.updateFrame();
                // repaint only queues the paint; serviceRepaints waits until paint has run, so the
                // frame's duration includes its drawing and the next update cannot run while it is
                // drawn.
                repaint();
                serviceRepaints();
                long frameEnd = currentTime();
                // keep each frame at least 100 ms long
                if (frameEnd - frameStart < 100L) {
                    // Sleeps for the rest of the 100 ms. A pass that took 30 ms sleeps 70 ms, and
                    // a pass of 100 ms or more goes straight on.
                    Thread.sleep(100L - (frameEnd - frameStart));
                }
            }
        } catch (Exception e) {
            // Any exception from update, paint or sleep ends the loop; the app is then closed just
            // as after a normal stop.
            e.printStackTrace();
        }
        // Reached after requestStop or shutdown, or after an exception, so ending the loop always
        // closes the application.
        this.midlet.destroyApp(true);
    }

    /**
     * copies state, animTimer and waitLimit from gameState so one paint draws from
     * consistent values
     */
    public void paint(Graphics g) {
        // Kept in a field so every helper draws on the Graphics of this paint call.
        graphics = g;
        this.painter.setGraphics(graphics);
        graphics.setFont(this.font);
        // Each paint starts from a black screen, so screens that draw only part of the area, such
        // as the loading bar, appear on black.
        clearScreen();
        screenId = gameState.state;
        transitionStep = gameState.animTimer;
        transitionTotal = gameState.waitLimit;

        // Advances the blink counter once per paint, so animations tied to it speed up or slow
        // down with the frame rate.
        if (frameTick < 119) {
            ++frameTick;
        } else {
            frameTick = 0;
        }

        drawCurrentScreen();
    }

    /**
     * Resets the camera to a full 240 × 320 view with a full clip before each screen, so clips or
     * views left by the previous paint do not carry over. Ids 24, 25, 28 to 30, 36 to 38 and any
     * above 46 draw nothing, leaving the black screen from clearScreen.
     */
    public void drawCurrentScreen() {
        buffer.setRenderer(painter);
        buffer.setViewSize(240, 320);
        this.painter.setCamera(buffer);
        buffer.setClipRect(0, 0, 240, 320);
        switch (screenId) {
            case 0:
                drawMainMenu();
                break;
            case 1:
                drawLogoScreen();
                break;
            case 2:
                drawLogoIntro();
                break;
            case 3:
                drawLoadingScreen();
                break;
            case 4:
                drawSoundSettings();
                break;
            case 5:
                drawBattle();
                break;
            case 6:
                drawCharacterSelect();
                break;
            case 7:
                drawWeaponSelect();
                break;
            case 8:
                drawIntroAnimation();
                break;
            case 9:
                drawVersusIntro();
                break;
            case 10:
                drawPauseMenu();
                break;
            case 11:
                drawPauseScreen();
                break;
            case 12:
                drawShopPurchase();
                break;
            case 13:
                drawChapterIntro();
                break;
            case 14:
                drawLoseDialog();
                break;
            case 15:
                drawRanking();
                break;
            case 16:
                drawSmsPurchase();
                break;
            case 17:
                drawSmsUnlock();
                break;
            case 18:
                drawSettingsMenu();
                break;
            case 19:
                drawCharacterDetail();
                break;
            case 20:
                drawSmsTask();
                break;
            case 21:
                drawSoundPrompt();
                break;
            case 22:
                drawMenuTitle();
                break;
            case 23:
                drawAbout();
                break;
            case 26:
                drawFlashEffect();
                break;
            case 27:
                drawRewardMenu();
                break;
            case 31:
                drawTipScreen();
                break;
            case 32:
                drawVersusScreen();
                break;
            case 33:
                drawMissionList();
                break;
            case 34:
                drawServicesMenu();
                break;
            case 35:
                drawWeaponShop();
                break;
            case 39:
                drawHelpPage();
                break;
            case 40:
                drawBattleResult();
                break;
            case 41:
                drawMissionPage();
                break;
            case 42:
                drawSkillList();
                break;
            case 43:
                mapView.drawMenu();
                break;
            case 44:
                drawFeaturedPage();
                break;
            case 45:
                drawExitConfirm();
                break;
            case 46:
                drawFeaturedPromo();
                break;
            default:
                break;
        }

    }

    /**
     * Promotion page. Fixed text and an image sit at the top, and a block of text rises through a
     * 190 × 90 window below them.
     */
    private void drawFeaturedPage() {
        this.drawBackgroundTail();
        this.graphics.setColor(16776089);
        this.graphics.drawString("\u7279\u522b\u63a8\u8350", 120, 45, 17);
        this.painter.drawImageRegion(this.recommendImage, 120, 68, 0, 17);
        int clipX = 25;
        int clipW = 190;
        int clipY = 190;
        int clipH = 90;
        // Only the window from y 190 to 280 shows the rising text, so lines come in at the
        // window's bottom edge and leave at its top.
        this.graphics.setClip(clipX, clipY, clipW, clipH);
        // The text is split into rows at '|'. Its top starts at the window's bottom edge (190 + 90
        // = 280) and moves up one pixel for each unit of textOffset.
        this.drawLinedText("\u767e\u4e07\u7528\u6237\u52a8\u4f5c\u5de8\u7247|\u6c34\u6d52\u65e0\u53cc\u6731\u96c0\u4f20|\u953b\u9020\u795e\u5175\u5229\u5668|\u6311\u6218\u4e30\u5bcc\u591a\u5f69\u7684\u4efb\u52a1|\u514d\u8d39\u4e0b\u8f7d(\u4e0d\u542b\u901a\u8baf\u8d39)", clipX, clipY + clipH - this.gameState.textOffset, clipW, 16776089);
        // textOffset goes up by 1 on each paint until the five rows, 5 × fontLineHeight, plus the
        // 90 px window height have passed, then restarts at 0. The same field drives the character
        // select text, so switching between these screens continues from the current value.
        if (this.gameState.textOffset < 5 * fontLineHeight + clipH) {
            ++this.gameState.textOffset;
        } else {
            this.gameState.textOffset = 0;
        }

        // Restores the full clip so the soft-key labels at the bottom are not cut off by the text
        // window.
        this.graphics.setClip(0, 0, 240, 320);
        this.graphics.setColor(16776089);
        // Soft-key labels: anchor 36 (bottom and left) puts this label in the bottom-left corner,
        // and anchor 40 (bottom and right) puts the next one in the bottom-right corner.
        this.graphics.drawString("\u4e0b\u8f7d", 7, 313, 36);
        this.graphics.drawString("\u9000\u51fa", 233, 313, 40);
    }

    /**
     * Confirmation screen with one centred line and both soft keys.
     */
    private void drawExitConfirm() {
        this.drawBackground();
        this.graphics.setColor(16776089);
        this.graphics.drawString("\u60a8\u786e\u5b9a\u8981\u79bb\u5f00\uff1f", 120, 106, 17);
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Draws the same layout and text as drawFeaturedPage and advances the same
     * gameState.textOffset.
     */
    private void drawFeaturedPromo() {
        this.drawBackgroundTail();
        this.graphics.setColor(16776089);
        this.graphics.drawString("\u7279\u522b\u63a8\u8350", 120, 45, 17);
        this.painter.drawImageRegion(this.recommendImage, 120, 68, 0, 17);
        int clipX = 25;
        int clipW = 190;
        int clipY = 190;
        int clipH = 90;
        this.graphics.setClip(clipX, clipY, clipW, clipH);
        this.drawLinedText("\u767e\u4e07\u7528\u6237\u52a8\u4f5c\u5de8\u7247|\u6c34\u6d52\u65e0\u53cc\u6731\u96c0\u4f20|\u953b\u9020\u795e\u5175\u5229\u5668|\u6311\u6218\u4e30\u5bcc\u591a\u5f69\u7684\u4efb\u52a1|\u514d\u8d39\u4e0b\u8f7d(\u4e0d\u542b\u901a\u8baf\u8d39)", clipX, clipY + clipH - this.gameState.textOffset, clipW, 16776089);
        if (this.gameState.textOffset < 5 * fontLineHeight + clipH) {
            ++this.gameState.textOffset;
        } else {
            this.gameState.textOffset = 0;
        }

        this.graphics.setClip(0, 0, 240, 320);
        this.graphics.setColor(16776089);
        this.graphics.drawString("\u4e0b\u8f7d", 7, 313, 36);
        this.graphics.drawString("\u9000\u51fa", 233, 313, 40);
    }

    /**
     * One row per fighter, 30 px apart from y 100. Each row shows that fighter's special-move
     * entry, coloured by whether its skillFlags entry marks it bought.
     */
    private void drawSkillList() {
        this.drawBackground();

        int infoColor;

        for (int k = 0; k < fighterNames.length; ++k) {
            // A skillFlags value of 123 is the only value that counts as owned here; anything else
            // draws in the normal text colour.
            if (this.gameState.skillFlags[k] == 123) {
                infoColor = colorGreen;
            } else {
                infoColor = 16776089;
            }

            this.graphics.setColor(infoColor);
            this.graphics.drawString(fighterNames[k] + "\u5fc5\u6740\u6280", 120, 100 + 30 * k, 17);
        }

        // Four copies of one corner image, turned with transforms 0, 6, 2 and 7, bracket the
        // selected row at x 45 and 185 and at y 98 and 110, moved down 30 px per cursorIndex.
        this.painter.drawImageRegion(this.rimImages[3], 45, 98 + this.gameState.cursorIndex * 30, 0, 20);
        this.painter.drawImageRegion(this.rimImages[3], 45, 110 + this.gameState.cursorIndex * 30, 6, 20);
        this.painter.drawImageRegion(this.rimImages[3], 185, 98 + this.gameState.cursorIndex * 30, 2, 20);
        this.painter.drawImageRegion(this.rimImages[3], 185, 110 + this.gameState.cursorIndex * 30, 7, 20);
        // While confirmOpen is set, a dialog band at y 120 with a one-line message covers the
        // list.
        if (this.gameState.confirmOpen) {
            this.drawDialogFrame(120, 2, 26);
            this.graphics.setColor(16776089);
            this.graphics.drawString("\u5fc5\u6740\u6280\u5df2\u8d2d\u4e70", 120, 125, 17);
        }

        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Wraps text by a fixed character width and returns the number of full rows. With colWidth 10,
     * 25 characters draw rows of 10, 10 and 5 and return 2; 20 characters draw two rows and also
     * return 2. maxWidth must be at least chineseCharWidth, since a colWidth of 0 would divide by
     * zero.
     */
    int drawTextBlock(String text, int x, int y, int maxWidth, int color) {
        this.graphics.setColor(color);
        // Characters per row, assuming each character is chineseCharWidth wide.
        int colWidth = maxWidth / chineseCharWidth;
        int rowCount = text.length() / colWidth;

        for (int row = 0; row <= rowCount; ++row) {
            // Every row but the last takes a full colWidth. The last takes the remainder, and a
            // remainder of 0 draws nothing.
            int charCount = row == rowCount ? text.length() % colWidth : colWidth;
            if (charCount != 0) {
                // The text is centred in maxWidth by adding half the leftover width (maxWidth %
                // chineseCharWidth). It also adds the camera's screenX and screenY, so it moves
                // with the camera offset that drawSuperMove sets. Rows are fontLineHeight + 1 px
                // apart.
                this.graphics.drawSubstring(text, row * colWidth, charCount, x + maxWidth % chineseCharWidth / 2 + this.buffer.screenX, y + row * (fontLineHeight + 1) + this.buffer.screenY, 20);
            }
        }

        return rowCount;
    }

    // '|' starts a new row
    int drawLinedText(String text, int x, int y, int maxWidth, int color) {
        // Text at x, y wrapped into maxWidth. It draws one character at a time and returns an
        // estimated block height in pixels.
        int rowGap = 2;
        int colWidth = maxWidth / chineseCharWidth;
        // Half the width left over after the whole characters, which centres the columns in
        // maxWidth.
        int offset = maxWidth % chineseCharWidth / 2;
        StringBuffer buf = new StringBuffer(text);

        try {
            this.graphics.setColor(color);
            // rowBias shifts later characters so each one's slot i + rowBias lands on the right
            // row and column after a forced break.
            int rowBias = 0;

            for (int i = 0; i < buf.length(); ++i) {
                char ch = buf.charAt(i);
                if (ch == '|') {
                    // On '|', rowBias jumps to just before the next row start, because the '|'
                    // index itself is counted. With colWidth 10 and '|' at i 3, rowBias becomes 6
                    // and the character at i 4 takes slot 10, row 1 column 0.
                    if ((i + rowBias) % colWidth != 0) {
                        rowBias += colWidth - (i + rowBias) % colWidth - 1;
                    } else {
                        // A '|' that falls exactly at a row start reduces rowBias by one, so the
                        // next character takes that same slot and no blank row appears.
                        --rowBias;
                    }
                } else {
                    // Column (rowBias + i) % colWidth and row (rowBias + i) / colWidth, with rows
                    // fontLineHeight + 2 px apart. Unlike drawTextBlock, this ignores the camera's
                    // screen offset.
                    this.graphics.drawChar(ch, x + offset + (rowBias + i) % colWidth * chineseCharWidth, y + (fontLineHeight + rowGap) * ((rowBias + i) / colWidth), 20);
                }
            }
        } catch (Exception e) {
        }

        // The height counts the whole buffer, '|' characters included, as if it wrapped only by
        // width. For example, 45 characters with colWidth 10 give 5 × (fontLineHeight + 2),
        // whatever forced breaks there are.
        return (buf.length() / colWidth + 1) * (fontLineHeight + rowGap);
    }

    /**
     * Keys are only recorded in KeyState here; the loop thread reads them on its next update.
     */
    public void keyPressed(int keyCode) {
        KeyState.press(keyCode);
    }

    /**
     * Releases are recorded the same way, so game logic can tell held keys from taps.
     */
    public void keyReleased(int keyCode) {
        KeyState.release(keyCode);
    }

    /**
     * White screen with the third logo centred.
     */
    public void drawLogoScreen() {
        this.graphics.setColor(16777215);
        this.graphics.fillRect(0, 0, 240, 320);
        this.painter.drawImageRegion(this.logoImages[2], 120, 160, 0, 3);
    }

    /**
     * Reveals the centred logo from left to right by widening the clip.
     */
    public void drawLogoIntro() {
        int logoW = this.logoImage.getWidth();
        int logoH = this.logoImage.getHeight();
        // Shift binds looser than minus, so this is (240 - logoW) / 2, the left edge that centres
        // the logo.
        int logoX = 240 - logoW >> 1;
        int logoY = 320 - logoH >> 1;
        // The clip width is transitionStep × 2 × logoW / transitionTotal, so the logo is fully
        // shown at half the steps. With total 20 and step 5, half the width shows.
        this.graphics.setClip(logoX, logoY, this.transitionStep * 2 * logoW / this.transitionTotal, logoH);
        this.painter.drawImageRegion(this.logoImage, logoX, logoY, 0, 20);
    }

    /**
     * Loading bar that shows animTimer as a share of the bootResources count. With 3 of 12 loaded,
     * it is 25 %.
     */
    public void drawLoadingScreen() {
        int progress = this.gameState.animTimer * 100 / this.gameState.bootResources.length;
        this.drawProgressBar(240, progress);
    }

    /**
     * dialogPending picks one of four layouts: 0 and 2 with both soft keys, 1 with none, 3 with the
     * back key; in state 0 dialogStepA 0 or 1 picks the text, in state 3 index 1 adds the OK
     * key and index 2 does not; other values draw only the keys
     */
    void drawSmsPurchase() {
        this.drawBackground();
        this.graphics.setColor(16776089);
        // Only the soft keys and text follow from dialogPending; the purchase itself is handled by
        // gameState.
        switch (this.gameState.dialogPending) {
            case 0:
                switch (this.gameState.dialogStepA) {
                    case 0:
                        // Anchor 33 (bottom and centre) places each line so its bottom edge sits
                        // at the given y, centred on x 120.
                        this.graphics.drawString("\u73b0\u5728\u53d1\u9001\u7b2c", 120, 145, 33);
                        this.graphics.drawString("\u4e00\u6761\u77ed\u4fe1,\u6536\u8d39\uff12\u5143.", 120, 175, 33);
                        break;
                    case 1:
                        this.graphics.drawString("\u73b0\u5728\u53d1\u9001\u7b2c", 120, 145, 33);
                        this.graphics.drawString("\u4e8c\u6761\u77ed\u4fe1,\u6536\u8d39\uff12\u5143.", 120, 175, 33);
                        break;
                    default:
                        break;
                }

                this.drawOkButton();
                this.drawBackButton();
                break;
            // While the message is being sent, no soft keys are drawn, so the screen offers no
            // choice.
            case 1:
                this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u4e2d", 120, 160, 33);
                break;
            case 2:
                this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", 120, 130, 33);
                this.graphics.drawString("\u4e0d\u4ea7\u751f\u4efb\u4f55\u8d39\u7528", 120, 160, 33);
                this.graphics.drawString("\u8bf7\u91cd\u65b0\u53d1\u9001\u77ed\u4fe1.", 120, 190, 33);
                this.drawOkButton();
                this.drawBackButton();
                break;
            case 3:
                // A dialogStepA of 1 means the first of two messages went through and asks about
                // the second; 2 means both are done.
                switch (this.gameState.dialogStepA) {
                    case 1:
                        this.graphics.drawString("\u7b2c\u4e00\u6761\u77ed\u4fe1\u53d1\u9001\u6210\u529f", 120, 145, 33);
                        this.graphics.drawString("\u662f\u5426\u53d1\u9001\u7b2c\u4e8c\u6761\u77ed\u4fe1?", 120, 175, 33);
                        this.drawOkButton();
                        break;
                    case 2:
                        this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u6210\u529f", 120, 130, 33);
                        this.graphics.drawString("\u6e38\u620f\u5df2\u7ecf\u6b63\u5f0f\u6fc0\u6d3b", 120, 160, 33);
                        this.graphics.drawString("\u5f00\u59cb\u8fdb\u884c\u723d\u5feb\u7684\u6218\u6597\u5427!", 120, 190, 33);
                        break;
                    default:
                        break;
                }

                this.drawBackButton();
                break;
            default:
                break;
        }

    }

    /**
     * same layout as drawSmsPurchase, keyed by dialogStepB
     */
    void drawSmsUnlock() {
        this.drawBackground();
        this.graphics.setColor(16776089);
        switch (this.gameState.dialogPending) {
            case 0:
                // Same structure as drawSmsPurchase; only the closing success line for step 2
                // differs.
                switch (this.gameState.dialogStepB) {
                    case 0:
                        this.graphics.drawString("\u73b0\u5728\u53d1\u9001\u7b2c", 120, 145, 33);
                        this.graphics.drawString("\u4e00\u6761\u77ed\u4fe1,\u6536\u8d39\uff12\u5143.", 120, 175, 33);
                        break;
                    case 1:
                        this.graphics.drawString("\u73b0\u5728\u53d1\u9001\u7b2c", 120, 145, 33);
                        this.graphics.drawString("\u4e8c\u6761\u77ed\u4fe1,\u6536\u8d39\uff12\u5143.", 120, 175, 33);
                        break;
                    default:
                        break;
                }

                this.drawOkButton();
                this.drawBackButton();
                break;
            case 1:
                this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u4e2d", 120, 160, 33);
                break;
            case 2:
                this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", 120, 130, 33);
                this.graphics.drawString("\u4e0d\u4ea7\u751f\u4efb\u4f55\u8d39\u7528", 120, 160, 33);
                this.graphics.drawString("\u8bf7\u91cd\u65b0\u53d1\u9001\u77ed\u4fe1.", 120, 190, 33);
                this.drawOkButton();
                this.drawBackButton();
                break;
            case 3:
                switch (this.gameState.dialogStepB) {
                    case 1:
                        this.graphics.drawString("\u7b2c\u4e00\u6761\u77ed\u4fe1\u53d1\u9001\u6210\u529f", 120, 145, 33);
                        this.graphics.drawString("\u662f\u5426\u53d1\u9001\u7b2c\u4e8c\u6761\u77ed\u4fe1?", 120, 175, 33);
                        this.drawOkButton();
                        break;
                    case 2:
                        this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u6210\u529f", 120, 130, 33);
                        this.graphics.drawString("\u6240\u6709\u4eba\u7269\u5168\u90e8\u6fc0\u6d3b", 120, 160, 33);
                        this.graphics.drawString("\u5f00\u59cb\u8fdb\u884c\u723d\u5feb\u7684\u6218\u6597\u5427!", 120, 190, 33);
                        break;
                    default:
                        break;
                }

                this.drawBackButton();
                break;
            default:
                break;
        }

    }

    /**
     * same layout as drawSmsPurchase, keyed by dialogStepC
     */
    void drawSmsTask() {
        this.drawBackground();
        this.graphics.setColor(16776089);
        switch (this.gameState.dialogPending) {
            case 0:
                // Same structure again, stepped by dialogStepC, with its own closing success line.
                switch (this.gameState.dialogStepC) {
                    case 0:
                        this.graphics.drawString("\u73b0\u5728\u53d1\u9001\u7b2c", 120, 145, 33);
                        this.graphics.drawString("\u4e00\u6761\u77ed\u4fe1,\u6536\u8d39\uff12\u5143.", 120, 175, 33);
                        break;
                    case 1:
                        this.graphics.drawString("\u73b0\u5728\u53d1\u9001\u7b2c", 120, 145, 33);
                        this.graphics.drawString("\u4e8c\u6761\u77ed\u4fe1,\u6536\u8d39\uff12\u5143.", 120, 175, 33);
                        break;
                    default:
                        break;
                }

                this.drawOkButton();
                this.drawBackButton();
                break;
            case 1:
                this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u4e2d", 120, 160, 33);
                break;
            case 2:
                this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", 120, 130, 33);
                this.graphics.drawString("\u4e0d\u4ea7\u751f\u4efb\u4f55\u8d39\u7528", 120, 160, 33);
                this.graphics.drawString("\u8bf7\u91cd\u65b0\u53d1\u9001\u77ed\u4fe1.", 120, 190, 33);
                this.drawOkButton();
                this.drawBackButton();
                break;
            case 3:
                switch (this.gameState.dialogStepC) {
                    case 1:
                        this.graphics.drawString("\u7b2c\u4e00\u6761\u77ed\u4fe1\u53d1\u9001\u6210\u529f", 120, 145, 33);
                        this.graphics.drawString("\u662f\u5426\u53d1\u9001\u7b2c\u4e8c\u6761\u77ed\u4fe1?", 120, 175, 33);
                        this.drawOkButton();
                        break;
                    case 2:
                        this.graphics.drawString("\u77ed\u4fe1\u53d1\u9001\u6210\u529f", 120, 130, 33);
                        this.graphics.drawString("\u6240\u6709\u4eba\u7269\u5168\u90e8\u4efb\u52a1\u5df2\u6fc0\u6d3b", 120, 160, 33);
                        this.graphics.drawString("\u5f00\u59cb\u8fdb\u884c\u723d\u5feb\u7684\u6218\u6597\u5427!", 120, 190, 33);
                        break;
                    default:
                        break;
                }

                this.drawBackButton();
                break;
            default:
                break;
        }

    }

    /**
     * Purchase offer screen. dialogPending chooses offer (0), in progress (1), failed (2) or done
     * (3), and dialogKind picks which of eight offers the text describes.
     */
    void drawShopPurchase() {
        this.drawBackground();

        this.graphics.setColor(16776089);
        switch (this.gameState.dialogPending) {
            case 0:
                switch (this.gameState.dialogKind) {
                    case 0:
                        // Offer 0 spans two pages switched by pageIndex, and pageScroll shifts
                        // both pages up or down.
                        if (this.gameState.pageIndex == 0) {
                            this.drawLinedText("\u8bd5\u73a9\u7ed3\u675f\uff0c\u53d1\u9001\u77ed\u4fe1\u5c31\u53ef\u4ee5:|\uff11\u3001\u6c38\u4e45\u5f00\u542f\u6240\u6709\u6e38\u620f\u6a21\u5f0f\uff0c\u81ea\u7531\u6311\u6218\u6240\u6709\u597d\u6c49|\uff12\u3001\u6c38\u4e45\u4f7f\u7528\u6b66\u677e\u3002", 20, 60 + this.pageScroll, 200, 16776089);
                        } else {
                            this.drawLinedText("\u8bf7\u5c3d\u60c5\u9886\u7565\u723d\u5feb\u7684\u6218\u6597\u3001\u534e\u4e3d\u7684\u5fc5\u6740\u548c\u65e0\u5c3d\u7684\u4efb\u52a1\u5427\uff01\u9700\u652f\u4ed8\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90012\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", 20, 60 + this.pageScroll, 200, 16776089);
                        }

                        this.graphics.setColor(16776089);
                        // The two + operations run before the string join, so pageIndex 0 shows
                        // "1/2" and pageIndex 1 shows "2/2".
                        this.graphics.drawString(this.gameState.pageIndex + 1 + "/" + 2, 120, 310, 33);
                        break;
                    case 1:
                        // Offers 1 to 7 use one page of wrapped text at x 20, y 60 in a 200 px
                        // width.
                        this.drawLinedText("\u597d\u6c49\uff0c\u60a8\u662f\u5426\u60f3\u7528\u66f4\u534e\u4e3d\u7684\u5fc5\u6740\u53bb\u6218\u80dc\u5bf9\u624b\uff1f\u53ea\u8981\u53d1\u9001\u77ed\u4fe1\uff0c\u53ef\u4ee5\u83b7\u5f97\u8be5\u4eba\u7269\u7684\u5168\u90e8\uff13\u4e2a\u5fc5\u6740\u3002\u9700\u652f\u4ed8\u4fe1\u606f\u8d391\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c1\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", 20, 60, 200, 16776089);
                        break;
                    case 2:
                        this.drawLinedText("\u60f3\u4f7f\u7528\u8be5\u597d\u6c49\u6765\u6218\u6597\u4e48\uff1f\u53d1\u9001\u77ed\u4fe1\uff0c\u5c31\u53ef\u4ee5\u5f00\u542f\u8be5\u4eba\u7269\u3002\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", 20, 60, 200, 16776089);
                        break;
                    case 3:
                        this.drawLinedText("\u60f3\u8981\u4f7f\u7528\u5168\u90e8\u7684\u597d\u6c49\u6765\u6218\u6597\u4e48\uff1f\u53d1\u9001\u77ed\u4fe1\uff0c\u5c31\u53ef\u4ee5\u5f00\u542f\u5168\u90e8\uff15\u4f4d\u4eba\u7269\u3002\u9700\u652f\u4ed8\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90012\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", 20, 60, 200, 16776089);
                        break;
                    case 4:
                        // the offered weapon is slot (slotA + slotB) % 4, named from
                        // column slot + 1; the price is slot / 3 + 1, so slots 0..2 cost 1 and
                        // slot 3 costs 2
                        this.drawLinedText("\u60f3\u4f7f\u7528\u5f3a\u5927\u7684\u6b66\u5668\u723d\u5feb\u7684\u538b\u5236\u5bf9\u624b\u4e48\uff1f\u53ea\u8981\u53d1\u9001\u77ed\u4fe1\uff0c\u60a8\u5c31\u53ef\u4ee5\u5f97\u5230" + weaponNameTable[this.player.fighterIndex][(this.gameState.slotA + this.gameState.slotB) % 4 + 1] + "\u9700\u652f\u4ed8\u4fe1\u606f\u8d39" + ((this.gameState.slotA + this.gameState.slotB) % 4 / 3 + 1) + "\u5143\uff0c" + "\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c" + ((this.gameState.slotA + this.gameState.slotB) % 4 / 3 + 1) + "\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", 20, 60, 200, 16776089);
                        break;
                    case 5:
                        this.drawLinedText("\u597d\u6c49\uff0c\u63a5\u4e0b\u6765\u8fd8\u6709\u66f4\u4e30\u5bcc\u591a\u5f69\u7684\u4efb\u52a1\uff01.\u53d1\u9001\u77ed\u4fe1\uff0c\u5c31\u53ef\u6c38\u4e45\u5f00\u542f\u6240\u6709\u4eba\u7269\u6b64\u661f\u7ea7\u7684\uff15\uff10\u4e2a\u4efb\u52a1\uff01\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", 20, 60, 200, 16776089);
                        break;
                    case 6:
                        this.drawLinedText("\u597d\u6c49\uff0c\u63a5\u4e0b\u6765\u8fd8\u6709\u66f4\u4e30\u5bcc\u591a\u5f69\u7684\u4efb\u52a1\uff01.\u53d1\u9001\u77ed\u4fe1\uff0c\u5c31\u53ef\u6c38\u4e45\u5f00\u542f\u6240\u6709\u4eba\u7269\uff17\u4e2a\u661f\u7ea7\u7684\u5168\u90e8\uff13\uff16\uff10\u4e2a\u4efb\u52a1\uff01\u9700\u652f\u4ed8\u4fe1\u606f\u8d394\u5143\uff0c\u9700\u53d1\u90012\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", 20, 60, 200, 16776089);
                        break;
                    case 7:
                        this.drawLinedText("\u597d\u6c49\uff0c\u5931\u8d25\u7b97\u5f97\u4e86\u4ec0\u4e48\u3002\u53ea\u8981\u53d1\u9001\u77ed\u4fe1\uff0c\u5c31\u53ef\u4ee5\u76f4\u63a5\u901a\u8fc7\u8be5\u4efb\u52a1\uff0c\u7ee7\u7eed\u6311\u6218\u540e\u9762\u66f4\u4e30\u5bcc\u7684\u4efb\u52a1\u3002\u9700\u652f\u4ed8\u4fe1\u606f\u8d391\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c1\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09", 20, 60, 200, 16776089);
                        break;
                    default:
                        break;
                }

                // Resets the clip so the soft keys draw at full size under the text.
                this.graphics.setClip(0, 0, 240, 320);
                this.drawOkButton();
                this.drawBackButton();
                break;
            // In progress: a single centred line, then an early return, so no soft keys are drawn
            // while it runs.
            case 1:
                switch (this.gameState.dialogKind) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        this.graphics.drawString("\u5f00\u542f\u4e2d", 120, 160, 33);
                        // Returns here instead of breaking, which skips the keys drawn by the
                        // other states.
                        return;
                    default:
                        return;
                }
            // Failure: one line for any known offer, then both soft keys so the player can retry
            // or leave.
            case 2:
                switch (this.gameState.dialogKind) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        this.graphics.drawString("\u5f00\u542f\u5931\u8d25", 120, 160, 33);
                        break;
                    default:
                        break;
                }

                this.drawOkButton();
                this.drawBackButton();
                break;
            // Success: a message matched to the offer, drawn at x 30 in a 180 px width, with only
            // the back key.
            case 3:
                switch (this.gameState.dialogKind) {
                    case 0:
                        this.drawLinedText("\u6210\u529f\u6fc0\u6d3b\u6b63\u5f0f\u7248", 30, 60, 180, 16776089);
                        break;
                    case 1:
                        this.drawLinedText("\u6210\u529f\u5f00\u542f\u6b64\u89d2\u8272\u7684\u6240\u6709\u5fc5\u6740", 30, 60, 180, 16776089);
                        break;
                    case 2:
                        // charIndex names the fighter that was unlocked.
                        this.drawLinedText("\u6210\u529f\u5f00\u542f" + fighterNames[this.gameState.charIndex], 30, 60, 180, 16776089);
                        break;
                    case 3:
                        this.drawLinedText("\u6210\u529f\u5f00\u542f\u6240\u6709\u89d2\u8272", 30, 60, 180, 16776089);
                        break;
                    case 4:
                        // The weapon uses the same slot (slotA + slotB) % 4 and name column slot +
                        // 1 as the case 4 offer text.
                        this.drawLinedText(weaponNameTable[this.player.fighterIndex][(this.gameState.slotA + this.gameState.slotB) % 4 + 1] + "\u5df2\u83b7\u5f97", 30, 60, 180, 16776089);
                        break;
                    case 5:
                        this.drawLinedText("\u6210\u529f\u5f00\u542f\u6240\u6709\u89d2\u8272\u6b64\u661f\u7ea7\u4efb\u52a1", 30, 60, 180, 16776089);
                        break;
                    case 6:
                        this.drawLinedText("\u6210\u529f\u5f00\u542f\u6240\u6709\u89d2\u8272\u5269\u4f59\u6240\u6709\u4efb\u52a1", 30, 60, 180, 16776089);
                        break;
                    case 7:
                        this.drawLinedText("\u6b64\u4efb\u52a1\u5df2\u5b8c\u6210", 30, 60, 180, 16776089);
                        break;
                    default:
                        break;
                }

                // Only back is offered after success.
                this.drawBackButton();
                break;
            default:
                break;
        }

    }

    /**
     * the bar at y 240 shows animTimer over tipResources.length; tipIndex selects the tip text
     */
    public void drawTipScreen() {
        this.drawBackground();
        // Share of tip resources loaded, 0 to 100 when animTimer runs from 0 to
        // tipResources.length.
        int percent = this.gameState.animTimer * 100 / this.gameState.tipResources.length;
        this.drawProgressBar(240, percent);
        this.graphics.setColor(16776089);
        // Anchor 0 is taken as top-left, like anchor 20.
        this.graphics.drawString("\u5434\u7528\u5c0f\u63d0\u793a:", 20, 60, 0);
        // Tip text wraps at '|' inside 200 px starting at y 84.
        this.drawLinedText(tipTexts[this.tipIndex], 20, 84, 200, 16776089);
    }

    /**
     * Bar from x 40 whose fill is percent × 160 / 100 px wide; 50 gives 80 px. The frame is drawn
     * over the fill afterwards.
     */
    void drawProgressBar(int barY, int percent) {
        int barX = 40;
        // The clip is the fill. Only its 6 px height at barY + 2 is drawn, so the tiles below show
        // up to that width.
        this.graphics.setClip(barX, barY + 2, percent * 160 / 100, 6);

        for (int h = 0; h < 6; ++h) {
            // Six 30 px tiles cover x 40 to 220, wider than the 160 px track, so the clip alone
            // sets the visible length.
            this.painter.drawImageRegion(this.rimImages[20], barX + h * 30, barY + 2, 0, 20);
        }

        this.graphics.setClip(0, 0, 240, 320);
        // One frame image drawn twice, upright and turned with transform 3, centred on x 120 and 9
        // px apart, makes the bar's border.
        this.painter.drawImageRegion(this.rimImages[21], 120, barY, 0, 24);
        this.painter.drawImageRegion(this.rimImages[21], 120, barY - 9, 3, 20);
    }

    /**
     * Asks whether to turn sound on, with both soft keys.
     */
    public void drawSoundPrompt() {
        this.drawBackground();
        this.graphics.setColor(16776089);
        this.graphics.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", 120, 160, 33);
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Top five ranking. Each of five rows, 30 px apart, shows position, score digits and a fighter
     * name image.
     */
    void drawRanking() {
        this.drawBackground();
        this.painter.drawImageRegion(this.menuStrings[44], 120, 55, 0, 17);
        this.drawPanelFrame(80, 0, 0, 2);
        this.painter.drawImageRegion(this.menuStrings[38], 185, 115, 0, 36);
        this.painter.drawImageRegion(this.menuStrings[22], 80, 115, 0, 36);
        this.painter.drawImageRegion(this.menuStrings[37], 20, 114, 0, 36);

        for (int i = 0; i < 5; ++i) {
            // Position numbers 1 to 5 at x 192.
            this.drawSmallDigit(i + 1, 192, 129 + i * 30);
            // Scores are laid out by digit count: one digit at x 118, two at 110 and 125, three at
            // 104, 116 and 131. Scores must be 0..999, since the hundreds value indexes a 13 px
            // cell of the digit strip.
            if (this.gameState.rankScores[i] < 10) {
                this.drawSmallDigit(this.gameState.rankScores[i], 118, 129 + i * 30);
            } else if (this.gameState.rankScores[i] < 100) {
                this.drawSmallDigit(this.gameState.rankScores[i] / 10, 110, 129 + i * 30);
                this.drawSmallDigit(this.gameState.rankScores[i] % 10, 125, 129 + i * 30);
            } else {
                this.drawSmallDigit(this.gameState.rankScores[i] / 100, 104, 129 + i * 30);
                this.drawSmallDigit(this.gameState.rankScores[i] % 100 / 10, 116, 129 + i * 30);
                this.drawSmallDigit(this.gameState.rankScores[i] % 10, 131, 129 + i * 30);
            }

            // rankIds[i] picks name image 27 + 2 × type, the image drawVersusScreen uses for a
            // fighter index
            this.painter.drawImageRegion(this.menuStrings[27 + this.gameState.rankIds[i] * 2], 36, 125 + i * 30, 0, 17);
        }

        this.drawBackButton();
    }

    /**
     * Services menu. Three menu images, image 44 and a flashing text line form five rows 30 px
     * apart, with a scrolling description of the highlighted row.
     */
    void drawServicesMenu() {
        this.drawBackground();
        // One description per row, in row order, so modeIndex must be 0..4.
        String[] descriptions = new String[]{"\u67e5\u770b\u6e38\u620f\u7684\u5404\u79cd\u5e2e\u52a9\u4fe1\u606f", "\u8d2d\u4e70\u5404\u4e2a\u89d2\u8272\u7684\u6b66\u5668", "\u67e5\u770b\u60a8\u53d6\u5f97\u7684\u6700\u597d\u6210\u7ee9", "\u60a8\u6240\u4f7f\u7528\u5404\u4e2a\u89d2\u8272\u7684\u6392\u540d", "\u8d2d\u4e70\u65e0\u9650\u6012\u6c14\uff0b\u5168\u5fc5\u6740"};
        this.painter.drawImageRegion(this.rimImages[10], 55, 40, 0, 20);
        this.painter.drawImageRegion(this.menuStrings[3], 90, 55, 0, 20);
        this.drawPanelFrame(80, 0, 0, 2);

        for (int k = 0; k < 3; ++k) {
            this.painter.drawImageRegion(this.menuStrings[8 + k], 120, 100 + k * 30, 0, 17);
        }

        this.painter.drawImageRegion(this.menuStrings[44], 120, 190, 0, 17);
        // The bottom entry swaps between two colours every two paints.
        if (this.frameTick % 4 < 2) {
            this.graphics.setColor(16776089);
        } else {
            this.graphics.setColor(16711680);
        }

        this.graphics.drawString("\u8d2d\u4e70\u5fc5\u6740", 120, 220, 17);
        // modeIndex × 30 moves the corner brackets; modeIndex 4 puts them at y 218 beside the text
        // row at 220.
        this.drawCornerCursor(65, 98, this.gameState.modeIndex * 30);
        this.graphics.setClip(10, 0, 220, 320);
        // Scrolls the description along y 260 from x 240, 5 px per paint for 80 paints, inside a
        // clip from x 10 to 230.
        this.drawScrollingText(descriptions[this.gameState.modeIndex], 80, 5, 0, 260, 16777215, 255, 240);
        this.graphics.setClip(0, 0, 240, 320);
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * help page tutorialIndex of tutorialTexts.length inside a 220 × panelHeight window
     */
    void drawHelpPage() {
        this.drawBackground();
        this.drawPanelFrame(70, 0, 0, 2);
        // The page text is clipped to a 220 × panelHeight window at y 90. Longer text is cut off,
        // not scrolled.
        this.graphics.setClip(10, 90, 220, this.panelHeight);
        this.drawLinedText(tutorialTexts[this.gameState.tutorialIndex], 10, 90, 220, 16776089);
        this.graphics.setClip(0, 0, 240, 320);
        this.graphics.setColor(16776089);
        this.graphics.drawString(this.gameState.tutorialIndex + 1 + "/" + tutorialTexts.length, 120, 315, 33);
        this.drawPanelFrame(260, 9, 1, 7);
        // The up arrow moves up and the down arrow moves down by 1 px on alternate paints, showing
        // that pages can be turned.
        this.painter.drawImageRegion(this.rimImages[4], 120, 65 - this.frameTick % 2, 0, 33);
        this.painter.drawImageRegion(this.rimImages[4], 120, 274 + this.frameTick % 2, 3, 17);
        this.drawBackButton();
    }

    /**
     * Dialog band across the full width with its top at centerY. A panelHeight-tall strip lies on
     * each edge of a dark band panelGap + fontLineHeight tall, and OK and back labels sit on the
     * lower strip. For example, (120, 2, 26) draws strips at 120 and 148 + fontLineHeight.
     */
    void drawDialogFrame(int centerY, int panelHeight, int panelGap) {
        this.painter.drawImageRegion(this.rimImages[10], 0, centerY, 0, 36);
        this.graphics.setColor(16032864);
        this.graphics.fillRect(0, centerY, 240, panelHeight);
        this.graphics.fillRect(0, centerY + 2 + panelGap + fontLineHeight, 240, panelHeight);
        this.graphics.setColor(8388608);
        this.graphics.fillRect(0, centerY + 2, 240, panelGap + fontLineHeight);
        this.graphics.setColor(16776089);
        // Anchors 36 and 40 put the bottom of the labels on the lower strip's top edge, at the
        // left and right screen edges.
        this.graphics.drawString("\u786e\u5b9a", 5, centerY + 2 + panelGap + fontLineHeight, 36);
        this.graphics.drawString("\u8fd4\u56de", 235, centerY + 2 + panelGap + fontLineHeight, 40);
    }

    /**
     * two of the four weapon slots show at once, starting at slotA and wrapping mod 4;
     * slotA 3 lists slots 3 and 0, 55 px apart
     */
    void drawWeaponShop() {
        this.drawBackground();
        this.painter.drawImageRegion(this.menuStrings[9], 120, 55, 0, 17);
        this.drawPanelFrame(75, 0, 0, 2);
        this.painter.drawImageRegion(this.rimImages[4], 120, 80 + this.frameTick % 2, 0, 17);
        // The list is clipped to y 95..205, the height of two rows 55 px apart.
        this.graphics.setClip(0, 95, 240, 110);

        for (int i = 0; i < 2; ++i) {
            // Icons are stored five per fighter, and weapons start at offset 2. Fighter 1, slot 3
            // uses icon 1 × 5 + 2 + 3 = 10.
            this.painter.drawImageRegion(this.iconImages[this.gameState.charIndex * 5 + 2 + (this.gameState.slotA + i) % 4], 20, 95 + i * 55, 0, 20);
            // Bit slot + 1 of the fighter's ownedItems marks an owned weapon: slot 0 tests bit 1
            // and slot 3 tests bit 4.
            if ((this.gameState.ownedItems[this.gameState.charIndex] >> (this.gameState.slotA + i) % 4 + 1 & 1) == 1) {
                // Owned rows use two other colours, one for the highlighted row and one for the
                // rest, and show a fixed owned label instead of a price.
                if (this.gameState.slotB == i) {
                    this.graphics.setColor(colorGreen);
                } else {
                    this.graphics.setColor(3329330);
                }

                this.graphics.drawString(weaponNameTable[this.gameState.charIndex][(this.gameState.slotA + i) % 4 + 1], 165, 100 + i * 55, 17);
                this.graphics.drawString("\u5df2\u8d2d\u4e70", 165, 127 + i * 55, 17);
            } else {
                // Unowned rows show a coin icon and the price taken from
                // experienceThresholds[slot].
                if (this.gameState.slotB == i) {
                    this.graphics.setColor(16776089);
                } else {
                    this.graphics.setColor(10196789);
                }

                this.graphics.drawString(weaponNameTable[this.gameState.charIndex][(this.gameState.slotA + i) % 4 + 1], 165, 100 + i * 55, 17);
                this.painter.drawImageRegion(this.rimImages[6], 130, 130 + i * 55, 0, 20);
                this.graphics.drawString(experienceThresholds[(this.gameState.slotA + i) % 4] + "", 150, 127 + i * 55, 0);
            }
        }

        // The cursor stays steady while a confirm prompt is open and blinks while the player
        // browses.
        if (this.gameState.confirmActive) {
            this.drawCursor(20, 95 + this.gameState.slotB * 55, false);
        } else {
            this.drawCursor(20, 95 + this.gameState.slotB * 55, true);
        }

        this.graphics.setClip(0, 0, 240, 320);
        this.painter.drawImageRegion(this.rimImages[4], 120, 205 - this.frameTick % 2, 3, 17);
        this.drawPanelFrame(210, 9, 1, 7);
        this.painter.drawImageRegion(this.rimImages[4], 10 + this.frameTick % 2, 225, 6, 20);
        this.graphics.setClip(22, 0, 196, 320);
        // The description joins the weapon name, its description and the entry from knightTitles
        // for the same slot, and scrolls across y 223 inside x 22..218.
        this.drawScrollingText(weaponNameTable[this.gameState.charIndex][(this.gameState.slotA + this.gameState.slotB) % 4 + 1] + weaponDescTable[(this.gameState.slotA + this.gameState.slotB) % 4 + 1] + knightTitles[(this.gameState.slotA + this.gameState.slotB) % 4], 140, 4, 10, 223, 16776089, 16776089, 240);
        this.graphics.setClip(0, 0, 240, 320);
        this.painter.drawImageRegion(this.rimImages[4], 230 - this.frameTick % 2, 225, 5, 24);
        this.drawPanelFrame(240, 9, 1, 7);
        // Gold, rank, reputation and wins of the browsed fighter.
        this.drawHeroStatus(40, 255, this.gameState.charIndex);
        // showHint takes priority over the purchase prompt
        if (this.gameState.showHint) {
            this.drawDialogFrame(60, 2, 52);
            this.drawTextBlock("\u60a8\u7684\u58f0\u671b\u6bcf\u63d0\u9ad8\u4e00\u7ea7\u5c31\u53ef\u4ee5\u9009\u62e9\u4e00\u628a\u65b0\u7684\u6b66\u5668", 10, 62, 220, 16776089);
        } else if (this.gameState.confirmActive) {
            // before subConfirm is set the prompt offers two buy methods, highlighted by
            // subCursor
            if (!this.gameState.subConfirm) {
                this.drawDialogFrame(120, 2, 78);
                // Two payment choices; subCursor 0 or 1 shows which one is highlighted.
                String[] purchaseOptions = new String[]{"1.\u5143\u5b9d\u8d2d\u4e70", "2.\u77ed\u4fe1\u8d2d\u4e70"};

                for (int i = 0; i < 2; ++i) {
                    if (this.gameState.subCursor == i) {
                        this.graphics.setColor(16776089);
                    } else {
                        this.graphics.setColor(10196789);
                    }

                    this.graphics.drawString(purchaseOptions[i], 120, 125 + i * 26, 17);
                }
            } else {
                this.drawDialogFrame(120, 2, 26);
                this.graphics.setColor(16776089);
                // The checks run in order: already owned, rank too low, not enough gold, else ask
                // to buy. The rank must be at least slot + 1, so slot 2 needs rank 3.
                if (this.gameState.isBitSet(this.gameState.charIndex, (this.gameState.slotA + this.gameState.slotB) % 4 + 1)) {
                    this.graphics.drawString("\u6b64\u6b66\u5668\u5df2\u8d2d\u4e70", 120, 125, 17);
                } else if (this.gameState.getRank(this.gameState.charIndex) < (this.gameState.slotA + this.gameState.slotB) % 4 + 1) {
                    this.graphics.drawString("\u4eba\u7269\u58f0\u671b\u4e0d\u8db3", 120, 125, 17);
                } else if (this.gameState.gold < experienceThresholds[(this.gameState.slotA + this.gameState.slotB) % 4]) {
                    this.graphics.drawString("\u6ca1\u6709\u8db3\u591f\u91d1\u94b1", 120, 125, 17);
                } else {
                    this.graphics.drawString("\u662f\u5426\u8d2d\u4e70\u6b66\u5668", 120, 125, 17);
                }

                // confirmed draws a second dialog over the first
                if (this.gameState.confirmed) {
                    this.drawDialogFrame(120, 2, 26);
                    this.graphics.setColor(16776089);
                    this.graphics.drawString("\u8d2d\u4e70\u6210\u529f,\u6b66\u5668\u5df2\u88c5\u5907", 120, 125, 17);
                }
            }
        }

        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Pause menu with four entries, menuStrings 11 to 14, 30 px apart, and corner brackets at
     * subMenuIndex.
     */
    void drawPauseMenu() {
        this.drawBackground();

        for (int i = 0; i < 4; ++i) {
            this.painter.drawImageRegion(this.menuStrings[11 + i], 120, 100 + i * 30, 0, 17);
        }

        this.drawCornerCursor(65, 98, this.gameState.subMenuIndex * 30);
        this.drawOkButton();
        this.drawBackButton();
    }

    void drawPauseScreen() {
        this.drawBackground();
        this.graphics.setColor(16776089);
        // In mission mode with a target picked, pause shows the goal list (drawMissionGoals draws
        // its own background) and can ask to restart the mission.
        if (this.gameState.battleMode == 3 && this.gameState.targetIndex != 0) {
            this.drawMissionGoals();
            if (this.gameState.confirmSelected) {
                this.drawDialogFrame(132, 2, 52);
                this.graphics.setColor(16776089);
                this.graphics.drawString("\u662f\u5426\u91cd\u65b0\u5f00\u59cb\u5f53\u524d\u4efb\u52a1", 120, 140, 17);
            }

        } else {
            // Any other mode shows one centred pause line and only the back key.
            this.graphics.drawString("\u6682    \u505c", 120, 154, 33);
            this.drawBackButton();
        }
    }

    /**
     * Chapter intro: a header image, animated planes, a shadow image and story text that rises
     * with transitionStep, optionally followed by a chapter-complete message.
     */
    void drawChapterIntro() {
        this.drawBackground();
        this.graphics.setClip(5, 0, 230, 320);
        this.painter.drawImageRegion(this.overImages[3], 120, 65, 0, 17);
        // The planes are clipped to a 230 × 120 band under the header.
        this.graphics.setClip(5, 70, 230, 120);
        this.drawPlanes();
        this.graphics.setClip(0, 0, 240, 320);
        this.painter.drawImageRegion(this.shadowImage, 65, 205, 0, 36);
        int x = 40;
        int maxWidth = 160;
        int y = 280;
        // Story text is clipped to y 50..280 and starts at y 280, so it enters from the bottom
        // edge of the clip and rises one pixel per animTimer step.
        this.graphics.setClip(0, 50, 240, 230);
        // The same text is drawn 2 px down and right in a dark colour first, giving the main text
        // a shadow.
        this.drawTextBlock(storyTexts[this.gameState.charIndex], x + 2, y + 2 - this.transitionStep, maxWidth, 2298379);
        this.textLines = this.drawTextBlock(storyTexts[this.gameState.charIndex], x, y - this.transitionStep, maxWidth, 16776089);
        // Clipped to y 310 so the rising lines do not overlap the bottom strip.
        this.graphics.setClip(0, 0, 240, 310);
        if (this.chapterCleared) {
            this.buffer.drawShadowText(fighterNames[this.player.fighterIndex] + "\u7ae0\u5b8c\u6210", 120, 320 - this.chapterScroll, 17, 16777215, 255);
            this.buffer.drawShadowText("\u8bf7\u9009\u62e9\u65b0\u7684", 120, 340 - this.chapterScroll, 17, 16777215, 255);
            this.buffer.drawShadowText("\u82f1\u96c4\u8fdb\u884c\u6311\u6218", 120, 360 - this.chapterScroll, 17, 16777215, 255);
            // The continue prompt waits until the lines have risen 170 px, then blinks every two
            // paints at y 250.
            if (this.chapterScroll >= 170 && this.frameTick % 4 < 2) {
                this.buffer.drawShadowText("\u8bf7\u6309\u786e\u8ba4\u952e\u7ee7\u7eed\u6e38\u620f", 120, 250, 33, 16777215, 255);
            }
        }

        this.graphics.setClip(0, 0, 240, 320);
    }

    void drawPlanes() {
        for (int i = 0; i < this.gameState.planes.length; ++i) {
            // planes rows give x and y, and in column 4 an index into pulseTable, which
            // picks the overImages frame
            this.painter.drawImageRegion(this.overImages[this.gameState.pulseTable[this.gameState.planes[i][4]]], this.gameState.planes[i][0], this.gameState.planes[i][1], 0, 20);
        }

    }

    /**
     * White screen with a fist image revealed from the centre by a growing square clip.
     */
    void drawFlashEffect() {
        this.graphics.setColor(16777215);
        this.graphics.fillRect(0, 0, 240, 320);
        // The square is 4 px wider for each transitionStep: step 10 gives a 40 × 40 clip at (100,
        // 140).
        this.graphics.setClip(120 - this.transitionStep * 2, 160 - this.transitionStep * 2, this.transitionStep * 4, this.transitionStep * 4);
        this.painter.drawImageRegion(this.fistImage, 120, 160, 0, 3);
    }

    /**
     * Counts decimal digits by dividing by 10 until nothing is left: 305 gives 3 and 0 gives 0.
     * Negative values count the same as their absolute value.
     */
    private int countDigits(int number) {
        int digits;
        for (digits = 0; number != 0; ++digits) {
            number /= 10;
        }

        return digits;
    }

    /**
     * Draws a number from the numImage strip, whose digit cells are spacing px wide. Each digit is
     * clipped to one cell and placed spacing + 1 px after the previous one.
     */
    private void drawDigits(int value, int count, int startX, int startY, int spacing, int height) {
        if (count != 0) {
            for (int i = 0; i < count; ++i) {
                // Drops digits already drawn. For 305 with count 3 the value goes 305, 5, 5, and
                // dividing by 100, 10 and 1 picks 3, 0, 5.
                value %= this.power(10, count - i);
                this.graphics.setClip(startX + (spacing + 1) * i, startY, spacing, height);
                if (count - 1 != 0) {
                    // The strip is shifted left by spacing × digit so the wanted cell lands inside
                    // the clip.
                    this.painter.drawImageRegion(this.numImage, 0 - spacing * (value / this.power(10, count - i - 1)) + startX + (spacing + 1) * i, startY, 0, 20);
                } else {
                    this.painter.drawImageRegion(this.numImage, 0 - spacing * value + startX + spacing * i, startY, 0, 0);
                }
            }
        } else {
            // A count of 0 (value 0) draws the strip unshifted, showing cell 0.
            this.graphics.setClip(startX, startY, spacing, height);
            this.painter.drawImageRegion(this.numImage, 0 + startX, startY, 0, 0);
        }

        // Restores the full clip so later drawing is not cut down to the last digit cell.
        this.graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Integer power by repeated multiplication. Any exp of 0 or below returns 1, and results past
     * the int range wrap around.
     */
    public int power(int base, int exp) {
        int result = 1;
        if (exp == 0) {
            return 1;
        } else if (exp >= 1) {
            for (int i = 0; i < exp; ++i) {
                result *= base;
            }

            return result;
        } else {
            return result;
        }
    }

    /**
     * shown only while rankUpPending is unset and resultPhase is 2 or 3
     */
    void drawTutorialTrigger() {
        if (!this.gameState.rankUpPending && (this.gameState.resultPhase == 2 || this.gameState.resultPhase == 3)) {
            this.drawDialogFrame(144, 2, 52);
            this.graphics.setColor(16776089);
            this.graphics.drawString("\u662f\u5426\u8fdb\u884c\u65b0\u6280\u80fd\u7684\u6559\u5b66\u4efb\u52a1", 120, 150, 17);
        }
    }

    /**
     * Rewards after a mission: pending gold and wins, an unlock message chosen by the finished
     * mission, the hero status, and at most one overlay dialog.
     */
    void drawRewardMenu() {
        this.drawBackground();
        this.graphics.setColor(16776089);
        this.painter.drawImageRegion(this.menuStrings[25], 120, 50, 0, 17);
        // Kind 2 draws a coin icon before the digits; kind 1 leaves it out.
        this.drawLabeledNumber("\u91d1\u94b1", this.gameState.pendingGold, 30, 70, 2);
        this.drawLabeledNumber("\u4fa0\u4e49", this.gameState.pendingWins, 30, 90, 1);
        this.graphics.setColor(16776089);
        // selectedCard is the mission just finished. Only missions 0 to 2 and 15, 25, 35, 45, 55
        // and 66 show an unlock message.
        switch (this.gameState.selectedCard) {
            case 0:
            case 1:
            case 2:
                // missions 0..2 show the first-star unlock only when this fighter finished all
                // three and skillHit is 1
                if (this.gameState.unlockedStages[this.player.fighterIndex][0] == 1 && this.gameState.unlockedStages[this.player.fighterIndex][1] == 1 && this.gameState.unlockedStages[this.player.fighterIndex][2] == 1 && this.gameState.skillHit == 1) {
                    this.graphics.drawString("\u5f00\u542f\u4e00\u661f\u60ac\u8d4f\u4efb\u52a1", 30, 110, 0);
                }
                break;
            case 15:
                this.drawLinedText("\u5f00\u542f\u4e8c\u661f\u60ac\u8d4f\u4efb\u52a1\uff0c\u6dfb\u52a0\u65b0\u7684\u7d27\u6025\u60ac\u8d4f\u4efb\u52a1\u3002", 30, 110, 180, 16776089);
                break;
            case 25:
                this.drawLinedText("\u5f00\u542f\u4e09\u661f\u60ac\u8d4f\u4efb\u52a1\uff0c\u6dfb\u52a0\u65b0\u7684\u7d27\u6025\u60ac\u8d4f\u4efb\u52a1\u3002", 30, 130, 180, 16776089);
                break;
            case 35:
                this.drawLinedText("\u5f00\u542f\u56db\u661f\u60ac\u8d4f\u4efb\u52a1\uff0c\u6dfb\u52a0\u65b0\u7684\u7d27\u6025\u60ac\u8d4f\u4efb\u52a1\u3002", 30, 110, 180, 16776089);
                break;
            case 45:
                this.drawLinedText("\u5f00\u542f\u4e94\u661f\u60ac\u8d4f\u4efb\u52a1\uff0c\u6dfb\u52a0\u65b0\u7684\u7d27\u6025\u60ac\u8d4f\u4efb\u52a1.", 30, 110, 180, 16776089);
                break;
            case 55:
                this.drawLinedText("\u5f00\u542f\u516d\u661f\u60ac\u8d4f\u4efb\u52a1\uff0c\u6dfb\u52a0\u65b0\u7684\u7d27\u6025\u60ac\u8d4f\u4efb\u52a1\u3002", 30, 110, 180, 16776089);
                break;
            case 66:
                // The mission 66 message is hidden once bonusState is 2.
                if (this.gameState.bonusState != 2) {
                    this.drawLinedText("\u5f00\u542f\u95ed\u5173\u4fee\u70bc\u7684\u8bbe\u7f6e\u9009\u9879\u3002", 30, 110, 180, 16776089);
                }
                break;
            default:
                break;
        }
        this.drawPanelFrame(230, 0, 0, 2);
        // Status of the fighter currently played.
        this.drawHeroStatus(40, 250, this.player.fighterIndex);
        // dialog priority is hasExtraMove, then saveOffered, then rankUpPending; the first two stay
        // hidden while resultPhase is 0 or 1
        if (this.gameState.hasExtraMove && this.gameState.resultPhase != 0 && this.gameState.resultPhase != 1) {
            this.drawDialogFrame(60, 2, 70);
            this.drawTextBlock("\u60a8\u7684\u6b66\u827a\u5df2\u7ecf\u7565\u6709\u6240\u6210\uff0c\u8bf7\u53bb\u6881\u5c71\u4e89\u96c4\u6a21\u5f0f\u8bc1\u660e\u81ea\u5df1\u7684\u5b9e\u529b\u5427\uff01", 10, 62, 220, 16776089);
            this.graphics.setClip(0, 0, 240, 320);
        } else if (this.gameState.saveOffered && this.gameState.resultPhase != 0 && this.gameState.resultPhase != 1) {
            this.drawDialogFrame(60, 2, 85);
            this.drawTextBlock("\u60a8\u7684\u58f0\u671b\u5df2\u7ecf\u63d0\u5347,\u7ee7\u7eed\u63d0\u5347\u60a8\u7684\u58f0\u671b\u53ef\u5728\u6b66\u5668\u94fa\u4e2d\u8d2d\u4e70\u65b0\u7684\u6b66\u5668", 10, 62, 220, 16776089);
        } else if (this.gameState.rankUpPending) {
            this.drawDialogFrame(140, 2, 82);
            int clipX = 10;
            int clipW = 220;
            int clipY = 142;
            int clipH = 52;
            this.graphics.setClip(clipX, clipY, clipW, clipH);
            // cardScroll is also the offset of the mission list's star help text, which reads it
            // without moving it.
            int rows = this.drawTextBlock(introTexts[1], clipX, clipY + clipH - this.gameState.cardScroll, clipW, 16776089);
            // cardScroll wraps after rows * fontLineHeight + clipH pixels so the text rises fully
            // out of the 52 px window before restarting
            if (this.gameState.cardScroll < rows * fontLineHeight + clipH) {
                ++this.gameState.cardScroll;
            } else {
                this.gameState.cardScroll = 0;
            }
            this.graphics.setClip(0, 0, 240, 320);
            // The prompt to open the weapon shop blinks every two paints under the scrolling text.
            if (this.frameTick % 4 < 2) {
                this.graphics.drawString("\u6309\u786e\u8ba4\u952e\u8fdb\u5165\u6b66\u5668\u94fa", 120, 202, 17);
            }
            this.drawOkButton();
        }
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Loss screen. The text depends on whether entries 0 to 2 of fighter 0's unlockedStages row
     * are all 1, whichever fighter was played.
     */
    void drawLoseDialog() {
        this.drawBackground();
        if (this.gameState.unlockedStages[0][0] == 1 && this.gameState.unlockedStages[0][1] == 1 && this.gameState.unlockedStages[0][2] == 1) {
            this.drawLinedText("\u60a8\u9700\u8981\u53bb\u4efb\u52a1\u6a21\u5f0f\u7ee7\u7eed\u4fee\u70bc\uff0c\u5e76\u8d2d\u4e70\u66f4\u5f3a\u7684\u6b66\u5668.", 20, 60, 200, 16776089);
        } else {
            this.drawLinedText("\u6e38\u620f\u5931\u8d25,\u662f\u5426\u7ee7\u7eed\u6311\u6218?", 20, 60, 200, 16776089);
        }
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Settings with six labelled rows 57 px apart. The first four have value choices; the last two
     * are plain actions.
     */
    void drawSettingsMenu() {
        this.drawBackground();
        int scrollY;
        // The list scrolls to keep the cursor visible: cursor 0 gives 0, cursor 3 gives (1 − 3) ×
        // 60 = −120, and cursor 5 gives (2 − 5) × 60 = −180, showing the bottom rows.
        if (this.gameState.optionCursor == 0) {
            scrollY = 0;
        } else if (this.gameState.optionCursor == 5) {
            scrollY = (-this.gameState.optionCursor + 2) * 60;
        } else {
            scrollY = (-this.gameState.optionCursor + 1) * 60;
        }
        String[] labels = new String[]{"\u73a9\u5bb6\u80fd\u91cf", "\u73a9\u5bb6\u667a\u80fd", "\u7535\u8111\u80fd\u91cf", "\u7535\u8111\u667a\u80fd", "\u9009\u62e9\u4eba\u7269", "\u56de\u4e3b\u83dc\u5355"};
        // The first three option rows have an empty middle column. Their value is compared with
        // col / 2, so value 0 lights columns 0 and 1 and value 1 lights column 2. Row 3 has four
        // entries compared directly.
        String[][] options = new String[][]{{"\u6b63\u5e38", "", "\u65e0\u9650"}, {"\u624b\u52a8", "", "\u667a\u80fd"}, {"\u6b63\u5e38", "", "\u65e0\u9650"}, {"\u9759\u6b62", "\u667a\u80fd", "\u9632\u5fa1", "\u8df3\u8dc3"}};
        // Clipped from y 42 so rows scrolled upward vanish under the top of the panel.
        this.graphics.setClip(0, 42, 240, 320);
        for (int row = 0; row < labels.length; ++row) {
            if (row == this.gameState.optionCursor) {
                this.graphics.setColor(16776415);
            } else {
                this.graphics.setColor(12363776);
            }
            this.graphics.drawString(labels[row], 25, 48 + row * 57 + scrollY, 20);
        }
        for (int row = 0; row < options.length; ++row) {
            for (int col = 0; col < options[row].length; ++col) {
                if (row == 3) {
                    if (row == this.gameState.optionCursor) {
                        if (col == this.gameState.optionValues[row]) {
                            // The chosen value on the cursor row swaps between two colours every
                            // two paints.
                            if (this.frameTick % 4 < 2) {
                                this.graphics.setColor(16721446);
                            } else {
                                this.graphics.setColor(16777215);
                            }
                        } else {
                            this.graphics.setColor(16776415);
                        }
                    } else if (col == this.gameState.optionValues[row]) {
                        this.graphics.setColor(12976179);
                    } else {
                        this.graphics.setColor(12363776);
                    }
                } else if (row == this.gameState.optionCursor) {
                    if (col / 2 == this.gameState.optionValues[row]) {
                        if (this.frameTick % 4 < 2) {
                            this.graphics.setColor(16777215);
                        } else {
                            this.graphics.setColor(16721446);
                        }
                    } else {
                        this.graphics.setColor(16776415);
                    }
                } else if (col / 2 == this.gameState.optionValues[row]) {
                    this.graphics.setColor(12976179);
                } else {
                    this.graphics.setColor(12363776);
                }
                this.graphics.drawString(options[row][col], 25 + col * 45, 72 + row * 57 + scrollY, 20);
            }
        }
        this.drawBackButton();
        // Rows 4 and 5 are actions, so only they show the OK key.
        if (this.gameState.optionCursor > 3) {
            this.drawOkButton();
        }
    }

    /**
     * Detail page for the fighter at footerCursor: head, a percentage, best time, a count, another
     * number, rank and wins.
     */
    void drawCharacterDetail() {
        this.drawBackground();
        this.painter.drawImageRegion(this.rimImages[4], 15 - this.frameTick % 2, 63, 6, 20);
        this.painter.drawImageRegion(this.rimImages[4], 107 + this.frameTick % 2, 63, 5, 24);
        // A fighter not yet owned shows the placeholder icon in place of its head.
        if (!this.gameState.isItemOwned(this.gameState.footerCursor)) {
            this.painter.drawImageRegion(this.iconImages[0], 30, 45, 0, 20);
        } else {
            this.painter.drawImageRegion(this.headImages[this.gameState.footerCursor], 30, 45, 0, 20);
        }
        this.painter.drawImageRegion(this.menuStrings[20], 120, 62, 0, 20);
        // stats is the row inside saveCache, not a copy, so the replacement below is written
        // back into it
        int[] stats = this.gameState.saveCache[this.gameState.footerCursor];
        this.graphics.setColor(16776089);
        // A stored divisor of 0 or less is replaced by 10 before dividing, so the percentage below
        // cannot divide by zero.
        if (stats[0] <= 0) {
            stats[0] = 10;
        }
        // stats[1] × 100 / stats[0] is drawn right-anchored at x 205, followed by cell 10 of the
        // small digit strip.
        this.drawNumber(stats[1] * 100 / stats[0], 205, 68, 24);
        this.drawSmallDigit(10, 205, 68);
        this.drawPanelFrame(105, 0, 0, 2);
        this.painter.drawImageRegion(this.menuStrings[23], 20, 110, 0, 20);
        // 59940 is 999 minutes (999 × 60 s). Times at or above it show a fixed line of text
        // instead of digits.
        if (stats[2] >= 59940) {
            this.graphics.drawString("\u62c7\u6307\u8fbe\u4eba", 130, 115, 20);
        } else {
            this.drawTime(stats[2], 130, 115);
        }
        this.painter.drawImageRegion(this.menuStrings[22], 20, 145, 0, 20);
        // stats[3] is laid out by digit count from x 130 at 15 px pitch, so it must be 0..999.
        if (stats[3] < 10) {
            this.drawSmallDigit(stats[3], 130, 150);
        } else if (stats[3] < 100) {
            this.drawSmallDigit(stats[3] / 10, 130, 150);
            this.drawSmallDigit(stats[3] % 10, 145, 150);
        } else {
            this.drawSmallDigit(stats[3] / 100, 130, 150);
            this.drawSmallDigit(stats[3] % 100 / 10, 145, 150);
            this.drawSmallDigit(stats[3] % 10, 160, 150);
        }
        this.painter.drawImageRegion(this.hitImages[16], 180, 140, 0, 20);
        this.painter.drawImageRegion(this.menuStrings[21], 20, 180, 0, 20);
        this.drawNumber(stats[1], 130, 185, 20);
        this.painter.drawImageRegion(this.menuStrings[24], 20, 215, 0, 20);
        // Rank images sit at menuStrings[15 + rank].
        this.painter.drawImageRegion(this.menuStrings[15 + this.gameState.getRank(this.gameState.footerCursor)], 75, 215, 0, 20);
        this.drawNumber(this.gameState.wins[this.gameState.footerCursor], 130, 220, 20);
        this.drawPanelFrame(255, 9, 1, 7);
        this.drawBackButton();
    }

    /**
     * draws minutes (hidden when zero) and seconds with cell 11 of the small number strip after
     * each; shift moves the seconds 30 px right for 10 minutes or more and 45 px for 100 or more.
     * seconds must be non-negative
     */
    void drawTime(int seconds, int x, int y) {
        int shift;
        if (seconds / 60 >= 100) {
            shift = 45;
        } else if (seconds / 60 >= 10) {
            shift = 30;
        } else {
            shift = 0;
        }
        if (seconds / 60 > 0) {
            this.drawNumber(seconds / 60, x, y, 20);
            this.drawSmallDigit(11, x + 13 + shift, y - 3);
        }
        this.drawNumber(seconds % 60, x + 26 + shift, y, 20);
        this.drawSmallDigit(11, x + 50 + shift, y - 3);
        this.drawSmallDigit(11, x + 57 + shift, y - 3);
    }

    /**
     * Corner brackets for a 98 px wide, 12 px tall row; offsetY moves them to the selected row.
     */
    private void drawCornerCursor(int x, int y, int offsetY) {
        this.painter.drawImageRegion(this.rimImages[3], x, y + offsetY, 0, 20);
        this.painter.drawImageRegion(this.rimImages[3], x, y + 12 + offsetY, 6, 20);
        this.painter.drawImageRegion(this.rimImages[3], x + 98, y + offsetY, 2, 20);
        this.painter.drawImageRegion(this.rimImages[3], x + 98, y + 12 + offsetY, 7, 20);
    }

    /**
     * Steady cursor uses image 11. When blinking it swaps between images 11 and 12 every two
     * paints.
     */
    private void drawCursor(int x, int y, boolean blink) {
        if (!blink) {
            this.painter.drawImageRegion(this.rimImages[11], x, y, 0, 20);
        } else if (this.frameTick % 4 < 2) {
            this.painter.drawImageRegion(this.rimImages[11], x, y, 0, 20);
        } else {
            this.painter.drawImageRegion(this.rimImages[12], x, y, 0, 20);
        }
    }

    /**
     * Main menu of ten rows 23 px apart from y 50: images 0 to 6, then 45, 46 and 7. Corner
     * brackets mark menuIndex, and the row's description scrolls across the bottom.
     */
    public void drawMainMenu() {
        this.drawBackground();
        // Ten descriptions in the same order as the ten rows, so menuIndex must be 0..9.
        String[] descriptions = new String[]{"\u4e30\u5bcc\u591a\u5f69\u7684\u4efb\u52a1\u7b49\u60a8\u5b8c\u6210", "\u9010\u4e2a\u6311\u6218\u6881\u5c71\u5404\u4e2a\u597d\u6c49", "\u9009\u62e9\u4e00\u4f4d\u82f1\u96c4\u968f\u610f\u8fdb\u884c\u7ec3\u4e60", "\u7279\u522b\u670d\u52a1\uff0c\u6e38\u620f\u5e2e\u52a9\uff0c\u6b66\u5668\u8d2d\u4e70\uff0c\u89d2\u8272\u6392\u540d", "\u67e5\u770b\u6e38\u620f\u7684\u5404\u79cd\u5e2e\u52a9\u4fe1\u606f", "\u5bf9\u6e38\u620f\u97f3\u91cf\u5927\u5c0f\u8fdb\u884c\u8c03\u8282", "\u9752\u6728\u6e38\u620f\u8bda\u610f\u6253\u9020\u7cbe\u54c1\u6e38\u620f", "\u8bbf\u95eeQQ\u6e38\u620f\u4e2d\u5fc3\uff0c\u4e0b\u8f7d\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u67e5\u770b\u6e38\u620f\u79ef\u5206\u7684\u76f8\u5173\u5185\u5bb9", "\u79bb\u5f00\u6c34\u6d52\u4e16\u754c\uff0c\u6b22\u8fce\u518d\u6b21\u4f53\u9a8c"};
        for (int i = 0; i < 7; ++i) {
            this.painter.drawImageRegion(this.menuStrings[i], 120, 50 + i * 23, 0, 17);
        }
        this.painter.drawImageRegion(this.menuStrings[45], 120, 211, 0, 17);
        this.painter.drawImageRegion(this.menuStrings[46], 120, 234, 0, 17);
        this.painter.drawImageRegion(this.menuStrings[7], 120, 257, 0, 17);
        this.painter.drawImageRegion(this.rimImages[3], 50, 48 + this.gameState.menuIndex * 23, 0, 20);
        this.painter.drawImageRegion(this.rimImages[3], 50, 60 + this.gameState.menuIndex * 23, 6, 20);
        this.painter.drawImageRegion(this.rimImages[3], 178, 48 + this.gameState.menuIndex * 23, 2, 20);
        this.painter.drawImageRegion(this.rimImages[3], 178, 60 + this.gameState.menuIndex * 23, 7, 20);
        this.graphics.setClip(10, 0, 220, 320);
        // Scrolls along y 288 from x 240, 5 px per paint for 80 paints.
        this.drawScrollingText(descriptions[this.gameState.menuIndex], 80, 5, 0, 288, 16777215, 255, 240);
        this.graphics.setClip(0, 0, 240, 320);
        // exitPending shows a one-line notice band over the menu.
        if (this.gameState.exitPending) {
            this.drawDialogFrame(150, 2, 26);
            this.graphics.setColor(16776089);
            this.graphics.drawString("\u5b8c\u6210\u4e00\u661f\u4efb\u52a1\u5f00\u542f", 120, 160, 17);
        }
        this.drawOkButton();
    }

    /**
     * count copies of one mission image, 17 px apart, from x.
     */
    private void drawStars(int x, int y, int count, int imageIndex) {
        for (int i = 0; i < count; ++i) {
            this.painter.drawImageRegion(this.missionImages[imageIndex], x + i * 17, y, 0, 20);
        }
    }

    /**
     * index must be 0..9, the size of the name table.
     */
    private void drawMissionName(int index, int x, int y) {
        this.graphics.setColor(16776089);
        String[] names = new String[]{"\u4efb\u52a1\u4e00", "\u4efb\u52a1\u4e8c", "\u4efb\u52a1\u4e09", "\u4efb\u52a1\u56db", "\u4efb\u52a1\u4e94", "\u4efb\u52a1\u516d", "\u4efb\u52a1\u4e03", "\u4efb\u52a1\u516b", "\u4efb\u52a1\u4e5d", "\u7279\u6b8a\u4efb\u52a1"};
        this.graphics.drawString(names[index], x, y, 17);
    }

    /**
     * A divider line of four pieces at y + offsetY, capped at x 7 and 233. Callers pass transforms
     * (0, 2) with no offset for the upper style and (1, 7) with offset 9 for the lower style.
     */
    private void drawPanelFrame(int y, int offsetY, int leftTransform, int rightTransform) {
        this.painter.drawImageRegion(this.rimImages[2], 10, y + offsetY, 0, 20);
        this.painter.drawImageRegion(this.rimImages[2], 71, y + offsetY, 0, 20);
        this.painter.drawImageRegion(this.rimImages[2], 135, y + offsetY, 0, 20);
        this.painter.drawImageRegion(this.rimImages[2], 230, y + offsetY, 0, 24);
        this.painter.drawImageRegion(this.rimImages[3], 7, y, leftTransform, 20);
        this.painter.drawImageRegion(this.rimImages[3], 233, y, rightTransform, 24);
    }

    // kind 1 draws the number without the coin icon
    private void drawLabeledNumber(String label, int value, int x, int y, int kind) {
        this.graphics.setColor(16776089);
        this.graphics.drawString(label, x, y, 0);
        this.graphics.setColor(16711680);
        if (kind != 1) {
            // The label is taken as 18 px per character. A two-character label at x 30 puts the
            // coin at x 71 and the digits at x 91; kind 1 puts the digits at x 71.
            this.painter.drawImageRegion(this.rimImages[6], x + label.length() * 18 + 5, y + 3, 0, 0);
            this.drawDigits(value, this.countDigits(value), x + label.length() * 18 + 25, y + 3, 6, 11);
        } else {
            this.drawDigits(value, this.countDigits(value), x + label.length() * 18 + 5, y + 3, 6, 11);
        }
    }

    /**
     * Reputation bar: the frame is two halves 25 px apart, and the fill is two 30 px tiles clipped
     * to fillWidth from x + 5.
     */
    private void drawReputationBar(int x, int y, int fillWidth) {
        this.graphics.setClip(0, 0, 240, 320);
        this.painter.drawImageRegion(this.rimImages[22], x, y, 0, 20);
        this.painter.drawImageRegion(this.rimImages[22], x + 25, y, 2, 20);
        this.graphics.setClip(x + 5, y + 2, fillWidth, 6);
        this.painter.drawImageRegion(this.rimImages[23], x + 5, y + 2, 0, 20);
        this.painter.drawImageRegion(this.rimImages[23], x + 35, y + 2, 0, 20);
    }

    /**
     * Gold with coin icon, rank image, reputation bar and wins. Rank and wins come from heroIndex,
     * while the bar width comes from getRankProgress of player.fighterIndex.
     */
    private void drawHeroStatus(int x, int y, int heroIndex) {
        this.graphics.setColor(16711680);
        this.painter.drawImageRegion(this.rimImages[6], x + 50, y + 30, 0, 20);
        this.drawDigits(this.gameState.gold, this.countDigits(this.gameState.gold), x + 75, y + 30, 6, 11);
        this.painter.drawImageRegion(this.menuStrings[15 + this.gameState.getRank(heroIndex)], x, y, 0, 20);
        this.drawReputationBar(x + 100, y + 5, this.gameState.getRankProgress(this.player.fighterIndex));
        this.drawDigits(this.gameState.wins[heroIndex], this.countDigits(this.gameState.wins[heroIndex]), x + 52, y + 5, 6, 11);
    }

    /**
     * Mission detail: star header, name, completed flag, commission, description scrolled by
     * missionTextScroll, and the rewards for gameState.selectedCard.
     */
    private void drawMissionDetail(int starLevel) {
        this.painter.drawImageRegion(this.missionImages[starLevel + 2], 120, 50, 0, 17);
        this.painter.drawImageRegion(this.rimImages[4], 80 - this.frameTick % 2, 70, 6, 17);
        this.drawMissionName(this.gameState.cardSlot, 120, 70);
        this.painter.drawImageRegion(this.rimImages[4], 160 + this.frameTick % 2, 70, 5, 17);
        this.drawPanelFrame(90, 0, 0, 2);
        this.painter.drawImageRegion(this.missionImages[11], 30, 110, 0, 20);
        // A 1 in unlockedStages for this fighter and mission marks it complete.
        if (this.gameState.unlockedStages[this.player.fighterIndex][this.gameState.selectedCard] == 1) {
            this.graphics.setColor(colorGreen);
            this.graphics.drawString("\u5b8c\u6210", 20, 70, 0);
        } else {
            this.graphics.setColor(16711680);
            this.graphics.drawString("\u672a\u5b8c\u6210", 20, 70, 0);
        }
        // levelConfigTable rows are [commission, wins, reward], drawn here, at the bottom left and
        // at the bottom right.
        this.drawLabeledNumber("\u59d4\u6258\u91d1", levelConfigTable[this.gameState.selectedCard][0], 110, 110, 0);
        int clipX = 10;
        int clipW = 220;
        int clipY = 135;
        // The description window is 220 × 65 at y 135; missionTextScroll moves the text up inside
        // it.
        this.graphics.setClip(clipX, clipY, clipW, 65);
        this.missionTextHeight = this.drawLinedText(missionTexts[this.gameState.selectedCard], clipX, clipY - this.gameState.missionTextScroll, clipW, 16776089);
        this.graphics.setClip(0, 0, 240, 320);
        this.drawLabeledNumber("\u4efb\u52a1\u5956\u52b1", levelConfigTable[this.gameState.selectedCard][2], 15, 210, 2);
        this.drawLabeledNumber("\u4fa0\u4e49", levelConfigTable[this.gameState.selectedCard][1], 145, 210, 1);
        this.drawPanelFrame(240, 9, 1, 7);
        this.drawHeroStatus(40, 260, this.player.fighterIndex);
        // Above 50 px, the text is taller than shown comfortably, so two bobbing arrows hint at
        // scrolling.
        if (this.missionTextHeight > 50) {
            this.painter.drawImageRegion(this.rimImages[4], 119, 234 + this.frameTick % 2, 0, 24);
            this.painter.drawImageRegion(this.rimImages[4], 121, 234 + (this.frameTick + 1) % 2, 3, 20);
        }
    }

    public void drawMissionPage() {
        this.drawBackground();
        this.drawMissionDetail(this.gameState.targetIndex);
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Mission list of eight rows 20 px apart from y 80, plus a bottom entry at y 250. targetIndex
     * 0..7 marks a row and 8 marks the bottom entry.
     */
    public void drawMissionList() {
        this.drawBackground();
        for (int i = 0; i < 8; ++i) {
            if (i == 0) {
                // Row 0 is the special mission; its image changes when stage 5 of this fighter is
                // complete.
                if (this.gameState.unlockedStages[this.player.fighterIndex][5] == 1) {
                    this.painter.drawImageRegion(this.missionImages[14], 40, 80, 0, 20);
                } else {
                    this.painter.drawImageRegion(this.missionImages[10], 40, 80, 0, 20);
                }
            } else if (i == 7) {
                // Row 7 swaps images on every paint.
                if (this.frameTick % 2 < 1) {
                    this.painter.drawImageRegion(this.missionImages[13], 40, 215, 0, 20);
                } else {
                    this.painter.drawImageRegion(this.missionImages[1], 40, 215, 0, 20);
                }
            } else if (this.gameState.unlockedStages[this.player.fighterIndex][15 + (i - 1) * 10] == 1) {
                this.drawStars(40, 80 + i * 20, i, 12);
            } else {
                this.drawStars(40, 80 + i * 20, i, 0);
            }
            this.painter.drawImageRegion(this.missionImages[i + 2], 160, 78 + i * 20, 0, 20);
        }
        this.painter.drawImageRegion(this.menuStrings[3], 120, 250, 0, 17);
        // The arrow sits beside the list row, or beside the bottom entry for targetIndex 8.
        if (this.gameState.targetIndex != 8) {
            this.painter.drawImageRegion(this.rimImages[4], 23 - this.frameTick % 2, 80 + this.gameState.targetIndex * 20, 5, 20);
        } else {
            this.painter.drawImageRegion(this.rimImages[4], 60 - this.frameTick % 2, 253, 5, 20);
        }
        // the star help overlay (cardPhase 0) takes priority over the unlock prompt
        if (this.gameState.cardPhase == 0) {
            this.drawDialogFrame(118, 2, 134);
            this.painter.drawImageRegion(this.rimImages[4], 120, 134 - this.frameTick % 2, 0, 33);
            int clipX = 10;
            int clipW = 220;
            int clipY = 135;
            this.graphics.setClip(clipX, clipY, clipW, 104);
            // The star help text sits in a 220 × 104 window. It reads cardScroll but leaves
            // advancing it to gameState.
            this.hintTextRows = this.drawTextBlock(introTexts[0], clipX, clipY - this.gameState.cardScroll, clipW, 16776089);
            this.graphics.setClip(0, 0, 240, 320);
            this.painter.drawImageRegion(this.rimImages[4], 120, 238 + this.frameTick % 2, 3, 17);
        } else if (this.gameState.inDetail) {
            // In the detail overlay, row 7 gets a one-line notice, rows 0 to 6 get a two-way
            // choice marked by detailCursor, and the bottom entry gets another notice.
            if (this.gameState.targetIndex == 7) {
                this.drawDialogFrame(150, 2, 26);
                this.graphics.setColor(16776089);
                this.graphics.drawString("\u5f00\u542f\u6240\u6709\u89d2\u8272\u6b64\u661f\u7ea7\u4efb\u52a1", 20, 160, 0);
            } else if (this.gameState.targetIndex != 8) {
                this.drawDialogFrame(60, 2, 80);
                String[] choices = new String[]{"\uff11.\u5f00\u542f\u6240\u6709\u89d2\u8272\u6b64\u661f\u7ea7\u4efb\u52a1", "\uff12.\u5f00\u542f\u6240\u6709\u89d2\u8272\u7684\u5168\u90e8\u4efb\u52a1"};
                for (int i = 0; i < 2; ++i) {
                    if (i == this.gameState.detailCursor) {
                        this.graphics.setColor(16776089);
                    } else {
                        this.graphics.setColor(10196789);
                    }
                    this.graphics.drawString(choices[i], 5, 65 + i * 26, 0);
                    if (i == 1) {
                        // The extra tag is placed after the width of the second choice's numeric
                        // prefix, so it lines up under that choice's text on the next line.
                        this.graphics.drawString("(\u63a8\u8350)", 5 + this.font.stringWidth("\uff12."), 117, 0);
                    }
                }
            } else {
                this.drawDialogFrame(150, 2, 26);
                this.graphics.setColor(16776089);
                this.graphics.drawString("\u5b8c\u6210\u4e00\u661f\u4efb\u52a1\u5f00\u542f", 120, 160, 17);
            }
        }
        this.drawOkButton();
        this.drawBackButton();
    }

    void drawBattleResult() {
        this.drawBackground();
        // each goal is coloured by goalColor, and colorGreen (0x00FF00) counts as met and picks the
        // tick image; the final row follows the goals
        for (int i = 0; i < this.gameState.goals.length; ++i) {
            this.graphics.setColor(this.gameState.goalColor(this.gameState.goals[i], this.gameState.goalProgress[i]));
            this.graphics.drawString(this.statusText, 25, i * 20 + 60, 0);
            if (this.gameState.goalColor(this.gameState.goals[i], this.gameState.goalProgress[i]) == colorGreen) {
                this.painter.drawImageRegion(this.missionImages[21], 7, i * 20 + 60, 0, 20);
            } else {
                this.painter.drawImageRegion(this.missionImages[22], 7, i * 20 + 60, 0, 20);
            }
        }
        if (this.gameState.opponentDown) {
            this.graphics.setColor(colorGreen);
            this.painter.drawImageRegion(this.missionImages[21], 7, this.gameState.goals.length * 20 + 60, 0, 20);
        } else {
            if (this.frameTick % 4 < 2) {
                this.graphics.setColor(16776089);
            } else {
                this.graphics.setColor(16711680);
            }
            this.painter.drawImageRegion(this.missionImages[22], 7, this.gameState.goals.length * 20 + 60, 0, 20);
        }
        // The final row, always present, is about beating the opponent; it turns green with a tick
        // once opponentDown is set.
        this.graphics.drawString("\u6218\u80dc\u5bf9\u624b", 25, this.gameState.goals.length * 20 + 60, 20);
        // cutscenePending offers a band to pass the mission directly; otherwise two lines offer a
        // retry.
        if (this.gameState.cutscenePending) {
            this.drawDialogFrame(94, 2, 26);
            this.graphics.setColor(16776089);
            this.graphics.drawString("\u662f\u5426\u76f4\u63a5\u901a\u8fc7\u4efb\u52a1", 120, 96, 17);
        } else {
            this.graphics.setColor(16776089);
            this.graphics.drawString("\u4efb\u52a1\u5931\u8d25", 120, 190, 17);
            this.graphics.drawString("\u662f\u5426\u91cd\u65b0\u6311\u6218\uff1f", 120, 210, 17);
        }
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Title animation on white: a scrolling strip, a sliding piece, a title built up by
     * introFrame, border images, and black curtains that open from the centre.
     */
    public void drawIntroAnimation() {
        this.graphics.setColor(16777215);
        this.graphics.fillRect(0, 0, 240, 320);
        // Two copies of the strip 240 px apart, offset by titleScroll modulo its width, keep it
        // covering the screen as it scrolls.
        this.painter.drawImageRegion(this.titleImages[1], -this.titleScroll % this.titleImages[1].getWidth(), 50, 0, 20);
        this.painter.drawImageRegion(this.titleImages[1], 240 - this.titleScroll % this.titleImages[1].getWidth(), 50, 0, 20);
        this.painter.drawImageRegion(this.titleImages[2], 240 - this.titleSlide % this.titleImages[1].getWidth(), 208, 0, 20);
        // Frames 1 to 7 show titleImages[introFrame / 2 + 3], so frame 5 shows image 5. Frames 8
        // to 12 add titleImages[introFrame − 1], images 7 to 11, beside image 6. Frame 0 draws
        // neither.
        if (this.introFrame <= 7) {
            if (this.introFrame != 0) {
                this.painter.drawImageRegion(this.titleImages[this.introFrame / 2 + 3], 5, 94, 0, 20);
            }
        } else if (this.introFrame <= 12) {
            this.painter.drawImageRegion(this.titleImages[6], 5, 94, 0, 20);
            this.painter.drawImageRegion(this.titleImages[this.introFrame - 1], 162, 109, 0, 20);
        } else {
            this.painter.drawImageRegion(this.titleImages[6], 5, 94, 0, 20);
            this.painter.drawImageRegion(this.titleImages[11], 162, 109, 0, 20);
        }
        for (int i = 0; i < 2; ++i) {
            this.painter.drawImageRegion(this.titleImages[0], i * 120, 0, 3, 20);
            this.painter.drawImageRegion(this.titleImages[0], i * 120, 320, 0, 36);
        }
        this.graphics.setColor(0);
        // Each curtain is 160 − 10 × transitionStep px tall. Step 4 leaves 120 px bars, and step
        // 16 or later leaves no bars.
        this.graphics.fillRect(0, 0, 240, 160 - this.transitionStep * 10);
        this.graphics.fillRect(0, 160 + this.transitionStep * 10, 240, 160 - this.transitionStep * 10);
        if (this.frameTick % 4 < 2) {
            // The skip prompt blinks every two paints at the bottom.
            this.buffer.drawShadowText("\u6309\uff15\u952e\u8df3\u8fc7", 120, 310, 33, 16776089, 0);
        }
    }

    /**
     * the final intro frame without curtains, plus titleImages[12] and the optionIndex entry (0..2)
     * between two bobbing arrows
     */
    void drawMenuTitle() {
        this.graphics.setColor(16777215);
        this.graphics.fillRect(0, 0, 240, 320);
        this.painter.drawImageRegion(this.titleImages[1], -this.titleScroll % this.titleImages[1].getWidth(), 50, 0, 20);
        this.painter.drawImageRegion(this.titleImages[1], 240 - this.titleScroll % this.titleImages[1].getWidth(), 50, 0, 20);
        // A fixed 80 replaces titleSlide, holding the sliding piece at its final place.
        this.painter.drawImageRegion(this.titleImages[2], 240 - 80 % this.titleImages[1].getWidth(), 208, 0, 20);
        this.painter.drawImageRegion(this.titleImages[6], 5, 94, 0, 20);
        this.painter.drawImageRegion(this.titleImages[11], 162, 109, 0, 20);
        this.painter.drawImageRegion(this.titleImages[12], 15, 185, 0, 20);
        for (int i = 0; i < 2; ++i) {
            this.painter.drawImageRegion(this.titleImages[0], i * 120, 0, 3, 20);
            this.painter.drawImageRegion(this.titleImages[0], i * 120, 320, 0, 36);
        }
        String[] entries = new String[]{"\u7cbe\u5f69\u63a8\u8350", "\u8fdb\u5165\u6e38\u620f", "\u9000\u51fa\u6e38\u620f"};
        // optionIndex must be 0..2 to index the three entries.
        this.buffer.drawShadowText(entries[this.gameState.optionIndex], 120, 310, 33, 16776089, 0);
        this.painter.drawImageRegion(this.rimImages[4], 70 - this.frameTick % 2, 308, 6, 33);
        this.painter.drawImageRegion(this.rimImages[4], 170 + this.frameTick % 2, 308, 5, 33);
    }

    /**
     * Character select: five head slots around a large central slot, the selected fighter's name
     * images, a rising story text, and up to two overlays.
     */
    public void drawCharacterSelect() {
        this.drawBackground();
        // The central slot shows the selected fighter's head only once rosterConfirm is set;
        // before that it shows an empty frame.
        if (!this.gameState.rosterConfirm) {
            this.painter.drawImageRegion(this.rimImages[9], 97, 125, 0, 20);
        } else {
            this.painter.drawImageRegion(this.headImages[this.gameState.charIndex], 92, 122, 0, 20);
        }
        this.painter.drawImageRegion(this.rimImages[12], 92, 122, 0, 20);
        this.painter.drawImageRegion(this.rimImages[8], 51, 77, 0, 20);
        for (int i = 0; i < 5; ++i) {
            int slotX;
            int slotY;
            // Fixed slot positions in index order around the centre.
            switch (i) {
                case 0:
                    slotX = 92;
                    slotY = 61;
                    break;
                case 1:
                    slotX = 30;
                    slotY = 103;
                    break;
                case 2:
                    slotX = 45;
                    slotY = 172;
                    break;
                case 3:
                    slotX = 139;
                    slotY = 172;
                    break;
                case 4:
                    slotX = 153;
                    slotY = 103;
                    break;
                default:
                    slotX = 0;
                    slotY = 0;
                    break;
            }
            this.painter.drawImageRegion(this.rimImages[9], slotX + 5, slotY + 3, 0, 20);
            this.painter.drawImageRegion(this.rimImages[12], slotX, slotY, 0, 20);
            // Locked fighters draw their head. Owned ones draw theirs too, except the selected one
            // once rosterConfirm has moved it to the central slot.
            if (!this.gameState.isItemOwned(i)) {
                this.painter.drawImageRegion(this.headImages[i], slotX, slotY, 0, 20);
            } else if (!this.gameState.rosterConfirm) {
                this.painter.drawImageRegion(this.headImages[i], slotX, slotY, 0, 20);
            } else if (i != this.gameState.charIndex) {
                this.painter.drawImageRegion(this.headImages[i], slotX, slotY, 0, 20);
            }
            // The cursor is steady after confirming and blinks while choosing.
            if (this.gameState.charIndex == i) {
                if (this.gameState.rosterConfirm) {
                    this.drawCursor(slotX, slotY, false);
                } else {
                    this.drawCursor(slotX, slotY, true);
                }
            }
        }
        // Each fighter has two name images, at menuStrings 26 + 2c and 27 + 2c.
        this.painter.drawImageRegion(this.menuStrings[26 + this.gameState.charIndex * 2], 30, 45, 0, 20);
        this.painter.drawImageRegion(this.menuStrings[27 + this.gameState.charIndex * 2], 150, 45, 0, 20);
        this.drawPanelFrame(220, 9, 1, 7);
        int clipX = 20;
        int clipW = 200;
        int clipY = 236;
        int clipH = 40;
        // The story text rises through a 200 × 40 window from its bottom edge. It wraps after rows
        // × fontLineHeight + 40 paints and uses the same textOffset as the featured pages.
        this.graphics.setClip(clipX, clipY, clipW, clipH);
        if (this.gameState.isItemOwned(this.gameState.charIndex)) {
            int rows = this.drawTextBlock(storyTexts[this.gameState.charIndex], clipX, clipY + clipH - this.gameState.textOffset, clipW, 16776089);
            if (this.gameState.textOffset < rows * fontLineHeight + clipH) {
                ++this.gameState.textOffset;
            } else {
                this.gameState.textOffset = 0;
            }
        } else {
            // A locked fighter scrolls a fixed notice instead of the story.
            int rows = this.drawTextBlock("\u6b64\u4eba\u7269\u672a\u5f00\u542f.", clipX, clipY + clipH - this.gameState.textOffset, clipW, 16776089);
            if (this.gameState.textOffset < rows * fontLineHeight + clipH) {
                ++this.gameState.textOffset;
            } else {
                this.gameState.textOffset = 0;
            }
        }
        this.graphics.setClip(0, 0, 240, 320);
        // subMenuOpen offers two unlock choices, with subCursorB marking the highlighted one.
        if (this.gameState.subMenuOpen) {
            this.drawDialogFrame(94, 2, 80);
            String[] choices = new String[]{"\uff11.\u5f00\u542f\u8be5\u4eba\u7269", "\uff12.\u5f00\u542f\u6240\u6709\u4eba\u7269(\u63a8\u8350)"};
            for (int i = 0; i < 2; ++i) {
                if (this.gameState.subCursorB == i) {
                    this.graphics.setColor(16776089);
                } else {
                    this.graphics.setColor(10196789);
                }
                this.graphics.drawString(choices[i], 10, 100 + i * 26, 0);
            }
        }
        // waitingConfirm covers the screen with a tall band of rules text.
        if (this.gameState.waitingConfirm) {
            this.drawDialogFrame(44, 2, 130);
            this.graphics.setColor(16776089);
            this.drawLinedText("\u5728\u672c\u6a21\u5f0f\u4e0b\u60a8\u53ea\u6709\u6bcf\u5c40\u6740\u6b7b\u5bf9\u624b\u624d\u80fd\u83b7\u5f97\u80dc\u5229,\u5982\u679c\u60a8\u5931\u8d25\u4e86\u4e0d\u59a8\u8bd5\u8bd5\u5347\u7ea7\u60a8\u7684\u6b66\u5668\u518d\u6765\u6311\u6218!", 20, 50, 200, 16776089);
        }
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * Weapon select: two costume heads on top and a grid of five weapon icons, two cursors, and a
     * line naming the style or weapon.
     */
    void drawWeaponSelect() {
        this.drawBackground();
        for (int i = 0; i < 2; ++i) {
            if (this.gameState.isCharSet(this.gameState.charIndex, i)) {
                // Costume i of fighter c is head c + 5 × i, the same index the HUD portrait uses.
                this.painter.drawImageRegion(this.headImages[this.gameState.charIndex + 5 * i], 43 + i * 95, 49, 0, 20);
            } else {
                // A locked costume draws the placeholder at x 138, the second slot's x (43 + 95),
                // since only costume 1 can be locked there.
                this.painter.drawImageRegion(this.iconImages[0], 138, 49, 0, 20);
            }
        }
        this.graphics.setColor(16711680);
        // The caption under the grid names the highlighted costume or says it is locked, but only
        // while pickMode is off.
        if (this.gameState.isCharSet(this.gameState.charIndex, this.gameState.styleCursor)) {
            if (!this.gameState.pickMode) {
                this.graphics.drawString("\u597d\u6c49\u9020\u578b" + (this.gameState.styleCursor + 1), 120, 255, 17);
            }
        } else if (!this.gameState.pickMode) {
            this.graphics.drawString("\u9020\u578b\u672a\u5f00\u542f", 120, 255, 17);
        }
        this.drawPanelFrame(106, 9, 1, 7);
        // The default weapon's icon is fighter × 5 + 1; weapons 1 to 4 follow at + 1 + i.
        this.painter.drawImageRegion(this.iconImages[this.gameState.charIndex * 5 + 1], 18, 126, 0, 20);
        for (int i = 1; i < 5; ++i) {
            // Weapons 0 to 2 sit on the row at y 126 at x 18 + 73i. Weapons 3 and 4 sit on the row
            // at y 188 at x 53 + 73(i − 3), so weapon 4 is at x 126.
            if (i < 3) {
                if (this.gameState.isBitSet(this.gameState.charIndex, i)) {
                    this.painter.drawImageRegion(this.iconImages[this.gameState.charIndex * 5 + 1 + i], 18 + i * 73, 126, 0, 20);
                } else {
                    this.painter.drawImageRegion(this.iconImages[0], 18 + i * 73, 126, 0, 20);
                }
            } else if (this.gameState.isBitSet(this.gameState.charIndex, i)) {
                this.painter.drawImageRegion(this.iconImages[this.gameState.charIndex * 5 + 1 + i], 53 + (i - 3) * 73, 188, 0, 20);
            } else {
                this.painter.drawImageRegion(this.iconImages[0], 53 + (i - 3) * 73, 188, 0, 20);
            }
        }
        // pickIndex indexes the name table directly here, 0 being the default weapon
        if (this.gameState.isBitSet(this.gameState.charIndex, this.gameState.pickIndex)) {
            if (this.gameState.pickMode) {
                // The name and description scroll inside a single line of height at y 255.
                this.graphics.setClip(10, 255, 220, fontLineHeight);
                this.drawScrollingText(weaponNameTable[this.gameState.charIndex][this.gameState.pickIndex] + weaponDescTable[this.gameState.pickIndex], 140, 4, 10, 255, 16777215, 255, 240);
                this.graphics.setClip(0, 0, 240, 320);
            }
        } else if (this.gameState.pickMode) {
            this.graphics.drawString("\u6b66\u5668\u672a\u83b7\u5f97", 120, 255, 17);
        }
        // pickMode decides which cursor blinks; the other is drawn steady
        if (!this.gameState.pickMode) {
            this.drawCursor(43 + this.gameState.styleCursor * 95, 49, true);
            if (this.gameState.pickIndex < 3) {
                this.drawCursor(18 + this.gameState.pickIndex * 73, 126, false);
            } else {
                this.drawCursor(53 + (this.gameState.pickIndex - 3) * 73, 188, false);
            }
        } else {
            this.drawCursor(43 + this.gameState.styleCursor * 95, 49, false);
            if (this.gameState.pickIndex < 3) {
                this.drawCursor(18 + this.gameState.pickIndex * 73, 126, true);
            } else {
                this.drawCursor(53 + (this.gameState.pickIndex - 3) * 73, 188, true);
            }
        }
        this.drawPanelFrame(238, 9, 1, 7);
        this.drawOkButton();
        this.drawBackButton();
    }

    /**
     * positionTable rows are [image index, x, y, value passed before the coordinates]
     */
    void drawBackground() {
        // Walks every row of positionTable and draws the whole rimImages entry each row names.
        for (int i = 0; i < positionTable.length; ++i) {
            this.painter.drawRegionPlain(this.rimImages[positionTable[i][0]], 0, 0, this.rimImages[positionTable[i][0]].getWidth(), this.rimImages[positionTable[i][0]].getHeight(), positionTable[i][3], positionTable[i][1], positionTable[i][2]);
        }
    }

    /**
     * Draws rows 30 onward of positionTable only, skipping the first 30 background pieces.
     */
    void drawBackgroundTail() {
        for (int i = 30; i < positionTable.length; ++i) {
            this.painter.drawRegionPlain(this.rimImages[positionTable[i][0]], 0, 0, this.rimImages[positionTable[i][0]].getWidth(), this.rimImages[positionTable[i][0]].getHeight(), positionTable[i][3], positionTable[i][1], positionTable[i][2]);
        }
    }

    /**
     * Left soft-key plate with its label image, anchored at the bottom-left corner.
     */
    void drawOkButton() {
        this.painter.drawImageRegion(this.rimImages[0], 7, 310, 0, 36);
        this.painter.drawImageRegion(this.rimImages[13], 17, 307, 0, 36);
    }

    /**
     * Right soft-key plate with its label image, anchored at the bottom-right corner.
     */
    void drawBackButton() {
        this.painter.drawImageRegion(this.rimImages[0], 233, 310, 0, 40);
        this.painter.drawImageRegion(this.rimImages[14], 223, 307, 0, 40);
    }

    /**
     * Versus slide: the two heads move toward and past each other, 33 px per paint, while
     * animTimer is below 7, and the screen flashes white at 7.
     */
    void drawVersusIntro() {
        this.drawBackground();
        int timer = this.gameState.animTimer;
        int step = 33;
        // Positions reset to 0 and 240 on every paint with animTimer at 2 or less. After that, one
        // paint per timer step leaves them at 165 and 75 by step 6.
        if (timer < 7) {
            if (timer <= 2) {
                this.opponentSlideX = 0;
                this.playerSlideX = 240;
            }
            this.opponentSlideX += step;
            this.playerSlideX -= step;
        }
        // The player's head is drawn at playerSlideX; the opponent's is drawn at opponentSlideX
        // with transform 2.
        this.painter.drawImageRegion(this.headImages[this.player.costume * 5 + this.player.fighterIndex], this.playerSlideX, 160, 0, 3);
        this.painter.drawImageRegion(this.headImages[this.opponent.costume * 5 + this.opponent.fighterIndex], this.opponentSlideX, 160, 2, 3);
        if (this.gameState.animTimer == 7) {
            this.fillScreen(16777215);
        }
    }

    /**
     * Versus screen: both heads and names 28 px beyond where the slide left them, the VS image, a
     * load bar over fightResources, and in mission mode the mission stage image.
     */
    void drawVersusScreen() {
        this.drawBackground();
        this.painter.drawImageRegion(this.versusImage, 120, 160, 0, 3);
        this.painter.drawImageRegion(this.headImages[this.player.costume * 5 + this.player.fighterIndex], this.playerSlideX - 28, 160, 0, 3);
        this.painter.drawImageRegion(this.headImages[this.opponent.costume * 5 + this.opponent.fighterIndex], this.opponentSlideX + 28, 160, 2, 3);
        this.painter.drawImageRegion(this.menuStrings[27 + this.player.fighterIndex * 2], this.playerSlideX - 28 + 2, 200, 0, 17);
        this.painter.drawImageRegion(this.menuStrings[27 + this.opponent.fighterIndex * 2], this.opponentSlideX + 28 + 2, 200, 0, 17);
        this.drawProgressBar(240, this.gameState.animTimer * 100 / this.gameState.fightResources.length);
        if (this.gameState.battleMode == 3) {
            this.painter.drawImageRegion(this.missionImages[17 + this.gameState.stepIndex], 120, 60, 0, 17);
        }
    }

    /**
     * Battle frame, drawn back to front: background, shadows, flashes, super-move effects, auras,
     * fighters, overlays, hit effects, combo counters, HUD, banners and round-phase text.
     */
    void drawBattle() {
        // Background choice, first match wins: cloud effect, one-paint white flash, special tint,
        // a flashing fill when a fighter is down in phase 3, or the arena map. Phase 3 with both
        // fighters alive draws no background over the black.
        if (this.gameState.introDone) {
            this.drawCloudEffect();
        } else if (this.gameState.flashWhite) {
            this.fillScreen(16777215);
            // the white flash is cleared as soon as it is drawn, so it lasts one paint; specialTint
            // stays on until gameState clears it
            this.gameState.flashWhite = false;
        } else if (this.gameState.specialTint) {
            this.fillScreen(5514571);
        } else if (this.gameState.roundPhase == 3) {
            // In phase 3 with a fighter at 0 health, the whole view swaps between two colours
            // every two paints.
            if (this.player.health <= 0 || this.opponent.health <= 0) {
                if (this.frameTick % 4 < 2) {
                    this.buffer.setColor(16777215);
                } else {
                    this.buffer.setColor(16711680);
                }
                this.buffer.fillRect(0, 0, this.buffer.viewWidth, this.buffer.viewHeight);
            }
        } else {
            this.drawMap();
        }
        // a pale fill (0xB3C8EC) covers the background whenever either fighter's guardBreakTicks is 0
        if (this.player.guardBreakTicks == 0 || this.opponent.guardBreakTicks == 0) {
            this.fillScreen(11782380);
        }
        this.drawShadow(this.player);
        this.drawShadow(this.opponent);
        // During frames 9 to 13 of a hold, the screen alternates colours each frame (odd frames
        // red). The attacker's burst is drawn at the defender's grab point.
        if (this.gameState.holdActive && this.gameState.holdFrame >= 9 && this.gameState.holdFrame < 14) {
            if (this.gameState.holdFrame % 2 == 1) {
                this.graphics.setColor(16711680);
            } else {
                this.graphics.setColor(16777215);
            }
            this.graphics.fillRect(0, 0, 240, 320);
            if (this.player.superActive) {
                this.player.drawBurst(this.buffer, this.opponent.grabX, this.opponent.grabY);
            } else if (this.opponent.superActive) {
                this.opponent.drawBurst(this.buffer, this.player.grabX, this.player.grabY);
            }
        }
        // blackout covers the shadows and flashes drawn so far; super moves, auras and fighters
        // are drawn on top of it.
        if (this.gameState.blackout) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, 240, 320);
        }
        this.drawSuperMove(this.player);
        this.drawSuperMove(this.opponent);
        this.drawWeaponAura(this.player);
        this.drawWeaponAura(this.opponent);
        // The fighter drawn first ends up underneath, so drawnBehind on the player lets the
        // opponent overlap it.
        if (this.player.drawnBehind) {
            this.player.draw(this.buffer);
            this.opponent.draw(this.buffer);
        } else {
            this.opponent.draw(this.buffer);
            this.player.draw(this.buffer);
        }
        this.player.drawOverlay(this.buffer);
        this.opponent.drawOverlay(this.buffer);
        // redout covers the fighters but not the effects, counters or HUD drawn after it.
        if (this.gameState.redout) {
            this.graphics.setColor(16711680);
            this.graphics.fillRect(0, 0, 240, 320);
        }
        // During the first 9 hold frames, the screen goes black and drawSuperFlash plays the burst
        // animation.
        if (this.gameState.holdActive && this.gameState.holdFrame < 9) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, 240, 320);
            this.drawSuperFlash();
        }
        this.drawEffects();
        // comboTimer is raised after each draw, so drawCombo sees 0 only on the first paint after
        // something resets it.
        if (this.player.comboCount > 1) {
            this.drawCombo(this.player, 0);
            ++this.player.comboTimer;
        }
        if (this.opponent.comboCount > 1) {
            this.drawCombo(this.opponent, 1);
            ++this.opponent.comboTimer;
        }
        // In battle mode 2, a line about ending the demo blinks every two paints.
        if (this.gameState.battleMode == 2 && this.frameTick % 4 < 2) {
            this.buffer.drawShadowText("\u81ea\u52a8\u6f14\u793a\uff0c\u6309\uff10\u952e\u7ed3\u675f", 120, 120, 33, 16777215, 255);
        }
        this.drawHud();
        if (this.gameState.battleMode == 4) {
            // combo milestones trigger a short celebration banner
            if (this.player.comboCount >= 5) {
                // Only the exact counts 5, 10, 20, 30, 40 and 50 start a banner, giving levels 3
                // to 8. Comparing with celebrationLevel stops the same count from starting it
                // again while the combo stays there.
                if (this.player.comboCount == 5 && !this.celebrating && this.celebrationLevel != 3) {
                    this.celebrating = true;
                    this.celebrationLevel = 3;
                    this.celebrationStart = System.currentTimeMillis();
                } else if (this.player.comboCount == 10 && !this.celebrating && this.celebrationLevel != 4) {
                    this.celebrating = true;
                    this.celebrationLevel = 4;
                    this.celebrationStart = System.currentTimeMillis();
                } else if (this.player.comboCount == 20 && !this.celebrating && this.celebrationLevel != 5) {
                    this.celebrating = true;
                    this.celebrationLevel = 5;
                    this.celebrationStart = System.currentTimeMillis();
                } else if (this.player.comboCount == 30 && !this.celebrating && this.celebrationLevel != 6) {
                    this.celebrating = true;
                    this.celebrationLevel = 6;
                    this.celebrationStart = System.currentTimeMillis();
                } else if (this.player.comboCount == 40 && !this.celebrating && this.celebrationLevel != 7) {
                    this.celebrating = true;
                    this.celebrationLevel = 7;
                    this.celebrationStart = System.currentTimeMillis();
                } else if (this.player.comboCount == 50 && !this.celebrating && this.celebrationLevel != 8) {
                    this.celebrating = true;
                    this.celebrationLevel = 8;
                    this.celebrationStart = System.currentTimeMillis();
                }
            } else {
                // A combo under 5 clears the level, so reaching 5 again can start a new banner.
                this.celebrationLevel = 0;
            }
            long elapsed = System.currentTimeMillis() - this.celebrationStart;
            // The banner lasts one second. After 1000 ms, or when none is running, celebrating is
            // cleared.
            if (this.celebrating && elapsed < 1000L) {
                // Levels above 5 reuse hintImages[5], since the array holds 6 images. Combo 30
                // gives level 6 and shows image 5.
                byte level = this.celebrationLevel > 5 ? (byte) 5 : this.celebrationLevel;
                // Every 100 ms the banner slides image 0 to a new x; from 200 ms image 2 and the
                // level image join it, and after 400 ms it holds still.
                if (elapsed < 100L) {
                    this.buffer.drawSprite(this.hintImages[0], 128, 138, 0, 6);
                } else if (elapsed < 200L) {
                    this.buffer.drawSprite(this.hintImages[0], 83, 138, 0, 6);
                    this.buffer.drawSprite(this.hintImages[1], 24, 147, 0, 6);
                } else if (elapsed < 300L) {
                    this.buffer.drawSprite(this.hintImages[0], 97, 138, 0, 6);
                    this.buffer.drawSprite(this.hintImages[2], 37, 155, 0, 6);
                    this.buffer.drawSprite(this.hintImages[level], 45, 155, 0, 6);
                } else if (elapsed < 400L) {
                    this.buffer.drawSprite(this.hintImages[0], 105, 138, 0, 6);
                    this.buffer.drawSprite(this.hintImages[2], 37, 155, 0, 6);
                    this.buffer.drawSprite(this.hintImages[level], 45, 155, 0, 6);
                } else {
                    this.buffer.drawSprite(this.hintImages[0], 105, 138, 0, 6);
                    this.buffer.drawSprite(this.hintImages[2], 37, 155, 0, 6);
                    this.buffer.drawSprite(this.hintImages[level], 45, 155, 0, 6);
                }
            } else {
                this.celebrating = false;
            }
        }
        int phaseTimer = this.gameState.phaseTimer;
        // Per-phase text: 1 is the countdown, 2 is the fight, 4 is the result, 7 is the tutorial.
        switch (this.gameState.roundPhase) {
            case 1:
                // The countdown shows word images 2, 1 and 0 for 5 timer ticks each, each sliding
                // 2 px down per tick. Tick 15 fills the view once.
                if (phaseTimer < 5) {
                    this.buffer.drawSprite(this.wordImages[2], 120, 160 + 2 * phaseTimer, 0, 33);
                } else if (phaseTimer < 10) {
                    this.buffer.drawSprite(this.wordImages[1], 120, 160 + 2 * (phaseTimer - 5), 0, 33);
                } else if (phaseTimer < 15) {
                    this.buffer.drawSprite(this.wordImages[0], 120, 160 + 2 * (phaseTimer - 10), 0, 33);
                } else if (phaseTimer == 15) {
                    this.buffer.setColor(15595519);
                    this.buffer.fillRect(0, 0, this.buffer.viewWidth, this.buffer.viewHeight);
                }
                if (this.gameState.battleMode == 3) {
                    this.drawScrollingText("\u6309\u53f3\u8f6f\u952e\u67e5\u770b\u4efb\u52a1", 80, 4, 0, 80, 16777215, 255, 240);
                }
                break;
            case 2:
                // Mode 1 scrolls a hint at y 150, and holdConfirm adds a notice band with the OK
                // key.
                if (this.gameState.battleMode == 1) {
                    this.drawScrollingText("\u6309\u53f3\u8f6f\u952e\u8fdb\u5165\u8bbe\u7f6e\u83dc\u5355", 150, 4, 0, 100, 16777215, 255, 240);
                    if (this.gameState.holdConfirm) {
                        this.drawDialogFrame(94, 2, 26);
                        this.graphics.setColor(16776089);
                        this.graphics.drawString("\u5b8c\u6210\u7d27\u6025\u60ac\u8d4f\u4efb\u52a1\u4e00\u5f00\u542f", 120, 100, 17);
                        this.drawOkButton();
                    }
                }
                // Mode 3 shows goal progress, and scrolls a hint while startTime − timeLimit is 20
                // or less and a target is set.
                if (this.gameState.battleMode == 3) {
                    this.drawGoalProgress();
                    if (this.gameState.targetIndex != 0 && this.gameState.startTime - this.gameState.timeLimit <= 20) {
                        this.drawScrollingText("\u6309\u53f3\u8f6f\u952e\u67e5\u770b\u4efb\u52a1", 80, 4, 0, 80, 16777215, 255, 240);
                    }
                    break;
                }
                // Only modes 0 and 4 reach the outlined hint; the others stop here.
                if (this.gameState.battleMode != 0 && this.gameState.battleMode != 4) {
                    break;
                }
                this.drawScrollingOutlinedText("\u6309\uff17\u3001\uff18\u3001\uff19\u4f7f\u7528\u5fc5\u6740", 80, 4, 0, 80, 16777215, 255, 240);
                break;
            case 4:
                // Mission mode overlays a result frame, then a success image only when the current
                // step's conditions hold and the opponent is down.
                if (this.gameState.battleMode == 3) {
                    this.painter.drawImageRegion(this.menuStrings[40], 120, 160, 0, 10);
                    if (this.gameState.checkStepConditions(this.gameState.stepIndex) && this.gameState.opponentDown) {
                        this.painter.drawImageRegion(this.menuStrings[41], 120, 160, 0, 6);
                        break;
                    }
                    this.painter.drawImageRegion(this.menuStrings[42], 120, 160, 0, 6);
                    break;
                }
                // Other modes show a win or loss image depending on opponentDown.
                if (this.gameState.opponentDown) {
                    this.painter.drawImageRegion(this.menuStrings[43], 120, 160, 0, 3);
                    break;
                }
                this.painter.drawImageRegion(this.menuStrings[42], 120, 160, 0, 3);
                break;
            case 7:
                // Tutorial steps by cutsceneStep. Key images bob with drawKey mode 0, while mode 1
                // and direct sprite draws keep separators still.
                switch (this.gameState.cutsceneStep) {
                    case 0:
                        this.drawKey(4, 120, 160, 0);
                        this.buffer.drawShadowText("\u63094\u952e\u5411\u540e\u79fb\u52a8", 120, 180, 17, 16776089, 0);
                        break;
                    case 1:
                        this.drawKey(6, 120, 160, 0);
                        this.buffer.drawShadowText("\u63096\u952e\u5411\u524d\u79fb\u52a8", 120, 180, 17, 16776089, 0);
                        break;
                    case 2:
                        this.drawKey(4, 100, 160, 0);
                        this.buffer.drawSprite(this.keyImages[10], 120, 159, 2, 33);
                        this.drawKey(4, 140, 160, 0);
                        this.buffer.drawShadowText("\u53cc\u51fb4\u952e\u5411\u540e\u6025\u9000", 120, 180, 17, 16776089, 0);
                        break;
                    case 3:
                        this.drawKey(6, 100, 160, 0);
                        this.drawKey(10, 120, 159, 1);
                        this.drawKey(6, 140, 160, 0);
                        this.buffer.drawShadowText("\u53cc\u51fb6\u952e\u5411\u524d\u6025\u8fdb", 120, 180, 17, 16776089, 0);
                        break;
                    case 4:
                        // Steps 4, 8, 11, 13 and 16 frame a HUD element with a callout. Once
                        // transitionStep reaches 30, they blink a continue prompt.
                        this.drawCallout(9, 8, 80, 7, 16711680, 150, "\u4eba\u7269\u7684\u4f53\u529b\u69fd\uff0c\u53d7\u5230\u5bf9\u624b\u653b\u51fb\u65f6\u4f53\u529b\u51cf\u5c11", 16776089, true, true);
                        if (this.frameTick % 4 < 2 && this.transitionStep >= 30) {
                            this.buffer.drawShadowText("\u63095\u952e\u7ee7\u7eed", 120, 240, 17, 16776089, 0);
                        }
                        break;
                    case 5:
                        this.drawKey(5, 80, 160, 0);
                        this.drawKey(10, 100, 159, 1);
                        this.drawKey(5, 120, 160, 0);
                        this.drawKey(10, 140, 159, 1);
                        this.drawKey(5, 160, 160, 0);
                        this.buffer.drawShadowText("\u8fde\u7eed\u653b\u51fb3\u6b21\u4f7f\u7528\u4e09\u8fde\u51fb", 120, 180, 17, 16776089, 0);
                        break;
                    case 6:
                        this.drawKey(1, 90, 160, 0);
                        this.buffer.drawShadowText(",", 105, 160, 33, 16776089, 0);
                        this.drawKey(2, 120, 160, 0);
                        this.buffer.drawShadowText(",", 135, 160, 33, 16776089, 0);
                        this.drawKey(3, 150, 160, 0);
                        this.buffer.drawShadowText("\u63091\u30012\u30013\u952e\u5411\u540e\uff0c\u5411\u4e0a\uff0c\u5411\u524d\u8df3\u8dc3", 120, 180, 17, 16776089, 0);
                        break;
                    case 7:
                        this.drawKey(5, 120, 160, 0);
                        this.buffer.drawShadowText("\u8df3\u8dc3\u4e2d\u63095\u952e\u4f7f\u7528\u8df3\u8dc3\u653b\u51fb", 120, 180, 17, 16776089, 0);
                        break;
                    case 8:
                        this.drawCallout(64, 61, 52, 3, 16711680, 150, "\u9632\u5fa1\u5bf9\u624b\u653b\u51fb\u65f6,\u4f60\u7684\u9632\u5fa1\u69fd\u8010\u4e45\u4f1a\u51cf\u5c11", 16776089, true, true);
                        if (this.frameTick % 4 < 2 && this.transitionStep >= 30) {
                            this.buffer.drawShadowText("\u63095\u952e\u7ee7\u7eed", 120, 240, 17, 16776089, 0);
                        }
                        break;
                    case 9:
                        // The explanation is drawn in black 1 px down and right, then in the text
                        // colour, making a shadow.
                        this.drawLinedText("\u4f60\u63095\u952e\u653b\u51fb\u5bf9\u624b\u65f6\uff0c\u7b2c\u4e09\u51fb\u5982\u679c\u5bf9\u624b\u9632\u5fa1\uff0c\u4f60\u7684\u653b\u51fb\u5c06\u4f1a\u88ab\u5f39\u5f00", 21, 161, 200, 0);
                        this.drawLinedText("\u4f60\u63095\u952e\u653b\u51fb\u5bf9\u624b\u65f6\uff0c\u7b2c\u4e09\u51fb\u5982\u679c\u5bf9\u624b\u9632\u5fa1\uff0c\u4f60\u7684\u653b\u51fb\u5c06\u4f1a\u88ab\u5f39\u5f00", 20, 160, 200, 16776089);
                        break;
                    case 10:
                        // turnReset switches the callout to a short line encouraging the player to
                        // keep attacking.
                        if (this.gameState.turnReset) {
                            this.drawCallout(127, 61, 52, 3, 16711680, 150, "\u4f60\u505a\u7684\u5f88\u597d\u8bf7\u7ee7\u7eed\u6309\uff15\u952e\u8fdb\u884c\u653b\u51fb", 16776089, false, true);
                            break;
                        }
                        this.drawCallout(127, 61, 52, 3, 16711680, 150, "\u8fde\u7eed\u8fdb\u653b\u9632\u5fa1\u7684\u5bf9\u624b\uff0c\u4ed6\u7684\u9632\u5fa1\u69fd\u8010\u4e45\u4f1a\u51cf\u5c11,\u52300\u65f6\u5c06\u4f1a\u7834\u574f\u5176\u9632\u5fa1", 16776089, false, true);
                        break;
                    case 11:
                        if (this.frameTick % 4 < 2) {
                            // Step 11 also blinks a red box around the bottom-left rage counter.
                            this.graphics.setColor(16711680);
                            this.graphics.drawRect(0, 275, 41, 29);
                        }
                        this.drawCallout(0, 305, 100, 7, 16711680, 120, "\u4eba\u7269\u7684\u6012\u6c14\u69fd\uff0c\u653b\u51fb\u6216\u88ab\u653b\u51fb\u65f6\u4f1a\u589e\u52a0\u3002", 16776089, true, false);
                        if (this.frameTick % 4 < 2 && this.transitionStep >= 30) {
                            this.buffer.drawShadowText("\u63095\u952e\u7ee7\u7eed", 120, 240, 17, 16776089, 0);
                        }
                        break;
                    case 12:
                        this.drawKey(7, 120, 160, 0);
                        this.buffer.drawShadowText("\u5f53\u6012\u6c14\u69fd\u6ee1\u65f6,\u63097\u952e\u4f7f\u7528", 120, 180, 17, 16776089, 0);
                        this.buffer.drawShadowText("\u5fc5\u6740\u6280\u5e76\u6d88\u8017\u4e00\u6bb5\u6012\u6c14\u69fd", 120, 200, 17, 16776089, 0);
                        break;
                    case 13:
                        this.drawCallout(67, 47, 52, 7, 16711680, 150, "\u4eba\u7269\u7684\u6b66\u5668\u69fd\uff0c\u4f7f\u7528\u5fc5\u6740\u6280\u653b\u51fb\u65f6\u589e\u52a0", 16776089, true, true);
                        if (this.frameTick % 4 < 2 && this.transitionStep >= 30) {
                            this.buffer.drawShadowText("\u63095\u952e\u7ee7\u7eed", 120, 240, 17, 16776089, 0);
                        }
                        break;
                    case 14:
                        this.drawKey(7, 120, 130, 0);
                        if (this.gameState.turnReset) {
                            this.drawCallout(67, 47, 52, 7, 16711680, 150, "\u4f60\u505a\u7684\u5f88\u597d\u8bf7\u7ee7\u7eed\u6309\uff17\u952e\u8fdb\u884c\u653b\u51fb", 16776089, true, true);
                            break;
                        }
                        this.drawCallout(67, 47, 52, 7, 16711680, 150, "\u63097\u952e\u4f7f\u7528\u5fc5\u6740\u6280\uff0c\u51fb\u4e2d\u5bf9\u624b\u540e\u6b66\u5668\u69fd\u80fd\u91cf\u589e\u52a0", 16776089, true, true);
                        break;
                    case 15:
                        this.buffer.drawShadowText("\u63090\u952e\u4f7f\u7528\u6b66\u5668\u6280\u80fd", 120, 160, 17, 16776089, 0);
                        break;
                    case 16:
                        this.drawCallout(67, 47, 52, 7, 16711680, 150, "\u4eba\u7269\u83b7\u5f97\u6b66\u5668\u6280\u80fd\u72b6\u6001\uff0c\u6bcf\u628a\u6b66\u5668\u5e26\u6709\u4e0d\u540c\u7684\u6b66\u5668\u6280\u80fd", 16776089, true, true);
                        if (this.frameTick % 4 < 2 && this.transitionStep >= 30) {
                            this.buffer.drawShadowText("\u63095\u952e\u7ee7\u7eed", 120, 240, 17, 16776089, 0);
                        }
                        break;
                    case 17:
                        this.drawKey(8, 120, 160, 0);
                        this.buffer.drawShadowText("\u5f53\u6012\u6c14\u69fd\u6ee1\u65f6,\u63098\u952e\u4f7f\u7528", 120, 180, 17, 16776089, 0);
                        this.buffer.drawShadowText("\u5fc5\u6740\u6280\u5e76\u6d88\u8017\u4e00\u6bb5\u6012\u6c14\u69fd", 120, 200, 17, 16776089, 0);
                        break;
                    case 18:
                        this.drawKey(1, 90, 160, 0);
                        this.buffer.drawShadowText(",", 105, 160, 33, 16776089, 0);
                        this.drawKey(2, 120, 160, 0);
                        this.buffer.drawShadowText(",", 135, 160, 33, 16776089, 0);
                        this.drawKey(3, 150, 160, 0);
                        this.buffer.drawShadowText("\u63091\u30012\u30013\u952e\u5411\u540e\uff0c\u5411\u4e0a\uff0c\u5411\u524d\u8df3\u8dc3", 120, 180, 17, 16776089, 0);
                        break;
                    case 19:
                        this.drawKey(4, 100, 160, 0);
                        this.buffer.drawSprite(this.keyImages[10], 120, 159, 2, 33);
                        this.drawKey(4, 140, 160, 0);
                        this.buffer.drawShadowText("\u8df3\u8dc3\u4e2d\u53cc\u51fb4\u952e\u5411\u540e\u7a7a\u4e2d\u6025\u9000", 120, 180, 17, 16776089, 0);
                        break;
                    case 20:
                        this.buffer.drawShadowText("\u6559\u5b66\u5b8c\u6210", 120, 150, 17, 16776089, 0);
                        break;
                    case 30:
                        this.buffer.drawShadowText("\u8f93\u5165\u6b63\u786e", 120, 150, 17, 16776089, 0);
                        break;
                    case 31:
                        this.drawKey(6, 100, 160, 0);
                        this.drawKey(10, 120, 159, 1);
                        this.drawKey(6, 140, 160, 0);
                        this.buffer.drawShadowText("\u8df3\u8dc3\u4e2d\u53cc\u51fb6\u952e\u5411\u524d\u7a7a\u4e2d\u6025\u8fdb", 120, 180, 17, 16776089, 0);
                        break;
                    case 32:
                        this.drawKey(9, 120, 160, 0);
                        this.buffer.drawShadowText("\u5f53\u6012\u6c14\u69fd\u6ee1\u65f6,\u63099\u952e\u4f7f\u7528", 120, 180, 17, 16776089, 0);
                        this.buffer.drawShadowText("\u5fc5\u6740\u6280\u5e76\u6d88\u8017\u4e00\u6bb5\u6012\u6c14\u69fd", 120, 200, 17, 16776089, 0);
                        break;
                    case 33:
                        this.drawKey(1, 90, 160, 0);
                        this.buffer.drawShadowText(",", 105, 160, 33, 16776089, 0);
                        this.drawKey(2, 120, 160, 0);
                        this.buffer.drawShadowText(",", 135, 160, 33, 16776089, 0);
                        this.drawKey(3, 150, 160, 0);
                        this.buffer.drawShadowText("\u63091\u30012\u30013\u952e\u5411\u540e\uff0c\u5411\u4e0a\uff0c\u5411\u524d\u8df3\u8dc3", 120, 180, 17, 16776089, 0);
                        break;
                    case 34:
                        // Step 34 teaches the special key for the played fighter; weaponKindTable
                        // gives both the key image and the digit in the text.
                        this.drawKey(weaponKindTable[this.player.fighterIndex], 120, 160, 0);
                        this.buffer.drawShadowText("\u5f53\u6012\u6c14\u69fd\u6ee1\u65f6\u6309" + weaponKindTable[this.player.fighterIndex] + "\u952e\u4f7f\u7528", 120, 180, 17, 16776089, 0);
                        this.buffer.drawShadowText("\u5fc5\u6740\u6280\u5e76\u6d88\u8017\u4e00\u6bb5\u6012\u6c14\u69fd", 120, 200, 17, 16776089, 0);
                        break;
                    case 35:
                    // Steps 35 and 36 show the same recovery instructions.
                    case 36:
                        this.buffer.drawShadowText("\u88ab\u51fb\u98de\u843d\u5730\u77ac\u95f4", 120, 150, 17, 16776089, 0);
                        this.buffer.drawShadowText("\u5feb\u901f\u53cc\u51fb4\u952e\u6216\u80056\u952e", 120, 170, 17, 16776089, 0);
                        this.buffer.drawShadowText("\u53ef\u4ee5\u53d7\u8eab\u8eb2\u95ea", 120, 190, 17, 16776089, 0);
                        this.drawKey(4, 105, 130, 0);
                        this.drawKey(6, 135, 130, 0);
                        break;
                    case 37:
                        this.buffer.drawShadowText("\u8bf7\u6309\u7167\u63d0\u793a\u7684\u4fe1\u606f\u6b63\u786e\u8f93\u5165", 120, 150, 17, 16776089, 0);
                        // Step 37 allows its continue prompt after 20 steps, sooner than the
                        // callout steps.
                        if (this.frameTick % 4 < 2 && this.transitionStep >= 20) {
                            this.buffer.drawShadowText("\u63095\u952e\u7ee7\u7eed", 120, 180, 17, 16776089, 0);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // frames a HUD element and points a label line at it, text on the right or left side
    void drawCallout(int x, int y, int width, int height, int frameColor, int lineY, String text, int textColor, boolean textOnRight, boolean below) {
        this.graphics.setClip(0, 0, 240, 320);
        // With below set, the line runs down from the box's bottom edge to lineY; otherwise it
        // runs down from lineY to the box's top edge. The box itself shows only on the first two
        // paints of every four.
        if (below) {
            this.graphics.setColor(frameColor);
            if (this.frameTick % 4 < 2) {
                this.graphics.drawRect(x, y, width, height);
                this.graphics.setColor(textColor);
            } else {
                this.graphics.setColor(16711680);
            }
            // Line height lineY − y − height. Callout (9, 8, 80, 7) with lineY 150 runs from y 15
            // to 150 at x 49.
            this.graphics.fillRect(x + width / 2, y + height, 2, lineY - y - height);
        } else {
            this.graphics.setColor(frameColor);
            if (this.frameTick % 4 < 2) {
                this.graphics.drawRect(x, y, width, height);
                this.graphics.setColor(textColor);
            } else {
                this.graphics.setColor(16711680);
            }
            this.graphics.fillRect(x + width / 2, lineY, 2, y - lineY);
        }
        if (textOnRight) {
            if (this.frameTick % 4 < 2) {
                this.graphics.setColor(textColor);
            } else {
                this.graphics.setColor(16711680);
            }
            // A 5 px tick leads right to the text. The text then gets the screen width left after
            // the line x plus 20 px, 171 px for a line at x 49.
            this.graphics.fillRect(x + width / 2, lineY, 5, 2);
            this.drawLinedText(text, x + width / 2 + 5 + 1, lineY - fontLineHeight / 2 + 1, 240 - (x + width / 2 + 20), 0);
            this.drawLinedText(text, x + width / 2 + 5, lineY - fontLineHeight / 2, 240 - (x + width / 2 + 20), textColor);
        } else {
            if (this.frameTick % 4 < 2) {
                this.graphics.setColor(textColor);
            } else {
                this.graphics.setColor(16711680);
            }
            // On the left, the tick points left and the text wraps from x 10 in x + width / 2 − 20
            // px.
            this.graphics.fillRect(x + width / 2 - 5, lineY, 5, 2);
            this.drawLinedText(text, 11, lineY - fontLineHeight / 2 + 1, x + width / 2 - 20, 0);
            this.drawLinedText(text, 10, lineY - fontLineHeight / 2, x + width / 2 - 20, textColor);
        }
    }

    /**
     * Goal list shown from the pause screen: same rows as the result screen but from y 100, with
     * the mission stage image on top and the key plates drawn directly.
     */
    void drawMissionGoals() {
        this.drawBackground();
        this.painter.drawImageRegion(this.missionImages[17 + this.gameState.stepIndex], 120, 60, 0, 17);
        for (int i = 0; i < this.gameState.goals.length; ++i) {
            this.graphics.setColor(this.gameState.goalColor(this.gameState.goals[i], this.gameState.goalProgress[i]));
            this.graphics.drawString(this.statusText, 25, i * 20 + 100, 0);
            if (this.gameState.goalColor(this.gameState.goals[i], this.gameState.goalProgress[i]) == colorGreen) {
                this.painter.drawImageRegion(this.missionImages[21], 7, i * 20 + 100, 0, 20);
            } else {
                this.painter.drawImageRegion(this.missionImages[20], 7, i * 20 + 100, 0, 20);
            }
        }
        if (this.gameState.opponentDown) {
            this.graphics.setColor(colorGreen);
            this.painter.drawImageRegion(this.missionImages[21], 7, this.gameState.goals.length * 20 + 100, 0, 20);
        } else {
            if (this.frameTick % 4 < 2) {
                this.graphics.setColor(16776089);
            } else {
                this.graphics.setColor(16711680);
            }
            this.painter.drawImageRegion(this.missionImages[20], 7, this.gameState.goals.length * 20 + 100, 0, 20);
        }
        this.graphics.drawString("\u6218\u80dc\u5bf9\u624b", 25, this.gameState.goals.length * 20 + 100, 20);
        this.painter.drawImageRegion(this.rimImages[0], 7, 310, 0, 36);
        // The left plate uses menuStrings[39] as its label in place of the OK label.
        this.painter.drawImageRegion(this.menuStrings[39], 11, 307, 0, 36);
        this.painter.drawImageRegion(this.rimImages[0], 233, 310, 0, 40);
        this.painter.drawImageRegion(this.rimImages[14], 223, 307, 0, 40);
    }

    void drawGoalProgress() {
        // the current goal's hint shows for 21 paints (effectFrame 0..20), counted here while
        // drawing
        if (this.gameState.effectFrame <= 20 && this.gameState.lastEffect != 0) {
            ++this.gameState.effectFrame;
            this.drawGoalText(this.gameState.lastEffect, this.gameState.getEffectValue(this.gameState.lastEffect));
        } else {
            // After the hint time runs out, the bonus check runs on every paint, and the last
            // goal's slot in bonusDone is marked.
            this.gameState.checkBonusCondition(0);
            // goal types map to bonusDone slots: 5 to 0, 20 to 1, 21 to 2, 8 to 3, 22 to 4, 23 to
            // 5, 9 to 6
            switch (this.gameState.lastEffect) {
                case 5:
                    this.gameState.bonusDone[0] = true;
                    break;
                case 8:
                    this.gameState.bonusDone[3] = true;
                    break;
                case 9:
                    this.gameState.bonusDone[6] = true;
                    break;
                case 20:
                    this.gameState.bonusDone[1] = true;
                    break;
                case 21:
                    this.gameState.bonusDone[2] = true;
                    break;
                case 22:
                    this.gameState.bonusDone[4] = true;
                    break;
                case 23:
                    this.gameState.bonusDone[5] = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * one red line at y 160; types 23..25 look their targets up through getEffectValue 12, 13 and
     * 14 instead of using target
     */
    void drawGoalText(int goalType, int target) {
        this.graphics.setColor(16711680);
        switch (goalType) {
            case 1:
                // Case 1 counts playerB's hitCounter against the target, case 2 playerA's, so each
                // shows breaks scored on that side.
                this.graphics.drawString("\u7834\u574f\u5bf9\u624b\u9632\u5fa1\u6b21\u6570" + this.gameState.playerB.hitCounter + "/" + target, 10, 160, 0);
                break;
            case 2:
                this.graphics.drawString("\u88ab\u5bf9\u624b\u7834\u574f\u9632\u5fa1\u6b21\u6570" + this.gameState.playerA.hitCounter + "/" + target, 10, 160, 0);
                break;
            case 3:
                this.graphics.drawString("\u6210\u529f\u8df3\u8dc3\u653b\u51fb\u6b21\u6570" + this.gameState.jumpHits + "/" + target, 10, 160, 0);
                break;
            case 4:
                this.graphics.drawString("\u7a7a\u4e2d\u6ed1\u884c\u6b21\u6570" + this.gameState.spinHits + "/" + target, 10, 160, 0);
                break;
            case 5:
                this.graphics.drawString("\u7a7a\u4e2d\u5fc5\u6740\u51fb\u4e2d\u5bf9\u624b", 10, 160, 0);
                break;
            case 8:
                this.graphics.drawString("\u4f53\u529b\u5c11\u4e8e" + target + "%" + "\u4ee5\u4e0b", 10, 160, 0);
                break;
            case 9:
                this.graphics.setColor(16776089);
                // Type 9 uses a different colour from the other goal lines and has no counter.
                this.graphics.drawString("\u5f53\u524d\u8840\u91cf\u5df2\u5c11\u4e8e80%", 10, 160, 0);
                break;
            case 20:
                this.graphics.drawString("7\u952e\u5fc5\u6740\u51fb\u4e2d\u5bf9\u624b", 10, 160, 0);
                break;
            case 21:
                this.graphics.drawString("8\u952e\u5fc5\u6740\u51fb\u4e2d\u5bf9\u624b", 10, 160, 0);
                break;
            case 22:
                this.graphics.drawString("9\u952e\u5fc5\u6740\u51fb\u4e2d\u5bf9\u624b", 10, 160, 0);
                break;
            case 23:
                this.graphics.drawString("\u8fde\u51fb\u6b21\u6570" + this.gameState.getEffectValue(12) + "\u65a9", 10, 160, 0);
                break;
            case 24:
                this.graphics.drawString("\u5f39\u5f00\u6b66\u5668\u6b21\u6570" + this.gameState.playerA.parries + "/" + this.gameState.getEffectValue(13), 10, 160, 0);
                break;
            case 25:
                this.graphics.drawString("\u6b66\u5668\u6280\u80fd\u4f7f\u7528\u6b21\u6570" + this.gameState.playerA.blockTimer + "/" + this.gameState.getEffectValue(14), 10, 160, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the camera's current view, which is 240 × 320 after drawCurrentScreen.
     */
    void fillScreen(int color) {
        this.buffer.setColor(color);
        this.buffer.fillRect(0, 0, this.buffer.viewWidth, this.buffer.viewHeight);
    }

    // mirrors the part horizontally when the fighter faces left
    void drawPart(Camera camera, int partIndex, byte transform, int x, int offsetX, int y, boolean facingRight, byte[][] parts, Sprite sprite) {
        // parts rows are [unused here, srcX, srcY, width, height], all as bytes.
        byte srcX = parts[partIndex][1];
        byte srcY = parts[partIndex][2];
        byte width = parts[partIndex][3];
        byte height = parts[partIndex][4];
        if (facingRight) {
            // Parts outside the camera view are skipped before any pixels are drawn.
            if (camera.isOverlappingView(x + offsetX, y, width, height, transform)) {
                camera.renderer.drawTransformedRegion(sprite, srcX, srcY, width, height, transform, camera.toScreenX(x + offsetX), camera.toScreenY(y));
            }
        } else if (transform < 4) {
            if (camera.isOverlappingView(x - offsetX, y, width, height, transform ^ 2)) {
                camera.renderer.drawTransformedRegion(sprite, srcX, srcY, width, height, transform ^ 2, camera.toScreenX(x - offsetX), camera.toScreenY(y));
            }
        } else if (camera.isOverlappingView(x - offsetX, y, width, height, transform ^ 1)) {
            camera.renderer.drawTransformedRegion(sprite, srcX, srcY, width, height, transform ^ 1, camera.toScreenX(x - offsetX), camera.toScreenY(y));
        }
    }

    // re-rolls values[index][column] until it is at least minGap away from every other row
    public void separateValues(int index, int column, int minGap, int[][] values) {
        // The first pass checks the current value before any re-roll.
        int tooClose = 0;
        for (int i = 0; i < values.length; ++i) {
            if (index != i && Math.abs(values[index][column] - values[i][column]) < minGap) {
                tooClose = 1;
                break;
            }
        }
        // The loop runs until a gap is found. With 30 rows and minGap 5, at most 150 of the 300
        // rolled values are blocked, so a fit always remains.
        while (tooClose != 0) {
            values[index][column] = ResourceLoader.randomInt(300);
            tooClose = 0;
            for (int i = 0; i < values.length; ++i) {
                if (index != i && Math.abs(values[index][column] - values[i][column]) < minGap) {
                    tooClose = 1;
                    break;
                }
            }
        }
    }

    /**
     * frameCounter 0 scatters the particles and takes their direction from a fighter starting a
     * special; phases 1..3 tint the screen; phases 4..8 black it out and move the particles and
     * the charge animation
     */
    void drawCloudEffect() {
        switch (this.gameState.frameCounter) {
            case 0:
                // Every particle gets a random image and a position, with x and y each kept at
                // least 5 px from the other rows.
                for (int i = 0; i < this.particleData.length; ++i) {
                    this.particleData[i][0] = ResourceLoader.randomInt(2);
                    this.particleData[i][1] = ResourceLoader.randomRange(-50, 240);
                    this.separateValues(i, 1, 5, this.particleData);
                    this.particleData[i][2] = ResourceLoader.randomInt(300);
                    this.separateValues(i, 2, 5, this.particleData);
                    // The opponent is checked first, so if both fighters start a special at once,
                    // the player's motion and direction win.
                    if (this.opponent.specialStarted) {
                        if (this.opponent.facingRight) {
                            this.particleData[i][4] = 20;
                        } else {
                            this.particleData[i][4] = -20;
                        }
                        // skillTable and weaponStatTable are indexed by moveIndex - 4, so
                        // moveIndex must be at least 4 while a special is under way
                        this.particleData[i][3] = skillTable[this.opponent.fighterIndex][this.opponent.moveIndex - 4];
                    }
                    if (this.player.specialStarted) {
                        this.particleData[i][3] = skillTable[this.player.fighterIndex][this.player.moveIndex - 4];
                        if (this.player.facingRight) {
                            this.particleData[i][4] = 20;
                        } else {
                            this.particleData[i][4] = -20;
                        }
                    }
                }
                // Clearing specialStarted means the scatter runs once per special, and resetting
                // specialFrame restarts the charge animation.
                if (this.opponent.specialStarted) {
                    this.opponent.specialFrame = 0;
                    this.opponent.specialStarted = false;
                }
                if (this.player.specialStarted) {
                    this.player.specialFrame = 0;
                    this.player.specialStarted = false;
                }
                this.graphics.setColor(16768204);
                break;
            case 1:
                this.graphics.setColor(16084580);
                break;
            case 2:
                this.graphics.setColor(14558744);
                break;
            case 3:
                this.graphics.setColor(14558744);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                this.graphics.setColor(0);
                break;
            default:
                break;
        }
        // Phases 0 to 3 fill with three tint colours (2 and 3 share one), and phases 4 to 8 fill
        // black.
        this.graphics.fillRect(0, 0, 240, 320);
        this.graphics.setClip(0, 0, 240, 320);
        // Particles and the charge animation appear only in the black phases.
        if (this.gameState.frameCounter > 3) {
            for (int i = 0; i < this.particleData.length; ++i) {
                if (this.particleData[i][3] == 0) {
                    this.painter.drawImageRegion(this.cloudImages[this.particleData[i][0]], this.particleData[i][1], this.particleData[i][2], 0, 20);
                    this.particleData[i][1] += this.particleData[i][4];
                } else if (this.particleData[i][3] == 1) {
                    this.painter.drawImageRegion(this.cloudImages[this.particleData[i][0]], this.particleData[i][1], this.particleData[i][2], 5, 20);
                    this.particleData[i][2] += 20;
                } else if (this.particleData[i][3] == 2) {
                    this.painter.drawImageRegion(this.cloudImages[this.particleData[i][0]], this.particleData[i][1], this.particleData[i][2], 5, 20);
                    this.particleData[i][2] -= 20;
                }
            }
            // The charge animation is drawn from weaponOffsetTable frames, offset by
            // weaponStatTable for the move. specialFrame keeps counting past the last frame
            // without drawing.
            if (this.player.specialFrame < weaponOffsetTable.length) {
                for (int i = 0; i < weaponOffsetTable[this.player.specialFrame].length; ++i) {
                    this.drawPart(this.buffer, weaponOffsetTable[this.player.specialFrame][i][0], weaponOffsetTable[this.player.specialFrame][i][1], this.player.originX, weaponOffsetTable[this.player.specialFrame][i][2] + weaponStatTable[this.player.fighterIndex][this.player.moveIndex - 4][0], this.player.originY + weaponOffsetTable[this.player.specialFrame][i][3] + weaponStatTable[this.player.fighterIndex][this.player.moveIndex - 4][1], this.player.facingRight, weaponLevelTable, this.chargeImage);
                }
            }
            ++this.player.specialFrame;
            if (this.opponent.specialFrame < weaponOffsetTable.length) {
                for (int i = 0; i < weaponOffsetTable[this.opponent.specialFrame].length; ++i) {
                    this.drawPart(this.buffer, weaponOffsetTable[this.opponent.specialFrame][i][0], weaponOffsetTable[this.opponent.specialFrame][i][1], this.opponent.originX, weaponOffsetTable[this.opponent.specialFrame][i][2] + weaponStatTable[this.opponent.fighterIndex][this.opponent.moveIndex - 4][0], this.opponent.originY + weaponOffsetTable[this.opponent.specialFrame][i][3] + weaponStatTable[this.opponent.fighterIndex][this.opponent.moveIndex - 4][1], this.opponent.facingRight, weaponLevelTable, this.chargeImage);
                }
            }
            ++this.opponent.specialFrame;
        }
        this.buffer.setClipRect(0, 0, this.buffer.viewWidth, this.buffer.viewHeight);
    }

    void drawShadow(Fighter fighter) {
        // Only fighters with a second box cast a shadow.
        if (fighter.hasSecondBox) {
            this.graphics.setColor(0);
            // the radius shrinks as the body rises: |secondLeft - secondRight| / 2 - height / 6
            // + 5; e.g. 40 and 60 give 20 - 10 + 5 = 15, a 30 × 6 ellipse at world y 272
            int radius = Math.abs(fighter.secondLeft - fighter.secondRight) / 2 - fighter.height / 6 + 5;
            this.graphics.fillArc(this.buffer.toScreenX(fighter.originX - radius), this.buffer.toScreenY(272), radius * 2, 6, 0, 360);
        }
    }

    /**
     * each frameCommandTable row starts with a layer type: 0 draws every listed tile, 1 repeats the
     * layer's first tile over [2] rows by [3] columns stepping by the image size, 2 animates one
     * tile per frame
     */
    void drawMap() {
        // layerOffset is saved and put back so the map leaves the camera as it found it.
        int savedOffset = this.buffer.layerOffset;
        for (int layer = 0; layer < frameCommandTable[this.mapIndex].length; ++layer) {
            switch (frameCommandTable[this.mapIndex][layer][0]) {
                case 0:
                    // Type 0 draws every tile listed for the layer with the layer's one image.
                    for (int t = 0; t < spriteLayoutTable[this.mapIndex][layer].length; ++t) {
                        this.painter.drawSpriteIfVisible(this.mapImages[frameCommandTable[this.mapIndex][layer][1]], spriteLayoutTable[this.mapIndex][layer][t][0], spriteLayoutTable[this.mapIndex][layer][t][1], spriteLayoutTable[this.mapIndex][layer][t][2]);
                    }
                    break;
                case 1:
                    // Type 1 tiles the layer's first entry over a grid, stepping by the image's
                    // own width and height.
                    for (int row = 0; row < frameCommandTable[this.mapIndex][layer][2]; ++row) {
                        for (int col = 0; col < frameCommandTable[this.mapIndex][layer][3]; ++col) {
                            this.painter.drawSpriteIfVisible(this.mapImages[frameCommandTable[this.mapIndex][layer][1]], spriteLayoutTable[this.mapIndex][layer][0][0] + col * this.mapImages[frameCommandTable[this.mapIndex][layer][1]].getWidth(), spriteLayoutTable[this.mapIndex][layer][0][1] + row * this.mapImages[frameCommandTable[this.mapIndex][layer][1]].getHeight(), spriteLayoutTable[this.mapIndex][layer][0][2]);
                        }
                    }
                    break;
                case 2: {
                    // Type 2 shows entry frameTick / 2 modulo the entry count, each for two
                    // paints. An image index of −1 draws nothing that frame.
                    int frame = this.frameTick / 2 % spriteLayoutTable[this.mapIndex][layer].length;
                    if (spriteLayoutTable[this.mapIndex][layer][frame][0] > -1) {
                        this.painter.drawSpriteIfVisible(this.mapImages[spriteLayoutTable[this.mapIndex][layer][frame][0]], spriteLayoutTable[this.mapIndex][layer][frame][1], spriteLayoutTable[this.mapIndex][layer][frame][2], spriteLayoutTable[this.mapIndex][layer][frame][4]);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        this.buffer.layerOffset = savedOffset;
    }

    /**
     * Battle HUD: health bars, portraits, guard bars, special gauges, rage bars with level digits,
     * the round timer and knockout markers.
     */
    void drawHud() {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 240, 65);
        int barWidth = 80;
        int barHeight = 7;
        int barY = 9;
        int barX = 9;
        int playerMax;
        int opponentMax;
        // Battle mode 0 scales health by each fighter's maxHealth; other modes assume 400.
        if (this.gameState.battleMode == 0) {
            playerMax = this.player.maxHealth;
            opponentMax = this.opponent.maxHealth;
        } else {
            opponentMax = 400;
            playerMax = 400;
        }
        // Above half health, image 1 is drawn full and image 2 is clipped to the part above half.
        // With max 400 and health 300, that is (300 − 200) × 80 / 200 = 40 px.
        if (this.player.health >= playerMax / 2) {
            int fill = (this.player.health - playerMax / 2) * barWidth / (playerMax / 2);
            this.painter.drawImageRegion(this.hudImages[1], barX, barY, 0, 20);
            // The player's fill is anchored to the bar's right end, so it shrinks from the left;
            // the opponent's is anchored to the left end.
            this.graphics.setClip(barX + (barWidth - fill), barY, fill, barHeight);
            this.painter.drawImageRegion(this.hudImages[2], barX, barY, 0, 20);
        } else {
            int fill = this.player.health * barWidth / (playerMax / 2);
            this.graphics.setClip(barX + (barWidth - fill), barY, fill, barHeight);
            this.painter.drawImageRegion(this.hudImages[1], barX, barY, 0, 20);
        }
        this.graphics.setClip(0, 0, 240, 320);
        int rightBarX = 240 - barX - barWidth;
        if (this.opponent.health >= opponentMax / 2) {
            int fill = (this.opponent.health - opponentMax / 2) * barWidth / (opponentMax / 2);
            this.painter.drawImageRegion(this.hudImages[1], rightBarX, barY, 0, 20);
            this.graphics.setClip(rightBarX, barY, fill, barHeight);
            this.painter.drawImageRegion(this.hudImages[2], rightBarX, barY, 0, 20);
        } else {
            int fill = this.opponent.health * barWidth / (opponentMax / 2);
            this.graphics.setClip(rightBarX, barY, fill, barHeight);
            this.painter.drawImageRegion(this.hudImages[1], rightBarX, barY, 0, 20);
        }
        this.graphics.setClip(0, 0, 240, 320);
        this.painter.drawImageRegion(this.portraits[0], -4, 16, 0, 20);
        this.painter.drawImageRegion(this.portraits[1], 244, 16, 2, 24);
        int powerWidth = 52;
        this.graphics.setColor(8388608);
        this.graphics.fillRect(64, 61, 115, 1);
        this.graphics.fillRect(0, 65, 240, 1);
        // Guard bars are 52 px at 12 points: 6 points gives 26 px. The opponent's bar is anchored
        // right so it shrinks toward the centre.
        this.graphics.setClip(66, 62, this.gameState.guardPointsA * powerWidth / 12, 3);
        this.painter.drawImageRegion(this.hudImages[9], 66, 62, 0, 20);
        this.graphics.setClip(125 + (powerWidth - this.gameState.guardPointsB * powerWidth / 12), 62, this.gameState.guardPointsB * powerWidth / 12, 3);
        this.painter.drawImageRegion(this.hudImages[9], 125, 62, 0, 20);
        this.graphics.setClip(0, 0, 240, 320);
        this.painter.drawImageRegion(this.hudImages[10], 120, 58, 0, 17);
        this.painter.drawImageRegion(this.hudImages[0], 0, 0, 0, 20);
        this.painter.drawImageRegion(this.hudImages[0], 240, 0, 2, 24);
        int gaugeWidth = 52;
        int gaugeHeight = 6;
        int leftGaugeX = 67;
        int rightGaugeX = 240 - leftGaugeX - gaugeWidth;
        int gaugeY = 48;
        // Outside specialMode, the gauge blinks when full or is clipped to its level. In
        // specialMode, a 16 px tall animated gauge cycles three images over three paints.
        if (!this.player.specialMode) {
            // at 100 or more the full gauge swaps between two images every paint; below that it is
            // clipped to specialMeter * 52 / 100, e.g. 75 gives 39 px
            if (this.player.specialMeter >= 100) {
                this.graphics.setClip(0, 0, 240, 320);
                if (this.frameTick % 2 < 1) {
                    this.painter.drawImageRegion(this.hudImages[3], leftGaugeX, gaugeY, 0, 20);
                } else {
                    this.painter.drawImageRegion(this.hudImages[4], leftGaugeX, gaugeY, 0, 20);
                }
                // A full gauge in mission mode also blinks a hint every fourth paint when effect
                // 14 or 15 applies.
                if (this.gameState.battleMode == 3 && (this.gameState.getEffectValue(14) != -1 || this.gameState.getEffectValue(15) != -1) && this.frameTick % 4 == 0) {
                    this.buffer.drawOutlinedText("\u63090\u952e\u4f7f\u7528\u6b66\u5668\u6280\u80fd", 120, 160, 17, 16777215, 255);
                }
            } else {
                this.graphics.setClip(leftGaugeX, gaugeY, this.player.specialMeter * gaugeWidth / 100, gaugeHeight);
                this.painter.drawImageRegion(this.hudImages[3], leftGaugeX, gaugeY, 0, 20);
            }
        } else {
            int fill = this.player.specialMeter * gaugeWidth / 100;
            this.graphics.setClip(leftGaugeX, gaugeY - 10, fill, 16);
            if (this.frameTick % 3 == 0) {
                this.painter.drawImageRegion(this.hudImages[5], leftGaugeX, gaugeY - 10, 0, 20);
            } else if (this.frameTick % 3 == 1) {
                this.painter.drawImageRegion(this.hudImages[6], leftGaugeX, gaugeY - 10, 0, 20);
            } else if (this.frameTick % 3 == 2) {
                this.painter.drawImageRegion(this.hudImages[7], leftGaugeX, gaugeY - 10, 0, 20);
            }
            this.graphics.setClip(0, 0, 240, 320);
        }
        if (!this.opponent.specialMode) {
            if (this.opponent.specialMeter >= 100) {
                this.graphics.setClip(0, 0, 240, 320);
                if (this.frameTick % 2 < 1) {
                    this.painter.drawImageRegion(this.hudImages[3], rightGaugeX, gaugeY, 0, 20);
                } else {
                    this.painter.drawImageRegion(this.hudImages[4], rightGaugeX, gaugeY, 0, 20);
                }
            } else {
                this.graphics.setClip(rightGaugeX + (gaugeWidth - this.opponent.specialMeter * gaugeWidth / 100), gaugeY, this.opponent.specialMeter * gaugeWidth / 100, gaugeHeight);
                this.painter.drawImageRegion(this.hudImages[3], rightGaugeX, gaugeY, 0, 20);
            }
        } else {
            int fill = this.opponent.specialMeter * gaugeWidth / 100;
            this.graphics.setClip(rightGaugeX + (gaugeWidth - fill), gaugeY - 10, fill, 16);
            if (this.frameTick % 3 == 0) {
                this.painter.drawImageRegion(this.hudImages[5], rightGaugeX, gaugeY - 10, 0, 20);
            } else if (this.frameTick % 3 == 1) {
                this.painter.drawImageRegion(this.hudImages[6], rightGaugeX, gaugeY - 10, 0, 20);
            } else if (this.frameTick % 3 == 2) {
                this.painter.drawImageRegion(this.hudImages[7], rightGaugeX, gaugeY - 10, 0, 20);
            }
            this.graphics.setClip(0, 0, 240, 320);
        }
        this.graphics.setClip(0, 0, 240, 320);
        this.painter.drawImageRegion(this.hudImages[8], 120, 44, 0, 17);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 304, 240, 10);
        int rageWidth = 100;
        int rageHeight = 7;
        int rageLeftX = 0;
        int rageRightX = 240;
        int rageY = 305;
        int playerRage;
        // Rage: energy / 100 is the level digit and energy % 100 the bar. 250 shows level 2 and a
        // 50 px bar; 500 or more shows a full bar.
        if (this.player.energy >= 500) {
            playerRage = 100;
        } else {
            playerRage = this.player.energy % 100;
        }
        int opponentRage;
        if (this.opponent.energy >= 500) {
            opponentRage = 100;
        } else {
            opponentRage = this.opponent.energy % 100;
        }
        this.graphics.setClip(rageLeftX, rageY, playerRage * rageWidth / 100, rageHeight);
        this.painter.drawImageRegion(this.hudImages[2], 0, 305, 0, 20);
        this.graphics.setClip(rageRightX - opponentRage * rageWidth / 100, rageY, opponentRage * rageWidth / 100, rageHeight);
        this.painter.drawImageRegion(this.hudImages[2], 240, 305, 0, 24);
        this.graphics.setClip(0, 0, 240, 320);
        this.painter.drawImageRegion(this.hudImages[11], 0, 304, 0, 20);
        this.painter.drawImageRegion(this.hudImages[11], 240, 304, 0, 24);
        this.painter.drawImageRegion(this.hudImages[12], 120, 293, 2, 24);
        this.painter.drawImageRegion(this.hudImages[12], 120, 293, 0, 20);
        this.painter.drawImageRegion(this.hudImages[13], 0, 275, 2, 20);
        this.painter.drawImageRegion(this.hudImages[13], 240, 275, 0, 24);
        // When the level rises, rageFlash restarts and the flash image shows for three paints. At
        // 500 or more it blinks every two paints.
        if (this.player.energy / 100 > this.player.lastRageLevel) {
            this.player.rageFlash = 0;
        } else if (this.player.energy >= 500 && this.frameTick % 4 < 2) {
            this.painter.drawImageRegion(this.hudImages[14], 3, 281, 2, 20);
        }
        // Remembered so the next paint can see a rise.
        this.player.lastRageLevel = this.player.energy / 100;
        if (this.player.rageFlash < 3) {
            this.painter.drawImageRegion(this.hudImages[14], 3, 281, 2, 20);
            ++this.player.rageFlash;
        }
        if (this.opponent.energy / 100 > this.opponent.lastRageLevel) {
            this.opponent.rageFlash = 0;
        } else if (this.opponent.energy >= 500 && this.frameTick % 4 < 2) {
            this.painter.drawImageRegion(this.hudImages[14], 237, 281, 0, 24);
        }
        this.opponent.lastRageLevel = this.opponent.energy / 100;
        if (this.opponent.rageFlash < 3) {
            this.painter.drawImageRegion(this.hudImages[14], 237, 281, 0, 24);
            ++this.opponent.rageFlash;
        }
        // Level digits are drawn only from level 1.
        if (this.player.energy / 100 > 0) {
            this.drawSmallDigit(this.player.energy / 100, 5, 285);
        }
        if (this.opponent.energy / 100 > 0) {
            this.drawSmallDigit(this.opponent.energy / 100, 220, 285);
        }
        // timeLimit is split into tens and units that index the 10 timerDigits images, so it
        // must stay within 0..99
        if (this.gameState.timerRun) {
            this.drawTimerDigit(this.gameState.timeLimit / 10, 98, 6);
            this.drawTimerDigit(this.gameState.timeLimit % 10, 120, 6);
        } else {
            this.drawTimerDigit(0, 98, 6);
            this.drawTimerDigit(0, 120, 6);
        }
        // Opponent knockouts show as up to two markers on the left at x 28 and 14; player
        // knockouts show on the right at 198 and 212.
        if (this.gameState.oppKnockouts > 0) {
            this.painter.drawImageRegion(this.hudImages[15], 28, 66, 0, 20);
        }
        if (this.gameState.oppKnockouts > 1) {
            this.painter.drawImageRegion(this.hudImages[15], 14, 66, 0, 20);
        }
        if (this.gameState.playerKnockouts > 0) {
            this.painter.drawImageRegion(this.hudImages[15], 198, 66, 0, 20);
        }
        if (this.gameState.playerKnockouts > 1) {
            this.painter.drawImageRegion(this.hudImages[15], 212, 66, 0, 20);
        }
    }

    /**
     * digit must be 0..9.
     */
    void drawTimerDigit(int digit, int x, int y) {
        this.painter.drawImageRegion(this.timerDigits[digit], x, y, 0, 20);
    }

    // the digit strip is 13 px per digit, clipped to one cell
    void drawSmallDigit(int digit, int x, int y) {
        this.buffer.setClipRect(x, y, 13, 13);
        // Shifting the strip left by 13 × digit brings the wanted cell into the clip; digit 3
        // draws from x − 39.
        this.buffer.drawSprite(this.smallNumberImage, x - digit * 13, y, 0, 20);
        // Restores the full view clip for later camera drawing.
        this.buffer.setClipRect(0, 0, this.buffer.viewWidth, this.buffer.viewHeight);
    }

    /**
     * Draws a non-negative value from the small digit strip, 13 px per digit. Anchor 20 starts at
     * x, anchor 24 ends at x, and other anchors draw nothing. A minus sign would not parse as a
     * digit.
     */
    void drawNumber(int value, int x, int y, int anchor) {
        String digits = String.valueOf(value);
        if (anchor == 20) {
            for (int i = 0; i < digits.length(); ++i) {
                this.drawSmallDigit(Integer.valueOf(String.valueOf(digits.charAt(i))), x + i * 13, y);
            }
            return;
        }
        if (anchor == 24) {
            for (int i = 0; i < digits.length(); ++i) {
                // Right-aligned: 305 at x 200 puts digits at 161, 174 and 187.
                this.drawSmallDigit(Integer.valueOf(String.valueOf(digits.charAt(i))), x - (digits.length() - i) * 13, y);
            }
            return;
        }
    }

    /**
     * Right-aligned hit digits at 16 px pitch ending at x; the value must be non-negative.
     */
    void drawHitNumber(int value, int x, int y) {
        String digits = String.valueOf(value);
        for (int i = 0; i < digits.length(); ++i) {
            this.drawHitDigit(Integer.valueOf(String.valueOf(digits.charAt(i))), x - (digits.length() - i) * 16, y);
        }
    }

    /**
     * Mode 0 bobs the key 1 px every two paints; other modes draw it still. Anchor 33 centres it
     * above y.
     */
    void drawKey(int key, int x, int y, int mode) {
        if (mode == 0) {
            if (this.frameTick % 4 < 2) {
                this.buffer.drawSprite(this.keyImages[key], x, y, 0, 33);
            } else {
                this.buffer.drawSprite(this.keyImages[key], x, y + 1, 0, 33);
            }
        } else {
            this.buffer.drawSprite(this.keyImages[key], x, y, 0, 33);
        }
    }

    /**
     * Combo counter for one side, with the hit label after the digits.
     */
    void drawCombo(Fighter fighter, int side) {
        // The label toggles only when comboTimer is 0, the first paint after a reset; every other
        // paint forces it true. hitImages[17] therefore shows only when that single toggle turns
        // true into false.
        if (fighter.comboTimer == 0) {
            fighter.comboBlink = !fighter.comboBlink;
        } else {
            fighter.comboBlink = true;
        }
        // Side 0 grows right from x 12 with the label after the last digit, at 38, 64 or 90. Side
        // 1 keeps its last digit at 159 and the label at 188.
        if (side == 0) {
            int labelX;
            if (fighter.comboCount < 10) {
                this.drawHitDigit(fighter.comboCount, 12, 96);
                labelX = 38;
            } else if (fighter.comboCount < 100) {
                this.drawHitDigit(fighter.comboCount / 10, 12, 96);
                this.drawHitDigit(fighter.comboCount % 10, 38, 96);
                labelX = 64;
            } else {
                this.drawHitDigit(fighter.comboCount / 100, 12, 96);
                this.drawHitDigit(fighter.comboCount % 100 / 10, 38, 96);
                this.drawHitDigit(fighter.comboCount % 10, 64, 96);
                labelX = 90;
            }
            if (!fighter.comboBlink) {
                this.buffer.drawSprite(this.hitImages[17], labelX, 104, 0, 6);
            } else {
                this.buffer.drawSprite(this.hitImages[16], labelX, 104, 0, 6);
            }
        } else {
            if (fighter.comboCount < 10) {
                this.drawHitDigit(fighter.comboCount, 159, 96);
            } else if (fighter.comboCount < 100) {
                this.drawHitDigit(fighter.comboCount / 10, 133, 96);
                this.drawHitDigit(fighter.comboCount % 10, 159, 96);
            } else {
                this.drawHitDigit(fighter.comboCount / 100, 107, 96);
                this.drawHitDigit(fighter.comboCount % 100 / 10, 133, 96);
                this.drawHitDigit(fighter.comboCount % 10, 159, 96);
            }
            if (!fighter.comboBlink) {
                this.buffer.drawSprite(this.hitImages[17], 188, 104, 0, 6);
            } else {
                this.buffer.drawSprite(this.hitImages[16], 188, 104, 0, 6);
            }
        }
    }

    /**
     * Draws hitImages[digit], where entries 0 to 9 are the digits.
     */
    void drawHitDigit(int digit, int x, int y) {
        this.buffer.drawSprite(this.hitImages[digit], x, y, 0, 20);
    }

    /**
     * effects rows are [x, y, active flag (1 draws), frame counter, facing (0 is right), effect
     * type]; the drawn frame is frameIndexTable[type][counter]
     */
    void drawEffects() {
        int[][] effects = this.gameState.effects;
        for (int i = 0; i < effects.length; ++i) {
            if (effects[i][2] == 1) {
                // The counter in column 3 must stay within the effect type's frame list.
                byte frame = frameIndexTable[effects[i][5]][effects[i][3]];
                // Facing 0 draws the frame as stored; other values draw it mirrored.
                this.drawEffectFrame(this.effectImages, framePartTable, effects[i][0], effects[i][1], frame, effects[i][4] == 0);
            }
        }
    }

    /**
     * only while a special with action 45 runs and has not hit: steps 0..5 draw the move's parts
     * clipped above the fighter's originY; step 3 moves the camera 4 px down over a red fill and
     * step 4 puts it back over a pale one
     */
    void drawSuperMove(Fighter fighter) {
        // Runs only for state 45 while attacking and before a hit lands.
        if (fighter.attacking && !fighter.hitLanded && fighter.state == 45) {
            if (fighter.startIndex < 6) {
                if (fighter.startIndex == 3) {
                    // Step 3 moves the camera 4 px down, shaking the text and sprites drawn
                    // through it, and step 4 returns it to 0.
                    this.buffer.screenY = 4;
                    this.graphics.setColor(16711680);
                    this.graphics.fillRect(0, 0, 240, 320);
                } else if (fighter.startIndex == 4) {
                    this.buffer.screenY = 0;
                    this.graphics.setColor(15335382);
                    this.graphics.fillRect(0, 0, 240, 320);
                }
                // The move's parts are clipped to above the fighter's originY.
                this.graphics.setClip(0, 0, 240, fighter.originY);
                for (int i = 0; i < hitboxTable[actorTable[fighter.startIndex][0]].length; ++i) {
                    this.drawPart(this.buffer, hitboxTable[actorTable[fighter.startIndex][0]][i][0], (byte) hitboxTable[actorTable[fighter.startIndex][0]][i][1], fighter.originX, hitboxTable[actorTable[fighter.startIndex][0]][i][2], fighter.originY + hitboxTable[actorTable[fighter.startIndex][0]][i][3], fighter.facingRight, comboTable, this.danderImages[0]);
                }
            }
            this.graphics.setClip(0, 0, 240, 320);
            // the weapon banner hitImages[attackPhase + 18] is drawn at every step, 6 and later
            // included; with 23 hit images attackPhase must be 0..4 (4 + 18 = 22)
            this.painter.drawImageRegion(this.hitImages[fighter.attackPhase + 18], 120, 160, 0, 3);
        }
    }

    /**
     * animFrame is a single counter for both fighters, so it advances once per active fighter per
     * paint and wraps at the end of actorIndexTable
     */
    void drawWeaponAura(Fighter fighter) {
        // Drawn only in specialMode, when not attacking and not in state 26.
        if (fighter.specialMode && !fighter.attacking && fighter.state != 26) {
            for (int i = 0; i < actorAnimTable[actorIndexTable[this.animFrame][0]].length; ++i) {
                this.drawPart(this.buffer, actorAnimTable[actorIndexTable[this.animFrame][0]][i][0], actorAnimTable[actorIndexTable[this.animFrame][0]][i][1], fighter.originX, actorAnimTable[actorIndexTable[this.animFrame][0]][i][2] + actorFlagTable[fighter.fighterIndex], fighter.originY + actorAnimTable[actorIndexTable[this.animFrame][0]][i][3] - offsetYTable[fighter.fighterIndex] - 15, fighter.facingRight, actorSpawnTable, this.danderImages[1]);
            }
            if (this.animFrame < actorIndexTable.length - 1) {
                ++this.animFrame;
            } else {
                this.animFrame = 0;
            }
            this.graphics.setClip(0, 0, 240, 320);
            // the weapon icon hitImages[attackPhase + 11] sits by the fighter's end of the rage
            // bar, with hitImages[10] bobbing 5 px beside it
            if (fighter == this.player) {
                this.painter.drawImageRegion(this.hitImages[fighter.attackPhase + 11], 53, 305, 0, 36);
                if (this.frameTick % 4 < 2) {
                    this.painter.drawImageRegion(this.hitImages[10], 79, 305, 0, 36);
                    return;
                }
                this.painter.drawImageRegion(this.hitImages[10], 79, 300, 0, 36);
                return;
            }
            if (fighter == this.opponent) {
                this.painter.drawImageRegion(this.hitImages[fighter.attackPhase + 11], 187, 305, 0, 40);
                if (this.frameTick % 4 < 2) {
                    this.painter.drawImageRegion(this.hitImages[10], 161, 305, 0, 40);
                    return;
                }
                this.painter.drawImageRegion(this.hitImages[10], 161, 300, 0, 40);
            }
            return;
        }
    }

    public void drawAbout() {
        this.drawBackground();
        this.graphics.setColor(16776089);
        this.graphics.drawString(" \u53d1\u884c\u5546\uff1a\u8fdc\u5c71\u79d1\u6280", 40, 70, 20);
        this.graphics.drawString(" \u5ba2\u670d\u7535\u8bdd\uff1a", 40, 100, 20);
        this.graphics.drawString(" 010-55550100", 40, 130, 20);
        this.graphics.drawString(" \u5185\u5bb9\u63d0\u4f9b\uff1a", 40, 160, 20);
        this.graphics.drawString(" \u9752\u6728\u6e38\u620f", 40, 190, 20);
        this.drawBackButton();
    }

    /**
     * Volume screen: for each level from 1 to music.volume, a pair of arrows spreads outward.
     * Volume 2 draws arrows at x 140, 156 and 90, 74; volume 0 draws none.
     */
    public void drawSoundSettings() {
        this.drawBackground();
        this.painter.drawImageRegion(this.menuStrings[12], 120, 55, 0, 17);
        this.painter.drawImageRegion(this.rimImages[7], 120, 150, 0, 17);
        for (int i = 1; i < 5; ++i) {
            // The loop stops at 4, so volumes above 4 look the same as 4.
            if (i <= this.music.volume) {
                this.painter.drawImageRegion(this.rimImages[4], 140 + (i - 1) * 16, 159, 5, 20);
                this.painter.drawImageRegion(this.rimImages[4], 90 - (i - 1) * 16, 159, 6, 20);
            }
        }
        this.graphics.setColor(16776089);
        this.graphics.drawString("\u5de6\u53f3\u8c03\u8282\u97f3\u91cf\u5927\u5c0f", 120, 260, 33);
        this.drawOkButton();
    }

    /**
     * Does nothing.
     */
    public void refresh() {
    }

    /**
     * Loads one group of images by number. Numbers not listed load nothing, and groups 1 and 11
     * need headImages (group 7) loaded first for the portraits.
     */
    public void loadResources(int group) {
        switch (group) {
            case 1:
                this.loadOpponentSprites(this.opponent.fighterIndex);
                break;
            case 3:
                this.effectImages = this.loadSprites("effect", 28);
                break;
            case 4: {
                // The arena follows the opponent, so the map must load after opponentIndex is set.
                this.mapIndex = this.gameState.opponentIndex;
                int[] tileCounts = new int[]{13, 26, 26, 12, 8};
                // opponentIndex must be 0..4: it indexes tileCounts and follows a single "0", e.g.
                // map 3 loads "map/03/00.thumb" to "map/03/11.thumb"
                this.mapImages = this.loadSprites("map/0" + this.mapIndex, tileCounts[this.mapIndex]);
                break;
            }
            case 5:
                this.timerDigits = this.loadSprites("number", 10);
                break;
            case 6:
                this.hudImages = this.loadSprites("fightsurface", 16);
                break;
            case 7:
                this.headImages = this.loadSprites("head", 10);
                break;
            case 8:
                this.hitImages = this.loadSprites("hits", 23);
                break;
            case 9:
                this.chargeImage = this.loadSprite("charge.thumb");
                this.cloudImages = this.loadSprites("cloud", 2);
                this.danderImages = this.loadSprites("dander", 2);
                break;
            case 11:
                this.loadPlayerSprites(this.player.fighterIndex);
                break;
            case 31:
                this.missionImages = this.loadSprites("mission", 23);
                break;
            case 32:
                this.rimImages = this.loadSprites("rim", 24);
                break;
            case 42:
                this.iconImages = this.loadSprites("icons", 26);
                break;
            case 44:
                // Cleared before loading so the old shadow can be freed during the new load.
                this.shadowImage = null;
                this.shadowImage = this.loadSprite("shadow/" + this.imageFileName(this.player.fighterIndex));
                break;
            case 46:
                this.fistImage = this.loadSprite("muzhi.thumb");
                this.overImages = this.loadSprites("over", 4);
                break;
            case 47:
                this.keyImages = this.loadSprites("keys", 11);
                break;
            case 48:
                this.menuStrings = this.loadSprites("menustring", 47);
                break;
            case 50:
                this.versusImage = this.loadSprite("vs.thumb");
                break;
            case 51:
                this.wordImages = this.loadSprites("word", 3);
                break;
            case 52:
                this.titleImages = this.loadSprites("menu", 13);
                break;
            case 53:
                // The small digit strip is loaded only once, but num.thumb is reloaded on every
                // call of this group.
                if (this.smallNumberImage == null) {
                    this.smallNumberImage = this.loadSprite("smallnumber.thumb");
                }
                this.numImage = this.loadSprite("num.thumb");
                break;
            case 55:
                // Loaded once and kept until group 55 is released.
                if (this.hintImages == null) {
                    this.hintImages = this.loadSprites("tishi", 6);
                }
                break;
            case 100:
                this.loadLogos();
                break;
            case 101:
                this.loadLogo();
                break;
            default:
                break;
        }
    }

    // these image files store every byte shifted up by 4
    Sprite loadEncodedSprite(String path, int size) {
        // path is under /image/, and size must equal the file's byte count. Any failure returns
        // null, so callers get a null Sprite rather than an exception.
        try {
            InputStream in = this.getClass().getResourceAsStream("/image/" + path);
            byte[] data = new byte[size];
            for (int i = 0; i < data.length; ++i) {
                // Each stored byte is lowered by 4; a stored 4 becomes 0.
                data[i] = (byte) (in.read() - 4);
            }
            Image image = Image.createImage(data, 0, data.length);
            in.close();
            // Frees the decode buffers before the next image loads.
            this.collectGarbage();
            return new Sprite(image, image.getWidth(), image.getHeight());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads files 00 to count − 1 of a folder, each with its own byte size from sizes.
     */
    Sprite[] loadEncodedSprites(String folder, int count, int[] sizes) {
        Sprite[] sprites = new Sprite[count];
        for (int i = 0; i < count; ++i) {
            sprites[i] = this.loadEncodedSprite(folder + "/" + this.imageFileName(i), sizes[i]);
        }
        return sprites;
    }

    /**
     * Loads files 00 to count − 1 of a folder with the plain loader.
     */
    Sprite[] loadSprites(String folder, int count) {
        Sprite[] sprites = new Sprite[count];
        for (int i = 0; i < count; ++i) {
            sprites[i] = this.loadSprite(folder + "/" + this.imageFileName(i));
        }
        return sprites;
    }

    /**
     * Loads logo0 to logo2 into logoImages.
     */
    void loadLogos() {
        for (int i = 0; i < 3; ++i) {
            this.logoImages[i] = this.loadSprite("logo" + i + ".thumb");
        }
    }

    void loadLogo() {
        this.logoImage = this.loadSprite("logo3.thumb");
    }

    /**
     * Drops one group of images by number. Groups 1 and 11 also clear the matching portrait, and
     * group 100 drops the logoImages array itself.
     */
    public void releaseResources(int group) {
        switch (group) {
            case 1:
                if (this.opponentSprites != null) {
                    for (int i = 0; i < this.opponentSprites.length; ++i) {
                        this.opponentSprites[i] = null;
                    }
                    this.opponentSprites = null;
                    this.portraits[1] = null;
                    ResourceLoader.freeMemory();
                }
                break;
            case 3:
                if (this.effectImages != null) {
                    for (int i = 0; i < this.effectImages.length; ++i) {
                        this.effectImages[i] = null;
                    }
                    this.effectImages = null;
                }
                // Memory is freed even when the array was already gone.
                ResourceLoader.freeMemory();
                break;
            case 4:
                if (this.mapImages != null) {
                    for (int i = 0; i < this.mapImages.length; ++i) {
                        this.mapImages[i] = null;
                    }
                    this.mapImages = null;
                    ResourceLoader.freeMemory();
                }
                break;
            case 6:
                if (this.hudImages != null) {
                    for (int i = 0; i < this.hudImages.length; ++i) {
                        this.hudImages[i] = null;
                    }
                    this.hudImages = null;
                    ResourceLoader.freeMemory();
                }
                break;
            case 7:
                if (this.headImages != null) {
                    for (int i = 0; i < this.headImages.length; ++i) {
                        this.headImages[i] = null;
                    }
                    this.headImages = null;
                    ResourceLoader.freeMemory();
                }
                break;
            case 11:
                if (this.playerSprites != null) {
                    for (int i = 0; i < this.playerSprites.length; ++i) {
                        this.playerSprites[i] = null;
                    }
                    this.playerSprites = null;
                    this.portraits[0] = null;
                    ResourceLoader.freeMemory();
                }
                break;
            case 31:
                if (this.missionImages != null) {
                    for (int i = 0; i < this.missionImages.length; ++i) {
                        this.missionImages[i] = null;
                    }
                    this.missionImages = null;
                    ResourceLoader.freeMemory();
                }
                break;
            case 32:
                if (this.rimImages != null) {
                    for (int i = 0; i < this.rimImages.length; ++i) {
                        this.rimImages[i] = null;
                    }
                    this.rimImages = null;
                    ResourceLoader.freeMemory();
                }
                break;
            case 42:
                if (this.iconImages != null) {
                    for (int i = 0; i < this.iconImages.length; ++i) {
                        this.iconImages[i] = null;
                    }
                    this.iconImages = null;
                    ResourceLoader.freeMemory();
                }
                break;
            // 44 and 54 both clear the shadow image.
            case 44:
            case 54:
                this.shadowImage = null;
                ResourceLoader.freeMemory();
                break;
            case 46:
                this.fistImage = null;
                if (this.overImages != null) {
                    for (int i = 0; i < this.overImages.length; ++i) {
                        this.overImages[i] = null;
                    }
                    this.overImages = null;
                }
                ResourceLoader.freeMemory();
                break;
            case 48:
                if (this.menuStrings != null) {
                    for (int i = 0; i < this.menuStrings.length; ++i) {
                        this.menuStrings[i] = null;
                    }
                    this.menuStrings = null;
                }
                ResourceLoader.freeMemory();
                break;
            case 51:
                if (this.wordImages != null) {
                    for (int i = 0; i < this.wordImages.length; ++i) {
                        this.wordImages[i] = null;
                    }
                    this.wordImages = null;
                }
                ResourceLoader.freeMemory();
                break;
            case 52:
                if (this.titleImages != null) {
                    for (int i = 0; i < this.titleImages.length; ++i) {
                        this.titleImages[i] = null;
                    }
                    this.titleImages = null;
                }
                ResourceLoader.freeMemory();
                break;
            case 55:
                if (this.hintImages != null) {
                    for (int i = 0; i < this.hintImages.length; ++i) {
                        this.hintImages[i] = null;
                    }
                    this.hintImages = null;
                    ResourceLoader.freeMemory();
                }
                break;
            case 100:
                for (int i = 0; i < 3; ++i) {
                    this.logoImages[i] = null;
                }
                this.logoImages = null;
                break;
            case 101:
                this.logoImage = null;
                ResourceLoader.freeMemory();
                break;
            default:
                break;
        }
    }

    /**
     * pads to two digits: 7 gives "07.thumb" and 12 gives "12.thumb"; weapon sheets use
     * attackPhase + 1, leaving "00.thumb" for the body
     */
    String imageFileName(int index) {
        String name;
        if (index < 10) {
            name = "0" + index;
        } else {
            name = String.valueOf(index);
        }
        return name + ".thumb";
    }

    /**
     * All plain images come from under /image/ in the application's resources.
     */
    public Sprite loadSprite(String path) {
        return ResourceLoader.loadSprite("/image/" + path);
    }

    /**
     * paint copies over both fields from gameState on every call, so values set here last only
     * until the next paint.
     */
    public void setTransition(int step, int total) {
        this.transitionStep = step;
        this.transitionTotal = total;
    }

    /**
     * Black over the whole 240 × 320 screen.
     */
    public void clearScreen() {
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Started once from the constructor; the thread runs run until stopped.
     */
    public void startThread() {
        new Thread(this).start();
    }

    /**
     * Same effect as shutdown: the loop ends after its current frame and the app is destroyed.
     */
    public void requestStop() {
        this.stopped = true;
    }

    public void shutdown() {
        this.stopped = true;
    }

    protected long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Saves animTimer so showNotify can put it back, undoing any change made while the canvas was
     * hidden.
     */
    public void hideNotify() {
        this.paused = true;
        this.savedAnimTimer = this.gameState.animTimer;
    }

    /**
     * Restores the timer saved by hideNotify and clears the pause flag.
     */
    public void showNotify() {
        this.paused = false;
        this.gameState.animTimer = this.savedAnimTimer;
    }

    public boolean isSuspended() {
        return this.paused;
    }

    /**
     * Moves text left by speed px per paint from x + startOffset. With 80 steps, speed 5 and
     * offset 240, it runs from 240 to −155, then skips one paint while textScroll resets.
     * textScroll is shared, so two calls in one paint each advance it.
     */
    public void drawScrollingText(String text, int steps, int speed, int x, int y, int color, int outlineColor, int startOffset) {
        if (this.textScroll < steps) {
            // The same colour for fill and outline draws plain text; otherwise the camera's shadow
            // text is used.
            if (color == outlineColor) {
                this.buffer.setColor(color);
                this.buffer.drawString(text, x + startOffset - this.textScroll * speed, y, 20);
            } else {
                this.buffer.drawShadowText(text, x + startOffset - this.textScroll * speed, y, 20, color, outlineColor);
            }
            ++this.textScroll;
        } else {
            this.textScroll = 0;
        }
    }

    /**
     * Same stepping as drawScrollingText and the same shared counter, but uses outlined text.
     */
    public void drawScrollingOutlinedText(String text, int steps, int speed, int x, int y, int color, int outlineColor, int startOffset) {
        if (this.textScroll < steps) {
            if (color == outlineColor) {
                this.buffer.setColor(color);
                this.buffer.drawString(text, x + startOffset - this.textScroll * speed, y, 20);
            } else {
                this.buffer.drawOutlinedText(text, x + startOffset - this.textScroll * speed, y, 20, color, outlineColor);
            }
            ++this.textScroll;
        } else {
            this.textScroll = 0;
        }
    }

    /**
     * Draws every part of one effect frame. Parts are [image, transform, dx, dy]; facing left
     * mirrors the part and subtracts dx.
     */
    void drawEffectFrame(Sprite[] images, byte[][][] frames, int x, int y, int frame, boolean facingRight) {
        if (facingRight) {
            for (int i = 0; i < frames[frame].length; ++i) {
                this.painter.drawSpriteInView(images[frames[frame][i][0]], 0, 0, images[frames[frame][i][0]].getWidth(), images[frames[frame][i][0]].getHeight(), frames[frame][i][1], frames[frame][i][2] + x, frames[frame][i][3] + y);
            }
            return;
        }
        for (int i = 0; i < frames[frame].length; ++i) {
            this.painter.drawMirroredSprite(images[frames[frame][i][0]], 0, 0, images[frames[frame][i][0]].getWidth(), images[frames[frame][i][0]].getHeight(), frames[frame][i][1], x - frames[frame][i][2], frames[frame][i][3] + y);
        }
    }

    public void drawSuperFlash() {
        // Three layouts of effect parts, [image, transform, dx, dy] relative to the defender's
        // origin.
        byte[][][] bursts = new byte[][][]{{{5, 0, -59, -70}, {5, 0, 2, -61}, {6, 0, -78, -66}, {6, 0, -36, -40}, {18, 0, -102, -25}, {18, 0, -33, -41}, {19, 0, -53, -68}, {20, 0, -88, -54}}, {{5, 0, -3, -78}, {5, 0, 6, -46}, {6, 0, -64, -69}, {6, 0, -7, -63}, {18, 0, -96, -36}, {18, 0, -6, -17}, {19, 0, -95, -55}, {20, 0, -5, -64}}, {{5, 0, -75, -57}, {5, 0, -31, -36}, {6, 0, -14, -90}, {6, 0, -95, -39}, {18, 0, -126, -27}, {18, 0, -80, -77}, {19, 0, -8, -61}, {20, 0, -51, -45}, {6, 0, 3, -41}}};
        // Plays the three layouts twice over six frames; superFrame keeps counting afterwards
        // without drawing.
        byte[] sequence = new byte[]{0, 1, 2, 0, 1, 2};
        try {
            // Only one fighter's flash per paint, the player's first.
            if (this.player.superActive) {
                if (this.player.superFrame < sequence.length) {
                    for (int i = 0; i < bursts[sequence[this.player.superFrame]].length; ++i) {
                        this.player.drawEffectPart(this.buffer, bursts[sequence[this.player.superFrame]][i][0], bursts[sequence[this.player.superFrame]][i][1], this.opponent.originX, bursts[sequence[this.player.superFrame]][i][2], this.opponent.originY + bursts[sequence[this.player.superFrame]][i][3], this.player.facingRight, this.effectImages);
                    }
                }
                ++this.player.superFrame;
            } else if (this.opponent.superActive) {
                if (this.opponent.superFrame < sequence.length) {
                    for (int i = 0; i < bursts[sequence[this.opponent.superFrame]].length; ++i) {
                        this.opponent.drawEffectPart(this.buffer, bursts[sequence[this.opponent.superFrame]][i][0], bursts[sequence[this.opponent.superFrame]][i][1], this.player.originX, bursts[sequence[this.opponent.superFrame]][i][2], this.player.originY + bursts[sequence[this.opponent.superFrame]][i][3], this.opponent.facingRight, this.effectImages);
                    }
                }
                ++this.opponent.superFrame;
            }
        } catch (Exception e) {
        }
    }

    // fighters 0, 1, 3 and 4 use two sheets, fighter 2 has a third one
    void loadPlayerSprites(int fighterIndex) {
        // Fighters 0, 1, 3 and 4 load a body and a weapon sheet. Fighter 2 adds a third sheet, and
        // any other index loads nothing.
        if (fighterIndex != 0 && fighterIndex != 1 && fighterIndex != 3 && fighterIndex != 4) {
            if (fighterIndex == 2) {
                Sprite body;
                // A costume above 0 loads the shared body with palette file "0" + costume, so
                // costume 1 reads 01.date.
                if (this.player.costume > 0) {
                    Image image = ResourceLoader.loadPalettedImage("/image/actors/" + fighterIndex + "/00.thumb", "/image/actors/" + fighterIndex + "/0" + this.player.costume + ".date", bodySheetSizes[fighterIndex], paletteSizes[fighterIndex], (byte) 4);
                    body = new Sprite(image, image.getWidth(), image.getHeight());
                } else {
                    body = this.loadEncodedSprite("actors/" + fighterIndex + "/00.thumb", bodySheetSizes[fighterIndex]);
                }
                // weapon sheet files start at 01 because 00 is the body; weaponSheetSizes gives
                // the exact byte count loadEncodedSprite must read
                Sprite weapon = this.loadEncodedSprite("actors/" + fighterIndex + "/" + this.imageFileName(this.player.attackPhase + 1), weaponSheetSizes[fighterIndex][this.player.attackPhase]);
                // The extra sheet has a fixed size of 718 bytes.
                Sprite extra = this.loadEncodedSprite("actors/" + fighterIndex + "/000.thumb", 718);
                this.playerSprites = new Sprite[3];
                this.playerSprites[0] = body;
                this.playerSprites[1] = weapon;
                this.playerSprites[2] = extra;
                // The fighter drops its old sheets before taking the new array.
                this.player.releaseSprites();
                this.player.setSprites(this.playerSprites);
                // Portrait is head fighterIndex for costume 0, or fighterIndex + 5 otherwise.
                if (this.player.costume == 0) {
                    this.portraits[0] = this.headImages[this.player.fighterIndex];
                } else {
                    this.portraits[0] = this.headImages[this.player.fighterIndex + 5];
                }
            }
        } else {
            Sprite body;
            if (this.player.costume > 0) {
                Image image = ResourceLoader.loadPalettedImage("/image/actors/" + fighterIndex + "/00.thumb", "/image/actors/" + fighterIndex + "/0" + this.player.costume + ".date", bodySheetSizes[fighterIndex], paletteSizes[fighterIndex], (byte) 4);
                body = new Sprite(image, image.getWidth(), image.getHeight());
            } else {
                body = this.loadEncodedSprite("actors/" + fighterIndex + "/00.thumb", bodySheetSizes[fighterIndex]);
            }
            Sprite weapon = this.loadEncodedSprite("actors/" + fighterIndex + "/" + this.imageFileName(this.player.attackPhase + 1), weaponSheetSizes[fighterIndex][this.player.attackPhase]);
            this.playerSprites = new Sprite[2];
            this.playerSprites[0] = body;
            this.playerSprites[1] = weapon;
            this.player.releaseSprites();
            this.player.setSprites(this.playerSprites);
            if (this.player.costume == 0) {
                this.portraits[0] = this.headImages[this.player.fighterIndex];
            } else {
                this.portraits[0] = this.headImages[this.player.fighterIndex + 5];
            }
        }
        // Runs after loading, even when nothing was loaded.
        ResourceLoader.freeMemory();
    }

    /**
     * Mirrors loadPlayerSprites for the opponent, filling opponentSprites and portraits[1].
     */
    void loadOpponentSprites(int fighterIndex) {
        if (fighterIndex != 0 && fighterIndex != 1 && fighterIndex != 3 && fighterIndex != 4) {
            if (fighterIndex == 2) {
                Sprite body;
                if (this.opponent.costume > 0) {
                    Image image = ResourceLoader.loadPalettedImage("/image/actors/" + fighterIndex + "/00.thumb", "/image/actors/" + fighterIndex + "/0" + this.opponent.costume + ".date", bodySheetSizes[fighterIndex], paletteSizes[fighterIndex], (byte) 4);
                    body = new Sprite(image, image.getWidth(), image.getHeight());
                } else {
                    body = this.loadEncodedSprite("actors/" + fighterIndex + "/00.thumb", bodySheetSizes[fighterIndex]);
                }
                Sprite weapon = this.loadEncodedSprite("actors/" + fighterIndex + "/" + this.imageFileName(this.opponent.attackPhase + 1), weaponSheetSizes[fighterIndex][this.opponent.attackPhase]);
                Sprite extra = this.loadEncodedSprite("actors/" + fighterIndex + "/000.thumb", 718);
                this.opponentSprites = new Sprite[3];
                this.opponentSprites[0] = body;
                this.opponentSprites[1] = weapon;
                this.opponentSprites[2] = extra;
                this.opponent.releaseSprites();
                this.opponent.setSprites(this.opponentSprites);
                if (this.opponent.costume == 0) {
                    this.portraits[1] = this.headImages[this.opponent.fighterIndex];
                } else {
                    this.portraits[1] = this.headImages[this.opponent.fighterIndex + 5];
                }
            }
        } else {
            Sprite body;
            if (this.opponent.costume > 0) {
                Image image = ResourceLoader.loadPalettedImage("/image/actors/" + fighterIndex + "/00.thumb", "/image/actors/" + fighterIndex + "/0" + this.opponent.costume + ".date", bodySheetSizes[fighterIndex], paletteSizes[fighterIndex], (byte) 4);
                body = new Sprite(image, image.getWidth(), image.getHeight());
            } else {
                body = this.loadEncodedSprite("actors/" + fighterIndex + "/00.thumb", bodySheetSizes[fighterIndex]);
            }
            Sprite weapon = this.loadEncodedSprite("actors/" + fighterIndex + "/" + this.imageFileName(this.opponent.attackPhase + 1), weaponSheetSizes[fighterIndex][this.opponent.attackPhase]);
            this.opponentSprites = new Sprite[2];
            this.opponentSprites[0] = body;
            this.opponentSprites[1] = weapon;
            this.opponent.releaseSprites();
            this.opponent.setSprites(this.opponentSprites);
            if (this.opponent.costume == 0) {
                this.portraits[1] = this.headImages[this.opponent.fighterIndex];
            } else {
                this.portraits[1] = this.headImages[this.opponent.fighterIndex + 5];
            }
        }
        ResourceLoader.freeMemory();
    }

    /**
     * Requests the URL from the platform. Whatever the result, it stops the music, ends the loop
     * and closes the app; exceptions are ignored.
     */
    public void openUrl(String url) {
        try {
            if (this.midlet.platformRequest(url)) {
                this.gameState.music.stop();
                this.shutdown();
                this.midlet.destroyApp(true);
            } else {
                this.gameState.music.stop();
                this.shutdown();
                this.midlet.destroyApp(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Nine strings: the two parts of info pair index, model, version, vendor, platform name, the
     * two screen values, and the locale.
     */
    public String[] getDeviceInfo(int index) {
        String[] info = new String[9];
        String[] pair = this.platformInfo.getInfoPair(index);
        info[0] = pair[0];
        info[1] = pair[1];
        info[2] = this.platformInfo.getDeviceModel();
        info[3] = this.platformInfo.getPlatformVersion();
        info[4] = this.platformInfo.getVendor();
        info[5] = this.platformInfo.getPlatformName();
        String[] screen = this.platformInfo.getScreenInfo();
        info[6] = screen[0];
        info[7] = screen[1];
        info[8] = this.platformInfo.getLocale();
        return info;
    }
}
