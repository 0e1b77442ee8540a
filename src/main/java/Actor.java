/*
 * Base for every scene actor, with nearly all per-actor state kept in the short array stats, which
 * attach supplies and which must be set before other methods run. Slots used here are 2 flags, 3
 * state, 4 layer, 5 link, 6 animation id, 7 action, 8 and 9 position, 10 to 13 slot values and 14
 * direction. isActive sends each tick to a hook chosen by state, and subclasses override those
 * hooks. paint, applyFrame and the box getters reach the shared static anims table through
 * stats[6]. updateScript plays a timed byte script against GameEngine.scriptTick, moving the actor
 * and filling the dialog line lists.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    public String label;
    public int hp;
    public int maxHp;
    public int power;
    public int defense;
    public int speed;
    public int jumpHeight;
    public int weight;
    public int width;
    public int coinCount;
    public int score;
    public int level;
    /**
     * -1 means no overlay effect; paint draws one only when this is 0 or more.
     */
    public int effectSlot;
    public int dropRate;
    /**
     * Starts empty; SnakeEnemy hands this array out as its trail.
     */
    public short[] pathPoints;
    public int moveDistance;
    /**
     * Copied from stats[8] and stats[9] when attach runs.
     */
    protected short homeX;
    protected short homeY;
    /**
     * Candidate position built by tryMove; it is put back to the current position when the move is
     * refused.
     */
    private short tryX;
    private short tryY;
    /**
     * setState sets this back to 0 on every state change.
     */
    public short stateTimer;
    public short targetX;
    public short targetY;
    /**
     * Shared by all actors and counted up by spawn; as a byte it wraps past 127.
     */
    public static byte spawnCount;
    public byte phase;
    /**
     * Each element is a two-element String array holding the text and its vertical offset.
     */
    private Vector labels;
    public boolean active;
    /**
     * One buffer reused by getSlotValues, so each call overwrites what the last caller got.
     */
    private short[] slotValues;
    public boolean[] slotFlags;
    private int[] slotIds;
    /**
     * -1 means no script; updateScript indexes the scene's scripts with it, so it must be 0 or
     * more before that call.
     */
    public int scriptIndex;
    public int scriptStep;
    private int effectFrame;
    public boolean finished;
    public short lastKey;
    public short lastDirection;
    public boolean dead;
    private Vector events;

    /**
     * Per-actor record; the constructor leaves it null until attach stores the caller's array.
     */
    public short[] stats;
    public byte[][] animIndex;
    public byte[][] animData;
    public short[] moveParams;
    /**
     * Shared by every actor and indexed by stats[6].
     */
    public static Animation[] anims;
    
    /**
     * Slot 0 is the frame offset passed to draw and getBox; setFrame zeroes both slots and
     * applyFrame lets the animation update them.
     */
    public short[] animOffset;

    public byte[] navData;
    
    public Actor() {
        this.animOffset = new short[2];
        this.effectSlot = -1;
        this.hp = 0;
        this.maxHp = 0;
        this.power = 0;
        this.defense = 0;
        this.speed = 0;
        this.jumpHeight = 0;
        this.weight = 0;
        this.width = 0;
        this.coinCount = 0;
        this.score = 0;
        this.level = 0;
        this.dropRate = 0;
        this.pathPoints = new short[0];
        this.moveDistance = 0;
        this.labels = new Vector();
        this.active = true;
        this.slotValues = new short[4];
        this.slotFlags = new boolean[4];
        this.slotIds = new int[4];
        this.scriptIndex = -1;
        this.scriptStep = 0;
        this.effectFrame = 0;
        this.finished = false;
        this.lastDirection = 0;
        this.events = new Vector();
    }
    
    /**
     * Stores the caller's array itself, not a copy, so later writes through stats change that
     * array. The state is forced to 0 first. Registration and the home position use the new stats
     * before setStats, so the subclass hook can already read them.
     */
    public final void attach(final short[] data, final short[] values) {
        this.stats = data;
        
        this.stats[3] = 0;
        
        // The layer in stats[4] is expected to be 0, 50 or 100; any other value is only logged and
        // still accepted.
        if (this.stats[4] != 0 && this.stats[4] != 50 && this.stats[4] != 100) {
            Logger.log(">>>>>>> layer is not this special value!!! actorID=" + this.stats[1] + ", object=" + this);
        }
        
        GameEngine.registerActor(this);
        this.homeX = this.stats[8];
        this.homeY = this.stats[9];
        
        this.setStats(values);
        this.label = null;
    }
    
    public final void clearEvents() {
        this.events.removeAllElements();
    }
    
    public abstract void setStats(final short[] values);
    
    /**
     * Returns true only for a state outside 0 to 10; each listed state calls its hook, or does
     * nothing, and gives false. An actor that checkAndLink reports dead gives false before any
     * hook runs.
     */
    public boolean isActive() {
        if (this.checkAndLink()) {
            return false;
        }
        
        switch (this.stats[3]) {
            case 0:
            case 3:
                this.tickCooldown();
                return false;
                
            case 1:
            case 2:
                this.chooseAction();
                return false;
                
            case 4:
                this.followPath();
                return false;
                
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
                return false;
                
            case 9:
                this.onHurt();
                return false;
                
            default:
                return true;
        }
    }
    
    /**
     * x and y are screen coordinates chosen by the caller. Every exception is printed and
     * swallowed, so a bad animation id never stops the frame.
     */
    public final void paint(final Graphics graphics, final int x, final int y, final int style) {
        try {
            final short animId;
            if ((animId = this.stats[6]) < 0) {
                System.out.println(">>paint(): aminationID<0, Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.stats[1] + "\n\tclassID=" + this.stats[0]);
                return;
            }
            
            final Animation animation;
            if ((animation = Actor.anims[animId]) == null) {
                System.out.println(">>paint(): Cant paint! maybe you don't set \"Pack Anim?\" to \"No\"!! Or you dont select this animation into this scene! Or has error in load animation\n\tactorID=" + this.stats[1] + "\n\tclassID=" + this.stats[0]);
                return;
            }
            
            animation.draw(graphics, this.stats[7], this.animOffset[0], x, y, style);
            // Flags 128 and 256 each suppress the overlay effect.
            if (!this.hasFlag(128) && !this.hasFlag(256)) {
                // The effect is drawn 50 pixels above the actor's anchor.
                final int effectY = y - 50;
                if (this.effectSlot > -1) {
                    final int frameCount = GameEngine.effects.getFrameCount(this.effectSlot);
                    GameEngine.effects.select(this.effectSlot);
                    GameEngine.effects.setPosition(x, effectY);
                    GameEngine.effects.setFrame(this.effectFrame);
                    GameEngine.effects.paint(graphics);
                    // the effect stops on its last frame
                    ++this.effectFrame;
                    // For a 4-frame effect the frames shown run 0, 1, 2, 3, 3, 3 until
                    // setEffectSlot picks a different slot.
                    if (this.effectFrame > frameCount - 1) {
                        this.effectFrame = frameCount - 1;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void setPosition(final short x, final short y) {
        this.stats[8] = x;
        this.stats[9] = y;
    }
    
    /**
     * reset runs after the direction is stored, so the subclass sees the new value.
     */
    public final void setDirection(final short direction) {
        this.stats[14] = direction;
        this.reset();
    }
    
    public abstract void reset();
    
    /**
     * The timer is cleared before reset so the subclass starts the new state from tick 0.
     */
    public final void setState(final short state) {
        this.stats[3] = state;
        this.stateTimer = 0;
        this.reset();
    }
    
    public final void setFrame(final short frame) {
        this.stats[7] = frame;
        this.animOffset[1] = (this.animOffset[0] = 0);
        Actor.anims[this.stats[6]].setAction(frame);
    }
    
    public final boolean isAnimFinished() {
        return Actor.anims[this.stats[6]].isFinished();
    }
    
    public final void advanceAnim(final int frames) {
        Actor.anims[this.stats[6]].advance(frames);
    }
    
    /**
     * True when the animation reports a nonzero frame event for the current action and its current
     * frame.
     */
    public final boolean isFrameEnded() {
        return Actor.anims[this.stats[6]].getFrameEvent(this.stats[7], Actor.anims[this.stats[6]].getFrame()) != 0;
    }
    
    public void chooseAction() {
    }
    
    public void tickCooldown() {
    }
    
    public void onHurt() {
    }
    
    public void followPath() {
    }
    
    /**
     * Box type 1 for the current action and frame offset, shifted by the actor's position.
     */
    public final short[] getHitBox() {
        final short[] box = Actor.anims[this.stats[6]].getBox((byte)1, this.stats[7], this.animOffset[0]);
        Camera.offsetBox(box, this.stats[8], this.stats[9]);
        return box;
    }
    
    public final short[] getSlotValues() {
        this.slotValues[0] = this.stats[10];
        this.slotValues[1] = this.stats[11];
        this.slotValues[2] = this.stats[12];
        this.slotValues[3] = this.stats[13];
        return this.slotValues;
    }
    
    /**
     * Built the same way as getHitBox, from box type 1.
     */
    public final short[] getAttackBox() {
        final short[] box = Actor.anims[this.stats[6]].getBox((byte)1, this.stats[7], this.animOffset[0]);
        Camera.offsetBox(box, this.stats[8], this.stats[9]);
        return box;
    }
    
    /**
     * Directions 0 and 21 step x down, 1 and 22 step x up, 2 and 23 step y down, 3 and 24 step y
     * up, each by moveParams[23]. A step that would reach the grid edge is dropped, yet the call
     * can still return true. With x = 5 and step 5, 5 > 5 fails, so x stays 5. With no moveParams
     * the position never changes.
     */
    public final boolean tryMove(final int direction) {
        boolean moved = true;
        this.tryX = this.stats[8];
        this.tryY = this.stats[9];
        if (this.moveParams != null) {
            final short step = this.moveParams[23];
            switch (direction) {
                case 0:
                case 21: {
                    if (this.tryX > step) {
                        this.tryX -= step;
                        break;
                    }
                    break;
                }
                case 1:
                case 22: {
                    if (this.tryX < Grid.width - step) {
                        this.tryX += step;
                        break;
                    }
                    break;
                }
                case 2:
                case 23: {
                    if (this.tryY > step) {
                        this.tryY -= step;
                        break;
                    }
                    break;
                }
                case 3:
                case 24: {
                    if (this.tryY < Grid.height - step) {
                        this.tryY += step;
                        break;
                    }
                    break;
                }
            }
        }
        // Grid and actor collision apply only to ActionBase actors off layer 100; any other actor
        // always moves.
        if (this.stats[4] != 100 && this instanceof ActionBase) {
            moved = (!Grid.isBlocked(this.tryX, this.tryY, direction, this));
        }
        // The actor test runs only when the grid test passed.
        if (this.stats[4] != 100 && moved && this instanceof ActionBase) {
            moved = (!Grid.hitsActor(direction, this));
        }
        if (!moved) {
            this.tryX = this.stats[8];
            this.tryY = this.stats[9];
        }
        else {
            this.setPosition(this.tryX, this.tryY);
        }
        return moved;
    }
    
    /**
     * stats[2] is a bit set; here 16 marks a visible script frame, 64 and 512 are set by spawn,
     * and 128 and 256 hide the effect.
     */
    public final void addFlags(final int flags) {
        this.stats[2] |= flags;
    }
    
    public final void clearFlags(final int flags) {
        this.stats[2] &= ~flags;
    }
    
    public final boolean hasFlag(final int flag) {
        return (this.stats[2] & flag) != 0x0;
    }
    
    /**
     * A null text is stored as "0". The first label gets offset 0 and each later one gets minus
     * Config.lineHeight.
     */
    public final void addLabel(final int index, String text) {
        if (text == null) {
            text = String.valueOf(0);
        }
        int offset = 0;
        if (this.labels.size() > 0) {
            offset = 0 - Config.lineHeight;
        }
        this.labels.addElement(new String[] { text, String.valueOf(offset) });
    }
    
    /**
     * Stores the target, sets flags 64 and 512, and enters state 4, which isActive routes to
     * followPath.
     */
    public final void spawn(final short x, final short y, final short extra, final boolean flag) {
        this.targetX = x;
        this.targetY = y;
        this.addFlags(64);
        this.setState((short)4);
        this.addFlags(512);
        ++Actor.spawnCount;
    }
    
    /**
     * Searches back or forward from scriptStep for the step whose time brackets scriptTick. An
     * exact match applies that step, and a tick between two steps moves the actor toward the next
     * one.
     */
    public final void updateScript() {
        final byte[] script;
        // The step count assumes the length is a multiple of 9.
        final int stepCount = (script = GameEngine.scripts[GameEngine.sceneIndex][this.scriptIndex]).length / 9;
        int offset;
        // each script step takes 9 bytes: time, frame, text id, x, y, flags
        while (true) {
            offset = this.scriptStep * 9;
            final byte stepFlags = script[offset + 8];
            // A step's actions run only when the tick equals its time exactly.
            if (GameEngine.scriptTick == GameEngine.toShort(script[offset], script[offset + 1])) {
                this.addFlags(16);
                // Only one frame in three applies the step; the other two leave flag 16 set and
                // stop.
                if (GameEngine.frameCount % 3 == 0) {
                    // Bit 2 hides the actor for this step, bit 1 faces it to direction 1, and bit
                    // 8 ends the script.
                    if ((stepFlags & 0x2) == 0x2) {
                        this.clearFlags(16);
                    }
                    else {
                        this.addFlags(16);
                    }
                    if ((stepFlags & 0x1) == 0x1) {
                        this.setDirection((short)1);
                    }
                    if ((stepFlags & 0x8) == 0x8) {
                        this.scriptIndex = -1;
                        return;
                    }
                    // Masked so frame ids from 128 to 255 are not read as negative.
                    final int frame = script[offset + 2] & 0xFF;
                    this.stats[8] = GameEngine.toShort(script[offset + 4], script[offset + 4 + 1]);
                    this.stats[9] = GameEngine.toShort(script[offset + 6], script[offset + 6 + 1]);
                    if (this.hasFlag(16)) {
                        this.setFrame((short)frame);
                    }
                    // A negative text id means the step opens no dialog.
                    final short textId = script[offset + 3];
                    if (textId >= 0) {
                        GameEngine.dialogFaces.removeAllElements();
                        GameEngine.dialogLine = 0;
                        GameEngine.dialogSides.removeAllElements();
                        // Moving the tick on means the next call no longer matches this step's
                        // time while the dialog is up.
                        ++GameEngine.scriptTick;
                        GameEngine.dialogShown = true;
                        GameEngine.dialogId = textId;
                        final String s = GameEngine.dialogTexts[textId];
                        int start = 0;
                        int end = 0;
                        int face = 0;
                        int side = 0;
                        int lastEnd = 0;
                        // Fills dialogSides and dialogFaces with one entry per display line. A
                        // line holds twice windowRects[0][3] / charWidth characters: at width 10,
                        // a 45-character segment gives 45 / 20 = 2 remainder 5, so 3 entries.
                        parse:
                        while (true) {
                            // "[r1]" takes the face id after the last '=' and ends the parse
                            for (int k = start; k < s.length(); ++k) {
                                if (s.charAt(k) == '[' && s.substring(k, k + 4).equals("[r1]")) {
                                    final int equalsIndex = s.lastIndexOf('=');
                                    for (int close = equalsIndex; close < s.length(); ++close) {
                                        if (s.charAt(close) == ']') {
                                            final int faceId = Integer.valueOf(s.substring(equalsIndex + 1, close));
                                            GameEngine.dialogFaces.addElement(new Integer(faceId));
                                            break parse;
                                        }
                                    }
                                }
                            }
                            int l = start;
                            tags:
                            while (l < s.length()) {
                                if (s.charAt(l) == '[') {
                                    // A [p tag counts only the text after it and puts side 2
                                    // entries at the front, with no face entries.
                                    if (s.charAt(l + 1) == 'p') {
                                        for (int close = l; close < s.length(); ++close) {
                                            if (s.charAt(close) == ']') {
                                                final String text = Camera.stripTags(s.substring(close + 1));
                                                final int lineWidth = GameEngine.windowRects[0][3] / Config.charWidth;
                                                int lines = 0;
                                                if (text.length() % (lineWidth << 1) == 0) {
                                                    lines = text.length() / (lineWidth << 1);
                                                }
                                                else {
                                                    lines = text.length() / (lineWidth << 1) + 1;
                                                }
                                                for (int line = 0; line < lines; ++line) {
                                                    GameEngine.dialogSides.insertElementAt(new Integer(2), 0);
                                                }
                                                break parse;
                                            }
                                        }
                                    }
                                    // [l starts a left-side segment (side 0) whose face id is the
                                    // number after the last '=' before the closing bracket.
                                    if (s.charAt(l + 1) == 'l') {
                                        for (int close = l; close < s.length(); ++close) {
                                            if (s.charAt(close) == ']') {
                                                side = 0;
                                                face = Integer.valueOf(s.substring(s.lastIndexOf('=', close) + 1, close));
                                                start = close + 1;
                                                break tags;
                                            }
                                        }
                                    }
                                    // [r works the same way for the right side (side 1).
                                    if (s.charAt(l + 1) == 'r') {
                                        for (int close = l; close < s.length(); ++close) {
                                            if (s.charAt(close) == ']') {
                                                side = 1;
                                                face = Integer.valueOf(s.substring(s.lastIndexOf('=', close) + 1, close));
                                                start = close + 1;
                                                break tags;
                                            }
                                        }
                                    }
                                }
                                ++l;
                            }
                            
                            // The segment ends just before the next [l or [r tag; without one, end
                            // keeps its old value.
                            for (int next = start; next < s.length(); ++next) {
                                if (s.charAt(next) == '[' && (s.charAt(next + 1) == 'l' || s.charAt(next + 1) == 'r')) {
                                    end = next - 1;
                                    break;
                                }
                            }
                            // A moved end adds the segment's lines and loops for the next tag.
                            // When end has not moved, the text after end is taken as the last
                            // segment.
                            if (lastEnd != end) {
                                final String text = Camera.stripTags(s.substring(start, end + 1));
                                final int lineWidth = GameEngine.windowRects[0][3] / Config.charWidth;
                                int lines = 0;
                                if (text.length() % (lineWidth << 1) == 0) {
                                    lines = text.length() / (lineWidth << 1);
                                }
                                else {
                                    lines = text.length() / (lineWidth << 1) + 1;
                                }
                                for (int line = 0; line < lines; ++line) {
                                    GameEngine.dialogSides.addElement(new Integer(side));
                                    GameEngine.dialogFaces.addElement(new Integer(face));
                                }
                                lastEnd = end;
                                continue;
                            }
                            final String text = Camera.stripTags(s.substring(end + 1));
                            final int lineWidth = GameEngine.windowRects[0][3] / Config.charWidth;
                            int lines = 0;
                            if (text.length() % (lineWidth << 1) == 0) {
                                lines = text.length() / (lineWidth << 1);
                            }
                            else {
                                lines = text.length() / (lineWidth << 1) + 1;
                            }
                            for (int line = 0; line < lines; ++line) {
                                GameEngine.dialogSides.addElement(new Integer(side));
                                GameEngine.dialogFaces.addElement(new Integer(face));
                            }
                            break;
                        }
                        // State 1 hands the prepared dialog to the engine.
                        GameEngine.dialogState = 1;
                        return;
                    }
                }
                break;
            }
            // The search stops once the tick is past the last step's time, or lies strictly
            // between this step and the next.
            if (GameEngine.scriptTick > GameEngine.toShort(script[script.length - 9], script[script.length - 9 + 1]) || (GameEngine.scriptTick > GameEngine.toShort(script[offset], script[offset + 1]) && GameEngine.scriptTick < GameEngine.toShort(script[offset + 9], script[offset + 9 + 1]))) {
                break;
            }
            if (GameEngine.scriptTick < GameEngine.toShort(script[offset], script[offset + 1])) {
                // A tick before the first step hides the actor and leaves the script at step 0.
                if (--this.scriptStep < 0) {
                    this.clearFlags(16);
                    this.scriptStep = 0;
                    return;
                }
                continue;
            }
            else {
                // Steps forward only while the tick has reached the next step's time.
                if (GameEngine.scriptTick < GameEngine.toShort(script[offset + 9], script[offset + 9 + 1])) {
                    break;
                }
                ++this.scriptStep;
            }
        }
        // move towards the position of the next step
        if (this.scriptStep < stepCount - 1) {
            final short fromX = GameEngine.toShort(script[offset + 4], script[offset + 4 + 1]);
            final short fromY = GameEngine.toShort(script[offset + 6], script[offset + 6 + 1]);
            final short toX = GameEngine.toShort(script[offset + 4 + 9], script[offset + 4 + 9 + 1]);
            final short toY = GameEngine.toShort(script[offset + 6 + 9], script[offset + 6 + 9 + 1]);
            // Multiplying by 3 and then dividing by 3 leaves one step per tick. Going from x 100
            // to 160 over 20 ticks moves 3 per call; a 50-unit gap over 20 ticks truncates to 2.
            final int span = (GameEngine.toShort(script[offset + 9], script[offset + 9 + 1]) - GameEngine.toShort(script[offset], script[offset + 1])) * 3;
            this.stats[8] += (short)((toX - fromX) / (span / 3));
            this.stats[9] += (short)((toY - fromY) / (span / 3));
        }
    }
    
    /**
     * Frames freeze while slot 0 is flagged and bit 0 of its id is clear, except in state 8. A
     * negative animation id or action, or an empty anims entry, also skips the update.
     */
    public final void applyFrame() {
        if (this.slotFlags[0] && (this.slotIds[0] & 0x1) == 0x0 && this.stats[3] != 8) {
            return;
        }
        final short animId;
        final short frame;
        if ((animId = this.stats[6]) < 0 || (frame = this.stats[7]) < 0) {
            return;
        }
        final Animation animation;
        if ((animation = Actor.anims[animId]) == null) {
            return;
        }
        animation.update(frame, this.animOffset);
    }
    
    /**
     * Splits Camera.angle into four 64-wide ranges centred on 64, 128, 192 and 0. It returns the
     * same codes tryMove uses: 3 for +y, 0 for -x, 2 for -y and 1 for +x. Bounds 32 and 96 go to
     * 3, 160 goes to 0, and 224 falls to 1.
     */
    public final short directionTo(final Actor actor) {
        final int dx = actor.stats[8] - this.stats[8];
        final int dy = actor.stats[9] - this.stats[9];
        final int angle = Camera.angle(dx, dy);
        if (32 <= angle && angle <= 96) {
            return 3;
        }
        if (96 < angle && angle <= 160) {
            return 0;
        }
        if (160 < angle && angle < 224) {
            return 2;
        }
        return 1;
    }
    
    /**
     * Swaps 0 with 1 and 2 with 3; any other direction gives -1.
     */
    public final byte getOppositeDirection() {
        switch (this.stats[14]) {
            case 0: {
                return 1;
            }
            case 1: {
                return 0;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 2;
            }
            default: {
                return -1;
            }
        }
    }
    
    /**
     * Picking the slot already in use keeps its current frame instead of restarting.
     */
    public final void setEffectSlot(final int effectSlot) {
        if (this.effectSlot != effectSlot) {
            this.effectFrame = 0;
            this.effectSlot = effectSlot;
        }
    }
    
    /**
     * A stats[5] of 0 or more marks a linked actor. The result is true only when dead is set after
     * GameEngine.linkActor returns, and an actor already dead is not linked again.
     */
    public final boolean checkAndLink() {
        if (this.stats[5] > -1 && !this.dead) {
            GameEngine.linkActor(this);
            if (this.dead) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * eventCounters holds two entries per event, and the first of each pair is the counter. Only
     * event 9 reacts here, and only while in state 1: each type-3 event counts it up until 10,
     * which sets the event to state 99.
     */
    public static final void triggerEvent(final short eventType) {
        for (int i = 0; i < GameEngine.eventCounters.length >> 1; ++i) {
            if (GameEngine.hasEventState(i, (byte)1)) {
                final int index = i << 1;
                switch (i) {
                    case 9: {
                        if (eventType == 3 && GameEngine.eventCounters[index] < 10) {
                            GameEngine.eventCounters[index]++;
                            if (GameEngine.eventCounters[index] >= 10) {
                                GameEngine.setEventState(i, (byte)99);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
}
