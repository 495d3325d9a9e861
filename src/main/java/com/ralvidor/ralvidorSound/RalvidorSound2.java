/*
 * Keeps all playback state in static fields and serves audio slots through a pool of
 * NUMBER_OF_MIDP_PLAYERS players. initializeAudio sizes the parallel path and MIME tables once;
 * addAudio fills the first free slot, preloads it if a player is empty, and returns the slot index
 * that playAudio, stopAudio and freeAudio take. The volatile state field gates each public call.
 * indexOnPlayer links players to slots, and a slot with no player is read again and loaded into
 * the least-played player. eventPause and eventResume set a flag that turns pauseAudio into a
 * stop.
 */
package com.ralvidor.ralvidorSound;

import com.ralvidor.maglet.Maglet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 *  Static audio manager that plays MIDI and WAV resources through MIDP players.
 */
public final class RalvidorSound2 {

    /**
     * Reference to the class that calls the RalvidorSound class, as set by
     * setCallingClass.
     * */
    private static Class callingClass;

    /**
     * Get the Resource as a stream so that we can do something with it.
     * @param streamPath    the path to the file.
     * @return  the InputStream to the file by the path streamPath
     * */
    private static InputStream getResourceAsStream(String streamPath) {
        return Maglet.getResourceInputStream(streamPath);
    }

    //Number of players
    private static final int NUMBER_OF_MIDP_PLAYERS = 1;

    //Players
    private static Player[] playerArray; /* Stores the players */
    /**
     * Entry i is the audio slot index loaded in playerArray[i], or -1 when that player is empty;
     * play, stop, free and silence find a slot's player by scanning it.
     */
    private static int[] indexOnPlayer; /* Stores index of audio */
    /**
     * Start counts per player: play adds one on each reuse, sets 1 after loading a new player, and
     * free resets to 0; the lowest count picks the player to replace.
     */
    private static int[] numberOfTimesPlayed;
    private static PlayerListener listener = new PlayerListener() {
        public void playerUpdate(Player player, String event, Object data) {
        }
    };

    //File names or paths and types
    private static int arraySizes;
    private static String fileNames[];
    private static String mimeOfFile[];
    private final static String MIME_TYPE_MIDI = "audio/midi";
    /**
     * Extensions are found with indexOf anywhere in the path and MIDI is tested first, so a path
     * such as "/a.mid.wav" is given audio/midi.
     */
    private final static String FILE_EXTENSION_MIDI = ".mid";
    private final static String MIME_TYPE_WAV = "audio/x-wav";
    private final static String FILE_EXTENSION_WAV = ".wav";

    //Variables for pause and resume
    private static boolean firstPlay;

    /**STATES**/
    private static volatile int state;
    /**
     * addAudio moves ADDAUDIO to STOP. playAudio only starts from STOP and sets PLAY once a player
     * has started. PAUSE is only reached from PLAY. There is no state with value 3.
     */
    public final static int STATE_INIT = 0;
    public final static int STATE_ADDAUDIO = 1;
    public final static int STATE_STOP = 2;
    public final static int STATE_PLAY = 4;
    public final static int STATE_PAUSE = 5;

    //Using Midlets
    private static boolean soundEnabled;
    private static int currentlyPlayingAudioIndex = -1;
    private static int currentlyPlayingAudioVolume;
    private static int currentlyPlayingAudioLoopCount;
    private static boolean gamePaused = false;
    /**
     * Set when pauseAudio runs while the game is paused; eventResume then calls stopAudio once
     * more and clears it.
     */
    private static boolean deferredStop = false;
    /**
     * Marks audio that was stopped rather than paused during a game pause, so resumeAudio restarts
     * it through playAudio from STATE_STOP.
     */
    private static boolean pauseAudio = false;

    /**
     * Counts down from the pool size to mark each player empty with -1; this do-while and the pool
     * loops below need NUMBER_OF_MIDP_PLAYERS to be at least 1.
     */
    private static final void initializeArrays() {
        playerArray = new Player[NUMBER_OF_MIDP_PLAYERS];
        indexOnPlayer = new int[NUMBER_OF_MIDP_PLAYERS];
        numberOfTimesPlayed = new int[NUMBER_OF_MIDP_PLAYERS];
        int counter;
        counter = NUMBER_OF_MIDP_PLAYERS;
        do {
            indexOnPlayer[--counter] = -1;
        } while (counter != 0);
    }

    /**
     * Loads the slot's audio into the first empty player only; with one player, the first addAudio
     * fills it and later calls load nothing, leaving play to load those slots on demand.
     */
    private static final void initPlayers(int index) {
        byte bufferArray[] = null;

        // A failed read leaves bufferArray null, so the ByteArrayInputStream constructor below
        // throws and the silent catch leaves the player empty.
        try {
            bufferArray = readByteArray(fileNames[index]);
        } catch (Throwable e) {
            System.out.println("Exceptiong in initPlayers: " + e);
        }

        try {
            int i = 0;
            do {
                if (playerArray[i] == null) {
                    playerArray[i] = Manager.createPlayer(new ByteArrayInputStream(bufferArray), mimeOfFile[index]);
                    playerArray[i].realize();
                    playerArray[i].prefetch();
                    indexOnPlayer[i] = index;
                    break;
                }
            } while (++i < NUMBER_OF_MIDP_PLAYERS);
        } catch (Throwable t) {
        }
    }

