import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The SMS billing screen. State 0 lists the options, state 1 is sending (SpeedSetter runs on its
 * own thread) and state 2 shows the result, where any key goes back to the result form.
 */
public final class SmsCanvas extends Canvas {
    public static int state;
    public static int menuIndex;
    public static boolean sendSucceeded;
    private static final String number = "10669500";
    // each option: the text of its message and how many of them it sends
    private static final String[] contentTexts = { "YX1", "YX2" };
    private static final int[] contentCounts = { 1, 2 };
    private static GameEngine game;

    public SmsCanvas() {
        SmsCanvas.state = 0;
    }

    public static final String[] getContentTexts() {
        return SmsCanvas.contentTexts;
    }

    public static final int[] getContentCounts() {
        return SmsCanvas.contentCounts;
    }

    public static final GameEngine getGame() {
        if (SmsCanvas.game == null) {
            SmsCanvas.game = new GameEngine();
        }
        return SmsCanvas.game;
    }

    /**
     * True only when all count messages went. Any failure, an unpaid one included, gives false.
     */
    public static final boolean sendSms(final String text, final int count) {
        try {
            final MessageConnection connection = (MessageConnection)Connector.open("sms://" + SmsCanvas.number);
            try {
                for (int i = 0; i < count; ++i) {
                    final TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(text);
                    connection.send(message);
                }
            }
            finally {
                connection.close();
            }
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    protected final void keyPressed(final int keyCode) {
        if (SmsCanvas.state == 0) {
            final int options = SmsCanvas.contentTexts.length;
            switch (this.getGameAction(keyCode)) {
                case UP:
                    SmsCanvas.menuIndex = (SmsCanvas.menuIndex + options - 1) % options;
                    break;
                case DOWN:
                    SmsCanvas.menuIndex = (SmsCanvas.menuIndex + 1) % options;
                    break;
                case FIRE:
                    SmsCanvas.state = 1;
                    new Thread(new SpeedSetter(this)).start();
                    break;
            }
        }
        else if (SmsCanvas.state == 2) {
            Display.getDisplay(GameEngine.midlet).setCurrent(GameMIDlet.resultForm);
        }
        this.repaint();
    }

    protected final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0xFFFFFF);
        switch (SmsCanvas.state) {
            case 0: {
                graphics.drawString("选择计费方式", 88, 10, Graphics.HCENTER | Graphics.TOP);
                for (int i = 0; i < SmsCanvas.contentTexts.length; ++i) {
                    graphics.drawString((i == SmsCanvas.menuIndex ? "> " : "") + "发送" + SmsCanvas.contentCounts[i] + "条" + SmsCanvas.contentTexts[i], 88, 40 + i * 20, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            }
            case 1: {
                graphics.drawString("正在发送短信", 88, 40, Graphics.HCENTER | Graphics.TOP);
                // SpeedSetter does not repaint, so this state keeps repainting until it ends
                this.repaint();
                break;
            }
            case 2: {
                graphics.drawString(SmsCanvas.sendSucceeded ? "计费成功" : "计费失败", 88, 40, Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("按任意键返回", 88, 60, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
}
