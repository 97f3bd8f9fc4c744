/*
 * Runs one level of a small shop-keeping game on a full-screen canvas. The run() loop advances the
 * economy on its own thread: ticks, heat, popularity, Pacers and adverts. keyPressed turns player
 * keys into purchases, hits and menu moves, and paint draws whichever screen the flags select.
 * Guests in the active lanes queue Runners into laneQueues. spawnFromLanes releases them into
 * walkers, where the draw methods move them and handleHit scores them. Much movement state (enemy,
 * pawn, walkers, guest timers) advances inside the draw methods, so it moves once per paint rather
 * than once per game tick.
 */
package chicken;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The run() method must be started on a thread by the caller. The fields are shared with the
 * key-event thread, and the flags that thread writes and the loop polls (stopped, menuOpen,
 * showLevelIntro, levelComplete) are volatile.
 */
public class LevelCanvas extends FullCanvas implements Runnable {
   public Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
   /**
    * One-based level after reset: the constructor stores 0 and then reset(0) makes it 1.
    */
   public int levelNumber = 0;
   /**
    * Rebuilt from heat every frame, so writes elsewhere last only until the next frame.
    */
   public int popularity = 0;
   /**
    * Number of Pacers in spawnQueue whose speed has fallen to 60 or below, recounted every tick;
    * the pawn is drawn only while it is positive.
    */
   public int liveCount;
   /**
    * Enemy count: while positive the enemy is drawn and can clash with the pawn; the clash in
    * drawWalker trades it against liveCount.
    */
   public int pendingSpawns;
   /**
    * Spent 5 per queued runner when canSpend is set, and restocked 25 at a time with DOWN up to
    * maxWineStock.
    */
   public int wineStock = 0;
   /**
    * Raised by 50 for each advert that matures and decayed each tick; popularity is derived from
    * it.
    */
   public int heat;
   private int money = 0;
   /**
    * paint draws these images directly, so they must all be loaded before the canvas is first
    * shown.
    */
   public static Image backgroundImage;
   public static Image spriteSheet;
   public static Image groundImage;
   public static Image bottomImage;
   public static Image sideImage;
   public static Image effectImage;
   public static Image walkerImage;
   public static Image barImage;
   public static Image pauseImage;
   public static Image titleImage;
   public static Image guestImage;
   public static Image itemImage;
   private Random random;
   /**
    * Ends the run() loop when set; reset clears it for the next level.
    */
   public volatile boolean stopped = false;
   public volatile boolean menuOpen = false;
   /**
    * Set by timeout or by the bankruptcy check in keyPressed; paint then shows only the pause
    * image, and the next key press returns to the main menu.
    */
   public boolean paused = false;
   public boolean won = false;
   public volatile boolean showLevelIntro = false;
   public volatile boolean levelComplete = false;
   public int menuIndex = 0;
   public String message = "";
   public int starCount = 1;
   public boolean pendingFlag = false;
   /**
    * One FIFO per guest lane, holding Runners that wait for room before they join walkers.
    */
   public Vector[] laneQueues = new Vector[3];
   public Vector walkers = new Vector();
   /**
    * Pacers bought with RIGHT or queued by reset; each loses one speed per tick and is dropped
    * once the speed goes below zero.
    */
   public Vector spawnQueue = new Vector();
   /**
    * Counted in game ticks, and each tick is 16 loop frames.
    */
   public int timeLeft;
   public int frameTicks = 0;
   public int hitStreak = 0;
   public String levelGoalText = null;
   public boolean canSpend = true;
   public boolean autoSpawn = true;
   public boolean allowSpeedUp = true;
   public boolean canThrow = true;
   /**
    * IntHolder countdowns: each pays 50 heat once its value reaches zero.
    */
   public Vector adverts = new Vector();
   public int maxWineStock = 0;
   /**
    * Per-lane position in a 0 to 60 cycle; reset starts each lane at a random point so the lanes
    * do not move in step.
    */
   public int[] guestTimers = new int[3];
   /**
    * Hit tallies for the level result screen and the score in checkWin.
    */
   int cool = 0;
   int good = 0;
   int bad = 0;
   /**
    * Set on each gameplay key press and cleared after drawControls draws it once, so the highlight
    * lasts one paint.
    */
   public boolean showControls = false;
   public int lastKey = 0;
   /**
    * Gates the banner drawn by drawHud; run() clears it each tick, so a banner lasts at most one
    * tick unless its condition sets it again.
    */
   public boolean needRedraw = false;
   /**
    * Banner row in barImage, counted from 1; drawHud shifts the image up 14 px per row.
    */
   public int animState = 0;
   public int itemFrame = 1;
   public boolean idle = false;
   /**
    * Counts down once per frame from 6, and drawFlash uses it to lift the effect as it fades.
    */
   public int flashTimer = 0;
   public int flashKind = 0;
   public boolean flip = false;
   /**
    * Enemy animation counter; normal counting wraps at 100, and values above 100 occur only after
    * moveEnemy catches a runner.
    */
   public int animFrame = 0;
   /**
    * Enemy x position, bouncing between 0 and 110.
    */
   public int enemyX = 0;
   public char enemyDir = 'r';
   public boolean hitFlag = false;
   public int tick = 0;
   /**
    * While set, the enemy stands still, counting pauseCounter up before it moves again.
    */
   public boolean hitPause = false;
   public int pauseCounter = 0;
   public int pawnX = 0;
   public char pawnDir = 'r';
   int activeLanes = 0;
   public int animTick = 0;
   /**
    * Frames since the last game tick, 0 to 15.
    */
   public int frameCounter = 0;

