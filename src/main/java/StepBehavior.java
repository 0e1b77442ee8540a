/**
 * Actor that picks its frame from moveTable according to its mode. It walks in its facing until it
 * leaves the slot rectangle or is blocked, then steps back and sets a 30-tick cooldown.
 */
public class StepBehavior extends Actor {
	private int                 mode;
	private int                 cooldown;
	private static short[][] moveTable = { {
	  0, 1, 2, 3}

	, {
	  0, 1, 2, 3}
	}
	;

	public StepBehavior(int mode)
	{
		this.mode = mode;
	}

	public final void setStats(short[] values)
	{
	}

	public final boolean isActive() {
		if (!super.isActive()) {
			return false;
		}
		return true;
	}

	public final void reset() {
		switch (this.mode)
		{
		case 0: 
			super.setFrame(moveTable[0][0]);
			return;
		case 1: 
			// moveTable has 2 rows of 4, so stats[3] must be 0 or 1 and stats[14] from 0 to 3.
			// Mode 0 always uses frame 0, and modes other than 0 to 2 set no frame.
			super.setFrame(moveTable[this.stats[3]][this.stats[14]]);
			return;
		case 2: 
			super.setFrame(moveTable[this.stats[3]][this.stats[14]]);
		}
	}

	public final void tickCooldown()
	{
		if (this.cooldown > 0)
			this.cooldown -= 1;
	}

	public final void chooseAction() {
		boolean moved = tryMove(this.stats[14]);
		short[] slotValues = super.getSlotValues();
		if ((Camera.containsPoint(this.stats[8], this.stats[9], slotValues[0], slotValues[1], slotValues[2], slotValues[3])) && (moved))
		{
			if (super.isAnimFinished()) {
				this.cooldown = 30;
				setState((short)0);
			}
		} else {
			setDirection(super.getOppositeDirection());
			tryMove(this.stats[14]);
			setDirection(super.getOppositeDirection());
			this.cooldown = 30;
			setState((short)0);
		}
	}
}
