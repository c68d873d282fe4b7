/*
 * A popup screen that create builds from a ResultInfo: an image, scrolling text, an image with
 * text, a choice list or a reply view under a coloured title bar. Unless the content is a choice
 * list, a countdown taken from the result's timeout closes it through onTick; any key or pointer
 * press stops the countdown. The left soft key opens a reply input, sends the chosen answer as an
 * LAV request, or on the first press sends DTL and LAV requests. onRecord then rebuilds the screen
 * as a detail view, and later left presses offer clip and more-info commands. The screen uses the
 * static instance, Settings.currentAd and MainScreen.connecting, and closing shows parentScreen
 * and drops this screen from the screen list.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

import sms.AppState;
import sms.SMS;
import sms.Settings;

public final class PlayerHost extends MainScreen
{
  private Component contentView;

  private TitleBar titleBar;
  
  private boolean countdownActive = true;
  
  private Command viewCommand = new Command("Xem");
  
  private Command viewClipCommand = new Command("Xem Clip");
  
  private Command viewMoreCommand = new Command("Xem thêm");
  
  private boolean firstOpen = true;
  
  /**
   * Static and overwritten by every create call; resetCountdown copies it into countdown.
   */
  private static int defaultCountdown = 5;
  
  /**
   * Number of Seconds to wait before popup is automatically closed
   */
  private int countdown;
  
  /**
   * Milliseconds left in the current second of the countdown.
   */
  private int tickMillis = 1000;
  
  private MainScreen parentScreen;
  
  /**
   * The most recently created screen, cleared whenever the popup closes.
   */
  private static PlayerHost instance;
  
  public static PlayerHost create(final ResultInfo result, final MainScreen parent) {
    // This is set before the type is checked, so even a call that returns null changes the default
    // countdown.
    defaultCountdown = result.getTimeout();
    instance = null;
    
    // Types 3 and 4 show an image or scrolling text, 5 an image with text, 6 and 7 a choice list,
    // 8 a reply view. Any other type returns null.
    if (result.getType() == 5)
      instance = new PlayerHost(result.getTitle(), parent, result.getImage(), result.getText());
    else if (result.getType() == 4)
      instance = new PlayerHost(result.getTitle(), parent, result.getText(), (byte)0);
    else if (result.getType() == 3)
      instance = new PlayerHost(result.getTitle(), parent, result.getImage(), (byte)0);
    else if (result.getType() == 6) {
      // The constructor reads items[1] of each split choice, so a choice with fewer than two parts
      // throws ArrayIndexOutOfBoundsException, a subclass caught here, and create returns null.
      try {
        instance = new PlayerHost(result.getTitle(), parent, result.getImage(), result.getQuestion(), DataParser.split(result.getChoices(), "|", false), ScrollList.modeSelect);
      } catch (IndexOutOfBoundsException e) {
        return null;
      }
    }
    
    else if (result.getType() == 7) {
      try {
        // Type 7 passes mode 0, so its choices become radio items rather than toggles.
        instance = new PlayerHost(result.getTitle(), parent, result.getImage(), result.getQuestion(), DataParser.split(result.getChoices(), "|", false), (byte)0);
      } catch (IndexOutOfBoundsException e) {
        return null;
      }
    }
    
    else if (result.getType() == 8) {
      instance = new PlayerHost(result.getTitle(), parent, result.getText());
    }
    
    return instance;
  }
  
  private String replyText = "";
  
  /**
   * Shared setup for every variant: parent, title bar, the view command and both soft-key labels.
   * Each other constructor then adds its own contentView.
   */
  private PlayerHost(String title, MainScreen parent) {
    parentScreen = parent;
    
    setBackground(null);
    
    titleBar = new TitleBar(title, screenWidth);
    titleBar.setBackgroundColor(0xff9900);
    titleBar.setTextColor(0xffffff);
    addChild(titleBar);
    
    // Canvases at least 240 pixels wide get the large title font.
    if (AppState.getCanvas().getWidth() >= 240) titleBar.setFont(largeFont);
    else titleBar.setFont(smallFont);
    
    titleBar.setPosition(0, 0);
    
    addMenuCommand(viewCommand);
    getStatusBar().setRightLabel("Đóng");
    getStatusBar().setLeftLabel("Xem");
  }
  
  private PlayerHost(String title, MainScreen parent, String text, byte b) {
    this(title, parent);
    
    contentView = new MarqueeBar(text, screenWidth, 40);
    addChild(contentView);
    
    // Alignment 3 places the content right under the title at the top, and 1 stacks title and
    // content just above the command bar. Any other value centres them: with height 320, barHeight
    // 30, title 20 and content 40, spacing is (320 - 30 - 10 - 40) / 2 = 120.
    if (Settings.currentAd.getAlignment() == 3) {
      contentView.setPosition(0, titleBar.getHeight());
    } else if (Settings.currentAd.getAlignment() == 1) {
      titleBar.setPosition(0, height - CommandMenu.barHeight - contentView.getHeight() - titleBar.getHeight());
      contentView.setPosition(0, titleBar.getY() + titleBar.getHeight());
    } else {
      int spacing = (height - CommandMenu.barHeight - (titleBar.getHeight() / 2) - contentView.getHeight()) / 2;
      titleBar.setPosition(0, spacing);
      contentView.setPosition(0, titleBar.getY() + titleBar.getHeight());
    }
  }
  
  private PlayerHost(String title, MainScreen parent, Image image, byte b) {
    this(title, parent);
    
    // The frame's height comes from the image, so this constructor needs a non-null image.
    contentView = new ImageSelectionFrame(this, image, screenWidth, image.getHeight());
    addChild(contentView);
    
    if (Settings.currentAd.getAlignment() == 3) {
      contentView.setPosition(0, titleBar.getHeight());
    } else if (Settings.currentAd.getAlignment() == 1) {
      titleBar.setPosition(0, height - CommandMenu.barHeight - contentView.getHeight() - titleBar.getHeight());
      contentView.setPosition(0, titleBar.getY() + titleBar.getHeight());
    } else {
      int spacing = (height - CommandMenu.barHeight - (titleBar.getHeight() / 2) - contentView.getHeight()) / 2;
      titleBar.setPosition(0, spacing);
      contentView.setPosition(0, titleBar.getY() + titleBar.getHeight());
    }
  }
  
  private PlayerHost(String title, MainScreen parent, Image image, String text) {
    this(title, parent);
    
    // Leaves room for the image, 17 pixels of padding and three lines of large text. For example,
    // an image 60 high and a font 16 high give 60 + 17 + 57 = 134.
    int frameHeight = image.getHeight() + 10 + 7 + ((largeFont.getHeight() + 3) * 3);
    // The frame is shrunk so that frame, title bar and command bar together fit within the screen
    // height.
    if (frameHeight + CommandMenu.barHeight + titleBar.getHeight() > height) frameHeight = height - titleBar.getHeight() - CommandMenu.barHeight;
    contentView = new SelectionFrame(this, screenWidth, frameHeight, largeFont);
    addChild(contentView);
    ((ScrollList)contentView).setBackgroundColor(0xffffcc);
    ((ScrollList)contentView).setItems(new String[] { "¡", text });
    ((ScrollList)contentView).setItemImage(0, image);
    // Title and frame are stacked so that the frame ends just above the command bar.
    titleBar.setPosition(0, height - CommandMenu.barHeight - contentView.getHeight() - titleBar.getHeight());
    contentView.setPosition(0, titleBar.getY() + titleBar.getHeight());
  }
  
  private PlayerHost(String title, MainScreen parent, Image image, String question, String[] choices, byte mode) {
    this(title, parent);
    
    choiceMode = mode;
    // Choice screens never count down, so the user has time to answer.
    countdownActive = false;
    
    int frameHeight = height - titleBar.getHeight() - CommandMenu.barHeight;
    contentView = new ScrollList(screenWidth, frameHeight, largeFont);
    addChild(contentView);
    contentView.setPosition(0, titleBar.getHeight());
    ((ScrollList)contentView).setItems(new String[] { "", question });
    ((ScrollList)contentView).setItemImageAt(0, image);
    ((ScrollList)contentView).setMode(choiceMode);
    
    // largest becomes the widest choice text plus 40, capped at screenWidth - 20. Widths of 80 and
    // 150 give 190, which a 176-wide screen caps at 156. Every item is then given this same frame
    // width.
    int largest = 0;
    for (int i = 0; i < choices.length; i++) {
      if (largest < smallFont.stringWidth(choices[i]) + 40) {
        largest = smallFont.stringWidth(choices[i]) + 40;
      }
    }
    
    if (largest > screenWidth - 20)
      largest = screenWidth - 20;
    
    for (int i = 0; i < choices.length; i++) {
      // Each choice is split on "¡"; the first part and the second part go to the item's
      // constructor.
      String[] items = DataParser.split(choices[i], "¡", false);
    
      Widget item;
      // A choiceMode other than 0 or modeSelect appends no items.
      if (choiceMode == 0) {
        RadioItem radio = new RadioItem(items[0], items[1]);
        item = radio;
        radio.setFrameWidth(largest);
        // The first choice starts selected.
        if (i == 0) item.setSelected(true);
        ((ScrollList)contentView).appendItem(item);
      } else if (choiceMode == ScrollList.modeSelect) {
        ToggleItem toggle = new ToggleItem(items[0], items[1]);
        item = toggle;
        toggle.setFrameWidth(largest);
        if (i == 0) item.setSelected(true);
        ((ScrollList)contentView).appendItem(item);
      }
    }
    
    getStatusBar().setLeftLabel("Gửi");
  }
  
  private PlayerHost(String title, MainScreen parent, String text) {
    this(title, parent);
    
    // create view data
    String[] data = new String[] { text };
    
    int frameHeight = height - titleBar.getHeight() - CommandMenu.barHeight;
    contentView = new ScrollList(screenWidth, frameHeight, largeFont);
    addChild(contentView);
    contentView.setPosition(0, titleBar.getHeight());
    ((ScrollList)contentView).setItems(data);
    getStatusBar().setLeftLabel("Trả lời");
  }
  
  /**
   * The press position, compared on release to tell a tap from a drag.
   */
  private int pressX, pressY;
  
  public final void onPointerPressed(final int x, final int y) {
    super.onPointerPressed(x, y);
    
    // A press stops the countdown and drops the seconds from the close label.
    if (countdownActive) {
      countdownActive = false;
      getStatusBar().setRightLabel("Đóng");
    }
    
    pressX = x;
    pressY = y;
  }
  
  public final void onPointerReleased(final int x, final int y) {
    Component child;
    
    for (int i = 0; i < getChildCount(); i++) {
      if ((child = getChild(i)).isVisible() && child.toRect().contains(x, y)) {
        // A release over any other child is still forwarded to the status bar, in screen
        // coordinates.
        if (child != getStatusBar()) getStatusBar().onPointerReleased(x, y);
        
        if (child == activeItem || (getStatusBar() != null && child == getStatusBar())) {
          if (child != getStatusBar()) child.setFocused(true);
          
          if (getStatusBar() != null && child == getStatusBar()) {
            if (x < getStatusBar().getLeftWidth()) {
              // The left and right regions are tested separately, so a release inside both would
              // trigger both soft keys.
              child.onPointerReleased(x - child.getX(), y - child.getY());
              onKeyAction(AppState.KEY_SOFT_LEFT);
            }
            
            if (x > AppState.getCanvas().getWidth() - getStatusBar().getRightWidth()) {
              child.onPointerReleased(x - child.getX(), y - child.getY());
              onKeyAction(AppState.KEY_SOFT_RIGHT);
            }
          } else {
            child.onPointerReleased(x - child.getX(), y - child.getY());
            // kiểm tra chọn lựa item có bị nhả phím ngang điểm đầu vào
            if (contentView != null && contentView.isFocused()) {
              // With Settings.dragging false any release over an item selects it; with it true the
              // finger must have stayed within 10 pixels of the press.
              if (!Settings.dragging) {
                if (((ScrollList)contentView).isItemAt(y - child.getY())) onKeyAction(AppState.KEY_FIRE);
              } else if (Math.abs(x - pressX) <= 10 && Math.abs(y - pressY) <= 10) {
                // only a tap that moved at most 10 pixels selects the item
                if (((ScrollList)contentView).isItemAt(y - child.getY())) onKeyAction(AppState.KEY_FIRE);
              }
            }
          }
        }
        break;
      }
    }
    
    // Dragging is reset after every release, so each gesture starts fresh.
    Settings.dragging = false;
  }
  
  private byte choiceMode = 0;
  
  public final void onKeyAction(int action) {
    // Any key also stops the countdown.
    if (countdownActive) {
      countdownActive = false;
      getStatusBar().setRightLabel("Đóng");
    }
    
    if (action == AppState.KEY_SOFT_RIGHT) {
      // Closes the popup: shows the parent, clears the static instance and removes this screen
      // from the screen list.
      parentScreen.show();
      instance = null;
      AppState.getScreens().removeElement(this);
      System.gc();
      return;
    } else if (action == AppState.KEY_SOFT_LEFT) {
      // For a type 8 result, the first press opens the input box; onTextEntered then fills
      // replyText, and the next press sends it.
      if (firstOpen && Settings.currentAd != null && Settings.currentAd.getType() == 8) {
        AppState.getInputBox().show("Trả lời", 0);
        replyText = "";
        firstOpen = false;
        return;
      } else if (Settings.currentAd != null && (Settings.currentAd.getType() == 6 || Settings.currentAd.getType() == 7 || Settings.currentAd.getType() == 8)) {
        // send reply
        String answer = ((ScrollList)contentView).getSelectedText();
        // Fields are joined with "|": id, type, source, group and item, followed by the selected
        // answer and the reply text.
        String payload = Settings.currentAd.getId() + "|" + Settings.currentAd.getType() + "|" + Settings.currentAd.getSourceId() + "|" + Settings.currentAd.getGroupId() + "|" + Settings.currentAd.getItemId() + "|" + answer + "|" + replyText;
        
        try {
          MainScreen.sendRequest(this, "LAV", (byte)0, payload.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        
        // The current ad is cleared after sending, so a later press does not send again.
        Settings.currentAd = null;
        replyText = "";
        parentScreen.show();
        return;
      } else if (MainScreen.connecting || !firstOpen && adDetail == null) {
        return;
      } else if (!firstOpen && adDetail != null) {
        // The menu is rebuilt on each press and adds the clip and more commands only for non-blank
        // URLs. The key then goes on to MainScreen's handling.
        clearMenuCommands();
        if (!adDetail.getClipUrl().trim().equals("")) addMenuCommand(viewClipCommand);
        if (!adDetail.getMoreUrl().trim().equals("")) addMenuCommand(viewMoreCommand);
        super.onKeyAction(action);
      } else {
        // First press: request details, record the view with empty choice and reply, then wait for
        // onRecord, which clears connecting.
        MainScreen.connecting = true;
        startLoading();
        String tag = Settings.currentAd.getTag();
        String id = Settings.currentAd.getId();
        
        // The request body joins the constants 19 and 0, the ad's tag and id, the build number and
        // the extra field with "|".
        String data = "19|0|" + tag + "|" + id + "|" + String.valueOf(Settings.buildNumber) + "|" + Settings.currentAd.getExtra();
        
        try {
          MainScreen.sendRequest(this, "DTL", (byte)1, data.getBytes("UTF-8"));
          // Logs the view with an empty answer and an empty reply, using the same field order as
          // the reply payload.
          MainScreen.sendRequest(this, "LAV", (byte)0, (Settings.currentAd.getId() + "|" + Settings.currentAd.getType() + "|" + Settings.currentAd.getSourceId() + "|" + Settings.currentAd.getGroupId() + "|" + Settings.currentAd.getItemId() + "|" + "" + "|" + "").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        
        firstOpen = false;
        // Clearing the current ad sends later presses to the connecting or detail branches.
        Settings.currentAd = null;
      }
    }
    
    // The firstOpen test comes first, so the current ad is read only on the first press.
    if (action == AppState.KEY_FIRE && (firstOpen && Settings.currentAd.getType() == 8)) {
      AppState.getInputBox().show("Trả lời", 0);
      replyText = "";
      firstOpen = false;
      return;
    }
    
    // Soft-left branches that do not return fall through to here, so the content view also
    // receives that key.
    contentView.onKeyAction(action);
  }
  
  public final void onImageLoaded(String command, byte type, Image image) {
    super.onImageLoaded(command, type, image);
    
    // The type byte is used as the index of the item whose image is replaced.
    if (contentView instanceof ScrollList && contentView.isVisible())
      ((ScrollList)contentView).setItemImageAt(type, image);
  }
  
  private ResultInfo adDetail = null;
  public final void onRecord(String command, byte type, ContentRecord record) {
    super.onRecord(command, type, record);
    
    // xóa thẻ thông tin trước đây và dải tiêu đề
    removeChild(titleBar);
    // The detail view replaces both the title bar and the content list.
    removeChild(contentView);
    
    // Chèn thẻ điều khiển
    titleBar = new ImageStripItem(this, "Chi tiết", screenWidth);
    titleBar.setPosition(0, 0);
    addChild(titleBar);
    titleBar.setVisible(true);
    
    int frameHeight = height - titleBar.getHeight() - CommandMenu.barHeight;
    contentView = new ScrollList(screenWidth, frameHeight, largeFont);
    addChild(contentView);
    contentView.setPosition(0, titleBar.getHeight());
    
    // A record that is not a ResultInfo keeps the previously loaded adDetail.
    if (record instanceof ResultInfo) adDetail = (ResultInfo)record;
    
    String clip = adDetail.getText();
    
    // insert an 'ö' marker every 15 characters
    int slen = clip.length();
    
    // The bound is the original length, but each insertion lengthens clip. For a 30-character
    // text, markers go in at indexes 0 and 15, and the second lands after original character 14.
    for (int i = 0; i < slen; i += 15) {
      clip = clip.substring(0, i) + 'ö' + clip.substring(i);
    }
    
    // The title and the marked text are wrapped in the same prefix sequences that onTextEntered
    // uses, so DataParser.splitRecords can split them into rows.
    clip = "§\u0109" + "1a4c8b" + adDetail.getTitle() + '¿' + 'ö' + '\u0109' + "666666" + clip + 'ö' + 'ç' + '§' + '§';
    
    String extra = adDetail.getDetail();
    // A leading "¡" is kept first, and the prefix is inserted after it.
    if (extra.indexOf("¡") == 0) extra = "¡\u0109000000" + extra.substring(1);
    else extra = "\u0109000000" + extra;
    
    Vector results = new Vector();
    // If the split fails, connecting and loading are cleared, leaving the new content list empty.
    try {
      results = DataParser.splitRecords(clip + extra);
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
      MainScreen.connecting = false;
      finishLoading();
      return;
    }
    
    String[] records = new String[results.size()];
    
    for (int i = 0; i < results.size(); i++) {
      records[i] = (String)results.elementAt(i);
    }
    
    ((ScrollList)contentView).setItems(records);
    getStatusBar().setLeftLabel("Menu");
    
    MainScreen.connecting = false;
    finishLoading();
  }
  
  public final void onKeyReleased(int direction) {
    super.onKeyReleased(direction);
    contentView.onKeyReleased(direction);
  }
  
  /**
   * Reloads countdown from the shared default. A value of zero or less turns the countdown off
   * instead of showing seconds.
   */
  public final void resetCountdown() {
    countdown = defaultCountdown;
    
    if (countdown <= 0) {
      getStatusBar().setRightLabel("Đóng");
      countdownActive = false;
    } else if (countdownActive) {
      getStatusBar().setRightLabel("Đóng" + " (" + countdown + "s" + ")");
    }
    
    show();
  }
  
  /**
   * Subtracts deltaMs from a 1000 tick and takes one second off each time the tick drops below 0;
   * any remainder is discarded.
   */
  public final void onTick(int deltaMs) {
    if (countdownActive) {
      tickMillis -= deltaMs;
      
      // With 300 ms ticks, tickMillis goes 700, 400, 100, -200, so a second is counted on the
      // fourth tick and the 200 ms overshoot is lost.
      if (tickMillis < 0) {
        tickMillis = 1000;
        countdown--;
        
        // Reaching zero closes the popup the same way the right soft key does.
        if (countdown == 0) {
          parentScreen.show();
          instance = null;
          AppState.getScreens().removeElement(this);
          System.gc();
          return;
        } else {
          getStatusBar().setRightLabel("Đóng" + " (" + countdown + "s" + ")");
        }
      }
    }
    
    super.onTick(deltaMs);
  }
  
  public final void onCommandAction(final CommandEvent event) {
    super.onCommandAction(event);
    if (event.getCommand() == viewClipCommand) {
      
      try {
        // Asks the platform to open the clip URL; failures are only printed.
        SMS.getInstance().platformRequest(adDetail.getClipUrl());
      } catch (ConnectionNotFoundException e) {
        e.printStackTrace();
      }
      
    } else if (event.getCommand() == viewMoreCommand) {
      
      try {
        SMS.getInstance().platformRequest(adDetail.getMoreUrl());
      } catch (ConnectionNotFoundException e) {
        e.printStackTrace();
      }
      
    }
  }
  
  public final void onTextEntered(String text) {
    super.onTextEntered(text);
    replyText = text;
    
    if (Settings.currentAd != null && Settings.currentAd.getType() == 8) {
      // The reply view shows the ad's text followed by the entered reply, each behind its own
      // prefix.
      String shownText = '\u0109' + "666666" + Settings.currentAd.getText() + 'ç' + '\u0109' + "000000" + text;
      ((ScrollList)contentView).setItems(new String[]{shownText});
    }
  }
}
