/*
 * Implements a text entry widget that builds text from numbered keys with multi-tap letter
 * cycling. It draws the text with an optional star mask and a blinking cursor, and can show a
 * drop-down list of earlier entries. While historyOpen is set, handleKeys moves and picks within
 * the list; otherwise it edits text and cursorPos from key state. paintContent reads that same
 * state each frame, and it also ends the key echo one second after the last key. handleTouch
 * routes taps to a right-edge hotspot, the list, its scrollbar or the input dialog. addHistoryItem
 * and refreshHistory call layoutHistory, which sets the row and list sizes that painting and touch
 * hit-testing read.
 */
package com.galvoria.ui;

import app.graphics.Canvas2;
import app.graphics.Event;
import app.graphics.EventHandler;
import com.galvoria.brave.AppHolder;
import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.dispatch.GameUtil;
import com.galvoria.brave.dispatch.UiPainter;
import com.galvoria.brave.script.ScriptVm;

import java.util.Vector;

public final class InputField extends Widget implements EventHandler {
  private String text;
  private ScriptVm scriptVm;
  /**
   * Insertion point, kept between 0 and text.length(); a typed character goes in before it and key
   * 8 removes the character just before it.
   */
  private int cursorPos;

  private int normalColor;
  private int focusColor;
  private int inputMode;
  /**
   * Index of the first list entry shown; key and touch handling keep selectedIndex between
   * scrollTop and scrollTop + visibleRows - 1.
   */
  private int scrollTop;
  /**
   * Number of list rows shown at once: the item count, capped at 3 by layoutHistory.
   */
  private int visibleRows;
  private int selectedIndex;
  
  /**
   * Time of the last accepted key in milliseconds; -1 means none, so the next press can never
   * count as a multi-tap repeat because the elapsed time is never under 1000 ms.
   */
  private long lastKeyTime;
  private int lastKey;
  /**
   * How many times the same key has been pressed in a row with less than a second between presses;
   * taken modulo the length of the key's character string to pick the letter.
   */
  private int repeatCount;
  /**
   * Set while the latest press replaced the previous character instead of inserting one;
   * paintContent clears it after one second without keys.
   */
  boolean repeatingKey;
  /**
   * Set by a fresh key press so paintContent can show the last character unmasked; it is cleared
   * together with repeatingKey after one second.
   */
  boolean keyJustPressed;
  /**
   * History entries, newest first; each is a String, or a TextLine once layoutHistory finds it too
   * wide for the list.
   */
  Vector items;
  private boolean historyEnabled;
  private boolean historyOpen;
  private boolean multiLine;
  
  private static int[] charsByKey = new int[48];
  private int pendingCount;
  /**
   * Input modes the field can use; getInputMode returns the entry at modeIndex. Mode 0 types lower
   * case, mode 1 upper case and mode 2 digits only, and any other mode types a space for every
   * key.
   */
  private int[] modeTable;
  private int maxLength;
  private static int[] modeOffsets = new int[12];
  /**
   * When set, the right-edge hotspot opens the input dialog and onDeactivate marks the field
   * confirmed; it is set only when neither flag 2 nor flag 0x80000 is given.
   */
  private boolean autoConfirm;
  private boolean acceptsInput;
  private boolean closed;
  private boolean scrollbarVisible;
  
  private int contentWidth;
  /**
   * Height of the open list in pixels: visibleRows * rowHeight + 22.
   */
  private int listHeight;
  private int rowHeight;
  private int scrollbarTop;
  private int scrollbarX;
  /**
   * Scrollbar geometry written by paintContent and read by handleTouch, so a touch is tested
   * against the last painted frame.
   */
  private int scrollTrackHeight, thumbHeight, thumbLength, thumbTop;
  /**
   * While set and the list is closed, taps open the list or the dialog instead of the right-edge
   * hotspot.
   */
  public boolean confirmed;

  /**
   * 输入框。
   */
  public InputField( String name, Widget parent, int maxLength, int flags ) {
    // The fillColor set below replaces any value the Widget constructor gave.
    super( name, parent, flags );
    this.text = "";
    this.normalColor = UiPainter.inputNormalColor;
    this.focusColor = UiPainter.inputFocusColor;
    this.lastKeyTime = -1;
    this.cursorPos = 0;
    this.repeatingKey = false;
    this.keyJustPressed = false;
    this.items = new Vector();
    this.historyEnabled = false;
    this.historyOpen = false;
    this.multiLine = false;
    this.inputMode = 3;
    this.confirmed = false;
    this.autoConfirm = false;
    this.pendingCount = 0;
    this.acceptsInput = true;
    this.closed = false;
    this.modeTable = new int[] { 0, 1, 2, 3 };
    super.fillColor = UiPainter.inputFillColor;
    // Flag 0x40 is tested first, so with both 0x40 and 2 set the field starts at mode index 2;
    // either flag turns off acceptsInput. Otherwise, flags 0x20 or 0x2000000 drop mode 3 from the
    // table.
    if( ( flags & 0x40 ) != 0 ) {
      this.setModeIndex(2);
      this.acceptsInput = false;
    } else if( ( flags & 2 ) != 0 ) {
      this.setModeIndex(0);
      this.acceptsInput = false;
    } else {
      this.setModeIndex(0);
      if( ( flags & 0x20 ) != 0 || ( 0x2000000 & flags ) != 0 ) {
        this.modeTable = new int[] { 0, 1, 2 };
      }
    }
    this.multiLine = ( flags & 0x80000 ) != 0;
    this.maxLength = maxLength;
    if( ( 0x40000 & flags ) != 0 ) {
      this.historyEnabled = true;
    }
    if( ( flags & 2 ) == 0 && ( flags & 0x80000 ) == 0 ) {
      this.autoConfirm = true;
    }
  }

