package com.ralvidor;

import com.ralvidor.maglet.Maglet;
import com.ralvidor.maglet.MagletGameCanvas;
import com.ralvidor.ui.RalvidorGraphics;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The <code>SoftKeyManager</code> class keeps track of up to three soft key
 * <code>Command</code> objects (middle, left and right) and paints their
 * labels in a bar along the bottom of the screen.
 * <p>
 * Three values are used for each command when setting a soft key label;
 * the label itself, the TYPE and an integer PRIORITY. Default values for
 * each position are provided by <code>getDefaultLabel</code>,
 * <code>getDefaultType</code> and <code>getDefaultPriority</code>.
 */

public class SoftKeyManager
{
// ----- CONSTANTS
	/**
	 * A constant value used throughout this class, indicating
	 * the number of soft key positions.
	 */
	public static final int NUM_POSITIONS = 3;

	/**
	 * Priority levels used when building the <code>Command</code> objects
	 * for the soft keys.
	 */
	public static final short
			PRIORITY_HIGH = 1,
			PRIORITY_MEDIUM = 2,
			PRIORITY_LOW = 3;

	/**
	 * The constant value signifying the index position of the
	 * <i>middle</i> <code>Command</code> object, being used in
	 * particular methods of this class.
	 *
	 * @see #NUM_POSITIONS
	 */
	public static final int POSITION_MIDDLE = 0;

	/**
	 * The constant value signifying the index position of the
	 * <i>left</i> <code>Command</code> object, being used in
	 * particular methods of this class.
	 *
	 * @see #NUM_POSITIONS
	 */
	public static final int POSITION_LEFT = 1;

	/**
	 * The constant value signifying the index position of the
	 * <i>right</i> <code>Command</code> object, being used in
	 * particular methods of this class.
	 *
	 * @see #NUM_POSITIONS
	 */
	public static final int POSITION_RIGHT = 2;

	// ----- PRIVATE STATIC FINALS -------------------------------
	private static final String
			STR_EMPTY = "",
			STR_FILLER = " ",
			STR_STD_MIDDLE_LABEL = STR_FILLER,
			STR_STD_LEFT_LABEL = "OK",
			STR_STD_RIGHT_LABEL = "BACK";

	/**
	 * These are passed unchanged to the Command constructor as its command type.
	 */
	private static final int
			TYPE_STD_MIDDLE = Command.OK,
			TYPE_STD_LEFT = Command.SCREEN,
			TYPE_STD_RIGHT = Command.ITEM;

	/**
	 * In Command a lower number marks a more important command, so the middle default ranks
	 * highest.
	 */
	private static final short
			PRI_STD_MIDDLE = PRIORITY_HIGH,
			PRI_STD_LEFT = PRIORITY_MEDIUM,
			PRI_STD_RIGHT = PRIORITY_LOW;

	/**
	 * The standard colour for the label bar's background; <b>0x[FF] [FF] [FF]</b> (white).
	 * <p>
	 * It can be altered through the use of the method <code>setLabelColor()</code>.
	 * <p>
	 * The format for this value is:<br />
	 * <code>
	 * 0x00RRGGBB
	 * </code>
	 *
	 * @see #setLabelColor
	 * @see #colLabelColor
	 * @see #getLabelColor
	 * @see #paint
	 */
	private static final int COL_STD_LABEL_COLOR = 0x00FFFFFF;

	/**
	 * The standard colour for the label's text; <b>0x[00] [00] [00]</b> (black).
	 * <p>
	 * It can be altered through the use of the method <code>setFontColor()</code>.
	 * <p>
	 * The format for this value is:<br />
	 * <code>
	 * 0x00RRGGBB
	 * </code>
	 *
	 * @see #setFontColor
	 * @see #colFontColor
	 * @see #paint
	 */
	private static final int COL_STD_FONT_COLOR = 0x00000000;

	/**
	 * Fetched once at class load and shared by every instance.
	 */
	private static final javax.microedition.lcdui.Font FNT_STD_LABEL_FONT = javax.microedition.lcdui.Font.getDefaultFont();

	// ----- CLASS VARIABLES -------------------------------------
	/**
	 * The <code>Displayable</code> from which cleared <code>Command</code>
	 * objects are removed, if one is set.
	 * <p>
	 * Immediately after being constructed, the variable will be set to
	 * <code>null</code>
	 */
	private Displayable dispMyDisplay = null;