   /**
    * The lane vectors must exist before reset runs, because reset empties them.
    */
   public LevelCanvas() {
      Start.totalScore = 0;
      this.levelNumber = 0;
      this.menuOpen = false;
      this.paused = false;
      this.won = false;
      this.random = new Random();
      this.laneQueues[0] = new Vector();
      this.laneQueues[1] = new Vector();
      this.laneQueues[2] = new Vector();
      this.reset(this.levelNumber);
   }

   /**
    * Takes a zero-based index and stores levelIndex + 1, so keyPressed's reset(levelNumber) moves
    * on to the next level. The per-level values are assigned only for levels 1 to 7.
    */
   public void reset(int levelIndex) {
      this.idle = false;
      this.hitStreak = 0;
      this.bad = 0;
      this.good = 0;
      this.cool = 0;
      this.needRedraw = false;
      this.flashTimer = 0;
      this.levelNumber = levelIndex + 1;
      this.frameTicks = 0;
      this.animFrame = 0;

      for(int i = 0; i < 3; ++i) {
         // Math.abs of a remainder by 60 gives 0 to 59, because the remainder keeps the sign of
         // nextInt and has magnitude below 60.
         this.guestTimers[i] = Math.abs(this.random.nextInt() % 60);
         this.laneQueues[i].removeAllElements();
      }

      this.spawnQueue.removeAllElements();
      this.walkers.removeAllElements();
      this.adverts.removeAllElements();
      this.stopped = false;
      this.showLevelIntro = true;
      this.canSpend = true;
      this.autoSpawn = true;
      this.allowSpeedUp = true;
      this.canThrow = true;
      this.heat = 0;
      this.popularity = 0;
      // Each branch sets the wine cap and stock, ticks, starting money, goal text and feature
      // flags for one level.
      if (this.levelNumber == 1) {
         this.maxWineStock = 100;
         this.timeLeft = 150;
         this.wineStock = 25;
         this.starCount = 1;
         this.liveCount = 0;
         this.pendingSpawns = 0;
         this.money = 200;
         this.levelGoalText = "人气为5,并获得金钱500";
         // On level 1, queued runners cost no wine, no enemy appears on its own, and RIGHT cannot
         // buy Pacers.
         this.canSpend = false;
         this.autoSpawn = false;
         this.canThrow = false;
      } else if (this.levelNumber == 2) {
         this.maxWineStock = 100;
         this.timeLeft = 150;
         this.wineStock = 100;
         this.starCount = 4;
         this.liveCount = 0;
         this.pendingSpawns = 0;
         this.money = 300;
         this.levelGoalText = "人气为10,并获得金钱750";
         this.autoSpawn = false;
         this.canThrow = false;
      } else if (this.levelNumber == 3) {
         this.maxWineStock = 100;
         this.timeLeft = 200;
         this.wineStock = 100;
         this.starCount = 4;
         // Adverts added here start at 0, so level 3 gains 50 heat on its first tick and opens at
         // popularity 1.
         this.addAdverts(1);
         this.liveCount = 0;
         // Level 3 starts with two enemies already pending, so the enemy is on screen from the
         // start.
         this.pendingSpawns = 2;
         this.money = 500;
         this.levelGoalText = "人气为13,并获得金钱1000";
      } else if (this.levelNumber == 4) {
         this.maxWineStock = 100;
         this.timeLeft = 200;
         this.wineStock = 100;
         this.starCount = 4;
         this.addAdverts(3);
         this.liveCount = 0;
         this.pendingSpawns = 0;
         this.money = 650;
         this.levelGoalText = "人气为16,并获得金钱1000";
      } else if (this.levelNumber == 5) {
         this.maxWineStock = 100;
         this.timeLeft = 90;
         this.wineStock = 100;
         this.starCount = 4;
         this.liveCount = 0;
         this.pendingSpawns = 0;
         this.money = 500;
         this.levelGoalText = "人气为10,并获得金钱500";
      } else if (this.levelNumber == 6) {
         this.maxWineStock = 25;
         this.timeLeft = 200;
         this.wineStock = 50;
         this.starCount = 1;
         this.addAdverts(6);
         this.liveCount = 0;
         this.pendingSpawns = 0;
         this.money = 300;
         this.levelGoalText = "人气为16,并获得金钱1000";
      } else if (this.levelNumber == 7) {
         this.maxWineStock = 100;
         this.timeLeft = 200;
         this.wineStock = 100;
         this.starCount = 4;
         this.addAdverts(20);
         // liveCount is preset to 2 for the two queued Pacers until the first tick recounts it
         // from their speeds.
         this.spawnQueue.addElement(new Pacer());
         this.spawnQueue.addElement(new Pacer());
         this.liveCount = 2;
         this.pendingSpawns = 0;
         this.money = 1000;
         this.levelGoalText = "人气为30,并获得金钱2000";
      }

   }

   /**
    * Each IntHolder(0) pays out on the next tick, whereas LEFT adds IntHolder(3), which waits four
    * ticks.
    */
   public synchronized void addAdverts(int count) {
      for(int i = 0; i < count; ++i) {
         this.adverts.addElement(new IntHolder(0));
      }

   }