  /**
   * Handles a tap on the 17-pixel hotspot at the field's right edge, moved 12 pixels left when
   * history is on. Only an autoConfirm field that is not yet confirmed reacts: it sets confirmed,
   * opens the input dialog with this field as its handler and closes the list. Example: x 10,
   * width 100 and history on accept taps from x 81 to 98.
   */
  private boolean handleFieldTap(final int touchX, final int touchY) {
    boolean handled = false;
    int rightInset;
    if (this.historyEnabled) {
      rightInset = 12;
    }
    else {
      rightInset = 0;
    }
    if (this.autoConfirm && !this.confirmed && touchX >= this.x + this.width - 17 - rightInset && touchX <= this.x + this.width - rightInset && touchY >= this.y && touchY <= this.y + this.height) {
      this.confirmed = true;
      UiPainter.showInputDialog("", this.text, this.maxLength, this, this.getInputMode());
      if (this.historyOpen) {
        this.historyOpen = false;
      }
      handled = true;
    }
    return handled;
  }
  
  /**
   * Opens the list when history is on, the list is closed and the tap lies strictly inside the
   * field, and clears confirmed. In every other case it returns false so the caller can fall
   * through to the dialog.
   */
  private boolean handleHistoryPress(final int touchX, final int touchY) {
    boolean handled = true;
    if (this.historyEnabled && !this.historyOpen && touchX > this.x && touchX < this.x + this.width && touchY > this.y && touchY < this.y + this.height) {
      this.historyOpen = true;
      if (this.confirmed) {
        this.confirmed = false;
      }
    }
    else {
      handled = false;
    }
    return handled;
  }
  
  /**
   * Replaces each entry too wide for the field with a new TextLine built from its text, with a
   * visible width of contentWidth - 20. Entries that are already TextLine and still wide are
   * rebuilt as new ones too. It then resets selection and scroll and recomputes the row and list
   * sizes.
   */
  private void layoutHistory() {
    this.contentWidth = this.width;
    final int visibleRows = this.visibleRows;
    this.items.size();
    for (int i = 0; i < this.items.size(); ++i) {
      String text;
      if (this.items.elementAt(i) instanceof String) {
        text = (String)this.items.elementAt(i);
      }
      else {
        text = ((TextLine)this.items.elementAt(i)).label;
      }
      // The shift binds after the addition, so this adds 2 * (padding + marginX). Example: padding
      // 2 and marginX 3 let a text up to contentWidth - 10 stay a plain String.
      if (GameUtil.defaultFont.stringWidth(text) + (this.padding + this.marginX << 1) > this.contentWidth) {
        final TextLine textLine = new TextLine(text, this.contentWidth - 8 - 12, 2);
        this.items.setElementAt(textLine, i);
      }
    }
    // At most three rows show at once; a longer list scrolls.
    if (this.items.size() <= 3) {
      this.visibleRows = this.items.size();
    }
    else {
      this.visibleRows = 3;
    }
    scrollTop = 0;
    this.selectedIndex = 0;
    // Example: a line height of 20 gives rowHeight 34 and, with three rows, listHeight 3 * 34 + 22
    // = 124.
    this.rowHeight = GameUtil.lineHeight + 4 + 10;
    this.listHeight = this.visibleRows * this.rowHeight + 12 + 10;
  }