	/**
	 * The <code>Command</code> used for the <i>middle</i> position (if applicable).
	 *
	 * @see #clearSoftKey
	 * @see #getSoftKey
	 * @see #POSITION_MIDDLE
	 */
	private Command cmdMiddle;

	/**
	 * The <code>Command</code> used for the <i>left</i> position (if applicable).
	 *
	 * @see #setSoftKey
	 * @see #clearSoftKey
	 * @see #getSoftKey
	 * @see #POSITION_LEFT
	 */
	private Command cmdLeft;

	/**
	 * The <code>Command</code> used for the <i>right</i> position (if applicable).
	 *
	 * @see #setSoftKey
	 * @see #clearSoftKey
	 * @see #getSoftKey
	 * @see #POSITION_RIGHT
	 */
	private Command cmdRight;

	/**
	 * A flag signifying if the <i>middle</i> position holds a <code>Command</code> or not.
	 * <p>
	 * It determines whether a middle positioned soft key label is
	 * shown on-screen during a <code>paint</code> operation.
	 *
	 * @see #clearSoftKey
	 * @see #POSITION_MIDDLE
	 */
	private boolean blnHasMiddleCommand = false;

	/**
	 * A flag signifying if the <i>left</i> position holds a <code>Command</code> or not.
	 * <p>
	 * It determines whether a left positioned soft key label is
	 * shown on-screen during a <code>paint</code> operation.
	 *
	 * @see #clearSoftKey
	 * @see #setSoftKey
	 * @see #POSITION_LEFT
	 */
	private boolean blnHasLeftCommand = false;

	/**
	 * A flag signifying if the <i>right</i> position holds a <code>Command</code> or not.
	 * <p>
	 * It determines whether a right positioned soft key label is
	 * shown on-screen during a <code>paint</code> operation.
	 *
	 * @see #clearSoftKey
	 * @see #setSoftKey
	 * @see #POSITION_RIGHT
	 */
	private boolean blnHasRightCommand = false;

	/**
	 * Set from the default font in the constructor, so the bar is one line of that font tall.
	 */
	private int intLabelHeight;

	/**
	 * Always within 0x000000 to 0xFFFFFF, because every assignment goes through validateColor.
	 */
	private int colLabelColor;

	private int colFontColor;

	private javax.microedition.lcdui.Font fntLabelFont;

	/**
	 * The default constructor.
	 */
	public SoftKeyManager(MagletGameCanvas maglet)
	{
		// The colours are assigned through their setters, so even the defaults pass validateColor.
		fntLabelFont = FNT_STD_LABEL_FONT;
		setFontColor(COL_STD_FONT_COLOR);
		intLabelHeight = FNT_STD_LABEL_FONT.getHeight();
		setLabelColor(COL_STD_LABEL_COLOR);
	}

// ----- METHODS ---------------------------------------------

	public boolean paint(RalvidorGraphics g)
	{
		// Sizes come from the Maglet singleton, not from g, so the bar always spans the full
		// bottom of the screen.
		int intWidth  = Maglet.getInstance().getWidth();
		int intHeight = Maglet.getInstance().getHeight();

		g.setColor(colLabelColor);
		g.fillRect(0, intHeight - intLabelHeight, intWidth, intLabelHeight);

		g.getGraphics().setFont(fntLabelFont);
		g.setColor(colFontColor);

		// Labels are anchored to the top edge of the bar. The left one starts at x 0, the right
		// one ends at the screen width, and the middle one is centred.
		int intLabelLeftX       = 0;
		int intLabelMiddleX     = intWidth / 2;
		int intLabelRightX      = intWidth;

		int intLabelY = intHeight - intLabelHeight;

		// Each flag is true only while its command is non-null. setSoftKey and clearSoftKey always
		// change both together, so no null check is needed here.
		if(blnHasLeftCommand)
		  g.drawString(cmdLeft.getLabel(), intLabelLeftX, intLabelY, Graphics.LEFT | Graphics.TOP);

		if(blnHasRightCommand)
		  g.drawString(cmdRight.getLabel(), intLabelRightX, intLabelY, Graphics.RIGHT | Graphics.TOP);

		if(blnHasMiddleCommand)
		  g.drawString(cmdMiddle.getLabel(), intLabelMiddleX, intLabelY, Graphics.HCENTER | Graphics.TOP);

		// Always returns true. A failed draw is never reported.
		return true;
	}

