/*
 * Keeps the state of one game session: screen flags, images and help pages, the current map's
 * buildings and enemies, an 8-pixel collision grid, and pools of reusable effect and pickup
 * objects. The constructor loads the assets once and fills the pools. startLevel then returns live
 * objects to their pools, clears the map lists and grid, creates the player, and reads the block
 * definitions before the map, stamping solid blocks into collisionGrid. cullVisibleObjects selects
 * what overlaps the camera, and the movement checks read collisionGrid together with the enemies
 * that culling last kept. Pooled objects leave through the take and spawn methods and come back
 * only through the release methods, while mapType picks the map startLevel loads and is the one
 * value saveProgress and loadProgress persist.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameWorld{
	public long frameTick = 0;
	public long frameStartTime;
	public long frameEndTime;
	/**
	 * Recreated by each startLevel call, with its gain set to 255.
	 */
	public Sound tone;
	/**
	 * Open only while saveProgress or loadProgress runs; both set it back to null once the store
	 * is closed.
	 */
	public RecordStore recordStore;
    /**
     * Chooses the map startLevel reads: 0 loads city.map, 1 loads village.map, and any other value
     * loads no map. saveProgress writes it as one byte and loadProgress reads it back, so only
     * values 0 to 255 survive a round trip.
     */
    public int mapType=0;
	public Font font;
    public static final String[] labels={"回主菜单","返回"};
    public Vector helpText=new Vector(); //  帮助文本页1
    public Vector producerText=new Vector(); //  帮助文本页2
    public Vector aboutText=new Vector(); //  帮助文本页3
    public Vector helpLines=new Vector();   //  存放帮助文本的容器

	public static int viewWidth  = 176; //地图显示宽度

    public static int viewHeight = 208; //地图显示高度

    /**
     * Filled from the first two shorts of the map stream each time loadMap runs; static, so every
     * GameWorld shares them.
     */
    public static int mapWidth;
    public static int mapHeight;

    /**
     * startLevel places the camera so the player appears at cameraOffsetX, cameraOffsetY inside
     * the view, and cullVisibleObjects uses it with viewWidth and viewHeight to decide what is on
     * screen.
     */
    public static int cameraX  = 0; //镜头的坐标x
    public static int cameraY  = 0; //镜头的坐标y
    public static int cameraOffsetX  = 80; //镜头坐标修正值
    public static int cameraOffsetY  = 156;
    
	/**
	 * The static spawnY is set when the class loads, before any instance exists, so this
	 * initializer already sees 2828 even though spawnY is declared further down; startLevel
	 * assigns it again.
	 */
	public int restartY = spawnY;
    
	public Monster heroStats;
	public Turret player;
    /**
     * Block definitions read from city.spr by loadBlocks; loadMap finds a block here by its kind,
     * so this list must be filled first.
     */
    public Vector blocks;
    /**
     * One int[5] per map object as loadMap reads it: lobj[1] is matched against block kinds, and
     * lobj[2] and lobj[3] are the pixel x and y.
     */
    public Vector mapObjects;            //地图信息，可显示物体
    public Vector buildings;             //建筑物列表
    /**
     * Holds x, y, width and height. A code-10 enemy record sets the position and fixes the size at
     * 48 by 48, and a later code-10 record overwrites an earlier one.
     */
    public int[] exitArea = new int[4];  //出口区域
    /**
     * Player start point in pixels; startLevel places the player and the camera from it and copies
     * spawnY into restartY.
     */
    public static int spawnX=192, spawnY=2828;
    /**
     * Read by getWeaponIndex for bullet types 0 and 1, where 0, 1 and 2 give index 0, 1 and 2.
     */
    public int aim =1;
    public boolean isRunning =false;       //游戏进行、暂停
    public boolean isSplash = true;      // the splash screen shows
    public boolean isTitle =false;     // the title menu shows
    public boolean isProducer =false;
    public boolean isAbout =false;        // the about page shows
    public boolean isHelp =false;
    public boolean isPlaying = false;
    public boolean isOptions = false;      // the options box shows
    public boolean isFailed,isCleared;
    /**
     * Passability grid of 8-pixel cells indexed [y / 8][x / 8], with 364 rows by 64 columns, which
     * covers 2912 by 512 pixels. A nonzero cell blocks movement. stampBlockCollision ORs masks in
     * with a one-cell offset, clearBuildingCollision zeroes them, and startLevel wipes the whole
     * grid. Any index past either bound throws.
     */
    public byte[][] collisionGrid = new byte[364][64];
    public int menuItem=0;        // the title menu's cursor
    public Image[] menuLogos = new Image[4];
    public Image[] menuIcons = new Image[13];
    public Image[] resultImages = new Image[3];
    public Image healthBar;
    
    public Random random =new Random();

 	public Vector enemies;                      //当前地图敌兵Vector

 	public Vector particlePool;                        //烟尘精灵池

 	public Vector effectPool;                       //弧形效果精灵池

 	public Vector sparkPool;                      //火星效果精灵池

 	public Vector pickupPool;                      // pickups to hand out

 	public Vector visibleDecor;                 //显示背景

 	public Vector visibleSolids;                //显示可碰撞物体

 	public Vector visibleEnemies;               //显示敌兵

 	public Vector debrisList;                   //残留物容器

 	public Vector explosionList;                //爆炸容器

 	public Vector activeSparks;                 //跳动效果容器

 	public Vector activePickups;                   // pickups lying on the map

 	public Image[] clipImages = new Image[5];
 	public Image bloomImage;
 	public Image defendImage;
 	public Image bloodImage;                          //残留物图片

 	public Image smokeImage;                          //烟尘图片

 	public Image flameImage1;                         //火星图片

 	public Image flameImage2;                         //火星图片

 	public Image hitEffectImage;                      //飘字效果图片

 	public Animation manSprite;                      //可备用人物精灵1

 	public Animation manSpriteAlt;                   //可备用人物精灵2

 	public Animation vehicleSprite;                  //载具精灵

 	public Image bulletImage1;                        //子弹图片1

 	public Image bulletImage2;                        //子弹图片2

 	public Image bulletImage3;                        //子弹图片3

 	public Image bulletImage4;                        //子弹图片4
	
    /**
     * Every image, the font, the sprites and the help pages load inside one try block. The first
     * failure therefore skips everything after it and leaves those fields null, with only a stack
     * trace printed. The pools and display lists are built after the block and exist either way.
     */
    public GameWorld(MetalStrikev60 mylet){
 		int i;
        blocks = new Vector();
        mapObjects = new Vector();
        
    	try{
    		menuLogos[0]=Image.createImage("/gts_60.png");
    		menuLogos[1]=Image.createImage("/logo1.png");
    		menuLogos[2]=Image.createImage("/logo3.png");
    		menuLogos[3]=Image.createImage("/sina_60.png");
    		menuIcons[0]=Image.createImage("/face_man.png");
    		menuIcons[1]=Image.createImage("/face_1.png");
    		menuIcons[2]=Image.createImage("/face_arrow.png");
    		menuIcons[3]=Image.createImage("/face_title.png");
            menuIcons[4]=Image.createImage("/start.png");
    		menuIcons[5]=Image.createImage("/continue.png");
    		menuIcons[6]=Image.createImage("/help.png");
    		menuIcons[7]=Image.createImage("/productor.png");
    		menuIcons[12]=Image.createImage("/about.png");
            menuIcons[8]=Image.createImage("/exit.png");
            menuIcons[9]=Image.createImage("/frame.png");
    		menuIcons[10]=Image.createImage("/manicon.png");
    		healthBar=Image.createImage("/healthbar.png");
    		menuIcons[11]=Image.createImage("/s.png");
    		resultImages[0]=Image.createImage("/game.png");    
    		resultImages[1]=Image.createImage("/win.png");
    		resultImages[2]=Image.createImage("/fail.png");
    		
            clipImages[0]=Image.createImage("/clip0.png");
            clipImages[1]=Image.createImage("/clip1.png");
            clipImages[2]=Image.createImage("/clip2.png");
            clipImages[3]=Image.createImage("/clip3.png");
            clipImages[4]=Image.createImage("/clip4.png");
            Image.createImage("/vehicle.png");
            
            bulletImage1=Image.createImage("/bullet1.png");
            bulletImage2=Image.createImage("/bullet2.png");
            bulletImage3=Image.createImage("/bullet3.png");
            bulletImage4=Image.createImage("/bullet4.png");
    		bloomImage=Image.createImage("/bloom.png");
    		defendImage=Image.createImage("/defend.png");    
    		bloodImage=Image.createImage("/blood.png");
    		smokeImage=Image.createImage("/smoke1.png");
    		flameImage1=Image.createImage("/flame1.png");
    		flameImage2=Image.createImage("/flame2.png");
    		hitEffectImage=Image.createImage("/hitEnemyEffect.png");       	
    		// wrapText measures lines with this font, so it must be set before the help pages are
    		// wrapped below.
    		font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    		loadSprites();
    		
            // Each paragraph of help1.txt becomes one element. Paragraphs 0, 1 and 2 are wrapped
            // into the three help pages at 100 pixels per line, so the file must hold at least
            // three paragraphs or elementAt throws.
            helpLines=readHelpLines(new DataInputStream(this.getClass().getResourceAsStream("/help1.txt")));
            helpText=wrapText(helpLines.elementAt(0).toString(), 100, 160);
            producerText=wrapText(helpLines.elementAt(1).toString(), 100, 160);
            aboutText=wrapText(helpLines.elementAt(2).toString(), 100, 160);
		   }
    	 catch (Exception e) {
        	e.printStackTrace();
         }
        
        enemies = new Vector();
        particlePool = new Vector();
        // The pool sizes cap how many effects can be live at once: 50 particles, 120 effects, 50
        // sparks and 20 pickups.
        for (i = 0; i < 50; i++)
            particlePool.addElement(new Enemy());
        //预置120个效果精灵
        effectPool = new Vector(120);
        for (i = 0; i < 120; i++)
            effectPool.addElement(new Enemy());
        //预置50个火星精灵
        sparkPool = new Vector(50);
        for (i = 0; i < 50; i++)
            sparkPool.addElement(new Effect());
        // 20 pooled pickups
        pickupPool = new Vector(20);
        for (i = 0; i < 20; i++)
            pickupPool.addElement(new Pickup());

        buildings = new Vector();

        visibleDecor = new Vector();
        visibleSolids = new Vector();
        debrisList = new Vector();
        explosionList = new Vector();
        visibleEnemies = new Vector();
        activeSparks = new Vector();
        activePickups = new Vector();

    }
	
    /**
     * Rebuilds the world for mapType. In-flight objects go back to their pools before the lists
     * are emptied, and the grid is zeroed before loadMap stamps new walls into it. loadBlocks runs
     * before loadMap because loadMap looks blocks up by kind. A read error is printed and leaves
     * the level partly loaded, with the play flags already set.
     */
    public final void startLevel()
    {
    	tone=new Sound(440,500);
		tone.setGain(255);
		
        // Shots, sparks and pickups still in flight go back to their pools before their lists are
        // cleared; otherwise every restart would drain the pools.
        for (int i = 0; i < debrisList.size(); i++) releaseParticle((Enemy) debrisList.elementAt(i));
        for (int i = 0; i < explosionList.size(); i++) releaseEffect((Enemy) explosionList.elementAt(i));
        for (int i = 0; i < activeSparks.size(); i++) releaseSpark((Effect) activeSparks.elementAt(i));
        for (int i = 0; i < activePickups.size(); i++) releasePickup((Pickup) activePickups.elementAt(i));
        // loadMap only appends, so without these clears a restart would stack a second copy of
        // every building and enemy.
        buildings.removeAllElements();
        mapObjects.removeAllElements();
        visibleDecor.removeAllElements();
        enemies.removeAllElements();
        debrisList.removeAllElements();
        explosionList.removeAllElements();
        visibleEnemies.removeAllElements();
        activeSparks.removeAllElements();
        activePickups.removeAllElements();

        // stampBlockCollision ORs into the cells, so any wall left over from the previous level
        // would otherwise stay solid.
        for (int row = 0; row < collisionGrid.length; row++) {
   
            for (int col = 0; col < collisionGrid[0].length; col++) {
                 collisionGrid[row][col] = 0;
             
            }
        }

        // Switches the screens to play, leaving isPlaying as the only one of these flags set to
        // true.
        isSplash = false;
        isTitle = false;
        isProducer =false;
        isAbout = false;
        isHelp = false;
        isPlaying = true;
        isFailed=false;
        isCleared = false;
        isOptions = false;

        // A fresh Turret is made at the spawn point on every start, so nothing carries over from
        // the previous player object.
        player = new Turret(); 
        player.setup(spawnX, spawnY, 24, 0,24,36, 0, this);
        try {
            DataInputStream blockIn = new DataInputStream(this.getClass().getResourceAsStream("/city.spr"));
            loadBlocks(blockIn);
            blockIn.close();
            // A mapType other than 0 or 1 reads no map, leaving buildings, enemies and the grid
            // empty.
            if (mapType == 0) {
                DataInputStream mapIn = new DataInputStream(this.getClass().getResourceAsStream("/city.map"));
                loadMap(mapIn);
                mapIn.close();
            }
            else if (mapType == 1) {
                DataInputStream mapIn = new DataInputStream(this.getClass().getResourceAsStream("/village.map"));
                loadMap(mapIn);
                mapIn.close();
            }
            // With spawn 192, 2828 and offsets 80, 156, the camera starts at 112, 2672.
            cameraX = player.posX - cameraOffsetX;
            cameraY = player.posY - cameraOffsetY;

        } catch (Exception e) {
            e.printStackTrace();
        }
        restartY=spawnY; 	
    }
    /**
     * Undoes a building's share of collisionGrid using the same one-cell offset as
     * stampBlockCollision, so the cells its mask marked become walkable again. Kinds 22 and 23
     * clear only their top 48 pixels, which is 6 rows; other kinds clear their full height. Zero
     * mask cells are left untouched, and a marked cell is zeroed even if an overlapping block had
     * also set it.
     */
    public final void clearBuildingCollision(SpritePart building) {
        int tmpWidth = building.width;
        int iY = (building.data.kind == 22 || building.data.kind == 23) ? 48 : building.height;

        for (int row = 0; row < iY / 8; row++) {
            for (int col = 0; col < tmpWidth / 8; col++) {
                if (building.data.map[row][col] == 0) continue;
    	    	collisionGrid[building.posY / 8 + 1 + row][building.posX / 8 + 1 + col] = 0;
    	    } 
        }
    	
    }
    /**
     * ORs a block's mask into the grid, so overlapping blocks keep each other's walls. Each cell
     * lands one row and one column past the block's own start: an object at x 100, y 40 gives
     * startCol 12 and startRow 5, and its first mask cell goes to collisionGrid[6][13]. A block
     * reaching past the grid throws, which stops loadMap.
     */
    private void stampBlockCollision(int startRow, int startCol,
            FrameData block) {
        int width = block.width / 8;
        int height = block.height / 8;
        byte[][] mas = block.map;
        int row, col;
        for (row = 0; row < height; row++) {
            for (col = 0; col < width; col++) {
                collisionGrid[row + startRow + 1][col + startCol +

                        1] |= mas[row][col];
            }
        }
    }