  /**
   * Runs each frame. With the list open, keys 0 and 1 move the selection with wrap-around, key 10
   * closes the list, and keys 9 or 4 copy the selected entry into the text. With the list closed,
   * key 4 toggles the list when there are entries. Unless flag 2 is set, the first pressed key
   * from 11 to 49 then types one character, key 8 deletes before the cursor, or else key 4 opens
   * the input dialog.
   */
  @Override
  public final void handleKeys() {
    // Read once, so the repeat test and lastKeyTime use the same instant.
    final long currentTimeMillis = System.currentTimeMillis();
    if (historyOpen) {
      if (GameUtil.isKeyPressed(0, true)) {
        --selectedIndex;
        // From selection 0 the index wraps to the last item, e.g. 4 of five, and the check below
        // sets scrollTop to 4 - 3 + 1 = 2.
        if (selectedIndex < 0) {
          this.selectedIndex = this.items.size() - 1;
        }
        if (this.selectedIndex < scrollTop) {
          scrollTop = this.selectedIndex;
        }
        if (this.selectedIndex >= scrollTop + this.visibleRows) {
          scrollTop = this.selectedIndex - this.visibleRows + 1;
        }
      }
      else if (GameUtil.isKeyPressed(1, true)) {
        ++selectedIndex;
        if (this.selectedIndex >= this.items.size()) {
          this.selectedIndex = 0;
        }
        // Keeps the selection inside the visible window. Example: with five items, three rows and
        // scrollTop 0, moving from 2 to 3 sets scrollTop to 3 - 3 + 1 = 1, and wrapping from 4 to
        // 0 sets it back to 0.
        if (this.selectedIndex < scrollTop) {
          scrollTop = this.selectedIndex;
        }
        if (this.selectedIndex >= scrollTop + this.visibleRows) {
          scrollTop = this.selectedIndex - this.visibleRows + 1;
        }
      }
      else if (GameUtil.isKeyPressed(10, true)) {
        // Closes the list without changing the text.
        historyOpen = false;
      }
      else if (GameUtil.isKeyPressed(9, true) || GameUtil.isKeyPressed(4, true)) {
        // Takes the entry's text, whether a plain String or a TextLine label, and puts the cursor
        // at its end.
        if (this.items.elementAt(selectedIndex) instanceof String) {
          this.text = (String)this.items.elementAt(this.selectedIndex);
        }
        else {
          this.text = ((TextLine)this.items.elementAt(this.selectedIndex)).label;
        }
        this.historyOpen = false;
        this.cursorPos = this.text.length();
      }
    }
    else {
      // The toggle needs at least one entry because list painting and key handling index items
      // directly; key 4 is cleared after the toggle.
      if (GameUtil.isKeyPressed(4, false) && historyEnabled && items.size() > 0) {
        historyOpen = !historyOpen;
        GameUtil.clearKey(4);
      }
      // Flag 2 turns off this whole branch: no typing, deleting or dialog from keys.
      if ((flags & 2) == 0) {
        // Scans keys 11 to 49 and handles only the first one pressed, because the break below
        // leaves the loop.
        for (int keyCode = 11; keyCode <= 49; ++keyCode) {
          // Keys 21 and 22 never type.
          if (keyCode == 21 || keyCode == 22) {
            continue;
          }
          // Digit mode reads only keys 11 to 20.
          if (this.getInputMode() == 2 && keyCode > 20) {
            continue;
          }
          if (GameUtil.isKeyPressed(keyCode, false)) {
            // A press of the same key within 1000 ms counts as a repeat, except with flag 0x40 or
            // in digit mode, where every press inserts a new character.
            if (this.lastKey == keyCode && currentTimeMillis - this.lastKeyTime < 1000L && (this.flags & 0x40) == 0 && this.getInputMode() != 2) {
              this.repeatingKey = true;
              ++this.repeatCount;
            }
            else {
              // A different key, or a late press, starts a new character with repeat count 0.
              this.lastKey = keyCode;
              repeatCount = 0;
              this.repeatingKey = false;
              this.keyJustPressed = true;
            }
            this.lastKeyTime = currentTimeMillis;
            // At maxLength nothing is inserted, not even a multi-tap replacement, and clearing
            // lastKey makes the next press start a new character.
            if (this.text.length() >= this.maxLength) {
              this.lastKey = -1;
              return;
            }
            final int repeatCount = this.repeatCount;
            final int inputMode = this.getInputMode();
            char typed = '\0';
            // Keys 23 to 48 give fixed letters in modes 0 and 1, keys 11 to 20 give digits in mode
            // 2, and key 49 gives a space. Everything else stays '\0' for the fallback below.
            switch (keyCode) {
              case 23: {
                if (inputMode == 0) {
                  typed = 'q';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'Q';
                  break;
                }
                break;
              }
              case 24: {
                if (inputMode == 0) {
                  typed = 'w';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'W';
                  break;
                }
                break;
              }
              case 25: {
                if (inputMode == 0) {
                  typed = 'e';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'E';
                  break;
                }
                break;
              }
              case 26: {
                if (inputMode == 0) {
                  typed = 'r';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'R';
                  break;
                }
                break;
              }
              case 27: {
                if (inputMode == 0) {
                  typed = 't';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'T';
                  break;
                }
                break;
              }
              case 28: {
                if (inputMode == 0) {
                  typed = 'y';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'Y';
                  break;
                }
                break;
              }
              case 29: {
                if (inputMode == 0) {
                  typed = 'u';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'U';
                  break;
                }
                break;
              }
              case 30: {
                if (inputMode == 0) {
                  typed = 'i';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'I';
                  break;
                }
                break;
              }
              case 31: {
                if (inputMode == 0) {
                  typed = 'o';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'O';
                  break;
                }
                break;
              }
              case 32: {
                if (inputMode == 0) {
                  typed = 'p';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'P';
                  break;
                }
                break;
              }
              case 33: {
                if (inputMode == 0) {
                  typed = 'a';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'A';
                  break;
                }
                break;
              }
              case 34: {
                if (inputMode == 0) {
                  typed = 's';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'S';
                  break;
                }
                break;
              }
              case 35: {
                if (inputMode == 0) {
                  typed = 'd';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'D';
                  break;
                }
                break;
              }
              case 36: {
                if (inputMode == 0) {
                  typed = 'f';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'F';
                  break;
                }
                break;
              }
              case 37: {
                if (inputMode == 0) {
                  typed = 'g';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'G';
                  break;
                }
                break;
              }
              case 38: {
                if (inputMode == 0) {
                  typed = 'h';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'H';
                  break;
                }
                break;
              }
              case 39: {
                if (inputMode == 0) {
                  typed = 'j';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'J';
                  break;
                }
                break;
              }
              case 40: {
                if (inputMode == 0) {
                  typed = 'k';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'K';
                  break;
                }
                break;
              }
              case 41: {
                if (inputMode == 0) {
                  typed = 'l';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'L';
                  break;
                }
                break;
              }
              case 42: {
                if (inputMode == 0) {
                  typed = 'z';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'Z';
                  break;
                }
                break;
              }
              case 43: {
                if (inputMode == 0) {
                  typed = 'x';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'X';
                  break;
                }
                break;
              }
              case 44: {
                if (inputMode == 0) {
                  typed = 'c';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'C';
                  break;
                }
                break;
              }
              case 45: {
                if (inputMode == 0) {
                  typed = 'v';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'V';
                  break;
                }
                break;
              }
              case 46: {
                if (inputMode == 0) {
                  typed = 'b';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'B';
                  break;
                }
                break;
              }
              case 47: {
                if (inputMode == 0) {
                  typed = 'n';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'N';
                  break;
                }
                break;
              }
              case 48: {
                if (inputMode == 0) {
                  typed = 'm';
                  break;
                }
                if (inputMode == 1) {
                  typed = 'M';
                  break;
                }
                break;
              }
              case 20: {
                if (inputMode == 2) {
                  typed = '9';
                  break;
                }
                break;
              }
              case 19: {
                if (inputMode == 2) {
                  typed = '8';
                  break;
                }
                break;
              }
              case 18: {
                if (inputMode == 2) {
                  typed = '7';
                  break;
                }
                break;
              }
              case 17: {
                if (inputMode == 2) {
                  typed = '6';
                  break;
                }
                break;
              }
              case 16: {
                if (inputMode == 2) {
                  typed = '5';
                  break;
                }
                break;
              }
              case 15: {
                if (inputMode == 2) {
                  typed = '4';
                  break;
                }
                break;
              }
              case 14: {
                if (inputMode == 2) {
                  typed = '3';
                  break;
                }
                break;
              }
              case 13: {
                if (inputMode == 2) {
                  typed = '2';
                  break;
                }
                break;
              }
              case 12: {
                if (inputMode == 2) {
                  typed = '1';
                  break;
                }
                break;
              }
              case 11: {
                if (inputMode == 2) {
                  typed = '0';
                  break;
                }
                break;
              }
              case 49: {
                typed = ' ';
                break;
              }
            }
            // keys without a fixed character in this mode cycle through their multi-tap letters
            if (typed == '\0') {
              if (inputMode == 0) {
                // Example: if keyChars[keyCode - 11] were "abc", presses with repeatCount 0, 1, 2
                // and 3 would give a, b, c and a.
                typed = Widget.keyChars[keyCode - 11].toLowerCase().charAt(repeatCount % Widget.keyChars[keyCode - 11].length());
              }
              else if (inputMode == 1) {
                typed = Widget.keyChars[keyCode - 11].toUpperCase().charAt(repeatCount % Widget.keyChars[keyCode - 11].length());
              }
              else {
                // In any other mode, a key without a fixed character types a space.
                typed = ' ';
              }
            }
            if (this.text.equals("")) {
              this.text = new StringBuilder(String.valueOf(this.text)).append(typed).toString();
              if (!this.repeatingKey) {
                ++this.cursorPos;
              }
            }
            else {
              // A repeat replaces the character before the cursor without moving it. Example: text
              // "ab" with the cursor at 2 gives before "a", so the text becomes "a" plus the new
              // character and the cursor stays at 2.
              final String before = this.text.substring(0, this.repeatingKey ? (this.cursorPos - 1) : this.cursorPos);
              String after = "";
              if (this.cursorPos != this.text.length()) {
                after = this.text.substring(this.cursorPos, this.text.length());
              }
              this.text = new StringBuilder(String.valueOf(before)).append(typed).append(after).toString();
              if (!this.repeatingKey) {
                ++this.cursorPos;
              }
            }
            break;
          }
        }
        // Key 8 removes the character before the cursor and resets the repeat state, so the next
        // press inserts instead of replacing; at cursor 0 it does nothing.
        if (GameUtil.isKeyPressed(8, true)) {
          if (cursorPos != 0) {
            this.repeatingKey = false;
            this.lastKeyTime = -1L;
            final String before = text.substring(0, this.cursorPos - 1);
            String after = "";
            if (this.cursorPos != this.text.length()) {
              after = this.text.substring(this.cursorPos, this.text.length());
            }
            this.text = new StringBuilder(String.valueOf(before)).append(after).toString();
            --cursorPos;
          }
        }
        else if ( GameUtil.isKeyPressed(4, true) ) {
          // Reached only when key 8 is not pressed; opens the input dialog with this field as its
          // event handler.
          UiPainter.showInputDialog("", this.text,
              this.maxLength, this, this.getInputMode());
        }
      }
    }
  }