	public void setLabelColor(int colLabelColor)
	{
		this.colLabelColor = validateColor(colLabelColor);
	}


	public int getLabelColor()
	{
		return colLabelColor;
	}

	public void setFontColor(int colFontColor)
	{
		this.colFontColor = validateColor(colFontColor);
	}


	public int getLabelHeight()
	{
		return intLabelHeight;
	}

	/**
	 * Clears all soft keys, then sets the left and right <code>Command</code> objects.
	 * The right command is only set if setting the left one succeeded.
	 *
	 * @return Returns true if both <code>Command</code> objects were successfully stored.
	 */
	public boolean setSoftKeys(Command cmdLeft, Command cmdRight)
	{
		boolean blnSuccess = true;

		// Clearing first also removes the old commands from dispMyDisplay, if one is set.
		// setSoftKey alone does not do that.
		clearSoftKeys();

		blnSuccess = blnSuccess && setSoftKey(cmdLeft, POSITION_LEFT);
		blnSuccess = blnSuccess && setSoftKey(cmdRight, POSITION_RIGHT);

		return blnSuccess;
	}

	/**
	 * Set the left and right soft key labels to the standard labels;
	 * <code>STR_STD_LEFT_LABEL</code>, and <code>STR_STD_RIGHT_LABEL</code>
	 * respectively, with the standard types and priorities.
	 * <p>
	 * All soft keys, including the <i>middle</i> one, are cleared first.
	 *
	 * @return Returns true if all <code>Command</code> objects were successfully stored.
	 * @see #STR_STD_LEFT_LABEL
	 * @see #STR_STD_RIGHT_LABEL
	 * @see #PRI_STD_LEFT
	 * @see #PRI_STD_RIGHT
	 * @see #TYPE_STD_LEFT
	 * @see #TYPE_STD_RIGHT
	 * @see #setSoftKeys(Command, Command)
	 */
	public boolean setSoftKeys()
	{
		return this.setSoftKeys(
				STR_STD_LEFT_LABEL, TYPE_STD_LEFT, PRI_STD_LEFT,
				STR_STD_RIGHT_LABEL, TYPE_STD_RIGHT, PRI_STD_RIGHT);
	}

	/**
	 * Set the <i>labels</i> for the left and right soft keys with the standard
	 * priority and type values.
	 * <p>
	 * All soft keys, including the <i>middle</i> one, are cleared first.
	 *
	 * @return Returns true if all <code>Command</code> objects were successfully stored.
	 * @see #setSoftKeys(Command, Command)
	 */
	public boolean setSoftKeys(String sLeftLabel, String sRightLabel)
	{
		// PRIORITY_MEDIUM and PRIORITY_LOW equal PRI_STD_LEFT and PRI_STD_RIGHT, so the result
		// matches the standard priorities.
		return this.setSoftKeys(
				sLeftLabel, TYPE_STD_LEFT, PRIORITY_MEDIUM,
				sRightLabel, TYPE_STD_RIGHT, PRIORITY_LOW);
	}

	/**
	 * Set the <i>labels</i> and types for the left and right soft keys with the
	 * standard priority values.
	 * <p>
	 * All soft keys, including the <i>middle</i> one, are cleared first.
	 *
	 * @return Returns true if all <code>Command</code> objects were successfully stored.
	 * @see #setSoftKeys(Command, Command)
	 */
	public boolean setSoftKeys(String sLeftLabel, int nLeftType, String sRightLabel, int nRightType)
	{
		return this.setSoftKeys(
				sLeftLabel, nLeftType, PRIORITY_MEDIUM,
				sRightLabel, nRightType, PRIORITY_LOW);
	}

	/**
	 * Set the <i>labels</i> and priorities for the left and right soft keys with the
	 * standard type values.
	 * <p>
	 * All soft keys, including the <i>middle</i> one, are cleared first.
	 *
	 * @return Returns true if all <code>Command</code> objects were successfully stored.
	 * @see #setSoftKeys(Command, Command)
	 */
	public boolean setSoftKeys(String sLeftLabel, short nLeftPriority, String sRightLabel, short nRightPriority)
	{
		return this.setSoftKeys(
				sLeftLabel, TYPE_STD_LEFT, nLeftPriority,
				sRightLabel, TYPE_STD_RIGHT, nRightPriority);
	}