   /**
    * Screens take priority in this order: pause, level intro, result, menu, then play. Each screen
    * is drawn over the title image.
    */
   public void paint(Graphics g) {
      g.drawImage(titleImage, 0, 0, 0);
      g.setGrayScale(255);
      g.setFont(this.plainFont);
      if (this.paused) {
         g.setClip(35, 77, 105, 54);
         g.drawImage(pauseImage, 35, 23, 0);
      } else if (this.showLevelIntro) {
         // Anchor 65 is BASELINE | HCENTER, so text is centred on x 88, the middle of the 176 px
         // screen.
         g.drawString("第" + this.levelNumber + "关", 88, 60, 65);
         g.drawString(this.levelGoalText, 88, 80, 65);
         // Popularity is forced to 0 while the intro is shown.
         this.popularity = 0;
      } else if (this.levelComplete) {
         g.drawString("成功达成任务", 88, 64, 65);
         g.drawString("Cool:     " + this.cool, 88, 84, 65);
         g.drawString("Good:     " + this.good, 88, 104, 65);
         g.drawString("Bad:      " + this.bad, 88, 124, 65);
      } else {
         if (this.menuOpen) {
            // Four menu entries of four characters each
            String entries = "继续游戏系统设置胜利条件返回菜单";

            for(int i = 0; i < 4; ++i) {
               if (this.menuIndex == i) {
                  g.setColor(255, 255, 0);
               }

               // Entry i is the substring from i*4 to i*4+4. The selected entry is drawn in
               // yellow, and the colour goes back to white after each entry.
               g.drawString(entries.substring(i * 4, i * 4 + 4), 88, 64 + i * 20, 65);
               g.setGrayScale(255);
            }

            return;
         }

         // Layering for play: background, then pawn or clash, side art, ground and HUD, enemy,
         // guests, walkers, and last the banners and highlights. The draw calls also move their
         // objects, so each paint advances them once.
         g.drawImage(backgroundImage, 0, -5, 0);
         // While a clash is in progress, drawWalker draws it in place of both the pawn and the
         // enemy.
         if (this.liveCount > 0 && !this.hitFlag) {
            this.drawPawn(g);
         }

         if (this.hitFlag) {
            this.drawWalker(g);
         }

         this.drawSide(g);
         this.drawBackground(g);
         if (this.pendingSpawns > 0 && !this.hitFlag) {
            this.drawEnemy(g);
         }

         this.drawGuests(g);
         this.drawWalkers(g);
         if (this.needRedraw) {
            this.drawHud(g);
         }

         if (this.idle) {
            this.drawMeter(g);
         }

         if (this.flashTimer != 0) {
            this.drawFlash(g);
         }

         if (this.showControls) {
            this.drawControls(g);
         }
      }

   }

   public void drawControls(Graphics g) {
      // Game actions 1, 2, 5 and 6 are the MIDP UP, LEFT, RIGHT and DOWN constants; each draws its
      // own part of spriteSheet in its clip.
      switch(this.getGameAction(this.lastKey)) {
      case 1:
         g.setClip(24, 152, 13, 14);
         g.drawImage(spriteSheet, 11, 128, 0);
         break;
      case 2:
         g.setClip(9, 166, 13, 14);
         g.drawImage(spriteSheet, 9, 142, 0);
         break;
      case 5:
         g.setClip(39, 166, 13, 14);
         g.drawImage(spriteSheet, -1, 142, 0);
         break;
      case 6:
         g.setClip(25, 182, 13, 14);
         g.drawImage(spriteSheet, -2, 158, 0);
      case 3:
      case 4:
      }

      this.showControls = false;
   }

   /**
    * Draws the banner frame, then one 14 px row of barImage. For example, animState 4 gives y = 42
    * - 3*14 = 0, which puts the fourth row inside the clip at 42 to 56.
    */
   public void drawHud(Graphics g) {
      g.setClip(83, 35, 61, 33);
      g.drawImage(spriteSheet, 83, -3, 0);
      g.setClip(86, 42, 56, 14);
      g.drawImage(barImage, 86, 42 - (this.animState - 1) * 14, 0);
   }

   public void drawMeter(Graphics g) {
      // Drawn only while idle and only on levels 1 and 2. On level 1, itemFrame/3 is 0 for frames
      // 1 and 2 and 1 for frames 3 and 4, which shifts the image by 0 or 21 px.
      if (this.levelNumber == 1 || this.levelNumber == 2) {
         g.setClip(83, 35, 61, 33);
         g.drawImage(spriteSheet, 83, -3, 0);
         g.setClip(84, 39, 58, 21);
         if (this.levelNumber == 1) {
            g.drawImage(itemImage, 84, 39 - this.itemFrame / 3 * 21, 0);
         } else if (this.levelNumber == 2) {
            g.drawImage(itemImage, 84, -24, 0);
         }
      }

   }

