/*
 * Full-screen canvas whose run loop ticks about once a second on its own thread, repainting a
 * countdown screen. When the countdown reaches 0 it moves to state 1 and puts
 * GameMIDlet.resultForm, with billing text plus connect and exit commands, on the display. paint
 * draws a fixed 176 by 208 screen whose text depends on state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class BillingCanvas extends Canvas implements Runnable
{
    /**
     * Ticks left before the form appears; it starts at 3 and ends at -1.
     */
    private int countdown;
    private int state;
    private long startTime;
    private long elapsed;
    
    public BillingCanvas() {
        this.countdown = 3;
        this.state = 0;
        this.setFullScreenMode(true);
    }
    
    protected final void hideNotify() {
    }
    
    protected final void showNotify() {
    }
    
    public final void run() {
        try {
            while (true) {
                this.elapsed = 0L;
                this.startTime = System.currentTimeMillis();
                // Decrementing past 0 to -1 makes this branch run exactly once.
                if (this.countdown == 0) {
                    this.state = 1;
                    --this.countdown;
                    GameMIDlet.resultForm.append(Messages.billingInfo);
                    GameMIDlet.resultForm.addCommand(GameMIDlet.connectCommand);
                    GameMIDlet.resultForm.addCommand(GameMIDlet.exitCommand);
                    GameMIDlet.resultForm.setCommandListener(GameEngine.midlet);
                    Display.getDisplay(GameEngine.midlet).setCurrent(GameMIDlet.resultForm);
                }
                this.repaint();
                this.serviceRepaints();
                this.elapsed = System.currentTimeMillis() - this.startTime;
                // Sleeps for the rest of the second, so a repaint taking 200 ms is followed by 800
                // ms of sleep.
                if (this.elapsed < 1000L) {
                    Thread.sleep(1000L - this.elapsed);
                }
                if (this.countdown > 0) {
                    --this.countdown;
                }
            }
        }
        catch (Exception ex) {
            // The loop has no other exit, so it stops only on an exception.
            ex.printStackTrace();
            return;
        }
    }
    
    protected final void paint(final Graphics graphics) {
        try {
            graphics.setColor(0);
            // Text is drawn at x 88, the centre of the 176-wide screen, with anchor 17, which is
            // HCENTER plus TOP.
            graphics.fillRect(0, 0, 176, 208);
            switch (this.state) {
                case 0: {
                    graphics.setColor(16777215);
                    graphics.drawString("模拟游戏过程", 88, 10, 17);
                    graphics.drawString("这里用来表示游戏中", 88, 30, 17);
                    graphics.drawString("的特定界面在游戏某", 88, 50, 17);
                    graphics.drawString("个环节弹出计费点我", 88, 70, 17);
                    graphics.drawString("们这里模拟10秒后开", 88, 90, 17);
                    graphics.drawString("始弹出计费", 88, 110, 17);
                    // Shows the current countdown value inside the message.
                    graphics.drawString(new StringBuffer().append("剩余").append(this.countdown).append("开始计费").toString(), 88, 140, 17);
                    break;
                }
                case 1: {
                    graphics.setColor(16777215);
                    graphics.drawString("模拟游戏过程", 88, 10, 17);
                    graphics.drawString("看到这个界面表示已经", 88, 30, 17);
                    graphics.drawString("计费成功在游戏中，这", 88, 50, 17);
                    graphics.drawString("个界面可以开始正式的", 88, 70, 17);
                    graphics.drawString("游戏过程", 88, 90, 17);
				}
			}
        }
        catch (Exception ex) {
            ex.printStackTrace();
		}
	}
}