	/**
	 * Set the <i>labels</i> for the left and right soft keys with priority and type
	 * values defined by the caller.
	 * <p>
	 * All soft keys, including the <i>middle</i> one, are cleared first.
	 *
	 * @return Returns true if all <code>Command</code> objects were successfully stored.
	 * @see #setSoftKeys(Command, Command)
	 */
	public boolean setSoftKeys(
			String sLeftLabel, int nLeftType, short nLeftPriority,
			String sRightLabel, int nRightType, short nRightPriority)
	{
		// Both Commands are built before the clearing overload runs. If either constructor throws,
		// the current soft keys stay as they are.
		return this.setSoftKeys(
				new Command(sLeftLabel, nLeftType, nLeftPriority),
				new Command(sRightLabel, nRightType, nRightPriority));
	}

	/**
	 * Set the soft key label to be displayed in the specified soft key position
	 * <code>nSoftKeyPos</code> with the contents of the <code>Command</code>
	 * object <code>cmdSoftKey</code>.
	 * <p>
	 * Only the left and right positions can be assigned; any other position,
	 * including the middle one, is rejected.
	 *
	 * @return  Return <code>true</code> if the <code>Command</code> object was successfully stored.
	 * @param cmdSoftKey   The <code>Command</code> object whose values are to be assigned.
	 * @param nSoftKeyPos  The integer position value of the <code>Command</code> object.
	 * @see #POSITION_LEFT
	 * @see #POSITION_RIGHT
	 * @see #cmdLeft
	 * @see #cmdRight
	 * @see #setSoftKeys
	 */
	public boolean setSoftKey(Command cmdSoftKey, int nSoftKeyPos)
	{
		// Replacing a command does not remove the old one from dispMyDisplay. Only clearSoftKey
		// does that.
		Command cmdOldCommand = null;

		boolean blnSuccess       = true;
		boolean blnHadPrevious   = true;

		try {
			switch(nSoftKeyPos)
		 {
			 // No method here stores a middle command. The middle defaults only build a Command
			 // that is rejected at this point.
			 case POSITION_MIDDLE:
				 blnSuccess = false;
				 break;
			 case POSITION_LEFT:
				 cmdOldCommand = cmdLeft;
				 blnHadPrevious = blnHasLeftCommand;

				 cmdLeft = cmdSoftKey;
				 // A null command is stored as an empty slot and still counts as success.
				 blnHasLeftCommand = (cmdSoftKey != null) ? true : false;
				 break;
			 case POSITION_RIGHT:
				 cmdOldCommand = cmdRight;
				 blnHadPrevious = blnHasRightCommand;

				 cmdRight = cmdSoftKey;
				 blnHasRightCommand = (cmdSoftKey != null) ? true : false;
				 break;
			 default:
				 blnSuccess = false;
		 }
		}
		catch(NullPointerException e)
		{
			blnSuccess = false;
		}

		cmdOldCommand = null;

		// Runs on every call, including calls with a rejected position.
		System.gc();

		return blnSuccess;
	}


	/**
	 * Set the specified soft key position <code>nSoftKeyPosition</code> to the default label,
	 * type and priority value as set by the defaults provided in the <code>getDefaultType</code>,
	 * <code>getDefaultLabel</code> and <code>getDefaultPriority</code> functions.
	 * <p>
	 * The method then proceeds to call the method <code>setSoftKey</code> as to set that command
	 * into the position specified.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param nSoftKeyPosition  The integer position value of the associated <code>Command</code>.
	 * @return  Return <code>true</code> if the <code>Command</code> object was successfully stored.
	 * @see #POSITION_MIDDLE
	 * @see #POSITION_LEFT
	 * @see #POSITION_RIGHT
	 * @see #PRI_STD_MIDDLE
	 * @see #PRI_STD_LEFT
	 * @see #PRI_STD_RIGHT
	 * @see #setSoftKey
	 */
	public boolean setSoftKey(int nSoftKeyPosition)
	{
		// For an invalid position, getDefaultLabel throws IllegalArgumentException before any
		// Command is built. The middle position builds a Command and then returns false.
		return this.setSoftKey(
				//--- get the default label
				this.getDefaultLabel(nSoftKeyPosition),
				//--- get the default command type
				this.getDefaultType(nSoftKeyPosition),
				//--- get the default command priority
				this.getDefaultPriority(nSoftKeyPosition),
				nSoftKeyPosition);
	}

