/*
 * A modal scene that logs in again with the saved settings as a state machine stepped by resume.
 * State 0 reconnects if needed, sends the saved name, password and channel, then waits in state 3.
 * onLoginReply moves to state 2, whose step sends the reply text. onNameReply then moves to state
 * 1, whose step sends the returned token with version and device data. While waiting without a
 * connection, resume keeps reconnecting and, 30 seconds after the last attempt, shows a retry
 * dialog whose listener chooses another attempt or scene 10.
 */
package com.mibetra.brave.scene;

import android.graphics.Point;

import bgn.gogohero1004.dl.R;

import app.graphics.BitmapImage;
import app.graphics.Canvas2;
import app.graphics.GraphicsState;
import com.mibetra.brave.ui.BaseDialog;
import com.mibetra.brave.ui.dragonball.FontSizes;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.ScreenTransform;
import com.galvoria.brave.chat.PetLoader;
import com.galvoria.brave.dispatch.GameData;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.Tracker;
import com.galvoria.brave.net.PacketBuffer;
import com.galvoria.home.TaskQueue;

import java.io.IOException;
import java.util.Map;

public final class ReloginScreen
  extends Scene
{
  /**
   * Loaded in enter, released in exit and drawn centered by render.
   */
  private BitmapImage background;
  private String breakMessage;
  /**
   * The bottom text line; tryRelogin and the send steps in resume set it to their progress
   * strings.
   */
  private String errorText = null;
  /**
   * Set when a state 0 attempt starts; state 3 measures its 30 second timeout from here. It stays
   * 0 after enter, so the first wait without a connection times out at once.
   */
  private long lastCheckTime = 0L;
  /**
   * The text from a successful login reply, sent by the state 2 step.
   */
  private String pendingName;
  /**
   * The text from a successful name reply, sent by the state 1 step.
   */
  private String pendingToken;
  /**
   * Counts the attempts since enter. State 0 increments it before trying, so the first attempt
   * reads 1; showRetryDialog and ReloginRetryListener treat 3 as the last one.
   */
  int retryCount = 0;
  // 0 starts a relogin attempt, 1 and 2 send the follow-up requests,
  // 3 waits for the connection, 4 means the retries are used up
  int state = 3;
  /**
   * Set to the attempt message only when tryRelogin sends a packet; while it is null, render skips
   * the middle line.
   */
  private String statusText = null;
  
  public ReloginScreen()
  {
    super(11);
  }
  
  /**
   * Sends the saved login name, password and channel code as a (16, 1) packet tagged with
   * accountCenterId and returns true. With missing or empty settings it sends nothing, shows a
   * modal message that leads to scene 10, and returns false.
   */
  private boolean tryRelogin()
  {
    boolean sent = false;
    Map settings = GameData.loadSettings();
    if (settings != null && settings.size() != 0)
    {
      this.errorText = GameUtil.getString(R.string.ReloginFunction_reLogin, new String[0]);
      String loginName = (String)settings.get("loginname");
      String password = (String)settings.get("password");
      PacketBuffer packet = new PacketBuffer((byte)16, (byte)1);
      packet.version = GameData.accountCenterId;
      try
      {
        packet.writeString(loginName);
        packet.writeString(password);
        packet.writeString(GameData.channelCode);
      }
      catch (IOException e) {}
      GameUtil.sendPacket(packet);
      sent = true;
    }
    else
    {
      BaseDialog dialog = BaseDialog.showMessage("", GameUtil.getString(R.string.ReloginFunction_msg3, new String[0]));
      dialog.makeModal();
      dialog.setListener(new ReloginMsgListener(this));
    }
    return sent;
  }
  
  public static void openReloginScreen()
  {
    Scene.switchScene(1, false);
  }
  
  @Override
  public final void enter()
  {
    // Hides the menu and toolbar, drops popups and hints, resets the handler, task queue and game
    // data, and then sets state 3 with retryCount 0, so resume begins by waiting on the
    // connection. An exception skips the steps after it.
    try
    {
      Tracker.getHandler().setMenuVisible(false, false, false);
      Tracker.getHandler().setToolbarVisible(false, false, false);
      Tracker.getHandler().closePopups();
      Tracker.getHandler().hideHints();
      Tracker.getHandler().reset();
      TaskQueue.clear();
      this.breakMessage = GameUtil.getString(R.string.ReloginFunction_serverBreak, new String[0]);
      this.background = BitmapImage.loadResourceDefault(LoongActivity.instance, R.drawable.op14);
      this.state = 3;
      this.retryCount = 0;
      GameData.reset();
    }
    catch (Exception e) {}
  }
  
  @Override
  public final void exit()
  {
    // Releases the background through FontSizes.release and drops the reference.
    FontSizes.release(this.background);
    this.background = null;
  }
  
  @Override
  public final boolean isModal()
  {
    return true;
  }
  
  /**
   * Reads a result byte and then a text. Result 0 stores the text as pendingName and sets state 2,
   * so the next resume sends it. Any other result shows a modal msg3 message that leads to scene
   * 10 and leaves the state as it is.
   */
  public final void onLoginReply(PacketBuffer packet)
  {
    byte result = packet.readByte();
    String text = packet.readString();
    if (result == 0)
    {
      this.pendingName = text;
      this.state = 2;
      return;
    }
    BaseDialog dialog = BaseDialog.showMessage("", GameUtil.getString(R.string.ReloginFunction_msg3, new String[0]));
    dialog.makeModal();
    dialog.setListener(new ReloginOkListener(this));
  }
  
  /**
   * Result 0 stores the text as pendingToken and sets state 1. Result -1 shows the server's own
   * text in a modal dialog that leads to scene 10, and any other result changes nothing.
   */
  public final void onNameReply(PacketBuffer packet)
  {
    byte result = packet.readByte();
    String text = packet.readString();
    if (result == 0)
    {
      this.pendingToken = text;
      this.state = 1;
    }
    else if (result == -1)
    {
      BaseDialog dialog = BaseDialog.showMessage("", text);
      dialog.makeModal();
      dialog.setListener(new ReloginErrorListener(this));
    }
  }
  
  @Override
  public final void onUnload()
  {
    // Sets state 0, so the next resume starts a fresh attempt.
    this.state = 0;
  }
  
  @Override
  public final void pause() {}
  
  @Override
  public final void render(Canvas2 canvas)
  {
    // Clears the screen, draws the background centered 10 pixels above the middle, then stacks up
    // to three centered lines. Each x is (width - text width) / 2, so a 300 wide text on a 720
    // wide screen starts at 210.
    canvas.setColor(0);
    Point screenSize = ScreenTransform.getInstance().anchor;
    canvas.fillRect(0, 0, screenSize.x, screenSize.y);
    canvas.drawImage(this.background, screenSize.x / 2, screenSize.y / 2 - 10, 33);
    canvas.setFont(GraphicsState.ofSize(30));
    canvas.setColor(16776960);
    int breakY = 20 + screenSize.y / 2;
    int breakX = (screenSize.x - canvas.getFont().stringWidth(this.breakMessage)) / 2;
    canvas.drawString(this.breakMessage, breakX, breakY, 20);
    int statusY = breakY + canvas.getFont().getHeight();
    if (this.statusText != null)
    {
      canvas.setFont(GameUtil.statusFont);
      canvas.setColor(16777215);
      int statusX = (screenSize.x - canvas.getFont().stringWidth(this.statusText)) / 2;
      canvas.drawString(this.statusText, statusX, statusY, 20);
    }
    // This y advances by the height of whichever font is current, which is the status font only
    // when a status was drawn and the size 30 font otherwise.
    int errorY = statusY + canvas.getFont().getHeight();
    if (this.errorText != null)
    {
      canvas.setFont(GameUtil.messageFont);
      canvas.setColor(16777215);
      int errorX = (screenSize.x - canvas.getFont().stringWidth(this.errorText)) / 2;
      canvas.drawString(this.errorText, errorX, errorY, 20);
    }
  }
  
  @Override
  public final void resume() 
  {
    // Runs at most one step per call, chosen by state; steps 0, 1 and 2 each end in state 3.
    switch (this.state)
    {
    case 0:
      this.lastCheckTime = System.currentTimeMillis();
      // The count includes this attempt, so the status message for the first attempt shows 1.
      this.retryCount = (1 + this.retryCount);
      // The first attempt reuses the current connection, if the loss left one. Later ones drop it
      // and reconnect first.
      if (this.retryCount > 1 || GameUtil.connection == null)
      {
        GameUtil.disconnect();
        try
        {
          // A failed connect is ignored here, because the state 3 wait keeps retrying it.
          GameUtil.connect();
        }
        catch (Exception e) {}
      }
      if (tryRelogin()) {
        this.statusText = GameUtil.getString(R.string.ReloginFunction_msg, new String[] { String.valueOf(this.retryCount) });
      }
      // The scene waits in state 3 whether or not the login packet went out.
      this.state = 3;
      break;
    case 1:
      {
        // The (48, 1) packet carries the token from the name reply, then the version label, device
        // model and Android version, in that order.
        PacketBuffer packet = new PacketBuffer((byte)48, (byte)1);
        try
        {
          packet.writeString(this.pendingToken);
          packet.writeString(GameData.versionLabel);
          packet.writeString(GameData.deviceModel);
          packet.writeString(GameData.androidVersion);
          GameUtil.sendPacket(packet);
          this.errorText = GameUtil.getString(R.string.ReloginFunction_notify, new String[0]);
        }
        catch (IOException e) {}
        this.state = 3;
        break;
      }
    case 2:
      {
        PacketBuffer packet = new PacketBuffer((byte)48, (byte)7);
        try
        {
          // A new PetLoader replaces both player and playerData before the name is sent.
          GameData.playerData = GameData.player = new PetLoader();
          packet.writeString(this.pendingName);
          GameUtil.sendPacket(packet);
          this.state = 3;
          this.errorText = GameUtil.getString(R.string.ReloginFunction_login, new String[0]);
        }
        catch (IOException e) {}
        this.state = 3;
        break;
      }
    case 3:
      // Reconnects on each call while there is no connection. Once more than 30 seconds have
      // passed since lastCheckTime (for example at 31 s), every such call also shows the retry
      // dialog again.
      if (GameUtil.connection == null)
      {
        try
        {
          GameUtil.connect();
        }
        catch (Exception e) {}
        if (System.currentTimeMillis() - this.lastCheckTime > 30000L) {
          showRetryDialog();
        }
      }
      break;
    case 4:
      // Once retries are used up, each call only closes popups.
      Tracker.getHandler().closePopups();
      break;
    default:
      break;
    }
  }
  
  public final void showRetryDialog()
  {
    // Shows msg2 with the attempt count, or msg3 once retryCount is 3, as a modal dialog answered
    // by ReloginRetryListener. In state 4 it only closes popups.
    Tracker.getHandler().closePopups();
    String message = GameUtil.getString(R.string.ReloginFunction_msg2, new String[] { String.valueOf(this.retryCount) });
    if (this.retryCount == 3) {
      message = GameUtil.getString(R.string.ReloginFunction_msg3, new String[0]);
    }
    if (this.state != 4)
    {
      BaseDialog dialog = BaseDialog.showMessage("", message);
      dialog.makeModal();
      dialog.setListener(new ReloginRetryListener(this));
    }
  }
}
