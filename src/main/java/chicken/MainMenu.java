/*
 * Draws the title menu of six entries over a logo and turns key presses into moves between them or
 * into actions. Confirming an entry opens a list of high scores, help or about text, opens the
 * settings screen, or exits the app. For the first entry it shows a help picture, after which any
 * key starts the game. The gameStarted and ready flags gate both painting and input, so nothing is
 * drawn or handled before the constructor finishes or after the game begins.
 */
package chicken;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu extends FullCanvas
{

    public MainMenu()
    {
        gameStarted = false;
        showingHint = false;
        try
        {
            keyImage = Image.createImage("/key.png");
            logoImage = Image.createImage("/logo.png");
            helpImage = Image.createImage("/help.png");
        }
        catch(Exception e)
        {
            System.out.println("Exception");
        }
        // ready is set whether or not the images loaded, because the catch only prints.
        ready = true;
    }

    public void paint(Graphics g)
    {
        if(gameStarted || !ready)
            return;
        // Anchor 3 centres the logo on the point (88, 104).
        g.drawImage(logoImage, 88, 104, 3);
        // Each of the six rows is clipped to a 57 by 24 slot at x 60, with slots 25 pixels apart,
        // so only a slice of the key strip shows in each.
        for(int i = 0; i < 6; i++)
        {
            g.setClip(60, 53 + i * 25, 57, 24);
            g.drawImage(keyImage, 60, 53 + i, 0);
        }

        // Redrawing the selected slot with the strip at x 3 instead of 60 shifts it 57 pixels
        // left. The slot then shows the image's columns 57 to 113 rather than 0 to 56, which marks
        // the selection.
        g.setClip(60, 53 + selectedIndex * 25, 57, 24);
        g.drawImage(keyImage, 3, 53 + selectedIndex, 0);
        if(showingHint)
        {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // The clip is reset to the full 176 by 208 area; otherwise the help picture would be
            // cut to the selected slot.
            g.setClip(0, 0, 176, 208);
            g.drawImage(helpImage, 0, 0, 0);
            g.setGrayScale(255);
            g.drawString("按任意键继续..", 88, 200, 65);
        }
    }

    public void keyPressed(int keyCode)
    {
        if(gameStarted || !ready)
            return;
        int action = getGameAction(keyCode);
        // While the help picture shows, any key starts the game. gameStarted is set first so later
        // paint and key calls return at once, and the menu images are released before the game
        // screen takes over.
        if(showingHint)
        {
            gameStarted = true;
            keyImage = null;
            logoImage = null;
            backgroundImage = null;
            helpImage = null;
            Start.startGame();
        } else
        if(keyCode == -6 || keyCode == -5)
        {
            if(selectedIndex == 0)
            {
                showingHint = true;
                repaint();
            } else
            if(selectedIndex == 1)
            {
                String lines[] = new String[9];
                lines[0] = "==高手榜==";
                // Each stored entry has the form "name*score"
                for(int rank = 1; rank <= 8; rank++)
                {
                    String entry = Start.scoreStore.getEntry(rank);
                    int star = entry.indexOf("*");
                    String name = entry.substring(0, star);
                    entry = entry.substring(star + 1);
                    int score = Integer.parseInt(entry);
                    // Scores of 65528 or more are displayed as 0.
                    if(score >= 65528)
                        score = 0;
                    // Names are padded with spaces to 15 characters so the scores line up. For
                    // "Tom*120" the line holds the rank, "Tom" plus 12 spaces, then 120. Names of
                    // 15 or more characters get no padding.
                    int len = 15 - name.length();
                    for(int i2 = 0; i2 < len; i2++)
                        name = name + " ";

                    lines[rank] = "         " + rank + "   " + name + score;
                }

                Start.showScreen(new ListScreen(lines, this, true));
            } else
            if(selectedIndex == 2)
                Start.showScreen(new SettingsCanvas(this));
            else
            if(selectedIndex == 3)
            {
                String helpLines[] = {
                    "==帮助==", "游戏说明:", "首先要通过'宣传'来招揽'人气", "'让更多的客人来光顾你的餐", "厅,然后把赚来的钱再投入'宣", "传'中让餐厅能够良性的运转", ",当餐厅有了固定的客流时,你", "还要确保餐厅酒水的正常供", "应,客人越多对酒水的消耗也", "就越大,你一定要注意,如果存", "酒量没了,客人就会对餐厅的", "服务感到失望而流失掉,长", "此以往你的餐厅将面临倒闭", "的危险;在餐厅的日常经营中", "偶尔还会出现一些'酒鬼'这些", "人是捣乱份子,喝酒不买单,也", "许一个没什么,但如果这样的", "捣乱份子多了,后果是不堪设", "想的!这时,你要马上请一名'", "保安',把这些捣乱分子踢出去,", "当然'保安'是需要酬劳的,但", "能让餐厅正常的经营下去,花", "点小钱也是值得的", "按键说明:", "向上键:接酒杯,可换金钱 ", "向下键:买酒,提高存酒量", "向右键:请保安,赶走酒鬼", "向左键:宣传,增加人气", "在游戏进行中,按左软键", "进入暂停界面."
                };
                Start.showScreen(new ListScreen(helpLines, this, true));
            } else
            if(selectedIndex == 4)
            {
                String aboutLines[] = {
                    "==关于==", "名称: 酒吧实习生", "版本: v1.0", "公司: 示例互动娱乐软件", "开发组", "客服: 000-12345678", "邮件: support@studio.example", "网址: www.studio.example", "制作: 示例工作室", "更多游戏: www.games.example"
                };
                Start.showScreen(new ListScreen(aboutLines, this, true));
            } else
            if(selectedIndex == 5)
                Start.exitApp();
        } else
        if(action == 1)
        {
            // Up wraps from the first entry to the last, and below, down wraps from the last entry
            // to the first.
            if(selectedIndex != 0)
                selectedIndex--;
            else
                selectedIndex = 5;
            repaint();
        }
        // This test is outside the else chain, so it runs after every key, including the confirm
        // keys.
        if(action == 6)
        {
            if(selectedIndex != 5)
                selectedIndex++;
            else
                selectedIndex = 0;
            repaint();
        }
    }

    private Image keyImage;
    private Image logoImage;
    private Image backgroundImage;
    private Image helpImage;
    private int selectedIndex;
    public boolean gameStarted;
    public boolean ready;
    public boolean showingHint;
}
