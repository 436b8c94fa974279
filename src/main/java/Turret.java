/*
 * Turret is a Sprite driven once per frame by update(). While alive it counts down its shield and
 * drops a powered-up attack step when ammo runs out. It then refreshes its animation and
 * direction, resets overlapping decor, checks the exit area, and fires particles from the world's
 * pool into debrisList. setup() must run first, since it fills hp, armor, damage, delays and the
 * world reference from the GameWorld type tables. Once hp drops below zero, update() plays a death
 * animation, then clears alive and ignores later calls.
 */
import javax.microedition.lcdui.Graphics;

public final class Turret extends Sprite {
    /**
     * attack() fires only while this is true; the constructor starts it false.
     */
    public boolean attacking;
    public int attackStep = 0;
    /**
     * Toggles between 0 and 1 to alternate the firing offset; the death animation in update() also
     * reuses it as a tick counter.
     */
    public int side = 0;
    public int ammo = 0;
    public int baseArmor;

    public Turret() {
        this.attacking = false;
    }

    /**
     * Resets every per-life field, so a Turret can be set up again and reused.
     */
    public final void setup(int positionX, int positionY,
                            int spare1, int spare2,
                            int width, int height,
                            int type, GameWorld world) {
        this.posX = positionX;
        this.posY = positionY;
        this.width = width;
        this.height = height;
        this.attackStep = 0;
        this.type = type;
        this.world = world;
        // The screen position is copied from GameWorld's static camera offsets once, at setup
        // time.
        this.screenX = GameWorld.cameraOffsetX;
        this.screenY = GameWorld.cameraOffsetY;
        this.side = 0;
        this.shieldTimer = 0;
        this.alive = true;
        // baseArmor keeps the starting armor so that armor can be restored when the shield ends.
        this.hp = GameWorld.getTypeHp(type);
        this.armor = GameWorld.getTypeArmor(type);
        this.baseArmor = this.armor;
        this.shield = 0;
        this.damage = GameWorld.getTypeDamage(type);
        this.direction = 1;
        this.repeatDelay = GameWorld.getTypeDelay(type);
        this.speed = GameWorld.getTypeSpeed(type);
        this.delayCounter = 0;
        this.ready = true;
        this.spare = 0;
        // Animation 13 with frame 1 is the pair updateFrame() picks for pose 0 facing direction 1,
        // which matches the direction set above.
        this.animation = 13;
        this.animFrame = 1;
    }

    private void updateFrame() {
        // Re-read every frame from the world's weapon index for this type; for pose 0, a value
        // outside 0..2 leaves the previous animation pair in place.
        this.direction = this.world.getWeaponIndex(this.type);
        switch (this.pose) {
            case 0:
                switch (this.direction) {
                    case 0:
                        this.animation = 13;
                        this.animFrame = 0;
                        break;
                    case 1:
                        this.animation = 13;
                        this.animFrame = 1;
                        break;
                    case 2:
                        this.animation = 13;
                        this.animFrame = 2;
                        break;
                }
                break;
            // Poses 1 to 4 loop frames 0, 1, 2 by incrementing modulo 3, so frame 2 wraps to 0.
            case 1:
                this.animation = 10;
                this.animFrame = (++this.animFrame) % 3;
                break;
            case 2:
                this.animation = 10;
                this.animFrame = ++this.animFrame % 3;
                break;
            case 3:
                this.animation = 12;
                this.animFrame = ++this.animFrame % 3;
                break;
            case 4:
                this.animation = 11;
                this.animFrame = ++this.animFrame % 3;
            default:
                break;
        }
        this.checkHits();
        // exitArea is read as x, y, width, height: it needs horizontal overlap and a bottom edge
        // above the area's bottom. For example, with area {100, 0, 50, 40}, a 24-wide turret at x
        // 90 overlaps because 114 > 100 and 90 < 150.
        if (this.posX + this.width > this.world.exitArea[0] && this.posX < this.world.exitArea[0]
                + this.world.exitArea[2] && this.posY + this.height < this.world.exitArea[1]
                + this.world.exitArea[3]) {
            this.world.isPlaying = false;
            this.world.isCleared = true;
        }
    }

