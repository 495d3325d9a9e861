/*
 * Holds the game's configuration as public static fields: image and MIDI resource paths, font and
 * sprite indices taken from the constants in main, window sizes scaled from the screen, counts,
 * and a fish table spread across five parallel arrays. set(game) must run before any field is
 * read, and after the game's screen size is final, because the window sizes are computed from it
 * once and never updated. The fish arrays share one index, so fish k is described by entry k of
 * every array. getLevelFilename and getBackgroundMusicFilename turn zero-based indices into
 * one-based file names, and their ranges line up with the level and music counts that set()
 * stores.
 */
package com.ralvidor;

import com.ralvidor.slic.data.main;

/**
 * Every member is static, so the class is used without an instance and holds one shared copy of
 * the settings for the whole program.
 */
public class K
{
    /**
     * Font and window indices are plain integers; statusFont and tikiFont are copied from
     * systemFont inside set().
     */
    static public int systemFont;
    static public int systemWindow;
    static public int boxFont;
    static public String boxLock1;
    static public String boxLock2;
    static public String boxStone1;
    static public String boxStone2;
    static public String boxStone0;
    static public int boxFontSelected;
    /**
     * The four swap images and the five link images each cover vertical, horizontal and the two
     * diagonal directions.
     */
    static public String swapVertical;
    static public String swapHorizontal;
    static public String swapUpLeftDownRight;
    static public String swapUpRightDownLeft;
    static public String linkBox;
    static public String linkVertical;
    static public String linkHorizontal;
    static public String linkUpLeftDownRight;
    static public String linkUpRightDownLeft;
    static public int statusFont;
    static public int tikiFont;
    /**
     * Fixed layout numbers for the status bar and tiki display. The two rows sit 12 apart, at 5
     * and 17.
     */
    static public int statusBarTileWidth;
    static public int statusBarRow1Y;
    static public int statusBarRow2Y;
    static public int tikiMouthY;
    static public String statusBar;
    static public String bonusWordIndicatorFound;
    static public String bonusWordIndicatorNotFound;
    static public String wordValidLight;
    static public String wordInvalidLight;
    static public String wordPartialLight;
    static public String tikiBackground;
    static public String tikiPoleBase;
    static public String tikiPoleTop;
    static public String tikiPolePart1;
    static public String tikiPolePart2;
    static public String tikiPolePart3;
    static public String tikiTextPlate;
    static public String arrowLeft;
    static public String arrowRight;
    static public String arrowUp;
    static public String arrowDown;
    /**
     * Each sprite id is paired with the sequence id on the next line. Both come from main, and the
     * sequence is chosen from that same sprite's own sequences.
     */
    static public int spriteBubble;
    static public int spriteBubbleDefaultSeq;
    static public int spriteBubble2;
    static public int spriteBubble2DefaultSeq;
    static public int spriteCursor;
    static public int spriteCursorSeq;
    static public int spriteExplosion;
    static public int spriteExplosionSeq;
    static public String title;
    static public String textPlate;
    static public String tileset;
    static public int tileW;
    static public int tileH;
    /**
     * Written only by set(), as percentages of the screen width and height.
     */
    static public int helpWindowWidth;
    static public int helpWindowHeight;
    static public int systemWindowWidth;
    static public int systemWindowHeight;
    static public int standardWindowWidth;
    static public int standardWindowHeight;
    /**
     * Holds a Window constant. windowPackPolicy is derived from it once, so changing windowPolicy
     * later leaves windowPackPolicy stale.
     */
    static public int windowPolicy;
    static public boolean windowPackPolicy;
    static public int loadingSprite;
    static public int loadingSpriteSeq;

    /**
     * Total level count. getLevelFilename returns a name for every index from 0 to numberOfLevel -
     * 1 and null from 150 upward.
     */
    static public int numberOfLevel;
    static public int modeCount;
    static public String menuSelectionIcon;
    /**
     * Sum of the audio files counted in set(): the title theme, the four effects, the bomb sounds
     * and the two fish sounds.
     */
    static public int maxNumberOfLoadedAudioFile;

