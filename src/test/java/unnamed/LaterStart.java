package unnamed;

import java.util.Arrays;

/** A later start, in a JVM of its own: prints what the game read back from its store. */
public class LaterStart {
    public static void main(String[] args) throws Exception {
        Phone.start("file");
        System.out.println("LATER mode=" + Phone.session.menu.currentMode + " language=" + Phone.session.language
                + " settings=" + Arrays.toString(Config.settings) + " names=" + Arrays.toString(Config.names)
                + " scores=" + Arrays.toString(Config.scores) + " target=" + BlackjackGame.targetPoints + " music=" + (Phone.loopPlayer() != null));
        System.exit(0);
    }
}
