package unnamed;

import biz.cyridor.zoopip.Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The name entry of a new high score (state 8). On OK the name and the game's points go into the
 * table, which is saved and then shown with the new row lit.
 */
public final class InfoScreen extends TextBox implements CommandListener {

    public InfoScreen(int constraints) {
        super(Main.getScaledString(-1063298364, GameSession.getInstance().language), "", 10, constraints);
        this.addCommand(new Command(Main.getScaledString(-1838635318, GameSession.getInstance().language), Command.OK, 1));
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        synchronized (GameSession.lock) {
            Main.insertScore(GameSession.game.points, this.getString());
            Main.saveState();
            GameSession.getInstance().state = -3;
        }
        GameCanvas.instance.display.setCurrent(GameCanvas.instance);
    }
}
