/*
 * Runs the play screen of a grid word game. Key presses become a path of adjacent tiles, the
 * path's letters are checked against the DAWG dictionary, and confirmed words, swaps and eruptions
 * are passed to the Board. The Board reports back through the on… callbacks, which drive per-cell
 * Slide2D animations, the score and tiki slides, and partial repaints of the back buffer. tick
 * advances the clock, the timed-mode timeout, autosave, the falling steps and any unfinished
 * dictionary search, and it opens the score window once the board is solved and idle. save and
 * load use one shared field order in slot 1.
 */
package com.ralvidor.kahuna;

import com.ralvidor.DAWGReader;
import com.ralvidor.Font;
import com.ralvidor.K;
import com.ralvidor.RalvidorFileIO;
import com.ralvidor.RalvidorGame;
import com.ralvidor.RalvidorIO;
import com.ralvidor.RalvidorStringBuffer;
import com.ralvidor.Slide;
import com.ralvidor.Slide2D;
import com.ralvidor.Window;
import com.ralvidor.maglet.Maglet;
import com.ralvidor.pykegame.FontData;
import com.ralvidor.pykegame.RalvidorLayer;
import com.ralvidor.slic.Spr;
import com.ralvidor.ui.RalvidorGraphics;
import com.ralvidor.ui.RalvidorImage;

import java.io.IOException;

