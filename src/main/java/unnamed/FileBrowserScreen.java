package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Graphics;

import sms.AppState;
import sms.SMS;
import sms.Settings;

/**
 * Directory picker that stores the chosen directory for tones (mode 1) or images (mode 2).
 */
public final class FileBrowserScreen extends MainScreen
{
  /**
   * Screen that requested this screen.
   */
  private MainScreen parentScreen;
  
  /**
   * List of directories to help navigate the filesystem.
   */
  private ItemList fileList;
  
  /**
   * Directory path the user is in.
   */
  private String currentPath = "";
  
  /**
   * Number of levels away from the roots the user has navigated.
   */
  private int depth;
  
  /**
   * Directories (or filesystem roots) listed for the current directory.
   */
  private Vector entries;
  
  /**
   * Filesystem roots.
   */
  private Enumeration roots = null;
  
  /**
   * Label showing the current path.
   */
  private TitleBar pathLabel;
  
  private Command chooseButton = new Command("Chọn", null);
  
  private Command backButton = new Command("Trở lại");
  
  /**
   * Modes other than 1 and 2 choose nothing, though choosing still closes the parent.
   */
  public FileBrowserScreen(MainScreen parentScreen, byte mode) {
    this(parentScreen);
    this.mode = mode;
  }
  
  private byte mode = -1;
  
  /**
   * Contructs a FileBrowserScreen to guide users in selecting directories.
   * @param parentScreen The parent screen.
   */
  private FileBrowserScreen(MainScreen parentScreen) {
    this.parentScreen = parentScreen;
    currentPath = "file:///";
    entries = new Vector();
    depth = 0;
    pathLabel = new FolderTitleBar(this, "", screenWidth);
    pathLabel.setAlignment(1);
    pathLabel.setPosition(0, 0);
    pathLabel.setFont(smallFont);
    pathLabel.setBackgroundColor(0x6e6e6e);
    pathLabel.setTextColor(0xffffff);
    
    fileList = new ItemList(8);
    fileList.setSize(getWidth(), getHeight() - pathLabel.getHeight() - CommandMenu.barHeight);
    fileList.setPosition(0, pathLabel.getHeight());
    
    addChild(pathLabel);
    addChild(fileList);
    addMenuCommand(chooseButton);
    
    getStatusBar().setLeftLabel("Chọn");
    
    reloadEntries();
  }
  
  protected final void paintContent(Graphics g) {
      super.paintContent(g);
  }
  
  /**
   * Gets the selected path to files or directories from the currently selected list item.
   * @return The selected item's full path.
   */
  private String getSelectedPath() {
    return "file:///" + currentPath.substring(8, currentPath.length()) + fileList.getSelectedItem().getRecordTitle();
  }
  
  /**
   * Returns the parent directory of the given path, or the root when not below it.
   * @return The parent directory.
   */
  private String getParentPath(String dir) {
    if (depth > 0) {
      for (int i = dir.length() - 2; i > 0; i--) {
        if (dir.charAt(i) == '/') {
          return dir.substring(0, i + 1);
        }
      }
    }
    
    return "file:///";
  }
  
