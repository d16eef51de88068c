package com.galletro.datadirect.jdbc.panel;

/**
*
* Centralizes the constants used on the different Install Anywhere custom code panels
*
**/

public final class PanelConstants
{
    // general Install-Anywhere constants
    
    // IA Panel constants 
    public static final int		IA_PANEL_WIDTH		= 426; // this is the standard IA dialog width 
    public static final int		IA_PANEL_HEIGHT		= 310; // this is the standard IA dialog height
    
    // Top margin of the panel
    public static final int		PANEL_TOP_MARGIN	= 5;
    // Defines a magic number that provides the left white space offset for the panel
    public static final int		PANEL_LEFT_MARGIN	= 10;	

    // IA Navigation Buttons constants
    public static final int		IA_BUTTON_WIDTH		= 86;	// navigation has a standard button width and height
    public static final int		IA_BUTTON_HEIGHT	= 25;

    public static final int		UI_OBJ_LINE_HEIGHT          = 25;	// all ui objs are this hi except text areas
    public static final int		UI_OBJ_MAX_WIDTH            = 360;	// magic number for ui obj width
    /**
     * Gives 310 - 30 = 280, the panel height less 30 px.
     */
    public static final int		UI_OBJ_MAX_HEIGHT           = (IA_PANEL_HEIGHT - 30);
    public static final int		UI_OBJ_Y_SPACING            = 2;	// the vertical space between ui objs
    public static final int		TEXT_LINE_HEIGHT            = 16;	// this is the height of a line of txt (dependent on the font)

    public static final int		CHARS_PER_LINE              = 65;
    public static final int		UI_OBJ_LINE_WIDTH           = 115;	
    public static final int		UI_OBJ3_LINE_WIDTH          = 85;
    public static final int		UI_OBJ1_LINE_WIDTH          = 180;
    public static final int		UI_OBJ_2_LEFT_MARGIN        = 170;	
    public static final int		UI_OBJ_1_LEFT_MARGIN        = 5;
    public static final int		UI_OBJ_TOP_MARGIN           = 20;
    // note: PANEL_WIDTH and HEIGHT = 426x310 is standard.  Some panels have bigger objs to start and stay like that.
    // in general, panel locations should be vertically stacked, and therefore need for the right edge to match up.
    public static final int		UI_OBJ_3_LEFT_MARGIN        = 280;
    
    public static final String	CR_LABEL           = "@CR@";
    public static final String	DELIM_DEFAULT      = ",";
        
    /**
     * Escaped so it can be used as a regular expression, such as in String.split. An unescaped "|"
     * would match the empty string and split between every character.
     */
    public static final String	PIPE_DELIM         = "\\|";

    // Miscellaneous constants
    public static final int		NUM_DRIVERS_MAX    = 10;	// max num drivers that this connectivity installer will support
    
    /**
     * Throwing here means even a reflective call to the constructor cannot produce an instance.
     */
    private PanelConstants()
    {
	// enforces non-instantiability for utility classes
	throw new AssertionError();
    }
    
  // Ends class
}