public class BoardLayer
extends
RalvidorLayer
{
      /**
       * Created in init step 0, which also makes this layer the board's listener. Board events
       * therefore arrive at onDestroy, onFall, onSpawn, onSolved and the other callbacks below.
       */
      public Board               board;
      public Font                valueFont, selectedValueFont, statusBarFont, tikiPoleFont;
      /**
       * The dictionary reader comes from maglet at construction. Its search state is extended by
       * addOneLetterToPreviousSearch and continued by resumeTest, so only one word test is ever in
       * flight here.
       */
      public DAWGReader          dawg;
      /**
       * changedInputMode is set when the menu cycles the input mode. window_closed consumes it to
       * decide whether to show a message.
       */
      public boolean             changedInputMode, waitingToShowTut;

      public ScoreWindow         scoreWindow;
      public static final int    MENU_ITEMS_CAPACITY = 6;
      /**
       * Holds the message ids of the options showMenu builds, at most five, within
       * MENU_ITEMS_CAPACITY. inputMenuItemIndex records which slot holds the input-mode label so
       * window_confirm_option can replace that label in place.
       */
      public int                 menuItems[];
      public int                 inputMenuItemIndex;

      /**
       * Holds one char per selected tile, rebuilt from board values by resynchWordWithSelection. A
       * 'q' tile stays a single 'q' here and is widened to "QU" only when the status bar draws it.
       */
      public RalvidorStringBuffer  word                = new RalvidorStringBuffer(MAX_WORD_LENGTH);
      /**
       * Holds the last DAWGReader result for word. TEST_SEARCHING means the search has not
       * finished, and tick keeps resuming it within the time budget.
       */
      public int                 wordTestResult;
      /**
       * Written by selectedBonusWord on every test. key_down reads it when a word is confirmed,
       * and addNewSelection reads it to decide whether an incremental search is possible.
       */
      public boolean             wordIsBonusWord;
      /**
       * Time measured around the last dictionary call with Maglet.currentTimeMillis. This field is
       * only recorded.
       */
      public int                 searchDuration;

      /**
       * Lets the very first tick return immediately, before bubbles, the clock or any animation
       * advance.
       */
      public boolean             neverPainted        = true;
      /**
       * Starts true, so the first ticks run fallAndSpawn steps on the loaded board before isIdle
       * can report idle.
       */
      public boolean             falling             = true;
      public boolean             solved;
      /**
       * Amount of td used up by one fallAndSpawn step. fallingTickAccumulator carries the
       * remainder from one tick to the next.
       */
      public int                 fallingTickDuration = 200;
      public int                 fallingTickAccumulator;
      /**
       * Cursor position in board cells. key_down clamps it to nRow and nCol, and onNewBoard
       * centres it.
       */
      public int                 cursorRow           = 0, cursorCol = 0;

      public static final int    MAX_SELECTION      = 20;
      /**
       * The selected path in order, tile by tile. Only the first selectionLength entries count,
       * and stale entries past them are not cleared.
       */
      public int                 selectionLength    = 0;
      public int                 selectionRow[]     = new int[MAX_SELECTION];
      public int                 selectionCol[]     = new int[MAX_SELECTION];

      // chains search
      public byte                chains[][][];
      /**
       * chains[n][i] is the i-th candidate path of n+1 tiles, and chainsSize[n] counts the filled
       * slots out of 50 at that length. Each tile is packed as one byte, row << 4 | col. Rows
       * above 7 make the byte negative, so readers unpack with (cell >> 4) & 15 and cell & 15.
       * Example: row 9, col 12 packs to 156, is stored as -100, and unpacks back to 9 and 12.
       */
      public int                 chainsSize[];
      /**
       * Index of the chain currently shown at the current length. isUsingChains is set when a
       * letter key extends the chains and cleared by clearSelection. While it is set, direction
       * keys cycle through chains instead of moving the cursor.
       */
      public int                 selectedChainIndex;
      public boolean             isUsingChains;

      /**
       * Budget passed to every startTest and resumeTest call. A test that comes back as
       * TEST_SEARCHING is resumed by tick with the same budget.
       */
      public static final int    PPC_MAX_SEARCH_DURATION = 100;
      /**
       * Equals MAX_SELECTION because word holds exactly one char per selected tile.
       */
      public static final int    MAX_WORD_LENGTH         = MAX_SELECTION;
      /**
       * logWord records at most this many confirmed words per board, and save writes only the
       * recorded ones.
       */
      public static final int    MAX_WORD_HISTORY_LENGTH = 30;
      public int                 wordHistoryLength;
      public RalvidorStringBuffer  wordHistory[];
      public boolean             foundBonusWord;
      /**
       * Grows by delta_time_without_crop in tick, and only while the board is unsolved, idle and
       * on top. lastVolcanoTime and lastTikiRise store earlier values of timeSpent, so all three
       * share its units.
       */
      public int                 timeSpent;
      public long                lastVolcanoTime;
      public int                 lastTikiRise;
      /**
       * Read from maglet.score before and after onSolved updates and saves the records, so the two
       * counts can be compared.
       */
      public int                 numberOfFreedFishBeforeSolving;
      public int                 numberOfFreedFishAfterSolving;

      /**
       * boxW and boxH are the pixel size of one cell, 8 by 8 from the constructor. separatorX is
       * the left limit the score text must stay right of. guessWordAllowedWidth is the clip width
       * for the guessed word, set by resetGuessWordScroll.
       */
      public int                 boxW, boxH, separatorX, guessWordAllowedWidth;
      public RalvidorImage         statusBar;
      public int                 statusBarHeight;
      public RalvidorImage         bonusWordIndicatorFound, bonusWordIndicatorNotFound;
      /**
       * Both light sizes are 9. wordLightWidth feeds the layout sums in resetGuessWordScroll,
       * while the paint code draws its lights with a literal 9.
       */
      public int                 bonusWordLight;
      public RalvidorImage         wordValidLight, wordInvalidLight, wordPartialLight;
      public int                 wordLightWidth;
      public RalvidorImage         tikiBackground;
      public int                 tikiBackgroundWidth;
      public RalvidorImage         tikiPoleBase;
      public RalvidorImage         tikiPoleTop;
      public RalvidorImage         tikiPolePart1, tikiPolePart2, tikiPolePart3;
      public RalvidorImage         tikiTextPlate;
      public Spr                 cursor, explosion;
      public Slide               tikiPercent, score, guessWordScroll;

      /**
       * Bounding box, in cells, of the stone tiles destroyed since the last repaint. The box is
       * meaningful only while clipOnNextPaint is true; onDestroy sets that flag, and paint and
       * paintBackBuffer clear it.
       */
      public int                 clipMinRow, clipMinCol, clipMaxRow, clipMaxCol;
      public boolean             clipOnNextPaint;
      /**
       * One Slide2D per cell, holding the animated pixel position of the letter shown there
       * relative to the board origin. The objects themselves move between cells when letters swap
       * or fall, so each animation follows its letter.
       */
      public Slide2D             letters[][];
      /**
       * explodeFlag is set per destroyed cell by onDestroy. paintExplosions keeps isIdle false
       * until the next tick clears it.
       */
      public boolean             explodeFlag[][];
      public boolean             paintExplosions;

      /**
       * Both values are in td units. tick autosaves to slot 1 once the accumulator exceeds the
       * interval and canSave allows it.
       */
      public int                 saveInterval, saveTimerAccumulator;

      /**
       * Ids returned by maglet.loadSound, or -1 where no sound file is configured. soundBomb is
       * indexed by bomb strength minus one.
       */
      public int                 soundBreakStone, soundBreakMetal, soundSwap, soundCompleteWord,
               soundNewFish, soundPartialFish, soundBomb[];

      /**
       * Glyph drawn on the board in place of a 'q' tile.
       */
      public static final char   CHAR_QU            = '|';

      /**
       * Values of maglet.gameMode. setMode loads a different score-rules file for each. Only
       * MODE_ACTIVE enforces a time limit, resets the tiki after a quiet spell and charges time
       * for an eruption.
       */
      public static final int    MODE_RELAXED       = 0;
      public static final int    MODE_ACTIVE        = 1;
      public static final int    MODE_COUNT         = 2;

      /**
       * Dimensions of the letters and explodeFlag arrays. Both stay below 16, so a row or column
       * fits in the four bits a chains byte gives it.
       */
      public static final int BOARD_MAX_ROW         = 10;
      public static final int BOARD_MAX_COL         = 13;

      /**
       * Allocates every per-board buffer at construction and sets the softkey labels. The board,
       * fonts and sounds are created later, step by step, in init.
       */
      public BoardLayer(final RalvidorGame maglet)
      {
            super(maglet);
            left_softkey_label = " Back";
            right_softkey_label = "Pause ";
            dawg = maglet.dawg;
            wordHistory = new RalvidorStringBuffer[MAX_WORD_HISTORY_LENGTH];
            // Each history slot gets its own buffer, because logWord and load copy characters into
            // it rather than keeping references.
            for (int i = 0; i < MAX_WORD_HISTORY_LENGTH; i++)
                  wordHistory[i] = new RalvidorStringBuffer(MAX_WORD_LENGTH);

            tikiPercent = new Slide();
            score = new Slide();
            guessWordScroll = new Slide();

            // Every cell up to the maximum board size gets a Slide2D, so boards of any size up to
            // BOARD_MAX_ROW by BOARD_MAX_COL can be animated without reallocating.
            letters = new Slide2D[BOARD_MAX_ROW][BOARD_MAX_COL];
            explodeFlag = new boolean[BOARD_MAX_ROW][BOARD_MAX_COL];
            for (int x = 0; x < BOARD_MAX_ROW; x++)
                  for (int y = 0; y < BOARD_MAX_COL; y++)
                  {
                        letters[x][y] = new Slide2D();
                        explodeFlag[x][y] = false;
                  }

            // Allocates 20 lengths by 50 slots. A slot at length index x holds x+1 bytes, so a
            // chain of x+1 tiles fills it exactly.
            chains = new byte[MAX_SELECTION][50][];
            chainsSize = new int[MAX_SELECTION];
            for (int x = 0; x < MAX_SELECTION; x++)
                  for (int y = 0; y < 50; y++)
                  {
                        chains[x][y] = new byte[x + 1];
                        chainsSize[x] = 0;
                  }

            // constants
            statusBarHeight = 27;
            // These pixel sizes drive the layout: 8 by 8 cells, a 27-pixel status bar and a
            // 25-pixel tiki column. getOX and getOY centre the board in whatever space remains.
            bonusWordLight = 9;
            wordLightWidth = 9;
            tikiBackgroundWidth = 25;
            boxW = 8;
            boxH = 8;
      }

      /**
       * Performs one loading step per call. getNumberOfInitSteps reports 49, and numbers without a
       * case do nothing. The code relies on this order: the board exists before setMode in step 0,
       * statusBarFont (step 31) exists before ScoreWindow (step 33), and soundBomb is allocated in
       * step 43 before steps 44 to 48 fill it.
       */
      public void init(int step)
      {
            switch (step)
            {
            case 0:
                  board = new Board();
                  // The letter frequencies and the score rules are loaded into the board before
                  // show reads any level.
                  board.setLetterFrequency("/letterFrequency.bin");
                  setMode(maglet.gameMode);
                  // From here on the board reports its events to this layer's callbacks.
                  board.listener = this;
                  break;

            case 1:
                  maglet.menuWindow.setTitle(maglet.systemFont, 26);
                  maglet.menuWindow.setupMessage(maglet.systemFont, null, 0, 0);
                  maglet.helpWindow.setTitle(maglet.systemFont, null);
                  maglet.helpWindow.setuptNoOptions();
                  menuItems = new int[MENU_ITEMS_CAPACITY];
                  break;

            case 7:
                  // When the configured box font is the same as the system font, the already-built
                  // system font is reused instead of building a second Font from FontData.
                  if (K.boxFont == K.systemFont)
                        valueFont = maglet.systemFont;
                  else
                  {
                        final FontData fd = new FontData();
                        fd.init(K.boxFont);
                        valueFont = new Font(fd);
                  }
                  break;

            case 17:
                  FontData fd = new FontData();
                  fd.init(K.boxFontSelected);
                  selectedValueFont = new Font(fd);
                  break;

            case 31:
                  if (K.statusFont == K.systemFont)
                        statusBarFont = maglet.systemFont;
                  else
                  {
                        final FontData fd2 = new FontData();
                        fd2.init(K.statusFont);
                        statusBarFont = new Font(fd2);
                  }
                  break;

            case 32:
                  if (K.tikiFont == K.systemFont)
                        tikiPoleFont = maglet.systemFont;
                  else
                  {
                        final FontData fd3 = new FontData();
                        fd3.init(K.tikiFont);
                        tikiPoleFont = new Font(fd3);
                  }
                  break;

            case 33:
                  // ScoreWindow receives statusBarFont, so step 31 must have run before this step.
                  scoreWindow = new ScoreWindow(maglet, this, statusBarFont);
                  scoreWindow.init_fully();
                  scoreWindow.setupFillRect(RalvidorGame.WINDOW_BORDER_COLOR, RalvidorGame.WINDOW_FILL_COLOR, 1, 5);
                  scoreWindow.setSizeAndCenter(K.standardWindowWidth, K.standardWindowHeight, K.windowPolicy);
                  break;

            case 36:
                  // Autosave period, compared in tick against the accumulated td.
                  saveInterval = 10000;
                  saveTimerAccumulator = 0;
                  break;

            case 37:
                  // -1 marks an absent sound. playSound and destroy pass it on unchanged.
                  soundBreakStone = -1;
                  if (K.soundBreakStone != null)
                        soundBreakStone = maglet.loadSound(K.soundBreakStone);
                  break;
                  
            case 38:
                  soundBreakMetal = -1;
                  if (K.soundBreakMetal != null)
                        soundBreakMetal = maglet.loadSound(K.soundBreakMetal);
                  break;

            case 39:
                  soundSwap = -1;
                  if (K.soundSwap != null)
                        soundSwap = maglet.loadSound(K.soundSwap);
                  break;

            case 40:
                  soundCompleteWord = -1;
                  if (K.soundCompleteWord != null)
                        soundCompleteWord = maglet.loadSound(K.soundCompleteWord);
                  break;

            case 41:
                  soundNewFish = -1;
                  if (K.soundNewFish != null)
                        soundNewFish = maglet.loadSound(K.soundNewFish);
                  break;

            case 42:
                  soundPartialFish = -1;
                  if (K.soundPartialFish != null)
                        soundPartialFish = maglet.loadSound(K.soundPartialFish);
                  break;

            case 43:
                  // The array length comes from the bomb-type count, and this step fills index 0.
                  // Steps 44 to 48 fill indexes 1 to 5 and depend on this allocation.
                  soundBomb = new int[K.numberOfBombTypes];
                  soundBomb[0] = -1;
                  if (K.soundBomb[0] != null)
                        soundBomb[0] = maglet.loadSound(K.soundBomb[0]);
                  break;

            case 44:
                  soundBomb[1] = -1;
                  if (K.soundBomb[1] != null)
                        soundBomb[1] = maglet.loadSound(K.soundBomb[1]);
                  break;

            case 45:
                  soundBomb[2] = -1;
                  if (K.soundBomb[2] != null)
                        soundBomb[2] = maglet.loadSound(K.soundBomb[2]);
                  break;

            case 46:
                  soundBomb[3] = -1;
                  if (K.soundBomb[3] != null)
                        soundBomb[3] = maglet.loadSound(K.soundBomb[3]);
                  break;

            case 47:
                  soundBomb[4] = -1;
                  if (K.soundBomb[4] != null)
                        soundBomb[4] = maglet.loadSound(K.soundBomb[4]);
                  break;

            case 48:
                  soundBomb[5] = -1;
                  if (K.soundBomb[5] != null)
                        soundBomb[5] = maglet.loadSound(K.soundBomb[5]);
                  break;
            }
      }

      /**
       * 49 covers every case label in init, up to step 48.
       */
      public int getNumberOfInitSteps()
      {
            return 49;
      }

      public void destroy()
      {
            // Releases the music and each sound id, including any still at -1.
            maglet.releaseMusic();
            maglet.releaseSound(soundSwap);
            maglet.releaseSound(soundCompleteWord);
            maglet.releaseSound(soundNewFish);
            maglet.releaseSound(soundPartialFish);
            maglet.releaseSound(soundBreakStone);
            maglet.releaseSound(soundBreakMetal);
            for (int i = 0; i < K.numberOfBombTypes; i++)
                  maglet.releaseSound(soundBomb[i]);
      }

      public void setMode(int mode)
      {
            // Stores the mode globally before loading its rules, so the rest of the code reads the
            // same mode. A value other than the two modes changes the stored mode but leaves the
            // previous rules in place.
            maglet.gameMode = mode;
            switch (mode)
            {
            case MODE_RELAXED:
                  board.setScoreRules("/relaxed.scorerules");
                  break;
            case MODE_ACTIVE:
                  board.setScoreRules("/timed.scorerules");
                  break;
            }
      }

      public void show()
      {
            // loadMethod 1 restores the game saved in slot 1. Music starts only if that load
            // succeeded and bit 1 of audioMode is set. Any other value reads the level file for
            // the current levelId and gameMode.
            switch (maglet.loadMethod)
            {
            case 1:
                  // continue a saved game
                  if (load(maglet.fileSystem, 1))
                  {
                        if ((maglet.audioMode & 1) != 0)
                              maglet.loadAndPlayRandomBackgroundMusic();
                  }
                  break;

            default:
                  if (!board.readLevel(Maglet.getResourceInputStream(K.getLevelFilename(maglet.levelId,
                            maglet.gameMode))))
                  {
                  }
                  break;
            }
      }

      public boolean pause()
      {
            // Pausing does no work of its own. Clock, falls and searches already stop in tick
            // whenever this layer is not on top.
            return true;
      }

      public boolean resume()
      {
            // Reopens the in-game menu. showMenu does nothing when the menu is already visible or
            // this layer is not on top.
            showMenu();
            return true;
      }

      public void sizeChange()
      {
            // Recentres the score window using the standard window size after the screen size
            // changes.
            scoreWindow.setSizeAndCenter(K.standardWindowWidth, K.standardWindowHeight, K.windowPolicy);
      }

      public void paintBackBuffer(final RalvidorGraphics g)
      {
            // Draws the static frame parts into the back buffer. Because all of them are redrawn
            // here, any pending partial clip becomes redundant and is dropped.
            paintBoardFrame(g);
            paintStatusBarFrame(g);
            paintTikiBackground(g);
            clipOnNextPaint = false;
      }

      public void paint(final RalvidorGraphics g)
      {
            // When stone tiles broke since the last paint, only the damaged cell rectangle of the
            // fullscreen back buffer is repainted. After that, the dynamic parts are drawn onto g
            // every frame.
            if (clipOnNextPaint)
            {
                  final RalvidorGraphics bbg = maglet.fullscreenBackbufferGraphics;

                  RalvidorGame.pushClip(bbg);
                  final int ox = getOX();
                  final int oy = getOY();
                  // minus one for border
                  final int minX = clipMinCol * boxW - 1 + ox;
                  final int minY = clipMinRow * boxH - 1 + oy;
                  // The clip covers the damaged columns plus one pixel of border on each side.
                  // Example: clipMinCol 2, clipMaxCol 3, boxW 8, ox 10 gives minX = 16 - 1 + 10 =
                  // 25 and width 4*8 + 10 - 25 + 1 = 18, spanning x 25 to 42.
                  bbg.setClip(minX, minY, (clipMaxCol + 1) * boxW + ox - minX + 1, (clipMaxRow + 1) * boxH + oy
                            - minY + 1);
                  // The background is painted first, then the frames, so a broken stone's old
                  // colour is replaced by the frame for the box's new state.
                  maglet.paintBackground(bbg);
                  paintBoardFrame(bbg);
                  paintStatusBarFrame(bbg);
                  paintTikiBackground(bbg);
                  RalvidorGame.popClip(bbg);
                  clipOnNextPaint = false;
            }

            // The tiki pole is drawn before the board data, and only when the board enables it.
            if (board.showTiki)
                  paintTiki(g);
            paintBoardData(g);
            paintStatusBarData(g);
            paintExplosion(g);
      }

      /**
       * For each existing cell, draws a fill and stroke chosen by stone level (0, 1, or anything
       * higher), then a lock outline one pixel outside the box for lock levels 1 and 2. Other lock
       * levels get no outline, and missing cells are skipped so the background shows through.
       */
      public void paintBoardFrame(final RalvidorGraphics g)
      {
            short box;
            RalvidorImage img;
            int boxX, boxY;

            img = null;
            boxX = boxY = 0;

            final int ox = getOX();
            final int oy = getOY();
            for (int row = 0; row < board.nRow; ++row)
                  for (int col = 0; col < board.nCol; ++col)
                  {
                        boxX = col * boxW;
                        boxY = row * boxH;
                        if (board.exists(row, col))
                        {
                              box = board.getBox(row, col);
                              final int fillColor, strokeColor;
                              switch (board.getStoneLevel(box))
                              {
                              case 0:
                                    fillColor = 2405106;
                                    strokeColor = 4579071;
                                    break;

                              case 1:
                                    fillColor = 10133381;
                                    strokeColor = 9268825;
                                    break;

                              default:
                                    fillColor = 15374687;
                                    strokeColor = 8997674;
                                    break;
                              }

                              g.setColor(fillColor);
                              g.fillRect(ox + boxX, oy + boxY, boxW, boxH);
                              g.setColor(strokeColor);
                              g.drawRect(ox + boxX, oy + boxY, boxW, boxH);

                              final int pad = 0;
                              switch (board.getLockLevel(box))
                              {
                              case 1:
                                    g.setColor(16016920);
                                    g.drawRect(ox + boxX + pad - 1, oy + boxY + pad - 1, boxW - pad
                                              + 1, boxH - pad + 1);
                                    break;

                              case 2:
                                    if (img != null)
                                          img.draw(g, ox + boxX + pad - 1, oy + boxY + pad - 1);
                                    g.setColor(8170908);
                                    g.drawRect(ox + boxX + pad - 1, oy + boxY + pad - 1, boxW
                                              - pad + 1, boxH - pad + 1);
                                    break;
                              }
                        }
                  }
      }

      public void paintStatusBarFrame(final RalvidorGraphics g)
      {
            // The global buffer is shared with the other paint methods and with key_down, so its
            // contents are only valid until the next user writes to it.
            final RalvidorStringBuffer sb = RalvidorStringBuffer.global_buffer;
            final int ww = maglet.get_width(), hh = maglet.get_height();
            // The status bar spans the width left of the tiki column along the bottom, inset by p
            // from its top edge.
            final int w = ww - tikiBackgroundWidth, h = statusBarHeight;
            final int p = 2;
            final int x = 0 / 2, y = hh - h + p, ww2 = w, hh2 = h - p;

            g.setColor(8681573);
            g.fillRect(x, y, ww2, hh2);
            g.setColor(7558229);
            g.drawRect(x, y, ww2, hh2);
            int x1 = 0;
            int row2Y = 0;
            // The bonus word is drawn only when the level has one. It is copied into the shared
            // buffer and uppercased there, so board.bonusWord itself is never changed. x2 leaves
            // room for the 9-pixel indicator that paintStatusBarData draws.
            if (board.bonusWord != null && board.bonusWord.length() > 0)
            {
                  row2Y = y + K.statusBarRow2Y;
                  x1 = x + p;
                  final int w2 = 9;
                  final int x2 = x1 + w2 + 1;
                  sb.clear();
                  sb.append(board.bonusWord);
                  for (int i = 0; i < sb.length; i++)
                        sb.chars[i] = Character.toUpperCase(sb.chars[i]);
                  statusBarFont.paint_chars(g, sb.chars, 0, sb.length, x2, row2Y);
            }
      }

      public void paintTikiBackground(final RalvidorGraphics g)
      {
            final int ww = maglet.get_width(), hh = maglet.get_height();

            g.setColor(8681573);
            // Fills the tiki column down the full screen height, starting one pixel inside its
            // left edge.
            g.fillRect(ww - tikiBackgroundWidth + 1, 0, tikiBackgroundWidth - 1, hh);
            g.setColor(7558229);
            g.drawRect(ww - tikiBackgroundWidth + 1, 0, tikiBackgroundWidth - 1, hh);
      }

      public void paintBoardData(final RalvidorGraphics g)
      {
            short box;
            Font f;
            int value;
            int ch;

            final int ox = getOX();
            final int oy = getOY();
            // board.swapped is read here but nothing is drawn for it.
            if (board.swapped)
            {
            }

            // Connecting lines are drawn first so the letters end up on top. Endpoints are cell
            // centres; for example, column 3 with boxW 8 gives x = 24 + 4 = 28.
            for (int i = 0; i < selectionLength - 1; i++)
            {
                  final int x1 = selectionCol[i] * boxW + boxW / 2;
                  final int y1 = selectionRow[i] * boxH + boxH / 2;
                  final int x2 = selectionCol[i + 1] * boxW + boxW / 2;
                  final int y2 = selectionRow[i + 1] * boxH + boxH / 2;
                  g.setColor(16756992);
                  g.drawLine(ox + x1, oy + y1, ox + x2, oy + y2);
            }

            for (int row = 0; row < board.nRow; ++row)
                  for (int col = 0; col < board.nCol; ++col)
                  {
                        if (board.exists(row, col))
                        {
                              box = board.getBox(row, col);
                              value = board.getValue(box);
                              if (value != 0)
                              {
                                    ch = Board.valueToChar(value);
                                    // A value that maps to '?' is a bomb, and it is drawn with the
                                    // character for its strength.
                                    if (ch == '?')
                                          ch = Board.bombToChar(board.getBombStrenght(value));
                                    f = isSelected(row, col) ? selectedValueFont : valueFont;
                                    if (ch == 'q')
                                          ch = CHAR_QU;
                                    // Centring always uses valueFont metrics, even when
                                    // selectedValueFont draws the glyph, so selected and
                                    // unselected letters sit in the same place. Example: glyph
                                    // width 5, boxW 8 gives an offset of (8 - 1 - 5) / 2 = 1 on
                                    // top of the Slide2D position.
                                    f.paint_char(g, (char) ch, ox + letters[row][col].getX()
                                              + (boxW - 1 - valueFont.get_char_width((char) ch)) / 2,
                                              oy + letters[row][col].getY()
                                                        + (boxH - 1 - valueFont.line_height) / 2);
                              }
                        }
                  }
            g.setColor(16768100);
            // The cursor is drawn last as a 9-pixel square starting one pixel above and left of
            // its cell.
            g.drawRect(ox + cursorCol * boxW - 1, oy + cursorRow * boxH - 1, 9, 9);
      }

      public void paintExplosion(final RalvidorGraphics g)
      {
      }

      public void paintTiki(final RalvidorGraphics g)
      {
            final RalvidorStringBuffer sb = RalvidorStringBuffer.global_buffer;

            final int ww = maglet.get_width(), hh = maglet.get_height();
            // Lays out the pole column. Example: hh 160, line_height 10, timed mode: energy = 160
            // - 10 - 10 = 140. At 50 percent, barHeight = 70 and the bar's top y = 160 - 70 - 1 -
            // 10 = 79. The label y = 160 - 10 - 70 - 10 = 70.
            int h = hh, x = ww - tikiBackgroundWidth, w = tikiBackgroundWidth - 1, y = 0, barHeight = tikiPoleFont.base_line, x1 = x + 1, w1 = w;
            // non-zero when the remaining time is shown below the pole
            int timeShown = 0;
            // In timed mode one text line at the bottom is reserved for the remaining time, even
            // when none is left to print.
            if (maglet.gameMode == BoardLayer.MODE_ACTIVE)
            {
                  final int secsLeft = board.timeAllowed - timeSpent;
                  timeShown = 1;
                  if (secsLeft > 0)
                  {
                        sb.clear();
                        maglet.appendTime(secsLeft, sb);
                        final int x2 = x1 + (w1 - tikiPoleFont.get_chars_width(sb.chars, 0, sb.length)) / 2;
                        final int y2 = y + h - tikiPoleFont.line_height;
                        tikiPoleFont.paint_chars(g, sb.chars, 0, sb.length, x2, y2);
                  }
            }
            int percentage = tikiPercent.get();

            // Only the bar is clamped to 100. The label prints the raw value, so 130 shows "130%"
            // over a full bar.
            barHeight = Math.min(percentage, 100);
            int energy = h - tikiPoleFont.line_height;
            if (timeShown != 0)
                  energy -= tikiPoleFont.line_height;
            barHeight = barHeight * energy / 100;
            y = hh - barHeight - 1 - ((timeShown != 0) ? tikiPoleFont.line_height : 0);

            g.setColor(16711680);
            g.fillRect(x1 + w / 4, y, w / 2, barHeight);
            sb.clear();
            sb.append(percentage);
            sb.append('%');
            final int x3 = x1 + (w1 - tikiPoleFont.get_chars_width(sb.chars, 0, sb.length)) / 2;
            final int y3 = hh - tikiPoleFont.line_height - barHeight - 0;
            tikiPoleFont.paint_chars(g, sb.chars, 0, sb.length, x3, y3
                      - (((timeShown != 0) ? tikiPoleFont.line_height : 0)));
      }

      /**
       * Draws the two status rows. Row 2 holds the bonus indicator and the right-aligned score;
       * row 1 holds the word validity light and the scrolling guessed word.
       */
      public void paintStatusBarData(final RalvidorGraphics g)
      {
            final RalvidorStringBuffer sb = RalvidorStringBuffer.global_buffer;
            final int ww = maglet.get_width(), hh = maglet.get_height();
            final int w = ww - tikiBackgroundWidth, h = statusBarHeight;
            final int p = 2;
            final int x = 0 / 2, y = hh - h, ww2 = w, hh2 = h - p;
            int x1 = 0;
            int y1 = 0;
            final int ch = statusBarFont.base_line;

            int row2Y = 0;
            if (board.bonusWord != null && board.bonusWord.length() > 0)
            {
                  row2Y = y + K.statusBarRow2Y;
                  x1 = x + p;
                  int color;
                  // The bonus indicator's colour depends only on whether a bonus word has been
                  // found on this board.
                  if (foundBonusWord)
                        color = 16762112;
                  else
                        color = 10261874;
                  final int w2 = 9, h2 = 9;
                  y1 = row2Y + (ch - h2) / 2;
                  g.setColor(color);
                  g.fillRoundRect(x1, y1, w2, h2, w2 / 2, h2 / 2);
            }
            // {{{ the score
            final int s = score.get();
            sb.clear();
            // append number
            sb.append(s);
            // determine x coordinate
            int scoreX = x + ww2 - p - statusBarFont.get_chars_width(sb.chars, 0, sb.length);
            int scoreY = y + K.statusBarRow2Y;
            // if string won't fit
            if (scoreX < separatorX + p && s > 999)
            {
                  // A score too wide to fit is shortened with one decimal. Example: 12345 gives
                  // whole 12, decimal 3, "12.3K". 2500000 gives whole 2, decimal 25 % 10 = 5,
                  // "2.5M".
                  int suffix = 'K';
                  int whole = s / 1000;
                  int decimal = (s / 100) % 10;
                  if (s > 999999)
                  {
                        suffix = 'M';
                        whole = s / 1000000;
                        decimal = (s / 100000) % 10;

                  }
                  sb.clear();
                  sb.append(whole);
                  sb.append('.');
                  sb.append(decimal);
                  sb.append((char) suffix);
                  scoreX = x + ww2 - p - statusBarFont.get_chars_width(sb.chars, 0, sb.length);
                  // If even the shortened form does not fit, the decimal is dropped, giving "12K".
                  if (scoreX < separatorX + p)
                  {
                        sb.clear();
                        sb.append(whole);
                        sb.append((char) suffix);
                        scoreX = x + ww2 - p - statusBarFont.get_chars_width(sb.chars, 0, sb.length);
                  }
            }
            statusBarFont.paint_chars(g, sb.chars, 0, sb.length, scoreX, scoreY);
            row2Y = y + K.statusBarRow1Y;
            // }}}
            int color;
            // The light reflects the test result only for words longer than two letters. Shorter
            // words and TEST_SEARCHING both get the same colour as TEST_PARTIAL.
            if (word.length > 2)
                  switch (wordTestResult)
                  {
                  case DAWGReader.TEST_NEGATIVE:
                        color = 16531204;
                        break;

                  case DAWGReader.TEST_POSITIVE:
                        color = 10022773;
                        break;

                  case DAWGReader.TEST_PARTIAL:
                        color = 16579836;
                        break;

                  default:
                        color = 16579836;
                        break;
                  }
            else
                  color = 16579836;
            // {{{ word valid light
            x1 = x + p;
            final int w2;
            int h2;
            w2 = 9;
            h2 = 9;
            y1 = y + K.statusBarRow1Y + (ch - h2) / 2;
            g.setColor(color);
            g.fillRoundRect(x1, y1, w2, h2, w2 / 2, h2 / 2);

            x1 = x + w2 + 1 + p;
            y1 = y + K.statusBarRow1Y;

            // Clips to guessWordAllowedWidth so a scrolled word cannot spill over the rest of the
            // bar. popClip restores the previous clip afterwards.
            RalvidorGame.pushClip(g);
            g.clipRect(x1, y1, guessWordAllowedWidth, statusBarFont.line_height);
            // guessWordScroll is 0 or negative, shifting an overlong word left so its tail comes
            // into view.
            int wordX = x1 + guessWordScroll.get();
            int wordY = y + K.statusBarRow1Y;
            for (int i = 0; i < word.length; i++)
            {
                  int cw = statusBarFont.paint_char(g, Character.toUpperCase(word.chars[i]), wordX, wordY);
                  wordX += cw;
                  // A 'q' tile is drawn as "QU", which matches how resetGuessWordScroll measures
                  // the word.
                  if (word.chars[i] == 'q')
                  {
                        cw = statusBarFont.paint_char(g, 'U', wordX, wordY);
                        wordX += cw;
                  }
            }
            RalvidorGame.popClip(g);
      }// }}}

      /**
       * Advances one frame by td. After the first call and the bubble update, nothing below runs
       * unless this layer is on top. The clock, timeout, tiki reset and autosave run only while
       * the board is unsolved and idle. A solved, idle board opens the score window instead of
       * animating.
       */
      public boolean tick(final int td)
      {
            if (neverPainted)
            {
                  neverPainted = false;
                  return true;
            }
            final boolean ret = maglet.tickBubbles(td);
            // While anything else is on top, the clock, falling steps and dictionary search all
            // stand still.
            if (!maglet.is_layer_on_top(this))
                  return ret;
            if (!solved && isIdle() && maglet.is_layer_on_top(this))
            {
                  if (!RalvidorGame.cheatTimeFreeze)
                        timeSpent += maglet.delta_time_without_crop;

                  // A timeout in timed mode marks the board solved and deletes the slot-1 save.
                  // This path does not go through onSolved, so no records are written.
                  if (timeSpent > board.timeAllowed && maglet.gameMode == MODE_ACTIVE)
                  {
                        solved = true;
                        maglet.fileSystem.delete(1);
                  }
                  // In timed mode, once more than 5*60*60 units of timeSpent pass since the last
                  // tiki rise, the tiki drops to 0. onAlterTiki then sets lastTikiRise again.
                  // Autosave is skipped on the tick where this happens.
                  if (maglet.gameMode == MODE_ACTIVE && timeSpent > lastTikiRise + 5 * 60 * 60 && board.tiki > 0)
                  {
                        final int oldTiki = board.tiki;
                        board.tiki = 0;
                        onAlterTiki(board, board.tiki, -oldTiki);
                  }
                  else
                  {
                        saveTimerAccumulator += td;
                        // canSave returns false once the board is solved, so a finished board is
                        // never autosaved.
                        if (saveTimerAccumulator > saveInterval && canSave())
                        {
                              saveTimerAccumulator = 0;
                              save(maglet.fileSystem, 1);
                        }
                  }
            }

            // path from this layer to the results layer
            if (solved && isIdle() && maglet.is_layer_on_top(this))
            {
                  // The title is message 77 after a timeout and 78 otherwise.
                  if (timeSpent > board.timeAllowed && maglet.gameMode == MODE_ACTIVE)
                        scoreWindow.setTitle(statusBarFont, 77);
                  else
                        scoreWindow.setTitle(statusBarFont, 78);
                  scoreWindow.open(this);
                  return true;
            }

            // Cleared on every tick that reaches this point, so an explosion keeps isIdle false
            // for at most one tick.
            paintExplosions = false;
            tikiPercent.tick(td);
            score.tick(td);
            // When the scroll finishes it runs in reverse, so an overlong word pans back and
            // forth.
            if (guessWordScroll.is_done())
                  guessWordScroll.init_reverse();
            else
                  guessWordScroll.tick(td);

            // Every cell up to the maximum size is ticked, not just the current nRow by nCol.
            for (int row = 0; row < BOARD_MAX_ROW; ++row)
                  for (int col = 0; col < BOARD_MAX_COL; ++col)
                        letters[row][col].tick(td);
            if (falling)
            {
                  fallingTickAccumulator += td;
                  // One fallAndSpawn step runs per full fallingTickDuration. Example: td 450 and
                  // duration 200 run two steps and carry 50. falling stays true until a step
                  // returns false.
                  while (fallingTickAccumulator >= fallingTickDuration)
                  {
                        fallingTickAccumulator -= fallingTickDuration;
                        falling = board.fallAndSpawn();
                  }
                  return true;
            }

            // word test still in progress
            if (wordTestResult == DAWGReader.TEST_SEARCHING)
            {
                  // Resumes an unfinished dictionary search. With a WILD tile in the selection,
                  // word is rebuilt from the board first, so the search continues over the tiles'
                  // own characters.
                  long start = Maglet.currentTimeMillis();
                  if (wildInSelection())
                        resynchWordWithSelection();
                  wordTestResult = dawg.resumeTest(word.chars, 0, word.length, PPC_MAX_SEARCH_DURATION);
                  searchDuration = (int) (Maglet.currentTimeMillis() - start);
                  // Returns false while the search is still unfinished and true once it ends.
                  return wordTestResult != DAWGReader.TEST_SEARCHING;
            }
            return true;
      }

      public void fall()
      {
            // Restarts the falling steps with an empty accumulator, so the first step waits a full
            // fallingTickDuration.
            falling = true;
            fallingTickAccumulator = 0;
      }

      public boolean isIdle()
      {
            // Idle means no falling steps are pending and no explosion was flagged since the last
            // tick. Selection confirm, the clock and the solved check all wait for this.
            return !falling && !paintExplosions;
      }

      public boolean triggerVolcanoEruption()
      {
            // Eruptions have a cooldown of 60 * 1000 units of timeSpent unless the cheat flag
            // skips it. onNewBoard sets lastVolcanoTime to -60000, so the first eruption is
            // allowed even at timeSpent 0.
            if (timeSpent - 60 * 1000 < lastVolcanoTime && !RalvidorGame.cheatNoVolcanoCooldown)
                  return false;

            if (maglet.gameMode == MODE_ACTIVE)
            {
                  // In timed mode an eruption costs 30 * 1000 units and is refused if less than
                  // that would remain. Example: timeAllowed 180000 and timeSpent 125000 gives
                  // 155000 > 150000, so it is refused. At timeSpent 100000 it is allowed and
                  // timeSpent becomes 130000.
                  if (timeSpent + 30 * 1000 > board.timeAllowed - 30 * 1000)
                        return false;
                  timeSpent += 30 * 1000;
            }

            lastVolcanoTime = timeSpent;
            clearSelection();
            // The selection is dropped before the board clears, and fall() then starts the falling
            // steps.
            board.clear(true);
            fall();

            return true;
      }

      /**
       * Grows every candidate path by one tile whose character is any of letter[0..letterLength)
       * or WILD. A tile that matches several of the letters is still added once. Returns true if
       * at least one path grew. In that case selectionLength grows by one and chain 0 of the new
       * length becomes the selection.
       */
      public boolean chainsAppendLetters(final char[] letter, final int offset, final int letterLength)
      {
            int value;
            int row, col;
            int i, j;
            byte cell;
            char ch;
            short box;
            boolean chainWasExtended;
            boolean alreadyInChain;
            boolean findChain = false;

            chainWasExtended = false;
            if (selectionLength == 0)
            {
                  // With nothing selected, the whole board is scanned and every matching tile
                  // becomes a one-tile chain. Locked tiles may start a chain here, just as
                  // isValidNewSelection accepts a locked first tile.
                  chainsSize[selectionLength] = 0;
                  for (row = 0; row < board.nRow; row++)
                        for (col = 0; col < board.nCol; col++)
                        {
                              box = board.getBox(row, col);
                              value = board.getValue(box);
                              ch = Board.valueToChar(value);

                              findChain = false;
                              for (i = 0; i < letterLength; i++)
                                    findChain |= ch == letter[i];

                              if (findChain || ch == DAWGReader.WILD)
                              {
                                    j = chainsSize[selectionLength];
                                    // Only 50 chains fit per length. Candidates found after the
                                    // 50th are silently dropped, in row-major scan order.
                                    if (j < 50)
                                    {
                                          chains[selectionLength][j][selectionLength] = (byte) (row << 4 | col);
                                          chainsSize[selectionLength]++;
                                          chainWasExtended = true;
                                    }
                              }
                        }
            }
            else if (selectionLength >= MAX_SELECTION)
                  return false;
            else
            {
                  chainsSize[selectionLength] = 0;
                  // Each chain of the current length is tried against its eight neighbours, and
                  // each matching neighbour yields a longer chain.
                  for (i = 0; i < chainsSize[selectionLength - 1]; i++)
                  {
                        cell = chains[selectionLength - 1][i][selectionLength - 1];
                        row = (cell >> 4) & 15;
                        col = cell & 15;

                        for (int dY = -1; dY < 2; dY++)
                              for (int dX = -1; dX < 2; dX++)
                                    if (dY != 0 || dX != 0)
                                    {
                                          box = board.getBox(row + dY, col + dX);
                                          value = board.getValue(box);
                                          ch = Board.valueToChar(value);

                                          findChain = false;
                                          for (j = 0; j < letterLength; j++)
                                                findChain |= ch == letter[j];

                                          if (findChain || ch == DAWGReader.WILD)
                                          {
                                                alreadyInChain = false;
                                                // The last stored tile is skipped because it is the
                                                // centre cell, which can never equal a neighbour
                                                // since dY and dX are not both zero.
                                                for (j = 0; j < selectionLength - 1 && !alreadyInChain; j++)
                                                {
                                                      cell = chains[selectionLength - 1][i][j];
                                                      alreadyInChain = ((cell >> 4) & 15) == row + dY
                                                                && (cell & 15) == col + dX;
                                                }
                                                if (!alreadyInChain)
                                                      if (board.getLockLevel(box) == 0)
                                                      {
                                                            j = chainsSize[selectionLength];
                                                            if (j < 50)
                                                            {
                                                                  // Copies the parent's prefix, then appends the
                                                                  // neighbour as the new last tile.
                                                                  for (int k = 0; k < selectionLength; k++)
                                                                        chains[selectionLength][j][k] = chains[selectionLength - 1][i][k];
                                                                  chains[selectionLength][j][selectionLength] = (byte) ((row + dY << 4) | (col + dX));
                                                                  chainsSize[selectionLength]++;
                                                                  chainWasExtended = true;
                                                            }
                                                      }
                                          }
                                    }
                  }
            }
            // When no chain grew, selectionLength and the shown selection stay as they were,
            // although chainsSize for the next length has been reset to 0.
            if (chainWasExtended)
            {
                  selectionLength++;
                  updateSelectionWithChain(0);
            }
            return chainWasExtended;
      }

      /**
       * Shows chain index of the current length, wrapping at both ends. With 3 chains, index -1
       * becomes 2 and index 3 becomes 0. The chain's tiles are copied into the selection arrays,
       * the cursor moves to the last tile, and a bonus-word match or a new dictionary test sets
       * wordTestResult.
       */
      public void updateSelectionWithChain(int index)
      {
            if (selectionLength == 0)
                  return;
            if (index < 0)
                  index = chainsSize[selectionLength - 1] - 1;
            if (index >= chainsSize[selectionLength - 1])
                  index = 0;
            for (int i = 0; i < selectionLength; i++)
            {
                  selectionRow[i] = (chains[selectionLength - 1][index][i] >> 4) & 15;
                  selectionCol[i] = chains[selectionLength - 1][index][i] & 15;
            }
            cursorCol = selectionCol[selectionLength - 1];
            cursorRow = selectionRow[selectionLength - 1];

            final long start = Maglet.currentTimeMillis();
            resynchWordWithSelection();
            // A match with the bonus word takes precedence and skips the dictionary search.
            if (selectedBonusWord())
                  wordTestResult = DAWGReader.TEST_POSITIVE;
            else
                  wordTestResult = dawg.startTest(word.chars, 0, word.length, PPC_MAX_SEARCH_DURATION);
            searchDuration = (int) (Maglet.currentTimeMillis() - start);
            selectedChainIndex = index;
      }

      public boolean key_up(final int id, final int keyCode)
      {
            switch (id)
            {
            case 1:
                  // With nothing selected and a swap outstanding, a release undoes the swap, but
                  // only while nothing is falling. Otherwise a non-empty selection shrinks by one
                  // tile.
                  if (!falling && board.swapped && selectionLength == 0)
                        board.unswap();
                  else if (selectionLength > 0)
                        decreaseSelectionSize();
                  return true;

            case 7:
                  // Saves slot 1 before opening the menu, unless the board is already solved.
                  if (canSave())
                        save(maglet.fileSystem, 1);
                  showMenu();
                  return true;
            }
            return false;
      }

      public boolean key_down(final int id, final int keyCode)
      {
            int row, col;

            // letter chains input mode
            if (maglet.inputMode == 2)
            {
                  // In letter-chains mode the key's letters are written into the shared global
                  // buffer. If the key maps to any letters, it is consumed even when no chain
                  // grows, so it never moves the cursor.
                  char[] buffer = RalvidorStringBuffer.global_buffer.chars;
                  final int letterCount = RalvidorGame.get_key_letters(keyCode, buffer, false);
                  if (letterCount > 0)
                  {
                        if (chainsAppendLetters(buffer, 0, letterCount))
                              isUsingChains = true;
                        return true;
                  }
            }
            switch (id)
            {
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 11:
                  // In chains mode, down and left step to the previous chain and up and right to
                  // the next, with wrapping handled by updateSelectionWithChain. Diagonal ids do
                  // nothing in this mode.
                  if (isUsingChains)
                  {
                        // down or left
                        if (id == 5 || id == 2)
                              updateSelectionWithChain(selectedChainIndex - 1);
                        // up or right
                        if (id == 4 || id == 3)
                              updateSelectionWithChain(selectedChainIndex + 1);
                  }
                  else
                  {
                        col = cursorCol;
                        row = cursorRow;
                        // down
                        if (id == 5)
                              cursorRow++;
                        // up
                        if (id == 4)
                              cursorRow--;
                        // left
                        if (id == 2)
                              cursorCol--;
                        // right
                        if (id == 3)
                              cursorCol++;
                        // down-left
                        if (id == 10)
                        {
                              cursorRow++;
                              cursorCol--;
                        }
                        // up-left
                        if (id == 8)
                        {
                              cursorRow--;
                              cursorCol--;
                        }
                        // down-right
                        if (id == 11)
                        {
                              cursorRow++;
                              cursorCol++;
                        }
                        // up-right
                        if (id == 9)
                        {
                              cursorRow--;
                              cursorCol++;
                        }

                        // The cursor is clamped to the board. In input mode 1 with a selection,
                        // each move then either extends the path to the new cell, unselects the
                        // last tile when stepping back onto the one before it, or is refused.
                        if (cursorCol < 0)
                              cursorCol = 0;
                        if (cursorCol >= board.nCol)
                              cursorCol = board.nCol - 1;
                        if (cursorRow < 0)
                              cursorRow = 0;
                        if (cursorRow >= board.nRow)
                              cursorRow = board.nRow - 1;

                        // make sure the cursor is on a valid entry.
                        // if it's selected it's valid (since we can
                        // unselect anything).
                        // if it's unselected maybe we can select it
                        if (maglet.inputMode == 1 && selectionLength > 0)
                              if (!isValidNewSelection(cursorRow, cursorCol))
                              {
                                    // if the user is revising the last
                                    // selected tile, then unselect it.
                                    if (selectionLength > 1 && selectionCol[selectionLength - 2] == cursorCol
                                              && selectionRow[selectionLength - 2] == cursorRow)
                                          decreaseSelectionSize();
                                    else
                                    {
                                          // A refused move puts the cursor back. Example: path
                                          // (2,2),(2,3) and a move back to (2,2) matches
                                          // selectionRow[0] and selectionCol[0], so the last tile
                                          // is unselected instead.
                                          cursorRow = row;
                                          cursorCol = col;
                                    }
                              }
                              else
                                    addNewSelection(cursorRow, cursorCol);
                  }
                  return true;

            case 6:
                  // Confirm presses act only while idle; otherwise the method falls through and
                  // returns false.
                  if (isIdle())
                  {
                        if (!isSelected(cursorRow, cursorCol))
                        {
                              if (!isValidNewSelection(cursorRow, cursorCol))
                              {
                                    // Pressing a non-empty cell that cannot extend the path drops
                                    // the whole selection without starting a new one. Pressing an
                                    // empty cell changes nothing.
                                    if (!board.isEmpty(board.getBox(cursorRow, cursorCol)))
                                          clearSelection();
                              }
                              else
                                    addNewSelection(cursorRow, cursorCol);
                        }
                        else
                        {
                              // Pressing a tile that is already selected acts on the whole path.
                              // Two tiles swap, three or more submit the word when it tested
                              // positive (or the cheat flag is set), and a single tile is simply
                              // unselected.
                              if (selectionLength > 1)
                              {
                                    // swaps letters
                                    if (selectionLength == 2)
                                    {
                                          // The swap happens only when the first selected tile is
                                          // unlocked.
                                          if (board.getLockLevel(board.getBox(selectionRow[0], selectionCol[0])) == 0)
                                                board.swap(selectionRow[0], selectionCol[0], selectionRow[1],
                                                          selectionCol[1]);
                                    }
                                    else if (selectionLength >= 2
                                              && (wordTestResult == DAWGReader.TEST_POSITIVE || RalvidorGame.cheatEverythingsAWord))
                                    {
                                          // The word is logged before completeWord changes the
                                          // board, so the history holds the letters as selected.
                                          logWord(word.chars, 0, word.length);
                                          // A bonus word adds 400 points on top of completeWord's
                                          // scoring, before it, so that a bonus word that solves
                                          // the board is in the records.
                                          if (wordIsBonusWord)
                                          {
                                                board.score += 400;
                                                foundBonusWord = true;
                                                onAlterScore(board, board.score, 400);
                                          }
                                          board.completeWord(selectionRow, selectionCol, 0, selectionLength, maglet.gameMode);

                                          // Only one sound plays, chosen in this order: a bomb by
                                          // its strength, then stone level 1, then stone level 2,
                                          // then the plain word sound.
                                          if (board.completeWordBombStrenght > 0)
                                                playSound(soundBomb[board.completeWordBombStrenght - 1]);
                                          else if (board.completeWordStoneStrenght == 1)
                                                playSound(soundBreakStone);
                                          else if (board.completeWordStoneStrenght == 2)
                                                playSound(soundBreakMetal);
                                          else
                                                playSound(soundCompleteWord);

                                          // A bonus word replaces the last tile with a generated
                                          // bomb. The argument is the selection length but never
                                          // less than 6, so a 4-letter bonus word passes max(6, 4)
                                          // = 6.
                                          if (wordIsBonusWord)
                                          {
                                                board.setValue(selectionRow[selectionLength - 1],
                                                          selectionCol[selectionLength - 1], board.getGeneratedBombValue(Math
                                                                    .max(6, selectionLength)));
                                          }
                                          fall();
                                    }
                              }
                              // The selection is cleared after every press on a selected tile,
                              // whether or not a word was accepted.
                              clearSelection();
                        }
                        return true;
                  }
            }
            return false;
      }

      public void addNewSelection(final int row, final int col)
      {
            // Extends the manual path by one tile. The caller is expected to have checked
            // isValidNewSelection.
            final char ch = Board.valueToChar(board.getValue(board.getBox(row, col)));
            word.append(ch);

            // Chain 0 of the new length mirrors the manual path, so a later letter key in chains
            // mode extends from it.
            if (selectionLength > 0) // chain code
            {
                  for (int i = 0; i < selectionLength; i++)
                        chains[selectionLength][0][i] = chains[selectionLength - 1][0][i];
            }
            chains[selectionLength][0][selectionLength] = (byte) (row << 4 | col);
            chainsSize[selectionLength] = 1;
            // end chain code

            selectionRow[selectionLength] = row;
            selectionCol[selectionLength] = col;
            selectionLength++;

            // word is rebuilt from the board, which replaces the char appended above, before the
            // test is chosen.
            resynchWordWithSelection();
            final long start = Maglet.currentTimeMillis();
            final boolean wasBonusWord = wordIsBonusWord;
            if (selectedBonusWord())
                  wordTestResult = DAWGReader.TEST_POSITIVE;
            else if (wildInSelection())
                  wordTestResult = dawg.startTest(word.chars, 0, word.length, PPC_MAX_SEARCH_DURATION);
            else if (selectionLength > 1 && !wasBonusWord
                      && (wordTestResult == DAWGReader.TEST_POSITIVE || wordTestResult == DAWGReader.TEST_PARTIAL))
                  wordTestResult = dawg.addOneLetterToPreviousSearch(ch);
            else
                  wordTestResult = dawg.startTest(word.chars, 0, word.length, PPC_MAX_SEARCH_DURATION);

            searchDuration = (int) (Maglet.currentTimeMillis() - start);
            // Word width changed, so the scroll range is recomputed.
            resetGuessWordScroll();
      }

      public void showMenu()
      {
            // The menu is never stacked twice, and never opened while another layer covers this
            // one.
            if (maglet.is_layer_visible(maglet.menuWindow))
                  return;
            if (!maglet.is_layer_on_top(this))
                  return;

            int menuItemCount, firstItem;

            firstItem = menuItemCount = 0;
            // At most five options are added, within MENU_ITEMS_CAPACITY. The eruption option
            // appears only when the board uses calculateSpawn.
            menuItems[menuItemCount++] = 28;

            if (board.calculateSpawn)
                  menuItems[menuItemCount++] = 29;

            inputMenuItemIndex = menuItemCount;
            menuItems[menuItemCount++] = getInputModeLabel();

            // The tutorial option appears only for levels 0 to 6, the same levels showTutorial
            // handles.
            if (maglet.levelId <= 6 && maglet.levelId >= 0)
                  menuItems[menuItemCount++] = 76;
            menuItems[menuItemCount++] = 24;

            maglet.menuWindow.setupOptions(menuItems, firstItem, menuItemCount, 28,
                      28, menuItemCount, true);
            // The menu stays open after a confirm so the input-mode option can be toggled
            // repeatedly. Options that should close the menu call w.close() themselves.
            maglet.menuWindow.closeOnConfirmOption = false;
            maglet.menuWindow.pack(K.windowPackPolicy);
            maglet.menuWindow.open(this);
      }

      public int getInputModeLabel()
      {
            // Maps input mode 1 to label 45 and mode 2 to label 46; any other mode, including 0,
            // maps to 44.
            switch (maglet.inputMode)
            {
            case 1:
                  return 45;

            case 2:
                  return 46;

            default:
                  return 44;
            }
      }

      public boolean selectedBonusWord()
      {
            // Matches when the selection has the bonus word's length and each tile is either WILD
            // or the same letter. Example: bonus "kiwi" and tiles k, WILD, w, i match, and word
            // becomes "kiwi" so the WILD shows as its bonus letter.
            boolean isBonus = selectionLength == board.bonusWord.length();
            if (isBonus)
            {
                  for (int i = 0; i < selectionLength && isBonus; i++)
                        isBonus &= word.chars[i] == DAWGReader.WILD || (word.chars[i] == board.bonusWord.charAt(i));
            }
            if (isBonus)
            {
                  for (int i = 0; i < selectionLength; i++)
                        word.chars[i] = board.bonusWord.charAt(i);
            }
            wordIsBonusWord = isBonus;
            return isBonus;
      }

      public void resynchWordWithSelection()
      {
            word.clear();
            // Rebuilds word from scratch, one char per selected tile in path order. A 'q' tile
            // contributes only 'q'.
            for (int i = 0; i < selectionLength; i++)
                  word.append(Board.valueToChar(board.getValue(board.getBox(selectionRow[i], selectionCol[i]))));
      }

      public boolean wildInSelection()
      {
            int value;

            // Reports whether any selected tile is WILD. Such words are always tested from scratch
            // instead of incrementally.
            for (int i = 0; i < selectionLength; i++)
            {
                  value = board.getValue(board.getBox(selectionRow[i], selectionCol[i]));
                  if (Board.valueToChar(value) == DAWGReader.WILD)
                        return true;
            }
            return false;
      }

      public void clearSelection()
      {
            // Only the selection and word are reset. The chains table keeps its contents, and
            // chainsAppendLetters overwrites it starting from length 0.
            selectionLength = 0;
            isUsingChains = false;
            word.clear();
            resetGuessWordScroll();
      }

      public void decreaseSelectionSize()
      {
            final long start;
            // Shrinking a path of one tile empties the selection entirely.
            if (selectionLength <= 1)
            {
                  clearSelection();
                  return;
            }
            selectionLength--;
            if (isUsingChains)
                  updateSelectionWithChain(0);
            else
            {
                  start = Maglet.currentTimeMillis();
                  resynchWordWithSelection();
                  if (selectedBonusWord())
                        wordTestResult = DAWGReader.TEST_POSITIVE;
                  else
                        wordTestResult = dawg.startTest(word.chars, 0, word.length, BoardLayer.PPC_MAX_SEARCH_DURATION);
                  searchDuration = (int) (Maglet.currentTimeMillis() - start);
                  // The cursor follows the new last tile in input modes 0 and 1. In mode 2 it
                  // stays where it was.
                  if (maglet.inputMode == 1
                            || maglet.inputMode == 0)
                  {
                        cursorCol = selectionCol[selectionLength - 1];
                        cursorRow = selectionRow[selectionLength - 1];
                  }
            }
            resetGuessWordScroll();
      }

      public void resetGuessWordScroll()
      {
            int padding = K.statusBarTileWidth;
            int playWidth = maglet.get_width() - tikiBackgroundWidth;
            int evenBuffer = playWidth % padding;
            int evenPlayWidth = playWidth - evenBuffer;
            int halfEvenBuffer = evenBuffer / 2;
            int prefixW = halfEvenBuffer + wordLightWidth + 1 + padding;
            int suffixW = evenPlayWidth - prefixW;
            // Derives the clip width for the guessed word. Example: screen width 176 and tiki 25
            // give playWidth 151. With tile width 12, evenBuffer = 7, evenPlayWidth = 144, half =
            // 3, prefixW = 3 + 9 + 1 + 12 = 25, suffixW = 119, and the allowed width = 3 + 119 -
            // 12 = 110.
            int availWidth = halfEvenBuffer + suffixW;
            availWidth -= padding;

            guessWordAllowedWidth = availWidth;
            availWidth = 0;
            int chunks = 0;
            for (int i = 0; i < word.length; i++)
            {
                  availWidth += statusBarFont.get_char_width(Character.toUpperCase(word.chars[i]))
                            + statusBarFont.data.spacer_x;
                  // chunks counts each character whose right edge falls beyond the allowed width,
                  // and each one adds 500 to the scroll duration.
                  if (availWidth > guessWordAllowedWidth)
                        chunks++;
                  if (word.chars[i] == 'q')
                  {
                        availWidth += statusBarFont.get_char_width('U') + statusBarFont.data.spacer_x;
                        if (availWidth > guessWordAllowedWidth)
                              chunks++;
                  }
            }
            // An overlong word slides from 0 to the negative overflow. Example: width 130 against
            // 110 scrolls to -20. A word that fits gets a still scroll fixed at 0.
            if (availWidth > guessWordAllowedWidth)
                  guessWordScroll.init(0, guessWordAllowedWidth - availWidth, 500 * chunks);
            else
                  guessWordScroll.init(0, 0, 1);
      }

      /**
       * Linear scan of the path. Paths are at most MAX_SELECTION tiles long.
       */
      public boolean isSelected(final int row, final int col)
      {
            for (int i = 0; i < selectionLength; i++)
                  if (selectionRow[i] == row && selectionCol[i] == col)
                        return true;
            return false;
      }

      public boolean isValidNewSelection(final int row, final int col)
      {
            // A tile can be added when the path is not full, and the tile exists and is non-empty.
            // Beyond the first tile, it must also be unlocked, touch the last tile in one of the
            // eight directions, and not already be on the path.
            if (selectionLength >= MAX_SELECTION)
                  return false;
            final short box = board.getBox(row, col);
            if (!board.exists(box) || board.isEmpty(box))
                  return false;
            // The first tile is accepted even when it is locked.
            if (selectionLength <= 0)
                  return true;
            if (board.getLockLevel(box) > 0)
                  return false;
            final int oldRow, oldCol, dx, dy;
            oldRow = selectionRow[selectionLength - 1];
            oldCol = selectionCol[selectionLength - 1];
            dy = Math.abs(oldRow - row);
            dx = Math.abs(oldCol - col);
            if (dy > 1 || dx > 1)
                  return false;
            for (int i = 0; i < selectionLength; i++)
                  if (row == selectionRow[i] && col == selectionCol[i])
                        return false;
            return true;
      }

      public boolean logWord(final char[] chars, final int offset, final int length)
      {
            // Once 30 words are logged, later words are dropped and false is returned.
            if (wordHistoryLength < MAX_WORD_HISTORY_LENGTH)
            {
                  wordHistory[wordHistoryLength].clear();
                  wordHistory[wordHistoryLength].append(chars, offset, length);
                  wordHistoryLength++;
                  return true;
            }
            return false;
      }

      public void window_closed(Window w)
      {
            // Closing the score window leads to level select. Closing the system window does the
            // same, but only for a solved, idle board.
            if (w == scoreWindow)
                  maglet.levelSelectWindow.open(this);
            if (w == maglet.systemWindow)
                  if (solved && isIdle())
                        maglet.levelSelectWindow.open(this);
            if (w == maglet.menuWindow)
            {
                  // After the input mode changes and the menu closes, message 59 is shown only
                  // when the new mode is 1.
                  if (changedInputMode)
                  {
                        changedInputMode = false;
                        if (maglet.inputMode == 1)
                              maglet.showSystemMessage(59, this, -1);
                  }
            }
            else if (waitingToShowTut)
            {
                  waitingToShowTut = false;
                  showTutorial();
            }
      }

      public void window_confirm_option(Window w, int keyId, int keyCode, int optionId)
      {
            if (w == maglet.menuWindow)
                  switch (maglet.menuWindow.selectedOptionId)
                  {
                  case 76:
                        showTutorial();
                        break;

                  case 28:
                        // Options 28 and 29 close the menu explicitly, because
                        // closeOnConfirmOption is off. Option 29's eruption may be refused, in
                        // which case message 54 is shown.
                        w.close();
                        break;

                  case 29:
                        w.close();
                        if (!triggerVolcanoEruption())
                              maglet.showSystemMessage(54, this, -1);
                        break;

                  case 44:
                  case 45:
                  case 46:
                        changedInputMode = true;
                        // Cycles 0 to 1 to 2 and back to 0, saves the setting, relabels the option
                        // in place and repacks the menu. The selection is cleared because each
                        // mode builds paths differently.
                        maglet.inputMode = (maglet.inputMode + 1) % 3;
                        maglet.saveSettings();
                        menuItems[inputMenuItemIndex] = getInputModeLabel();
                        maglet.menuWindow.updateSelectedOptionId();
                        maglet.menuWindow.pack(true);
                        maglet.repaintFullscreenBackbuffer = true;
                        clearSelection();
                        break;

                  case 24:
                        // Leaves the game for the main menu without saving here.
                        maglet.changeRootLayer(RalvidorGame.ROOT_MAIN_MENU);
                        break;
                  }
      }

      public void window_key_up(Window w, int keyId, int keyCode)
      {
            if (w == maglet.menuWindow)
                  switch (keyId)
                  {
                  // Key 7 on the menu shows help text for the highlighted option. Options without
                  // a mapped string id get no help window.
                  case 7:
                  {
                        // help text for the selected menu option
                        final int sid;
                        switch (maglet.menuWindow.selectedOptionId)
                        {
                        default:
                              sid = -1;
                              break;

                        case 24:
                              sid = 96;
                              break;

                        case 28:
                              sid = 91;
                              break;

                        case 29:
                              sid = 89;
                              break;

                        case 30:
                              sid = 90;
                              break;

                        case 44:
                              sid = 95;
                              break;

                        case 45:
                              sid = 93;
                              break;

                        case 46:
                              sid = 94;
                              break;

                        case 76:
                              sid = 111;
                              break;
                        }
                        if (sid != -1)
                        {
                              final RalvidorStringBuffer msg = maglet.helpWindowBuffer;
                              msg.clear();
                              maglet.strings.append_string(sid, msg);
                              maglet.helpWindow.setupMessage(maglet.systemFont, msg.chars, 0, msg.length);
                              maglet.helpWindow.open(this);
                        }
                  }
                  }
      }

      public void onDestroy(final Board b, final int row, final int col, final int value, final boolean stone,
                final boolean stoneIsLevel1, final boolean stoneIsLevel2)
      {
            // Flags the cell and blocks idle until the next tick. Only stone tiles grow the
            // repaint box, since their frame colours change.
            explodeFlag[row][col] = true;
            paintExplosions = true;
            if (stoneIsLevel1 || stoneIsLevel2)
            {
                  // The first broken stone since the last repaint starts a new box, and later ones
                  // widen it.
                  if (!clipOnNextPaint)
                  {
                        clipMinRow = row;
                        clipMaxRow = row;
                        clipMinCol = col;
                        clipMaxCol = col;
                  }
                  else
                  {
                        if (clipMinRow > row)
                              clipMinRow = row;
                        if (clipMaxRow < row)
                              clipMaxRow = row;
                        if (clipMinCol > col)
                              clipMinCol = col;
                        if (clipMaxCol < col)
                              clipMaxCol = col;
                  }
                  clipOnNextPaint = true;
            }
      }

      public void onSwapLetter(final Board b, final int fromRow, final int fromCol, final int toRow, final int toCol)
      {
            // Swap and unswap play the same animation and sound.
            _swapAnim(fromRow, fromCol, toRow, toCol);
            playSound(soundSwap);
      }

      public void onUnSwapLetter(final Board b, final int fromRow, final int fromCol, final int toRow, final int toCol)
      {
            _swapAnim(fromRow, fromCol, toRow, toCol);
            playSound(soundSwap);
      }

      public void _swapAnim(final int fromRow, final int fromCol, final int toRow, final int toCol)
      {
            // Exchanges the two cells' Slide2D objects so each animation keeps following its
            // letter: s1 heads for s2's destination and s2 for s1's old one.
            final Slide2D s1 = letters[fromRow][fromCol];
            final Slide2D s2 = letters[toRow][toCol];

            // s1's destination is read before s1.init, because init replaces it.
            final int tx = s1.getDestinationX(), ty = s1.getDestinationY();

            s1.init(s1.getX(), s1.getY(), s2.getDestinationX(), s2.getDestinationY(), 600);
            s2.init(s2.getX(), s2.getY(), tx, ty, 600);
            letters[fromRow][fromCol] = s2;
            letters[toRow][toCol] = s1;
      }

      public void _swap(final int fromRow, final int fromCol, final int toRow, final int toCol)
      {
            // Swaps the animation objects without starting any movement. onFall uses it after
            // setting the slide.
            final Slide2D s1 = letters[fromRow][fromCol];
            final Slide2D s2 = letters[toRow][toCol];

            letters[fromRow][fromCol] = s2;
            letters[toRow][toCol] = s1;
      }

      public void onSpawn(final Board b, final int toRow, final int toCol)
      {
            int tx, ty;
            tx = toCol * boxW;
            ty = toRow * boxH;
            // A spawned letter slides down into its cell from one box above over 300 units.
            letters[toRow][toCol].init(tx, ty - boxH, tx, ty, 300);
      }

      public void onFall(final Board b, final int fromRow, final int fromCol, final int toRow, final int toCol)
      {
            int tx, ty, x, y;
            tx = toCol * boxW;
            ty = toRow * boxH;
            x = letters[fromRow][fromCol].getX();
            y = letters[fromRow][fromCol].getY();
            // The letter slides from wherever it is drawn now to the target cell, then its Slide2D
            // moves to the target slot so the animation follows the letter.
            letters[fromRow][fromCol].init(x, y, tx, ty, 300);
            _swap(fromRow, fromCol, toRow, toCol);
      }

      public void onSolved(final Board b)
      {
            // Marks the board solved, computes the final score, and keeps only the best records
            // for this level and mode. It then saves the records and deletes the slot-1 game.
            solved = true;

            numberOfFreedFishBeforeSolving = maglet.score.getNumberOfFreedFishes();
            // The average word length is stored with one fixed decimal. Example: length sum 23
            // over 5 words gives 230 / 5 = 46, meaning 4.6.
            final int avg = (b.completedWordLengthSum * 10) / b.completedWordCount;
            long sc = b.getFinalScoreWithoutTimeBonus();
            if (maglet.gameMode == BoardLayer.MODE_ACTIVE)
            {
                  final int timeLeft = b.timeAllowed - timeSpent;
                  if (timeLeft > 0)
                        sc += b.getTimeRemainingScore(timeLeft);
            }

            if (maglet.score.getScore(maglet.levelId, maglet.gameMode) < sc)
                  maglet.score.setScore(maglet.levelId, maglet.gameMode, sc);
            if (maglet.score.getTiki(maglet.levelId, maglet.gameMode) < b.tiki)
                  maglet.score.setTiki(maglet.levelId, maglet.gameMode, b.tiki);
            if (maglet.score.getAverage(maglet.levelId, maglet.gameMode) < avg)
                  maglet.score.setAverage(maglet.levelId, maglet.gameMode, avg);
            // A stored time of 0 means no record yet. Otherwise only a shorter time replaces it.
            if (maglet.score.getTime(maglet.levelId, maglet.gameMode) == 0
                      || maglet.score.getTime(maglet.levelId, maglet.gameMode) > timeSpent)
                  maglet.score.setTime(maglet.levelId, maglet.gameMode, timeSpent);
            // Once a bonus word has been found on this level and mode, the flag stays set.
            if (!maglet.score.foundBonusWord(maglet.levelId, maglet.gameMode))
                  maglet.score.setFoundBonusWord(maglet.levelId, maglet.gameMode, foundBonusWord);
            maglet.score.save(maglet.fileSystem, RalvidorGame.SLOT_RECORDS);
            maglet.fileSystem.delete(1);

            numberOfFreedFishAfterSolving = maglet.score.getNumberOfFreedFishes();
      }

      public void onNewBoard(final Board b)
      {
            // Resets all per-board state and centres the cursor. Every letter snaps to its cell
            // with a 1-unit slide.
            wordHistoryLength = 0;
            foundBonusWord = false;
            timeSpent = 0;
            lastTikiRise = 0;
            solved = false;
            // -60000 lets the first eruption pass the cooldown check in triggerVolcanoEruption
            // even at timeSpent 0.
            lastVolcanoTime = -60000;
            cursorCol = b.nCol / 2;
            cursorRow = b.nRow / 2;
            clearSelection();
            synchScore();

            int x, y;
            for (int row = 0; row < b.nRow; row++)
                  for (int col = 0; col < b.nCol; col++)
                  {
                        x = col * boxW;
                        y = row * boxH;
                        letters[row][col].init(x, y, x, y, 1);
                  }
            paintExplosions = false;
            // A fresh board invalidates any game saved in slot 1, and the full back buffer is
            // repainted for the new layout.
            maglet.fileSystem.delete(1);
            maglet.repaintFullscreenBackbuffer = true;
            if ((maglet.audioMode & 1) != 0)
                  maglet.loadAndPlayRandomBackgroundMusic();

            showTutorial();
      }

      public void showTutorial()
      {
            // Levels 0 to 6 map to messages 17 to 23 in order. Any other level shows nothing.
            switch (maglet.levelId)
            {
            case 0:
                  maglet.showSystemMessage(17, this, 76);
                  break;
            case 1:
                  maglet.showSystemMessage(18, this, 76);
                  break;
            case 2:
                  maglet.showSystemMessage(19, this, 76);
                  break;
            case 3:
                  maglet.showSystemMessage(20, this, 76);
                  break;
            case 4:
                  maglet.showSystemMessage(21, this, 76);
                  break;
            case 5:
                  maglet.showSystemMessage(22, this, 76);
                  break;
            case 6:
                  maglet.showSystemMessage(23, this, 76);
                  break;
            }
      }

      public void onAlterScore(final Board b, final int newScore, final int delta)
      {
            // Slide duration is 5 per point, capped at 3000. Example: delta 400 gives 2000, while
            // delta 1000 is capped at 3000.
            score.init(score.get(), newScore, Math.min(5 * Math.abs(delta), 3000));
      }

      public void onAlterTiki(final Board b, final int newTiki, final int delta)
      {
            // Slide duration is 75 per point, capped at 3000; delta 20 gives 1500. Any change,
            // including the reset to 0 in tick, restarts the quiet-spell timer.
            tikiPercent.init(tikiPercent.get(), newTiki, Math.min(75 * Math.abs(delta), 3000));
            lastTikiRise = timeSpent;
      }

      public boolean canSave()
      {
            // Only an unsolved board is saved, by both the autosave in tick and key_up.
            return !solved;
      }

      public boolean save(final RalvidorFileIO file, final int slot)
      {
            final RalvidorIO io = RalvidorGame.maglet.io;
            // Serialises into the shared 2048-byte io buffer in a fixed order that load reads back
            // field for field, so any new field must be added at the same position in both.
            io.bind(maglet.ioBuffer, 0, 2048);

            io.write_s32(cursorRow);
            io.write_s32(cursorCol);
            io.write_s32(maglet.levelId);
            io.write_s32(wordHistoryLength);
            for (int i = 0; i < wordHistoryLength; i++)
                  io.write_string_8(wordHistory[i].chars, 0, wordHistory[i].length);
            io.write_s8((byte) (foundBonusWord ? 1 : 0));
            io.write_s32(timeSpent);
            io.write_s32(lastTikiRise);
            io.write_s32(maglet.gameMode);
            // Stores the time since the last eruption rather than its absolute value, and load
            // turns it back into lastVolcanoTime.
            io.write_s32((int) (timeSpent - lastVolcanoTime));
            board.save(io);

            // Nothing is written to the file if serialisation raised an exception.
            if (io.exception != null)
                  return false;

            try
            {
                  file.save(slot, maglet.ioBuffer, 0, io.pointer);
            }
            catch (final IOException e)
            {
                  return false;
            }

            maglet.consume_delta_time();
            return io.exception == null;
      }

      public boolean load(final RalvidorFileIO file, final int slot)
      {
            // Reads the slot into the shared buffer and parses it in exactly the order save wrote
            // it.
            file.load(slot, maglet.ioBuffer, 0);

            final RalvidorIO io = RalvidorGame.maglet.io;
            io.bind(maglet.ioBuffer, 0, 2048);

            cursorRow = io.read_s32();
            cursorCol = io.read_s32();
            maglet.levelId = io.read_s32();
            wordHistoryLength = io.read_s32();
            // The header is checked before the history loop, because the loop count comes from the
            // stream.
            if (io.exception != null)
                  return false;

            for (int i = 0; i < wordHistoryLength; i++)
                  wordHistory[i].length = io.read_string_8(wordHistory[i].chars, 0);

            foundBonusWord = io.read_s8() != 0;
            timeSpent = io.read_s32();
            lastTikiRise = io.read_s32();
            maglet.gameMode = io.read_s32();
            // Rebuilds the absolute eruption time from the stored gap. Example: timeSpent 90000
            // and gap 20000 give 70000.
            lastVolcanoTime = timeSpent - io.read_s32();
            board.load(io);
            if (io.exception != null)
                  return false;
            solved = false;
            // Reloads the score rules for the restored mode.
            setMode(maglet.gameMode);
            int x, y;
            for (int row = 0; row < board.nRow; row++)
                  for (int col = 0; col < board.nCol; col++)
                  {
                        x = col * boxW;
                        y = row * boxH;
                        // Every letter snaps to its cell, and fall() then lets the restored board
                        // settle before input counts as idle.
                        letters[row][col].init(x, y, x, y, 1);
                  }

            paintExplosions = false;
            synchScore();
            clearSelection();
            fall();

            maglet.repaintFullscreenBackbuffer = true;
            return io.exception == null;
      }

      public void synchScore()
      {
            // Both slides move from their shown value to the board's value at 5 per unit, capped
            // at 3000. Example: shown 0 and board score 300 gives 1500.
            score.init(score.get(), board.score, Math.min(5 * Math.abs(score.get() - board.score), 3000));
            tikiPercent.init(tikiPercent.get(), board.tiki, Math.min(5 * Math.abs(tikiPercent.get() - board.tiki), 3000));
      }

      public int getOX()
      {
            // Centres the board in the width left of the tiki column. Example: width 176, tiki 25,
            // 13 columns of 8 gives (176 - 25 - 104) / 2 = 23.
            return (maglet.get_width() - tikiBackgroundWidth - (boxW * board.nCol)) / 2;
      }

      public int getOY()
      {
            // Centres the board in the height above the status bar. Example: height 208, bar 27,
            // 10 rows of 8 gives (208 - 27 - 80) / 2 = 50.
            return (maglet.get_height() - statusBarHeight - (boxH * board.nRow)) / 2;
      }

      // plays the sound only when sound is enabled
      public void playSound(final int soundId)
      {
            // audioMode is tested bit by bit: mask 2 gates effects here, while mask 1 gates
            // background music in show and onNewBoard.
            if ((maglet.audioMode & 2) != 0)
                  maglet.playSound(soundId);
      }       
}
