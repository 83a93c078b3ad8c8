/*
 * Builds and drives the fate bag screen from the frmFateBag frame. The constructor loads the
 * frame, takes the role id list and publishes itself as instance; initUi then skins the widgets,
 * chooses the shown role and attaches this package's listeners. refreshRole redraws the grid and
 * header for selectedIndex, and refreshEquipSlots redraws the eight slots. Both read
 * selectedIndex, fateIds and GameData.playerData, which the listeners change before calling them.
 * equipFate and unloadFate send requests and leave pendingEquipFate or unloadSlot set while the
 * request is in flight.
 */
package com.mibetra.brave.scene;

import bgn.gogohero1004.dl.R;

import app.graphics.BitmapImage;
import app.graphics.GraphicsState;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.DialogWindow;
import com.mibetra.brave.ui.dragonball.Button2;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.mibetra.brave.ui.dragonball.GridCell;
import com.mibetra.brave.ui.dragonball.ItemGrid;
import com.mibetra.brave.ui.dragonball.Label;
import com.mibetra.brave.ui.dragonball.UpgradePanel;
import com.mibetra.brave.ui.dragonball.Widget;
import com.galvoria.brave.dialog.UiManager;
import com.galvoria.brave.dispatch.BagExtendInfo;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.dispatch.ValueStore;
import com.galvoria.brave.chat.Actor;
import com.galvoria.brave.chat.BattleUnit;
import com.galvoria.brave.item.FateReward;
import com.galvoria.brave.sprite.Image;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Fate bag screen: a grid of the player's bag fates, eight equip slots and a portrait of the shown
 * role. The role is the player (or the avatar) when selectedIndex is -1, otherwise fateIds[selectedIndex].
 */
public final class FateBagPanel
{
    /**
     * The constructor assigns this, so it holds the most recently built panel.
     */
    public static FateBagPanel instance;
    
    public DialogWindow layout = null;
    
    Widget closeButton;
    
    Widget tunshiButton;
    
    Widget backButton;
    
    Widget teamButton;
    
    Label titleLabel;
    
    Label professionLabel;
    
    Widget prevArrow;
    
    Widget nextArrow;
    
    /**
     * Read as fateIds[selectedIndex] wherever a role other than the player is shown. The fate
     * requests send that id.
     */
    public int[] fateIds;
    
    public int selectedIndex;
    
    /**
     * The dragged bag fate, set by GridItemClickListener on a drop and read by EatConfirmListener
     * when the eat is confirmed.
     */
    FateReward selectedFate;
    
    /**
     * The bag fate the dragged one was dropped onto, passed as the second id of the eat request.
     */
    FateReward swapFate;
    
    private ItemGrid fateGrid;
    
    /**
     * The bag fate whose equip request was last sent, set both by equipFate and by the grid menu's
     * Equip action.
     */
    public FateReward pendingEquipFate;
    
    /**
     * One-based slot of the last unload request, set before request 51.23 is sent.
     */
    public int unloadSlot;
    
    /**
     * Level of selectedFate at the moment an eat is confirmed.
     */
    public int lastLevel;
    
    public FateBagPanel()
    {
        // The frame bytes must be read before buildFrame, and layout must exist before initUi
        // looks up widgets by name.
        byte[] data = Tracker.getHandler().readFrameBytes("frmFateBag");
        Tracker.getHandler();

        layout = UiManager.buildFrame(data, null, null);

        // Taken before initUi because the portal_role_id lookup there searches this array.
        fateIds = GameData.playerData.getRoleIds();
        
        instance = this;
        
        initUi();
    }
    
