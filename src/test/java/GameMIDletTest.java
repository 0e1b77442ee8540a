import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

/**
 * The start, billing and SMS screens, with GameMIDlet started in MicroEmulator as a user starts
 * it. The tests run in the order of their numbers; Exit ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMIDletTest {
    /**
     * Starts GameMIDlet under MicroEmulator's Headless once a test JVM, and waits for the result
     * form that the countdown leads to.
     */
    static void startGame() throws Exception {
        if (GameEngine.midlet == null) {
            Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
        }
        waitFor(() -> GameMIDlet.resultForm != null && current() == GameMIDlet.resultForm, 10000);
    }

    static Displayable current() {
        return Display.getDisplay(GameEngine.midlet).getCurrent();
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(final Condition condition, final long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void test1CountdownEndsOnTheResultForm() throws Exception {
        assertEquals(1, GameMIDlet.resultForm.size());
        assertEquals(Messages.billingInfo, ((StringItem)GameMIDlet.resultForm.get(0)).getText());
        final Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        final Vector added = (Vector)commands.invoke(GameMIDlet.resultForm);
        assertTrue(added.contains(GameMIDlet.connectCommand) && added.contains(GameMIDlet.exitCommand));
        final Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        assertSame(GameEngine.midlet, listener.invoke(GameMIDlet.resultForm));
    }

    private static SmsCanvas connect() throws Exception {
        GameEngine.midlet.commandAction(GameMIDlet.connectCommand, GameMIDlet.resultForm);
        waitFor(() -> current() instanceof SmsCanvas, 2000);
        return (SmsCanvas)current();
    }

    @Test
    public void test2UnpaidSendShowsTheFailure() throws Exception {
        final SmsCanvas canvas = connect();
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        assertEquals(1, SmsCanvas.menuIndex);
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> SmsCanvas.state == 2, 2000);
        assertFalse(SmsCanvas.sendSucceeded);
        assertTrue(Connection.sent.isEmpty());
        assertSame(canvas, current());
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> current() == GameMIDlet.resultForm, 2000);
    }

    @Test
    public void test3PaidSendStartsTheGame() throws Exception {
        Connection.paid = true;
        final SmsCanvas canvas = connect();
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        waitFor(() -> SmsCanvas.state == 2, 2000);
        assertTrue(SmsCanvas.sendSucceeded);
        final int index = SmsCanvas.menuIndex;
        assertEquals(SmsCanvas.getContentCounts()[index], Connection.sent.size());
        assertEquals(SmsCanvas.getContentTexts()[index], Connection.sent.lastElement());
        assertSame(SmsCanvas.getGame(), current());
        waitFor(() -> GameEngine.frameCount > 3, 2000);
        assertSame(GameEngine.player, GameEngine.entities[0]);
    }

    @Test
    public void test4ExitEndsTheMIDlet() {
        GameEngine.midlet.commandAction(GameMIDlet.exitCommand, GameMIDlet.resultForm);
        assertNotSame(GameEngine.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