// ===================================================================== 判断人物与敌兵的碰撞

    private boolean checkPlayerEnemyHit(Turret player, int moveDirection) {
        // Decides whether a visible enemy blocks the player moving in moveDirection, where 1 is
        // up, 2 down, 3 left and 4 right. The overlap scan sets the result, and the direction test
        // below can only turn it to false. When nothing overlaps, ind stays 0 and the test runs on
        // the first visible enemy, but the result is false anyway.
        boolean isCollision = false;
        Sprite enemyHit;
        int ind = 0;
        for (int i = 0; i < visibleEnemies.size(); i++) {
            enemyHit = (Monster) visibleEnemies.elementAt(i);
            // Only enemies with pose 3 or higher can block. The first overlapping one wins, and
            // its index is kept for the direction test below.
            if (enemyHit.pose >= 3 && player.posX + player.width>
                    enemyHit.posX && player.posX < enemyHit.posX + enemyHit.width &&
                    player.posY + player.height > enemyHit.posY && player.posY < enemyHit.posY + enemyHit.height) {
                ind = i;
                isCollision = true;
                break;
            }
        }
        if (visibleEnemies.size() > 0) {
            enemyHit = (Monster) visibleEnemies.elementAt(ind);
            switch (moveDirection) {
                case 1: //上
                    // Moving up stays blocked only when the player's top lies between 8 pixels
                    // below the enemy's top and the enemy's bottom. For an enemy spanning y 100 to
                    // 130, posY 120 is blocked, and posY 105 is not, since 97 is above 100.
                    if (player.posY > enemyHit.posY + enemyHit.height ||player.posY-8 < enemyHit.posY)
                        return false;
                    break;
                case 2: //下
                    // Moving down, the player passes once its top is within 8 pixels of the
                    // enemy's bottom or below it. With the enemy's bottom at 130, posY 125 gives
                    // 133 and passes, while posY 110 gives 118 and stays blocked.
                    if (player.posY + 8 > enemyHit.posY + enemyHit.height)
                        return false;
                    break;
                case 3: //左
                    if (player.posX-8 > enemyHit.posX + enemyHit.width || player.posX + player.width-8 < enemyHit.posX)
                        return false;
                    break;
                case 4: //右
                    if (player.posX + player.width+8 < enemyHit.posX ||player.posX+8 > enemyHit.posX + enemyHit.width)
                        return false;
                    break;
            }
        }
        return isCollision;
    }

    /**
     * Same rule as checkPlayerEnemyHit, applied to a monster, except that moving up drops the
     * 8-pixel test on the other enemy's top. It stays blocked whenever an overlap was found and
     * the mover's top is not below the other's bottom.
     */
    private boolean checkEnemyHit(Monster enemy, int moveDirection) {
        boolean isCollision = false;
        Sprite enemyHit;
        int ind = 0;
        for (int i = 0; i < visibleEnemies.size(); i++) {
            enemyHit = (Monster) visibleEnemies.elementAt(i);
            if (enemyHit.pose >= 3 && enemy.posX + enemy.width> enemyHit.posX &&enemy.posX < enemyHit.posX + enemyHit.width &&
                    enemy.posY +enemy.height > enemyHit.posY && enemy.posY < enemyHit.posY + enemyHit.height) {
                ind = i;
                isCollision = true;
                break;
            }
        }
        if (visibleEnemies.size() > 0) {
            enemyHit = (Monster) visibleEnemies.elementAt(ind);
            switch (moveDirection) {
                case 1: //上
                    if (enemy.posY > enemyHit.posY + enemyHit.height)
                        return false;
                    break;
                case 2: //下
                    if (enemy.posY + 8 > enemyHit.posY + enemyHit.height)
                        return false;
                    break;
                case 3: //左
                    if (enemy.posX-8 > enemyHit.posX + enemyHit.width || enemy.posX + enemy.width-8 < enemyHit.posX)
                        return false;
                    break;
                case 4: //右
                    if (enemy.posX + enemy.width+8 < enemyHit.posX ||enemy.posX+8 > enemyHit.posX + enemyHit.width)
                        return false;
                    break;
            }
        }
        return isCollision;
    }

