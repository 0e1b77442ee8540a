import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the billing countdown, whose end hands the display to the result form. Connect
 * on that form opens the SMS billing screen and Exit ends the MIDlet.
 */
public final class GameMIDlet extends MIDlet implements CommandListener {
    public static Form resultForm;
    public static Command connectCommand;
    public static Command exitCommand;

    protected final void startApp() {
        GameEngine.midlet = this;
        GameMIDlet.connectCommand = new Command("联网", Command.SCREEN, 1);
        GameMIDlet.exitCommand = new Command("退出", Command.EXIT, 2);
        GameMIDlet.resultForm = new Form("计费");
        final BillingCanvas canvas = new BillingCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(final boolean unconditional) {
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == GameMIDlet.exitCommand) {
            this.destroyApp(true);
            this.notifyDestroyed();
        }
        else if (command == GameMIDlet.connectCommand) {
            Display.getDisplay(this).setCurrent(new SmsCanvas());
        }
    }
}