	/**
	 * Set the specified soft key position <code>nSoftKeyPosition</code> to <code>sLabel</code>,
	 * and sets the default type and priority value as set by the defaults provided in the
	 * <code>getDefaultType</code> and <code>getDefaultPriority</code> functions.
	 * <p>
	 * The method then proceeds to call the method <code>setSoftKey</code> as to set that command
	 * into the position specified.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param sLabel            The label to be associated with the <code>Command</code>.
	 * @param nSoftKeyPosition  The integer position value of the associated <code>Command</code>.
	 * @return  Return <code>true</code> if the <code>Command</code> object was successfully stored.
	 * @see #POSITION_MIDDLE
	 * @see #POSITION_LEFT
	 * @see #POSITION_RIGHT
	 * @see #PRI_STD_MIDDLE
	 * @see #PRI_STD_LEFT
	 * @see #PRI_STD_RIGHT
	 * @see #setSoftKey
	 */
	public boolean setSoftKey(String sLabel, int nSoftKeyPosition)
	{
		return this.setSoftKey(
				sLabel,
				//--- get the default command type
				this.getDefaultType(nSoftKeyPosition),
				//--- get the default command priority
				this.getDefaultPriority(nSoftKeyPosition),
				nSoftKeyPosition);
	}

	/**
	 * Set the specified soft key position <code>nSoftKeyPosition</code> to <code>sLabel</code>
	 * with the type <code>nCommandType</code>, and sets the default priority value as provided
	 * by the <code>getDefaultPriority</code> function.
	 * <p>
	 * The method then proceeds to call the method <code>setSoftKey</code> as to set that command
	 * into the position specified.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param sLabel            The label to be associated with the <code>Command</code>.
	 * @param nCommandType      See the standard <code>Command</code> type definitions.
	 * @param nSoftKeyPosition  The integer position value of the associated <code>Command</code>.
	 * @return  Return <code>true</code> if the <code>Command</code> object was successfully stored.
	 * @see #POSITION_MIDDLE
	 * @see #POSITION_LEFT
	 * @see #POSITION_RIGHT
	 * @see #PRI_STD_MIDDLE
	 * @see #PRI_STD_LEFT
	 * @see #PRI_STD_RIGHT
	 * @see #setSoftKey
	 */
	public boolean setSoftKey(String sLabel, int nCommandType, int nSoftKeyPosition)
	{
		return this.setSoftKey(
				sLabel, nCommandType,
				//--- get the default command priority
				this.getDefaultPriority(nSoftKeyPosition),
				nSoftKeyPosition);
	}
	/**
	 * This overload is chosen only for a short argument. An int literal binds to the type overload
	 * above, so a priority needs a (short) cast.
	 */
	public boolean setSoftKey(String sLabel, short nCommandPriority, int nSoftKeyPosition)
	{
		return this.setSoftKey(
				sLabel,
				//--- get the default command type
				this.getDefaultType(nSoftKeyPosition),
				nCommandPriority,
				nSoftKeyPosition);
	}
	public boolean setSoftKey(String sLabel, int nCommandType, short nCommandPriority, int nSoftKeyPosition)
	{
		return this.setSoftKey(
				new Command(sLabel, nCommandType, nCommandPriority),
				nSoftKeyPosition);
	}


