/*
 * Runs the game's frame loop and draws every screen on a full-screen Nokia canvas, with boolean
 * flags on GameWorld choosing which screen is active. In each frame, run first lets updateState
 * pass input to the handler for the current screen. During play it then updates the player and
 * every object list, removes dead objects and passes them to GameWorld's release methods. Last, it
 * repaints synchronously and sleeps so a frame lasts at least 100 ms. keyPressed and keyReleased
 * fill the static bit masks keysPressed and keysHeld, which handlers read through pollKeys (held
 * keys repeat) or takeKeys (each press counts once). The draw helpers are called only from paint
 * and draw through the Graphics it stores in a field, while phase and menuItem serve several
 * screens as both counters and selections.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * run is the game thread; keyPressed, keyReleased and paint are called by the MIDP event thread,
 * and the two sides meet only through the static key masks and the shared GameWorld fields.
 */
public final class GameScreen extends FullCanvas implements Runnable{
    
        public MetalStrikev60 midlet;
        /**
         * Taken from midlet.game at construction and read again by restart, so it always names the
         * world whose level was last started from the menu.
         */
        public GameWorld game;
        
        // key bits: 1 up, 2 left, 4 down, 8 right, 0x10 fire, 0x20 left soft key,
        // 0x40 right soft key, 0x80 '#', 0x200..0x20000 digits 1..9, 0x40000 digit 0
        public static int keysPressed;
        /**
         * keysPressed collects bits set since the last pollKeys or takeKeys; keysHeld keeps the
         * bits of keys still down until keyReleased clears them.
         */
        public static int keysHeld;
        
        private long frameStart;
        private long frameEnd;
        /**
         * frameStart and frameEnd bracket one frame's work; frameTime first holds its length, then
         * the sleep needed to reach 100 ms.
         */
        private long frameTime;
    
        /**
         * 0 or 1, from the title counter; each unit pushes both title arrows 5 px outward, so they
         * bob 5 px.
         */
        public int bobOffset;

        /**
         * Shared counter: splash countdown from 30, then the title animation counter 0..9, then
         * the selected row 0..1 on the options screen.
         */
        public int phase = 30;
        /**
         * Toggled 0/1 on each paint of a paged text screen, moving the scroll arrow down 2 px on
         * every other frame.
         */
        public int blinkPhase = 0;

       
        /**
         * Set at the start of each paint; the draw helpers use it and are valid only while that
         * paint runs.
         */
        private Graphics graphics;
        
        /**
         * midlet.game must already exist, since it is read here once and kept in game.
         */
        public GameScreen(MetalStrikev60 midlet)
        {
            this.midlet = midlet;
            this.game = midlet.game;
        }
        