  /**
   * Handles events for the input dialog, which is given this field as its EventHandler. A type 4
   * event replaces the text and moves the cursor to its end. Every event, of any type, then
   * resumes the script VM with 0 if one is set and makes AppHolder.instance the activity's content
   * view again.
   */
  @Override
  public final void onEvent(final Event event) {
    if (event.type == 4) {
      this.text = event.text;
      this.cursorPos = this.text.length();
    }
    if (scriptVm != null) {
      final ScriptVm scriptVm = this.scriptVm;
      scriptVm.resume(0);
    }
    LoongActivity.instance.setContentView(AppHolder.instance);
  }

  /**
   * Draws the corner marks, the text (masked with flag 0x20, wrapped with flag 0x80000), a
   * blinking cursor when the field is active and editable, and the open list with its scrollbar.
   * It also ends the key echo and advances marquee scrolling, so drawing changes state.
   */
  @Override
  protected final void paintContent(final Canvas2 canvas, final int offsetX,
      final int offsetY) {
    // The clip is one pixel larger than the field so its right and bottom edges are drawn.
    canvas.setClip( this.x + offsetX, this.y + offsetY, this.width + 1, this.height + 1 );
    int x = this.x + offsetX;
    int y = this.y + offsetY;
    if (this.active) {
      super.fillColor = UiPainter.colorTable[11];
      super.paintColor = 16645839;
      super.borderWidth = 0;
    }
    else {
      super.paintColor = 14928143;
      super.borderWidth = 0;
    }
    String displayText = new String(this.text);
    // Flag 0x20 shows one '*' per character, and while a key echo is live the last character is
    // shown as is. Example: "abc" just typed shows "**c", and a second later "***". The masked
    // string has the same length as text, so the cursor offset below stays valid.
    if ((flags & 0x20) != 0) {
      int visibleLength = this.text.length();
      if (this.keyJustPressed || this.repeatingKey) {
        --visibleLength;
      }
      if (visibleLength < 0) {
        visibleLength = 0;
      }
      displayText = "";
      for (int i = 0; i < visibleLength; i++) {
        displayText = new StringBuilder( String.valueOf( displayText ) ).append("*").toString();
      }
      if (this.text.length() > 0 && (this.keyJustPressed || this.repeatingKey) ) {
        displayText = new StringBuilder(String.valueOf(displayText)).append(this.text.charAt(visibleLength)).toString(); 
      }
    }
    
    // Ends the echo one second after the last key; this runs after displayText is built, so the
    // unmasked character stays on screen for one more frame.
    if ((this.repeatingKey || this.keyJustPressed)
        && System.currentTimeMillis() - this.lastKeyTime > 1000L) {
      this.repeatingKey = false;
      this.keyJustPressed = false;
    }
    final boolean enabled = this.active;
    // The corner marks are inset by padding on every side; style 1 when active, 0 otherwise.
    UiPainter.drawAllCornerMarks(canvas, x + this.padding, y
        + this.padding, this.width - (this.padding << 1), this.height
        - (this.padding << 1), this.active ? 1 : 0); 
    canvas.setColor(this.paintColor);
    
    final int fontHeight = GameUtil.fontHeight;
    final int lineSpacing = fontHeight + (this.marginY << 1);
    if (this.multiLine) {
      // Wraps at width - 5 and draws each line lineSpacing apart, which is the font height plus
      // twice marginY.
      final String[] lines = GameUtil.wrapText(displayText, this.width - 5, GameUtil.defaultFont);
      for (int i = 0; i < lines.length; ++i) {
        canvas.drawString(lines[i], x + this.padding + this.marginX, y + this.padding
            + this.marginY + lineSpacing * i, 20); 
      }
    }
    else {
      canvas.drawString(displayText, x + this.padding + this.marginX, y + this.padding + this.marginY, 20); 
    }
    // The cursor is drawn only for an active field without flag 2 and with the list closed.
    if (this.active && !this.historyOpen && (this.flags & 2) == 0) {
      // The cursor's x offset is the pixel width of the text before cursorPos.
      int beginX = x + this.padding + this.marginX
              + this.font.stringWidth(displayText.substring(0, this.cursorPos));
      // The phase changes every 400 ms, so the cursor shows for 400 ms and hides for 400 ms.
      final int blinkPhase = (int)(System.currentTimeMillis() / 400L);
      int cursorY = y + this.marginY + this.padding + 1;
      if (blinkPhase % 2 == 0) {
        // In multi-line mode the cursor goes at the end of the last wrapped line, whatever
        // cursorPos is.
        if (this.multiLine) {
          final String[] lastLines = GameUtil.wrapText(displayText, this.width - 5, GameUtil.defaultFont);
          if (lastLines.length > 0) {
            beginX = x + this.padding + this.marginX
                    + this.font.stringWidth(lastLines[lastLines.length - 1]);
            cursorY = lineSpacing * (lastLines.length - 1) + cursorY;
          }
        }
        canvas.fillRect(beginX, cursorY, 1, GameUtil.fontHeight);
      }
    }
    if (this.historyEnabled) {
      this.items.size();
    }
    if (this.historyOpen) {
      int y2 = this.height + y;
      // The list is drawn below the field. With flag 0x8000000 it moves above the field only if it
      // would run past the bottom of its parent.
      if ( ( this.flags & 0x8000000 ) != 0 && y2 + this.listHeight > this.parent.y + this.parent.height ) {
        y2 = y - this.listHeight;
      }
      // Resets the clip to a fixed 480 by 800 area so the list can be drawn outside the field's
      // own clip.
      canvas.setClip(0, 0, 480, 800);
      UiWidget.outlineRect(canvas, x, y2, this.contentWidth,
          this.listHeight);
      int rowY = y2 + 6;
      final int contentWidth = this.contentWidth;
      // The scrollbar shows only when there are more entries than rows; handleTouch reads this
      // flag as well.
      if (this.visibleRows < this.items.size()) {
        this.scrollbarVisible = true;
      }
      else {
        this.scrollbarVisible = false;
      }
      // Rows start 6 pixels below the list top, the same offset handleTouch subtracts when it
      // finds a row.
      for (int row = this.scrollTop; row < this.scrollTop
          + this.visibleRows; ++row) {
        boolean scrolling;
        String text;
        if (this.items.elementAt(row) instanceof String) {
          text = (String)this.items.elementAt(row);
          scrolling = false;
        }
        else {
          text = ((TextLine)this.items.elementAt(row)).label;
          scrolling = true;
        }
        int textColor = UiPainter.colorTable[10];
        int shadowColor = UiPainter.colorTable[11];
        if (row == this.selectedIndex) {
          shadowColor = UiPainter.colorTable[7];
          textColor = UiPainter.colorTable[8];
        }
        // The checkbox sits 11 pixels in from the list's left edge and is checked only for the
        // selected row; text starts 8 pixels to its right.
        final int checkX = x + 6 + 5;
        int rowTop = rowY + 2;
        UiWidget.drawCheckbox(
            canvas, checkX, rowTop - 3 + (this.rowHeight >> 1), row == this.selectedIndex);
        final int textX = checkX + 8;
        // TextLine entries are clipped to their visible width, and the clip is reset after each
        // one.
        if (scrolling) {
          final TextLine textLine = (TextLine)this.items.elementAt(row);
          if (row == this.selectedIndex) {
            // Only the selected TextLine scrolls, and only if its text is at least as wide as the
            // visible area. Example: visibleWidth 100, textWidth 150 and speed 2 step the offset
            // 0, -2 and so on; at -102, 48 is below 50, so it jumps to 50 and the text comes back
            // in from the middle.
            if (textLine.textWidth >= textLine.visibleWidth) {
              textLine.scrollOffset -= textLine.scrollSpeed;
              if (textLine.scrollOffset + textLine.textWidth < textLine.visibleWidth >> 1) {
                textLine.scrollOffset = textLine.visibleWidth >> 1;
              }
            }
          }
          else {
            // Leaving the selection resets a row's scroll to the start.
            textLine.scrollOffset = 0;
          }
          canvas.setClip(textX, rowTop, textLine.visibleWidth, GameUtil.lineHeight);
          UiPainter.drawTextDefaultStyle(canvas, textLine.label, textX
              + textLine.scrollOffset + 2, rowTop, textColor, shadowColor, 20);
          canvas.setClip(0, 0, 480, 800);
        }
        else {
          UiPainter.drawTextDefaultStyle(canvas, text, textX, rowTop,
              textColor, shadowColor, 20); 
        }
        rowY += this.rowHeight;
      }
      if (this.scrollbarVisible) {
        this.scrollbarTop = y2 + 5;
        this.scrollbarX = this.width + x - 13 - 5;
        this.scrollTrackHeight = this.listHeight - 8;
        // thumbHeight is the track share of one entry; the thumb spans visibleRows shares plus one
        // pixel.
        this.thumbHeight = (this.scrollTrackHeight + 0) / this.items.size();
        this.thumbLength = this.thumbHeight * this.visibleRows + 1;
        this.thumbTop = this.scrollbarTop + this.thumbHeight * this.scrollTop;
        final int[] colors = UiPainter.colorTable;
        final int[] colors2 = UiPainter.colorTable;
        // At the last scroll position the thumb is pinned to the bottom of the track.
        if (this.scrollTop == this.items.size() - this.visibleRows) {
          this.thumbTop = this.scrollbarTop + this.scrollTrackHeight
                  - this.thumbLength + 0;
        }
        else {
          // Spreads the track pixels lost to integer division over the scroll positions, counted
          // in thousandths. Example: track 116, five entries and three rows give thumbHeight 23,
          // thumbLength 70 and thumbStep (116 - 115) * 1000 / 2 = 500. So scrollTop 1 puts the
          // thumb at top + 23 + 0, and scrollTop 2, the last, at top + 46. The divisor is never
          // zero because this runs only when entries outnumber rows.
          final int thumbStep = (this.scrollTrackHeight + 0 - this.thumbHeight
                  * this.items.size())
                  * 1000 / (this.items.size() - this.visibleRows);
          this.thumbTop = this.thumbTop + thumbStep * this.scrollTop / 1000;
          this.thumbTop += 0;
        }
        UiPainter.drawAllCornerMarks(canvas, this.scrollbarX, this.scrollbarTop + 0, 13,
            this.scrollTrackHeight + 0, 2); 
        final int barX = this.scrollbarX;
        final int barThumbTop = this.thumbTop;
        final int barThumbLength = this.thumbLength;
      }
    }
    if (this.active && (this.flags & 2) == 0) {
      final int currentFlags = this.flags;
    }
  }