	/**
	 * Clears all three soft keys.
	 * <p>
	 * This method simply calls <code>clearSoftKey</code> with all three
	 * position values:
	 * <p>
	 *	<ul>
	 *		<li><code>POSITION_MIDDLE</code></li>
	 *		<li><code>POSITION_LEFT</code></li>
	 *		<li><code>POSITION_RIGHT</code></li>
	 *	</ul>
	 *
	 * @see #clearSoftKey
	 */
	public void clearSoftKeys()
	{
		// Counts the calls started, so the message names the failing call counting from 1; a
		// failure at the left key prints [2]. Calls after a failure are skipped.
		int nCurrentPosition = 0;

		try {
			++nCurrentPosition;
			clearSoftKey(POSITION_MIDDLE);
			++nCurrentPosition;
			clearSoftKey(POSITION_LEFT);
			++nCurrentPosition;
			clearSoftKey(POSITION_RIGHT);
		}
		catch(IllegalArgumentException e) {
			System.out.println(
					"!!!SoftKeyManager.clearSoftKeys()[" +
							String.valueOf(nCurrentPosition) +
							"] : Invalid position constant.");
		}
	}

	/**
	 * Removes an assigned <code>Command</code> object from the specified soft key position,
	 * and from <code>dispMyDisplay</code> if one is set.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param nSoftKeyPosition  The integer position value of the <code>Command</code> object.
	 * @see #POSITION_MIDDLE
	 * @see #POSITION_LEFT
	 * @see #POSITION_RIGHT
	 * @see #cmdMiddle
	 * @see #cmdLeft
	 * @see #cmdRight
	 */
	public void clearSoftKey(int nSoftKeyPosition) throws IllegalArgumentException
	{
		Command cmdOldCommand = null;
		boolean blnHadPrevious = false;

		// An invalid position throws before any field changes.
		switch(nSoftKeyPosition)
		{
			case POSITION_MIDDLE:
				cmdOldCommand = cmdMiddle;
				cmdMiddle = null;
				blnHadPrevious = blnHasMiddleCommand;
				blnHasMiddleCommand = false;
				break;
			case POSITION_LEFT:
				cmdOldCommand = cmdLeft;
				cmdLeft = null;
				blnHadPrevious = blnHasLeftCommand;
				blnHasLeftCommand = false;
				break;
			case POSITION_RIGHT:
				cmdOldCommand = cmdRight;
				cmdRight = null;
				blnHadPrevious = blnHasRightCommand;
				blnHasRightCommand = false;
				break;
			default:
				throw getBadPositionException(nSoftKeyPosition);
		}

		//--- if command instance already exists in lcdui.Display dispMyDisplay, then remove it
		if ((blnHadPrevious) && (dispMyDisplay != null))
			dispMyDisplay.removeCommand(cmdOldCommand);

		cmdOldCommand = null;

		System.gc();
	}

	/**
	 * Returns the <code>Command</code> for a soft key position.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param nSoftKeyPosition  The integer position value of the <code>Command</code> object.
	 * @return Returns a reference to the instance of the <code>Command</code> object in the given position.
	 * @see #POSITION_MIDDLE
	 * @see #POSITION_LEFT
	 * @see #POSITION_RIGHT
	 * @see #cmdMiddle
	 * @see #cmdLeft
	 * @see #cmdRight
	 */
	public Command getSoftKey(int nSoftKeyPosition) throws IllegalArgumentException
	{
		// Returns null for an empty slot.
		Command cmdSoftKey = null;

		switch(nSoftKeyPosition)
		{
			case POSITION_MIDDLE:
				cmdSoftKey = cmdMiddle;
				break;
			case POSITION_LEFT:
				cmdSoftKey = cmdLeft;
				break;
			case POSITION_RIGHT:
				cmdSoftKey = cmdRight;
				break;
			default:
				throw getBadPositionException(nSoftKeyPosition);
		}

		return cmdSoftKey;
	}

	/**
	 * Returns the default label for a soft key position.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param nSoftKeyPosition The position value of the soft key to be queried.
	 * @return Returns the default label for a soft key position from the standard label values provided in the class' static final values
	 */
	public String getDefaultLabel(int nSoftKeyPosition) throws IllegalArgumentException
	{
		String sLabel = "";
		switch(nSoftKeyPosition)
		{
			case(POSITION_MIDDLE):
				// The middle default is a single space, not an empty string.
				sLabel = STR_STD_MIDDLE_LABEL;
				break;
			case(POSITION_LEFT):
				sLabel = STR_STD_LEFT_LABEL;
				break;
			case(POSITION_RIGHT):
				sLabel = STR_STD_RIGHT_LABEL;
				break;
			default:
				throw getBadPositionException(nSoftKeyPosition);
		}
		return sLabel;
	}

