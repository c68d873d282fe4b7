/*
 * Keeps a vertical list of rows with the content y of each row's top in itemOffsets, a selected
 * index and a scroll offset, and paints them through an offscreen image. setItems or appendItem
 * fill the arrays and recompute content height and scroll limits. Key and pointer handlers move
 * selectedIndex and scrollOffset and call refresh. paintContent brings the buffer up to date,
 * draws it, overlays the selected row and adds a scrollbar. onTick drives key repeat, drag
 * scrolling, the scrollbar hide countdown and the delayed highlight after each repeat step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import sms.AppState;
import sms.Settings;

/**
 * Vertical list of ItemListRow items drawn through an offscreen buffer; scrolling copies the
 * still-valid part of the buffer and re-renders only the newly exposed strip.
 */
public final class ItemList extends Component {

    /**
     * Sum of the heights of the filled rows; updateScrollBar compares it with height to set
     * maxScroll.
     */
    private int             contentHeight       = 0;

    /**
     * Multiplies the initial height in the private constructor; nothing else here reads it.
     */
    private int             scale               = 1;

    /**
     * Index of the current row; setItems, the reset path of appendItem and setSelected(true) put
     * it back to 0.
     */
    private int             selectedIndex       = 0;

    /**
     * Number of filled slots in items, which after appendItem may be fewer than items.length.
     */
    private int             itemCount           = 0;
    /**
     * onTick counts settleCounter up and highlights the selected row when it reaches settleFrames.
     * With settleFrames 1, a repeat step sets it to 0; the next tick raises it to 1 and
     * highlights, the tick after raises it to 2 with one more refresh, and only the third tick
     * reaches the rest of onTick.
     */
    private int             settleFrames        = 1;
    private int             settleCounter       = settleFrames;
    /**
     * While true, the next appendItem discards the current rows and starts a new 30-slot array.
     */
    private boolean         needsReset          = true;

    /**
     * Parallel to items: itemOffsets[i] is the sum of the heights before row i, so after rows of
     * 40 and 30 the third row starts at 70.
     */
    private ItemListRow[]       items               = null;
    private int[]           itemOffsets         = null;

    /**
     * Scratch reference for the row being drawn in renderRange.
     */
    private ItemListRow         tempItem            = null;

    /**
     * scrollOffset is the content y at the top of the view; prevScrollOffset is the offset the
     * buffer was last rendered for, and paintContent shifts the buffer by their difference.
     * maxScroll is contentHeight minus height, or 0 when everything fits.
     */
    private int             scrollOffset        = 0;
    private int             prevScrollOffset    = scrollOffset;
    private int             maxScroll           = 0;
    /**
     * Space kept at the right for the scrollbar; updateScrollBar sets it to 0 when the list does
     * not scroll.
     */
    private int             scrollBarInset      = Settings.rightMargin;
    private boolean         scrollable          = false;

    /**
     * Fixed from the initial inset, so it does not follow later changes of scrollBarInset.
     */
    private int             scrollBarWidth      = scrollBarInset - 1;
    /**
     * Thumb length in pixels, set in updateScrollBar.
     */
    private int             scrollBarLength     = 0;

    /**
     * When set, the next onTick only refreshes and clears it, skipping the rest of the tick work
     * for that frame.
     */
    private boolean         animateScroll       = false;

    /**
     * Set by an up or down key press and cleared on release; while set, onTick repeats the move
     * each time scrollDelay, counted down by elapsed, drops below 0.
     */
    private boolean         scrollingUp         = false;
    private boolean         scrollingDown       = false;
    private int             scrollDelay         = 40;

    /**
     * Offscreen copy of the rows drawn unhighlighted; needsRepaint makes the next paint re-render
     * all of it instead of shifting it.
     */
    private Image           buffer              = null;
    private boolean         needsRepaint        = false;

    /**
     * onTick hides the bar once scrollBarHideTimer, counted down by elapsed, reaches 0 from above.
     */
    private boolean         scrollBarVisible    = false;
    private int             scrollBarHideTimer  = 1000;

    /**
     * Only stored and returned here.
     */
    private boolean         cyclic              = true;
    /**
     * Fill colour for each strip renderRange redraws; strips already in the buffer keep the old
     * colour until they are redrawn.
     */
    private int             backgroundColor     = 0xffffff;
    /**
     * Set when a key is passed to the selected row. The next up or down key clears it and
     * re-renders the whole buffer, which still holds that row as drawn before those keys.
     */
    private boolean         keyHeld             = false;