  /**
   * Stores the script VM that onEvent resumes after each event; with null there is nothing to
   * resume.
   */
  public final void setListener(final ScriptVm scriptVm) {
    this.scriptVm = scriptVm;
  }

  /**
   * Same as setListener.
   */
  public final void setHandler(final ScriptVm scriptVm) {
    this.setListener(scriptVm);
  }

  /**
   * An inactive field defers to Widget.handleTouch. An active one takes the first matching case:
   * flag 0x4000000 (a tap inside injects key 5), the open list, the confirmed state, or else the
   * hotspot and then the list toggle. A tap inside the field counts as consumed even when nothing
   * reacted.
   */
  @Override
  public final boolean handleTouch(final int touchX, final int touchY) {
    // The inside test also accepts a band one lineHeight tall above the field.
    final boolean inside = this.x <= touchX && touchX <= this.x + this.width
            && this.y - GameUtil.lineHeight <= touchY
            && touchY <= this.y + this.height;
    boolean result = false;
    if (!super.active) {
      result = super.handleTouch(touchX, touchY);
    }
    else {
      boolean handled;
      if ((super.flags & 0x4000000) != 0) {
        if (inside) {
          GameUtil.pressKey(5);
          handled = false;
        }
        else {
          handled = false;
        }
      }
      else if (historyOpen) {
        // With the list open, the right-edge hotspot is tried first, then a list row, then the
        // scrollbar column.
        handled = this.handleFieldTap(touchX, touchY);
        if (!handled) {
          if (this.visibleRows < this.items.size()) {
            this.scrollbarVisible = true;
          }
          int listTop = this.y + this.height;
          // With flag 0x8000000 the list top is taken as this.y - listHeight, the upper placement
          // used in paintContent when the list would run past the bottom of its parent.
          if ( ( this.flags & 0x8000000 ) != 0 && listTop + this.listHeight > this.parent.y + this.parent.height ) {
            listTop = listTop - this.height - this.listHeight;
          }
          // Rows take the list width minus its right 18 pixels, which belong to the scrollbar
          // column. Example for the row index: list top 200, rowHeight 34, scrollTop 1 and touchY
          // 250 give (250 - 200 - 6) / 34 + 1 = 2.
          if (touchX >= this.x && touchX <= this.x + this.contentWidth - 18
              && touchY > listTop
              && touchY < listTop + this.listHeight) {
            // The row index is clamped into the visible rows. Picking fills the text, puts the
            // cursor at the end and injects key 5.
            this.selectedIndex = (touchY - listTop - 6)
                    / this.rowHeight
                    + this.scrollTop;
            if (this.selectedIndex < this.scrollTop) {
              this.selectedIndex = this.scrollTop;
            }
            else if (this.selectedIndex >= this.scrollTop + this.visibleRows) {
              this.selectedIndex = this.scrollTop + this.visibleRows - 1;
            }
            if (this.items.elementAt(this.selectedIndex) instanceof String) {
              this.text = (String)this.items
                      .elementAt(this.selectedIndex);
            }
            else {
              this.text = ((TextLine)this.items
                      .elementAt(this.selectedIndex)).label;
            }
            this.cursorPos = this.text.length();
            GameUtil.pressKey(5);
            handled = true;
          }
          else if (touchX >= this.x + this.contentWidth - 18
              && touchX <= this.x + this.contentWidth && this.scrollbarVisible) {
            // Only touches inside the track are taken.
            if (touchY > this.scrollbarTop
                && touchY < this.scrollbarTop
                + this.scrollTrackHeight) {
              // A touch above the thumb injects key 0 and one below it injects key 1; a touch on
              // the thumb is consumed with no effect.
              if (touchY < this.thumbTop) {
                GameUtil.pressKey(0);
              }
              else if (touchY > this.thumbTop + this.thumbLength) {
                GameUtil.pressKey(1);
              }
              handled = true;
            }
            else {
              handled = false;
            }
          }
          else {
            handled = false;
          }
        }
      }
      else if (this.confirmed) {
        // Once confirmed, a tap can open the list if there are entries; any other tap inside opens
        // the dialog again.
        if (this.items.size() > 0) {
          handled = this.handleHistoryPress(touchX, touchY);
        }
        else {
          handled = false;
        }
        if (!handled && inside) {
          UiPainter.showInputDialog("", this.text, this.maxLength, this,
              this.getInputMode());
        }
      }
      else {
        // Not confirmed: the hotspot first, then the list toggle, then the dialog for any other
        // tap inside.
        handled = this.handleFieldTap(touchX, touchY);
        if (!handled && this.items.size() > 0) {
          handled = this.handleHistoryPress(touchX, touchY);
        }
        if (!handled && inside) {
          UiPainter.showInputDialog("", this.text, this.maxLength, this,
              this.getInputMode());
        }
      }
      // Returns false only when nothing reacted and the tap was outside.
      if (!handled && !inside) {
        result = handled;
      }
      else {
        result = true;
      }
    }
    return result;
  }

