/*
 * Loads five MIDI resources into fixed slots of a 19-entry player array, prefetching each, then
 * starts one on request after stopping the others. play calls prepare lazily, the first time it
 * runs with the array still unset. prepare stops at the first failure and stores part of the
 * exception text in message. Playback needs the first setting to equal 1 and the canvas not to be
 * hidden.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiPlayer {

    public static String message = "no message";
    private static Player[] players;
    private static PlayerListener listener = new PlayerListener() {

        public void playerUpdate(Player player, String event, Object eventData) {
        }
    };

    public static void prepare() {
        try {

            // Only slots 0, 1 and 16 to 18 are filled; slots 2 to 15 stay null.
            players = new Player[19];
            InputStream stream;

            stream = players.getClass().getResourceAsStream("/title.mid");
            players[0] = Manager.createPlayer(stream, "audio/midi");
            players[0].prefetch();
            players[0].addPlayerListener(listener);

            stream = players.getClass().getResourceAsStream("/fanfare.mid");
            players[1] = Manager.createPlayer(stream, "audio/midi");
            players[1].prefetch();
            players[1].addPlayerListener(listener);

            stream = players.getClass().getResourceAsStream("/event.mid");
            players[16] = Manager.createPlayer(stream, "audio/midi");
            players[16].prefetch();
            players[16].addPlayerListener(listener);

            stream = players.getClass().getResourceAsStream("/audience.mid");
            players[17] = Manager.createPlayer(stream, "audio/midi");
            players[17].prefetch();
            players[17].addPlayerListener(listener);

            stream = players.getClass().getResourceAsStream("/audience2.mid");
            players[18] = Manager.createPlayer(stream, "audio/midi");
            players[18].prefetch();
            players[18].addPlayerListener(listener);

        } catch (Exception ex) {
            // Keeps the text from the 31st character on, so a 45-character text keeps its last 15
            // characters.
            message = ex.toString().substring(Math.min(30, ex.toString().length()));
        }
        System.gc();
    }

    /**
     * Plays the specified Midi
     *
     * @param number the midi to play
     */
    public static void play(int number) {
        if (GameCanvas.settings[0] == 1) {
            // players is set before any load, so after a failed prepare it is not retried and
            // later slots stay null.
            if (players == null) {
                prepare();
            }
            // Numbers 2 to 15 are skipped because those slots are empty.
            if (GameCanvas.isHidden) {
            } else if (number > 1 && number < 16) {
            } else {
                try {
                    stop();
                    // A null slot or a number such as 19 throws here, and the exception is
                    // dropped.
                    players[number].start();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static void stop() {
        try {
            if (players != null) {
                for (int i = 0; i < players.length; i++) {
                    if (players[i] != null) {
                        // An exception leaves the remaining players unstopped, since the catch
                        // sits outside the loop.
                        players[i].stop();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
}