    /**
     * Extra pixels per drag step in onTick: back to 2 for moves under 10 pixels, plus 3 on each
     * tick of a longer move, so a fast drag speeds up.
     */
    private int             scrollStep          = 2;

    /**
     * Pointer-down position and the latest pointer y, for drag scrolling.
     */
    private int             currentY, pressX, pressY;

    /**
     * Width is set directly and height through setSize, starting at initialHeight times scale.
     */
    private ItemList(int width, int initialHeight) {
        this.width = width;

        this.setSize(width, initialHeight * scale);
    }

    /**
     * Starts at the canvas width with an initial height of 8.
     */
    public ItemList(int numItems) {
        this(AppState.getCanvas().getWidth(), 8);
    }

    /**
     * Steps run in a fixed order and several return early, so the settle wait and animateScroll
     * each hold back drag scrolling and key repeat for that tick.
     */
    public final void onTick(int elapsed) {
        if (!isVisible()) {
            return;
        }

        if (scrollable && scrollBarVisible && scrollBarHideTimer > 0) {
            scrollBarHideTimer -= elapsed;

            if (scrollBarHideTimer <= 0) {
                scrollBarVisible = false;
                super.refresh();
            }
        }

        // Settle wait after a repeat step: the selected row is highlighted on the tick that brings
        // the counter to settleFrames, and every tick of the wait returns after a refresh.
        if (settleCounter <= settleFrames) {

            if (++settleCounter == settleFrames) {
                items[selectedIndex].setHighlighted(true);
            }

            super.refresh();
            return;
        }

        if (animateScroll) {
            super.refresh();
            animateScroll = false;
            return;
        }

        // call ItemListRow.onTick (marquee, etc.)
        if (isSelected() && (getSelectedItem() != null)) {
            getSelectedItem().onTick(elapsed);
        }

        // Drag scrolling: pressY holds the last pointer y already applied, so each tick uses only
        // the movement since then. Moving the pointer up raises scrollOffset; a 15-pixel move with
        // scrollStep 2 makes the step 5 and adds 20, clamped to maxScroll.
        if (Settings.usePointer && isFocused()) {
            if (currentY < pressY) {

                if (Math.abs(currentY - pressY) < 10) {
                    scrollStep = 2;
                } else {
                    scrollStep += 3;
                }

                if (scrollOffset < maxScroll) {
                    scrollBarVisible = true;
                    prevScrollOffset = scrollOffset;
                    scrollOffset += Math.abs(currentY - pressY) + scrollStep;

                    if (scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                    }

                    needsRepaint = true;

                    // Scrolling keeps selectedIndex but removes its highlight.
                    items[selectedIndex].setHighlighted(false);
                    super.refresh();
                }

                // Updated even at the scroll limit, so movement there is dropped rather than saved
                // up.
                pressY = currentY;
            } else if (currentY > pressY) {

                if (Math.abs(currentY - pressY) < 10) {
                    scrollStep = 2;
                } else {
                    scrollStep += 3;
                }

                if (scrollOffset > 0) {
                    scrollBarVisible = true;
                    prevScrollOffset = scrollOffset;
                    scrollOffset -= Math.abs(currentY - pressY) + scrollStep;

                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }

                    items[selectedIndex].setHighlighted(false);
                    needsRepaint = true;
                    super.refresh();
                }

                pressY = currentY;
            }
        }