    // Theme List
    static public String titleMusic;
    /**
     * Upper bound, exclusive, for the index passed to getBackgroundMusicFilename.
     */
    static public int numberOfBackgroundMusic;
    static public String[] backgrounds;

    // Sound Effects
    static public String soundBreakStone;
    static public String soundBreakMetal;
    static public String soundSwap;
    static public String soundCompleteWord;
    /**
     * soundBomb is allocated with exactly this many entries, so a bomb type index must be below
     * it.
     */
    static public int numberOfBombTypes;
    static public String[] soundBomb;
    static public String soundNewFish;
    static public String soundPartialFish;

    // Fish
    static public int numberOfFish;
    static public int[] fishSprites;
    static public int[] fishSequenceLeft;
    static public int[] fishSequenceRight;
    /**
     * Entries are string indices, not text. Entry k of fishNames and of fishDescriptions belongs
     * to the same fish as entry k of fishSprites.
     */
    static public int[] fishNames;
    static public int[] fishDescriptions;

    /**
     * Fills every field below; until this runs, the ints read 0 and the strings and arrays read
     * null.
     */
    static public void set(RalvidorGame game)
    {
        // Window sizes below are fractions of this screen size, so set() must run after the canvas
        // has its final size.
        int w = game.get_width();
        int h = game.get_height();

        // Only systemFont needs to come before the copies into statusFont and tikiFont. The other
        // assignments here may be reordered freely.
        systemFont = 0;
        systemWindow = 0;
        boxFont = 1;
        boxFontSelected = 2;
        // Every image and sound path assigned here begins with "/", as do the level and music
        // names built by the helper methods.
        boxLock1 = "/boxLock1.png";
        boxLock2 = "/boxLock2.png";
        boxStone1 = "/boxStoneLarge.png";
        boxStone2 = "/boxStrongLarge.png";
        boxStone0 = "/boxRegSmall.png";
        swapVertical = "/switchVert.png";
        swapHorizontal = "/switchHor.png";
        swapUpLeftDownRight = "/switchDiag1.png";
        swapUpRightDownLeft = "/switchDiag2.png";
        linkBox = "/connectBox.png";
        linkVertical = "/connectVert.png";
        linkHorizontal = "/connectHor.png";
        linkUpLeftDownRight = "/connectDia1.png";
        linkUpRightDownLeft = "/connectDia2.png";
        // These copy systemFont's value at this moment, so they must come after systemFont is
        // assigned. A later change to systemFont won't follow.
        statusFont = systemFont;
        tikiFont = systemFont;
        statusBarTileWidth = 15;
        statusBarRow1Y = 5;
        statusBarRow2Y = 17;
        tikiMouthY = 35;
        statusBar = "/scoreboard.png";
        bonusWordIndicatorFound = "/bonuson.png";
        bonusWordIndicatorNotFound = "/bonusoff.png";
        wordValidLight = "/greenindicator.png";
        wordInvalidLight = "/redindicator.png";
        wordPartialLight = "/whiteindicator.png";
        tikiBackground = "/tikibacktile.png";
        tikiPoleBase = "/tikiBottom.png";
        tikiPoleTop = "/tiki1.png";
        tikiPolePart1 = "/tiki2.png";
        tikiPolePart2 = "/tiki3.png";
        tikiPolePart3 = "/tiki4.png";
        tikiTextPlate = "/tikimouth.png";
        arrowLeft = "/leftarrowgold.png";
        arrowRight = "/rightarrowgold.png";
        arrowUp = "/uparrowgold.png";
        arrowDown = "/downarrowgold.png";
        
        // The loading sprite reuses the clownfish's right-facing sequence, the same pair stored in
        // fish row 0 below.
        loadingSprite = main.SPR_CLOWNFISH;
        loadingSpriteSeq = main.SPR_CLOWNFISH_SEQ_CLOWNFISH_RIGHT;
        spriteBubble = main.SPR_BUBBLE;
        spriteBubbleDefaultSeq = main.SPR_BUBBLE_SEQ_BUBBLE;
        spriteBubble2 = main.SPR_BUBBLE2;
        spriteBubble2DefaultSeq = main.SPR_BUBBLE2_SEQ_BUBBLE2;
        spriteExplosion = main.SPR_YELLOWEXPLODE;
        spriteExplosionSeq = main.SPR_YELLOWEXPLODE_SEQ_YELLOWEXPLODE;
        title = "/title.png";
        textPlate = "/pressanykey.png";
        backgrounds = new String[] {"tikifields.png","mermaid.png","seafloor1.png","seafloor2.png","anchor.png"};
        spriteCursor = main.SPR_CURSOR;
        spriteCursorSeq = main.SPR_CURSOR_SEQ_CURSOR;
        // Multiply before dividing so the integer fraction isn't lost. For a 240x320 screen, help
        // is 168x192, system is 216x288 and standard is 228x304.
        helpWindowWidth = w * 7 / 10;
        helpWindowHeight = h * 6 / 10;
        systemWindowWidth = w * 9 / 10;
        systemWindowHeight = h * 9 / 10;
        standardWindowWidth = w * 95 / 100;
        standardWindowHeight = h * 95 / 100;
        
        menuSelectionIcon = "/starfish.png";
        // Must be assigned before windowPackPolicy, which reads it on the next statement.
        windowPolicy = Window.WINDOW_BOUNDS_CEIL;
        // True with the CEIL policy set above.
        windowPackPolicy = (windowPolicy != Window.WINDOW_BOUNDS_EXACT);

        //// FISH LIST
        numberOfFish = 30;
        // 30 + 3 = 33 entries. Every parallel fish array below is sized from this, and the table
        // must fill exactly indices 0..32.
        numberOfFish += 3;
        // Each array is allocated to the full count before any row is written, so every row below
        // can index into all five arrays.
        fishSprites = new int[numberOfFish];
        fishSequenceLeft = new int[numberOfFish];
        fishSequenceRight = new int[numberOfFish];
        fishNames = new int[numberOfFish]; // string index
        fishDescriptions = new int[numberOfFish]; // string index

        ///////////////////////////////////////////////////////////////////////
        // Fish Documentation Starts Here
        ///////////////////////////////////////////////////////////////////////

        int f = 0;
        // Each row writes one value into all five arrays at index f. Names run from 150 and
        // descriptions from 116, each rising by one per row, so row k holds 150 + k and 116 + k.
        // The eel at row 7, for example, holds 157 and 123.
        fishSprites[f] = main.SPR_CLOWNFISH; fishSequenceLeft[f] = main.SPR_CLOWNFISH_SEQ_CLOWNFISH_LEFT; fishSequenceRight[f] = main.SPR_CLOWNFISH_SEQ_CLOWNFISH_RIGHT; fishNames[f] = 150; fishDescriptions[f] = 116;
        f++; fishSprites[f] = main.SPR_STRIPPEDBUTTERFLY; fishSequenceLeft[f] = main.SPR_STRIPPEDBUTTERFLY_SEQ_STRIPPEDBUTTERFLY_LEFT; fishSequenceRight[f] = main.SPR_STRIPPEDBUTTERFLY_SEQ_STRIPPEDBUTTERFLY_RIGHT; fishNames[f] = 151; fishDescriptions[f] = 117;
        f++; fishSprites[f] = main.SPR_CARDINALFISH; fishSequenceLeft[f] = main.SPR_CARDINALFISH_SEQ_CARDINALFISH_LEFT; fishSequenceRight[f] = main.SPR_CARDINALFISH_SEQ_CARDINALFISH_RIGHT; fishNames[f] = 152; fishDescriptions[f] = 118;
        f++; fishSprites[f] = main.SPR_REDSNAPPER; fishSequenceLeft[f] = main.SPR_REDSNAPPER_SEQ_REDSNAPPER_LEFT; fishSequenceRight[f] = main.SPR_REDSNAPPER_SEQ_REDSNAPPER_RIGHT; fishNames[f] = 153; fishDescriptions[f] = 119;
        f++; fishSprites[f] = main.SPR_TOADFISH; fishSequenceLeft[f] = main.SPR_TOADFISH_SEQ_TOADFISH_LEFT; fishSequenceRight[f] = main.SPR_TOADFISH_SEQ_TOADFISH_RIGHT; fishNames[f] = 154; fishDescriptions[f] = 120;
        f++; fishSprites[f] = main.SPR_STARKIIDAMSEL; fishSequenceLeft[f] = main.SPR_STARKIIDAMSEL_SEQ_STARKIIDAMSEL_LEFT; fishSequenceRight[f] = main.SPR_STARKIIDAMSEL_SEQ_STARKIIDAMSEL_RIGHT; fishNames[f] = 155; fishDescriptions[f] = 121;
        f++; fishSprites[f] = main.SPR_ACHILLESTANG; fishSequenceLeft[f] = main.SPR_ACHILLESTANG_SEQ_ACHILLESTANG_LEFT; fishSequenceRight[f] = main.SPR_ACHILLESTANG_SEQ_ACHILLESTANG_RIGHT; fishNames[f] = 156; fishDescriptions[f] = 122;
        f++; fishSprites[f] = main.SPR_EEL; fishSequenceLeft[f] = main.SPR_EEL_SEQ_EEL_LEFT; fishSequenceRight[f] = main.SPR_EEL_SEQ_EEL_RIGHT; fishNames[f] = 157; fishDescriptions[f] = 123;
        f++; fishSprites[f] = main.SPR_IMPERATORANGLE; fishSequenceLeft[f] = main.SPR_IMPERATORANGLE_SEQ_IMPERATORANGLE_LEFT; fishSequenceRight[f] = main.SPR_IMPERATORANGLE_SEQ_IMPERATORANGLE_RIGHT; fishNames[f] = 158; fishDescriptions[f] = 124;
        f++; fishSprites[f] = main.SPR_PACIFICBLUETANG; fishSequenceLeft[f] = main.SPR_PACIFICBLUETANG_SEQ_PACIFICBLUETANG_LEFT; fishSequenceRight[f] = main.SPR_PACIFICBLUETANG_SEQ_PACIFICBLUETANG_RIGHT; fishNames[f] = 159; fishDescriptions[f] = 125;
        f++; fishSprites[f] = main.SPR_QUEENANGEL; fishSequenceLeft[f] = main.SPR_QUEENANGEL_SEQ_QUEENANGEL_LEFT; fishSequenceRight[f] = main.SPR_QUEENANGEL_SEQ_QUEENANGEL_RIGHT; fishNames[f] = 160; fishDescriptions[f] = 126;
        f++; fishSprites[f] = main.SPR_LONGSNOUTBUTTERFLY; fishSequenceLeft[f] = main.SPR_LONGSNOUTBUTTERFLY_SEQ_LONGSNOUTBUTTERFLY_LEFT; fishSequenceRight[f] = main.SPR_LONGSNOUTBUTTERFLY_SEQ_LONGSNOUTBUTTERFLY_RIGHT; fishNames[f] = 161; fishDescriptions[f] = 127;
        f++; fishSprites[f] = main.SPR_QUEENTRIGGER; fishSequenceLeft[f] = main.SPR_QUEENTRIGGER_SEQ_QUEENTRIGGER_LEFT; fishSequenceRight[f] = main.SPR_QUEENTRIGGER_SEQ_QUEENTRIGGER_RIGHT; fishNames[f] = 162; fishDescriptions[f] = 128;
        f++; fishSprites[f] = main.SPR_STRIPEDDRUM; fishSequenceLeft[f] = main.SPR_STRIPEDDRUM_SEQ_STRIPEDDRUM_LEFT; fishSequenceRight[f] = main.SPR_STRIPEDDRUM_SEQ_STRIPEDDRUM_RIGHT; fishNames[f] = 163; fishDescriptions[f] = 129;
        f++; fishSprites[f] = main.SPR_MOLAMOLA; fishSequenceLeft[f] = main.SPR_MOLAMOLA_SEQ_MOLAMOLA_LEFT; fishSequenceRight[f] = main.SPR_MOLAMOLA_SEQ_MOLAMOLA_RIGHT; fishNames[f] = 164; fishDescriptions[f] = 130;
        f++; fishSprites[f] = main.SPR_BABYHAMMERHEAD; fishSequenceLeft[f] = main.SPR_BABYHAMMERHEAD_SEQ_BABYHAMMERHEAD_LEFT; fishSequenceRight[f] = main.SPR_BABYHAMMERHEAD_SEQ_BABYHAMMERHEAD_RIGHT; fishNames[f] = 165; fishDescriptions[f] = 131;
        f++; fishSprites[f] = main.SPR_PSEUDOCHROMA; fishSequenceLeft[f] = main.SPR_PSEUDOCHROMA_SEQ_PSEUDOCHROMA_LEFT; fishSequenceRight[f] = main.SPR_PSEUDOCHROMA_SEQ_PSEUDOCHROMA_RIGHT; fishNames[f] = 166; fishDescriptions[f] = 132;
        f++; fishSprites[f] = main.SPR_SEATURTLE; fishSequenceLeft[f] = main.SPR_SEATURTLE_SEQ_SEATURTLE_LEFT; fishSequenceRight[f] = main.SPR_SEATURTLE_SEQ_SEATURTLE_RIGHT; fishNames[f] = 167; fishDescriptions[f] = 133;
        f++; fishSprites[f] = main.SPR_LARVALSURGEONFISH; fishSequenceLeft[f] = main.SPR_LARVALSURGEONFISH_SEQ_LARVALSURGEONFISH_LEFT; fishSequenceRight[f] = main.SPR_LARVALSURGEONFISH_SEQ_LARVALSURGEONFISH_RIGHT; fishNames[f] = 168; fishDescriptions[f] = 134;
        f++; fishSprites[f] = main.SPR_BLUEGOLDDAMSEL; fishSequenceLeft[f] = main.SPR_BLUEGOLDDAMSEL_SEQ_BLUEGOLDDAMSEL_LEFT; fishSequenceRight[f] = main.SPR_BLUEGOLDDAMSEL_SEQ_BLUEGOLDDAMSEL_RIGHT; fishNames[f] = 169; fishDescriptions[f] = 135;
        f++; fishSprites[f] = main.SPR_FIREDARTGOBY; fishSequenceLeft[f] = main.SPR_FIREDARTGOBY_SEQ_FIREDARTGOBY_LEFT; fishSequenceRight[f] = main.SPR_FIREDARTGOBY_SEQ_FIREDARTGOBY_RIGHT; fishNames[f] = 170; fishDescriptions[f] = 136;
        f++; fishSprites[f] = main.SPR_MANDARINFISH; fishSequenceLeft[f] = main.SPR_MANDARINFISH_SEQ_MANDARINFISH_LEFT; fishSequenceRight[f] = main.SPR_MANDARINFISH_SEQ_MANDARINFISH_RIGHT; fishNames[f] = 171; fishDescriptions[f] = 137;
        f++; fishSprites[f] = main.SPR_DIADEMDOTTYBACK; fishSequenceLeft[f] = main.SPR_DIADEMDOTTYBACK_SEQ_DIADEMDOTTYBACK_LEFT; fishSequenceRight[f] = main.SPR_DIADEMDOTTYBACK_SEQ_DIADEMDOTTYBACK_RIGHT; fishNames[f] = 172; fishDescriptions[f] = 138;
        f++; fishSprites[f] = main.SPR_LIONFISH; fishSequenceLeft[f] = main.SPR_LIONFISH_SEQ_LIONFISH_LEFT; fishSequenceRight[f] = main.SPR_LIONFISH_SEQ_LIONFISH_RIGHT; fishNames[f] = 173; fishDescriptions[f] = 139;
        f++; fishSprites[f] = main.SPR_SEAHORSE; fishSequenceLeft[f] = main.SPR_SEAHORSE_SEQ_SEAHORSE_LEFT; fishSequenceRight[f] = main.SPR_SEAHORSE_SEQ_SEAHORSE_RIGHT; fishNames[f] = 174; fishDescriptions[f] = 140;
        f++; fishSprites[f] = main.SPR_UNICORNTANG; fishSequenceLeft[f] = main.SPR_UNICORNTANG_SEQ_UNICORNTANG_LEFT; fishSequenceRight[f] = main.SPR_UNICORNTANG_SEQ_UNICORNTANG_RIGHT; fishNames[f] = 175; fishDescriptions[f] = 141;
        f++; fishSprites[f] = main.SPR_SEADRAGON; fishSequenceLeft[f] = main.SPR_SEADRAGON_SEQ_SEADRAGON_LEFT; fishSequenceRight[f] = main.SPR_SEADRAGON_SEQ_SEADRAGON_RIGHT; fishNames[f] = 176; fishDescriptions[f] = 142;
        f++; fishSprites[f] = main.SPR_PIKEBLENNY; fishSequenceLeft[f] = main.SPR_PIKEBLENNY_SEQ_PIKEBLENNY_LEFT; fishSequenceRight[f] = main.SPR_PIKEBLENNY_SEQ_PIKEBLENNY_RIGHT; fishNames[f] = 177; fishDescriptions[f] = 143;
        f++; fishSprites[f] = main.SPR_HONEYCOMBEDTRUNKFISH; fishSequenceLeft[f] = main.SPR_HONEYCOMBEDTRUNKFISH_SEQ_HONEYCOMBEDTRUNKFISH_LEFT; fishSequenceRight[f] = main.SPR_HONEYCOMBEDTRUNKFISH_SEQ_HONEYCOMBEDTRUNKFISH_RIGHT; fishNames[f] = 178; fishDescriptions[f] = 144;
        f++; fishSprites[f] = main.SPR_HUMPBACKWHALE; fishSequenceLeft[f] = main.SPR_HUMPBACKWHALE_SEQ_HUMPBACKWHALE_LEFT; fishSequenceRight[f] = main.SPR_HUMPBACKWHALE_SEQ_HUMPBACKWHALE_RIGHT; fishNames[f] = 179; fishDescriptions[f] = 145;
        f++; fishSprites[f] = main.SPR_TRUMPETFISH; fishSequenceLeft[f] = main.SPR_TRUMPETFISH_SEQ_TRUMPETFISH_LEFT; fishSequenceRight[f] = main.SPR_TRUMPETFISH_SEQ_TRUMPETFISH_RIGHT; fishNames[f] = 180; fishDescriptions[f] = 146;
        f++; fishSprites[f] = main.SPR_WRASSE; fishSequenceLeft[f] = main.SPR_WRASSE_SEQ_WRASSE_LEFT; fishSequenceRight[f] = main.SPR_WRASSE_SEQ_WRASSE_RIGHT; fishNames[f] = 181; fishDescriptions[f] = 147;
        // Last row, written at f = 32 with name 182 and description 148, filling the final slot of
        // each 33-entry array.
        f++; fishSprites[f] = main.SPR_CLEANERSHRIMP; fishSequenceLeft[f] = main.SPR_CLEANERSHRIMP_SEQ_CLEANERSHRIMP_LEFT; fishSequenceRight[f] = main.SPR_CLEANERSHRIMP_SEQ_CLEANERSHRIMP_RIGHT; fishNames[f] = 182; fishDescriptions[f] = 148;
        // f ends at 33, equal to numberOfFish. One row more than the count would throw
        // ArrayIndexOutOfBoundsException.
        f++;

        /////////////////////////////////////////////////////////////////////
        // Fish Documentation Ends Here
        /////////////////////////////////////////////////////////////////////

        numberOfBackgroundMusic = 0;
        titleMusic = "/theme.mid";
        // With three tracks, the music names in use run from "/track01.mid" to "/track03.mid".
        numberOfBackgroundMusic = 3;
        // Counts audio files that may be loaded at once, starting with 1 for the title theme. Each
        // group below adds its own count, giving 1 + 4 + 6 + 2 = 13.
        maxNumberOfLoadedAudioFile = 1;

        // These four effect sounds account for the += 4 below.
        soundBreakStone = "/stone.mid";
        soundBreakMetal = "/metal.mid";
        soundSwap = "/swap.mid";
        soundCompleteWord = "/word.mid";
        maxNumberOfLoadedAudioFile += 4;

        numberOfBombTypes = 6;
        soundBomb = new String[numberOfBombTypes];
        // soundBomb[i] holds the sound for bomb type i, and its file name is numbered i + 1. For
        // example, index 3 is "/4bomb.mid".
        soundBomb[0] = "/1firework.mid";
        soundBomb[1] = "/2grenade.mid";
        soundBomb[2] = "/3dynamite.mid";
        soundBomb[3] = "/4bomb.mid";
        soundBomb[4] = "/5timebomb.mid";
        soundBomb[5] = "/6nuke.mid";
        // Add the array length rather than a literal, so that changing numberOfBombTypes keeps
        // this total right.
        maxNumberOfLoadedAudioFile += numberOfBombTypes;

        // These two fish sounds account for the += 2 below, bringing the audio count to its final
        // 13.
        soundNewFish = "/new_fish.mid";
        soundPartialFish = "/partial_fish.mid";
        maxNumberOfLoadedAudioFile += 2;

        // 100 standard + 25 + 25 = 150 levels, matching the three ranges in getLevelFilename.
        numberOfLevel = 100;
        numberOfLevel += 25;
        numberOfLevel += 25;
        // Ends at 2 modes.
        modeCount = 1;
        modeCount++;
    }

