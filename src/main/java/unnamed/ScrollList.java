/*
 * Shows a vertically scrolling list of Widget rows in a fixed-size component, painting them
 * through an off-screen image so that a scroll redraws only the newly exposed strip. Rows come
 * either from a LineBreaker that splits strings into lines or from addItem and appendItem.
 * layoutFrom stacks the rows, giving each a top equal to the previous row's top plus its height,
 * and also sets the scroll limit and the bar size. Key, pointer and tick handlers change scrollY
 * and the selected row, and paintContent compares scrollY with lastScrollY to shift the buffer and
 * call paintRange. The last selectableCount rows form the selectable set that selection, checking
 * and getSelectedText work on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppState;
import sms.Settings;

public class ScrollList extends Component{
    /**
     * Modes for KEY_FIRE in onKeyAction: modeSelect toggles each checkable row's focus on its own,
     * and modeNone tracks a single focused row in chosenItem. The initial mode -1 matches neither,
     * so FIRE changes nothing until setMode is called.
     */
    public static byte modeNone=0;
    public static byte modeSelect=1;
    /**
     * The focused row in modeNone, or null. setChosenItem and FIRE unfocus the previous row before
     * replacing it.
     */
    private Widget chosenItem=null;
    private byte mode=-1;
    public final void setMode(byte mode){
        this.mode=mode;
    }
    /**
     * scrollY is the content y shown at the top of the view. lastScrollY is the value the buffer
     * was last painted for, so paintContent shifts the buffer by their difference. scrollStep is
     * the extra pixels added on each scrolling tick.
     */
    private int visibleCount=0,scrollY=0,lastScrollY=scrollY,scrollStep=3;
    private LineBreaker lineBreaker=null;
    private Vector items=null;
    /**
     * Largest scrollY, equal to content height minus view height; layoutFrom sets it only when the
     * content overflows.
     */
    private int maxScrollY=0;
    /**
     * Off-screen copy of the view. paintRange draws into it and paintContent blits it, so it keeps
     * whatever earlier paints left.
     */
    private Image buffer=null;
    /**
     * Set by invalidate so that the next paintContent repaints the whole view instead of only the
     * exposed strip.
     */
    private boolean needsRedraw=false;
    /**
     * This initializer runs before the constructor body, which replaces the font with its
     * argument.
     */
    private MarkupFont font=AppState.loadFont("/Medium.fnt");

    public ScrollList(int width,int height,MarkupFont font){
        setSize(width,height);
        this.font=font;
        // itemHeight is static, so each new ScrollList overwrites the row height for every
        // instance. It is the font height plus 2 pixels.
        ScrollList.itemHeight=this.font.getHeight()+2;
        // The number of rows that fit, plus 5. paintRange starts its search for the first visible
        // row this many rows before the last one it found.
        this.visibleCount=this.height/ScrollList.itemHeight+5;
        // Lines wrap 10 pixels narrower than the view, and 10 more when the canvas is wider than
        // 176 pixels; for example, width 240 on a 240-wide canvas gives a wrap width of 220.
        if(AppState.getCanvas().getWidth()<=176)
            lineBreaker=new LineBreaker(font,(width-10),ScrollList.itemHeight);
        else
            lineBreaker=new LineBreaker(font,(width-10)-10,ScrollList.itemHeight);
        // If the buffer cannot be created, the error is only printed and buffer stays null.
        try{
            buffer=Image.createImage(width,height);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Empties the selectable set; appendItem grows it again one row at a time.
     */
    public final void resetSelection(){
        selectedIndex=0;
        selectableCount=0;
    }
    /**
     * Starts an empty row list at the top. Selection counts are left unchanged, so resetSelection
     * is a separate call. Scroll fields are cleared here because layoutFrom only ever sets them.
     */
    public final void clear(){
        items=new Vector();
        firstVisible=scrollY=0;
        lastScrollY=scrollY;
        maxScrollY=0;
        scrollable=false;
        scrollBarWidth=0;
    }
    /**
     * The new row is stacked under the last one; for example, a last row with top 40 and height 20
     * gives the new row top 60.
     */
    public final void addItem(Widget item){
        if(items.size()==0)
            (item).top=0;
        else
            (item).top=(((Widget)items.elementAt(items.size()-1))).top+(((Widget)items.elementAt(items.size()-1))).height;
        items.addElement(item);
        // layoutFrom starts from the row before the new one, whose top is already right, and
        // recomputes maxScrollY and the bar size from the new bottom.
        if(items.size()>=2)
            layoutFrom(items.size()-2);
    }
    /**
     * Like addItem, but the row also becomes selectable, since the selectable rows are the last
     * selectableCount rows. The list must already hold a row, because the last row's position is
     * read.
     */
    public final void appendItem(Widget item){
        (item).top=(((Widget)items.elementAt(items.size()-1))).top+(((Widget)items.elementAt(items.size()-1))).height;
        items.addElement(item);
        layoutFrom(items.size()-2);
        selectableCount++;
    }
    /**
     * Clears the line breaker and drops the images and rows. items is null afterwards, so setItems
     * or clear must run before any method that reads the list.
     */
    public final void release(){
        images=null;
        lineBreaker.reset();
        items=null;
        System.gc();
    }
    private Image[] images;
    /**
     * Replaces all rows with the lines the LineBreaker makes from text and scrolls back to the
     * top. Each string is paired with the same 1x1 image, so the breaker gets an image array of
     * matching length.
     */
    public final void setItems(String[] text){
        images=new Image[text.length];
        // 1x1 transparent placeholder image for every line
        int[] pixels=new int[1];
        pixels[0]=0;
        Image dummy=Image.createRGBImage(pixels,1,1,true);
        for(int i=0;i<text.length;i++)
            images[i]=dummy;
        lineBreaker.setText(text,images);
        lineBreaker.breakLines();
        items=lineBreaker.getLines();
        // Scroll fields are cleared before layoutFrom because it sets them only when the new
        // content is taller than the view.
        scrollY=0;
        lastScrollY=scrollY;
        maxScrollY=0;
        scrollable=false;
        scrollBarWidth=0;
        // Row 0 is taken as correctly placed, and every later line is restacked under it.
        layoutFrom(0);
        firstVisible=0;
        invalidate();
    }
    /**
     * Same as setItems, except the breaker splits the text with breakWrapped instead of
     * breakLines.
     */
    public final void setItemsWrapped(String[] text){
        images=new Image[text.length];
        int[] pixels=new int[1];
        pixels[0]=0;
        Image dummy=Image.createRGBImage(pixels,1,1,true);
        for(int i=0;i<text.length;i++)
            images[i]=dummy;
        lineBreaker.setText(text,images);
        lineBreaker.breakWrapped();
        items=lineBreaker.getLines();
        scrollY=0;
        lastScrollY=scrollY;
        maxScrollY=0;
        scrollable=false;
        scrollBarWidth=0;
        layoutFrom(0);
        firstVisible=0;
        invalidate();
    }
    /**
     * Marks a full repaint and aligns lastScrollY with scrollY, so paintContent does no buffer
     * shift before it repaints.
     */
    public final void invalidate(){
        needsRedraw=true;
        lastScrollY=scrollY;
        refresh();
    }
    public final void setItem(String text){
        setItems(new String[]{text});
    }
    /**
     * An item's top is its y in content coordinates: the
     * previous item's top plus its height. Items from start+1 on are repositioned, so start's
     * own top must already be correct.
     */
    private void layoutFrom(int start){
        Widget item=(Widget)items.elementAt(start);
        int prevHeight=item.height;
        int prevTop=item.top;
        for(int i=start+1;i<items.size();i++){
            item=(Widget)items.elementAt(i);
            int top=prevTop+prevHeight;
            item.top=top;
            prevHeight=item.height;
            prevTop=top;
            items.setElementAt(item,i);
        }
        // Only the last row's bottom decides overflow. The bar length is the view's share of the
        // whole content, scaled to height minus 2; for example, height 100 and content 250 give
        // (98*100)/250 = 39.
        if(item.top+item.height>height){
            maxScrollY=item.top+item.height-height;
            scrollable=true;
            scrollBarWidth=4;
            scrollBarLength=maxScrollY+height;
            scrollBarLength=((height-2)*height)/scrollBarLength;
        }
    }
    /**
     * Joins the titles of the focused selectable rows with commas and drops the final comma. With
     * a and b focused this builds "a,b," and returns "a,b"; with none focused it returns an empty
     * string.
     */
    public final String getSelectedText(){
        String str="";
        boolean added=false;
        for(int i=0;i<selectableCount;i++){
            Widget widget=(Widget)items.elementAt((items.size()-selectableCount)+i);
            if(widget.isFocused()){
                added=true;
                str=str+widget.getTitle()+",";
            }
        }
        if(added){
            str=str.substring(0,str.length()-1);
        }
        return str;
    }
    public final Widget getChosenItem(){
        return chosenItem;
    }
    /**
     * Focuses widget, unfocuses the previous chosen row if it is a different one, then repaints
     * every row. widget must not be null.
     */
    public final void setChosenItem(Widget widget){
        if(chosenItem!=null)
            if(chosenItem!=widget)
                chosenItem.setFocused(false);
        widget.setFocused(true);
        chosenItem=widget;
        invalidate();
    }
    public final Vector getItems(){
        return items;
    }
    /**
     * Puts the image in the row given by the first entry of the breaker's break list. It grows
     * that row by the image height and moves its top up 8 pixels before restacking the rows below.
     * A NullPointerException returns without repainting; an ArrayIndexOutOfBoundsException skips
     * the rest but still repaints.
     */
    public final void setItemImage(int index,Image img){
        try{
            int line=lineBreaker.getBreaks()[0];
            Widget item=(Widget)items.elementAt(line);
            if(item instanceof ImageItem){
                ((ImageItem)item).setImage(img);
                item.height+=img.getHeight();
                item.top-=8;
                items.setElementAt(item,line);
            }
            layoutFrom(line);
        }catch(NullPointerException e){
            return;
        }catch(ArrayIndexOutOfBoundsException e){
        }
        invalidate();
    }
    /**
     * Same as setItemImage, but the row is the index-th entry of the break list and its top is
     * left unchanged.
     */
    public final void setItemImageAt(int index,Image img){
        try{
            int line=lineBreaker.getBreaks()[index];
            Widget item=(Widget)items.elementAt(line);
            if(item instanceof ImageItem){
                ((ImageItem)item).setImage(img);
                item.height+=img.getHeight();
                items.setElementAt(item,line);
            }
            layoutFrom(line);
        }catch(NullPointerException e){
            return;
        }catch(ArrayIndexOutOfBoundsException e){
        }
        invalidate();
    }

    /**
     * scrollBarHideTimer counts down in onTick only while it is above 0. Handlers set it to 0
     * while scrolling, which keeps the bar shown, and to 200 on release, which starts the
     * countdown.
     */
    private int scrollBarWidth,scrollBarLength;
    private boolean scrollable=false;
    private boolean scrollBarVisible=false;
    private int scrollBarHideTimer=-1;
    private int backgroundColor=0x00FFFFFF,foregroundColor;
    /**
     * Called each frame with the elapsed time. The bar countdown runs first, then the short focus
     * delay, then held-key stepping, then pointer drag or free scrolling. The focus delay and each
     * held-key stage return, so only one of them acts per tick.
     */
    public final void onTick(int delta){
        if(!isVisible())
            return;
        if(scrollable){
            if(scrollBarVisible){
                if(scrollBarHideTimer>0){
                    scrollBarHideTimer-=delta;
                    if(scrollBarHideTimer<=0){
                        scrollBarVisible=false;
                        refresh();
                    }
                }
            }
        }
        // focusCounter is set to 0 after a step that needs no scroll. The next tick raises it to
        // focusDelay and selects the current row. The tick after raises it past focusDelay, and
        // normal handling resumes on the third tick.
        if(focusCounter<=focusDelay){
            focusCounter++;
            if(focusCounter==focusDelay){
                Widget widget=getCurrentItem();
                if(widget!=null){
                    widget.setSelected(true);
                }
                refresh();
            }
            return;
        }
        Widget widget=getCurrentItem();
        if(widget!=null)
            widget.onTick(delta);
        // Held down key: the first step comes once holdTimer, set to 60 in onKeyAction, drops
        // below 0 through delta. Each later step resets it to 100.
        if(scrollingDown){
            holdTimer-=delta;
            if(holdTimer<0){
                // At the last selectable row the hold turns into free scrolling down, which the
                // scrolling branch handles on later ticks.
                if(selectedIndex>=selectableCount-1){
                    scrollDirection=2;
                    scrolling=true;
                    scrollingDown=false;
                    return;
                }
                {
                    widget=getCurrentItem();
                    widget.setSelected(false);
                    // The current row is wholly above the view, so selection skips ahead, without
                    // scrolling, to the first row whose bottom reaches scrollY.
                    if(widget.top+widget.height<scrollY){
                        while((widget.top+widget.height<scrollY)&&(selectedIndex<selectableCount)){
                            selectedIndex++;
                            widget=getCurrentItem();
                        }
                        focusCounter=0;
                        return;
                    }else if(widget.top+widget.height<scrollY+height){
                        selectedIndex++;
                        widget=getCurrentItem();
                        if(widget.top+widget.height<scrollY+height){
                            focusCounter=0;
                            return;
                        }else
                            widget.setSelected(true);
                        lastScrollY=scrollY;
                        scrollY=widget.top+widget.height-height;
                        if(scrollY<=0){
                            scrollY=0;
                        }
                        refresh();
                        holdTimer=100;
                        return;
                    }
                    // The current row ends at or below the view's bottom, so the next row is
                    // selected and aligned to the bottom in the same way.
                    selectedIndex++;
                    widget=getCurrentItem();
                    widget.setSelected(true);
                    lastScrollY=scrollY;
                    scrollY=widget.top+widget.height-height;
                    if(scrollY<=0){
                        scrollY=0;
                    }
                    refresh();
                }
                holdTimer=100;
            }
            return;
        }
        // A held up key mirrors the down case, aligning a newly selected row's top with the view's
        // top instead of its bottom.
        if(scrollingUp){
            holdTimer-=delta;
            if(holdTimer<0){
                if(selectedIndex==0){
                    scrollDirection=1;
                    scrolling=true;
                    scrollingUp=false;
                    return;
                }
                {
                    widget=getCurrentItem();
                    widget.setSelected(false);
                    // The current row ends below the view, so selection walks back until a row
                    // ends inside it.
                    if(widget.top+widget.height>scrollY+height){
                        while((widget.top+widget.height>scrollY+height)&&(selectedIndex>0)){
                            selectedIndex--;
                            widget=getCurrentItem();
                        }
                        focusCounter=0;
                        return;
                    }else if(widget.top+widget.height>scrollY){
                        selectedIndex--;
                        widget=getCurrentItem();
                        // If the previous row starts inside the view no scroll is needed;
                        // otherwise scrollY becomes its top.
                        if(widget.top>=scrollY){
                            focusCounter=0;
                            return;
                        }else
                            widget.setSelected(true);
                        lastScrollY=scrollY;
                        scrollY=widget.top;
                        refresh();
                        holdTimer=100;
                        return;
                    }
                    selectedIndex--;
                    widget=getCurrentItem();
                    widget.setSelected(true);
                    lastScrollY=scrollY;
                    scrollY=widget.top;
                    refresh();
                }
                holdTimer=100;
            }
            return;
        }
        // With Settings.usePointer set, this branch or the next always runs, so the free-scrolling
        // branch below runs only in key mode. While the component is unfocused, a wait of 3 ticks
        // is armed for the next focus.
        if(Settings.usePointer&&!isFocused()){
            pointerPending=true;
            pointerWait=3;
        }else if(Settings.usePointer&&isFocused()){
            // After focus, the first ticks only count down. Once the wait passes, anchorY moves to
            // 0 or to the view height when the pointer lies above or below the component, and
            // stays put when it lies within.
            if(pointerPending){
                pointerWait--;
                if(pointerWait<0){
                    pointerPending=false;
                    pointerWait=3;
                }else return;
                if(Settings.pointerY<getY()){
                    anchorY=0;
                }else if(Settings.pointerY<getY()+getHeight()){
                }else{
                    anchorY=getHeight();
                }
                return;
            }
            // Dragging up moves the content up: scrollY grows by the distance moved plus
            // scrollStep, capped at maxScrollY. A move under 10 pixels resets scrollStep to 2, and
            // a longer one adds 3; for example, currentY 50, anchorY 80 and scrollStep 2 give a
            // step of 5 and a move of 35.
            if(currentY<anchorY){
                if(Math.abs(currentY-anchorY)<10){
                    scrollStep=2;
                }else
                    scrollStep+=3;
                if(scrollY<maxScrollY){
                    scrollBarVisible=true;
                    scrollBarHideTimer=0;
                    lastScrollY=scrollY;
                    scrollY+=(Math.abs(currentY-anchorY)+scrollStep);
                    if(scrollY>maxScrollY){
                        scrollY=maxScrollY;
                    }
                    refresh();
                }
                // Moving the anchor to the current y makes the next tick use only the new
                // movement.
                anchorY=currentY;
                return;
            }else if(currentY>anchorY){
                if(Math.abs(currentY-anchorY)<10){
                    scrollStep=2;
                }else
                    scrollStep+=3;
                if(scrollY>0){
                    scrollBarVisible=true;
                    scrollBarHideTimer=0;
                    lastScrollY=scrollY;
                    scrollY-=(Math.abs(currentY-anchorY)+scrollStep);
                    if(scrollY<0){
                        scrollY=0;
                    }
                    refresh();
                }
                anchorY=currentY;
                return;
            }
        }else if(scrolling){
            // Free scrolling speeds up by 3 pixels every tick until onKeyReleased or onPointerReleased
            // resets scrollStep.
            scrollStep+=3;
            // Direction 1 scrolls toward the top and direction 2 toward the bottom, each clamped
            // to its limit. Once the limit is reached, nothing is repainted.
            if(scrollDirection==1){
                if(scrollY>0){
                    scrollBarVisible=true;
                    scrollBarHideTimer=0;
                    lastScrollY=scrollY;
                    scrollY-=scrollStep;
                    if(scrollY<0){
                        scrollY=0;
                    }
                    refresh();
                }
            }else{
                if(scrollDirection==2){
                    if(scrollY<maxScrollY){
                        scrollBarVisible=true;
                        scrollBarHideTimer=0;
                        lastScrollY=scrollY;
                        scrollY+=scrollStep;
                        if(scrollY>maxScrollY){
                            scrollY=maxScrollY;
                        }
                        refresh();
                    }
                }
            }
        }
    }
    /**
     * The selectable rows are the last selectableCount rows; with 10 rows and selectableCount 3,
     * selectedIndex 1 maps to element 8. Returns null when nothing is selectable.
     */
    public final Widget getCurrentItem(){
        if(selectableCount!=0&&selectedIndex>=0)
            return (Widget)items.elementAt((items.size()-selectableCount)+selectedIndex);
        return null;
    }
    /**
     * y is in view coordinates, and the test is inclusive at both edges. A current row must exist.
     */
    public final boolean isItemAt(int y){
        Widget widget=getCurrentItem();
        if(((widget.top-scrollY)<=y)&&((widget.top+widget.height-scrollY)>=y)){
            return true;
        }
        return false;
    }
    /**
     * Stores the press as the drag anchor, then selects the first selectable row whose on-screen
     * span contains y. A press outside every such row, or on the row already selected, leaves the
     * selection as it is.
     */
    public final void onPointerPressed(int x,int y){
        super.onPointerPressed(x,y);
        anchorX=x;
        anchorY=y;
        if(selectableCount==0)
            return;
        {
            int si=0;
            while(si<selectableCount){
                Widget item=(Widget)items.elementAt((items.size()-selectableCount)+si);
                if(((item.top-scrollY)>y)||((item.top+item.height-scrollY)<y)){
                    si++;
                    continue;
                }
                break;
            }
            if(si==selectableCount)
                return;
            if(si==selectedIndex){
                refresh();
                return;
            }
            Widget item=getCurrentItem();
            item.setSelected(false);
            selectedIndex=si;
            item=getCurrentItem();
            item.setSelected(true);
            refresh();
        }
    }
    /**
     * Ends held stepping and free scrolling.
     */
    public final void onKeyReleased(int keyCode){
        getCurrentItem();
        scrollingUp=false;
        scrollingDown=false;
        scrolling=false;
        // scrollBarHideTimer 200 keeps the scroll bar visible for 200 ms of ticks before onTick hides
        // it.
        scrollBarHideTimer=200;
        scrollStep=2;
        refresh();
    }
    public final void setBackgroundColor(int color){
        backgroundColor=color;
    }
    private boolean scrolling=false;
    private byte scrollDirection=1;
    private int firstVisible=0;
    private int selectedIndex=0;
    private int selectableCount=0;
    private static int itemHeight;
    private boolean pointerPending=false;
    private int pointerWait=3;
    // pointer-down position and the latest pointer y, for drag scrolling
    private int anchorX,anchorY,currentY;
    /**
     * Records the y that onTick compares with anchorY, and drops the row highlight while dragging.
     */
    public final void onPointerDragged(int x,int y){
        super.onPointerDragged(x,y);
        currentY=y;
        Widget current=getCurrentItem();
        if(current!=null)
            current.setSelected(false);
    }
    /**
     * Starts the scroll bar countdown and resets the drag speed-up.
     */
    public final void onPointerReleased(int x,int y){
        super.onPointerReleased(x,y);
        scrollBarHideTimer=200;
        scrollStep=2;
    }

    /**
     * Down at the last selectable row, up at the first, or down with none selectable starts free
     * scrolling. Otherwise the key starts held stepping with the scroll bar shown. FIRE toggles
     * the current checkable row's focus according to mode, and other keys go to the current row.
     */
    public final void onKeyAction(int keyCode){
        if(keyCode==AppState.KEY_DOWN){
            if(selectedIndex==selectableCount-1||selectableCount==0){
                scrollDirection=2;
                scrolling=true;
                refresh();
            }else{
                scrollBarVisible=true;
                scrollBarHideTimer=0;
                scrollingDown=true;
                holdTimer=60;
            }
        }else if(keyCode==AppState.KEY_UP){
            if(selectedIndex==0){
                scrollDirection=1;
                scrolling=true;
                refresh();
            }else{
                scrollBarVisible=true;
                scrollBarHideTimer=0;
                scrollingUp=true;
                holdTimer=60;
            }
        }else if(keyCode==AppState.KEY_FIRE){
            Widget current=getCurrentItem();
            if(mode==modeSelect){
                if(current!=null)
                    if(current.isCheckable()){
                        if(current.isFocused())
                            current.setFocused(false);
                        else
                            current.setFocused(true);
                        invalidate();
                    }
            }else if(mode==modeNone){
                if(current!=null)
                    if(current.isCheckable()){
                        if(chosenItem!=null)
                            if(chosenItem!=current)
                                chosenItem.setFocused(false);
                        if(current.isFocused()){
                            current.setFocused(false);
                            chosenItem=null;
                        }else{
                            current.setFocused(true);
                            chosenItem=current;
                        }
                        invalidate();
                    }
            }
        }else{
            Widget current=getCurrentItem();
            if(current!=null)
                current.onKeyPressed(keyCode);
        }
    }
    private boolean scrollingUp=false,scrollingDown=false;
    /**
     * Counts down by delta until the next held-key step.
     */
    private int holdTimer=40;
    private int focusDelay=1,focusCounter=focusDelay;
    /**
     * Either repaints the whole view, or shifts the buffer by the scroll since the last paint and
     * paints only the uncovered strip. It then draws the selected row and the scroll bar over the
     * buffer.
     */
    protected void paintContent(Graphics g){
        if(needsRedraw){
            paintRange(scrollY,height);
            needsRedraw=false;
            lastScrollY=scrollY;
        }else{
            Graphics bg=buffer.getGraphics();
            if(scrollY>lastScrollY){
                // Scrolling down moves the buffer content up by the difference. If copyArea
                // rejects the area, the speed-up is reset, and the strip paint below still fills
                // the view.
                try{
                    bg.copyArea(0,(scrollY-lastScrollY),buffer.getWidth(),buffer.getHeight()-(scrollY-lastScrollY),0,0,Graphics.TOP|Graphics.LEFT);
                }catch(IllegalArgumentException e){
                    scrollStep=2;
                }
                // height+lastScrollY is the content y of the old bottom edge, which is the top of
                // the exposed strip; past a whole view the strip is the view.
                paintRange(Math.max(height+lastScrollY,scrollY),(scrollY-lastScrollY));
            }else
                if(scrollY<lastScrollY){
                // Scrolling up moves the buffer content down and paints the strip now showing at
                // the top, which paintRange caps at the view height.
                try{
                    bg.copyArea(0,0,buffer.getWidth(),buffer.getHeight()-Math.abs(scrollY-lastScrollY),0,(lastScrollY-scrollY),Graphics.TOP|Graphics.LEFT);
                }catch(IllegalArgumentException e){
                    scrollStep=2;
                }
                paintRange(scrollY,lastScrollY-scrollY);
            }
            lastScrollY=scrollY;
        }
        g.drawImage(buffer,0,0,Graphics.TOP|Graphics.LEFT);
        // Rows are painted into the buffer unselected, so in key mode the selected row is painted
        // again here. It is translated to its view position and clipped to the part inside the
        // view. When its top is above the view, the clip starts scrollY minus top pixels into the
        // row; for example, top 90 and scrollY 100 start it 10 pixels down.
        if(!Settings.usePointer){
            Widget widget=getCurrentItem();
            if(widget!=null){
                int transY=(widget.top-scrollY);
                {
                    saveTranslate(g);
                    g.translate(0,transY);
                    {{
                        saveClip(g);
                        int vis=(scrollY+height)-widget.top;
                        if(vis>widget.height)
                            vis=widget.height;
                        if(transY>0)
                            transY=0;
                        g.setClip(0,-transY,width,vis);
                        widget.paint(g);
                        restoreClip(g);
                    }}
                    restoreTranslate(g);
                }
            }
        }
        if(scrollable){
            if(scrollBarVisible){
                int barX=width-Settings.rightMargin-2;
                // The thumb position is proportional to scrollY. For example, with height 100,
                // scrollBarLength 39 and maxScrollY 150, scrollY 75 gives (59*75)/150+1 = 30. This
                // is only reached when scrollable is set, which requires maxScrollY > 0.
                int barY=(height-scrollBarLength-2)*scrollY;
                barY/=(maxScrollY);
                barY+=1;
                g.setColor(0x999999);
                g.drawLine(barX+1,barY,barX+2,barY);
                g.drawLine(barX+1,barY+scrollBarLength-1,barX+2,barY+scrollBarLength-1);
                g.fillRect(barX,barY+1,scrollBarWidth,scrollBarLength-2);
            }
        }
    }
    /**
     * Paints length pixels of content, starting at content y startY, into the buffer. It clips and
     * clears that band, finds the first and last rows that reach it, and paints them at their tops
     * minus scrollY.
     */
    private void paintRange(int startY,int length){
        Graphics g=buffer.getGraphics();
        if(length>height)
            length=height;
        int clipX=g.getClipX(),clipWidth=g.getClipWidth();
        g.setClip(clipX,startY-scrollY,clipWidth,length);
        g.setColor(backgroundColor);
        g.fillRect(0,startY-scrollY,buffer.getWidth(),length);
        g.setColor(foregroundColor);
        {
            // Searches forward, from visibleCount rows before the previous firstVisible, for the
            // first row whose bottom reaches startY, then steps back one row. If the scan runs off
            // the end, it starts visibleCount+1 rows from the end, or at 0.
            int i=((firstVisible-visibleCount)<0)?0:firstVisible-visibleCount;
            while(true){
                if(i>=items.size()){
                    i=items.size()-visibleCount-1;
                    if(i<0)
                        i=0;
                    break;
                }
                Widget item=(Widget)items.elementAt(i);
                if((item.top+item.height<startY))
                    i++;
                else{
                    if(i>0)
                        i--;
                    break;
                }
            }
            firstVisible=i;
        }
        // lastIndex finds the last item whose top lies above the end of the painted range. Painting
        // then runs from firstVisible through that item.
        int start=firstVisible,lastIndex=(firstVisible<0)?0:firstVisible;
        while(lastIndex<items.size()){
            Widget item=(Widget)items.elementAt(lastIndex);
            if((item.top<(startY+length)))
                lastIndex++;
            else{
                lastIndex--;
                break;
            }
        }
        if(lastIndex>=items.size())
            lastIndex=items.size()-1;
        Widget item=(Widget)items.elementAt(start);
        saveTranslate(g);
        // Items are painted by moving the translation down by each item's height. This matches
        // their top only while layoutFrom has been run after every height change.
        g.translate(0,item.top-scrollY);
        for(int i=start;i<=lastIndex;i++){
            item=(Widget)items.elementAt(i);
            // Selected rows are drawn unselected, so the buffer holds no highlight for
            // paintContent to overlay. The selected flag is restored afterwards.
            if(item.isSelected()){
                item.forceSelected(false);
                item.paint(g);
                item.forceSelected(true);
            }else item.paint(g);
            g.translate(0,item.height);
        }
        // Keeps the last color the rows set as the foreground for the next paint.
        foregroundColor=g.getColor();
        restoreTranslate(g);
    }
}
