package com.galletro.datadirect.jdbc.panel;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Class PanelProductRegistration to have installer GUI panel to collect information about the product for registration and licensing purposes
 *  PanelProductRegistration prompts for Username, Company Name, Serial Number.
 */
public class PanelProductRegistration extends CustomCodePanel 
{

	private static final long serialVersionUID = 1L;
	private static boolean OPTION_TRACE_ON = true;

	//Class references
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
	protected PanelBrandingInfo pb = new PanelBrandingInfo();
	protected CommonValidations val = new CommonValidations();

	private boolean debug = false;
	private boolean eval = false;
	
	//Installer related variables
	private CustomCodePanelProxy ccpp;
	/**
	 * Static, so the first instance to finish setupUI makes every later call in the same JVM
	 * return true without building its own UI.
	 */
	private static boolean isSetup = false; 
	private GUIAccess gui;
	
	// Variable declaration
	private JLabel lblCompanyName;
	private JLabel lblUserName;
	private JLabel lblSerialNumber;
	private JLabel lblRequired;
	private JTextField tfCompanyName;
	private JTextField tfUserName;
	private JTextField tfSerialNumber;

	private String userName;
	private String srno;
	private String companyName;

	// Layout dimensions
	private int marginLeft1 = PanelConstants.UI_OBJ_1_LEFT_MARGIN; 
	private int marginLeft2 = PanelConstants.UI_OBJ_2_LEFT_MARGIN; 
	private int width = PanelConstants.UI_OBJ_LINE_WIDTH;
	private int height = PanelConstants.UI_OBJ_LINE_HEIGHT;

	// Frame and font for the GUI
	private Frame frame;
	private Font fontBold;
	
	/**
	 * This is a method required by the installer API. 
	 * @param CustomCodePanelProxy proxy passed by the installer
	 * @return boolean
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp) 
	{
		this.ccpp = ccpp;
		String trace_on = System.getProperty("TRACE_ON");
		if ((trace_on != null && "true".equalsIgnoreCase(trace_on)) || "yes".equalsIgnoreCase(trace_on)) 
			OPTION_TRACE_ON = true;

		log.traceln( "setupUI(): called.");
		// parseBoolean yields false for null or any text other than "true" in any case.
		debug = Boolean.parseBoolean(this.ccpp.getValue("$DEBUG$"));
		if (isSetup) 
		{
			log.traceln( "isSetup is true");
			return true; 
		}
		this.initFrame();
		isSetup = true;
		log.traceln( "setupUI(): returning.");

		return true;
	}

	/**
	 * Initialize the GUI frame
	 */
	private void initFrame() 
	{
    	log.traceln("initframe() called");
		gui = (GUIAccess)ccpp.getService(GUIAccess.class);
		frame = gui.getFrame();

		fontBold = new Font(frame.getFont().getName(), Font.BOLD, frame.getFont().getSize());
		this.setLayout(null);
		this.setSize(PanelConstants.IA_PANEL_WIDTH, PanelConstants.IA_PANEL_HEIGHT);

		// UserName Label and TextField
        lblUserName = new JLabel("  User Name");
        lblUserName.setFont(fontBold);
        lblUserName.setName("UserNameLabel");
        tfUserName = new JTextField(20);
        tfUserName.setName("UserNameTextField");
        add(lblUserName);
        add(tfUserName);
        // setDocument replaces the field's document and drops any text it held, so these fields
        // start empty.
        tfUserName.setDocument( pb.new JTextFieldLimit(127) );
		
        //Company Name Lablel and TextField
        lblCompanyName = new JLabel("  Company Name");
        lblCompanyName.setName("CompanyNameLabel");
        lblCompanyName.setFont(fontBold);
        tfCompanyName = new JTextField(20);
        tfCompanyName.setName("CompanyNameTextField");
        add(lblCompanyName);
        add(tfCompanyName);
        tfCompanyName.setDocument( pb.new JTextFieldLimit(127) );
        
        //Serial Number Label and TextField
        lblSerialNumber = new JLabel("  Serial Number");
        lblSerialNumber.setName("SerialNumberLabel");
        lblSerialNumber.setFont(fontBold);
        tfSerialNumber = new JTextField(20);
        tfSerialNumber.setName("SerialNumberTextField");
        add(lblSerialNumber);
        add(tfSerialNumber);
        tfSerialNumber.setDocument( pb.new JTextFieldLimit(127) );
        
        // Rows are 33 px apart with 25 px tall controls, giving y = 15, 48, 81 and an 8 px gap.
        // Labels sit at x = 5 and fields at x = 170, each 115 px wide.
        int y = 15;
        lblUserName.setBounds(marginLeft1,y,width,height);
        tfUserName.setBounds(new Rectangle(marginLeft2, y, width, height));
        y = y + 33;

        lblCompanyName.setBounds(marginLeft1,y,width,height);
        tfCompanyName.setBounds(new Rectangle(marginLeft2, y, width, height));
        y = y + 33;

        lblSerialNumber.setBounds(marginLeft1,y,width,height);
        tfSerialNumber.setBounds(new Rectangle(marginLeft2, y, width, height));
        
        // Swing returns false and gives no focus if the panel is not yet showing.
        tfUserName.requestFocusInWindow();
		getValues();
	}
	