// ========================================================================== 判断人物是否能移动

    public final boolean canMovePlayer(Turret player) {
        // Tests the cells at the player's feet, taking y as the bottom edge minus 16. Grid cells
        // are checked first, and the enemy test runs only when they are clear. With x 192, posY
        // 2828 and height 36, y is 2848: up checks row 356 at columns 25 and 26, down checks row
        // 359, and left checks rows 357 and 358 at column 24.
        int dir = player.moveDir;
        int x = player.posX;
        int y = player.posY + player.height;
        // Bottom edges up to 16 clamp y to 0 after the subtraction, so the row index never goes
        // negative; a bottom of 10 becomes 16 and then 0.
        y = y - 16 > 0 ? y :16;
        y=y-16;
        
        switch (dir) {
            case 1:               //坐标轴原点在左上角
                if (collisionGrid[y / 8][(x + 8) / 8] != 0 || 
                		collisionGrid[y / 8][(x +16) / 8] != 0||checkPlayerEnemyHit(this.player, dir))
                    return false;
                	break;
            case 2:            //人走路时以脚底部分决定可行性
                if (collisionGrid[(y + 24) / 8][(x + 8) / 8] != 0 || 
                		collisionGrid[(y + 24) / 8][(x + 16) / 8] != 0||checkPlayerEnemyHit(this.player, dir))
                    return false;
                	break;	
            case 3:
                if (collisionGrid[(y + 8) / 8][x / 8] != 0 || collisionGrid[(y +24 - 8) / 8][x / 8] != 0||checkPlayerEnemyHit(this.player, dir))
                    return false;
                break;
            case 4:
                if (collisionGrid[(y + 8) / 8][(x + player.width) / 8] != 0 ||collisionGrid[(y + 24 - 8) / 8][(x + player.width) / 8] != 0||checkPlayerEnemyHit(this.player, dir))
                    return false;
                break;
        }
        return true;
    }

    /**
     * Uses a fixed 36-pixel height and a 24-pixel width instead of the monster's own size,
     * sampling cells every 8 pixels along the side it moves toward. With x 40 and posY 100, y is
     * 136: up checks row 13 at columns 5 to 8, down checks row 18, left checks rows 14 to 18 at
     * column 5, and right checks the same rows at column 8.
     */
    public final boolean canMoveEnemy(Monster enemy) {
        int dir = enemy.move;
        int x = enemy.posX;
        int y = (enemy.posY + 36);

        switch (dir) {
            case 1:
                if (collisionGrid[(y - 32) / 8][x / 8] != 0 ||
                		collisionGrid[(y - 32) / 8][(x + 8) / 8] != 0||
                		collisionGrid[(y - 32) / 8][(x + 16) / 8] != 0||
                		collisionGrid[(y - 32) / 8][(x + 24) / 8] != 0||checkEnemyHit(enemy, dir))
                    return false;
                break;	
            case 2:
                if (collisionGrid[(y + 8) / 8][x / 8] != 0 ||
                		collisionGrid[(y + 8 ) / 8][(x + 8) / 8] != 0||
                		collisionGrid[(y + 8 ) / 8][(x + 16) / 8] != 0||
                		collisionGrid[(y + 8 ) / 8][(x + 24) / 8] != 0||checkEnemyHit(enemy, dir))
                    return false;
                break;
            case 3:
                if (collisionGrid[(y - 24) / 8][x / 8] != 0 ||
                		collisionGrid[(y - 16) / 8][x / 8] != 0||
                		collisionGrid[(y - 8 ) / 8][x / 8] != 0||
                		collisionGrid[y / 8][x / 8] != 0||
                		collisionGrid[(y + 8 ) / 8][x / 8] != 0||checkEnemyHit(enemy, dir))
                    return false;
                break;
            case 4:
                if (collisionGrid[(y - 24) / 8][(x + 24) / 8] != 0 ||
                		collisionGrid[(y - 16) / 8][(x + 24) / 8] != 0||
                		collisionGrid[(y - 8 ) / 8][(x + 24) / 8] != 0||
                		collisionGrid[(y - 0) / 8][(x + 24) / 8] != 0||
                		collisionGrid[(y + 8 ) / 8][(x + 24) / 8] != 0||checkEnemyHit(enemy, dir))
                    return false;
                break;
        }
        return true;
    }

    // ================================================================== 人物相关的效果

    public final Enemy takeEffect() {
        // Hands out the oldest pooled effect, or null when the pool is empty, so callers must
        // check for null. releaseEffect appends to the end, so objects cycle through the pool in
        // order.
        Enemy effect = null;

        if (effectPool.size() > 0) {
            effect = (Enemy) effectPool.elementAt(0);
            effectPool.removeElementAt(0);
        }

        return effect;
    }

    /**
     * Works like takeEffect for the particle pool and returns null when the pool is empty.
     */
    public final Enemy takeParticle() {
        Enemy particle = null;

        if (particlePool.size() > 0) {
            particle = (Enemy) particlePool.elementAt(0);
            particlePool.removeElementAt(0);
        }

        return particle;
    }

    /**
     * A null argument is ignored. Nothing checks whether the object is already pooled, so each
     * object must be released once per take.
     */
    public final void releaseParticle(Enemy particle) {
        if (particle != null)
            particlePool.addElement(particle);
    }

    public final void releaseEffect(Enemy effect) {
        if (effect != null)
            effectPool.addElement(effect);
    }

    public final void releaseSpark(Effect spark) {
        if (spark != null)
            sparkPool.addElement(spark);
    }

    public final void releasePickup(Pickup pickup) {
        if (pickup != null)
            pickupPool.addElement(pickup);
    }

    /**
     * Bullet types 0 and 1 map aim 0..2 to index 0..2. Types 2..4 map heroStats.weapon 3..5
     * to index 3..5, so heroStats must be set for them. Anything else yields 0.
     */
    public final int getWeaponIndex(int bulletType) {

        int index =0;
        switch (bulletType) {
            case 0:
            case 1:
                // An aim outside 0 to 2 leaves the index at 0.
                if (aim==0 )
                    index = 0;
                else if(aim==1)
                    index=1;
                else if (aim==2)
                   index=2;
                break;
            case 2:
            case 3:
            case 4:
                if (heroStats.weapon ==3 )
                    index = 3;
                else if (heroStats.weapon ==4)
                    index = 4;
                else if (heroStats.weapon ==5)
                    index = 5;
                break;
        }
        return index;
    }

    /**
     * Per-type lookup table. Codes 1 to 6 match the values loadMap passes as the seventh argument
     * of Monster.init, and any type outside 0 to 6 gives 0. Type 4, for example, has hp 64, damage
     * 40, delay 20, speed 24, armor 0 and step 4.
     */
    public static int getTypeHp(int type) {
        int value = 0;
        switch (type) {
            case 0:
                value = 200;
                break;
            case 1:
                value =8;
                break;
            case 2:
                value = 16;
                break;
            case 3:
                value = 32;
                break;
            case 4:
                value = 64;
                break;
            case 5:
                value = 32;
                break;
            case 6:
                value = 32;
                break;
        }
        return value;
    }

    /**
     * Types 3 and 4 share 40; an unknown type gives 0.
     */
    public static int getTypeDamage(int type) {
        int value = 0;
        switch (type) {
            case 0:
                value = 10;
                break;
            case 1:
                value = 15;
                break;
            case 2:
                value = 20;
                break;
            case 3:
                value = 40;
                break;
            case 4:
                value = 40;
                break;
            case 5:
                value = 25;
                break;
            case 6:
                value = 25;
                break;
        }
        return value;
    }

    /**
     * Types 3 and 4 share one case; anything outside 0 to 6 gives 0.
     */
    public static int getTypeDelay(int type) {
        int value = 0;
        switch (type) {
            case 0:
                value = 1;
                break;
            case 1:
                value = 10;
                break;
            case 2:
                value = 10;
                break;
            case 3:
            case 4:
                value = 20;
                break;
            case 5:
                value = 20;
                break;
            case 6:
                value = 20;
                break;
        }
        return value;
    }

    public static int getTypeSpeed(int type) {
        int value = 0;
        switch (type) {
            case 0:
                value = 12;
                break;
            case 1:
                value = 8;
                break;
            case 2:
                value = 16;
                break;
            case 3:
                value = 24;
                break;
            case 4:
                value = 24;
                break;
            case 5:
                value = 16;
                break;
            case 6:
                value = 4;
                break;
        }
        return value;
    }

    /**
     * Only type 0 has armor, 10; every other type, known or not, gives 0.
     */
    public static int getTypeArmor(int type) {
        int value = 0;
        switch (type) {
            case 0:
                value = 10;
                break;
            case 1:
                value = 0;
                break;
            case 2:
                value = 0;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * An unknown type gives a step of 0.
     */
    public static int getTypeStep(int type) {
        int value = 0;
        switch (type) {
            case 0:
                value = 8;
                break;
            case 1:
                value = 6;
                break;
            case 2:
                value = 6;
                break;
            case 3:
            case 4:
                value = 4;
                break;
            case 5:
                value = 8;
                break;
            case 6:
                value = 8;
                break;
        }
        return value;
    }


    // ======================================================== 读取数据

    private static int readShort(DataInputStream in) throws IOException {
        // Reads an unsigned little-endian 16-bit value, low byte first, unlike
        // DataInputStream.readShort, which is big-endian and signed. The masks undo the sign
        // extension of readByte: bytes 0x2C then 0x01 give 300, and 0xFF then 0xFF give 65535
        // rather than -1.
        return (((int) in.readByte()) & 0xff) | ((((int) in.readByte()) << 8) &

                0xff00);
    }

    public final void spawnSpark(int x, int y, int type, int ownerIndex) {
        // It starts with 50 sparks, and each one returns only through releaseSpark. A double shot
        // alone can keep more than 50 alive, so with the pool empty no spark is shown.
        if (sparkPool.isEmpty()) return;
        // Takes the oldest pooled spark; startLevel later returns everything left in activeSparks
        // to the pool.
        Effect spark = (Effect) sparkPool.elementAt(0);
        sparkPool.removeElementAt(0);
        spark.init(x, y, type, this, ownerIndex);
        activeSparks.addElement(spark);
    }

    public final void spawnPickup(int x, int y, int type) {
        // The pool must not be empty, because elementAt(0) throws. There are 20 pooled objects,
        // and they return through releasePickup.
        Pickup pickup = (Pickup) pickupPool.elementAt(0);
        pickupPool.removeElementAt(0);
        pickup.setup(x, y, type,this);
        // activePickups is where startLevel finds each pickup to return it to the pool.
        activePickups.addElement(pickup);
    }
	   
 
    /**
     * Replaces the block list with the records of a sprite-definition stream. Each block gets a
     * mask of height/8 rows by width/8 columns, so sizes round down to whole cells, and a side
     * under 8 pixels gives an empty mask. A stream that ends early throws EOFException and leaves
     * blocks partly filled.
     */
    private void loadBlocks(DataInputStream in) throws IOException {
    	
        int numBlocks, i, j;
        FrameData lfd;
        int li;
        Vector cells;
        byte[][] mas;
        byte[] line = new byte[9];
        StatBlock lsl;

        blocks.removeAllElements();
        // Block record layout: group, kind and layerCount bytes, then width and height shorts,
        // then one ignored byte, then a pickup-type byte. After that come layerCount layer records of 7
        // stat bytes plus one ignored byte each. Group-0 layers also carry a 9-byte 3x3 mask.
        numBlocks = readShort(in);

        for (i = 0; i < numBlocks; i++) {

            lfd = new FrameData();

            lfd.group = in.readByte();
            lfd.kind = in.readByte();
            lfd.layerCount = in.readByte();
            lfd.width = readShort(in);
            lfd.height = readShort(in);    //按照每八个像素看待
            li = (int) in.readByte();
            lfd.pickupType = in.readByte();
            cells = new Vector();
            // Blocks outside group 0 keep this mask all zero, since no mask bytes exist for them.
            mas = new byte[lfd.height/8][lfd.width/8]; 
             
             for (j = 0; j < lfd.layerCount; j++) {
                
                lsl = new StatBlock();

                lsl.image = in.readByte();
                lsl.imageX = in.readByte();
                lsl.imageY = in.readByte();
                // x and y come from readByte, so they are signed and range from -128 to 127; a
                // value below -7 makes the mask index negative and throws.
                lsl.x = in.readByte();
                lsl.y = in.readByte();
                lsl.width = in.readByte();
                lsl.height = in.readByte();
                li = (int) in.readByte();


      

                // Only group-0 layers carry the 9 mask bytes, so the group decides how many bytes
                // a layer takes; a wrong group byte shifts every record after it.
                if (lfd.group == 0) {
                    for (int k = 0; k < 9; k++)
                        line[k] = in.readByte();
                                               
                    for (int row = 0; row < 3; row++) {
                        for (int col = 0; col < 3; col++) {    
                            // y and x place the 3x3 patch in pixels and are divided down
                            // to cells. A later layer overwrites cells an earlier one wrote, and a
                            // patch reaching past the mask throws.
                            mas[lsl.y/8+row][lsl.x/8 +col] = line[row * 3 + col];
                        }
                }
               
                }
               cells.addElement(lsl);     //通过cells建立layerCount个阻挡
             }
             lfd.layers = cells;
             lfd.map = mas;
             blocks.addElement(lfd);     //通过blocks,建立了numBlocks个Block,每个Block中含有layerCount个阻挡块
        }
     }

    /**
     * Reads a map stream: width and height shorts, one skipped byte, then a short count of 7-byte
     * object records (two bytes, x and y shorts, one byte), then a short count of 5-byte enemy
     * records (a code byte, then x and y shorts). Every object becomes a SpritePart in buildings,
     * and group-0 blocks also stamp their masks into collisionGrid. It appends to mapObjects,
     * buildings and enemies without clearing them.
     */
    private void loadMap(DataInputStream in) throws IOException {
		   
        int numObjects, numEnemies, i, lobj[], par;
        numObjects=0;
        int bInd = 0;
        
        mapWidth = readShort(in);   
        mapHeight = readShort(in);
        System.out.println(mapWidth+"  "+mapHeight);
        in.readByte();
        numObjects = readShort(in);
        for (i = 0; i < numObjects; i++) {        	
                         
        	lobj = new int[5];
            lobj[0] = (int) in.readByte();
            lobj[1] = (int) in.readByte();
            lobj[2] = readShort(in);
            lobj[3] = readShort(in);
            lobj[4] = (int) in.readByte();
            mapObjects.addElement(lobj);     //添加地图物体的初始状态

            SpritePart part;
            part = new SpritePart();
            bInd = 0;
            // Takes the first block whose kind equals lobj[1]. When none matches, bInd stays 0 and
            // block 0 is used; an empty block list throws at elementAt.
            for (int k = 0; k < blocks.size(); k++) {
                FrameData tmp;
                tmp = (FrameData) blocks.elementAt(k);
                if (tmp.kind == lobj[1]) {
                    bInd = k; 
                    break;
                }
            }              
            part.init((FrameData) blocks.elementAt(bInd), lobj, 0, this);
            buildings.addElement(part);
            
            // The pixel position is divided down to cells: x 100 and y 40 give column 12 and row
            // 5.
            int startRow = lobj[3]/8;
            int startCol = lobj[2] /8;
            
            if (((FrameData)blocks.elementAt(bInd)).group == 0) {         //只有group为0的块参与阻挡
                this.stampBlockCollision(startRow, startCol, (FrameData) blocks.elementAt(bInd));
            } 
         }
                
        numEnemies = readShort(in);
        // Every enemy record is read in full, so the stream stays aligned even for codes that
        // create nothing.
        if (numEnemies != 0) {
        for (i = 0; i < numEnemies; i++) {
            par = (int) in.readByte();
            lobj = new int[3];
            lobj[0] = par;
            lobj[1] = readShort(in); lobj[2] = readShort(in);
           
            // Code 10 marks the exit. Codes 1 to 6 create a Monster at the record's position,
            // passing 15 and 25 for codes 1 and 2, 30 and 30 for codes 3 and 4, and 20 and 37 for
            // codes 5 and 6. Any other code is read and skipped.
            if (lobj[0] == 10)
            {
            	exitArea[0] = lobj[1]; exitArea[1] = lobj[2]; exitArea[2] = 48; exitArea[3] = 48;
            }  
            else if(lobj[0]==1)
            	{
                Monster monster = new Monster();
                monster.init(lobj[1], lobj[2],0,0,15, 25,1,this);
                enemies.addElement(monster);
            	}
            else if(lobj[0]==2)
        	{
            Monster monster = new Monster();
            monster.init(lobj[1], lobj[2],0,0,15, 25,2,this);
            enemies.addElement(monster);
        	}
            else if(lobj[0]==3)
        	{
            Monster monster = new Monster();
            monster.init(lobj[1], lobj[2],0,0,30, 30,3,this);
            enemies.addElement(monster);
        	}
            else if(lobj[0]==4)
        	{
            Monster monster = new Monster();
            monster.init(lobj[1], lobj[2],0,0,30,30,4,this);
            enemies.addElement(monster);
        	}
            else if(lobj[0]==5)
        	{
            Monster monster = new Monster();
            monster.init(lobj[1], lobj[2],0,0,20,37,5,this);
            enemies.addElement(monster);
        	}     
            else if(lobj[0]==6)
        	{
            Monster monster = new Monster();
            monster.init(lobj[1], lobj[2],0,0,20,37,6,this);
            enemies.addElement(monster);
        	}   
        }
        }
    }
    
    /**
     * Rebuilds the three visible lists on each call using inclusive edge tests, so an object that
     * only touches the view edge counts. With the camera at x 112 and viewWidth 176, anything
     * whose span touches 112 to 288 passes horizontally. Buildings of kinds 1 to 5 and 27 to 31 go
     * to visibleSolids and all others to visibleDecor. The enemy checks read visibleEnemies, so an
     * enemy off screen never blocks movement.
     */
    public final void cullVisibleObjects() {
        int i;
        SpritePart oi;
        Sprite ee;                  //获得地图上需要显示的部分,将它们加入各队列中

        visibleDecor.removeAllElements();
        visibleSolids.removeAllElements();
        visibleEnemies.removeAllElements();

        for (i = 0; i < buildings.size(); i++) {
            oi = (SpritePart) buildings.elementAt(i);
            if (oi.posX + oi.width >= cameraX &&
                oi.posX <= cameraX + viewWidth &&
                oi.posY + oi.height >= cameraY &&
                oi.posY <= cameraY + viewHeight) {
           	   if((oi.data.kind >= 1 &&oi.data.kind<=5)||(oi.data.kind >= 27 &&oi.data.kind<=31))
           		visibleSolids.addElement(oi);
                else
                visibleDecor.addElement(oi);
            }
        }

        for (i = 0; i < enemies.size(); i++) {
            ee = (Monster) enemies.elementAt(i);
            if (ee.posX + ee.width >= cameraX && ee.posX <= cameraX + viewWidth &&
                ee.posY + ee.height >= cameraY &&
                ee.posY <= cameraY + viewHeight) {
                visibleEnemies.addElement(ee);        //将可能被显示到屏幕上的敌兵记录下来
            }
        }
    }

    /**
     * Registers man.png and vehicle.png, loads three animations, then calls loadImages; man.sfb is
     * read twice, once for each man field.
     */
    private void loadSprites(){
       	ResourceCache.addImage("/man.png");
       	ResourceCache.addImage("/vehicle.png");
        manSprite = ResourceCache.loadAnimation("/man.sfb");
        manSpriteAlt=ResourceCache.loadAnimation("/man.sfb");
        vehicleSprite= ResourceCache.loadAnimation("/vehicle.sfb");

        ResourceCache.loadImages();
 }
 
 /**
  * Skips the first two bytes, then reads 2-byte chars with readChar until a '{'. Each '\r' closes
  * a paragraph, and the next two bytes, one char, are skipped. The text between the last '\r' and
  * the '{' becomes the final element. A stream without '{' ends in EOFException.
  */
 private static Vector readHelpLines(DataInputStream in)throws IOException{
 	  Vector des= new Vector();
 	  char tmp ;
      StringBuffer paragraph = new StringBuffer();
      in.skip(2);
      while((tmp=in.readChar())!='{') 
      {
    	  if (tmp != '\r') {
              paragraph.append(tmp);
              continue;
          } else {
              in.skip(2);  //跳过字符 \n
              des.addElement(paragraph.toString());
              paragraph.delete(0, paragraph.length());
          } 
      } 
      des.addElement(paragraph.toString());
      return des;
   }
/**
 * Splits src into display lines about screenWidth wide and puts the page layout in front. A
 * backslash followed by ~, & or ^ ends the line with the digit 0, 1 or 2; any other escaped char
 * ends it with no digit, and automatic breaks end with 0. src must be non-empty and contain '}',
 * or substring throws.
 */
private Vector wrapText(String src, int screenWidth, int lineMinIndentation){
         int startFrom=0;
         int step = 0;
         Vector des = new Vector();
         StringBuffer line = new StringBuffer();
         String tmp = null;
         int i = 0;
         tmp = src.substring(0, 1);   
         while (!tmp.equals("}")) {
             if (tmp.equals("\\")) {
                 tmp = src.substring(i + 1, i + 2);
                 if (tmp.equals("~")) {
                     line.append("0");
                 } else if (tmp.equals("&")) {
                     line.append("1");
                 } else if (tmp.equals("^")) {
                     line.append("2");
                 }
                 des.addElement(line.toString());
                 line.delete(0, line.length());
                 i += 2;
                 tmp = src.substring(i, i + 1);
                 continue;
                 }                 
             // Width is measured before the character is added, so a line can run one character
             // past screenWidth. The else branch keeps i in place, so the character that did not
             // fit starts the next line.
             if (font.stringWidth(line.toString()) < screenWidth) {
                 line.append(tmp);
                 i++;
                 tmp = src.substring(i, i + 1);
                 } else {
                 line.append("0");
                 des.addElement(line.toString());
                 line.delete(0, line.length());
                 tmp = src.substring(i, i + 1);
             }
         }         
         line.append("0");
         des.addElement(line.toString());  
         // Counts lines per page. ind climbs while ind * 20 stays under lineMinIndentation, so
         // with 160 a page holds 8 lines, and that value is reached only when there are at least 8
         // lines; with fewer lines, startFrom becomes the whole line count. des always holds the
         // final line, so startFrom is at least 1 and the modulo below cannot divide by zero.
         int ind = 0;
             for(int p=0;p<=des.size();p++) 
        	 {
        	     if (ind * 20 < lineMinIndentation)
                   ind++;
                 else {
                   startFrom = ind;
                   step++;
                   ind = 0;
                    }
        	 }
         if (step == 0) startFrom=des.size();
         // Worked values for step: 20 lines give 2, 16 and 17 lines give 1, and 5 lines give 0.
         if (des.size() % startFrom== 0 || (des.size()-1) % startFrom== 0)
    	  step=des.size()/startFrom-1;
         else step=des.size()/startFrom;
         
         des.insertElementAt(Integer.toString(step), 0);   //头部加入最大页号
         des.insertElementAt(Integer.toString(startFrom), 0);   //头部加入每页行数
         return des;
 }
		
		

    // ======================================================== 游戏存档
	  public final boolean saveProgress(String recordName) {
		  
		  // Stores mapType as the single byte of record 1 and creates the store if needed. An
		  // empty store gets a new record, which MIDP numbers 1, and otherwise record 1 is
		  // overwritten. Any exception closes the store and returns false.
		  try {
	                 
			  recordStore = RecordStore.openRecordStore(recordName, true);    
	                
			  byte[] record;
	                
			  record = new byte[1];
			  record[0] = (byte) mapType;
			  if (recordStore.getNumRecords() == 0) {
	                    
			    recordStore.addRecord(record, 0, record.length);
			 } else {
	                    
			    recordStore.setRecord(1, record, 0, record.length);
			 } 
			  recordStore.closeRecordStore();
			  recordStore = null;  
			  
		 } catch (Exception e) {
	            e.printStackTrace();
	            try {
	                if (recordStore != null) recordStore.closeRecordStore();
	            } catch (Exception closing) {
	            }
	            recordStore = null;
	            return false;
	        }
		 return true;
	 }
	  
	  
	 public final boolean loadProgress(String recordName) {

		    try {
	        
		    	// Opens without creating, so a missing store throws, is caught, and returns false
		    	// with mapType unchanged; an empty store resets mapType to 0.
		    	recordStore = RecordStore.openRecordStore(recordName, false);
	        
		    	if (recordStore.getNumRecords() == 0) {
	        	  System.out.println("empty");
		          mapType = 0; // use 0 as the default level
		         
		    	} else {
		          // The & 0xFF turns the signed byte back into 0 to 255, matching what
		          // saveProgress wrote.
		          mapType = recordStore.getRecord(1)[0] & 0xFF;
		    	}
		    	System.out.println(mapType);
		    	recordStore.closeRecordStore();
		    	recordStore = null;  
		    	} catch (Exception e) {
					e.printStackTrace();
		    	return false;
		    	}
			return true;
	}
}
