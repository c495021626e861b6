/*
 * Drives a stack-based menu. The constructor picks a start mode: the language list when several
 * languages exist and languageListFirst is set, otherwise the main menu. handleKeyPress either
 * moves a cursor window over the current mode's rows or turns soft keys into event codes taken
 * from the mode's layout. dispatchEvent turns those codes into a performAction call, a setting
 * change or a return. enterMode and popState save and restore mode, cursor, scroll and layout on
 * parallel stacks under GameSession.lock, the same lock the cursor moves hold. Callers read rows
 * back through getRowCount, getItemLabel, isCursorAt and getEntry, which index from scrollOffset.
 */
package unnamed;

import biz.cyridor.zoopip.Main;

/**
 * Menu page with nested modes kept on a stack, a scrolling cursor over the rows of the
 * current mode and soft key dispatch to mode-specific actions.
 */
public final class MenuPage
{
	/**
	 * Becomes the third entry of variantIndex in extended mode, so the third setting row (the
	 * language row) takes its option count from variants[1], the list of language titles.
	 */
	public static int rowOffsetBase;



	/**
	 * True when more than one language title exists; only then is the language row added to the
	 * settings and the language list offered as the first screen.
	 */
	public static boolean isExtended;

	/**
	 * With isExtended, makes the constructor open the language list (mode 7) rather than the main
	 * menu.
	 */
	public static boolean languageListFirst = true;
	/**
	 * Maps each setting row to the index in variants whose length is that setting's option count;
	 * it has two entries, or three when isExtended.
	 */
	public static int[] variantIndex;

    static {
		rowOffsetBase = 1;
		// Counted from the same title array as titles, so a single language leaves the menu
		// unextended.
		isExtended = Main.getStringArray(893623158).length > 1;
		variantIndex = new int[] {0,0};
	}

	/**
	 * Reloaded in the constructor and after each language change, since it depends on the current
	 * language.
	 */
	public String[] labels = Main.getScaledStringArray(-1419023985, GameSession.getInstance().language);

	/**
	 * Option name lists for the setting rows; the constructor rebuilds it with a second list, the
	 * language titles, when isExtended.
	 */
	public String[][] variants = new String[][] {Main.getScaledStringArray(2075187052, GameSession.getInstance().language)};

	


	/**
	 * Language titles shown in the language list; their count also sets itemCount and the row
	 * indices of that list.
	 */
	public static final String[] titles = Main.getStringArray(893623158);
	
    /**
     * Parallel to titles: the hashCode of the chosen key becomes GameSession's language value, so
     * both arrays must keep the same order.
     */
    public static final String[] keys = Main.getStringArray(1720292996);

	/**
	 * Holds 0 to itemCount-1 after initIndices; it is still null when sectionTable is built, which
	 * is why slot 7 is filled in later.
	 */
	public int[] indices;

	/**
	 * Kind of each mode: 0 = action list, 1 = scrolling text, 2 = option toggles,
	 * 3 = alternate rows, 4 = language list.
	 */
    public static final int[] modeTypes = 
    {
    	0,
		2,
		0,
		0,
		1,
		1,
		0,
		4,
    };

	/**
	 * Indexes modeTypes, sectionTable and layoutTable together, so all three need one entry per
	 * mode.
	 */
	public int currentMode;

	/**
	 * Rows of each mode. In modes 0, 3 and 6 each value is both the label index used by
	 * getItemLabel and the action code dispatchEvent passes to performAction for that row; the
	 * text modes 4 and 5 are empty because they show entries instead.
	 */
	public int[][] sectionTable = new int[][] {
			{ 0, 1, 5, 7, 2 },
			{ 0, 1, 2 },
			{ 0 },
			{ 3, 4 },
			{ },
			{ },
			{ 6, 0, 1, 5, 7, 2 },
			indices, /* replaced by the language indices in initIndices() */
	};

	/**
	 * Soft key layout per mode; entries 0, 1 and 2 of a layout are the event codes handleKeyPress
	 * sends for key codes 5, 4 and 6.
	 */
	private static final int[][] layoutTable = new int[][] {
		GameSession.mainKeys,
		GameSession.settingsKeys,
		GameSession.listKeys,
		GameSession.listKeys,
		GameSession.textKeys, 
		GameSession.textKeys, 
		GameSession.mainKeys,
		GameSession.mainKeys,
		};