	/**
	 * Returns the default type for a soft key position.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param nSoftKeyPosition The position value of the soft key to be queried.
	 * @return Returns the default type for a soft key position from the type values provided in the class' static final values
	 */
	public int getDefaultType(int nSoftKeyPosition) throws IllegalArgumentException
	{
		int nType = 0;
		switch(nSoftKeyPosition)
		{
			case(POSITION_MIDDLE):
				nType = TYPE_STD_MIDDLE;
				break;
			case(POSITION_LEFT):
				nType = TYPE_STD_LEFT;
				break;
			case(POSITION_RIGHT):
				nType = TYPE_STD_RIGHT;
				break;
			default:
				throw getBadPositionException(nSoftKeyPosition);
		}
		return nType;
	}

	/**
	 * Returns the default priority value for a soft key position.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param nSoftKeyPosition The position value of the soft key to be queried.
	 * @return Returns the default priority value for a soft key position from the priority values provided in the class' static final values
	 */
	public short getDefaultPriority(int nSoftKeyPosition) throws IllegalArgumentException
	{
		short nPriority = 0;
		switch(nSoftKeyPosition)
		{
			case(POSITION_MIDDLE):
				nPriority = PRI_STD_MIDDLE;
				break;
			case(POSITION_LEFT):
				nPriority = PRI_STD_LEFT;
				break;
			case(POSITION_RIGHT):
				nPriority = PRI_STD_RIGHT;
				break;
			default:
				throw getBadPositionException(nSoftKeyPosition);
		}
		return nPriority;
	}

	/**
	 * Retrieves the on-screen width of a soft key's label.
	 * <p>
	 * Acceptable values for <code>nSoftKeyPosition</code> are the <code>POSITION_</code>
	 * constants.
	 *
	 * @param nSoftKeyPosition The position value of the soft key to be queried.
	 * @return The on-screen width of the specified soft key's label, or 0 if it has none.
	 */
	private int getCommandWidth(int nSoftKeyPosition) throws IllegalArgumentException
	{
		int nLabelLen = 0;

		try {
			String sTempLabel = null;

			// An empty slot throws NullPointerException on getLabel, which is caught to give 0. A
			// bad position still escapes as IllegalArgumentException, since only
			// NullPointerException is caught.
			switch(nSoftKeyPosition)
			{
				case(POSITION_MIDDLE):
					sTempLabel = cmdMiddle.getLabel();
					break;
				case(POSITION_LEFT):
					sTempLabel = cmdLeft.getLabel();
					break;
				case(POSITION_RIGHT):
					sTempLabel = cmdRight.getLabel();
					break;
				default:
					throw getBadPositionException(nSoftKeyPosition);
			}
			// Measured with fntLabelFont, the same font paint draws with.
			nLabelLen = fntLabelFont.charsWidth(sTempLabel.toCharArray(), 0, sTempLabel.length());
		}

		catch(NullPointerException e) {
			return 0;
		}

		return nLabelLen;
	}

	/**
	 * Verifies the correctness of a color value stored in an
	 * <code>int</code>.
	 *
	 * @return Returns the same <code>int</code> value if it is correct; otherwise<br />
	 * returns the closest boundary of the 0x000000-0xFFFFFF range.
	 */
	private int validateColor(int nColor)
	{
		// Values are clamped, not masked. 0x01000000 becomes 0xFFFFFF (white). An int with the top
		// bit set, such as 0xFF123456, is negative and becomes 0 (black).
		if(nColor > 0x00FFFFFF)
			nColor = 0x00FFFFFF;
		if(nColor < 0x00000000)
			nColor = 0x00000000;

		return nColor;
	}

	/**
	 * A private method that constructs a new <code>IllegalArgumentException</code> based on the
	 * <code>nBadPosition</code> value passed to it.
	 *
	 * @param nBadPosition  The invalid soft key position.
	 */
	private IllegalArgumentException getBadPositionException(int nBadPosition)
	{
		// Built and returned here; the caller throws it.
		return new IllegalArgumentException(
				"The position '" + String.valueOf(nBadPosition) +
						"' is not valid.\n" +
						"Valid positions lie within the range of 0 to " +
						String.valueOf(NUM_POSITIONS) + ".\n" +
						"Using the constants prefixed with 'POSITION_' is recommended.");
	}

}
