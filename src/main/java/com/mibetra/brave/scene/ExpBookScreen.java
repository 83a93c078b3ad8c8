/*
 * Runs the experience-book screen, where stored experience (currentExp) is poured into the
 * selected battle unit. onLoad requests data with command (48, 73), and isModal stays false until
 * readExpPacket stores the fill count, the cost and totalExp; enter then loads images and builds
 * the panel inside a DialogWindow. Each resume call follows the list selection, counts currentExp
 * up while expAnimating, moves injectStep at a time into injectedAmount while injecting, slides
 * the level-up notice, and picks the energy frame and height that render clips to a circle. The
 * listener classes read and write the package-visible fields here.
 */
package com.mibetra.brave.scene;

import android.graphics.Color;
import android.graphics.Path;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.sound.SoundManager;
import bgn.gogohero1004.dl.R;
import com.mibetra.brave.engine.geom.Rect2;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.ColorBar;
import com.mibetra.brave.ui.dragonball.FieldList;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.Panel;
import com.mibetra.brave.ui.dragonball.TextView;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.VipLevelInfo;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.net.PacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class ExpBookScreen extends Scene
{
    /**
     * Length of the level-up notice slide in shakeTimer units; resume adds 10 per call, so a slide
     * lasts 20 calls.
     */
    private static int slideDuration = 200;
    /**
     * Normal and pressed close icons, read by ExitButtonListener when the button is released or
     * pressed.
     */
    BitmapImage	closeIcon;
    BitmapImage	closeIconPressed;
    private Button2 lvUpNotice;
    private BitmapImage lvUpImage;
    /**
     * One bust image per battle unit, indexed like GameData.playerData.battleUnits and filled in
     * enter.
     */
    private BitmapImage[] halfImages;
    private DialogWindow expPanel;
    private FieldList fieldList;
    private Button2 halfButton;
    private Button2 injectButton;
    private Button2 fillUpButton;
    private BitmapImage backgroundImage;
    private BitmapImage dragonballWordImage;
    private BitmapImage colorBarImage;
    private BitmapImage titleImage;
    private ColorBar expBar;
    private Label lvLabel;
    private Label expLabel;
    private Label expCountLabel;
    /**
     * Cleared by onLoad, set by readExpPacket, and returned by isModal.
     */
    private boolean expReady = false;
    private TextView leftFillLabel;
    private TextView fillCostLabel;
    private BitmapImage[] energyFrames;
    private BitmapImage currentEnergyFrame;
    private BitmapImage linkImage;
    /**
     * Clip shape for the energy frame in render.
     */
    private Path clipPath;
    /**
     * Index into battleUnits of the unit being filled; resume copies it from fieldList whenever
     * the list selection differs.
     */
    int selectedIndex = 0;
    
    private float progressPercent = 0.0F;
    /**
     * True while a held inject press is draining currentExp; set by startInjection and cleared by
     * InjectButtonListener on release.
     */
    boolean injecting = false;
    long injectedAmount = 0; //在未转经前的已注入经验。
    /**
     * Experience left to inject, shown as currentExp/totalExp; it starts from
     * playerData.expBallValue, drops while injecting and rises toward totalExp during the fill
     * animation.
     */
    int currentExp;
    private int lastExp;
    
    private long totalExp = 0; //升到下一级所需的全部exp.
    /**
     * Set in enter to half the width of energyFrames[0]; it stays 0 if that frame did not load,
     * which keeps clipHeight at 0.
     */
    private int energyHalfHeight = 0;
    /**
     * How much of the energy frame shows in the circle, from 0 to 2 * energyHalfHeight; render
     * skips the frame when it is 0.
     */
    private int clipHeight = 0;
    /**
     * Experience moved per resume call while injecting: 1% of totalExp, at least 1.
     */
    private long injectStep = 0;
    /**
     * -1 while the level-up notice is idle; otherwise the slide position, started at 0 by
     * updateProgress on a level change.
     */
    private int shakeTimer = -1;
    
    /**
     * While true, resume counts currentExp up to totalExp and InjectButtonListener ignores
     * presses.
     */
    boolean expAnimating = false;
    boolean pressing = false; //是否按下了注入按钮
    
    public ExpBookScreen()
    {
        super(17);   
    }
    
    /**
     * Shows the selected unit's bust, level, coloured name and exp bar, and re-centres the
     * currentExp/totalExp label; the bar uses the unit's own exp and expNeeded without
     * injectedAmount.
     */
    private void refreshSelectedHalf()
    {

        if(selectedIndex <= halfImages.length)
        {
            halfButton.setImage(halfImages[selectedIndex]);
            BattleUnit bu = (BattleUnit)GameData.playerData.battleUnits.get(selectedIndex);
            
            int lv = bu.level;
            long currExp = bu.exp;
            long targetExp = bu.expNeeded;
            String strName = bu.name;
            int strAttr = bu.getAttribute((byte) 96);
            
            // Example: totalExp 250 gives 2 (2.5 truncated); totalExp 50 gives 0.5, truncated to 0
            // and raised to 1.
            injectStep = Math.max(1, (long)(totalExp * 0.01f));
            
            progressPercent = (float)(currExp*100.0/targetExp);
            expBar.setProgress((int)progressPercent);
            
            lvLabel.setText("LV "+ lv);
            expLabel.setText(strName);

            expLabel.setColor(UiPainter.fontColorAt(strAttr));
            
            String str = currentExp + "/" +totalExp;
            int strWidth = expCountLabel.getFont().measureWidth(str);
            // Centres the text on x = 240; for example, an 80-pixel string starts at x = 200.
            expCountLabel.getBounds().x = 240 - strWidth/2;
            expCountLabel.setText(str);
        }
    }

    /**
     * Redraws the bar as if injectedAmount had already been added to the unit, carrying the sum
     * through the per-level requirements in GameData.timestamps; a change of level restarts the
     * notice slide.
     */
    private void updateProgress()
    {
        BattleUnit bu = (BattleUnit)GameData.playerData.battleUnits.get(selectedIndex);
        int lv = bu.level;
        long currExp = bu.exp + injectedAmount;
        // Example with timestamps {100, 200}: a level 1 unit with exp 80 and 50 injected has 130 >
        // 100, so 30 carries into level 2 and the bar shows 30 * 100 / 200 = 15%. The test is
        // strict, so exactly 100 stays at level 1 with a full bar.
        int i = lv - 1;
        long[] ts = GameData.timestamps;
        // carry the injected experience over as many level-ups as it covers
        while(i < ts.length && currExp >ts[i])
        {
            currExp -= ts[i];
            lv++;
            i++;
        }
        
        injectStep = Math.max(1, (long)(totalExp * 0.01f));
        
        // Clamped so a unit past the last table entry still divides by the final requirement.
        int index = Math.min(lv - 1, ts.length - 1);
        progressPercent = (float)(currExp*100.0/ts[index]);
        expBar.setProgress((int)progressPercent);
        // Only a real change of the level text starts the slide, so repeated calls at the same
        // level leave shakeTimer alone.
        if(!lvLabel.getText().equals("LV "+ lv))
        {
            lvLabel.setText("LV "+ lv);
            shakeTimer = 0;
        }
        String str = currentExp + "/" +totalExp;
        
        int strWidth = expCountLabel.getFont().measureWidth(str);
        expCountLabel.getBounds().x = 240 - strWidth/2;
        expCountLabel.setText(str);
    }
    
    @Override
    public final void enter()
    {
        goHome();
        
        SoundManager.getInstance().resetMusic("home_day");
        SoundManager.getInstance().playMusic("home_day",true);
        
        AppHolder.instance.recoverGuide2();
        
        try
        {
            backgroundImage = BitmapImage.loadScaledResource(LoongActivity.activity, R.drawable.back_ground);
            dragonballWordImage = BitmapImage.loadResourceDefault(LoongActivity.activity, R.drawable.dragonball_word);
            
            colorBarImage = BitmapImage.loadResourceDefault(LoongActivity.activity, R.drawable.color_bar);
            titleImage = BitmapImage.loadResourceDefault(LoongActivity.activity, R.drawable.dragonball_title);
            closeIcon = BitmapImage.loadResourceDefault(LoongActivity.activity, R.drawable.btn_close);
            closeIconPressed = BitmapImage.loadResourceDefault(LoongActivity.activity, R.drawable.btn_close_1);
            lvUpImage = BitmapImage.loadResourceDefault(LoongActivity.activity, R.drawable.explvup);
            
            // Each bust name is "half_" plus the unit's image key; the bytes come from
            // FontSizes.resourceLoader and are decoded into a bitmap.
            halfImages = new BitmapImage[GameData.playerData.battleUnits.size()];
            int size = GameData.playerData.battleUnits.size();
            for(int i = 0; i < size; i++)
            {
                BattleUnit hero = (BattleUnit)(GameData.playerData.battleUnits.get(i));
                String half = "half_" + hero.getImageKey();
                byte[] data = FontSizes.resourceLoader.loadBytes(half);
                BitmapImage bi = BitmapImage.decodeStream(new ByteArrayInputStream(data));
                halfImages[i] = bi;
            }
            
            //load energy images
            
            int num = 5;
            
            // Frames energy_frame0 to energy_frame4, which resume cycles through.
            energyFrames = new BitmapImage[num];
            for(int i = 0; i < num;i++)
            {
                String name = "energy_frame" + i;
                energyFrames[i] = BitmapImage.loadNamedResourceAlt(LoongActivity.activity, name);
            }
            
            if(energyFrames[0] != null)
            {
                energyHalfHeight = energyFrames[0].getWidth()/2;
            }
            linkImage = BitmapImage.loadResourceDefault(LoongActivity.activity, R.drawable.btn_link);
        }
        catch(IOException e)
        {
            // images that failed to load stay null
        }
        clipPath = new Path(); //这个路径是不变的
        clipPath.addCircle(245, 603, 62, Path.Direction.CW);
        // The pool amount and its previous value both start from the player's stored expBallValue.
        currentExp = GameData.playerData.expBallValue;
        lastExp = currentExp;
        expAnimating = false;
        injecting = false; //默认都是false.
        Panel p = new Panel();
        p.setBounds(new Rect2(0,0,480,800));
        fieldList = new FieldList();
        fieldList.itemStyle = FieldList.STYLE_LIST;
        // One list row per battle unit; resume reads its selected index to change the shown unit.
        fieldList.setItemCount(GameData.playerData.battleUnits.size());
        fieldList.rebuild();
        p.addChild(fieldList);
        //back button
        Button2 b = new Button2("btnExit", "");
        b.setImage(closeIcon);
        
        b.setBounds(new Rect2(402, -3, 88, 66));
        p.addChild(b);
        b.setListener(new ExitButtonListener(this, b));
        //半身
        
        halfButton = new Button2("btnHalf", "");
        halfButton.setImage(halfImages[selectedIndex]);
        // Every bust is sized like the first image; refreshSelectedHalf swaps busts into this
        // button.
        halfButton.setBounds(new Rect2(160, 295, halfImages[0].getWidth(), halfImages[0].getHeight()));
        halfButton.setGravity(Widget.GRAVITY_CENTER);
        p.addChild(halfButton);
        
        //颜色条
        expBar = new ColorBar("picbarbg", "picbar");
        expBar.showLabel = false; //这里不显示XX%这样的文字
        expBar.padding = 12;
        expBar.setBounds(new Rect2(164,507,158,25));
        // refreshSelectedHalf at the end of enter replaces this with the unit's real percentage.
        expBar.setProgress(100); //满条色
        p.addChild(expBar);
        //注入按钮
        
        injectButton = new Button2("btnZhuru", "");
        
        // Uses the gold image when totalExp reaches the requirement for the player's level and
        // silver otherwise; the index is clamped to the table's last entry.
        if(totalExp >= GameData.timestamps[Math.min((GameData.timestamps.length - 1),(GameData.playerData.level - 1))])
            injectButton.setImageName("injection");
        else
            injectButton.setImageName("injection_silver");
        
        injectButton.setBounds(new Rect2(143, 537, 204, 175));
        injectButton.setListener(new InjectButtonListener(this));
        p.addChild(injectButton);
        
        lvLabel = new Label("");
        lvLabel.setBounds(new Rect2(143,480,75,25));
        p.addChild(lvLabel);
        
        expLabel = new Label("");
        expLabel.setBounds(new Rect2(210,480,150,25));
        p.addChild(expLabel);
        
        expCountLabel = new Label("");
        // Its x is recomputed whenever the text changes, so the text stays centred on 240.
        expCountLabel.setBounds(new Rect2(240,668,300,25));
        p.addChild(expCountLabel);
        
        lvUpNotice = new Button2("lvupnotice", "");
        lvUpNotice.setImage(lvUpImage);
        
        lvUpNotice.setBounds(new Rect2(240 - lvUpImage.getWidth()/2, 680, lvUpImage.getWidth(), lvUpImage.getHeight()));
        // Hidden until shakeTimer starts a slide; resume then moves it from y = 490 up to y = 300.
        lvUpNotice.setVisible(false);
        
        p.addChild(lvUpNotice);
        
        int fillUpLeftCount = GameData.findHero(32).leftCount;
         
        // A count of 100 or more is shown as unlimited instead of as a number; a count of 0 or
        // below turns the label red.
        if(fillUpLeftCount < 100)
            leftFillLabel = new TextView("还有"+fillUpLeftCount+"次灌注");
        else
            leftFillLabel = new TextView("无限次灌注");
        // refreshTotalExp finds this label and the cost label again through expPanel.findComponent
        // by the names leftFillCount and fillCost.
        leftFillLabel.setName("leftFillCount");
        leftFillLabel.setAlignment(Widget.ALIGN_LEFT);
        leftFillLabel.setBounds(new Rect2(280, 550, 200, 30));
        if(fillUpLeftCount <= 0)
        {
            leftFillLabel.setColor(Color.RED);
        }
        p.addChild(leftFillLabel);
        int fillUpCost = GameData.findHero(32).cost;
        
        fillCostLabel = new TextView("灌注需要"+fillUpCost+"宝石");
        fillCostLabel.setAlignment(Widget.ALIGN_LEFT);
        fillCostLabel.setName("fillCost");
        fillCostLabel.setBounds(new Rect2(280, 520, 200, 30));
        
        // Red when the player has fewer gems than the fill-up cost.
        if(fillUpCost > GameData.playerData.gems.getCount())
        {
            fillCostLabel.setColor(Color.RED);
        }
        p.addChild(fillCostLabel);
        
        fillUpButton = new Button2("btnfillup","灌满");
        fillUpButton.setColor(Color.WHITE);
        fillUpButton.setImage(linkImage);
        fillUpButton.setAlignment(Widget.ALIGN_HCENTER|Widget.ALIGN_VCENTER);
        fillUpButton.setBounds(new Rect2(350, 600, linkImage.getWidth(), linkImage.getHeight()));
        fillUpButton.setListener(new FillUpButtonListener(this));
        p.addChild(fillUpButton);
        
        expPanel = new DialogWindow("expFunction", p, "");
        expPanel.setGravity(Widget.GRAVITY_FILL);
        // The scene draws the backdrop and the pool under the window.
        expPanel.setBackground(Widget.BACKGROUND_CLEAR);
        expPanel.setActive(true);
        // The widgets exist only after this point, so resume, refreshTotalExp and updateProgress
        // need enter to have run first.
        Tracker.getHandler().showWindow(expPanel);
        
        // Fills in the bust, labels and bar for the initially selected unit now that the widgets
        // exist.
        refreshSelectedHalf();
        
        shakeTimer = -1;
    }
    
    /**
     * Takes a new totalExp, rewrites the fill-up labels from GameData.findHero(32), clears
     * injectedAmount and starts the count-up that resume runs toward the new total.
     */
    public final void refreshTotalExp(int i)
    {        
        totalExp = i;
        
        int fillUpCost = GameData.findHero(32).cost;
        int fillUpLeftCount = GameData.findHero(32).leftCount;
        
        if(fillUpLeftCount < 100)
        	expPanel.findComponent("leftFillCount").setText("还有"+fillUpLeftCount+"次灌注");
        else
        	expPanel.findComponent("leftFillCount").setText("无限次灌注");
        if(fillUpLeftCount <= 0)
        	expPanel.findComponent("leftFillCount").setColor(Color.RED);
        
        expPanel.findComponent("fillCost").setText("灌注需要"+fillUpCost+"宝石");
        if(GameData.playerData.gems.getCount() < fillUpCost)
        	expPanel.findComponent("fillCost").setColor(Color.RED);
        
        expAnimating = true;
        injectedAmount = 0;
    }

    /**
     * Draws the four backdrop images and then, when clipHeight is positive, the current energy
     * frame clipped to clipPath.
     */
    @Override
    public final void render(Canvas2 g)
    {
        g.drawImage(dragonballWordImage, 240, 400, 3);
        g.drawImage(backgroundImage, 240, 400, 3);
        g.drawImage(colorBarImage, 240, 36, 3);
        g.drawImage(titleImage, 240,30, 3);
        if(clipHeight > 0)
        {
            // save and restoreToCount keep the circular clip to this one draw, so later drawing is
            // not clipped.
            int saved = g.getCanvas().save();
            g.getCanvas().clipPath(clipPath);
            // The y position is offsetY + 4 * energyHalfHeight - clipHeight, so a larger
            // clipHeight draws the frame higher in the circle; for example, energyHalfHeight 60
            // and clipHeight 60 give offsetY + 180.
            g.drawImage(currentEnergyFrame, g.getOffsetX()+ energyHalfHeight, g.getOffsetY()+energyHalfHeight*4-clipHeight, 33);
            g.getCanvas().restoreToCount(saved);
        }
    }

    /**
     * Reads three ints in a fixed order (fill count, fill cost, totalExp), so the order must match
     * the packet's layout. The first two update findHero(32) when it exists, and setting expReady
     * makes isModal return true.
     */
    public final void readExpPacket(PacketBuffer d)
    {
        int serviceLeftCount = d.readInt(); //灌注剩余次数
        int fillUpCost = d.readInt(); //灌注花费
        int totalExp = d.readInt(); //到下一级所需要的全部经验
        
        VipLevelInfo vi = GameData.findHero(32);
        if(vi != null)
        {
            vi.leftCount = serviceLeftCount;
            vi.cost= fillUpCost;
        }
        
        this.totalExp = totalExp;
        
        expReady = true;
    }

    /**
     * Releases every image that enter loaded plus the current energy frame, then drops several
     * references; enter reloads them on the next visit.
     */
    @Override
    public final void exit()
    {

        FontSizes.releaseImage(backgroundImage);
        FontSizes.releaseImage(dragonballWordImage);
        FontSizes.releaseImage(colorBarImage);
        FontSizes.releaseImage(titleImage);
        FontSizes.releaseImage(closeIcon);
        FontSizes.releaseImage(closeIconPressed); 
        FontSizes.releaseImages(halfImages);
        FontSizes.releaseImages(energyFrames);
        FontSizes.releaseImage(currentEnergyFrame);
        FontSizes.releaseImage(linkImage);
        FontSizes.releaseImage(lvUpImage);
        backgroundImage = null;
        dragonballWordImage = null;
        colorBarImage = null;
        titleImage = null;
        closeIcon = null;
        closeIconPressed = null;
        halfImages = null;

        linkImage = null;
    }

    @Override
    public final void pause()
    {

    }
    
    /**
     * Advances the screen one step per call. It first follows the list selection, then runs either
     * the fill count-up or one injection step, then the level-up slide, then sets the energy frame
     * and fill height.
     */
    @Override
    public final void resume()
    {
        // Switching units discards the amount injected into the previous unit before redrawing.
        if(selectedIndex != fieldList.getSelectedIndex())
        {
            selectedIndex = fieldList.getSelectedIndex();
            injectedAmount = 0;
            refreshSelectedHalf();
        }
        if(expAnimating)
        {
            // Rises by a tenth of totalExp per call, at least 1, and is capped at totalExp; for
            // example, totalExp 250 climbs 25 per call and finishes after 10 calls from 0.
            currentExp = (int)Math.min(totalExp, currentExp + Math.max(1, totalExp/10));
            String str = currentExp + "/" +totalExp;
            
            int strWidth = expCountLabel.getFont().measureWidth(str);
            expCountLabel.getBounds().x = 240 - strWidth/2;
            expCountLabel.setText(str);
            
            // Reaching the total ends the animation, which lets inject presses through again.
            if(currentExp == totalExp)
                expAnimating = false;
        }
        else if(injecting && currentExp > 0)
        {
            // Moves at most injectStep and never more than what is left; with currentExp 5 and
            // injectStep 2 the steps are 2, 2 and 1, after which this branch stops.
            injectedAmount += Math.min(injectStep, currentExp) ;
            currentExp -= Math.min(injectStep, currentExp) ;
            updateProgress();
        }
        if(shakeTimer >= 0)
        {
            shakeTimer += 10;
            // Past slideDuration the slide ends, and the visibility line below hides the notice.
            if(shakeTimer > slideDuration)
                shakeTimer = -1;
            else
            {
               lvUpNotice.setBounds(new Rect2(240 - lvUpImage.getWidth()/2, 500-shakeTimer, lvUpImage.getWidth(), lvUpImage.getHeight())) ;
               lvUpNotice.invalidate();
            }
        }
        
        lvUpNotice.setVisible((shakeTimer >= 0) ? true : false);
        // The frame changes every 4 frame counts: counts 0 to 3 show frame 0, counts 4 to 7 show
        // frame 1, and count 20 wraps back to frame 0.
        currentEnergyFrame = energyFrames[(AppHolder.frameCount/4)%(energyFrames.length)];
        // Scales currentExp to the range 0 to 2 * energyHalfHeight; with energyHalfHeight 60,
        // currentExp 125 and totalExp 250 this gives 125 * 120 / 250 = 60.
        clipHeight = (int)(this.currentExp * 2 * energyHalfHeight/totalExp);
        if(clipHeight > energyHalfHeight * 2)
            clipHeight = energyHalfHeight * 2;
    }

    /**
     * Clears expReady and requests the screen's data with command (48, 73); readExpPacket sets
     * expReady back to true.
     */
    @Override
    public final void onLoad()
    {
            expReady = false;
            GameUtil.sendCommand((byte)48, (byte)73);
    }
    
    @Override
    public final boolean isModal()
    {
        return expReady;
    }
    
    /**
     * Sets totalExp only, without the label refresh or the animation that refreshTotalExp starts.
     */
    public final void setTotalExp(int i)
    {
        this.totalExp = i;
    }
    
    /**
     * Starts draining only while the inject button is held and no injection is running, so
     * repeated calls during one hold start the injection sound once.
     */
    public final void startInjection()
    {
        if(!injecting && pressing)
        {
            injecting = true;
            SoundManager.getInstance().playSound(R.raw.injection, -1);
        }
        
    }
}