	public int[] currentRows;
    public int[] currentLayout;
    /**
     * Position of the cursor inside the visible window, not the absolute row; the selected row is
     * scrollOffset + cursorIndex.
     */
    private int cursorIndex;
    /**
     * Absolute index of the first visible row, or of the first shown line in text modes.
     */
    public int scrollOffset;
    /**
     * Window height for list modes; the text modes clamp against GameCanvas.visibleRows instead.
     */
    public int visibleRows;

	/**
	 * Parallel stacks indexed by stackDepth, written by enterMode and read back by popState; their
	 * ten slots bound how deep modes can nest.
	 */
	private int[] modeStack = new int[10];
	private int[] cursorStack = new int[10];
	private int[] scrollStack = new int[10];
	
	private int[][] layoutStack = new int[10][];
    public int stackDepth = 0;
	/**
	 * Rows, names and highlight flags read only for modes of type 3; getItemLabel prefixes
	 * highlighted names with a dollar sign.
	 */
	public int[] alternateRows; 
	public String[] names;
	public boolean[] highlighted;
	/**
	 * While true, a language pick enters the main menu and clears the stack instead of popping;
	 * initIndices clears it when fewer than two languages exist.
	 */
	public boolean firstRun = true;
	/**
	 * Lines shown by the text modes 4 and 5, filled by performAction just before entering them.
	 */
	public String[] entries;
	public int itemCount = 0;
	/**
	 * When true the cursor wraps from the last row to the first and back; when false it stops at
	 * either end.
	 */
	public boolean wrapAround = true;
	
    /**
     * Sets the per-language labels and option lists, then builds the language indices before
     * currentRows is read from sectionTable, because slot 7 is only valid after initIndices. It
     * also resets the static variantIndex, so the last MenuPage constructed decides it for every
     * instance.
     */
    public MenuPage(int rowCount)
    {
    	if(isExtended)
    	{
    		variantIndex = new int[] {0,0,MenuPage.rowOffsetBase};
    		this.labels = Main.getScaledStringArray(-1419023985, GameSession.getInstance().language);
		    this.variants = new String[][]{
		    	        Main.getScaledStringArray(2075187052, GameSession.getInstance().language),
	    	    		Main.getStringArray(893623158)
	    		};
    	}
    	else
    	{
    		this.labels = Main.getScaledStringArray(-1419023985, GameSession.getInstance().language);
    			this.variants = new String[][]{
    	        Main.getScaledStringArray(2075187052, GameSession.getInstance().language),
    		};
    	}
        this.visibleRows = rowCount;
        initIndices();
        scrollOffset = 0;
        cursorIndex = 0;
        // Example: two language titles with languageListFirst true start in mode 7, whose layout
        // is mainKeys; a single title starts in the main menu.
        if (isExtended && languageListFirst) {
            currentMode = 7; 
        } else {
            currentMode = 0; 
        }
        currentRows = sectionTable[currentMode];
        currentLayout = layoutTable[currentMode];
    }

	
	
