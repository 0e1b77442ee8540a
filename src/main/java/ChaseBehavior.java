/**
 * Drives an actor that either hunts the player along a tile path or turns toward the nearest
 * eligible entity. findTarget makes the decision. When the player lies outside the box set by
 * moveParams[29] and [30] and flag 8192 is set, computePath asks PathFinder for a route inside a
 * window around the actor and the actor enters state 1. followPath then walks that route one step
 * per call. Both methods share path and pathIndex, so computePath must run before followPath reads
 * them; followPath recomputes the route or drops to state 0 when the route ends or a move fails.
 */
public final class ChaseBehavior
  extends ActionBase
{
  private byte[] path;
  private int areaLeft;
  private int areaTop;
  private int areaTileLeft;
  private int areaTileTop;
  private int areaTileWidth;
  private int areaTileHeight;
  private int selfTileX;
  private int selfTileY;
  private int playerTileX;
  private int playerTileY;
  private int pathIndex;
  private int cooldown;
  private Actor target;
  
  public final void findTarget()
  {
    // A positive cooldown uses up the whole call, so no target search or path planning happens
    // until it reaches zero.
    if (this.cooldown > 0)
    {
      this.cooldown -= 1;
      return;
    }
    this.target = null;
    if ((!isPlayerInRange()) && (hasFlag(8192)))
    {
      computePath();
      // With no route, the actor is placed on the player's coordinates and then moved twice along
      // its current facing.
      if (this.path == null)
      {
        this.stats[8] = GameEngine.player.stats[8];
        this.stats[9] = GameEngine.player.stats[9];
        tryMove(this.stats[14]);
        tryMove(this.stats[14]);
      }
      else
      {
        setState((short)1);
      }
      return;
    }
    // Sentinel value: a candidate is taken only when its Manhattan distance is under 10000.
    int nearestDistance = 10000;
    Actor nearest = null;
    for (int n = 0; n < GameEngine.activeCount; n = (byte)(n + 1))
    {
      Actor candidate;
      // A candidate is eligible when it is non-null, has typeFlags bit 4 or 2 set, has flag 8 set,
      // is type 26 or 27 only when gameFlags[40] is nonzero, and is type 41 only when
      // gameFlags[39] is nonzero.
      if (((candidate = GameEngine.entities[GameEngine.activeIndices[n]]) != null) && (((GameEngine.typeFlags[candidate.stats[0]] & 0x4) == 4) || ((GameEngine.typeFlags[candidate.stats[0]] & 0x2) == 2)) && ((candidate.stats[0] != 26) && (candidate.stats[0] != 27) || (GameEngine.gameFlags[40] != 0)) && ((candidate.stats[0] != 41) || (GameEngine.gameFlags[39] != 0)) && (candidate.hasFlag(8))) {
        if (!candidate.hasFlag(256))
        {
          int distance = Math.abs(candidate.stats[8] - this.stats[8]) + Math.abs(candidate.stats[9] - this.stats[9]);
          if (nearestDistance > distance)
          {
            // The search box is centred on the actor and extends half of moveParams[25] and [26]
            // to each side; a width of 100 gives x from stats[8]-50 to stats[8]+50.
            int left = this.stats[8] - (this.moveParams[25] >> 1);
            int top = this.stats[9] - (this.moveParams[26] >> 1);
            int right = this.stats[8] + (this.moveParams[25] >> 1);
            int bottom = this.stats[9] + (this.moveParams[26] >> 1);
            if ((Camera.containsPoint(candidate.stats[8], candidate.stats[9], left, top, right, bottom)) && (candidate != GameEngine.player) && (candidate != this))
            {
              nearestDistance = distance;
              nearest = candidate;
            }
          }
        }
      }
    }
    this.target = nearest;
    if (this.target != null) {
      setDirection(directionTo(this.target));
      setState((short)5);
    }
  }
  
  public final void followPath()
  {
    if (this.path == null)
    {
      setState((short)0);
      return;
    }
    int tileX = this.stats[8] / Grid.tileWidth;
    int tileY = this.stats[9] / Grid.tileHeight;
    if (this.stats[14] != this.path[this.pathIndex]) {
      setDirection((short)this.path[this.pathIndex]);
    }
    if (tryMove(this.stats[14]))
    {
      int newTileX = this.stats[8] / Grid.tileWidth;
      int newTileY = this.stats[9] / Grid.tileHeight;
      boolean crossed = false;
      byte step = this.path[this.pathIndex];
      int dx = tileX - newTileX;
      int dy = tileY - newTileY;
      // Cases fall through: the step also counts if it matches any later case.
      switch (step)
      {
      // dx and dy are the old tile minus the new tile, so moving from row 5 to row 4 gives dy 1.
      // Step 2 checks only dy>0, while step 3 reaches every case and so accepts a crossing in any
      // direction.
      case 3: 
        if ((dx == 0) && (dy < 0)) {
          crossed = true;
        }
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
        break;
      }
      if (crossed)
      {
        this.pathIndex += 1;
        // When the route is finished, the actor stops if the player is back in range. Otherwise
        // computePath resets pathIndex to 0, and a non-null route keeps being followed in the
        // current state.
        if (this.pathIndex >= this.path.length) {
          if ((isPlayerInRange()) && (hasFlag(8192))) {
            setState((short)0);
          } else {
            computePath();
            if (this.path == null)
            {
              this.stats[8] = GameEngine.player.stats[8];
              this.stats[9] = GameEngine.player.stats[9];
              tryMove(this.stats[14]);
              tryMove(this.stats[14]);
              setState((short)0);
            }
          }
        }
      }
    }
    else
    {
      setState((short)0);
    }
  }
  
  private boolean isPlayerInRange()
  {
    int left = this.stats[8] - (this.moveParams[29] >> 1);
    int top = this.stats[9] - (this.moveParams[30] >> 1);
    int right = this.stats[8] + (this.moveParams[29] >> 1);
    int bottom = this.stats[9] + (this.moveParams[30] >> 1);
    return Camera.containsPoint(GameEngine.player.stats[8], GameEngine.player.stats[9], left, top, right, bottom);
  }
  
  private void computePath()
  {
    this.pathIndex = 0;
    this.areaLeft = (this.stats[8] - this.moveParams[31] / 2);
    this.areaTop = (this.stats[9] - this.moveParams[32] / 2);
    this.areaTileLeft = (this.areaLeft / Grid.tileWidth);
    this.areaTileTop = (this.areaTop / Grid.tileHeight);
    this.areaTileWidth = (this.moveParams[31] / Grid.tileWidth);
    this.areaTileHeight = (this.moveParams[32] / Grid.tileHeight);
    this.selfTileX = (this.stats[8] / Grid.tileWidth);
    this.selfTileY = (this.stats[9] / Grid.tileHeight);
    this.playerTileX = (GameEngine.player.stats[8] / Grid.tileWidth);
    this.playerTileY = (GameEngine.player.stats[9] / Grid.tileHeight);
    this.path = PathFinder.findPath(Grid.getTiles(), this.areaTileLeft, this.areaTileTop, this.areaTileWidth, this.areaTileHeight, this.selfTileX, this.selfTileY, this.playerTileX, this.playerTileY);
  }
}
