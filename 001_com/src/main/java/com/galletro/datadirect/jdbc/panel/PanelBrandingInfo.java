/*
 * Shows an installer panel that collects the product branding values: serial number, user name,
 * company name, file prefix, package prefix, subprotocol prefix, message prefix and password.
 * setupUI stores the installer proxy and then calls initialize, which builds a two-column
 * label/field grid and ends by loading the current installer variables into the fields through
 * getValues. okToContinue runs the validations in a fixed order and writes the fields back with
 * storeValues only when every check passes, while okToGoPrevious writes them back without any
 * check. The inner JTextFieldLimit document caps how many characters each field accepts.
 */
package com.galletro.datadirect.jdbc.panel;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PanelBrandingInfo extends CustomCodePanel 
{
	/**
	 * Source and destination of every installer variable this panel uses; initialize, getValues
	 * and storeValues all read it, so it must be set before any of them runs.
	 */
	private CustomCodePanelProxy ccpp;
	/**
	 * Marks that components have already been added, so a later setupUI call removes them before
	 * initialize adds a fresh set instead of stacking a second copy.
	 */
	private boolean isSetup = false;

	private static final long serialVersionUID = 1L;
	static int count = 0;
	private GUIAccess gui;

	/**
	 * Each validate call sets ErrorString on this shared object, so every dialog reads it right
	 * after the check that produced it.
	 */
	protected CommonValidations val = new CommonValidations();

	private static final boolean OPTION_TRACE_ON = true;
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);

	private JLabel lblPrefix, lblCompanyName, lblPackagePrefix,lblPassword;
	private JLabel lbl_MessagePrefix, lblUserName, lblSerialNumber,lblSubprotocolPrefix;

	private JTextField tfPrefix, tfCompanyName,tfPackagePrefix, tfMessagePrefix;
	private JTextField tfSubprotocolPrefix, tfUserName, tfSerialNumber, tf_Password;
	private String prefix;
	private String userName;
	private String srno;
	private String companyName;
	private String packagePrefix;
	private String password;
	private String messagePrefix;
	private String subprotocolPrefix;
	/**
	 * Built from the installer frame's font with the same name and size but bold; every label uses
	 * it.
	 */
	private Font fontBold;


	/**
	 * The proxy must be stored before initialize, because initialize asks it for the GUIAccess
	 * service and getValues reads variables through it; the method always returns true.
	 */
	public boolean setupUI(CustomCodePanelProxy customCodePanelProxy) {
		System.out.println("this is setupUI for PanelBrandingInfo");
		if (this.isSetup) {
			removeAll();
		}
		this.isSetup = true;
		this.ccpp = customCodePanelProxy;

		initialize();
		count = 0;
		return true;
	}

	public String getTitle() {
		return "Product Branding";
	}

	/**
	 * The first check that fails shows its dialog and returns false, which keeps the user on this
	 * panel; no installer variable is written unless every check passes.
	 */
	public boolean okToContinue() {
		this.log.traceln("Branding screen Next button pressed");
		this.log.traceln("START Validate serial, username and company name");


		String tempSerial = this.tfSerialNumber.getText().trim();
		// A true result from a validate method counts as a failure here, and val.ErrorString then
		// holds the reason shown to the user.
		if (this.val.validateSerialNumber(tempSerial)) {
			JOptionPane.showMessageDialog(this,this.val.ErrorString +"\nPlease re-enter.", "Serial Number Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} 

		if (this.val.validateUserName(this.tfUserName.getText().trim())) {
			JOptionPane.showMessageDialog(this, this.val.ErrorString+"\nPlease enter all the required fields", "User Name Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} 

		if (this.val.validateCompanyName(this.tfCompanyName.getText().trim())) {
			JOptionPane.showMessageDialog(this, this.val.ErrorString+"\nPlease enter all the required fields correct value", "Company Name Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} 
		this.log.traceln("END Validate serial, username and company name");

		this.log.traceln("START -Check for empty fields in the remaining");
		// Runs before the format checks below, so a field holding only spaces gets this general
		// message; for example, a file prefix of " " trims to "" and stops here.
		if ((this.tfPrefix.getText().trim().equalsIgnoreCase("")) 
				|| (this.tfPackagePrefix.getText().trim().equalsIgnoreCase("")) 
				|| (this.tfSubprotocolPrefix.getText().trim().equalsIgnoreCase(""))
				|| (this.tf_Password.getText().trim().equalsIgnoreCase(""))
				|| (this.tfMessagePrefix.getText().trim().equalsIgnoreCase(""))) {
			JOptionPane.showMessageDialog(this,"All the required fields should be entered", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		this.log.traceln("END -Check for empty fields in the remaining");

		// These five validators receive the untrimmed text, so leading or trailing spaces reach
		// them unchanged.
		if (this.val.validateFilePrefix(this.tfPrefix.getText())) {
			JOptionPane.showMessageDialog(this,this.val.ErrorString, "File Prefix Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} 

		if (this.val.validatePackagePrefix(this.tfPackagePrefix.getText())) {
			JOptionPane.showMessageDialog(this, this.val.ErrorString, "Package Prefix Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} 

		if (this.val.validateSubprotocolPrefix(this.tfSubprotocolPrefix.getText())) {
			JOptionPane.showMessageDialog(this, this.val.ErrorString, "Subprotocol Prefix Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} 

		if (this.val.validatePassword(this.tf_Password.getText())) {
			JOptionPane.showMessageDialog(this, this.val.ErrorString, "Password Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (this.val.validateMessagePrefix(this.tfMessagePrefix.getText())) {
			JOptionPane.showMessageDialog(this, this.val.ErrorString, "Message Prefix Error", JOptionPane.ERROR_MESSAGE);
			return false;
		} 
		// Reached only when all checks pass, so the installer variables hold validated text.
		storeValues();
		this.log.traceln("returning true");
		return true;
	}


	/**
	 * Stores without validating, so partly entered values are kept when the user goes back and are
	 * shown again by getValues.
	 */
	public boolean okToGoPrevious() {
		storeValues();
		return true;
	}

	/**
	 * Copies the installer variables into the fields. Each field is cleared first, so a variable
	 * that is null leaves its field empty rather than keeping old text. Because JTextFieldLimit
	 * rejects an insert that is too long as a whole, a stored file prefix of "abc" against the
	 * limit of 2 leaves that field empty.
	 */
	public void getValues()
	{
		//get the values from the Installer and fill up the text fields

		this.prefix = (String)this.ccpp.getVariable("$PREFIX$");
		this.companyName = (String)this.ccpp.getVariable("$COMPANYNAME$");
		this.userName = (String)this.ccpp.getVariable("$USERNAME$");
		this.srno = (String)this.ccpp.getVariable("$SERIALNUMBER$");
		this.packagePrefix = (String)this.ccpp.getVariable("$PACKAGEPREFIX$");
		this.password = (String)this.ccpp.getVariable("$PASSWORD$");
		this.messagePrefix = (String)this.ccpp.getVariable("$MESSAGEPREFIX$");
		this.subprotocolPrefix = (String)this.ccpp.getVariable("$SUBPROTOCOLPREFIX$");

		this.tfPrefix.setText("");
		this.tfUserName.setText("");
		this.tfSerialNumber.setText("");
		this.tfCompanyName.setText("");
		this.tfPackagePrefix.setText("");
		this.tf_Password.setText("");
		this.tfMessagePrefix.setText("");
		this.tfSubprotocolPrefix.setText("");

		this.tfPrefix.setText(this.prefix);
		this.tfUserName.setText(this.userName);
		this.tfSerialNumber.setText(this.srno);
		this.tfCompanyName.setText(this.companyName);
		this.tfPackagePrefix.setText(this.packagePrefix);
		this.tf_Password.setText(this.password);
		this.tfMessagePrefix.setText(this.messagePrefix);
		this.tfSubprotocolPrefix.setText(this.subprotocolPrefix);



	}
	

	/**
	 * Writes the raw, untrimmed field text back under the same variable names that getValues
	 * reads, so a store followed by a load restores the panel.
	 */
	public void storeValues() {

		this.ccpp.setVariable("$PREFIX$", this.tfPrefix.getText());
		this.ccpp.setVariable("$USERNAME$", this.tfUserName.getText());
		this.ccpp.setVariable("$SERIALNUMBER$", this.tfSerialNumber.getText());
		this.ccpp.setVariable("$COMPANYNAME$", this.tfCompanyName.getText());
		this.ccpp.setVariable("$PACKAGEPREFIX$", this.tfPackagePrefix.getText());
		this.ccpp.setVariable("$MESSAGEPREFIX$", this.tfMessagePrefix.getText());
		this.ccpp.setVariable("$SUBPROTOCOLPREFIX$", this.tfSubprotocolPrefix.getText());
		this.ccpp.setVariable("$PASSWORD$", this.tf_Password.getText());


	}

	/**
	 * Needs ccpp to be set already. Rows 0 to 7 each add a label in column 0 and its field in
	 * column 1 by changing gridy on the two shared constraint objects; GridBagLayout copies the
	 * constraints when a component is added, so reusing them is fine.
	 */
	private void initialize() {
		 
		System.out.println("This is initialize method..for branding");
		this.gui = (GUIAccess)this.ccpp.getService(GUIAccess.class);

		Frame f = gui.getFrame();

		fontBold = new Font (f.getFont().getName(), Font.BOLD, f.getFont().getSize());


		setLayout(new GridBagLayout());
		setBackground(Color.RED);



		// The 0.1 against 0.9 weights give most of the extra width to the field column.
		GridBagConstraints c_Label = new GridBagConstraints();
		c_Label.anchor = GridBagConstraints.LINE_START;
		c_Label.gridx = 0;
		c_Label.weightx = 0.1;

		// Fields stretch across their cell, sit 10 pixels below the row above and 15 pixels right
		// of the label, and are 2 pixels taller than their preferred height.
		final GridBagConstraints c_TextField = new GridBagConstraints();
		c_TextField.fill = GridBagConstraints.HORIZONTAL;
		c_TextField.insets = new Insets(10, 15, 0, 0);
		c_TextField.gridx = 1;
		c_TextField.weightx = 0.9;
		c_TextField.ipady = 2;


		this.lblSerialNumber = new JLabel("* Serial Number");
		this.lblSerialNumber.setName("SerialNumberLabel");
		lblSerialNumber.setFont(fontBold);
		c_Label.gridy = 0;
		add(this.lblSerialNumber, c_Label);

		//tfSerialNumber
		this.tfSerialNumber = new JTextField();
		this.tfSerialNumber.setName("SerialNumberTextField");
		// Typing or pasting that would push the serial number past 127 characters is ignored.
		this.tfSerialNumber.setDocument(new JTextFieldLimit(127));

		c_TextField.gridy = 0;
		add(this.tfSerialNumber, c_TextField);

		this.lblUserName = new JLabel("* User Name");
		this.lblUserName.setName("UserNameLabel");

		this.lblUserName.setFont(fontBold);
		c_Label.gridy = 1;
		add(this.lblUserName, c_Label);

		//tfUserName
		this.tfUserName = new JTextField();
		this.tfUserName.setDocument(new JTextFieldLimit(255));
		this.tfUserName.setName("UserNameTextField");
		c_TextField.gridy = 1;
		add(this.tfUserName, c_TextField);


		this.lblCompanyName = new JLabel("* Company Name");
		this.lblCompanyName.setName("CompanyNameLabel");
		this.lblCompanyName.setFont(fontBold);

		c_Label.gridy = 2;
		add(this.lblCompanyName, c_Label);

		this.tfCompanyName = new JTextField();
		this.tfCompanyName.setName("CompanyNameTextField");
		c_TextField.gridy = 2;
		this.tfCompanyName.setDocument(new JTextFieldLimit(255));

		add(this.tfCompanyName, c_TextField);  

		this.lblPrefix = new JLabel("* File Prefix");
		this.lblPrefix.setName("PrefixLabel");
		this.lblPrefix.setFont(fontBold);
		c_Label.gridy = 3;
		add(this.lblPrefix, c_Label);

		lblPrefix.setToolTipText("Only 2 characters for Prefix can be used");
		this.tfPrefix = new JTextField();
		this.tfPrefix.setName("PrefixTextField");
		tfPrefix.setToolTipText("Only 2 characters for Prefix can be used");

		c_TextField.gridy = 3;
		// A limit of 2 matches the tooltip, so the field can never hold more than two characters.
		JTextFieldLimit prefixLimit = new JTextFieldLimit(2);
		this.tfPrefix.setDocument(prefixLimit);
		add(this.tfPrefix, c_TextField);  


		lblPackagePrefix = new JLabel("* Package Prefix");
		lblPackagePrefix.setName("PackagePrefixLabel");
		lblPackagePrefix.setFont(fontBold);
		c_Label.gridy = 4;
		add(this.lblPackagePrefix, c_Label);

		tfPackagePrefix = new JTextField();
		tfPackagePrefix.setName("PackagePrefixTextField");
		c_TextField.gridy = 4;
		this.tfPackagePrefix.setDocument(new JTextFieldLimit(64));
		add(this.tfPackagePrefix, c_TextField);


		this.lblSubprotocolPrefix = new JLabel("* Subprotocol Prefix");
		this.lblSubprotocolPrefix.setName("SubprotocolPrefixLabel");
		this.lblSubprotocolPrefix.setFont(fontBold);
		c_Label.gridy = 5;
		add(this.lblSubprotocolPrefix, c_Label);
		this.lblSubprotocolPrefix.setToolTipText("Enter the Subprotocol Prefix");

		this.tfSubprotocolPrefix = new JTextField();
		this.tfSubprotocolPrefix.setName("SubprotocolPrefixTextField");
		c_TextField.gridy = 5;
		this.tfSubprotocolPrefix.setDocument(new JTextFieldLimit(32));

		add(this.tfSubprotocolPrefix, c_TextField);

		this.lbl_MessagePrefix = new JLabel("* Message Prefix");
		this.lbl_MessagePrefix.setName("MessagePrefixLabel");
		this.lbl_MessagePrefix.setFont(fontBold);
		c_Label.gridy = 6;
		add(this.lbl_MessagePrefix, c_Label);

		this.tfMessagePrefix = new JTextField();
		this.tfMessagePrefix.setName("MessagePrefixTextField");

		c_TextField.gridy = 6;
		this.tfMessagePrefix.setDocument(new JTextFieldLimit(32));
		add(this.tfMessagePrefix, c_TextField);


		this.lblPassword = new JLabel("* Password");
		lblPassword.setName("PasswordLabel");
		this.lblPassword.setFont(fontBold);
		c_Label.gridy = 7;
		add(this.lblPassword, c_Label);

		this.tf_Password = new JTextField();
		this.tf_Password.setName("PasswordTextField");
		c_TextField.gridy = 7;
		this.tf_Password.setDocument(new JTextFieldLimit(255));
		add(this.tf_Password, c_TextField);


		JLabel lblRequirementLabel = new JLabel("* Required");
		lblRequirementLabel.setName("RequiredLabel");
		lblRequirementLabel.setFont(fontBold);

		// The legend for the asterisks goes in row 8, centred under the field column.
		GridBagConstraints c_Requirement = new GridBagConstraints();
		c_Requirement.gridx = 1;
		c_Requirement.gridy = 8;
		c_Requirement.anchor = GridBagConstraints.CENTER;

		add(lblRequirementLabel, c_Requirement);


		tfSerialNumber.requestFocusInWindow();

		// Must run last, because it fills the text fields created above, and their length limits
		// apply to the loaded values.
		getValues();

	}

	/**
	 * Puts the panel in a plain frame sized to the standard panel width and height from
	 * PanelConstants.
	 */
	public static void main(String[] args)
	{
		JFrame f = new JFrame("A frame");
		PanelBrandingInfo p = new PanelBrandingInfo();
		p.initialize();
		f.add(p);
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setBounds(100, 100, PanelConstants.IA_PANEL_WIDTH, PanelConstants.IA_PANEL_HEIGHT);
	}

	/**
	 * Document that rejects inserts which would exceed a maximum length,
	 * optionally lower-casing inserted text.
	 */
	public class JTextFieldLimit extends PlainDocument
	{
		private static final long serialVersionUID = 1L;
		private int limit;
		/**
		 * When set, inserted text is lower-cased; it is false unless setFlag is called.
		 */
		private boolean flag = false;


		public void setFlag(boolean flag) 
		{
			this.flag = flag;
		}
		JTextFieldLimit(int limit) {
			this.limit = limit;
		}

		/**
		 * The length check uses the text already present plus the new text, and an insert that
		 * goes over is dropped whole, not cut short; with a limit of 2 and "a" present, pasting
		 * "bc" gives 1 + 2 = 3 > 2, so nothing is added. A null insert is ignored.
		 */
		public void insertString(int offset, String  str, AttributeSet attr) throws BadLocationException 
		{
			if (str == null)
				return;

			if ((getLength() + str.length()) <= limit) 
			{
				if(flag)
					str = str.toLowerCase();

				super.insertString(offset, str, attr);
			}
		}

		public void insertUpdate( AbstractDocument.DefaultDocumentEvent chng, AttributeSet attr ) 
		{
			super.insertUpdate(chng, attr);

		}
	}

}