    /**
     * Maps a zero-based level index to a one-based file name in three blocks. 0-99 give
     * "/std1.lvl".."/std100.lvl", 100-124 give "/bns1.lvl".."/bns25.lvl", and 125-149 give
     * "/chg1.lvl".."/chg25.lvl". For example, 104 gives "/bns5.lvl" and 130 gives "/chg6.lvl".
     * Index 150 and above returns null. A negative index falls into the first block, so -1 gives
     * "/std0.lvl".
     */
    static public String getLevelFilename(int a_level, int a_mode)
    {
        // These block sizes must stay in step with the 100 + 25 + 25 that set() adds into
        // numberOfLevel.
        if (a_level < 100) {
            // The parentheses make a_level + 1 an integer sum before concatenation. Without them,
            // index 0 would become "/std01.lvl" instead of "/std1.lvl".
            return "/std"+(a_level+1)+".lvl";
        }
        // Rebases the index so the second block starts at 0. For example, 110 becomes 10 and gives
        // "/bns11.lvl".
        a_level -= 100;
        if (a_level < 25) {
            return "/bns"+(a_level+1)+".lvl";
        }
        // Second rebase, so that original index 125 becomes 0 and gives "/chg1.lvl".
        a_level -= 25;
        if (a_level < 25) {
            return "/chg"+(a_level+1)+".lvl";
        }
        // Reached only for an original index of 150 or more, so a caller passing an out-of-range
        // level has to handle null.
        return null;
    }

    /**
     * The index is zero-based and the name one-based: 0 gives "/track01.mid". The "0" is fixed
     * text, so index 9 gives "/track010.mid". With numberOfBackgroundMusic at 3, the valid indices
     * are 0-2.
     */
    static public String getBackgroundMusicFilename(int a_index)
    {
        // As in getLevelFilename, the parentheses add before concatenating. Without them, index 0
        // would become "/track001.mid". No bound is checked here, so any int produces a name.
        return "/track0"+(a_index+1)+".mid";
    }
}
