package com.galletro.datadirect.panel;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Swing panel that collects branding values and keeps them in the $BRANDING_...$ installer
 * variables across Next and Previous.
 */
public class BrandingInfo extends CustomCodePanel 
{	
	private CustomCodePanelProxy ccpp;

	// Tracks whether this panel has been set up before, so that on
	// Prev and Next button press its old components are removed first
	private Boolean isSetup = false;
	
	private static final long serialVersionUID = 1L;
	
	// Text Area
	private JTextArea ta_TopText;
	
	// Label strings
	private JLabel lbl_Prefix;
	private JLabel lbl_CompanyName;
	private JLabel lbl_ProductName;
	private JLabel lbl_Password;
	private JLabel lbl_MessagePrefix;
	private JLabel lbl_BrandingSuffix;
	
	// Text Field strings
	private JTextField tf_Prefix;
	private JTextField tf_CompanyName;
	private JTextField tf_ProductName;
	private JTextField tf_Password;
	private JTextField tf_MessagePrefix;
	private JTextField tf_BrandingSuffix;
	
	// String variables to hold the values the user entered
	private String prefix;
	private String companyName;
	private String productName;
	private String password;
	private String messagePrefix;
	private String brandingSuffix;
	
	// Variables to determine if we need to read the values from the text fields
	private final static boolean HAVE_VALUES = false;
	private final static boolean NEED_VALUES = true;
	
	public boolean setupUI(CustomCodePanelProxy ccpp)
	{
		System.out.println("this is setupUI for BrandingInfo");
		// initialize() builds a new set of components on every call, so earlier ones must be
		// removed or they would stay on the panel.
		if(isSetup)	// if this has been setup before - i.e. hasPrevNext press
		{
			this.removeAll();
		}
		isSetup = true;	// we have setup this panel.
		this.ccpp = ccpp;
		
		initialize();
		
		return true;
	}
	
	public String getTitle()
	{
		return "Product Branding";
	}
	