   /**
    * The effect rises as flashTimer counts down: at 6 the offset is 0, and at 1 it is 5 px higher.
    * Kinds 1, 2 and 3 are set by good, cool and bad outcomes in handleHit.
    */
   public void drawFlash(Graphics g) {
      switch(this.flashKind) {
      case 1:
         g.setClip(51, 60 - (6 - this.flashTimer), 73, 33);
         g.drawImage(effectImage, 51, 60 - (6 - this.flashTimer), 0);
         if (this.flip) {
            g.setClip(51, 64 - (6 - this.flashTimer), 72, 27);
            g.drawImage(effectImage, 51, 64 - (6 - this.flashTimer) - 33, 0);
         }
         break;
      case 2:
         g.setClip(51, 60 - (6 - this.flashTimer), 57, 33);
         g.drawImage(effectImage, -22, 60 - (6 - this.flashTimer), 0);
         if (this.flip) {
            g.setClip(53, 62 - (6 - this.flashTimer), 57, 29);
            g.drawImage(effectImage, -20, 62 - (6 - this.flashTimer) - 33, 0);
         }
         break;
      case 3:
         g.setClip(51, 60 - (6 - this.flashTimer), 56, 62);
         g.drawImage(effectImage, 51, 60 - (6 - this.flashTimer) - 63, 0);
         if (this.flip) {
            g.setClip(53, 64 - (6 - this.flashTimer), 57, 34);
            g.drawImage(effectImage, -2, 64 - (6 - this.flashTimer) - 65, 0);
         }
      }

      // The overlay is toggled on every paint, so it blinks while the flash lasts.
      this.flip = !this.flip;
   }

   /**
    * Each paint advances every walker once. A runner whose advance() returns true has escaped
    * uncaught, which resets the hit streak and costs money.
    */
   public void drawWalkers(Graphics g) {
      for(int i = 0; i < this.walkers.size(); ++i) {
         Runner runner = (Runner)this.walkers.elementAt(i);
         if (runner != null) {
            if (runner.advance()) {
               this.hitStreak = 0;
               // Each escaping runner costs 5, and the check keeps money from going below zero.
               if (this.money >= 5) {
                  this.money -= 5;
               }

               this.walkers.removeElement(runner);
            } else {
               // The extra frame marks a runner inside the same hit window, 128 to 145 on row 95,
               // that handleHit scores.
               if (runner.progress >= 128 && runner.progress <= 145 && runner.y == 95) {
                  g.setClip(runner.progress - 2, runner.y - 3, 22, 26);
                  g.drawImage(spriteSheet, runner.progress - 2 - 61, runner.y - 3 - 46, 0);
               }

               g.setClip(runner.progress, runner.y, 18, 22);
               g.drawImage(spriteSheet, runner.progress - 61, runner.y - 24, 0);
            }
         }
      }

   }

   /**
    * Moves the enemy before drawing it, so each paint is one step of movement.
    */
   public void drawEnemy(Graphics g) {
      this.moveEnemy();
      g.setClip(this.enemyX, 45, 39, 63);
      // The counter is read before it increments. After a catch sets 101, this branch shows the
      // extra piece until the counter passes 105, then it restarts at 0. Normal counting resets at
      // 100 and never gets there.
      if (this.animFrame++ > 105) {
         this.animFrame = 0;
      }

      if (this.animFrame <= 100) {
         g.drawImage(walkerImage, this.enemyX - 109, 45, 0);
         if (this.animFrame == 100) {
            this.animFrame = 0;
         }
      } else {
         g.drawImage(walkerImage, this.enemyX - 109, 45, 0);
         g.setClip(this.enemyX + 19, 95, 13, 22);
         g.drawImage(walkerImage, this.enemyX + 19 - 116, 32, 0);
      }

   }

   /**
    * Draws the pawn–enemy clash at the midpoint of their x positions and resolves it after 20
    * frames. The resolution pits 4 per live Pacer against 5 per pending enemy.
    */
   public void drawWalker(Graphics g) {
      boolean raised = false;
      int midX;
      if (this.pawnX >= this.enemyX) {
         midX = (this.pawnX - this.enemyX) / 2 + this.enemyX;
      } else {
         midX = (this.enemyX - this.pawnX) / 2 + this.pawnX;
      }

      // tick is post-incremented, so the clash resolves on the 21st call (tick reaches 20)
      // and hitFlag then hands drawing back to drawPawn and drawEnemy.
      if (this.tick++ >= 20) {
         this.tick = 0;
         this.hitFlag = false;
         int previousLive = this.liveCount;
         // Four per live pacer against five per pending spawn
         int balance = this.liveCount * 4 - this.pendingSpawns * 5;
         if (balance > 0) {
            this.pendingSpawns = 0;
            this.liveCount = balance / 4 * 4 == balance ? balance / 4 : balance / 4 + 1;
            int removed = previousLive - this.liveCount;

            for(int k = 0; k < removed; ++k) {
               this.spawnQueue.removeElementAt(0);
            }
         } else {
            this.liveCount = 0;
            int removed = previousLive - this.liveCount;

            for(int k = 0; k < removed; ++k) {
               this.spawnQueue.removeElementAt(0);
            }

            // For example, liveCount 1 against pendingSpawns 2 gives 4 - 10 = -6. All Pacers
            // counted live are removed and pendingSpawns becomes ceil(6/5) = 2. A balance of
            // exactly 0 clears both sides.
            balance = -balance;
            this.pendingSpawns = balance / 5 * 5 == balance ? balance / 5 : balance / 5 + 1;
         }
      }

      // raised starts false on every call, so the raised pose shows only on calls where tick is a
      // multiple of 4.
      if (this.tick % 4 == 0) {
         raised = !raised;
      }

      if (raised) {
         g.setClip(midX, 52, 70, 52);
         g.drawImage(walkerImage, midX, 52, 0);
      } else {
         g.setClip(midX, 57, 70, 47);
         g.drawImage(walkerImage, midX, 5, 0);
      }

   }