    /**
     * With fewer than two languages there is no list to pick from first, so firstRun is cleared.
     * Example: three titles give indices {0,1,2} in sectionTable[7], the rows of the language
     * list.
     */
    private void initIndices() {
        itemCount = titles.length;
        if (itemCount < 2) {
            firstRun = false;
        }
		indices = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			indices[i] = i;
		}
		sectionTable[7] = indices;
	}



	/**
	 * Runs the command behind a chosen row; codes 1, 3, 4, 5 and 9 open a nested mode through
	 * enterMode, while the rest change GameSession state and started. Codes 0, 6 and 8 can also
	 * restart the looping sound.
	 */
	private void performAction(int action) 
	{
		switch(action)
		{
			case 9:
				enterMode(7);
				break;
			
			case 8:
            	// Only acts when the session state is nonzero; with state 0 the call changes
            	// nothing.
            	if (GameSession.getInstance().state != 0)
            	{
                	GameSession.getInstance().state = 2;
                	GameSession.getInstance().started = false;
                	Main.stopLoopPlayer();
                	Main.playLoop(171796802, -1);
                	return;
            	}
				break;
			case 7:
                GameSession.getInstance().started = false;
                GameSession.getInstance().state = -3;
				break;
			case 6:
				GameSession.getInstance().started = false;
				GameSession.getInstance().state = 2;
            	Main.stopLoopPlayer();
            	Main.playLoop(171796802, -1);
				break;
			case 5:
				enterMode(3);
				break;
			case 4:
   				// Wraps the first string into lines that leave nine character widths of margin, so
   				// the text mode can scroll over them.
   				entries = TextRenderer.wrap(Main.getScaledStringArray(-2039809740, GameSession.getInstance().language)[0], GameCanvas.gameWidth - 9 * GameCanvas.instance.textRenderer.charWidth, false);
				enterMode(5);
				break;
			case 3:
				// Loaded before enterMode so the text mode has entries when getRowCount and
				// getEntry first read them.
				entries = Main.getScaledStringArray(883495614, GameSession.getInstance().language);
				enterMode(4);
				break;
			case 2:
            	GameSession.getInstance().state = 1234;
				break;
			case 1:
				enterMode(1);
				break;
			case 0:
            	// Resets the game before moving to state 2, the same state that code 6 sets
            	// without a reset.
            	GameSession.game.reset();
                GameSession.getInstance().started = false;
                GameSession.getInstance().state = 2;
            	Main.stopLoopPlayer();
            	Main.playLoop(171796802, -1);
			    break;
			default:
		} 
	}

    /**
     * Chooses between the resume menu (mode 6, led by row 6) and the main menu, clearing
     * resumePending so it applies once. It changes only mode and rows; cursor, scroll, layout and
     * stack stay as they were.
     */
    public final void resetMode() 
    {
        if (GameSession.getInstance().resumePending) 
        {
            currentRows = sectionTable[6];
            currentMode = 6;
            GameSession.getInstance().resumePending = false;
        } 
        else 
        {
            currentRows = sectionTable[0];
            currentMode = 0;
        }
    }

    /**
     * Handles event codes from handleKeyPress: 1 selects, 2 goes back, 7 cycles a setting; other
     * codes are ignored.
     */
    private final void dispatchEvent(int eventCode) 
    {
        switch (eventCode) 
        {
            case 1:
            	Main.playSound(1763519618, 1);
                synchronized (GameSession.lock) 
                {
            		// The mode type decides how a selection is read: language pick, action row or
            		// setting cycle; text modes ignore it.
            		switch(modeTypes[currentMode])
                    {
            			case 4:
        	        		// The absolute row scrollOffset + cursorIndex picks the language key.
        	        		GameSession.getInstance().language = keys[scrollOffset + cursorIndex].hashCode();
        	        		if(isExtended)
        	        		{
        	        			variantIndex = new int[] {0,0,MenuPage.rowOffsetBase};
        	        	        MenuPage.this.labels = Main.getScaledStringArray(-1419023985, GameSession.getInstance().language);
        	        			MenuPage.this.variants = new String[][]{
        	        		    	        Main.getScaledStringArray(2075187052, GameSession.getInstance().language),
        	        		    	    		Main.getStringArray(893623158)
        	        					};
        	                    	// Slot 2 of Config.settings keeps the chosen language index;
        	                    	// leaving the settings mode reads it back to set the language.
        	                    	Config.settings[2] = scrollOffset + cursorIndex;
        	        		}
        	        		else
        	        		{
        	        			MenuPage.this.labels = Main.getScaledStringArray(-1419023985, GameSession.getInstance().language);
        	        			MenuPage.this.variants = new String[][]{
        	        		    	        Main.getScaledStringArray(2075187052, GameSession.getInstance().language),
        	        					};
        	        		}
        	        		// On the first run the stack is empty, so popState would do nothing;
        	        		// the first language pick enters the main menu instead. With fewer
        	        		// than two languages firstRun is already false. The main menu then
        	        		// becomes the root, so backing out of it cannot return to this list,
        	        		// where a pick would pop nothing.
        	        		if(firstRun)
        	        		{
        	                    enterMode(0);
        	                    stackDepth = 0;
        	                    firstRun = false;
        	        		}
        	        		else
        	        		{
        	                    popState();	        			
        	        		}
        	        		break;
            			case 0:
            				switch(currentMode)
            				{
  		    			case 0:
  						switch(cursorIndex)
    					{
    			    			case 5:
    							performAction(2);
    							break;
    						case 0:
    		                    performAction(0);
    		                    break;
    			            case 1:
    			            	performAction(1);
    			            	break;
    			            case 2:
    			            	performAction(5);
    			            	break;
    			            case 3:
    			            	performAction(7);
    		                    break;
        					case 4:
								performAction(2);
       		                    break;
        					default:
    					}
    					break;
    					// Rows {3,4}: the first opens the text loaded by action 3, the second the
    					// wrapped text loaded by action 4.
    					case 3:
    						switch(cursorIndex)
        					{
        						case 0:
        						performAction(3);
        			            	break;
        						case 1:
				            	performAction(4);
				            	break;
        						default:
        					}
    						break;
  			    			case 6:
    						// Uses the absolute row, scrollOffset included. Example: with rows
    						// {6,0,1,5,7,2}, row 2 runs action 1, the settings mode, matching its
    						// value in sectionTable.
    						switch(cursorIndex + scrollOffset)
	            			{
    					    	case 0:
	            					performAction(6);
	            					break;
    					    	case 1:
	            					performAction(0);
	            					break;
	            				case 2:
	            					performAction(1);
	                                break;
	            				case 3:
	            					performAction(5);
	            					break;
    	    				case 4:
	            					performAction(7);
    	      							break;
	            		        case 5:
	            		        	performAction(2);
	            		        	break;
	            				default:
	            			}
	            			break;
    		    			default:
            				}
            				break;
            		case 2:
            			// Cycles the setting of the selected row. Example: with variantIndex
            			// {0,0,1} and three language titles, row 2 counts modulo 3, so a value of
            			// 2 becomes 0.
            			Config.settings[scrollOffset + cursorIndex] += 1; 
            			Config.settings[scrollOffset + cursorIndex] %= variants[variantIndex[scrollOffset + cursorIndex]].length;
                    	Main.stopLoopPlayer();
                    	Main.playLoop(171796802, -1);
                    	break;
            		default:
            		}
                }
                return;
            case 2:
            	Main.playSound(1763519618, 1);
                // Leaving the settings mode reloads the per-language strings and calls
                // Main.saveState before popping; other modes only pop.
                if (currentMode == 1) 
                {
    	        	if(isExtended)
    	        	{
    	        		GameSession.getInstance().language = keys[Config.settings[2]].hashCode();
    	        		variantIndex = new int[] {0,0,MenuPage.rowOffsetBase};
    	        		MenuPage.this.labels = Main.getScaledStringArray(-1419023985, GameSession.getInstance().language);
    	        		MenuPage.this.variants = new String[][]{
		    	        		    	        Main.getScaledStringArray(2075187052, GameSession.getInstance().language),
    	        		    	    		Main.getStringArray(893623158)
    	    					};
    	    		}
    	        	else
    	        	{
        	        	MenuPage.this.labels = Main.getScaledStringArray(-1419023985, GameSession.getInstance().language);
        	        	MenuPage.this.variants = new String[][]{
	        	        		    	        Main.getScaledStringArray(2075187052, GameSession.getInstance().language),
	        					};
    	        		
    	        	}
                    Main.saveState();
                }
                // At stack depth 0 popState returns at once, so back at the root mode does nothing
                // beyond the sound.
                popState();
                return;
            // Cycles the selected setting as a select does in a settings mode, but restarts the
            // loop and plays the sound in any mode.
            case 7:
                synchronized (GameSession.lock) 
                {
                    if (modeTypes[currentMode] == 2) 
                    {
                        Config.settings[scrollOffset + cursorIndex] += 1;
                        Config.settings[scrollOffset + cursorIndex] %= variants[variantIndex[scrollOffset + cursorIndex]].length;
                    }
                }
                Main.stopLoopPlayer();
                Main.playLoop(171796802, -1);
            	Main.playSound(1763519618, 1);
                return;
        }
    }

    /**
     * Acts only when isDown is 1 and currentRows is set. Key codes 0 and 1 move the cursor or
     * scroll text, 5, 4 and 6 send the event codes of the current layout, and 12 sends back (event
     * 2).
     */
    public final void handleKeyPress(int keyCode, int isDown) 
    {
        if (currentRows == null) return;
        if (isDown == 1) 
        {
        	// Without the language row, variantIndex has two entries, so the settings mode is held
        	// to rows 0 and 1.
        	if(currentMode == 1 && !isExtended)
        	{
        		currentRows = new int[] {0,1};
        	}
            switch (keyCode) 
            {
                case 0: // previous row
                	Main.playSound(-157982409, 1);
                    // Cursor and scroll change under GameSession.lock, the same lock held by
                    // enterMode and popState.
                    synchronized (GameSession.lock) 
                    {
                        if (modeTypes[currentMode] == 0
                                || modeTypes[currentMode] == 3 
                                || modeTypes[currentMode] == 2 
                                || modeTypes[currentMode] == 4) 
                        {
                            cursorIndex--;
                            // Moving above the first row. Example with 8 rows and 5 visible:
                            // wrapping sets scrollOffset 3 and cursorIndex 4, landing on row 7 at
                            // the bottom of the window.
                            if (scrollOffset + cursorIndex < 0) 
                            {
                            	if(wrapAround)
                            	{
                                    if (currentRows.length > visibleRows) 
                                    {
                                        scrollOffset = currentRows.length - visibleRows;
                                        cursorIndex = visibleRows - 1;
                                    } 
                                    else 
                                    {
                                        scrollOffset = 0;
                                        cursorIndex = currentRows.length - 1;
                                    }
                            	}
                            	else
                            	{
                                    cursorIndex = 0;
                            	}
                            } 
                            else if (cursorIndex < 0) 
                            {
                                // Still inside the list but above the window: the window scrolls
                                // up one row and the cursor stays on its top line.
                                scrollOffset--;
                                cursorIndex = 0;
                            }
                        } 
                        else if (modeTypes[currentMode] == 1) 
                        {
                            // Text modes have no cursor; up scrolls by one line, never below 0.
                            scrollOffset--;
                            if (scrollOffset < 0) scrollOffset = 0;
                        }
                    }
                    GameCanvas.instance.repaint();
                    return;
                case 1: // next row
                    Main.playSound(-157982409, 1);
                    synchronized (GameSession.lock) 
                    {
                        if (modeTypes[currentMode] == 0
                                || modeTypes[currentMode] == 3 
                                || modeTypes[currentMode] == 2 
                                || modeTypes[currentMode] == 4) 
                        {
                            cursorIndex++;
                            // Past the last row: wrap to the top, or keep the cursor on the last
                            // row, at window position length - 1 - scrollOffset.
                            if (scrollOffset + cursorIndex >= currentRows.length) 
                            {
                              	if(wrapAround)
                            	{
                                    cursorIndex = 0;
                                    scrollOffset = 0;
                            	}
                            	else
                            	{
                                    cursorIndex = currentRows.length - 1 - scrollOffset;
                            	}
                            } 
                            else if (cursorIndex >= visibleRows) 
                            {
                                // Example with 8 rows and 5 visible: from scrollOffset 0 and
                                // cursorIndex 4, the cursor stays at 4 and scrollOffset becomes 1,
                                // so row 5 is selected.
                                cursorIndex = visibleRows - 1;
                                scrollOffset++;
                            }
                        } 
                        else if (modeTypes[currentMode] == 1) 
                        {
                            scrollOffset++;
                            // The last window start is entries.length - GameCanvas.visibleRows;
                            // when the text is shorter than the window that is negative and the
                            // next check pins it to 0, e.g. 3 lines in 5 rows.
                            if (scrollOffset > entries.length - GameCanvas.visibleRows) 
                            {
                                scrollOffset = entries.length - GameCanvas.visibleRows;
                            }
                            if (scrollOffset < 0) scrollOffset = 0;
                        }
                    }
                    break;
                case 5:
                	dispatchEvent(currentLayout[0]);
                    break;
                case 4:
                	// A zero in slot 1 of the layout is read as select.
                	if(currentLayout[1] == 0) dispatchEvent(1);
                	else dispatchEvent(currentLayout[1]);
                	break;
                case 6:
                	dispatchEvent(currentLayout[2]);
                	break;
                case 12:
                	dispatchEvent(2);
                	break;
            }
        }
    }

    /**
     * Restores the mode, cursor, scroll and layout saved by the matching enterMode; rows are taken
     * again from sectionTable, not from alternateRows.
     */
    private final void popState() 
    {
        synchronized (GameSession.lock) 
        {
            if (stackDepth < 1) return;
            stackDepth--;
            currentMode = modeStack[stackDepth];
            cursorIndex = cursorStack[stackDepth];
            scrollOffset = scrollStack[stackDepth];
            currentLayout = layoutStack[stackDepth];
            
            currentRows = sectionTable[currentMode];
        }
    }

    /**
     * Saves the current mode, cursor, scroll and layout at stackDepth, then opens the new mode at
     * its first row; modes of type 3 take alternateRows, which must be set beforehand.
     */
    private void enterMode(int mode) 
    {
        synchronized (GameSession.lock) 
        {
            modeStack[stackDepth] = currentMode;

            cursorStack[stackDepth] = cursorIndex;
            scrollStack[stackDepth] = scrollOffset;
            layoutStack[stackDepth] = currentLayout;
            stackDepth++;
            currentMode = mode;
            cursorIndex = 0;
            scrollOffset = 0;
            if(modeTypes[currentMode] == 3)
            {
            	currentRows = alternateRows;
                currentLayout = layoutTable[currentMode];           
            }
            else
            {
            	currentRows = sectionTable[currentMode];
                currentLayout = layoutTable[currentMode];           	
            }
            
        }
    }

    /**
     * List modes report how many rows fit in the window, text modes report all lines and leave
     * clamping to scrollOffset and getEntry, and the settings mode counts Config.settings.
     * Example: 6 rows with 5 visible give 5.
     */
    public final int getRowCount() 
    {
        if (modeTypes[currentMode] == 0
        		||
        		modeTypes[currentMode] == 3
        		||
        		modeTypes[currentMode] == 4
        		) 
        {
            return Math.min(currentRows.length, visibleRows);
        }
        if (modeTypes[currentMode] == 1) 
        {
            return entries.length;
        }
        if (modeTypes[currentMode] == 2) 
        {
            return Math.min(Config.settings.length, visibleRows);
        }
        return 0;
    }

    /**
     * Mode titles are indexed by currentMode, so the array needs one entry per mode.
     */
    public final String getModeName() 
    {
        return Main.getScaledStringArray(894666277, GameSession.getInstance().language)[currentMode];
    }

    /**
     * index is a window position; scrollOffset is added to reach the row. In ordinary modes the
     * row's value in currentRows selects the label, e.g. main menu position 2 holds value 5 and
     * shows label 5.
     */
    public final String getItemLabel(int index) 
    {
    	if(modeTypes[currentMode] == 3)
    	{
    		if(highlighted[scrollOffset + index])
    			return "$" + names[scrollOffset + index];
    		return names[scrollOffset + index];
    	}
    	if(modeTypes[currentMode] == 4) return Main.getStringArray(893623158) [scrollOffset + index];
        return Main.getScaledStringArray(666476559, GameSession.getInstance().language)[currentRows[scrollOffset + index]];
    }

    /**
     * Compares against the window position, so callers pass the same index as to getItemLabel.
     */
    public final boolean isCursorAt(int index) 
    {
        if (index == cursorIndex) return true;
        return false;
    }

    /**
     * Returns null for lines outside entries, so a caller can ask for a full window past the end
     * of short text.
     */
    public final String getEntry(int index) 
    {
        if (index + scrollOffset < 0 || index + scrollOffset >= entries.length) 
        {
            return null;
        }
        return entries[index + scrollOffset];
    }
}
