package unnamed;

import sms.AppState;

/**
 * Picks one option of a settings row. The options are listed as radio rows with the current one
 * ticked and highlighted; Fire or the left soft key stores the highlighted option in the row and
 * goes back to the settings, the right soft key goes back without a change.
 */
public final class OptionSelectScreen extends MainScreen
{
    /**
     * The settings screen that opened this one; it is shown again on every way out.
     */
    private SettingsScreen parentScreen;
    private OptionItem row;
    private TitleBar titleLabel;
    private ScrollList optionList;
    private Widget[] options;

    /**
     * rowIndex is the row's place in the settings list; current is the option ticked on opening.
     */
    public OptionSelectScreen(SettingsScreen parent, OptionItem row, int rowIndex, int current)
    {
        this.parentScreen = parent;
        this.row = row;
        // The colours of the settings screen
        this.getBackground().setFill(new ColorFill(1579032));
        this.titleLabel = new TitleBar(row.getRecordTitle(), this.width);
        this.titleLabel.setPosition(0, 0);
        this.titleLabel.setAlignment(2);
        this.titleLabel.setBackgroundColor(7237230);
        this.addChild(this.titleLabel);

        // The list fills the space between the title bar and the command bar.
        this.optionList = new ScrollList(this.width, this.height - this.titleLabel.getHeight() - CommandMenu.barHeight, this.largeFont);
        this.optionList.setPosition(0, this.titleLabel.getHeight());
        this.optionList.setMode((byte)0);
        this.addChild(this.optionList);
        // appendItem needs an item before it, so the radio rows follow one empty line.
        this.optionList.setItems(new String[] { "" });
        String[] texts = row.getOptions();
        this.options = new Widget[texts.length];
        for (int i = 0; i < texts.length; i++) {
            RadioItem radio = new RadioItem(String.valueOf(i), texts[i]);
            this.options[i] = radio;
            // The first row starts highlighted.
            if (i == 0) radio.setSelected(true);
            this.optionList.appendItem(radio);
        }
        // current must be a valid index into the options (0 to texts.length - 1), or this throws.
        this.optionList.setChosenItem(this.options[current]);
        // The highlight moves to the current option too: onPointerPressed highlights the row at a y.
        this.optionList.onPointerPressed(0, this.options[current].top + 1);

        this.getStatusBar().setLeftLabel("Chọn");
        this.getStatusBar().setRightLabel("Trở lại");
    }

    public final void onKeyAction(int key)
    {
        if (key == AppState.KEY_SOFT_LEFT || key == AppState.KEY_FIRE)
        {
            Widget current = this.optionList.getCurrentItem();
            // Options are matched by identity. If the highlighted row is the leading empty line,
            // nothing is stored, but the screen still closes as a confirm.
            for (int i = 0; i < this.options.length; i++) {
                if (this.options[i] == current) {
                    this.row.setSelectedIndex((byte)i);
                    this.parentScreen.getSettingsList().requestRedraw();
                }
            }
            // The screen is taken off the stack before the parent is shown, on both exits.
            AppState.removeScreen(this);
            this.parentScreen.show();
            return;
        }
        if (key == AppState.KEY_SOFT_RIGHT)
        {
            AppState.removeScreen(this);
            this.parentScreen.show();
            return;
        }
        this.optionList.onKeyAction(key);
    }

    public final void onKeyReleased(int key)
    {
        this.optionList.onKeyReleased(key);
    }
}