  /**
   * Replaces the text, moves the cursor to the end and recomputes the size with measure.
   */
  public final void setText(final String text) {
    this.text = text;
    this.cursorPos = text.length();
    this.measure();
  }

  /**
   * New entries go to the front, and an entry with the same text already present is skipped. Each
   * addition re-lays out the list, which resets selection and scroll.
   */
  public final void addHistoryItem(final String item) {
    if (this.historyEnabled && !this.hasHistoryItem(item)) {
      this.items.insertElementAt(item, 0);
      this.layoutHistory();
    }
  }

  /**
   * Matches a String entry with equals, or a TextLine by its label, so wrapped entries still count
   * as duplicates.
   */
  private boolean hasHistoryItem(final String item) {
    if (this.items.contains(item)) {
      return true;
    }
    for (int i = 0; i < this.items.size(); ++i) {
      final Object entry = this.items.elementAt(i);
      if (entry instanceof TextLine && ((TextLine)entry).label.equals(item)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Lays out the list again only when history is on, which also resets selection and scroll.
   */
  @Override
  protected final void refreshHistory() {
    if (this.historyEnabled) {
      this.layoutHistory();
    }
  }

  /**
   * Width is the text plus one space, plus 2 * (padding + marginX), unless spriteState.looping is
   * set. Height is lineHeight plus 2 * (padding + marginY), unless spriteState.fixed is set.
   * Example: lineHeight 20, padding 2 and marginY 1 give a height of 26, or 52 in multi-line mode.
   */
  @Override
  public final Dimension measure() {
    if (!super.spriteState.looping) {
      super.width = this.font.stringWidth(new StringBuilder(String.valueOf(this.text)).append(" ").toString())
              + (this.padding + this.marginX << 1);
    }
    if (!super.spriteState.fixed) {
      if (this.multiLine) {
        // The outer shift applies to the whole sum, doubling both the line and the insets.
        super.height = GameUtil.lineHeight + (this.padding + this.marginY << 1) << 1;
      }
      else {
        super.height = GameUtil.lineHeight + (this.padding + this.marginY << 1);
      }
    }
    // History adds 25 pixels of width.
    if (this.historyEnabled && !super.spriteState.looping) {
      final Widget widget = this;
      widget.width += 25;
    }
    return new Dimension( width, height );
  }

  /**
   * Returns modeTable[modeIndex], the mode value that handleKeys and the input dialog use.
   */
  @Override
  public final int getInputMode() {
    return this.modeTable[this.modeIndex];
  }

  /**
   * Closes the list. An autoConfirm field becomes confirmed, which turns off the right-edge
   * hotspot until a list press clears confirmed.
   */
  @Override
  public final void onDeactivate() {
    this.historyOpen = false;
    if (this.autoConfirm) {
      this.confirmed = true;
    }
  }

  public final String getText() {
    return this.text;
  }

  /**
   * Goes through setText, so the cursor moves to the end and the size is recomputed.
   */
  public final void appendText(final String text) {
    this.setText(this.text + text);
  }

  /**
   * Same value as getInputMode.
   */
  public final int getInputType() {
    return this.getInputMode();
  }

  public final int getMaxLength() {
    return this.maxLength;
  }
}