  /**
   * Loads contents of the current directory.
   */
  private void reloadEntries() {
    // Depth 0 lists the filesystem roots; any deeper level lists only the subdirectories of
    // currentPath.
    if (depth > 0) {
      entries.removeAllElements();
      
      FileConnection fc = null;
      try {
        
        fc = (FileConnection)Connector.open(currentPath, Connector.READ);
        Enumeration contents = fc.list("*", true);
        
        while (contents.hasMoreElements()) {
          String next = contents.nextElement().toString();
          
          // Only entries ending in '/' are kept, so plain files never appear in the list.
          if (next.charAt(next.length() - 1) == '/')
            entries.addElement(next);
        }
        
        fc.close();
        
        // A directory without subdirectories is not entered: path, depth and history step back one
        // level.
        if (entries.size() == 0) {
          currentPath = getParentPath(currentPath);
          depth--;
          history.removeElementAt(history.size() - 1);
        }
        
      } catch (SecurityException e) {
        // Denied or unreadable directories roll back the same way, but depth never goes below 0.
        currentPath = getParentPath(currentPath);
        
        if (depth > 0)
          depth--;
        
        history.removeElementAt(history.size() - 1);
      } catch (IOException | RuntimeException e) { // Unable to access directory, roll back.
        currentPath = getParentPath(currentPath);
        
        if (depth > 0)
          depth--;
        
        history.removeElementAt(history.size() - 1);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try { if (fc != null) fc.close(); } catch (IOException e) {}
      }
      
    } else {
      try {
        try {
          if (entries.size() != 0) entries.removeAllElements();
          roots = FileSystemRegistry.listRoots();
        } catch (NullPointerException e) {}
        
        if (roots != null) {
          while (roots.hasMoreElements()) entries.addElement(roots.nextElement().toString());
        }
      } catch (SecurityException | NullPointerException e) {
        // Without access to the roots the parent screen closes.
        parentScreen.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    // Update the list of files and directories
    if (entries.size() != 0) {
      HighlightItem[] rows = new HighlightItem[entries.size()];
    
      for (int i = 0; i < entries.size(); i++)
        rows[i] = new HighlightItem(String.valueOf(i), (String)entries.elementAt(i));
      
      fileList.setItems(rows);
      fileList.select(0, 0);
      
      // Update the pathLabel
      if (!currentPath.substring(8).equals("")) {
        pathLabel.setTitle(currentPath.substring(8));
        pathLabel.refresh();
      }
    }
  }
  
  /**
   * Handles pen events.
   * @param x The new cursor x-coordinate.
   * @param y The new cursor y-coordinate.
   */
  public final void onPointerReleased(final int x, final int y) {
    Component child;
    
    for (int i = 0; i < getChildCount(); i++) {
      if ((child = getChild(i)).isVisible() && child.toRect().contains(x, y)) {
        if (child == activeItem || (getStatusBar() != null && child == getStatusBar())) {
          // pass the pointer event to the item
          child.onPointerReleased(x - child.getX(), y - child.getY());
          if (child != getStatusBar()) child.setFocused(true);
          
          if (getStatusBar() != null && child == getStatusBar()) {
            if (x < getStatusBar().getLeftWidth()) {
              onKeyAction(AppState.KEY_SOFT_LEFT);
              return;
            }
            if (x > AppState.getCanvas().getWidth() - getStatusBar().getRightWidth()) {
              onKeyAction(AppState.KEY_SOFT_RIGHT);
              return;
            }
          } else {
            // a tap on a non-empty focused list opens the selected directory
            if (fileList != null && fileList.isFocused() && fileList.hasItems()) {
              onKeyAction(AppState.KEY_FIRE);
              return;
            }
          }
        }
        break;
      }
    }
  }
  
  public final void show() {
    super.show();
  }
  
  public final void onKeyAction(int action) {
    if (action == AppState.KEY_SOFT_LEFT) { // trình đơn
      if (parentScreen instanceof SettingsScreen) {
        // ném nó lại cho cha mẹ
        if (mode == 1) {
          // from settings
          Settings.musicPath = getSelectedPath();
          ((SettingsScreen)parentScreen).setMusicPath(Settings.musicPath.substring(8));
          parentScreen.show();
          return;
        }
        if (mode == 2) {
          // from settings
          Settings.imagePath = getSelectedPath();
          ((SettingsScreen)parentScreen).setImagePath(Settings.imagePath.substring(8));
          parentScreen.show();
          return;
        }
        parentScreen.show();
      } else {
        if (mode == 1) {
          // tone directory
          Settings.musicPath = getSelectedPath();
          SMS.saveSetting("Setting", Settings.musicPathRecord, Settings.musicPath);
        }
        if (mode == 2) {
          // cài đặt image directory
          Settings.imagePath = getSelectedPath();
          SMS.saveSetting("Setting", Settings.imagePathRecord, Settings.imagePath);
        }
        parentScreen.show();
      }
      
      // The parent is dropped after choosing, so this screen cannot choose again.
      parentScreen = null;
      return;
    } else if (action == AppState.KEY_FIRE) {
      if (!fileList.isSelected()) return;
      
      // Di chuyển xuống cây thư mục
      depth++;
      currentPath += fileList.getSelectedItem().getRecordTitle();
      // The list is saved before reloading, so the right soft key can restore the previous
      // selection and scroll offset.
      if (depth != 0) history.addElement(new ListState(fileList.getItems(), fileList.getSelectedIndex(), fileList.getScrollOffset(), "", "", "", 0, 0, " ", -1));
      reloadEntries();
      fileList.refresh();
      return;
    } else if (action == AppState.KEY_SOFT_RIGHT) { // cancel
      // Going back restores the saved list; with no history left, the parent screen closes.
      if (history.size() > 0) {
        ListState saved = (ListState)history.elementAt(history.size() - 1);
        history.removeElementAt(history.size() - 1);
        depth--;
        currentPath = getParentPath(currentPath);
        fileList.setItems(saved.getItems());
        fileList.select(saved.getSelectedIndex(), saved.getScrollOffset());
        if (currentPath == null) {
          pathLabel.setTitle("");
          pathLabel.refresh();
        } else {
          pathLabel.setTitle(currentPath.substring(8));
          pathLabel.refresh();
        }
      // Nếu rễ, thoát ra
      } else {
        parentScreen.show();
        parentScreen = null;
        fileList = null;
      }
      return;
    } else if (action == AppState.KEY_LEFT) {
      return;
    } else if (action == AppState.KEY_UP) {
      fileList.onKeyAction(action);
      return;
    } else if (action == AppState.KEY_DOWN) {
      fileList.onKeyAction(action);
      return;
    }
  }
  
  private Vector history = new Vector();
  
  public final void onKeyReleased(int key) {
    if (fileList != null) {
      fileList.onKeyReleased(key);
    }
  }
  
  public final void onCommandAction(final CommandEvent event) {
    if (event.getCommand() == chooseButton) { // chọn
      // Need to differentiate whether calling for music tones or image dirs
      if (parentScreen instanceof SettingsScreen) {
        // ném nó lại cho cha mẹ
        if (mode == 1) {
          // từ cài đặt
          Settings.musicPath = getSelectedPath();
          ((SettingsScreen)parentScreen).setMusicPath(Settings.musicPath.substring(8));
          parentScreen.show();
          return;
        }
        if (mode == 2) {
          // từ cài đặt
          Settings.imagePath = getSelectedPath();
          ((SettingsScreen)parentScreen).setImagePath(Settings.imagePath.substring(8));
          parentScreen.show();
          return;
        }
        parentScreen.show();
      } else {
        if (mode == 1) {
          // tone directory
          Settings.musicPath = getSelectedPath();
          SMS.saveSetting("Setting", Settings.musicPathRecord, Settings.musicPath);
        }
        if (mode == 2) {
          // cài đặt image directory
          Settings.imagePath = getSelectedPath();
          SMS.saveSetting("Setting", Settings.imagePathRecord, Settings.imagePath);
        }
        parentScreen.show();
      }
      
      parentScreen = null;
    }
    
    if (event.getCommand() == backButton) // trở lại
    {
      parentScreen.show();
      parentScreen = null;
      return;
    }
  }
}