        public final void run() {
            // The loop runs while isRunning holds; menu choice 5 clears it to end this thread.
            while (game.isRunning) {
                // Both world stamps and the local frameStart are taken at the top of the frame;
                // only frameStart feeds the pacing below.
                game.frameStartTime = System.currentTimeMillis();
                game.frameEndTime = System.currentTimeMillis();
                frameStart = System.currentTimeMillis();
                
                try {
                    // Input is handled before the updates and the paint, so a move or screen
                    // change made this frame is drawn in the same frame.
                    updateState();

                    if (game.isSplash) {
                        // Counts the splash down by one per frame; drawSplash picks its stage from
                        // this value.
                        --phase;
                    }

                    if (game.isPlaying) {
                        
                        // The player moves before enemies, effects and pickups are updated against
                        // it.
                        game.player.update();
                        
                        for (int i = 0; i < game.visibleEnemies.size(); ++i) {
                            Monster enemy = (Monster) game.visibleEnemies.elementAt(i);
                            enemy.update();
                        }
                        
                        for (int i = 0; i < game.activeSparks.size(); ++i) {
                            Effect spark = (Effect) game.activeSparks.elementAt(i);
                            spark.update();
                        }
                        
                        for (int i = 0; i < game.activePickups.size(); ++i) {
                            Pickup energy = (Pickup) game.activePickups.elementAt(i);
                            // Each live pickup's collect runs every frame; pickups that end up
                            // dead are removed further down.
                            energy.collect();
                        }
                        
                        for (int i = 0; i < game.debrisList.size(); ++i) {
                            Enemy gore = (Enemy) game.debrisList.elementAt(i);
                            // Debris pieces advance here; those that report themselves dead are
                            // released below.
                            gore.updateInteractions();
                        }

                        for (int i = 0; i < game.explosionList.size(); ++i) {
                            Enemy blast = (Enemy) game.explosionList.elementAt(i);
                            blast.update();
                        }
                        
                        // Walks visibleEnemies backwards; for each dead one, the first entry of
                        // game.enemies with the same posX and posY is removed, so entries are
                        // matched by position, not by reference. visibleEnemies itself is left as
                        // is here, and cullVisibleObjects runs after all removals.
                        for (int i = game.visibleEnemies.size() - 1; i >= 0; i--) {

                            Sprite obj = (Monster) game.visibleEnemies.elementAt(i);

                            if (!obj.alive) {

                                for (int j = 0; j < game.enemies.size(); j++) {

                                    Sprite obj1 = (Monster) game.enemies.elementAt(j);

                                    if (obj.posX == obj1.posX && obj.posY == obj1.posY) {

                                        game.enemies.removeElementAt(j);
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // The same position match drops dead decor from game.buildings; the inner
                        // loop also walks backwards, so of two buildings at one spot the later one
                        // is removed.
                        for (int i = game.visibleDecor.size() - 1; i >= 0; i--) {

                            Sprite obj = (SpritePart) game.visibleDecor.elementAt(i);

                            if (!obj.alive) {

                                for (int j = game.buildings.size() - 1; j >= 0; j--) {

                                    Sprite obj1 = (SpritePart) game.buildings.elementAt(j);

                                    if (obj.posX == obj1.posX && obj.posY == obj1.posY) {

                                        game.buildings.removeElementAt(j);
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // Walking backwards lets removeElementAt take index i without moving any
                        // element still to be visited; each dead piece goes back through
                        // releaseParticle.
                        for (int i = game.debrisList.size() - 1; i >= 0; i--) {

                            Enemy gore = (Enemy) game.debrisList.elementAt(i);

                            if (!gore.alive) {
                                
                                game.debrisList.removeElementAt(i);
                                game.releaseParticle(gore);
                                
                            }
                        }
                        
                        // Dead explosions are removed the same way and handed to releaseEffect.
                        for (int i = game.explosionList.size() - 1; i >= 0; i--) {

                            Enemy blast = (Enemy) game.explosionList.elementAt(i);

                            if (!blast.alive) {

                                game.explosionList.removeElementAt(i);
                                game.releaseEffect(blast);
                                
                            }
                        }
                        
                        // Dead sparks are removed the same way and handed to releaseSpark.
                        for (int i = game.activeSparks.size() - 1; i >= 0; i--) {

                            Effect spark = (Effect) game.activeSparks.elementAt(i);
                            
                            if (!spark.alive) {

                                game.activeSparks.removeElementAt(i);
                                game.releaseSpark(spark);
                                
                            }
                        }
                        
                        // Dead pickups are removed the same way and handed to releasePickup.
                        for (int i = game.activePickups.size() - 1; i >= 0; i--) {

                            Pickup energy = (Pickup) game.activePickups.elementAt(i);
                            
                            if (!energy.alive) {

                                game.activePickups.removeElementAt(i);
                                game.releasePickup(energy);
                                
                            }
                        }

                        // Runs after all removals, so it works on the lists as they stand at the
                        // end of this frame.
                        game.cullVisibleObjects();
                    }
                
                    // serviceRepaints blocks until the pending paint has finished, so the frame is
                    // fully drawn before the death check and before the frame time is measured.
                    repaint();
                    serviceRepaints();
                    
                    // The null check covers frames before any level has created a player, such as
                    // splash and title.
                    if(game.player != null)
                    {
                      // Player death leaves play for the fail screen, where fire starts the
                      // level again.
                      if(game.player.alive == false)
                      {
                         game.isPlaying = false;
                         game.isFailed = true;
                      }   
                            
                    }
                    
                    frameEnd = System.currentTimeMillis();
                    frameTime = frameEnd - frameStart;

                    // Pacing example: a frame whose work took 30 ms sleeps 70 ms, giving about 10
                    // frames a second; a frame of 100 ms or more does not sleep at all.
                    if (frameTime < 100L) {
                        frameTime = 100L - frameTime;

                        try {
                            Thread.sleep(frameTime);
                        } catch (InterruptedException interrupted) {
                        }
                    }

                } catch (Exception exception) {
                    // An exception ends only this frame's work: it is printed, the sleep is
                    // skipped, the tick still advances and the loop goes on.
                    exception.printStackTrace();
                }

                // frameTick counts 0..9 and wraps, so it completes one cycle every ten frames.
                ++game.frameTick;
                if (game.frameTick == 10L) {
                     game.frameTick = 0L;
                }
            }
        }
       
        /**
         * Reads midlet.game again before startLevel, so the level starts on the midlet's current
         * world.
         */
        private void restart(){
            game = midlet.game;
            game.startLevel();
        }
       
        private void drawCurrentScreen() {
            // The first chain picks the menu layer; isHelp returns early so nothing else draws over
            // the help page; the second chain picks the game layer.
            if (game.isSplash) {
                drawSplash();
            } else if (game.isTitle) {
                drawTitleScreen();
            } else if (game.isProducer) {
                
                drawTextList(game.producerText, 40, 20);
            } else if (game.isAbout) {
                
                drawTextList(game.aboutText, 40, 20);
               
            }

            if (game.isHelp) {
                drawTextList(game.helpText, 40, 20);
                return;
            }

            if (game.isPlaying) {
                drawGame();
            } else if (game.isFailed) {
                
                drawFail();
            } else if (game.isCleared) {
                
                drawCleared();
            } else if (game.isOptions) {
               
                drawOptions();
            }

        }

        /**
         * Three stages by phase: 30..20 (11 frames) logo 1 centered, 19..10 logo 2 in the corner
         * with logo 3 centered 20 px low, 9..0 logo 0 centered.
         */
        private void drawSplash() {
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            // White fill first, since the logos do not cover the whole screen.
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (phase >= 20) {
                 graphics.drawImage(game.menuLogos[1], (getWidth() - game.menuLogos[1].getWidth()) / 2, (getHeight() - game.menuLogos[1].getHeight()) / 2, 0);
            } else if (phase >= 10) {
                graphics.drawImage(game.menuLogos[2], 10, 10, 0);
                graphics.drawImage(game.menuLogos[3], (getWidth() - game.menuLogos[3].getWidth()) / 2, ((getHeight() - game.menuLogos[3].getHeight()) / 2) + 20, 0);
            } else if (phase >= 0) {
                graphics.drawImage(game.menuLogos[0], (getWidth() - game.menuLogos[0].getWidth()) / 2, (getHeight() - game.menuLogos[0].getHeight()) / 2, 0);
            } else {
                // Once phase goes below zero this paint draws only white, and the title is drawn
                // from the next frame on.
                game.isSplash = false;
                game.isTitle = true;

            }

        }
         
        /**
         * Entering from the splash, phase is -1, so the first title frame gives ++phase = 0.
         * bobOffset is 0 for counter values 0..4 and 1 for 5..9, so the arrows switch position
         * every five frames.
         */
        private void drawTitleScreen() {
            
            phase = ++phase % 10;
            if (phase >= 0 && phase < 5) {
                bobOffset = 0;
            }
            else {
                bobOffset = 1;
            }
            
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.drawImage(game.menuIcons[0], 0, 0, 0);
              graphics.drawImage(game.menuIcons[3], 5, 25, 0);
              // menuIcons[1] is the selection box, horizontally centered with its top at two
              // thirds of the screen height; the arrows and labels are placed relative to it.
              graphics.drawImage(game.menuIcons[1], (this.getWidth() - game.menuIcons[1].getWidth()) / 2, this.getHeight() * 2 / 3, 0);
            // Each arrow is drawn inside its own 17 x 11 clip. The left arrow ends at the box's
            // left edge minus bobOffset * 5, so it sits flush at offset 0 and 5 px further left at
            // offset 1.
            graphics.setClip(((this.getWidth() - game.menuIcons[1].getWidth()) / 2) - game.menuIcons[2].getWidth() - bobOffset * 5, this.getHeight() * 2 / 3 + 2, 17, 11);
              graphics.drawImage(game.menuIcons[2], ((this.getWidth() - game.menuIcons[1].getWidth()) / 2) - game.menuIcons[2].getWidth() - bobOffset * 5, this.getHeight() * 2 / 3 + 2, 0);
            // The right arrow is the same image mirrored, starting at the box's right edge plus
            // the same 5 px bob.
            graphics.setClip(((this.getWidth() - game.menuIcons[1].getWidth()) / 2) + game.menuIcons[1].getWidth() + bobOffset * 5, this.getHeight() * 2 / 3 + 2, 17, 11);
            DirectGraphics dgraphics;
            dgraphics = DirectUtils.getDirectGraphics(graphics);
            
             dgraphics.drawImage(game.menuIcons[2], ((this.getWidth() - game.menuIcons[1].getWidth()) / 2) + game.menuIcons[1].getWidth() + bobOffset * 5, this.getHeight() * 2 / 3 + 2, 0, DirectGraphics.FLIP_HORIZONTAL);
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            // Labels by selection: items 0..3 use icons 4..7 (menuItem + 4), item 4 uses icon 12
            // and item 5 uses icon 8; each is centered inside the box.
            if (game.menuItem == 4) {
                graphics.drawImage(game.menuIcons[12], ((this.getWidth() - game.menuIcons[1].getWidth()) / 2) + (game.menuIcons[1].getWidth() - game.menuIcons[12].getWidth()) / 2, this.getHeight() * 2 / 3, 0);
            } else if (game.menuItem == 5) {
                  graphics.drawImage(game.menuIcons[8], ((this.getWidth() - game.menuIcons[1].getWidth()) / 2) + (game.menuIcons[1].getWidth() - game.menuIcons[8].getWidth()) / 2, this.getHeight() * 2 / 3, 0);
            } else {
                  graphics.drawImage(game.menuIcons[game.menuItem + 4], ((this.getWidth() - game.menuIcons[1].getWidth()) / 2) + (game.menuIcons[1].getWidth() - game.menuIcons[game.menuItem + 4].getWidth()) / 2, this.getHeight() * 2 / 3, 0);
            }
           
        }
      
        private void drawGame() {
          // Map type 1 tiles a 5 x 6 grid of 40 px cells (200 x 240 px). Each cell is clipped to
          // 40 x 40 with the image drawn 48 px higher, so every cell shows image rows 48..87.
          if (game.mapType == 1) {
                for (int x = 0; x < 5; x++) {
                    for (int y = 0; y < 6; y++) {
                       graphics.setClip(40 * x, 40 * y, 40, 40);
                       graphics.drawImage(game.clipImages[4], 40 * x, 40 * y - 64 + 16, 0);
                    }
                }
            } else if (game.mapType == 0) {
             graphics.setClip(0, 0, this.getWidth(), this.getHeight());
             graphics.setColor(0xDEE3F7);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            }

            // Solid pieces are painted first, so everything else appears over them.
            for (int i = 0; i < game.visibleSolids.size(); i++) {
                
                SpritePart modifiedSprite = (SpritePart) game.visibleSolids.elementAt(i);
                modifiedSprite.paint(graphics);
            }
            
            // Decor of group 0 joins a depth-sorted list with the player and enemies; other decor
            // is painted at once and stays behind them.
            Vector buildings = new Vector();

            for (int i = 0; i < game.visibleDecor.size(); i++) {
                SpritePart modifiedSprite = (SpritePart) game.visibleDecor.elementAt(i);
                
                if (modifiedSprite.data.group == 0)
                    buildings.addElement(modifiedSprite);
                else
                    modifiedSprite.paint(graphics);
            }
            
            // Slot 0 is the player and slot i + 1 is enemy i; the flag says whether a building
            // index was found for that slot.
            int[] enemyDepthIndex = new int[game.visibleEnemies.size() + 1];
            boolean[] depthFrontEnemy = new boolean[game.visibleEnemies.size() + 1];
            
            for (int i = 0; i < depthFrontEnemy.length; i++)
                depthFrontEnemy[i] = false;
         
            // depth slot for the player
            for (int i = buildings.size() - 1; i >= 1; i--) {
                // Seeks the i where the bottom of building i - 1 < player bottom <= bottom of
                // building i. The player then goes in at i, painting before building i and so
                // behind it. Example: bottoms 100, 140, 180 and player bottom 150 give i = 2.
                // Index 0 is never a candidate, so without such a pair the player is appended and
                // painted after every building.
                SpritePart modifiedSprite = (SpritePart) buildings.elementAt(i);                
                Sprite modifiedSprite1 = (SpritePart) buildings.elementAt(i - 1);
                
                if (modifiedSprite.data.group == 0) {
                    if (game.player.posY + game.player.height <= modifiedSprite.posY + modifiedSprite.height &&
                        game.player.posY + game.player.height > modifiedSprite1.posY + modifiedSprite1.height) {
                        depthFrontEnemy[0] = true;
                        enemyDepthIndex[0] = i;
                        break;
                    }
                }
            }
            
            // depth slot for each enemy
            for (int i = 0; i < game.visibleEnemies.size(); i++) {
                // Each enemy takes the first building whose bottom edge is at or below its own.
                // With bottoms 100, 140, 180 and an enemy bottom of 120, j = 1. An enemy lower
                // than every building gets no slot and is appended.
                Sprite modifiedSprite = (Monster) game.visibleEnemies.elementAt(i);                
                
                for (int j = 0; j < buildings.size(); j++) {
                    SpritePart modifiedSprite2 = (SpritePart) buildings.elementAt(j);
                    
                 
                    if (modifiedSprite2.data.group == 0) {
                        
                        if (modifiedSprite.posY + modifiedSprite.height <= modifiedSprite2.posY + modifiedSprite2.height) {
                            depthFrontEnemy[i + 1] = true;
                            enemyDepthIndex[i + 1] = j;
                            break;
                        }
                    }
                }
            }

            // All indexes were found in the buildings list before any sprite was inserted; the
            // player goes in first, then the enemies in visibleEnemies order.
            if (!depthFrontEnemy[0])
                buildings.addElement(game.player);
            else
                buildings.insertElementAt(game.player, enemyDepthIndex[0]);
            
            //put in vector
            for (int i = 0; i < game.visibleEnemies.size(); i++) {
                Monster modifiedSprite = (Monster) game.visibleEnemies.elementAt(i);
                
                if (!depthFrontEnemy[i + 1])
                    buildings.addElement(modifiedSprite);
                else
                    buildings.insertElementAt(modifiedSprite, enemyDepthIndex[i + 1]);
            }
            
            // List order is paint order: earlier entries end up behind later ones.
            for (int i = 0; i < buildings.size(); i++) {
                Sprite modifiedSprite = (Sprite) buildings.elementAt(i);
                modifiedSprite.paint(graphics);
            }

            // Pickups, debris, explosions and sparks are painted after the depth-sorted layer, so
            // they always appear on top of it.
            for (int i = 0; i < game.activePickups.size(); i++) {
                Pickup energy = (Pickup) game.activePickups.elementAt(i);
                energy.render(graphics);
            }
            
            for (int i = 0; i < game.debrisList.size(); i++) {
                Enemy gore = (Enemy) game.debrisList.elementAt(i);
                gore.render(graphics);
            }

            for (int i = 0; i < game.explosionList.size(); i++) {
                Enemy blast = (Enemy) game.explosionList.elementAt(i);
                blast.render(graphics);
            }
            
            for (int i = 0; i < game.activeSparks.size(); i++) {
                
                Effect spark = (Effect) game.activeSparks.elementAt(i);
                spark.paint(graphics);
            }

            // menuItem cycles 0..4 here as the frame index into 38 px wide frames of
            // defendImage; it is the same field the title menu uses for its selection.
            if(game.player.shield == 1)
             {
               game.menuItem = ++game.menuItem % 5;
               // The 38 x 38 clip starts 5 px left of the player. Drawing the strip menuItem * 38
               // px further left brings frame menuItem into that window; frame 2, for example,
               // starts 76 px left.
               graphics.setClip(game.player.screenX -5, game.player.screenY,38, 38);
               graphics.drawImage(game.defendImage, game.player.screenX - game.menuItem * 38 -5, game.player.screenY, 0);
             }
            
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
               // HUD backdrop at the top left, drawn under the health bar.
               graphics.drawImage(game.menuIcons[10], 0, 5, 0);
            // The bar image and its mirror at x 74 make both halves inside the 114 px clip; the
            // red fill is hp / 2 wide, so hp 100 gives 50 px.
            graphics.setClip(17, 9, 114, 11);
              graphics.drawImage(game.healthBar,17, 9, 0);
             DirectGraphics dgraphics = DirectUtils.getDirectGraphics(graphics);
              dgraphics.drawImage(game.healthBar, 74, 9, 0, DirectGraphics.FLIP_HORIZONTAL);
            graphics.setColor(0xFF0000);
            graphics.fillRect(24, 12, game.player.hp / 2, 5);

            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            
            // The ammo count and the shield timer are drawn 30 px from the right edge, ammo only
            // while above zero.
            if (game.player.ammo > 0)
                graphics.drawString("M=" + Integer.toString(game.player.ammo), this.getWidth() - 30, 12, Graphics.TOP | Graphics.LEFT);
                
            if (game.player.shield == 1)
                graphics.drawString("T=" + Integer.toString(game.player.shieldTimer), this.getWidth() - 30, 24, Graphics.TOP | Graphics.LEFT);

        }
        
        /**
         * resultImages[0] is placed to end at the screen's horizontal center and the second image
         * to start there; both are centered vertically. The fail screen pairs it with image 2.
         */
        private void drawFail()
        {
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.drawImage(game.resultImages[0], ((this.getWidth() / 2) - game.resultImages[0].getWidth()), ((this.getHeight() - game.resultImages[0].getHeight()) / 2), 0);
            graphics.drawImage(game.resultImages[2], this.getWidth() / 2, ((this.getHeight() - game.resultImages[2].getHeight()) / 2), 0);
        }
        
        /**
         * Same layout as the fail screen, with image 1 as the right-hand half.
         */
        private void drawCleared() {
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.drawImage(game.resultImages[0], ((this.getWidth() / 2) - game.resultImages[0].getWidth()), ((this.getHeight() - game.resultImages[0].getHeight()) / 2), 0);
            graphics.drawImage(game.resultImages[1], this.getWidth() / 2, ((this.getHeight() - game.resultImages[1].getHeight()) / 2), 0);
        }
        
        /**
         * A 70 x 40 box is centered on screen, with one 20 px row per label, so two labels fill
         * it.
         */
        private void drawOptions() {
            int left = (this.getWidth() - 70) / 2;
            int top = (this.getHeight() - 40) / 2;
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(0x00FF00);
            graphics.drawRect(left, top, 70, 40);
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(left + 1, top + 1, 69, 39);

            for (int row = 0; row < GameWorld.labels.length; row++) {
                // The row equal to phase is drawn inverted, white text on a black bar; each label
                // is centered in the 70 px width by its font width.
                if (phase == row) {
                    graphics.setColor(0x000000);
                    graphics.fillRect(left + 1, top + 20 * row + 1, 69, 20);
                    graphics.setColor(0xFFFFFF);
                    graphics.drawString(GameWorld.labels[row], left + (70 - game.font.stringWidth(GameWorld.labels[row])) / 2, top + 20 * row + 2, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.setColor(0x000000);
                    graphics.drawString(GameWorld.labels[row], left + (70 - game.font.stringWidth(GameWorld.labels[row])) / 2, top + 20 * row + 2, Graphics.TOP | Graphics.LEFT);
                }
            }

        }
         
        /**
         * Current page of the open text screen; the page input handlers keep it in 0..pageCount,
         * so there are pageCount + 1 pages.
         */
        private int pageIndex = 0;
        /**
         * left is the side margin and right is the y of the first line; lines follow every 20 px.
         * Element 0 of text holds the page size, element 1 the page count, and the lines start at
         * element 2.
         */
        private void drawTextList(Vector text, int left, int right) {
            
           graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            DirectGraphics dgraphics;
            dgraphics = DirectUtils.getDirectGraphics(graphics);
              // Four copies of menuIcons[9] fill the quarters: top-left mirrored, top-right plain,
              // bottom-left turned 180 degrees, bottom-right flipped vertically.
              dgraphics.drawImage(game.menuIcons[9], 0, 0, 0, DirectGraphics.FLIP_HORIZONTAL);
            graphics.drawImage(game.menuIcons[9], this.getWidth() / 2, 0, 0);
            dgraphics = DirectUtils.getDirectGraphics(graphics);
            dgraphics.drawImage(game.menuIcons[9], 0, this.getHeight() / 2, 0, DirectGraphics.ROTATE_180);
            dgraphics = DirectUtils.getDirectGraphics(graphics);
            dgraphics.drawImage(game.menuIcons[9], this.getWidth() / 2, this.getHeight() / 2, 0, DirectGraphics.FLIP_VERTICAL);
           graphics.setColor(0xFFFFFF);
            int displayedItems = 0;
            
            // With no paging every line is shown. Before the last page a full pageSize is shown,
            // and the last page shows (lines) - pageIndex * pageSize - 1. Example: 13 lines,
            // pageSize 5, pageCount 2: pages 0 and 1 show 5 lines each, and page 2 shows 13 - 10 -
            // 1 = 2 lines.
            if (pageSize == 0 && pageCount == 0) {
                 displayedItems = text.size() - 2;
            } else if ( pageIndex < pageCount) {
                 displayedItems = pageSize;
            } else {
                 displayedItems = (text.size() - 2) - pageIndex * pageSize - 1;
            }

            for (int itemIndex = 0; itemIndex < displayedItems; itemIndex++) 
            {
                
                // each line ends with one digit: 0 left, 1 right, 2 centered
                String itemText = text.elementAt(pageIndex * pageSize + itemIndex + 2).toString();
                // Text without its trailing alignment digit.
                String textContent = itemText.substring(0, itemText.length() - 1);
                
                int position = Integer.parseInt(itemText.substring(itemText.length() - 1,
                        itemText.length()));
                
                switch(position)
                
                {
                    case 0:
                       graphics.drawString(textContent, left, right + 20 * itemIndex, Graphics.TOP | Graphics.LEFT);
                    break;
                    
                    case 1:
                      // Right aligned: the text ends left px before the right edge.
                      graphics.drawString(textContent, this.getWidth() - left - game.font.stringWidth(textContent), right + 20 * itemIndex, Graphics.TOP | Graphics.LEFT);
                    break;
                    
                    case 2:
                         // Centered in the width between the two margins.
                         graphics.drawString(textContent, left + (this.getWidth() - 2 * left - game.font.stringWidth(textContent)) / 2, right + 20 * itemIndex, Graphics.TOP | Graphics.LEFT);
                }

            }
            
            // scroll-down arrow
             int x = this.getWidth() - 30;
             int y = this.getHeight() - 30;
            if (pageCount != 0) {
                // The arrow appears only on paged texts and only while a later page exists.
                blinkPhase = ++blinkPhase % 2;
                if ( pageIndex < pageCount) {
                    
                    graphics.drawImage(game.menuIcons[11], x + 10, y + 10 + 2 * blinkPhase, 0);
                }
            }
            
           
    }
        
        
       public final void paint(Graphics g) {
             
          // Stored so that every draw helper called through drawCurrentScreen uses this Graphics.
          graphics = g;
          graphics.setFont(game.font);
          drawCurrentScreen();
        // After the screen is drawn, color and clip are reset, with the clip set to GameWorld's
        // view size.
        graphics.setColor(0xFF0000);
       graphics.setClip(0, 0, GameWorld.viewWidth, GameWorld.viewHeight);
    }
       /**
        * Both are read from elements 0 and 1 of the chosen text when help, producer or about
        * opens; both 0 means a single page holding every line.
        */
       private int pageSize = 0;
       private int pageCount = 0;
      /**
       * The left soft key skips the rest of the splash and opens the title at once.
       */
      private void handleSplashInput() {
        
            int keyCode = GameScreen.takeKeys();
            if ((keyCode & 0x20) != 0) {

                game.isSplash = false;
                game.isTitle = true;
            }
        }

        private void handleMenuInput() {
            
              int keyCode = GameScreen.takeKeys();
              if ((keyCode & 2) != 0) {
                // Adding 5 in mod 6 steps back by one with wraparound: item 0 goes to 5 and item 3
                // to 2. Right steps forward, so item 5 goes to 0.
                game.menuItem = (game.menuItem += 5) % 6;
            }
            if ((keyCode & 8) != 0) {
                game.menuItem = ++game.menuItem % 6;
            }
                            
            if ((keyCode & 0x10) != 0) {
                switch (game.menuItem) {
                    
                    case 0: {
                        // A new game always starts on map type 0.
                        game.mapType = 0;
                        restart();
                        game.isTitle = false;
                        break;
                    }
                    case 1: {
                      
                        // If loading fails, mapType is set to 0; in either case restart begins a
                        // level.
                        if(!game.loadProgress("MSSave"))
                        {
                            game.mapType = 0;
                        }
                        restart();
                        game.isTitle = false;
                        break;
                        
                    }
                    case 2: {
                        
                        game.isHelp = true;
                        game.isTitle = false;
                        pageIndex = 0;
                        
                        
                        // A header that is not an integer throws NumberFormatException, which the
                        // run loop prints; isHelp has already been set by then.
                        pageSize =  Integer.parseInt( game.helpText.elementAt(0).toString());
                        pageCount =  (Integer.parseInt(game.helpText.elementAt(1).toString()));
                        
                       break;
                    }
                    case 3: {
                        
                        game.isTitle = false;
                        game.isProducer = true;
                        pageIndex = 0;
                        
                        pageSize =  Integer.parseInt( game.producerText.elementAt(0).toString());
                        pageCount =  (Integer.parseInt(game.producerText.elementAt(1).toString()));
                        
                          break;
                    }
                    case 4: {
                        
                        game.isTitle = false;
                        game.isAbout = true;
                         pageIndex = 0;
                        
                        pageSize =  Integer.parseInt( game.aboutText.elementAt(0).toString());
                        pageCount =  (Integer.parseInt(game.aboutText.elementAt(1).toString()));
                        
                        break;
                    }
                    // Clearing isRunning ends the run loop before the MIDlet is destroyed.
                    case 5: {
                     
                        game.isRunning = false;
                        // destroyApp(true) belongs to the midlet; this thread leaves its loop at
                        // the next check of isRunning.
                        midlet.destroyApp(true);
                        
                    }
                    
                }
               
            }
        }

        /**
         * Fire returns to the title. Down and up move one page, with pageIndex kept in
         * 0..pageCount; with pageCount 0 it stays at 0.
         */
        private void handleProducerInput() {
            
               int keyCode = GameScreen.takeKeys();
            if ((keyCode & 0x10) != 0) {
                game.isTitle = true;
                game.isProducer = false;
            }
            if ((keyCode & 4) != 0) {
                pageIndex++;
               if ( pageIndex >= pageCount) {
                    pageIndex = pageCount;
                }
            }
            if ((keyCode & 1) != 0) {
                pageIndex--;
                if (pageIndex <= 0) {
                    pageIndex = 0;
                }
            }
        }

        /**
         * Same page handling as the producer screen, for the about text.
         */
        private void handleAboutInput() {
            
            int keyCode = GameScreen.takeKeys();
            if ((keyCode & 0x10) != 0) {
                game.isTitle = true;
                game.isAbout = false;
            }
            if ((keyCode & 4) != 0) {
                pageIndex++;
               if ( pageIndex >= pageCount) {
                    pageIndex = pageCount;
                }
            }
            if ((keyCode & 1) != 0) {
                pageIndex--;
                if (pageIndex <= 0) {
                    pageIndex = 0;
                }
            }
        }

        /**
         * Same page handling as the producer screen, for the help text.
         */
        private void handleHelpInput() {
            
             int keyCode = GameScreen.takeKeys();
            if ((keyCode & 0x10) != 0) {
                game.isTitle = true;
                game.isHelp = false;
            }
            if ((keyCode & 4) != 0) {
                pageIndex++;
               if ( pageIndex >= pageCount) {
                    pageIndex = pageCount;
                }
            }
            if ((keyCode & 1) != 0) {
                pageIndex--;
                if (pageIndex <= 0) {
                    pageIndex = 0;
                }
            }
        }

        /**
         * Up and down keep phase in 0..1, matching the two option rows drawn by drawOptions.
         */
        private void handleOptionsInput() {
            
            int keyCode = GameScreen.takeKeys();
            if ((keyCode & 1) != 0) {
                phase--;
                if (phase <= 0) {
                    phase = 0;
                }
            }
            if ((keyCode & 4) != 0) {
                phase++;
                if (phase >= 1) {
                    phase = 1;
                }
            }
            // The left soft key confirms: row 0 returns to the title, row 1 resumes play.
            if ((keyCode & 0x20) != 0) {
                switch (phase) {
                    case 0: {
                        game.isTitle = true;
                        game.isOptions = false;
                        break;
                    }
                    case 1: {
                        game.isPlaying = true;
                        game.isOptions = false;
                        break;
                    }
                }
            }
        }

        /**
         * A single else-if chain, so at most one action runs per frame, in this priority: up,
         * down, left, right, '1', fire, right soft or '#', idle. Each pollKeys call resets
         * keysPressed to keysHeld, so a key tapped and released within one frame is seen only by
         * the first test, and later tests see only keys still held.
         */
        private void handlePlayerInput() {
            
              if((GameScreen.pollKeys() & 1) != 0) {
            
                    // The pose depends on direction and on the key pressed; up, left and right
                    // share the same poses, and only down uses pose 2 when direction is 1.
                    switch (game.player.direction) {
                        case 0: game.player.pose = 3; break;
                        case 1: game.player.pose = 1; break;
                        case 2: game.player.pose = 4; break;
                    }

                    game.player.moveDir = 1;

                               // canMovePlayer checks the step in the direction just stored in
                               // moveDir; if it refuses, the player does not move this frame.
                               if (game.canMovePlayer(game.player)) {
                                   // restartY keeps the smallest posY reached, which bounds how
                                   // far moving down may go.
                                   if (game.restartY > game.player.posY)
                     game.restartY = game.player.posY;

                    // While cameraY > 0 the camera scrolls and the player keeps its screen spot;
                    // at the top the player moves on screen until posY reaches 0.
                    if (GameWorld.cameraY > 0) {
                        // Camera and player move together by 8 px, so the player's screenY does
                        // not change.
                        GameWorld.cameraY -= 8;
                        game.player.posY -= 8;
                    }
                    else if (game.player.posY > 0) {
                        GameWorld.cameraY = 0;
                        game.player.posY -= 8;
                        game.player.screenY -= 8;
                    } else {
                        game.player.posY = 0;
                        game.player.screenY = 0;
                    }
                }
            }
            else if((GameScreen.pollKeys() & 4) != 0) {

         
                    switch (game.player.direction) {
                        case 0: game.player.pose = 3; break;
                        case 1: game.player.pose = 2; break;
                        case 2: game.player.pose = 4; break;
                    }
                 game.player.moveDir = 2;

                if (game.canMovePlayer(game.player)) {
                   
                    // Moving down is allowed only while posY stays under restartY + 96, so the
                    // player can drop back at most 96 px (twelve 8 px steps) below the highest
                    // point reached.
                    if (game.restartY + 96 > game.player.posY) {
                        // While above cameraOffsetY the player walks down on screen. After that
                        // the camera scrolls with the player held at cameraOffsetY, until cameraY
                        // reaches mapHeight - viewHeight.
                        if (game.player.screenY < GameWorld.cameraOffsetY) {
                            game.player.posY += 8;
                            game.player.screenY += 8;
                        } else if (GameWorld.cameraY < GameWorld.mapHeight - GameWorld.viewHeight) {
                            game.player.screenY = GameWorld.cameraOffsetY;
                            GameWorld.cameraY += 8;
                            game.player.posY += 8;
                        } else {
                            // At the bottom scroll limit, the player is put at spawnY and the
                            // camera is placed cameraOffsetY above it.
                            game.player.posY = GameWorld.spawnY;
                            GameWorld.cameraY = game.player.posY - GameWorld.cameraOffsetY;
                        }
                    }
                }
            }
            else if((GameScreen.pollKeys() & 2) != 0) {
                      
                        switch (game.player.direction) {
                            case 0: game.player.pose = 3; break;
                            case 1: game.player.pose = 1; break;
                            case 2: game.player.pose = 4; break;
                        }
                         game.player.moveDir = 3;
                     if (game.canMovePlayer(game.player)) {

                    // While right of cameraOffsetX the player walks left on screen, and cameraX is
                    // set to its right limit, mapWidth - viewWidth. After that the camera scrolls
                    // with the player held at cameraOffsetX, and once cameraX is 0 the player
                    // walks on screen until posX is clamped at 0.
                    if (game.player.screenX > GameWorld.cameraOffsetX) {
                        game.player.posX -= 8;
                        game.player.screenX -= 8;
                        GameWorld.cameraX = GameWorld.mapWidth - GameWorld.viewWidth;
                    } else if (GameWorld.cameraX > 0) {
                        game.player.screenX = GameWorld.cameraOffsetX;
                        GameWorld.cameraX -= 8;
                        game.player.posX -= 8;
                    } else if (game.player.posX > 0) {
                        GameWorld.cameraX = 0;
                        game.player.posX -= 8;
                        game.player.screenX -= 8;
                    } else {
                        game.player.posX = 0;
                        game.player.screenX = 0;
                    }
                }
            }
            else if((GameScreen.pollKeys() & 8) != 0) {
            
                       switch (game.player.direction) {
                           case 0: game.player.pose = 3; break;
                           case 1: game.player.pose = 1; break;
                           case 2: game.player.pose = 4; break;
                       }

                        game.player.moveDir = 4;

                        if (game.canMovePlayer(game.player)) {
  
                    // Mirror of moving left: the player walks on screen up to cameraOffsetX, then
                    // the camera scrolls to its right limit.
                    if (game.player.screenX < GameWorld.cameraOffsetX) {
                        game.player.posX += 8;
                        game.player.screenX += 8;
                    } else if (GameWorld.cameraX < GameWorld.mapWidth - GameWorld.viewWidth) {
                        game.player.screenX = GameWorld.cameraOffsetX;
                        GameWorld.cameraX += 8;
                        game.player.posX += 8;
                    } else 
                        if (game.player.posX + game.player.width < GameWorld.mapWidth) {
                        GameWorld.cameraX = GameWorld.mapWidth - GameWorld.viewWidth;
                        game.player.posX += 8;
                        game.player.screenX += 8;
                    } else {
                        game.player.posX = GameWorld.mapWidth - game.player.width;
                        game.player.screenX = GameWorld.viewWidth - game.player.width;
                    }
                }
            }
             else  if((GameScreen.pollKeys() & 0x200) != 0) {

                        // Because held keys repeat each frame, holding '1' cycles aim 0, 1,
                        // 2 every 100 ms.
                        game.aim = ++game.aim % 3;
                        
                    }
            else if((GameScreen.pollKeys() & 0x10) != 0) {
            
                    if(game.isPlaying)
                    {
                        System.out.println("fire");
                        
                        // A held fire key likewise toggles attacking on every frame.
                        game.player.attacking =!game.player.attacking;
                    }
                }
            else if ((GameScreen.pollKeys() & 0x40) != 0|| (GameScreen.pollKeys() & 0x80) != 0) {
                    // Options open with row 1 (resume) selected.
                    phase = 1;
                    game.isPlaying = false;
                    game.isOptions = true;
                } else if (GameScreen.pollKeys() == 0  && game.isPlaying) {
                      // With no key held, the player returns to pose 0 and moveDir 0.
                      game.player.pose = 0;
                      game.player.moveDir = 0;
                 }
            
        }

        /**
         * Only fire is read here; takeKeys discards every other key, so nothing is carried into
         * the next level.
         */
        private void handleFailInput() {
            
                  int keyCode = GameScreen.takeKeys();
            if ((keyCode & 0x10) != 0)
                  game.startLevel();
        }

        private void handleClearedInput() {
            
               int keyCode = GameScreen.takeKeys();
               
            if ((keyCode & 0x10) != 0) {
            
                // Map type alternates 0, 1, 0, and so on. saveProgress runs after the toggle, so
                // the game it stores already has the next map type.
                game.mapType = ++game.mapType % 2;
                game.saveProgress("MSSave");
                game.startLevel();
                    game.isPlaying = true;
                 game.isCleared = false;
            
            }   
        }
    
    // returns the keys pressed since the last call and keeps the held ones
    private static synchronized int pollKeys() {
		int temp = keysPressed;
		// Refilling from keysHeld makes a held key show up again on the next poll, which gives one
		// repeat per frame.
		keysPressed = keysHeld;
		return temp;
	}

	// returns the keys pressed since the last call and clears them
	private static synchronized int takeKeys() {
		int temp = keysPressed;
		// Held keys are not added back, so a key kept down counts once until it is pressed again.
		keysPressed = 0;
		return temp;
	}

	/**
	 * The splash is checked on its own; the else-if chain then runs at most one other handler.
	 * When the splash handler opens the title, handleMenuInput runs in the same frame, but
	 * takeKeys has already cleared the keys it would read.
	 */
	private void updateState() {
		
             if (game.isSplash){
                
             handleSplashInput();}
			
        if (game.isTitle)
        {
		
		handleMenuInput();
        
        }
		
		else if (game.isProducer){
			
		handleProducerInput();
               }
		else if (game.isAbout){
			
		handleAboutInput();
                }
		else if (game.isHelp){
			
		handleHelpInput();}
		else if (game.isPlaying)
			
		handlePlayerInput();
		
		else if (game.isFailed)
			
		handleFailInput();
                
		else if (game.isCleared)
		handleClearedInput();
		
              else if (game.isOptions)

		handleOptionsInput();
	}
    
    public final void keyPressed(int keyCode) {
		// Digit and soft keys set both the pressed and held bits. Digits 2, 4, 6, 8 and 5 also set
		// up, left, right, down and fire, so the keypad doubles as a direction pad. 48..57 and 35
		// are the MIDP codes for digits 0..9 and '#'. The lock is the one pollKeys and takeKeys
		// hold, so a press is not lost between their read and reset.
		synchronized (GameScreen.class) {
		// Codes -6 and -7 are mapped to the left and right soft keys, bits 0x20 and 0x40.
		switch (keyCode) {
		// Specific case handling
		case -6:
			keysPressed |= 0x20;
			keysHeld |= 0x20;
			return;
			
		case -7:
			keysPressed |= 0x40;
			keysHeld |= 0x40;
			return;
			
		// Number key cases
		case 49:
			keysPressed |= 0x200;
			keysHeld |= 0x200;
			return;
		case 50:
			keysPressed |= 0x400;
			keysHeld |= 0x400;
			keysPressed |= 1;
			keysHeld |= 1;
			return;
		case 51:
			keysPressed |= 0x800;
			keysHeld |= 0x800;
			return;
		case 52:
			keysPressed |= 0x1000;
			keysHeld |= 0x1000;
			keysPressed |= 2;
			keysHeld |= 2;
			return;
		case 53:
			keysPressed |= 0x2000;
			keysHeld |= 0x2000;
			keysPressed |= 0x10;
			keysHeld |= 0x10;
			return;
		case 54:
			keysPressed |= 0x4000;
			keysHeld |= 0x4000;
			keysPressed |= 8;
			keysHeld |= 8;
			return;
		case 55:
			keysPressed |= 0x8000;
			keysHeld |= 0x8000;
			return;
		case 56:
			keysPressed |= 0x10000;
			keysHeld |= 0x10000;
			keysPressed |= 4;
			keysHeld |= 4;
			return;
		case 57:
			keysPressed |= 0x20000;
			keysHeld |= 0x20000;
			return;
		case 35:
			keysPressed |= 0x80;
			keysHeld |= 0x80;
			return;
		case 48:
			keysPressed |= 0x40000;
			keysHeld |= 0x40000;
			return;

		default:
			break;
		}
		
		// Fall back to standard mapping.
		int mapCode = getGameAction(keyCode);
		switch (mapCode) {
		case Canvas.LEFT:
			keysPressed |= 2;
			keysHeld |= 2;
			return;
		case Canvas.RIGHT:
			keysPressed |= 8;
			keysHeld |= 8;
			return;
		case Canvas.UP:
			keysPressed |= 1;
			keysHeld |= 1;
			return;
		case Canvas.DOWN:
			keysPressed |= 4;
			keysHeld |= 4;
			return;
		case Canvas.FIRE:
			keysPressed |= 0x10;
			keysHeld |= 0x10;
			return;
		default:
			break;
		}
		}
	}
	
	/**
	 * Only keysHeld is cleared, so a press that is released before the next frame still stays in
	 * keysPressed and is read once. This method does not take the class lock that keyPressed
	 * holds.
	 */
	public final void keyReleased(int keyCode) {
		switch (keyCode) {
		// Specific case handling
		case -6:
			keysHeld &= ~0x20;
			return;
		case -7:
			keysHeld &= ~0x40;
			return;
		
		// Number key cases
		case 49:
			keysHeld &= ~0x200;
			return;
		case 50:
			// Releasing a digit clears the same pair of bits its press set, here digit 2 and up.
			keysHeld &= ~0x400;
			keysHeld &= ~1;
			return;
		case 51:
			keysHeld &= ~0x800;
			return;
		case 52:
			keysHeld &= ~0x1000;
			keysHeld &= ~2;
			return;
		case 53:
			keysHeld &= ~0x2000;
			keysHeld &= ~0x10;
			return;
		case 54:
			keysHeld &= ~0x4000;
			keysHeld &= ~8;
			return;
		case 55:
			keysHeld &= ~0x8000;
			return;
		case 56:
			keysHeld &= ~0x10000;
			keysHeld &= ~4;
			return;
		case 57:
			keysHeld &= ~0x20000;
			return;
		case 35:
			keysHeld &= ~0x80;
			return;
		case 48:
			keysHeld &= ~0x40000;
			return;

		default:
			break;
		}
		
		// Fall back to standard mapping.
		int mapCode = getGameAction(keyCode);
		switch (mapCode) {
		case Canvas.LEFT:
			keysHeld &= ~2;
			return;
		case Canvas.RIGHT:
			keysHeld &= ~8;
			return;
		case Canvas.UP:
			keysHeld &= ~1;
			return;
		case Canvas.DOWN:
			keysHeld &= ~4;
			return;
		case Canvas.FIRE:
			keysHeld &= ~0x10;
			return;
		default:
			break;
		}
	}
    
}