        // Key repeat down, mirroring onKeyAction: a selection above the view jumps to the second
        // visible row, a row well inside the view just moves, and a row near the bottom moves and
        // scrolls.
        if (scrollingDown) {
            if ((scrollDelay -= elapsed) < 0) {

                if (selectedIndex == itemCount - 1) {
                    return;
                }

                if (selectedIndex < firstVisibleIndex(scrollOffset)) {
                    items[selectedIndex].setHighlighted(false);
                    selectedIndex = firstVisibleIndex(scrollOffset) + 1;
                    items[selectedIndex].setHighlighted(true);
                    super.refresh();
                    return;
                }

                // scrollDelay stays below 0 here, so once the settle wait started by settleCounter
                // = 0 ends the next step follows at once, one step every three ticks.
                if (selectedIndex < lastVisibleIndex(scrollOffset, height) - 1) {
                    items[selectedIndex].setHighlighted(false);
                    selectedIndex++;
                    settleCounter = 0;
                } else if (selectedIndex >= lastVisibleIndex(scrollOffset, height) - 1) {
                    items[selectedIndex].setHighlighted(false);
                    selectedIndex++;
                    items[selectedIndex].setHighlighted(true);

                    prevScrollOffset = scrollOffset;

                    // Scrolls so the new row's bottom meets the view's bottom: a row at 200 with
                    // height 40 in a 180-pixel view gives 60; a row within the first screen gives
                    // a negative value, clamped to 0.
                    scrollOffset = itemOffsets[selectedIndex] + items[selectedIndex].height - height;

                    if (scrollOffset <= 0) {
                        scrollOffset = 0;
                    }

                    super.refresh();

                    // Later repeats after a scroll wait 100 instead of the 300 or 500 set by the
                    // key press.
                    scrollDelay = 100;
                }
            }
        } else if (scrollingUp) {
            // Key repeat up: a selection below the view jumps to the last visible row, a row below
            // the second visible one just moves, and otherwise the view scrolls to the new row's
            // top.
            if ((scrollDelay -= elapsed) < 0) {
                if (selectedIndex == 0) {
                    return;
                }

                if (selectedIndex > lastVisibleIndex(scrollOffset, height)) {
                    items[selectedIndex].setHighlighted(false);
                    selectedIndex = lastVisibleIndex(scrollOffset, height);
                    items[selectedIndex].setHighlighted(true);
                    super.refresh();
                } else if (selectedIndex > firstVisibleIndex(scrollOffset) + 1) {
                    items[selectedIndex].setHighlighted(false);
                    selectedIndex--;
                    settleCounter = 0;
                } else if (selectedIndex <= firstVisibleIndex(scrollOffset) + 1) {
                    items[selectedIndex].setHighlighted(false);
                    selectedIndex--;
                    items[selectedIndex].setHighlighted(true);

                    prevScrollOffset = scrollOffset;

                    scrollOffset = itemOffsets[selectedIndex];

                    super.refresh();

                    scrollDelay = 100;

                    return;
                }
            }
        }
    }

    /**
     * Thumb length is height - 2 scaled by height / contentHeight, since height + maxScroll equals
     * contentHeight: a 100-pixel view of 400 pixels of rows gives maxScroll 300 and a thumb of 98
     * * 100 / 400 = 24.
     */
    private void updateScrollBar() {

        if (contentHeight > height) {
            maxScroll = contentHeight - height;
            scrollBarInset = Settings.rightMargin;
            scrollable = true;

            scrollBarLength = (height - 2) * height / (height + maxScroll);

        } else {
            maxScroll = 0;
            scrollBarInset = 0;
            scrollable = false;

            scrollBarLength = 0;
        }
    }

    public final void setItems(ItemListRow[] list) {
        // A null list only zeroes itemCount; the old arrays stay, and setSelected(true) still runs
        // at the end.
        if (list != null) {
            itemCount = list.length;
            if (buffer == null) {
                // The buffer is sized once from the current width and height; later size changes
                // do not recreate it. It exists before the items do, which another thread may paint.
                buffer = Image.createImage(width, height);
            }

            items = list;
            // A new list starts at its top and first item (the one highlighted below); an old index
            // or offset may be past its end.
            selectedIndex = 0;
            setScrollOffset(0);

            // Offsets use the row heights at this moment and stay as they are until the next
            // setItems.
            itemOffsets = new int[items.length];

            int curOffset = 0;
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    itemOffsets[i] = curOffset;
                    curOffset += items[i].height;
                }
            }

            contentHeight = curOffset;

            for (int i = 0; i < list.length; i++) {
                if (list[i] != null) {
                    list[i].owner = this;
                }
            }
            updateScrollBar();

            // If the list is already selected, setSelected(true) below returns early, so the first
            // row is highlighted here; otherwise setSelected does it.
            if (isSelected() && itemCount > 0) {
                items[0].setHighlighted(true);
            }

            requestRedraw();

        } else {
            itemCount = 0;
        }

        setSelected(true);
    }

    public final void reset() {
        needsReset = true;
    }

    /**
     * Adds one item; after reset() it starts a new list of 30. Items past its end are dropped.
     */
    public final void appendItem(ItemListRow item) {
        // Made on the first append, with the size at that time.
        if (buffer == null) {
            buffer = Image.createImage(width, height);
        }
        if (needsReset) {
            contentHeight = 0;
            setSelected(true);
            items = new ItemListRow[30];
            itemOffsets = new int[30];
            selectedIndex = 0;
            setScrollOffset(0);
            needsReset = false;
            // Starts at 1 because the new item goes straight into slot 0.
            itemCount = 1;

            items[0] = item;
            itemOffsets[0] = 0;
            item.owner = this;
            items[0].setHighlighted(true);
            contentHeight += item.height;
            scrollBarVisible = false;
        } else {
            if (itemCount >= items.length) {
                return;
            }

            items[itemCount] = item;
            // Each new offset is the previous row's offset plus its height.
            itemOffsets[itemCount] = items[itemCount - 1].height + itemOffsets[itemCount - 1];
            contentHeight += item.height;
            item.owner = this;
            itemCount++;
        }

        updateScrollBar();

        // lastVisibleIndex reaches the new row only when its top is above the view's bottom, so
        // the buffer is re-rendered only when the new row can be seen.
        if (itemCount <= (lastVisibleIndex(scrollOffset, height) + 1)) {
            needsRepaint = true;
        }

        super.refresh();

    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns null while the list has no items.
     */
    public final ItemListRow getSelectedItem() {
        if (itemCount == 0) {
            return null;
        }
        return items[selectedIndex];
    }

    public final ItemListRow getItem(int index) {
        return items[index];
    }

    public final boolean isFirst() {
        if (selectedIndex == 0) {
            return true;
        }

        return false;
    }

    public final boolean isLast() {
        if (selectedIndex == itemCount - 1) {
            return true;
        }

        return false;
    }

    /**
     * super.setSelected runs first so isSelected reports the new state; a call that does not
     * change it returns at once and keeps the current row and offset.
     */
    public final void setSelected(boolean selected) {
        boolean wasSelected = isSelected();
        super.setSelected(selected);
        if (wasSelected == selected) {
            return;
        }

        // Don't set selected on ItemLists that have no items.
        if (itemCount == 0) {
            return;
        }

        // Selecting moves back to the top of the list and its first row.
        if (selected) {
            items[selectedIndex].setHighlighted(false);
            setScrollOffset(0);
            selectedIndex = 0;
            items[selectedIndex].setHighlighted(true);
        } else {
            items[selectedIndex].setHighlighted(false);
        }

        this.selected = selected;

        // Marks the settle wait as done, so onTick does not delay or repeat the highlight.
        settleCounter = settleFrames;
        animateScroll = true;
        super.refresh();
    }

    /**
     * Clamps the offset to 0..maxScroll and makes this list the parent's active item; the parent
     * must be a MainScreen and index a valid row. selected is set directly, since
     * setSelected(true) would jump back to row 0, and setScrollOffset moves prevScrollOffset too,
     * so needsRepaint gives a full render.
     */
    public final void select(int index, int scrollOffset) {
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }

        if (scrollOffset < 0) {
            scrollOffset = 0;
        }

        setSelected(false);
        this.selectedIndex = index;
        setScrollOffset(scrollOffset);
        // unselect other ItemLists and set this one selected.
        if (((MainScreen) getParent()).activeItem != null) {
            ((MainScreen) getParent()).activeItem.setSelected(false);
        }
        selected = true;
        ((MainScreen) getParent()).activeItem = this;
        animateScroll = true;
        items[selectedIndex].setHighlighted(true);
        needsRepaint = true;
        super.refresh();
    }

    /**
     * Copies only the filled slots, so the result has itemCount entries even when items has spare
     * capacity.
     */
    public final ItemListRow[] getItems() {
        ItemListRow[] result = new ItemListRow[itemCount];

        for (int i = 0; i < itemCount; i++) {
            result[i] = items[i];
        }

        return result;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Moves both offsets together, so the next paint does not shift the buffer for this jump.
     */
    private void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        prevScrollOffset = scrollOffset;
    }

    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Up and down move the selection and start key repeat in onTick; the first repeat waits 300,
     * or 500 when the press also scrolled. Other keys reach the selected row only for three row
     * types.
     */
    public final void onKeyAction(int key) {

        if (this.isSelected() == false) {
            return;
        }

        if (key == AppState.KEY_UP) {
            if (selectedIndex == 0) {
                return;
            }
            if (keyHeld) {
                keyHeld = false;
                requestRedraw();
            }
            scrollBarVisible = true;
            // Zero keeps the hide countdown in onTick idle until key release sets it to 400.
            scrollBarHideTimer = 0;

            // Selection below the view: jump to the last visible row without scrolling.
            if (selectedIndex > lastVisibleIndex(scrollOffset, height)) {
                items[selectedIndex].setHighlighted(false);
                selectedIndex = lastVisibleIndex(scrollOffset, height);
                items[selectedIndex].setHighlighted(true);
                super.refresh();

                scrollingUp = true;
                scrollDelay = 300;

            } else if (selectedIndex > firstVisibleIndex(scrollOffset) + 1) {
                items[selectedIndex].setHighlighted(false);
                selectedIndex--;
                items[selectedIndex].setHighlighted(true);
                super.refresh();
                scrollingUp = true;
                scrollDelay = 300;

            } else if (selectedIndex <= firstVisibleIndex(scrollOffset) + 1) {
                // Otherwise move up and scroll so the new row's top is at the view's top.
                items[selectedIndex].setHighlighted(false);
                selectedIndex--;
                items[selectedIndex].setHighlighted(true);
                prevScrollOffset = scrollOffset;
                scrollOffset = itemOffsets[selectedIndex];
                super.refresh();
                scrollDelay = 500;
                scrollingUp = true;
            }


            if (keyHeld) {
                keyHeld = false;
                requestRedraw();
            }

        } else if (key == AppState.KEY_DOWN) {
            if (selectedIndex >= itemCount - 1) {
                return;
            }
            if (keyHeld) {
                keyHeld = false;
                requestRedraw();
            }

            scrollBarVisible = true;
            scrollBarHideTimer = 0;

            // Selection above the view: jump to the second visible row.
            if (selectedIndex < firstVisibleIndex(scrollOffset)) {
                items[selectedIndex].setHighlighted(false);
                selectedIndex = firstVisibleIndex(scrollOffset) + 1;
                items[selectedIndex].setHighlighted(true);
                super.refresh();

                scrollingDown = true;
                scrollDelay = 300;

            } else if (selectedIndex < lastVisibleIndex(scrollOffset, height) - 1) {
                // Row more than one above the last visible one: move down, view unchanged.
                items[selectedIndex].setHighlighted(false);
                selectedIndex++;
                items[selectedIndex].setHighlighted(true);
                super.refresh();
                scrollingDown = true;
                scrollDelay = 300;

            } else if (selectedIndex >= lastVisibleIndex(scrollOffset, height) - 1) {
                // Near the bottom: move down and scroll so the row's bottom meets the view's
                // bottom, as in onTick.
                items[selectedIndex].setHighlighted(false);
                selectedIndex++;
                items[selectedIndex].setHighlighted(true);
                prevScrollOffset = scrollOffset;
                scrollOffset = itemOffsets[selectedIndex] + items[selectedIndex].height - height;

                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                }

                super.refresh();
                scrollingDown = true;
                scrollDelay = 500;
            }
        } else {
            ItemListRow selectedItem = getSelectedItem();


            if (selectedItem != null && (selectedItem instanceof TextFieldItem || selectedItem instanceof CyclicChoiceItem || selectedItem instanceof DatePicker)) {
                keyHeld = true;
                selectedItem.onKeyPressed(key);
            }
        }
    }

    /**
     * Ends key repeat, starts the 400 countdown that hides the scrollbar, and passes the release
     * to the selected row.
     */
    public final void onKeyReleased(int key) {
        scrollingDown = false;
        scrollingUp = false;
        scrollBarHideTimer = 400;

        if (getSelectedItem() != null) {
            getSelectedItem().onKeyReleased();
        }
    }

    /**
     * Picks the row under a tap by scanning the visible rows; pressX and pressY also seed drag
     * scrolling in onTick.
     */
    public final void onPointerPressed(int x, int y) {
        super.onPointerPressed(x, y);
        pressX = x;
        pressY = y;
        try {

            int firstItem = firstVisibleIndex(scrollOffset);
            int lastItem = lastVisibleIndex(scrollOffset, height);

            if (y > (itemOffsets[lastItem] + items[lastItem].height)) {
                return;
            }

            // Advances past every visible item whose top is at or above y; the item before
            // the stop point is the one touched.
            while (firstItem <= lastItem) {
                if ((itemOffsets[firstItem] - scrollOffset) <= y) {
                    firstItem++;
                } else {
                    break;
                }
            }

            // With rows at 0, 40 and 80, scrollOffset 0 and y 50, the scan stops at 2 and row 1 is
            // selected.
            items[selectedIndex].setHighlighted(false);
            selectedIndex = firstItem - 1;
            items[selectedIndex].setHighlighted(true);
            scrollBarVisible = true;
            scrollBarHideTimer = 0;
            super.refresh();

        } catch (ArithmeticException ignore) {
        } catch (Exception e) {
            // Ignore drags outside the touch area.
        }
    }

    /**
     * Inclusive test in view coordinates: a row at 80 with height 40 and scrollOffset 20 covers y
     * 60 to 100.
     */
    public final boolean containsY(int y) {
        if (itemOffsets[selectedIndex] - scrollOffset <= y && itemOffsets[selectedIndex] + items[selectedIndex].height - scrollOffset >= y) {
            return true;
        }

        return false;
    }

    /**
     * Only records y; onTick turns the change into scrolling.
     */
    public final void onPointerDragged(int x, int y) {
        super.onPointerDragged(x, y);
        currentY = y;
    }

    public final void onPointerReleased(int x, int y) {
        super.onPointerReleased(x, y);

        // Starts the countdown that hides the scrollbar after a tap or drag.
        scrollBarHideTimer = 400;
    }

    public final void setVisible(boolean visible) {
        needsRepaint = false;
        super.setVisible(visible);
    }

    protected final void paintContent(Graphics graphics) {
        if (!hasItems()) {
            return;
        }

        // Full render of the view; prevScrollOffset then matches, so nothing is shifted.
        if (needsRepaint) {
            renderRange(scrollOffset, height);
            needsRepaint = false;
            prevScrollOffset = scrollOffset;
        } else if (hasItemArray()) {
            Graphics bufferGraphics = buffer.getGraphics();

            if (scrollOffset != prevScrollOffset) {
                // Scrolling down by d copies buffer rows d and below to the top and renders the d
                // content rows now at the bottom: from 100 to 130 in a 200-pixel view, rows 30 to
                // 199 move to 0 to 169 and content 300 to 330 is rendered.
                if (scrollOffset > prevScrollOffset) {
                    bufferGraphics.copyArea(0, scrollOffset - prevScrollOffset, buffer.getWidth(), buffer.getHeight() - (scrollOffset - prevScrollOffset), 0, 0, Graphics.TOP | Graphics.LEFT);
                    renderRange(height + prevScrollOffset, scrollOffset - prevScrollOffset);
                } else if (scrollOffset < prevScrollOffset) {
                    bufferGraphics.copyArea(0, 0, buffer.getWidth(), buffer.getHeight() - Math.abs(scrollOffset - prevScrollOffset), 0, prevScrollOffset - scrollOffset, Graphics.TOP | Graphics.LEFT);
                    renderRange(scrollOffset, prevScrollOffset - scrollOffset);
                }

                prevScrollOffset = scrollOffset;
            }
        }

        if (buffer != null) {
            graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // When Settings.usePointer is false the buffer holds every row unhighlighted, so the
        // selected row is rendered again on top with its own highlight state.
        if (isSelected() && Settings.usePointer == false) {
            ItemListRow item = items[selectedIndex];
            int offset = itemOffsets[selectedIndex] - scrollOffset;
            saveTranslate(graphics);
            graphics.translate(0, offset);
            saveClip(graphics);
            // The clip starts at the row's first visible line when the row begins above the view,
            // and is at most the row's height: a row at content 90 with scrollOffset 100 has
            // offset -10 and is clipped from its own y 10.
            int visible = scrollOffset + height - itemOffsets[selectedIndex];
            int clip = (visible > items[selectedIndex].height) ? items[selectedIndex].height : visible;
            int start = (offset > 0) ? 0 : offset;
            graphics.setClip(0, -start, width, clip);
            item.render(graphics);
            restoreClip(graphics);
            restoreTranslate(graphics);
        }

        // draw scrollbar
        if (scrollable && scrollBarVisible) {
            graphics.setColor(0x999999);
            int thumbTravel = height - scrollBarLength - 2;
            int xPos = width - scrollBarInset - 1;
            int yPos = 1 + ((scrollOffset * thumbTravel) / maxScroll);

            // Short lines cap both ends and the rectangle fills the space between them.
            graphics.drawLine(xPos + 1, yPos, xPos + 2, yPos); // top
            graphics.drawLine(xPos + 1, yPos + scrollBarLength - 1, xPos + 2, yPos + scrollBarLength - 1); // bottom
            graphics.fillRect(xPos, ++yPos, scrollBarWidth, scrollBarLength - 2); // center
        }
    }

    public final boolean hasItems() {
        if (itemCount == 0) {
            return false;
        }
        return true;
    }

    public final void refresh() {
        super.refresh();


    }

    /**
     * Renders the rows covering content range start to start + length into the buffer at view y
     * start - scrollOffset, after filling that strip with backgroundColor; scrollOffset must
     * already hold the offset being drawn.
     */
    private void renderRange(int start, int length) {
        if (!hasItemArray()) {
            return;
        }
        Graphics bufferGraphics = buffer.getGraphics();

        int clipX = bufferGraphics.getClipX();
        int clipWidth = bufferGraphics.getClipWidth();
        int firstVisible = firstVisibleIndex(start);
        int lastVisible = lastVisibleIndex(start, length);

        // Start is moved back to the top of the first item so it is drawn whole, but not above the
        // view; the range keeps its end.
        if (start > itemOffsets[firstVisible]) {
            length += start - itemOffsets[firstVisible];
            start = itemOffsets[firstVisible];

            if (start < scrollOffset) {
                length -= scrollOffset - start;
                start = scrollOffset;
            }
        }

        // The strip is made at least as tall as the last row it covers.
        if (length < items[lastVisible].height) {
            length = items[lastVisible].height;
        }

        // Only the strip is cleared and drawn; the clip keeps the buffer's current x range.
        bufferGraphics.setClip(clipX, start - scrollOffset, clipWidth, length);
        bufferGraphics.setColor(backgroundColor);
        bufferGraphics.fillRect(0, start - scrollOffset, width, length);

        // Paint the visible items from top to bottom.
        saveTranslate(bufferGraphics);
        bufferGraphics.translate(0, itemOffsets[firstVisible] - scrollOffset);

        for (int i = firstVisible; i <= lastVisible; i++) {
            tempItem = items[i];
            tempItem.resetScroll();

            // Highlight is switched off just for the draw, so the buffer never stores a
            // highlighted row; the overlay in paintContent supplies it.
            if (tempItem.isHighlighted()) {
                tempItem.setHighlighted(false);
                tempItem.render(bufferGraphics);
                tempItem.setHighlighted(true);
            } else {
                tempItem.render(bufferGraphics);
            }

            bufferGraphics.translate(0, tempItem.height);
        }

        restoreTranslate(bufferGraphics);
    }

    /**
     * Returns the row that contains content y offset: with tops 0, 40 and 80 and offset 50 it
     * returns 1. An empty list gives 0.
     */
    private int firstVisibleIndex(int offset) {
        int i = 0;

        while ((i < itemCount - 1) && ((itemOffsets[i + 1] - offset) <= 0)) {
            i++;
        }

        return i;
    }

    /**
     * Returns the last row whose top is above offset + height: with tops 0, 40 and 80, offset 0
     * and height 80 the third row starts exactly at the bottom, so 1 is returned. An empty list
     * gives -1.
     */
    private int lastVisibleIndex(int offset, int height) {
        int i = itemCount - 1;

        while ((i > 0) && (itemOffsets[i] - offset) >= height) {
            i--;
        }

        return i;
    }

    /**
     * Checks the items array, not the image; an array of length 0 counts as absent.
     */
    public final boolean hasItemArray() {
        if (items == null) {
            return false;
        }

        if (items.length > 0) {
            return true;
        }

        return false;
    }

    /**
     * Titles of the filled rows, each followed by a dash separator; an empty list gives an empty
     * string.
     */
    public final String toString() {
        String s = "";

        for (int i = 0; i < itemCount; i++) {
            s += items[i].getRecordTitle() + " - ";
        }

        return s;
    }

    /**
     * Forces the next paint to re-render the whole view instead of shifting the buffer.
     */
    public final void requestRedraw() {
        needsRepaint = true;
        prevScrollOffset = scrollOffset;
        super.refresh();


    }

    public final int getScrollMax() {
        return maxScroll;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final boolean isCyclic() {
        return cyclic;
    }

    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
