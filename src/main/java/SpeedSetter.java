/**
 * Sends the SMS for the selected menu entry, reports success to the game, then sets the canvas
 * state to 2.
 */
final class SpeedSetter implements Runnable
{
  SpeedSetter(SmsCanvas canvas)
  {
  }
  
  public final void run()
  {
	  SmsCanvas.sendSucceeded = SmsCanvas.sendSms(SmsCanvas.getContentTexts()[SmsCanvas.menuIndex], SmsCanvas.getContentCounts()[SmsCanvas.menuIndex]);
    SmsCanvas.getGame().onSmsSent(SmsCanvas.sendSucceeded);
    SmsCanvas.state = 2;
  }
}
