/*
 * Plays the story scenes between levels, one dialogue line at a time along the bottom, with
 * portraits cut from shared sprite images. keyPressed walks lineIndex through the scene's array
 * and waits at menu lines for '1' or '2', which jump to another index. At each branch's end it
 * hands over to the game screen. Scene 0 builds a new LevelCanvas on its own thread; later scenes
 * reuse Start.gameScreen through startGameplay. Scene 7 instead ranks Start.totalScore and opens
 * name entry or the main menu.
 */
package chicken;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoryScreen extends FullCanvas {
    // scenes 0-6 show the matching dialogue lines; scene 7 shows the completion message

    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Index into the current scene's line array. The transitions in keyPressed never move it past
     * the last line.
     */
    public int lineIndex = 0;
    /**
     * Scene 0-7, fixed at construction. It selects the line array, the portrait rules and the
     * argument passed to reset.
     */
    public int scene;
    /**
     * Strip drawn at y 180 under the dialogue; it stays null if /mainunder.png fails to load.
     */
    public Image background = null;

    // Scene 0 dialogue
    public String[] scene0Lines={
        "明媚:嗨,真是不容易呀",
        "餐厅终于开业了，可是",
        "该如何经营呢？要不找",
        "专业人士问问?",
        "1.自己摸索 2.找人问问",
        "明媚:那么以后大家要",
        "一起努力呀!开工!",
        "明媚:那么要好好听呦",
        "弗兰克老板:在资金充",
        "裕情况下,要投入资金",
        "进行'宣传',否则没人来",
        "光顾的。还有,宣传的",
        "效果不会积极的显现",
        "需要一段时间才能带来", 
        "'人气'.要懂得用'",
        "宣传'招揽'人气',这",
        "是开餐厅最基本的常识!",
        "明白吗?宣传按'左方向键',",
        "每次消耗50金钱.", 
        "明媚:似乎明白,又似乎",
        "不太明白?要不再问问?",
        "1.太小儿科了! 2.再问问吧",
        "明媚:那么以后大家要",
        "一起努力呀!开工!哦,",
        "对了,要按'向上键'收回",
        "放钱的杯子,否则这单",
        "就免费送给客人了"
    };

    // Scene 1 dialogue
    public String[] scene1Lines={
        "明媚:经过一段的试营业感",
        "觉不错,但好像有些问题还",
        "不太明白,去找老韦斯吗?",
        "1.走自己的路 2.还是问问吧",
        "明媚:嘿嗖!目标:社区最好", 
        "的西餐厅",
        "明媚:那么要好好听呦!",
        "韦斯经理:在经营餐厅的",
        "过程中要保证酒水的正常",
        "供应,如果'存酒量'没有",
        "了,需要赶快补充才行,否则",
        "客人会因为没有酒喝而走掉,",
        "这样下去餐厅就会面临破产",
        "的危险!一定要记住!增加酒",
        "存量按'向下键',消耗25钱", 
        "明媚:似乎明白,又似乎",
        "不太明白?要不再问问?",
        "1.不问了2.再问问吧", 
        "明媚:社区第一西餐厅"
    };

    // Scene 2 dialogue
    public String[] scene2Lines={
        "听说最近社区的治安不太好",
        "不知道对餐厅有没有影响?",
        "1.不理会2.打电话问问",
        "明媚:不会有问题的",
        "我人品这么好!哇哈哈!",
        "明媚:最近这个社区的似乎",
        "治安不太好，请问会对我们",
        "餐厅有没有什么影响？",
        "电话中:对餐厅有很大影响",
        "最近有很多酒鬼到处寻",
        "衅滋事,他们会不断扰乱餐厅",
        "的正常经营!你最好配上保安",
        "防患于未然.招募保安向右键",
        "每次消耗20金钱。明白了吗",
        "1.哦,明白了2.不明白", 
        "明媚:看来得招几个保安了"
    };

    // Scene 3 dialogue
    public String[] scene3Lines={
        "明媚:太好了,餐厅获得了",
        "'扩大经营许可证',网上",
        "还有宣传呢,要不要看看?",
        "1.不理会2.看看吧", 
        "明媚：接下来得努力才行！",
        "目标：全市最佳西餐厅！",
        "网上报道:明媚西餐厅获得",
        "本社区最佳西餐厅称号",
        "并授予“扩大经营许可证”",
        "以示奖励。",
        "明媚:太好了,有了大型的酒库",
        "我就可以轻松一下下了!"
    };

    // Scene 4 dialogue
    public String[] scene4Lines={
        "明媚:经济不景气,餐厅的",
        "生意也没以前兴旺了看来",
        "要好好想想办法了。"
    };

    // Scene 5 dialogue
    public String[] scene5Lines={
        "？:酒库着火啦！快救火啊!",
        "明媚:啊!?快点疏散客人快!", 
        "经过几小时的扑救,火终于",
        "被熄灭了,明媚在废墟里徘",
        "徊,她从灰烬中拾起一只酒",
        "瓶,她用手抹去上面的污物",
        "笑容又重新挂在了她的脸颊上。"
    };

    // Scene 6 dialogue
    public String[] scene6Lines={
        "明媚:最近餐厅真是多灾",
        "多难，不过总算挺过来了",
        "今天是我们餐厅开业一周年",
        "谢谢大家在过去的一年里",
        "对我的关照,今晚的餐厅将",
        "举行一个大party，欢迎大", 
        "家都来参加！"
    };

    public StoryScreen(int s){
        scene=s;
        try { background = Image.createImage("/mainunder.png"); } catch(Exception ex){}
    }

    public void paint(Graphics g){
        g.drawImage(LevelCanvas.backgroundImage,0,0,0);
        g.drawImage(background,0,180,0);
        g.setFont(font);
        g.setGrayScale(255);
        // The clip covers the full 176x208 area while the line is drawn. Each portrait then
        // narrows the clip to its own window, so the text drawn first is never cut off.
        g.setClip(0,0,176,208);

        if(scene==0){
            g.drawString(scene0Lines[lineIndex],88,200,Graphics.BASELINE|Graphics.HCENTER);
            if(lineIndex>=8&&lineIndex<=18){
                g.setClip(136,140,35,33);
                g.drawImage(LevelCanvas.guestImage,136,107,0);
                g.setClip(134,169,42,11);
                g.drawImage(LevelCanvas.guestImage,134,103,0);
            }
            else{
                g.setClip(0,120,53,60);
                // Drawing at x -111 inside the 53x60 clip shows columns 111-163 and rows 0-59 of
                // sideImage as the left portrait.
                g.drawImage(LevelCanvas.sideImage,-111,120,0);
            }
        }
        else if(scene==1){
            g.drawString(scene1Lines[lineIndex],88,200,Graphics.BASELINE|Graphics.HCENTER);
            if(lineIndex>=7&&lineIndex<=14){
                g.setClip(136,140,35,33);
                g.drawImage(LevelCanvas.guestImage,136,107,0);
                g.setClip(134,169,42,11);
                g.drawImage(LevelCanvas.guestImage,134,103,0);
            }
            else{
                g.setClip(0,120,53,60);
                g.drawImage(LevelCanvas.sideImage,-111,120,0);
            }
        }
        else if(scene==2){
            g.drawString(scene2Lines[lineIndex],88,200,Graphics.BASELINE|Graphics.HCENTER);
            if(lineIndex<8||lineIndex>13){
                g.setClip(0,120,53,60);
                g.drawImage(LevelCanvas.sideImage,-111,120,0);
            }
        }
        else if(scene==3){
            g.drawString(scene3Lines[lineIndex],88,200,Graphics.BASELINE|Graphics.HCENTER);
            if(lineIndex<6||lineIndex>9){
                g.setClip(0,120,53,60);
                g.drawImage(LevelCanvas.sideImage,-111,120,0);
            }
        }
        else if(scene==4){
            g.drawString(scene4Lines[lineIndex],88,200,Graphics.BASELINE|Graphics.HCENTER);
            g.setClip(0,120,53,60);
            g.drawImage(LevelCanvas.sideImage,-111,120,0);
        }
        else if(scene==5){
            g.drawString(scene5Lines[lineIndex],88,200,Graphics.BASELINE|Graphics.HCENTER);
        }
        else if(scene==6){
            g.drawString(scene6Lines[lineIndex],88,200,Graphics.BASELINE|Graphics.HCENTER);
            g.setClip(0,120,53,60);
            g.drawImage(LevelCanvas.sideImage,-111,120,0);
        }
        else if(scene==7){
            g.drawString("祝贺你成功完成任务!",88,200,Graphics.BASELINE|Graphics.HCENTER);
        }
    }

    public void keyPressed(int key){

        // === Scene 0 ===
        if(scene==0){
            // Advancing accepts the DOWN game action, code -5 or the '5' digit (53). Menus take
            // '1' (49) and '2' (50).
            boolean advance=(getGameAction(key)==DOWN)||(key==-5)||(key==53);
            if(advance){
                if(lineIndex==4 || lineIndex==21){
                    // menu choice point
                }
                else{
                    if(lineIndex==6 || lineIndex==26){
                        lineIndex=0;
                        Start.gameScreen=new LevelCanvas();
                        Thread t=new Thread(Start.gameScreen);
                        t.start();
                        Start.showScreen(Start.gameScreen);
                    }
                    lineIndex++;
                }
            }
            else if(key==49){ // press "1"
                if(lineIndex==4) lineIndex=5;
                else if(lineIndex==21) lineIndex=22;
            }
            else if(key==50){ // press "2"
                if(lineIndex==4){ lineIndex=7; }
                else if(lineIndex==21) lineIndex=7;
            }
        }

        // === Scene 1 ===
        else if(scene==1){
            boolean advance=(getGameAction(key)==DOWN)||(key==-5)||(key==53);
            if(advance){
                if(lineIndex==3 || lineIndex==17){
                    // menu choice point
                }
                else{
                    if(lineIndex==5 || lineIndex==18){
                        startGameplay();
                    }
                    lineIndex++;
                }
            }
            else if(key==49){ // press "1"
                // At 3, '1' jumps to the short closing at 4-5; at 17 it goes to the last line, 18.
                if(lineIndex==3) lineIndex=4;
                else if(lineIndex==17) lineIndex=18;
            }
            else if(key==50){ // press "2"
                if(lineIndex==3) lineIndex=6;
                else if(lineIndex==17) lineIndex=6;
            }
        }

        // === Scene 2 ===
        else if(scene==2){
            boolean advance=(getGameAction(key)==DOWN)||(key==-5)||(key==53);
            if(advance){
                if(lineIndex==2 || lineIndex==14){
                    // menu choice point
                }
                else{
                    if(lineIndex==4 || lineIndex==15){
                        startGameplay();
                    }
                    lineIndex++;
                }
            }
            else if(key==49){ // press "1"
                if(lineIndex==2) lineIndex=3;
                else if(lineIndex==14) lineIndex=15;
            }
            else if(key==50){ // press "2"
                // Choice 2 makes the phone call from 5; at 14 it replays the answer from 8.
                if(lineIndex==2) lineIndex=5;
                else if(lineIndex==14) lineIndex=8;
            }
        }

        // === Scene 3 ===
        else if(scene==3){
            boolean advance=(getGameAction(key)==DOWN)||(key==-5)||(key==53);
            if(advance){
                // The only menu is at 3. '1' takes the short path 4-5, and '2' shows the report
                // from 6 through 11.
                if(lineIndex==3){
                    // menu choice point
                }
                else{
                    if(lineIndex==5 || lineIndex==11){
                        startGameplay();
                    }
                    lineIndex++;
                }
            }
            else if(key==49){ // press "1"
                if(lineIndex==3) lineIndex=4;
            }
            else if(key==50){ // press "2"
                if(lineIndex==3) lineIndex=6;
            }
        }

        // === Scene 4 ===
        else if(scene==4){
            boolean advance=(getGameAction(key)==DOWN)||(key==-5)||(key==53);
            if(advance){
                if(lineIndex++==2){
                    startGameplay();
                }
            }
        }

        // === Scene 5 ===
        else if(scene==5){
            boolean advance=(getGameAction(key)==DOWN)||(key==-5)||(key==53);
            if(advance){
                // Same pattern as scene 4, ending after the seventh line (index 6).
                if(lineIndex++==6){
                    startGameplay();
                }
            }
        }

        // === Scene 6 ===
        else if(scene==6){
            boolean advance=(getGameAction(key)==DOWN)||(key==-5)||(key==53);
            if(advance){
                if(lineIndex++==6){
                    startGameplay();
                }
            }
        }

        // === Final scene (scene 7) ===
        else if(scene==7){
            // Any key on the final scene looks up where the total would place. A rank of 9 goes
            // straight to the main menu; any other rank becomes the slot that NameForm writes to.
            int rank=Start.scoreStore.findRank(Start.totalScore);
            if(rank!=9){
                Start.showScreen(new NameForm(rank));
            }
            else{
                Start.showMainMenu();
            }
        }

        repaint();
    }

    /** Resets the dialogue and hands control back to the game screen for the current scene */
    public void startGameplay(){
        // Clears the completion and pause flags and requests the level intro before reset receives
        // this scene's number. It uses the Start.gameScreen object that scene 0 assigns.
        lineIndex=0;
        Start.gameScreen.levelComplete=false;
        Start.gameScreen.paused=false;
        Start.gameScreen.showLevelIntro=true;
        Start.gameScreen.reset(scene);
        Start.showScreen(Start.gameScreen);
    }

}