	public boolean okToContinue()
	{
		System.out.println("Branding Info panel Next button pressed");
		
		// Get the values in the text fields
		prefix = tf_Prefix.getText();
		companyName = tf_CompanyName.getText();
		productName = tf_ProductName.getText();
		password = tf_Password.getText();
		messagePrefix = tf_MessagePrefix.getText();
		brandingSuffix = tf_BrandingSuffix.getText();
		
		// Make sure that all of the required fields have a value
		if(prefix.trim().equalsIgnoreCase("") || 
				companyName.trim().equalsIgnoreCase("") ||  
				productName.trim().equalsIgnoreCase("") || 
				password.trim().equalsIgnoreCase(""))
		{
			JOptionPane.showMessageDialog(this, "You must complete all of the required fields.", 
					"Required Fields Error", JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		// Make sure that the prefix doesnt contain \ / : * ? " < > and |
		if(prefix.contains("\\") ||
				prefix.contains("/") ||
				prefix.contains(":") ||
				prefix.contains("*") ||
				prefix.contains("?") ||
				prefix.contains("\"") ||
				prefix.contains("<") ||
				prefix.contains(">") ||
				prefix.contains("|"))
		{
			JOptionPane.showMessageDialog(this, "The prefix must be 1 or 2 characters and cannot contain:\n\n\t\\ / : * ? \" < > |", 
					"New Prefix Error", JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		// Make sure that the branding suffix is a 2 digit number
		if( (!brandingSuffix.matches("[0-9][0-9]")) && (!brandingSuffix.equalsIgnoreCase("")))
		{
			JOptionPane.showMessageDialog(this, "The branding suffix must be 2 digits.", 
					"Branding Suffix Error", JOptionPane.ERROR_MESSAGE);
			
			return false;
		}
		
		// Make sure that they want to enter a message prefix
		if(messagePrefix.trim().equalsIgnoreCase(""))
		{
			int value = JOptionPane.showConfirmDialog(this, 
					"The Message Prefix allows customers to identify the drivers with your company.\n\n" + 
					"Do you want to enter a value before continuing?\n ", 
					"Message Prefix Information",
					JOptionPane.YES_NO_OPTION);
			
			// Returning false keeps the user on this panel, and nothing has been stored yet.
			if ( value == JOptionPane.YES_OPTION)
			{
				// Return false so they can go back and enter the value
				System.out.println("Yes...");
				return false;
			}
			else
				System.out.println("No...he doesn't want to enter msg prefix!!!!");
		}
		
		// Save the values in the IA Variables and return true
		storeValues(HAVE_VALUES);
		return true;
	}

	/**
	 * Going back stores the fields unvalidated, so the next setupUI shows the same text again
	 * through getValues().
	 */
	public boolean okToGoPrevious()
	{
		// Set values that the user entered
		storeValues(NEED_VALUES);
		return true;
	}
	
	// Initialize the GUI components
	private void initialize()
	{
		System.out.println("This is initialize method..for branding");
		
		// Set the panel to null and set the size
		this.setLayout(null);
		this.setSize(426,310); 
		this.setBackground(Color.RED);
		
		// The top text area
		ta_TopText = new JTextArea("Enter your branding information below.  An asterisk (*) indicates a required field.");
		ta_TopText.setBounds(10,5,360,60);
		ta_TopText.setFont(new Font("Dialog", Font.BOLD, 12));
		ta_TopText.setEditable(false);
		ta_TopText.setLineWrap(true);
		ta_TopText.setWrapStyleWord(true);
		
		this.add(ta_TopText);
		
		// Initialize the means for positioning
		int xPos = 18;
		int width = 125;
		int secondXPos = 130;
		int secTextFieldWidth = 52;
		int textFieldWidth = 215;
		
		// Rows advance by height plus gap, 25 + 7 = 32, so they sit at y = 70, 102, 134, 166, 198
		// and 230.
		int yPos = 70;
		int height = 25;
		int gapBetweenComponents = 7;
		

		
		/**********************************
		 *  For the "New Prefix" label
		 **********************************/
		// Create the label
		lbl_Prefix = new JLabel("* New Prefix:");
		
		// Set where it goes and the size and style
		lbl_Prefix.setBounds(xPos, yPos, width, height);
		lbl_Prefix.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		// Set the tool tip
		String tip = "Prefix is limited to 2 characters and cannot contain: \\ / : * ? \" < > |";
		lbl_Prefix.setToolTipText(tip);
		
		this.add(lbl_Prefix);
		
		// Create the text field
		tf_Prefix = new JTextField(2);

		// Set where it goes and the tool tip
		tf_Prefix.setBounds(new Rectangle(secondXPos, yPos, secTextFieldWidth, height));
		tf_Prefix.setToolTipText(tip);
		this.add(tf_Prefix);
		
		// Set the max number of characters that can be entered and make it lower case only
		JTextFieldLimit prefixDoc = new JTextFieldLimit(2);
		prefixDoc.setFlag(true);
		tf_Prefix.setDocument(prefixDoc);

		
		/**************************************
		 *  For  the "Company Name" label
		 **************************************/
		// Update y position
		yPos = yPos + height + gapBetweenComponents;
		
		// Create the label
		lbl_CompanyName = new JLabel("* Company Name:");
		lbl_CompanyName.setBounds(xPos, yPos, width, height);
		lbl_CompanyName.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		// Set the tool tip
		tip = "Company name is case-sensitive and can contain" + " up to 127 characters.";
		lbl_CompanyName.setToolTipText(tip);
		
		this.add(lbl_CompanyName);
		
		// Create the text field for this..and set the columns
		tf_CompanyName = new JTextField(20);
		tf_CompanyName.setBounds(new Rectangle(secondXPos, yPos, textFieldWidth, height));
		tf_CompanyName.setToolTipText(tip);
		this.add(tf_CompanyName);
		
		// Set this so the user can only enter 127 characters
		tf_CompanyName.setDocument(new JTextFieldLimit(127));
		
		/*****************************************
		 *  For the "Product Name" label
		 *****************************************/	
		yPos = yPos + height + gapBetweenComponents;
		
		// Create the label
		lbl_ProductName = new JLabel("* Product Name:");
		lbl_ProductName.setBounds(xPos, yPos, width, height);
		lbl_ProductName.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		// Set the tool tip..and add to the panel
		tip = "Product name is case-sensitive and can contain" + " up to 63 characters.";
		lbl_ProductName.setToolTipText(tip);
		
		this.add(lbl_ProductName);
		
		// Create the text field for this..and set the columns
		tf_ProductName = new JTextField(20);
		tf_ProductName.setBounds(new Rectangle(secondXPos, yPos, textFieldWidth, height));
		tf_ProductName.setToolTipText(tip);
		this.add(tf_ProductName);
		
		// Set this so the user can only enter 63 characters
		tf_ProductName.setDocument(new JTextFieldLimit(63));
		
		/*****************************************
		 *  For the Password field
		 *****************************************/
		yPos = yPos + height + gapBetweenComponents;
		
		// Create the passowrd label - set it up and the tool tip
		lbl_Password = new JLabel("* Password:");
		lbl_Password.setBounds(xPos, yPos, width, height);
		lbl_Password.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		tip = "Password is case-sensitive and can contain" + " up to 24 characters.";
		lbl_Password.setToolTipText(tip);
		
		this.add(lbl_Password);
		
		// Create the password text field and the tool tip
		tf_Password = new JTextField(20);
		tf_Password.setBounds(secondXPos, yPos, textFieldWidth, height);
		tf_Password.setToolTipText(tip);
		this.add(tf_Password);
		
		// Set this so the user can only enter 24 characters
		tf_Password.setDocument(new JTextFieldLimit(24));

		/**********************************************
		 * For the Message Prefix label and text field
		 **********************************************/
		yPos = yPos + height + gapBetweenComponents;
		
		// The two optional fields' labels start 8 pixels further right, at x = 26, so they lack
		// the asterisk column.
		xPos = xPos + 8;
		
		// Set up the label and add it to the panel
		lbl_MessagePrefix = new JLabel("Message Prefix:");
		lbl_MessagePrefix.setBounds(xPos, yPos, width, height);
		lbl_MessagePrefix.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		// Set up the tool tip
		tip = "Message prefix is case-sensitive and can contain" + " up to 30 characters.";
		lbl_MessagePrefix.setToolTipText(tip);
		
		this.add(lbl_MessagePrefix);
		
		// Create the text field for this..and set the columns
		tf_MessagePrefix = new JTextField(20);
		tf_MessagePrefix.setBounds(new Rectangle(secondXPos, yPos, textFieldWidth, height));
		tf_MessagePrefix.setToolTipText(tip);
		this.add(tf_MessagePrefix);
		
		// Set this so the user can only enter 30 characters
		tf_MessagePrefix.setDocument(new JTextFieldLimit(30));
		
		
		/**************************************************
		 * For the Branding Suffix label and text field
		 **************************************************/
		yPos = yPos + height + gapBetweenComponents;
		
		// Set up the label and add it to the panel
		lbl_BrandingSuffix = new JLabel("Branding Suffix:");
		lbl_BrandingSuffix.setBounds(xPos, yPos, width, height);
		lbl_BrandingSuffix.setFont(new Font("Dialog", Font.PLAIN, 12));
		
		// Set up the tool tip
		tip = "Branding suffix can only be 2 digits";
		lbl_BrandingSuffix.setToolTipText(tip);
		
		this.add(lbl_BrandingSuffix);
		
		// Create the text field for this..and set the columns
		tf_BrandingSuffix = new JTextField(20);
		
		// Different width for the shorter field
		tf_BrandingSuffix.setBounds(new Rectangle(secondXPos, yPos, secTextFieldWidth, height));
		tf_BrandingSuffix.setToolTipText(tip);
		this.add(tf_BrandingSuffix);
		
		// Set this so the user can only enter 2 characters
		JTextFieldLimit brandingSuffixDoc = new JTextFieldLimit(2);
		tf_BrandingSuffix.setDocument(brandingSuffixDoc);
		
		/****************************************
		 *  Get values from IA variables
		 ****************************************/
		getValues();
	}
	
	// Method to get the values from the IA variables
	public void getValues()
	{
		prefix = (String) ccpp.getVariable("$BRANDING_PREFIX$");
		companyName = (String) ccpp.getVariable("$BRANDING_COMPANY_NAME$");
		productName = (String) ccpp.getVariable("$BRANDING_PRODUCT_NAME$");
		password = (String) ccpp.getVariable("$BRANDING_PASSWORD$");
		messagePrefix = (String) ccpp.getVariable("$BRANDING_MESSAGE_PREFIX$");
		brandingSuffix = (String) ccpp.getVariable("$BRANDING_SUFFIX$");
		
		tf_Prefix.setText("");
		tf_Prefix.setText(prefix);
		
		tf_CompanyName.setText("");
		tf_CompanyName.setText(companyName);
		
		tf_ProductName.setText("");
		tf_ProductName.setText(productName);
		
		tf_Password.setText("");
		tf_Password.setText(password);
		
		tf_MessagePrefix.setText("");
		tf_MessagePrefix.setText(messagePrefix);
		
		tf_BrandingSuffix.setText("");
		tf_BrandingSuffix.setText(brandingSuffix);
	}
	
	// Method to store values into the IA variables, reading the text fields first if needsValues is true
	public void storeValues(boolean needsValues)
	{
		// When false, the member values already held are written as they are, without reading the
		// fields again.
		if(needsValues)
		{
			prefix = tf_Prefix.getText();
			companyName = tf_CompanyName.getText();
			productName = tf_ProductName.getText();
			password = tf_Password.getText();
			messagePrefix = tf_MessagePrefix.getText();
			brandingSuffix = tf_BrandingSuffix.getText();
		}

		ccpp.setVariable("$BRANDING_PREFIX$", prefix);
		ccpp.setVariable("$BRANDING_COMPANY_NAME$", companyName );
		ccpp.setVariable("$BRANDING_PRODUCT_NAME$", productName );
		ccpp.setVariable("$BRANDING_PASSWORD$", password );
		ccpp.setVariable("$BRANDING_MESSAGE_PREFIX$", messagePrefix );
		ccpp.setVariable("$BRANDING_SUFFIX$", brandingSuffix );
	}
	
	// Our derived document class to limit the number of characters..and optionally convert to lower case
	public class JTextFieldLimit extends PlainDocument 
	{
		private static final long serialVersionUID = 1L;
		private int limit;
		private boolean flag = false; 	// If true, used the convert text to lower case
		
		// Set the flag - true use convert to lower case
		public void setFlag(boolean value)
		{
			flag = value;
		}
		
		// Constructor
		JTextFieldLimit(int limit)
		{
			this.limit = limit; 		// Set the number of characters allowed
		}
		
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
		{
			// Make sure not null
			if (str == null)
			{
				return;
			}
			else
			{
				// If the string length plus the current length of the text field is equal to or less the limit datafield
				if ((getLength() + str.length()) <= limit)
				{
					// Covert text to lower case if necessary 
					if(flag)
					{
						str = str.toLowerCase();
					}
					// Pass it onto the parent
					super.insertString(offset, str, attr);
				}
			} // end else
		} // end override of insertString
		
		public void insertUpdate(AbstractDocument.DefaultDocumentEvent chng, AttributeSet attr)
		{
			super.insertUpdate(chng, attr);
		}
		
	} // End JTextFieldLimit class	
	
}