    /**
     * Two states: when ready it fires once and clears ready; when not ready it counts frames until
     * repeatDelay passes.
     */
    private void attack() {
        if (this.ready) {
            if (this.attacking) {
                Enemy particle;
                // A step-4 shot fires two particles, one from each side, 12 px apart. Each such
                // shot lowers ammo by 2, which is what update() counts down.
                if (this.attackStep == 4) {
                    this.damage = 20;
                    this.ammo -= 2;
                    for (int i = 0; i < 2; i++) {
                        // Toggling before each of the two passes gives both sides. At direction 1
                        // with posX 100 and side starting at 0, the first particle is at x 102 and
                        // the second at 114.
                        this.side = ++this.side % 2;

                        // A null from the pool skips that particle, but side has already toggled.
                        if ((particle = this.world.takeParticle()) != null) {
                            if (this.direction == 0) {
                                particle.setup(this.posX - 5 - (this.side * 12), this.posY + 5,
                                        20, 20, this.attackStep, this.world, this.direction);
                                this.world.debrisList.addElement(particle);
                            } else if (this.direction == 1) {
                                particle.setup(this.posX + 14 - (this.side * 12), this.posY - 10,
                                        5, 28, this.attackStep, this.world, this.direction);
                                this.world.debrisList.addElement(particle);
                            } else if (this.direction == 2) {
                                particle.setup(this.posX + 12 - (this.side * 12), this.posY + 5,
                                        20, 20, this.attackStep, this.world, this.direction);
                                this.world.debrisList.addElement(particle);
                            }
                        }
                    }
                } else if ((particle = this.world.takeParticle()) != null) {
                    if (this.direction == 0) {
                        this.side = ++this.side % 2;
                        particle.setup(this.posX - 5 - (this.side * 5), this.posY + 5,
                                20, 20, this.attackStep, this.world, this.direction);
                        this.world.debrisList.addElement(particle);
                    } else if (this.direction == 1) {
                        this.side = ++this.side % 2;
                        particle.setup(this.posX + 12 - (this.side * 5), this.posY - 10,
                                5, 28, this.attackStep, this.world, this.direction);
                        this.world.debrisList.addElement(particle);
                    } else if (this.direction == 2) {
                        this.side = ++this.side % 2;
                        particle.setup(this.posX + 12 - (this.side * 5), this.posY + 5,
                                20, 20, this.attackStep, this.world, this.direction);
                        this.world.debrisList.addElement(particle);
                    }
                }
                // ready is cleared even when no particle was obtained, so the cooldown still runs.
                this.ready = false;
                this.delayCounter = 0;
            }
        } else {
            this.delayCounter++;
            // An empty debrisList ends the cooldown at once, so the repeatDelay wait applies only
            // while some debris is in flight.
            if (this.delayCounter >= this.repeatDelay || this.world.debrisList.size() == 0) {
                this.delayCounter = 0;
                this.ready = true;
            }
        }
    }

    // Re-initialises overlapping decor parts of kind 40 with block 41.
    private boolean checkHits() {
        SpritePart part;
        // The overlap test trims the turret box by 15 px on the right and 10 px on the left, and
        // uses only the bottom 10 px band of its height.
        for (int arrIndex = 0; arrIndex < this.world.visibleDecor.size(); arrIndex++)
                if ( (part = (SpritePart) this.world.visibleDecor.elementAt(arrIndex)).posX < this.posX
                + this.width - 15 && part.posX + part.width > this.posX + 10 && part.posY < this.posY
                        + this.height && part.posY + part.height > this.posY + this.height - 10)
                if ( part.data.kind == 40 ) {
                    FrameData frame = (FrameData) this.world.blocks.elementAt(41);
                    // Only the x and y slots, 2 and 3, are filled; the rest stay 0. The new
                    // position puts the part's y 10 px above its bottom edge.
                    int[] focusData = new int[5];
                    focusData[2] = part.posX;
                    focusData[3] = part.posY + part.height - 10;
                    part.init(frame, focusData, 0, this.world);
                }
        return false;
    }

    public final void update() {
        if (!this.alive) {
            return;
        }
        // An hp of exactly 0 still counts as alive.
        if (this.hp < 0) {
            this.animation = 14;
            // side keeps counting from its last toggle value. Starting from 0, frame 1 shows at
            // tick 10 and alive clears at tick 20.
            this.animFrame = ++this.side / 10;
            if (this.animFrame == 2)
                this.alive = false;
        } else {
            // Shield 1 is timed: shieldTimer falls each frame, and when it goes below 0 the shield
            // ends.
            if (this.shield == 1) {
                this.shieldTimer--;
                if (this.shieldTimer < 0) {
                    this.shieldTimer = 0;
                    this.shield = 0;
                    this.armor = this.baseArmor;
                }
            }
            // Once ammo runs out, a powered-up step falls back to step 0 with damage 2 and
            // repeatDelay 1.
            if (this.attackStep != 0 &&  this.ammo <= 0) {
                this.attackStep = 0;
                this.damage = 2;
                this.repeatDelay = 1;
            }
            // updateFrame() runs before attack(), so particles use the direction refreshed this
            // frame.
            updateFrame();
            attack();
        }
    }

    public final void paint(Graphics graphics) {
        // The clip is a 24x36 box, and the sprite is anchored at that box's bottom centre, offset
        // (+12, +36).
        graphics.setClip(this.screenX, this.screenY, 24, 36);
        world.manSprite.paint(this.animation, this.animFrame, this.screenX + 12, this.screenY + 36, graphics);
    }
}
