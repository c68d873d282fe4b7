package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Alert shown over the screen below it: a framed box with a heading and the wrapped text, and up
 * to two commands on the soft keys. Choosing one shows the owner again and hands it the command.
 * Types: 101 error, 102 question, 103 information.
 */
public final class AlertDialog extends MainScreen {

	/** Alerts that are open, for dismissAll. */
	private static Vector dialogs = new Vector();

	private MainScreen owner;
	private byte type;
	private String text;
	private Command leftCommand;
	private Command rightCommand;
	private Vector lines = null;

	private AlertDialog(MainScreen owner, String text, byte type, Command left, Command right) {
		super();
		this.owner = owner;
		this.text = text;
		this.type = type;
		this.leftCommand = left;
		this.rightCommand = right;
		// A null command shows an empty label, and its soft key then does nothing in onKeyAction.
		getStatusBar().setLeftLabel(left == null ? "" : left.getLabel());
		getStatusBar().setRightLabel(right == null ? "" : right.getLabel());
	}

	/** One command, on the right soft key. */
	public static void show(MainScreen owner, String text, byte type, Command command) {
		show(owner, text, type, null, command);
	}

	/** A null command leaves its key empty. */
	public static void show(MainScreen owner, String text, byte type, Command left, Command right) {
		AlertDialog dialog = new AlertDialog(owner, text, type, left, right);
		// Registered before show, so dismissAll reaches it as soon as it is open.
		dialogs.addElement(dialog);
		dialog.show();
	}

	/** Takes every open alert off the screen stack. */
	public static void dismissAll() {
		for (int i = 0; i < dialogs.size(); i++) {
			// Only the stack changes; no other screen is shown here.
			sms.AppState.getScreens().removeElement(dialogs.elementAt(i));
		}
		dialogs.removeAllElements();
	}

	private void choose(Command command) {
		// It leaves both lists before the owner is shown and handed the command, so a later
		// dismissAll does not touch it.
		dialogs.removeElement(this);
		sms.AppState.getScreens().removeElement(this);
		owner.show();
		owner.onCommandAction(new CommandEvent(null, command));
	}

	public final void onKeyAction(int key) {
		if (key == sms.AppState.KEY_SOFT_LEFT && leftCommand != null) {
			choose(leftCommand);
		} else if (key == sms.AppState.KEY_SOFT_RIGHT && rightCommand != null) {
			choose(rightCommand);
		}
	}

	/**
	 * Splits the text into lines no wider than the given width, breaking at spaces where it can.
	 */
	private Vector wrap(String s, int maxWidth) {
		Vector result = new Vector();
		if (s == null) {
			return result;
		}
		int start = 0;
		while (start < s.length()) {
			int end = start;
			int lastSpace = -1;
			// Each pass measures the whole growing substring, one character longer.
			while (end < s.length() && mediumFont.stringWidth(s.substring(start, end + 1)) <= maxWidth) {
				if (s.charAt(end) == ' ') {
					lastSpace = end;
				}
				end++;
			}
			if (end < s.length()) {
				// Breaks at the last space that fits; a line with no such space is cut where the
				// width ran out.
				if (lastSpace > start) {
					end = lastSpace;
				} else if (end == start) {
					// A single character wider than maxWidth still takes a line of its own, so the
					// loop always moves on.
					end = start + 1;
				}
			}
			result.addElement(s.substring(start, end).trim());
			start = end;
			while (start < s.length() && s.charAt(start) == ' ') {
				start++;
			}
		}
		return result;
	}

	protected final void paintContent(Graphics g) {
		int boxWidth = width - 20;
		// Wrapped once, on first paint; a later width change keeps the old lines.
		if (lines == null) {
			// The 12 px leave a 6 px inset on each side of the text. For example, width 240 gives
			// a 220 px box and 208 px lines.
			lines = wrap(text, boxWidth - 12);
		}
		String heading;
		int headColor;
		if (type == 101) {
			heading = "Lỗi";
			headColor = 0xB22222;
		} else if (type == 102) {
			heading = "Xác nhận";
			headColor = 0x2F6FB2;
		} else {
			heading = "Thông báo";
			headColor = 0xFF9900;
		}
		int lineHeight = mediumFont.getHeight() + 2;
		int headHeight = largeFont.getHeight() + 6;
		int boxHeight = headHeight + lines.size() * lineHeight + 12;
		int availableHeight = height - getStatusBar().getHeight();
		// Capped 4 px below the space above the status bar; lines that no longer fit are cut off
		// by the clip below.
		if (boxHeight > availableHeight - 4) {
			boxHeight = availableHeight - 4;
		}
		int x = 10;
		int y = (availableHeight - boxHeight) >> 1;

		g.setColor(0x2F2C2D);
		g.fillRect(x, y, boxWidth, boxHeight);
		g.setColor(headColor);
		g.fillRect(x, y, boxWidth, headHeight);
		g.setColor(0xCCCCCC);
		g.drawRect(x, y, boxWidth - 1, boxHeight - 1);
		g.setColor(0xFFFFFF);
		largeFont.drawString(g, heading, x + 6, y + 3);

		g.setClip(x, y + headHeight, boxWidth, boxHeight - headHeight);
		g.setColor(0xFFFFFF);
		int lineY = y + headHeight + 6;
		for (int i = 0; i < lines.size(); i++) {
			mediumFont.drawString(g, (String) lines.elementAt(i), x + 6, lineY);
			lineY += lineHeight;
		}
		// The full clip is put back before super.paintContent draws.
		g.setClip(0, 0, width, height);
		super.paintContent(g);
	}
}