   /**
    * Steps the enemy one pixel per call between 0 and 110. After a catch it holds still for 101
    * calls, until pauseCounter passes 100.
    */
   public void moveEnemy() {
      boolean checkWalkers = false;
      if (this.hitPause) {
         if (this.pauseCounter++ >= 100) {
            this.pauseCounter = 0;
            this.hitPause = false;
         }

      } else {
         if (this.enemyDir == 'r') {
            ++this.enemyX;
            if (this.enemyX >= 110) {
               this.enemyDir = 'l';
            }
         } else {
            --this.enemyX;
            if (this.enemyX <= 0) {
               this.enemyDir = 'r';
            }
         }

         // At popularity 1 to 3 the enemy ignores runners while it stands in the listed x windows;
         // popularity 0 or above 3 takes the default and always checks.
         switch(this.popularity) {
         case 1:
            if (this.enemyX < 42 || this.enemyX > 48) {
               checkWalkers = true;
            }
            break;
         case 2:
            if ((this.enemyX < 42 || this.enemyX > 48) && (this.enemyX < 90 || this.enemyX > 96)) {
               checkWalkers = true;
            }
            break;
         case 3:
            if ((this.enemyX < 42 || this.enemyX > 48) && (this.enemyX < 90 || this.enemyX > 96) && (this.enemyX < 138 || this.enemyX > 144)) {
               checkWalkers = true;
            }
            break;
         default:
            checkWalkers = true;
         }

         if (checkWalkers) {
            for(int i = 0; i < this.walkers.size(); ++i) {
               Runner runner = (Runner)this.walkers.elementAt(i);
               // At most one runner is caught per call because of the break. A caught runner is
               // removed without the money loss or streak reset of an escape.
               if (Math.abs(this.enemyX - runner.progress) <= 15) {
                  this.animFrame = 101;
                  this.hitPause = true;
                  this.walkers.removeElement(runner);
                  break;
               }
            }
         }

      }
   }

   /**
    * Moves the pawn before drawing it, so a paint both steps and shows it.
    */
   public void drawPawn(Graphics g) {
      this.movePawn();
      g.setClip(this.pawnX, 30, 38, 85);
      g.drawImage(walkerImage, this.pawnX - 70, 30, 0);
   }

   /**
    * Uses the same 0 to 110 bounce as the enemy. Coming within 15 px of it starts a clash only
    * while an enemy is pending.
    */
   public void movePawn() {
      if (this.pawnDir == 'r') {
         ++this.pawnX;
         if (this.pawnX >= 110) {
            this.pawnDir = 'l';
         }
      } else {
         --this.pawnX;
         if (this.pawnX <= 0) {
            this.pawnDir = 'r';
         }
      }

      if (Math.abs(this.pawnX - this.enemyX) <= 15 && this.pendingSpawns > 0) {
         this.hitFlag = true;
      }

   }

   /**
    * Lanes open with popularity, and each active lane animates its guest through a 60-step cycle.
    */
   public void drawGuests(Graphics g) {
      if (this.popularity == 0) {
         this.activeLanes = 0;
      } else if (this.popularity >= 1 && this.popularity <= 3) {
         this.activeLanes = 1;
      } else if (this.popularity > 3 && this.popularity <= 6) {
         this.activeLanes = 2;
      } else if (this.popularity > 6) {
         this.activeLanes = 3;
      }

      // activeLanes is the number of lanes in use: 0 at popularity 0, 1 for 1 to 3, 2 for 4 to 6,
      // 3 above 6.
      for(int i = 0; i < this.activeLanes; ++i) {
         // The post-increment lets a timer read 60 for one call before it wraps to 0, and that
         // call is when a runner is queued below.
         if (this.guestTimers[i]++ >= 60) {
            this.guestTimers[i] = 0;
         }

         int timer = this.guestTimers[i];
         if (timer < 30) {
            g.setClip(48 * i, 93, 42, 11);
            g.drawImage(guestImage, 48 * i - 42 * i - 1, 27, 0);
            g.setClip(48 * i + 1, 66, 34, 33);
            g.drawImage(guestImage, 48 * i + 1 - 34 * i, 66, 0);
            if (this.guestTimers[i] == 39 && this.wineStock <= 0) {
               this.guestTimers[i] = 0;
            }
         } else {
            g.setClip(48 * i, 93, 42, 11);
            g.drawImage(guestImage, 48 * i - 42 * i - 1, 27, 0);
            g.setClip(48 * i + 1, 67, 35, 33);
            g.drawImage(guestImage, 48 * i + 1 - 34 * i, 34, 0);
            // At the end of a cycle a runner is queued for the lane. When canSpend is set, each
            // runner costs 5 wine, and an empty wine stock is clamped to 0 and queues nothing. When
            // canSpend is clear, the wine stock is not touched.
            if (this.guestTimers[i] == 60) {
               if (this.canSpend && (this.wineStock -= 5) < 0) {
                  this.wineStock = 0;
               } else {
                  // Lane i starts its runner at x 8 + i*30, so lane 0 starts at 8, lane 1 at 38
                  // and lane 2 at 68.
                  this.laneQueues[i].addElement(new Runner(8 + i * 30, 95, false, this.levelNumber / 2));
               }
            }
         }
      }

   }

