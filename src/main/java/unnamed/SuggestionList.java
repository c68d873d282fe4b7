package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.AppState;

/**
 * A one-row selector across the screen width: it shows the heading of the selected item (the
 * text before its first '¿' or '|', see TextDocument) in a highlighted box, with arrows when
 * there are items to its left or right. Left and right keys move the selection.
 */
public final class SuggestionList extends Component {
    private String[] items = new String[0];
    private int selectedIndex = 0;
    /** 1 for screens up to 176 px wide, 2 up to 240, 3 up to 320, -1 wider. */
    private byte type;
    private int highlightColor = 0x6E6E6E;
    private int textColor = 0xFFFFFF;
    private int backgroundColor = 0xFFFFFF;
    /** Horizontal shift of the label in the box, in pixels. */
    private int scrollOffset = 0;

    public SuggestionList(int height, byte type) {
        super(0, 0, AppState.getCanvas().getWidth(), height);
        this.type = type;
    }

    public final void setHighlightColor(int color) {
        this.highlightColor = color;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    public final void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public final void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    public final void setItems(String[] items) {
        this.items = items;
        // A new list always starts at its first item.
        this.selectedIndex = 0;
        refresh();
    }

    public final int getItemCount() {
        return items.length;
    }

    public final String getSelectedItem() {
        // With no items there is no selection, and this gives null.
        if (items.length == 0) {
            return null;
        }
        return items[selectedIndex];
    }

    public final void onKeyAction(int keyCode) {
        // The selection stops at both ends and does not wrap.
        if (keyCode == AppState.KEY_LEFT && selectedIndex > 0) {
            selectedIndex--;
            refresh();
        } else if (keyCode == AppState.KEY_RIGHT && selectedIndex < items.length - 1) {
            selectedIndex++;
            refresh();
        }
    }

    protected void paintContent(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        if (items.length == 0) {
            return;
        }
        // The smallest screens use the medium font, the others the large one.
        MarkupFont font = type == 1 ? mediumFont : largeFont;
        // An entry's section shows its heading: the text before its first break.
        String label = items[selectedIndex];
        // The text is cut at '¿' first, then at '|'.
        if (label.indexOf('\u00bf') != -1) {
            label = label.substring(0, label.indexOf('\u00bf'));
        }
        if (label.indexOf('|') != -1) {
            label = label.substring(0, label.indexOf('|'));
        }
        label = label.trim();
        // The arrow size is a third of the height. For height 30, arrow is 10 and the left
        // triangle spans x 10 to 20.
        int arrow = height / 3;
        int boxWidth = font.stringWidth(label) + 12;
        // The box is the label width plus 6 px padding on each side. It is capped to leave 2 *
        // arrow on each side free for the arrows.
        if (boxWidth > width - 4 * arrow) {
            boxWidth = width - 4 * arrow;
        }
        // Because >> binds after -, this is (width - boxWidth) / 2, which centres the box.
        int boxX = width - boxWidth >> 1;
        g.setColor(highlightColor);
        g.fillRoundRect(boxX, 2, boxWidth, height - 4, 6, 6);
        // Arrows point to the items before and after the selected one.
        int middle = height >> 1;
        if (selectedIndex > 0) {
            g.fillTriangle(arrow, middle, 2 * arrow, middle - arrow, 2 * arrow, middle + arrow);
        }
        if (selectedIndex < items.length - 1) {
            g.fillTriangle(width - arrow, middle, width - 2 * arrow, middle - arrow,
                    width - 2 * arrow, middle + arrow);
        }
        saveClip(g);
        // The clip keeps a long or shifted label inside the box, 4 px in from each side.
        g.clipRect(boxX + 4, 2, boxWidth - 8, height - 4);
        g.setColor(textColor);
        font.drawString(g, label, boxX + 6 + scrollOffset, height - font.getHeight() >> 1);
        restoreClip(g);
    }
}