    private void initUi()
    {
        // Close button
        closeButton = layout.findComponent("btn1");
        closeButton.setSkin("btn_close");
        
        Widget picBarBg = layout.findComponent("picBarBg");
        picBarBg.setSkin("color_bar");
        
        Widget shuxintitle = layout.findComponent("shuxingtitle");
        shuxintitle.setSkin("fatebagtitile");
        
        Widget picRoleBg = layout.findComponent("picRoleBg");
        picRoleBg.setSkin("huntbag_bg");
        
        Widget levelBg = layout.findComponent("level_bg");
        levelBg.setSkin("level_bg");
        
        Widget picBag = layout.findComponent("picBag");
        picBag.setSkin("bag_bg");
        
        Widget inBattleImg = layout.findComponent("inBattleImg");
        inBattleImg.setSkin("ysz");
        
        Widget qualityBg = layout.findComponent("qualitybgImg");
        qualityBg.setSkin("quality2");
        
        titleLabel = (Label)layout.findComponent("colorTitle");
        titleLabel.setFlag( Widget.LABEL_ALIGN );
        titleLabel.setFont( new GraphicsState(null, 22) );
        
        professionLabel = (Label)layout.findComponent("profession");
        professionLabel.setFlag( Widget.LABEL_ALIGN );
        professionLabel.setFont( new GraphicsState(null, 18) );
        professionLabel.setTextColor( 0xffff00 );

        prevArrow = layout.findComponent("btnarrow1");
        prevArrow.setFlag( Widget.FLIP_X );
        nextArrow = layout.findComponent("btnarrow2");
        
        prevArrow.setSkin("arrow_2");
        nextArrow.setSkin("arrow_2");
        
        tunshiButton = (Button2)layout.findComponent("btnTunshi");
        
        //返回按钮
        backButton = (Button2)layout.findComponent("btnBack");
        
        // Eat all takes every tap: FateEatAllListener itself refuses a bag of one fate or none.
        tunshiButton.setEnabled(true);
        
        teamButton = (Button2)layout.findComponent("btn_team");
        teamButton.setSkin("role_list_btn");
        
        // VIP hint label
        Label lblVipTip = (Label)layout.findComponent( "lblVipTip" );
        lblVipTip.setTextColor( 0xffff00 );
        
        // The hint is filled only when findUpgrade(5, true) returns an entry and the bag extend
        // state isn't empty. Otherwise the label keeps its frame text. The same message is shown
        // when a cell past the bag is tapped.
        BagExtendInfo extendInfo = GameData.findUpgrade( 5, true );
        if ( null != extendInfo )
        {
            if ( !GameData.isSlotEmpty( GameData.playerData.bagExtendState ) )
                lblVipTip.setText( GameUtil.getString( R.string.HuntFateBag_ExtendBag, new String[] { String.valueOf( extendInfo.costValue), String.valueOf( extendInfo.getNextSize()) } ) );
        }
        
        fateGrid = (ItemGrid)layout.findComponent( "grid" );
        fateGrid.setFlag( Widget.DROP_TARGET );
        
        tunshiButton.setSkin("quanbulianhua");
        backButton.setSkin("xuanxiu");
        
        // -1 shows the player or avatar. It changes only when fromPlayerDetail is 1 and a nonzero
        // portal_role_id is found in fateIds. For example, fateIds {7, 12, 30} with id 12 gives
        // selectedIndex 1, while an id not in the list leaves -1.
        selectedIndex = -1;
        
        int flag_show = ValueStore.getInt("fromPlayerDetail");
        int id = ValueStore.getInt( "portal_role_id" );
        if( flag_show == 1 && id != 0 )
        {
            for( int i=0;i<fateIds.length;i++ )
            {
                if( fateIds[i] == id )
                {
                    selectedIndex = i;
                    break;
                }
            }
        }
        
        // The buttons are only hidden, not disabled. Their listeners are still attached below.
        if (GameData.playerData.usingAvatar || !GameData.playerData.huntEnabled)
        {
            backButton.setFlag(Widget.HIDDEN);
            tunshiButton.setFlag(Widget.HIDDEN);
        }
        
        tunshiButton.setListener( new FateEatAllListener( this ) );
        backButton.setListener( new SelectButtonListener( this ) );
        closeButton.setListener( new CloseButtonListener( this ) );
        prevArrow.setListener( new PrevArrowListener( this ) );
        nextArrow.setListener( new NextArrowListener( this ) );
        teamButton.setListener( new RoleListButtonListener( this ) );
        
        fateGrid.setListener( new GridItemMenuListener( this ) );
        fateGrid.setAdapter( new FateBagGridAdapter( this ) );
        
        // Init equip slots
        for ( int i = 0; i < 8; ++i )
        {
            // Slots are named equipfate1 to equipfate8, and each listener gets the one-based slot
            // number that the equip and unload requests send.
            GridCell cell = (GridCell)layout.findComponent( "equipfate" + ( i + 1 ) );
            cell.setSelectionSkin( "griditem_border_sel" );
            cell.setListener( new FateSlotListener( this, i + 1 ) );
        }        
        
        // Must run after selectedIndex is settled above, since both refreshes read it.
        refreshRole();
        refreshEquipSlots();
    }
    