   /**
    * levelNumber % 3 picks the art, so levels 3 and 6 use variant 0, levels 1, 4 and 7 variant 1,
    * and levels 2 and 5 variant 2. Each variant swaps between two frames at animTick 100 of a
    * 201-call cycle.
    */
   public void drawSide(Graphics g) {
      g.setClip(136, 49, 52, 130);
      int variant = this.levelNumber % 3;
      if (this.animTick++ >= 200) {
         this.animTick = 0;
      }

      switch(variant) {
      case 0:
         if (this.animTick <= 100) {
            g.drawImage(sideImage, 136, 49, 0);
         } else {
            g.drawImage(sideImage, 81, 49, 0);
         }
         break;
      case 1:
         if (this.animTick <= 100) {
            g.drawImage(sideImage, 24, 49, 0);
         } else {
            g.drawImage(sideImage, 18, -83, 0);
         }
         break;
      case 2:
         if (this.animTick <= 100) {
            g.drawImage(sideImage, 136, -81, 0);
         } else {
            g.drawImage(sideImage, 78, -81, 0);
         }
      }

   }

   /**
    * Keys are routed with the same screen priority as paint. Every branch ends in a repaint so the
    * change shows at once.
    */
   public void keyPressed(int keyCode) {
      // Any key on the pause screen stops the loop and leaves for the main menu.
      if (this.paused) {
         this.paused = false;
         this.stopped = true;
         Start.showMainMenu();
      } else if (this.showLevelIntro) {
         this.showLevelIntro = false;
      } else if (this.levelComplete) {
         // The story screen is shown for the last level or when scenes are enabled. Other levels
         // reset to the next one in place.
         if (Start.useScenes || this.levelNumber == 7) {
            Start.showScreen(new StoryScreen(this.levelNumber));
            // Only the last level ends the game thread; the next level's story hands it on.
            this.stopped = this.levelNumber == 7;
         }

         if (this.levelNumber != 7) {
            // The intro goes up before the result comes down, so run() never sees both of them down.
            this.showLevelIntro = true;
            this.levelComplete = false;
            this.reset(this.levelNumber);
         }
      } else if (this.menuOpen) {
         // UP and DOWN move the selection, wrapping between 0 and 3. Key codes -6 and -5 choose
         // the selected entry, and -7 just closes the menu.
         if (this.getGameAction(keyCode) == 1) {
            --this.menuIndex;
            if (this.menuIndex < 0) {
               this.menuIndex = 3;
            }
         } else if (this.getGameAction(keyCode) == 6) {
            ++this.menuIndex;
            if (this.menuIndex > 3) {
               this.menuIndex = 0;
            }
         } else if (keyCode != -6 && keyCode != -5) {
            if (keyCode == -7) {
               this.menuOpen = false;
            }
         } else if (this.menuIndex == 0) {
            this.menuOpen = false;
         } else if (this.menuIndex == 1) {
            Start.showScreen(new SettingsCanvas(this));
         } else if (this.menuIndex == 2) {
            String[] lines = new String[]{"==胜利条件==", this.levelGoalText};
            Start.showScreen(new ListScreen(lines, this, true));
         } else {
            this.stopped = true;
            Start.showMainMenu();
         }
      } else {
         // No popularity and not enough money for the chosen action ends the round
         if (this.popularity == 0 && this.money < 50 && this.getGameAction(keyCode) == 2 || this.popularity == 0 && this.money < 25 && this.getGameAction(keyCode) == 6 || this.popularity == 0 && this.money < 20 && this.getGameAction(keyCode) == 5) {
            this.paused = true;
         }

         // Key code -6 opens the menu, but the same press is still checked as a game action below.
         if (keyCode == -6) {
            this.menuOpen = true;
         }

         // UP tries to hit the runners. DOWN buys wine, LEFT buys an advert for 50, and RIGHT buys
         // a Pacer for 20 when throwing is allowed.
         if (this.getGameAction(keyCode) == 1) {
            this.handleHit();
         } else if (this.allowSpeedUp && this.getGameAction(keyCode) == 6) {
            // DOWN buys 25 wine for 25, capped at maxWineStock; on level 6 the starting stock of 50
            // is cut to its cap of 25 on the first DOWN press.
            if (this.money >= 25 && this.wineStock < this.maxWineStock) {
               this.wineStock += 25;
               this.money -= 25;
            }

            if (this.wineStock > this.maxWineStock) {
               this.wineStock = this.maxWineStock;
            }
         } else if (this.getGameAction(keyCode) == 2) {
            // LEFT is not gated by a level flag, so adverts can be bought on every level.
            if (this.money >= 50) {
               this.adverts.addElement(new IntHolder(3));
               this.money -= 50;
            }
         } else if (this.canThrow && this.getGameAction(keyCode) == 5 && this.money >= 20) {
            this.spawnQueue.addElement(new Pacer());
            this.money -= 20;
         }

         this.showControls = true;
         this.lastKey = keyCode;
      }

      this.repaint();
   }