	/**
	 * Reads the registration values and install type from the installer and clears the GUI fields
	 */
	public void getValues() 
	{
		companyName = (String) ccpp.getVariable("$COMPANYNAME$");
		userName = (String) ccpp.getVariable("$USERNAME$");
		srno = (String) ccpp.getVariable("$SERIALNUMBER$");

		// The fields are cleared even when installer variables already hold values, so the user
		// always types all three again.
		tfUserName.setText("");
		tfSerialNumber.setText("");
		tfCompanyName.setText("");
		
		String evalStr = ccpp.substitute("$EVAL$");
		log.traceln("getValues() evalStr="+evalStr);
		String install_type = ccpp.substitute("$INSTALL_TYPE$");
		log.traceln("install_type="+install_type);
		// An install type that is neither EVAL nor LICENSED leaves eval unchanged; it is false on
		// a new instance.
		if ( install_type.equalsIgnoreCase("EVAL") )
			eval=true;
		else if (install_type.equalsIgnoreCase("LICENSED") )
			eval=false;
	}
	
	/**
	 * Called by {@link #okToContinue()} to store the values from GUI fields to the variables in the installer
	 */
	public void storeValues() 
	{
		ccpp.setVariable("$USERNAME$", tfUserName.getText());
		ccpp.setVariable("$SERIALNUMBER$", tfSerialNumber.getText());
		ccpp.setVariable("$COMPANYNAME$", tfCompanyName.getText());
	}

	/**
	 * Called by default before enabling the next navigation button of the installer
	 * @return true if the fields are valid
	 */
	public boolean okToContinue() 
	{
		boolean ok = true;
		String message="";	
		
			log.traceln("okToContinue() called. eval="+eval);
		
		// In eval mode nothing is checked, and whatever was typed, including empty text, is
		// stored.
		if( !eval )
		{
			// A true result from a validate call blocks navigation. Only the first failing field,
			// checked in the order user name, company, serial, is cleared and reported, using the
			// text from val.ErrorString.
			if (val.validateUserName(tfUserName.getText())) {ok = false; tfUserName.setText(""); message += val.ErrorString.toString(); JOptionPane.showMessageDialog( this, message + " Please re-enter." , "Error", JOptionPane.ERROR_MESSAGE ); return ok;}
			else if (val.validateCompanyName(tfCompanyName.getText())) {ok = false; tfCompanyName.setText(""); message += val.ErrorString.toString(); JOptionPane.showMessageDialog( this, message + " Please re-enter." , "Error", JOptionPane.ERROR_MESSAGE );return ok;}
			else if (val.validateSerialNumber(tfSerialNumber.getText())) {ok = false; tfSerialNumber.setText(""); message += val.ErrorString.toString(); JOptionPane.showMessageDialog( this, message + " Please re-enter." , "Error", JOptionPane.ERROR_MESSAGE );return ok;}
		}
		
		// Reached only in eval mode or when no validate call returned true, so installer variables
		// are never written from a failed check.
		storeValues();
		System.out.println("error="+ok+"\nErrorString="+message);
		return ok;
	}

	/**
	 * Return the user friendly name for the panel
	 */
	public String getTitle()
	{
		return "Product Registration";
	}

	/**
	 * Main thread method to launch the panel
	 * @param String []args arguments
	 */
	public static void main(String[] args) 
	{
		try 
		{
			System.out.println("Main class");
			JFrame frame = new JFrame("Panel License Info");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setSize(PanelConstants.IA_PANEL_WIDTH, PanelConstants.IA_PANEL_HEIGHT);
			PanelProductRegistration panel = new PanelProductRegistration();
			panel.initFrame();
			frame.setContentPane(panel);
			frame.setVisible(true);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
}
