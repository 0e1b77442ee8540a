/**
 * Actor that, on entering its path state, plans a tile route to targetX and targetY and follows it
 * one step per call, or returns to its home position if no route exists. chooseAction takes a
 * single step, and tickCooldown counts down before moving the actor to state 9.
 */
public class PathFollower
  extends Actor
{
  public int stepX;
  public int stepY;
  public byte direction;
  private int cooldown;
  private byte[] path;
  private int pathIndex;
  
  public PathFollower()
  {
    this.stepX = 0;
    this.stepY = 0;
    this.direction = 0;
    this.path = null;
    this.pathIndex = 0;
  }
  
  public final void setStats(short[] values)
  {
    this.moveParams = values;
  }
  
  public void reset() {}
  
  public final boolean isActive()
  {
    if (!super.isActive()) {
      return false;
    }
    // A stats[3] value from 9 to 12 makes the actor inactive even when the base check passes.
    switch (this.stats[3])
    {
    case 9: 
      return false;
    case 10: 
      return false;
    case 11: 
      return false;
    case 12: 
      return false;
    }
    return true;
  }
  
  public final void tickCooldown()
  {
    if (this.cooldown > 0)
    {
      this.cooldown -= 1;
    }
    else if (!this.slotFlags[3]) {
      setState((short)9);
    }
  }
  
  public final void chooseAction()
  {
    boolean moved = tryMove(this.stats[14]);
    short[] slotValues = super.getSlotValues();
    // Walking continues while the step succeeded inside the rectangle from getSlotValues.
    // Otherwise the actor reverses, steps once, reverses again and waits 10 ticks.
    if ((Camera.containsPoint(this.stats[8], this.stats[9], slotValues[0], slotValues[1], slotValues[2], slotValues[3])) && (moved))
    {
      if (super.isAnimFinished())
      {
        this.cooldown = 10;
        setState((short)0);
      }
    }
    else
    {
      setDirection(super.getOppositeDirection());
      tryMove(this.stats[14]);
      setDirection(super.getOppositeDirection());
      this.cooldown = 10;
      setState((short)0);
    }
  }
  
  public final void followPath()
  {
    this.stateTimer += 1;
    // The route is planned only on the first tick of this state, inside the bounding box of both
    // tiles padded by 4. From tile (3,5) to tile (10,2) the window has left -1, top -2, width 16
    // and height 12.
    if (this.stateTimer == 1)
    {
      int tileX = this.stats[8] / Grid.tileWidth;
      int tileY = this.stats[9] / Grid.tileHeight;
      int targetTileX = this.targetX / Grid.tileWidth;
      int targetTileY = this.targetY / Grid.tileHeight;
      int left = tileX <= targetTileX ? tileX : targetTileX;
      int top = tileY <= targetTileY ? tileY : targetTileY;
      int right = tileX > targetTileX ? tileX : targetTileX;
      int bottom = tileY > targetTileY ? tileY : targetTileY;
      left -= 4;
      top -= 4;
      right += 4;
      bottom += 4;
      this.path = PathFinder.findPath(Grid.getTiles(), left, top, right - left + 1, bottom - top + 1, tileX, tileY, targetTileX, targetTileY);
      if (this.path == null)
      {
        setPosition(this.homeX, this.homeY);
        setState((short)0);
        return;
      }
      this.pathIndex = 0;
    }
    int tileX = this.stats[8] / Grid.tileWidth;
    int tileY = this.stats[9] / Grid.tileHeight;
    if (this.stats[14] != this.path[this.pathIndex]) {
      setDirection((short)this.path[this.pathIndex]);
    }
    tryMove(this.stats[14]);
    int newTileX = this.stats[8] / Grid.tileWidth;
    int newTileY = this.stats[9] / Grid.tileHeight;
    boolean crossed = false;
    byte step = this.path[this.pathIndex];
    int dx = tileX - newTileX;
    int dy = tileY - newTileY;
    // Cases fall through: the step also counts if it matches any later case.
    switch (step)
    {
    // The case order here is 0,1,2,3, so step 0 accepts a crossing in any direction and step 3
    // accepts only one where the row index grew.
    case 0: 
      if ((dx > 0) && (dy == 0)) {
        crossed = true;
      }
    case 1: 
      if ((dx < 0) && (dy == 0)) {
        crossed = true;
      }
    case 2: 
      if ((dx == 0) && (dy > 0)) {
        crossed = true;
      }
    case 3: 
      if ((dx == 0) && (dy < 0)) {
        crossed = true;
      }
      break;
    }
    if (crossed)
    {
      this.pathIndex += 1;
      if (this.pathIndex >= this.path.length) {
        setState((short)0);
      }
    }
    else
    {
      // Any move that does not cross into a new tile in an accepted direction ends the walk with
      // state 9.
      setState((short)9);
    }
  }
  
  public int getRange()
  {
    return 0;
  }
  
  public short[] getTrail()
  {
    return null;
  }
}