   /**
    * Busy-loops until stopped. lastTime moves only after a frame runs, so the first frame after a
    * menu, intro or result screen closes runs at once.
    */
   public void run() {
      long lastTime = System.currentTimeMillis();

      while(!this.stopped) {
         // A frame runs only after more than 40 ms and never while the menu, intro or result
         // screen is up, so those screens freeze the game. The result is read before the intro,
         // the reverse of the order in which keyPressed swaps them.
         if (System.currentTimeMillis() - lastTime > 40L && !this.menuOpen && !this.levelComplete && !this.showLevelIntro) {
            if (this.flashTimer != 0) {
               --this.flashTimer;
            }

            // Every 16th frame is one game tick: timeLeft, heat, spawns, Pacers and adverts
            // advance once per tick.
            if (this.frameCounter++ >= 15) {
               if (this.needRedraw) {
                  this.needRedraw = false;
               }

               if (this.idle) {
                  // The post-increment makes itemFrame cycle 1, 2, 3, 4, 1: from 4 the test
                  // succeeds and the value is set back to 1.
                  if (this.itemFrame++ > 3) {
                     this.itemFrame = 1;
                  }
               }

               ++this.frameTicks;
               --this.timeLeft;
               this.frameCounter = 0;
               // Heat decays by 1 per tick while wine is in stock and by 3, down to 0, once it is
               // empty.
               if (this.heat > 0) {
                  if (this.wineStock > 0) {
                     --this.heat;
                  } else {
                     this.heat = Math.max(this.heat - 3, 0);
                  }
               }

               // The absolute remainder by 12 is zero for about one tick in twelve, which adds an
               // enemy.
               if (this.autoSpawn && Math.abs(this.random.nextInt() % 12) == 0) {
                  ++this.pendingSpawns;
               }

               if (this.pendingSpawns != 0) {
                  this.needRedraw = true;
                  this.animState = 4;
               }

               int live = 0;

               for(int i = 0; i < this.spawnQueue.size(); ++i) {
                  Pacer pacer = (Pacer)this.spawnQueue.elementAt(i);
                  --pacer.speed;
                  // A Pacer counts as live once its speed has fallen to 60 or below, and leaves the
                  // queue below 0; liveCount is rebuilt from the queue every tick.
                  if (pacer.speed < 0) {
                     this.spawnQueue.removeElement(pacer);
                     --i;
                  } else if (pacer.speed <= 60) {
                     ++live;
                  }
               }

               this.liveCount = live;

               int i;
               IntHolder item;
               for(i = 0; i < this.adverts.size(); ++i) {
                  item = (IntHolder)this.adverts.elementAt(i);
                  // Each item counts down one per tick, then adds 50 heat, one popularity level. An
                  // IntHolder(3) bought with LEFT pays out on its 4th tick, and adverts from reset
                  // pay out on the first tick.
                  if (item.value > 0) {
                     --item.value;
                  } else {
                     this.heat += 50;
                     this.adverts.removeElement(item);
                     --i;
                  }
               }

               // The banner set last in a frame wins. Low wine below sets animState 5 every frame,
               // after the per-tick banners 4 and 7.
               if (this.timeLeft < 50) {
                  this.needRedraw = true;
                  this.animState = 7;
               }
            }

            // checkWin runs only inside the frame guard, so once levelComplete is set it stops and
            // totalScore is credited a single time.
            this.checkWin();
            this.checkTimeout();
            // Recomputed every frame, so stars follow wine purchases and spending.
            if (this.wineStock > 0) {
               // Stars are wineStock/25 rounded up: 100 gives 4 and 30 gives 2.
               this.starCount = (this.wineStock + 24) / 25;
            } else {
               this.starCount = 0;
            }

            if (this.wineStock < 25) {
               this.needRedraw = true;
               this.animState = 5;
            }

            if (this.heat > 0) {
               // Popularity is heat/50 rounded up: heat 1 to 50 gives 1, heat 120 gives (120+49)/50
               // = 3.
               this.popularity = (this.heat + 49) / 50;
            } else {
               this.popularity = 0;
            }

            // idle enables drawMeter and also sets which lanes drawGuests uses, since popularity 0
            // means no lanes.
            if (this.popularity == 0) {
               this.idle = true;
            } else {
               this.idle = false;
            }

            // Releases lane runners after the state updates and before the repaint, so new walkers
            // are drawn in this frame.
            this.spawnFromLanes();
            this.repaint();
            this.serviceRepaints();
            lastTime = System.currentTimeMillis();
         }
      }

   }

   /**
    * Draws the ground, the bottom strip aligned to the screen height plus 10, and the corner HUD
    * panels. Then it draws one star per starCount, 26 px apart from x 70, and the numbers for
    * Pacers, popularity, adverts, enemies, time and money.
    */
   public void drawBackground(Graphics g) {
      g.setClip(0, 0, 176, 208);
      g.drawImage(groundImage, 0, 104, 0);
      g.drawImage(bottomImage, 0, this.getHeight() - bottomImage.getHeight() + 10, 0);
      g.setClip(0, 0, 40, 27);
      g.drawImage(spriteSheet, -57, 3, 0);
      g.setClip(117, 0, 57, 27);
      g.drawImage(spriteSheet, 117, 3, 0);

      int i;
      for(i = 0; i < this.starCount; ++i) {
         g.setClip(70 + i * 26, 180, 15, 20);
         g.drawImage(spriteSheet, 70 + i * 26 - 82, 156, 0);
      }

      g.setClip(0, 0, 176, 208);
      g.setColor(-7564799);
      g.drawString(Integer.toString(this.liveCount), 75, 179, 65);
      g.drawString(Integer.toString(this.popularity), 100, 179, 65);
      g.drawString(Integer.toString(this.adverts.size()), 129, 179, 65);
      g.drawString(Integer.toString(this.pendingSpawns), 155, 179, 65);
      g.drawString(Integer.toString(this.timeLeft), 27, 25, 65);
      g.drawString(Integer.toString(this.money), 152, 25, 65);
   }