    /**
     * Rebuilds the grid and the role header for the current selectedIndex. Click listeners are
     * reattached after every grid refresh. In avatar mode grid items get none, so drops onto them
     * do nothing here.
     */
    public final void refreshRole()
    {
        // Listeners are attached after refresh, so they land on the item widgets refresh leaves in
        // the grid.
        fateGrid.refresh();
        
        if ( !GameData.playerData.usingAvatar )
        {
            // Register click action for grid items
            Widget[] items = fateGrid.getItems();
            for ( int i = 0 ; i < items.length; ++i )
            {
                if ( null == items[i] )
                    continue;
                
                // Each item gets its own GridItemClickListener, which handles drops onto that
                // item.
                items[i].setListener( new GridItemClickListener( this ) );
            }
        }
        
        // Defaults for a selected role id with no BattleUnit: the portrait is left unchanged,
        // colour is 0, title and name are empty, the header reads LV:1, quality is 2 and inBattle
        // is -1.
        BitmapImage roleImg = null;
        int color = 0;
        String title = "";
        String name = "";
        int level = 1;
        int quality = 2;
        int inBattle = -1;
        if ( selectedIndex == -1 )
        {
            String ts;
            if ( GameData.playerData.usingAvatar )
            {
                ts = "half_" + GameData.playerData.avatar.getPortraitName();
                color = UiPainter.fontColorAt( 2 );
                title = GameData.playerData.avatar.roleName;
                level = GameData.playerData.avatar.level;
                name = GameData.playerData.avatar.profession;
            }
            else
            {
                ts = "half_" + GameData.playerData.getPortraitName();
                color = UiPainter.fontColorAt( GameData.playerData.quality );
                title = GameData.playerData.roleName;
                level = GameData.playerData.level;
                name = GameData.playerData.profession;
            }
            
            try
            {
                // The asset name is "half_" plus the portrait name. A failed load is only printed
                // and leaves roleImg null, so the previous portrait stays.
                byte[] headData = FontSizes.assets.load(ts);
                roleImg = BitmapImage.decodeStream(new ByteArrayInputStream(headData));
            }
            catch(IOException ie)
            {
                ie.printStackTrace();
            }
            
            // Quality comes from playerData even in avatar mode, although the title colour in that
            // mode uses fontColorAt(2).
            quality = GameData.playerData.quality;
        }
        else
        {
            // inBattle is set even when getRole returns null, so the battle badge still follows
            // the role id.
            inBattle = fateIds[ selectedIndex ];
            BattleUnit unit = GameData.playerData.getRole( fateIds[ selectedIndex ] );
            if ( unit != null )
            {
                String ts = "half_"+ unit.getPortraitName();
                
                try
                {
                    byte[] headData = FontSizes.assets.load(ts);
                    roleImg = BitmapImage.decodeStream(new ByteArrayInputStream(headData));
                }
                catch(IOException ie)
                {
                    ie.printStackTrace();
                }
                
                quality = unit.quality;
                color = UiPainter.fontColorAt( unit.quality );
                title = unit.roleName;
                level = unit.level;
                name = unit.profession;
            }
        }
        
        if( roleImg != null )
        {
            layout.findComponent( "jiaosexingxiang" ).setBitmap( roleImg );  
        }
        
        titleLabel.setTextColor( color );
        titleLabel.setText( title );
        
        // For example, level 35 with profession text P gives "LV:35   P".
        String s = String.format("LV:"+level+"   "+name );
        professionLabel.setText( s );
        
        // For the player, inBattle stays -1, so isInBattle(-1) decides whether the badge shows.
        if( GameData.playerData.isInBattle( inBattle ) )
        {
            layout.findComponent( "inBattleImg" ).clearFlag( Widget.HIDDEN );
        }else{
            layout.findComponent( "inBattleImg" ).setFlag( Widget.HIDDEN );
        }
        
        // For example, quality 4 selects skin quality4. A role that can't be found keeps quality2,
        // the same skin initUi sets.
        layout.findComponent( "qualitybgImg" ).setSkin("quality" + quality);
    }

    /**
     * Rebuilds the grid and the role header. Callers refresh the equip slots after it.
     */
    public final void refresh()
    {
        refreshRole();
    }

    /**
     * The id of the shown role as the fate requests carry it: -1 for the player.
     */
    final int getSelectedRoleId()
    {
        return selectedIndex != -1 ? fateIds[ selectedIndex ] : -1;
    }

    /**
     * Opens the upgrade dialog for a fate; slot is its one-based equip slot, -1 for a bag fate.
     */
    static void openUpgrade( FateReward fate, int slot, int roleId )
    {
        // Builds the same modal, active, blurred window as the grid menu's Upgrade action and
        // passes it to pushFrame.
        UpgradePanel upgradePanel = new UpgradePanel( fate, slot, roleId );
        DialogWindow window = new DialogWindow( "hunt_upgrade_container", upgradePanel, "" );
        window.setStyle( Widget.MODAL );
        window.setActive( true );
        window.initBlur();
        Tracker.getHandler().pushFrame( window );
    }

    /**
     * Asks the server to take the fate out of a one-based slot of the shown role. The reply (51.24)
     * clears the slot that unloadSlot names.
     */
    final void unloadFate( FateReward fate, int slot )
    {
        BaseDialog.showWaiting( "", GameUtil.getString( R.string.HuntFateBag_UnloadWait, new String[0] ) );
        unloadSlot = slot;
        // The slot is sent as a Byte. fate is dereferenced for its id, so it must not be null.
        GameUtil.sendRequest( (byte)51, (byte)23, getSelectedRoleId(), new Byte( ( byte )slot ), fate.fateId );
    }