    /**
     * Returns true once a player has started on the slot: a player already holding it is reused
     * with the new volume and loop count, otherwise the slot's bytes are read again into the
     * least-played player, whose previous audio is closed.
     */
    private static final boolean play(int index, int loopCount, int volume) {
        int counter = 0;
        int playerNumber = 0;
        byte bufferArray[] = null;
        do {
            // Track the least used player so it can be replaced if the audio is not loaded
            if (numberOfTimesPlayed[counter] < numberOfTimesPlayed[playerNumber]) {
                playerNumber = counter;
            }
            if (index == indexOnPlayer[counter]) {
                try {
                    ((VolumeControl) playerArray[counter].getControl("VolumeControl")).setLevel(volume);
                    playerArray[counter].setLoopCount(loopCount);
                    playerArray[playerNumber].addPlayerListener(listener);
                    playerArray[counter].start();
                    numberOfTimesPlayed[counter]++;
                    return true;
                } catch (Throwable t) {
                    System.out.println("Exception in playing: " + t);
                }
            }
        } while (++counter < NUMBER_OF_MIDP_PLAYERS);
        try {
            bufferArray = readByteArray(fileNames[index]);
        } catch (Throwable e) {
                System.out.println("Exception in play(): " + e);
        }
        try {
            playerArray[playerNumber].deallocate();
            playerArray[playerNumber].close();
        } catch (Throwable e) {
                System.out.println("Exception in play (close): = " + e);
        }
        // Cleared before the new player is built, so a failed creation leaves the entry empty
        // instead of pointing at a closed player.
        playerArray[playerNumber] = null;
        try {
            playerArray[playerNumber] = Manager.createPlayer(new ByteArrayInputStream(bufferArray), mimeOfFile[index]);
            playerArray[playerNumber].realize();
            playerArray[playerNumber].prefetch();
            ((VolumeControl) playerArray[playerNumber].getControl("VolumeControl")).setLevel(volume);
            playerArray[playerNumber].setLoopCount(loopCount);
            indexOnPlayer[playerNumber] = index;
            numberOfTimesPlayed[playerNumber] = 1;
            playerArray[playerNumber].addPlayerListener(listener);
            playerArray[playerNumber].start();
            return true;
        } catch (Throwable e) {
            System.out.println("Exception in play part 2: = " + e);
        }
        return false;
    }

    /**
     * Stops only the player that holds the slot; a slot with no player is left alone. MIDP's
     * Player.stop keeps the media time, which pause and resume rely on.
     */
    private static final void stop(int index) {
        int counter = 0;
        do {
            if (index == indexOnPlayer[counter]) {
                try {
                    playerArray[counter].stop();
                } catch (Throwable t) {
                    System.out.println("Exception in stop(): " + t);
                }
                return;
            }

        } while (++counter < NUMBER_OF_MIDP_PLAYERS);
    }

    private static final void free(int index) {
        try {
            fileNames[index] = null;
            mimeOfFile[index] = null;
        } catch (Throwable t) {
        }

        int i = 0;
        do {
            if (index == indexOnPlayer[i]) {
                try {
                    playerArray[i].deallocate();
                    playerArray[i].close();
                } catch (Throwable t) {
                }
                playerArray[i] = null;
                indexOnPlayer[i] = -1;
                numberOfTimesPlayed[i] = 0;
                return;
            }

        } while (++i < NUMBER_OF_MIDP_PLAYERS);
    }

    private static final void pause() {
        stop(currentlyPlayingAudioIndex);
    }
    /**
     * Calls play with the stored values; when the slot's player is still loaded, start continues
     * from where stop left it, otherwise the audio is loaded again.
     */
    private static final boolean resume() {
        return play(currentlyPlayingAudioIndex, currentlyPlayingAudioLoopCount, currentlyPlayingAudioVolume);
    }
    private static final void silence() {
        int i = 0;
        do {
            if (currentlyPlayingAudioIndex == indexOnPlayer[i]) {
                try {
                    ((VolumeControl) playerArray[i].getControl("VolumeControl")).setLevel(0);
                } catch (Throwable t) {
                    System.out.println("error in silence(): " + t);
                }
            }
        } while (++i < NUMBER_OF_MIDP_PLAYERS);
    }
    