   /**
    * Each lane's head runner joins walkers only when no walker is within 15 px of its progress. At
    * most one runner per lane moves per frame, and the rest wait in order.
    */
   public void spawnFromLanes() {
      for(int lane = 0; lane < 3; ++lane) {
         if (this.laneQueues[lane].size() != 0) {
            Runner next = (Runner)this.laneQueues[lane].elementAt(0);
            boolean blocked = false;

            for(int i = 0; i < this.walkers.size(); ++i) {
               Runner other = (Runner)this.walkers.elementAt(i);
               if (next != null && other != null && Math.abs(other.progress - next.progress) < 15) {
                  blocked = true;
                  break;
               }
            }

            if (next != null && !blocked) {
               this.walkers.addElement(next);
               this.laneQueues[lane].removeElementAt(0);
            }
         }
      }

   }

   /**
    * Judges one UP press. With no walkers it counts as a miss. Otherwise every walker in the 128
    * to 145 window on row 95 is scored and removed, with the inner 134 to 139 paying 25 as cool
    * and the rest 15 as good.
    */
   public void handleHit() {
      if (this.walkers.size() == 0) {
         ++this.bad;
         this.needRedraw = true;
         this.flashTimer = 6;
         this.flashKind = 3;
         this.animState = 3;
      } else {
         for(int i = 0; i < this.walkers.size(); ++i) {
            Runner runner = (Runner)this.walkers.elementAt(i);
            if (runner != null && runner.progress <= 145 && runner.progress >= 128 && runner.y == 95) {
               if (runner.progress >= 134 && runner.progress <= 139) {
                  this.needRedraw = true;
                  this.flashTimer = 6;
                  this.flashKind = 2;
                  this.animState = 1;
                  this.money += 25;
                  ++this.cool;
               } else {
                  this.needRedraw = true;
                  this.flashTimer = 6;
                  this.flashKind = 1;
                  this.animState = 2;
                  this.money += 15;
                  ++this.good;
               }

               this.walkers.removeElement(runner);
               // The streak is read before it increments, so the 100 bonus comes on the 11th hit
               // in a row, and then the streak starts again from 0.
               if (this.hitStreak++ == 10) {
                  this.money += 100;
                  this.hitStreak = 0;
               }
            }

            // Every walker outside the window at the time of the press counts as bad. For example,
            // walkers at 140 and 40 give one good and one bad.
            if (runner.progress > 145 || runner.progress < 128) {
               this.needRedraw = true;
               this.flashTimer = 6;
               this.flashKind = 3;
               this.animState = 3;
               ++this.bad;
            }
         }

      }
   }

   /**
    * Once the ticks run out, the pause screen is shown and the next key press leaves the level.
    */
   public void checkTimeout() {
      if (this.timeLeft <= 0) {
         this.paused = true;
      }

   }

   /**
    * Credits the shared total once and raises levelComplete, which stops the frames that call this
    * method. Score is 20 per cool plus 100 per good minus 50 per bad: 5 cool, 3 good and 2 bad
    * give 100 + 300 - 100 = 300.
    */
   public void checkWin() {
      // won is cleared on every call, so it stays true only for the frame in which the level is
      // won.
      this.won = false;
      boolean showWinBanner = false;
      // Each level needs both a money target and a popularity target, as in its levelGoalText.
      if (this.levelNumber == 1 && this.money >= 500 && this.popularity >= 5) {
         Start.totalScore += this.cool * 20 + this.good * 100 - 50 * this.bad;
         this.levelComplete = true;
         this.won = true;
      } else if (this.levelNumber == 2 && this.money >= 750 && this.popularity >= 10) {
         Start.totalScore += this.cool * 20 + this.good * 100 - 50 * this.bad;
         this.levelComplete = true;
         this.won = true;
      } else if (this.levelNumber == 3 && this.money >= 1000 && this.popularity >= 13) {
         Start.totalScore += this.cool * 20 + this.good * 100 - 50 * this.bad;
         this.levelComplete = true;
         this.won = true;
      } else if (this.levelNumber == 4 && this.money >= 1000 && this.popularity >= 16) {
         Start.totalScore += this.cool * 20 + this.good * 100 - 50 * this.bad;
         this.levelComplete = true;
         this.won = true;
      } else if (this.levelNumber == 5 && this.money >= 500 && this.popularity >= 10) {
         Start.totalScore += this.cool * 20 + this.good * 100 - 50 * this.bad;
         this.levelComplete = true;
         this.won = true;
      } else if (this.levelNumber == 6 && this.money >= 1000 && this.popularity >= 16) {
         Start.totalScore += this.cool * 20 + this.good * 100 - 50 * this.bad;
         this.levelComplete = true;
         this.won = true;
      } else if (this.levelNumber == 7 && this.money >= 2000 && this.popularity >= 30) {
         Start.totalScore += this.cool * 20 + this.good * 100 - 50 * this.bad;
         this.levelComplete = true;
         this.won = true;
      }

      if (showWinBanner) {
         this.needRedraw = true;
         this.animState = 6;
      }

   }

   /**
    * Opening the menu when the canvas is hidden freezes the run loop, and the player resumes from
    * the menu.
    */
   public void hideNotify() {
      this.menuOpen = true;
      this.repaint();
   }
}