    /**
     * Equips a bag fate into the first free slot of the shown role, if the role's level opens that
     * slot. The reply (51.22) moves pendingEquipFate into the slot.
     */
    final void equipFate( FateReward fate )
    {
        // Fates with hasFateExp are never equipped, and the call returns without any message.
        if ( fate.hasFateExp )
            return;
        // The player is cast to Actor so that both branches share the fates and level fields.
        Actor role = selectedIndex == -1 ? (Actor)GameData.playerData : GameData.playerData.getRole( fateIds[ selectedIndex ] );
        int emptySlot = -1;
        // A null role or a null fates array leaves emptySlot at -1, which reports the slots as
        // full.
        if ( role != null && role.fates != null )
        {
            for ( int i = 0; i < role.fates.length; ++i )
            {
                if ( role.fates[i] == null )
                {
                    emptySlot = i + 1;
                    break;
                }
            }
        }
        // Slot n opens at level 10·n. A level 25 role can fill slots 1 and 2, but with slot 3 as
        // the first free slot it gets the level message instead.
        if ( emptySlot == -1 )
        {
            BaseDialog.showMessage( "", GameUtil.getString( R.string.HuntFateBag_EquipFull, new String[0] ) );
        }
        else if ( role.level / 10 >= emptySlot )
        {
            BaseDialog.showWaiting( "", GameUtil.getString( R.string.HuntFateBag_EquipWait, new String[0] ) );
            pendingEquipFate = fate;
            GameUtil.sendRequest( (byte)51, (byte)21, getSelectedRoleId(), new Byte( ( byte )emptySlot ), fate.fateId );
        }
        else
        {
            // Asks for the next multiple of ten above the role's level: level 25 gives
            // (25/10)·10+10 = 30.
            BaseDialog.showMessage( "", GameUtil.getString( R.string.HuntFateBag_NotEnoughLevel, new String[] { String.valueOf( ( role.level / 10 ) * 10 + 10 ) } ) );
        }
    }

    public final void refreshEquipSlots()
    {
        int i;
        for ( i = 0; i < 8; ++i )
        {
            GridCell eq = (GridCell)layout.findComponent( "equipfate"+ ( i + 1 ) );
            if ( null == eq )
                continue;
            
            // The lock skin follows the same rule as equipFate: slot i+1 is open when level/10 >=
            // i+1. A missing role counts as level 1, so all eight slots show locked.
            int llevel = ( GameData.playerData.usingAvatar ) ? GameData.playerData.avatar.level : GameData.playerData.level;
            if ( selectedIndex != -1 )
            {
                BattleUnit role = GameData.playerData.getRole( fateIds[ selectedIndex ] );
                llevel = ( role != null ) ? role.level : 1;
            }
            
            if( llevel / 10 >= ( i + 1 ) )
                eq.setSkin( "equip_bg" );
            else
                eq.setSkin( "beibaoge_suo" );
            // Every slot is a drop target, locked or not.
            eq.setFlag( Widget.DROP_TARGET );
        }
        
        // With selectedIndex -1 in avatar mode the avatar's fates are shown. With a role selected,
        // the avatar setting is ignored.
        FateReward equipfates [] = null;
        if ( selectedIndex == -1 )
        {
            if ( GameData.playerData.usingAvatar )
                equipfates = GameData.playerData.avatar.fates;
            else
                equipfates = GameData.playerData.fates;
        }
        else
        {
            BattleUnit unit = GameData.playerData.getRole( fateIds[ selectedIndex ] );
            if ( unit != null )
                equipfates = unit.fates;
        }
        
        if ( equipfates != null )
        {
            // Loops over the array's length rather than 8 and looks each cell up by name, so a
            // missing cell is skipped.
            for ( i = 0; i < equipfates.length; ++i )
            {
                GridCell eq = (GridCell)layout.findComponent( "equipfate"+ ( i + 1 ) );
                if ( null == eq )
                    continue;
            
                if ( equipfates[i] != null )
                {
                    eq.setIcon( equipfates[i].sprite );
                    // Only filled slots are draggable, and this is what lets GridItemClickListener
                    // unload a fate when its slot is dropped onto the grid.
                    eq.setFlag( Widget.DRAGGABLE );
                    eq.setLevel( equipfates[i].level );
                }
                else
                {
                    eq.setIcon( (Image)null );
                    eq.clearFlag( Widget.DRAGGABLE );
                    eq.setLevel( 0 );
                }
            }
        }
    }
}