    //<editor-fold defaultstate="collapsed" desc="Public Stuff">
    /** Creates a new instance of RalvidorSound2 */
    public RalvidorSound2() {
    }
    /**
     * Sets the calling class.
     * @param c The class calling this class.
     */
    public static final void setCallingClass(Class c)
    {
        callingClass = c;
    }
    public static final int getState() {
        return state;
    }
    //*****/
    //Init Audio
    //*****/
    public static final void initializeAudio(int arraySizes) {
        // Ignored after the first call, since state never returns to STATE_INIT, so the table size
        // is fixed once.
        if (state == STATE_INIT) {
            RalvidorSound2.arraySizes = arraySizes;
            fileNames = new String[arraySizes];            
            mimeOfFile = new String[arraySizes];
            initializeArrays();
            state = STATE_ADDAUDIO;
        }
    }
    //*****/
    //Add Audio
    //*****/
    public static final int addAudio(String filePath) {
        if (state != STATE_ADDAUDIO && state != STATE_STOP) {
            return -1;
        }
        state = STATE_ADDAUDIO;
        int index = -1;
        // Takes the first null slot; when the table is full, index stays -1, initPlayers absorbs
        // the bad index in its catch blocks, and -1 is returned.
        for (int i = 0; i < arraySizes; i++) {
            if (fileNames[i] == null) {
                fileNames[i] = filePath;

                if (filePath.indexOf(FILE_EXTENSION_MIDI) != -1) {
                    mimeOfFile[i] = MIME_TYPE_MIDI;
                } else if (filePath.indexOf(FILE_EXTENSION_WAV) != -1) {
                    mimeOfFile[i] = MIME_TYPE_WAV;
                }
                index = i;
                break;
            }
        }
        initPlayers(index);
        state = STATE_STOP;
        return index;
    }
    //*****/
    //Play Audio
    //*****/
    public static final void playAudio(int index, int loopCount, int volume) {
        stopAudio();
        if (state != STATE_STOP) {
            return;
        }
        if (soundEnabled) {
            currentlyPlayingAudioIndex = index;
            currentlyPlayingAudioLoopCount = loopCount;
            currentlyPlayingAudioVolume = volume;
            if (play(currentlyPlayingAudioIndex, currentlyPlayingAudioLoopCount, currentlyPlayingAudioVolume)) {
                state = STATE_PLAY;
            }
            return;
        }
    }
    //*****/
    //Stop Audio
    //*****/
    public static final void stopAudio() {
        if (state != STATE_PLAY && state != STATE_PAUSE) {
            return;
        }
        stop(currentlyPlayingAudioIndex);
        state = STATE_STOP;
        return;
    }
    //*****/
    //Pause Audio
    //*****/
    public static final void pauseAudio() {
        if (state != STATE_PLAY) {
            return;
        }
        // While the game is paused, pausing becomes a stop: state goes to STATE_STOP, pauseAudio
        // marks it for resumeAudio, and deferredStop makes eventResume call stopAudio again.
        if (gamePaused) {
            deferredStop = true;
            stopAudio();
            pauseAudio = true;
            return;
        }
        pause();
        state = STATE_PAUSE;
    }

    //*********************************************************************/
    //*****/
    //Resume Audio
    //*****/
    public static final void resumeAudio() {
        // This branch needs eventResume to have cleared gamePaused first; it replays the stored
        // values and clears pauseAudio even if play fails to start.
        if ((state == STATE_STOP) && soundEnabled && (!gamePaused) && pauseAudio) {
            playAudio(currentlyPlayingAudioIndex, currentlyPlayingAudioLoopCount, currentlyPlayingAudioVolume);
            pauseAudio = false;
            return;
        }
        if (state == STATE_PAUSE && soundEnabled) {
            // A resume that cannot start a player drops to STATE_STOP instead of staying paused.
            state = resume() ? STATE_PLAY : STATE_STOP;
            return;
        }

    }
    //*****/
    //Free Audio
    //*****/
    public static final void freeAudio(int index) {
        if (state != STATE_INIT) {
            if (index == currentlyPlayingAudioIndex) {
                stopAudio();
            }
            free(index);
        }
    }
    /**
     * Unlike the int overload this checks no state and does not stop playback; every slot holding
     * an equal path is freed, and before initializeAudio arraySizes is 0 so nothing runs.
     */
    public static final void freeAudio(String filePath) {
        for (int i = 0; i < arraySizes; i++) {
            if (filePath.equals(fileNames[i])) {
                free(i);
            }
        }
    }
    //*****/
    //
    //*****/
    public static final void setSoundEnabled(boolean enable) {
        // soundEnabled starts false, so playAudio and resumeAudio do nothing until this is called
        // with true; turning it off does not stop current audio.
        soundEnabled = enable;
    }
    public static final boolean isSoundEnabled() {
        return soundEnabled;
    }
    /**
     * Sizes the buffer from available() and fills it with one read, so it relies on the stream
     * reporting and delivering the whole resource at once; an IOException returns null and other
     * exceptions reach the caller's catch.
     */
    private static final byte[] readByteArray(String filePath) {
        try {
            InputStream is = getResourceAsStream(filePath);
            int size = is.available();
            byte[] bufferArray = new byte[size];
            is.read(bufferArray);
            is.close();
            return bufferArray;
        } catch (IOException io) {
            return null;
        }
    }

    public static final void eventPause() {
        gamePaused = true;
    }
    public static final void eventResume() {
        gamePaused = false;
        if (deferredStop) {
            stopAudio();
            deferredStop = false;
        }
    }
    //</editor-fold>
}
