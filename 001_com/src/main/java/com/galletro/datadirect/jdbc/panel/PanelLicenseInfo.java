/*
 * Builds an installer panel where the user enters license or control numbers, validates each one,
 * and picks drivers to install from a checkbox tree. setupUI runs initFrame only on the first call
 * in the JVM, guarded by a static flag. initFrame lays out the key row, the instruction text and
 * the tree, then lists already installed drivers found through the product's registry file. Each
 * Validate click passes the key through the shared CommonValidations instance and adds the
 * returned driver description lines under the "Drivers" node. okToContinue then reads the checked
 * node names, rejects empty, duplicate or merge-module-incomplete selections, and publishes the
 * selection as installer variables.
 */
package com.galletro.datadirect.jdbc.panel;

import com.galletro.datadirect.common.CommonRoutines;
import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.galletro.datadirect.common.MergeModuleNameMap;
import com.galletro.datadirect.gui.checkboxtree.CheckboxTree;
import com.galletro.datadirect.gui.checkboxtree.CommonTreeUtilities;
import com.galletro.datadirect.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;
import com.galletro.datadirect.gui.checkboxtree.DefaultTreeCheckingModel;
import com.galletro.datadirect.gui.checkboxtree.TreeCheckingModel;
import com.galletro.datadirect.jdbc.action.DriversInstalled;
import com.galletro.ellefen.common.JDBCLicenseAPI;
import com.galletro.ellefen.ipekey.common.Driver;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Widget references, the key list and the selected-driver list are static and shared by every
 * instance, and the static isSetup flag means only the first setupUI call in the JVM builds the
 * UI.
 */
public class PanelLicenseInfo extends CustomCodePanel
{

	private static final long serialVersionUID = 1L;
	// Set this value to 'true' to enable trace logging
	private static boolean OPTION_TRACE_ON = true;
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);

	private CustomCodePanelProxy ccpp;

	private static boolean isSetup = false;
	private GUIAccess gui;
	private JFrame frame;
	private Font fontBold;

	private static JButton jButtonAdd;

	private static JLabel lblIpeKey;
	/**
	 * Cleared in initFrame, passed to val.doesKeyConflict, loses a key whose driver files are
	 * missing, and is joined with spaces into $KEYLIST$ by okToContinue.
	 */
	private static LinkedList<String> ipeKeyList = new LinkedList<String>();

	private static JScrollPane jScrollPane;

	public static JTextField tfIpeKey;

	private static JTextArea jTopTextArea;

	private DefaultMutableTreeNode root;
	private DefaultMutableTreeNode driversNode;

	private CheckboxTree tree;
	private DefaultTreeModel dtm;
	private DefaultTreeCheckingModel checkingModel;
	private CommonTreeUtilities ctu = new CommonTreeUtilities();

	/**
	 * Replaced on each okToContinue call by the names of the checked tree nodes, minus the
	 * "Drivers" group node.
	 */
	private static ArrayList<String> selectedDrivers = new ArrayList<String>();
	/**
	 * Drivers returned by val.getDriversList for the latest validated key; a null there means some
	 * driver files were missing.
	 */
	private List<Driver> dList = new ArrayList<Driver>();

	CommonRoutines cr = new CommonRoutines();

	private static int buttonClickCount = 0;
	/**
	 * Read from $DEBUG$ in setupUI; when true, okToContinue shows the final selection in an
	 * information dialog.
	 */
	private boolean debug = false;

	/**
	 * Gets one entry per node added in the Validate handler, so a driver whose description line
	 * yields several nodes appears several times.
	 */
	private List<String> fullNameList = new ArrayList<String>();

	private static final String VALID_DRIVER_SELECTION_MSG =
		"You must select at least one driver to install.";
	private static final String MSG_BOX_TITLE =
		"Driver Selection Error";
	private static final String DS_TOP_TEXT =
			"Select each driver that you would like to install.\n" +
			"To select all drivers click on the Drivers checkbox.\n" +
			" Unchecked drivers will not be installed.";

	/**
	 * These fields are filled from installer variables by getValues; main assigns some of them
	 * directly instead.
	 */
	private String prodLocation = "";
	private String prodName = "";
	private String installerPlatBit = "";
	private String tag = "";
	private String mmLocation = "";
	private String currentRevision = "";
	private String previewStr = "";
	JDBCLicenseAPI lic = new JDBCLicenseAPI();
	CommonValidations val = new CommonValidations();
	MergeModuleNameMap mmMap = new MergeModuleNameMap();
	boolean flag = false;
	String versions = "5.1:5.1.4.0,6.0:6.0.0.0,6.1:6.1.0.0";

	/**
	 * Always returns true. Tracing is switched on when the TRACE_ON system property is "true" or
	 * "yes", ignoring case, and $DEBUG$ is reread on every call because it comes before the
	 * isSetup check.
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp)
	{
		this.ccpp = ccpp;
		String traceOn = System.getProperty("TRACE_ON");
		if ("true".equalsIgnoreCase(traceOn) ||
				"yes".equalsIgnoreCase(traceOn))
			OPTION_TRACE_ON = true;

		log.traceln("setupUI(): called.");
		// Boolean.parseBoolean gives false for null or any text other than "true" ignoring case,
		// so a missing $DEBUG$ leaves debugging off.
		debug = Boolean.parseBoolean(this.ccpp.getValue("$DEBUG$"));

		if (isSetup)
		{
			log.traceln("isSetup is true");
			return true;
		}

		// ccpp must already be set here, since initFrame asks it for the GUI service and writes
		// installer variables.
		initFrame();
		isSetup = true;
		log.traceln("setupUI(): returning.");
		return true;
	}

	/**
	 * Lays out a three-column GridBagLayout: row 0 holds the label, key field and Validate button,
	 * row 1 the instruction text across all columns, row 2 the scrolled tree. It also resets
	 * $OEM$, $LICENSED$ and $EVAL$ before any key is entered.
	 */
	private void initFrame()
	{
		log.traceln("initframe() called");
		gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		frame = (JFrame) gui.getFrame();
		// Bold font in the frame font's family and size, reused for the label, key field, button
		// and instruction text.
		fontBold = new Font(frame.getFont().getName(), Font.BOLD, frame.getFont().getSize());
		ccpp.setVariable("$OEM$", false);
		ccpp.setVariable("$LICENSED$", "1");
		ccpp.setVariable("$EVAL$", "0");

		root = new DefaultMutableTreeNode("root");
	    // The root stays hidden, so "Drivers" and "Drivers (Installed)" show as top-level rows.
	    tree = new CheckboxTree(root);
	    tree.setRootVisible(false);
	    tree.setCellRenderer(new DefaultCheckboxTreeCellRenderer());
	    tree.setRowHeight(22);
	    log.traceln("row=" + tree.getRowHeight());
	    checkingModel = (DefaultTreeCheckingModel) tree.getCheckingModel();
	    tree.getCheckingModel().setCheckingMode(TreeCheckingModel.CheckingMode.PROPAGATE_PRESERVING_CHECK);
	    tree.setBackground(Color.WHITE);

	    // dtm is kept so later addChild calls work on the tree's own model.
	    dtm = (DefaultTreeModel)tree.getModel();
	    tree.setModel(dtm);

		log.traceln("frame is set");
		this.setLayout(new GridBagLayout());

		// GridBagConstraints is used to define the position and various
		// properties of an GUI Component. In this case, we are calling this
		// constraints for keyLabel.
		GridBagConstraints gridBaggConstraintsKeyLabel = new GridBagConstraints();

		// We create the label
		lblIpeKey = new javax.swing.JLabel();
		lblIpeKey.setFont(fontBold);

		// Use setName() to give the component a name.
		lblIpeKey.setName("ControlNumberLabel");
		lblIpeKey.setText("License key # / Control #");

		// We define the position of the component in the GridBagLayout.
		gridBaggConstraintsKeyLabel.gridx = 0;
		gridBaggConstraintsKeyLabel.gridy = 0;

		gridBaggConstraintsKeyLabel.weightx = 0;
		gridBaggConstraintsKeyLabel.weighty = 0;

		// We tell the GridBagLayout to layout the component with properties
		// defined in gridBaggConstraints.
		this.add(lblIpeKey, gridBaggConstraintsKeyLabel);

		// We used the same method to define the constraints of the manual
		// identification textfield

		GridBagConstraints gridBaggConstraintstfIpeKey = new GridBagConstraints();

		tfIpeKey = new javax.swing.JTextField();
		tfIpeKey.setFont(fontBold);
		tfIpeKey.setName("IpeKeyTextField");

		gridBaggConstraintstfIpeKey.weightx = 1.0;
		gridBaggConstraintstfIpeKey.gridx = 1;
		// ipadx adds 120 pixels to the field's width, and weightx 1.0 gives it all spare
		// horizontal space.
		gridBaggConstraintstfIpeKey.ipadx = 120;
		gridBaggConstraintstfIpeKey.gridy = 0;
		gridBaggConstraintstfIpeKey.fill = GridBagConstraints.HORIZONTAL;
		gridBaggConstraintstfIpeKey.insets = new Insets(0, 5, 0, 0);
		this.add(tfIpeKey, gridBaggConstraintstfIpeKey);

		GridBagConstraints gridBaggConstraintsjButtonAdd = new GridBagConstraints();

		jButtonAdd = new javax.swing.JButton();
		jButtonAdd.setFont(fontBold);
		jButtonAdd.setName("ValidateButton");
		jButtonAdd.setText("Validate");
		// As the frame's default button, Validate fires when Enter is pressed in the key field.
		frame.getRootPane().setDefaultButton(jButtonAdd);

		// Add an action listener to execute jButtonAddActionPerformed
		jButtonAdd.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				jButtonAddActionPerformed(evt);
			}
		});

		gridBaggConstraintsjButtonAdd.weightx = 0;
		gridBaggConstraintsjButtonAdd.gridx = 2;
		gridBaggConstraintsjButtonAdd.gridy = 0;
		gridBaggConstraintsjButtonAdd.weightx = 0.0;
		gridBaggConstraintsjButtonAdd.insets = new Insets(0, 5, 0, 0);
		gridBaggConstraintsjButtonAdd.fill = GridBagConstraints.HORIZONTAL;

		this.add(jButtonAdd, gridBaggConstraintsjButtonAdd);

		GridBagConstraints gridBaggConstraintsjTopTextArea = new GridBagConstraints();

		jTopTextArea = new javax.swing.JTextArea();
		jTopTextArea.setText(DS_TOP_TEXT);
		jTopTextArea.setFont(fontBold);
		jTopTextArea.setName("InfoTextArea");

		gridBaggConstraintsjTopTextArea.weightx = 1;
		// Weights of 0.25 here and 0.8 for the tree give the tree most of the spare vertical
		// space.
		gridBaggConstraintsjTopTextArea.weighty = 0.25;

		gridBaggConstraintsjTopTextArea.gridwidth = 3;
		gridBaggConstraintsjTopTextArea.gridx = 0;
		gridBaggConstraintsjTopTextArea.gridy = 1;
		gridBaggConstraintsjTopTextArea.fill = GridBagConstraints.HORIZONTAL;
		this.add(jTopTextArea, gridBaggConstraintsjTopTextArea);

		GridBagConstraints gridBaggConstraintsjScrollPane = new GridBagConstraints();

		jScrollPane = new javax.swing.JScrollPane(tree);

		gridBaggConstraintsjScrollPane.weightx = 0;
		gridBaggConstraintsjScrollPane.weighty = 0.8;
		// ipady adds 150 pixels of height so the tree shows several rows even when space is short.
		gridBaggConstraintsjScrollPane.ipady = 150;
		gridBaggConstraintsjScrollPane.gridwidth = 3;
		gridBaggConstraintsjScrollPane.gridx = 0;
		gridBaggConstraintsjScrollPane.gridy = 2;
		gridBaggConstraintsjScrollPane.fill = GridBagConstraints.HORIZONTAL;
		this.add(jScrollPane, gridBaggConstraintsjScrollPane);

		gridBaggConstraintsjScrollPane.insets = new Insets(5, 0, 0, 0);

		// Giving the text area the panel's background makes the instructions read as plain text.
		jTopTextArea.setBackground(getBackground());
		tfIpeKey.requestFocusInWindow();
		// Clearing the shared list keeps keys from an earlier build out of later conflict checks.
		ipeKeyList.clear();

		populateInstalledDrivers();
		log.traceln("returning.");
     }

	/**
	 * Always adds the empty "Drivers" node. If the registry file exists and lists installed
	 * features, it also adds "Drivers (Installed)" with one child per feature, built from comma
	 * fields 1 to 3 joined by spaces; "a,b,c,d" gives "b c d". An entry with fewer than four
	 * fields throws ArrayIndexOutOfBoundsException.
	 */
	private void populateInstalledDrivers() {
		log.traceln("populateInstalledDrivers() called");
		// read product name, location from installer variables
		getValues();
		String filesep = File.separator;
		String registryFileName = prodLocation + filesep + "install" + filesep + CommonValidations.REGISTRY_XML_NAME;
		driversNode = new DefaultMutableTreeNode("Drivers");
		DefaultMutableTreeNode updateNode = new DefaultMutableTreeNode("Drivers (Installed)");
		// "Drivers" is added first so it is root's child 0, which is the node searchInTree
		// searches.
		ctu.addChild(tree, dtm, root, driversNode);
		DriversInstalled dInstalled = new DriversInstalled();
		File regFile = new File(registryFileName);
		// On a new install the file is absent, so the tree holds only the empty Drivers node.
		if(!regFile.exists()){
			log.traceln("This is a new installation or the " + registryFileName +
					" file is not found. So we can't get the installed drivers");
			return;
		}
		List<String> installedDriversList = dInstalled.getFeaturesInstalled(prodName, prodLocation);
		log.traceln("Returned from DriversInstalled. uid=" + prodLocation  
				+ ",pname=" + prodName);
		log.traceln("DriversInstalled returned alist=" + installedDriversList);
		if(installedDriversList == null || installedDriversList.size() <= 0){
			return;
		}
		String[] iList = new String[installedDriversList.size()];
		for(int i =0; i < installedDriversList.size(); i++){
			String driver = installedDriversList.get(i);
			iList[i] = driver.split(",")[1] + " " 
					+ driver.split(",")[2] + " " + driver.split(",")[3];
			log.traceln("installedDriversList[" + i + "] = " + iList[i]);
		}
		
		if (iList.length > 0){
			System.out.println(iList.length);
			ctu.addChild(tree, dtm, root, updateNode);
			for(String arg: iList){
				ctu.addChild(tree, dtm, updateNode, 
						new DefaultMutableTreeNode(arg));
			}
			
		}
	}
	
	/**
	 * Reads installer variables through ccpp.substitute. When $PREVIEW$ is "true", ignoring case,
	 * currentRevision becomes "PREVIEW" and val is switched to preview mode.
	 */
	private void getValues(){
		log.traceln("getValues() called");
		installerPlatBit = ccpp.substitute("$INSTALLER_PLAT_BIT$");
		prodLocation = ccpp.substitute("$USER_INSTALL_DIR$");
		prodName = ccpp.substitute("$DD_PRODUCT_NAME_NO_VER$");
		tag = ccpp.substitute("$INSTALLER_TAG$");
		mmLocation = ccpp.substitute("$INSTALLER_MM_DIR$");
		currentRevision =  ccpp.substitute("$VERSION_DOT_FULL$");
		previewStr = ccpp.substitute("$PREVIEW$");
		if("true".equalsIgnoreCase(previewStr)) {
			currentRevision = "PREVIEW";
			val.setPreviewEnabled(true);
			log.traceln("Preview installation is enabled. Setting currentRevision to " + currentRevision);
		}
		log.traceln("Inside getValues: \n" +
				"CurrentRevision = " + currentRevision  +
				"\nmmLocation = " + mmLocation + 
				"\nprodLocation = " + prodLocation);

	}
	/**
	 * Validates the typed key and adds its drivers to the tree. Whether it returns early, finishes
	 * or catches an exception, the finally block empties the key field.
	 */
	protected void jButtonAddActionPerformed(java.awt.event.ActionEvent evt)
	{
		log.traceln("Validate button is clicked");
		try
		{
			String sIpeKey = tfIpeKey.getText().trim();
			log.traceln("sIpeKey= " +sIpeKey);
			boolean validated = false;

			val.setMmLocation(mmLocation);
			log.traceln("mmLocation=" + mmLocation);
			// A true result from validateKeyList ends the click, showing val's error message.
			validated = val.validateKeyList(sIpeKey, false, tag, mmLocation);
			if (validated)
				{
					showMessageDialogFormatted(val.getValidateKeyErrorMsg(), "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

			// A false result from doesKeyConflict is reported as an existing control number.
			boolean doesKeyConflict = val.doesKeyConflict(sIpeKey, ipeKeyList);

			if(!doesKeyConflict)
			{
					log.traceln("doesKeyConflict: " + sIpeKey);
					showMessageDialogFormatted("Control # already exists!", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				else
				{
					dList = null;
					// val keeps the driver list from the last validateKeyList call, so this read
					// must come after it.
					dList = val.getDriversList();
					if (dList == null)
					{
						String missingNameList = val.getMissingDriverNameList();
						// The last two characters are dropped, so "A, B, " becomes "A, B". A comma
						// left in the text switches the wording to plural. A string shorter than
						// two characters throws, and the generic catch handles it.
						System.out.println("++++++++++++++++" + missingNameList.substring(0,
								missingNameList.length() - 2));
						missingNameList = missingNameList.substring(0,
								missingNameList.length() - 2);
						String fSing = "file";
						String dSing = "driver";
						if (missingNameList.contains(","))
						{
							fSing = "files";
							dSing = "drivers";
						}
						String errMsg =
								"Error: Driver installer "+fSing+" not found!\n" +
								"The installer could not find the driver's "+fSing+" required to install specified "+dSing+":\n" +
								missingNameList + "\n" +
								"\n" +
								"You must change your Control # or copy the driver "+fSing+" for the above listed "+dSing+
								" into the installer directory\n" +
								mmLocation + ".";
						showMessageDialogFormatted(errMsg, "Error",
								JOptionPane.ERROR_MESSAGE);
						ipeKeyList.remove(sIpeKey);
						return;
					}
				}
			for(Driver d1 : dList)
			{
					log.traceln("ShortName()=" + d1.getShortName());
			}
			if (buttonClickCount == 0)
			{
				log.traceln("buttonClickCount=" + buttonClickCount);
			} else
				buttonClickCount++;

			// Any driver without bulk support sets $DISABLE_BULK$ to "1"; nothing here sets it
			// back.
			for(Driver d2 : dList){
				if(!d2.getHasBulk()){
				ccpp.setVariable("$DISABLE_BULK$","1");
				}

				// Create the description line and add the node to the tree
				String descLine = val.createDescriptionLine(d2, sIpeKey, mmLocation);
				// isPivotal is read after each createDescriptionLine call, and once true it sets
				// $PIVOTAL_OEM$, which is never cleared here.
				if(val.isPivotal){
					log.traceln("Setting pivotal oem to " + val.isPivotal);
					ccpp.setVariable("$PIVOTAL_OEM$","true");
				}
				// One description line can hold several comma-separated node texts. Each is added
				// only when searchInTree finds no match, so validating the same key twice adds no
				// duplicate nodes.
				String[] descArr = descLine.split(",");
				for(String nodeText : descArr){
					if(!searchInTree(nodeText)){
						ctu.addChild(tree, dtm, driversNode, 
							new DefaultMutableTreeNode(nodeText));
						fullNameList.add(d2.getDescription());
					}else{
						log.traceln(nodeText + ". The node is a duplicate node.");
					}
				}	
			}

		}
		catch(NumberFormatException nfe)
		{
			// A NumberFormatException from the validation calls is shown as a non-numeric or
			// over-long key.
			showMessageDialogFormatted("Invalid key entered in the Control # field.\n "
					+ "The Key field should only contain digits.\n" + " The number entered is too long.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		catch(java.lang.NullPointerException npe)
		{
			npe.printStackTrace();
			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		finally
		{
			// Runs on every path, so the field is empty for the next key even after an error.
			tfIpeKey.setText("");
		}
	}
	
	

	/**
	 * Returns true only when every check passes. It takes the selection, rejects an empty one,
	 * fills a blank revision, rejects duplicate versions, records conflicting drivers, checks the
	 * merge modules, then publishes variables. An exception is printed and false is returned.
	 */
	public boolean okToContinue()
	{
		log.traceln("called.");
		// Resetting $OEM$ and the display text first means a rejected attempt leaves these
		// defaults.
		ccpp.setVariable("$OEM$", false);
		ccpp.setVariable( "$DISPLAY_SELECTED_DRIVERS$","Evaluation Version");
		String[] pivotalDrivers = new String[0];
		boolean tryToContinue = false;
		try
		{
			TreeNode troot = (TreeNode)tree.getModel().getRoot();
			// "Drivers" is the group node, so it is removed from the names of checked nodes.
			selectedDrivers = ctu.getNamesOfSelected(tree, troot); 
		
			// remove root node
			if (selectedDrivers.contains("Drivers"))
				selectedDrivers.remove("Drivers");
			
			String[] selDrivers = selectedDrivers.toArray(new String[selectedDrivers.size()]);
			log.traceln("selDrivers: " + Arrays.toString(selDrivers));
			if (selDrivers.length <= 0) {
				showMessageDialogFormatted(VALID_DRIVER_SELECTION_MSG,
					MSG_BOX_TITLE, JOptionPane.ERROR_MESSAGE);
				return tryToContinue;
			}
			log.traceln("Selected drivers: " + Arrays.toString(selDrivers));
			
			if("".equalsIgnoreCase(currentRevision)){
				currentRevision = ccpp.substitute("$VERSION_MAJOR$.$VERSION_MINOR$.$VERSION_REV$.$VERSION_SUBREV$");
			}

			String conflictDrivers = val.getDuplicateDrivers(selDrivers);
			String conflictRevision = "";
			String DRIVERstring = ccpp.substitute("$DUPLICATE_DRIVERS$");
			
			log.traceln("Duplicate drivers: " + conflictDrivers);
		log.traceln("What is the current Revision ? =>: " + currentRevision);

			if(!conflictDrivers.isEmpty()){
				String errMsg = "Multiple versions are selected for the following driver(s).\n\n"+conflictDrivers+"\n" +
					"Please select only one version per driver.";
				String sMsgBoxTitle = "Selected Drivers Error";
				showMessageDialogFormatted(errMsg,
						sMsgBoxTitle, JOptionPane.ERROR_MESSAGE);
				log.traceln(sMsgBoxTitle + ": " + errMsg);
				log.traceln("returning false.");
				// Newlines in the duplicate list become commas before it is stored.
				conflictDrivers = conflictDrivers.replaceAll("\\n", ",");
				ccpp.setVariable("DUPLICATE_DRIVERS", conflictDrivers);
				return tryToContinue;

			}

			log.traceln("^^^^^^^^^" + DRIVERstring);
			// $DUPLICATE_DRIVERS$ holds a comma list with any leading comma stripped. Each
			// selected name that contains a trimmed entry has its merge-module name appended to
			// $CONFLICT_DRIVERS$ unless that name is already present. An empty entry, as from
			// ",,", matches every name.
			if(!DRIVERstring.isEmpty()){
				if(DRIVERstring.startsWith(","))
					DRIVERstring = DRIVERstring.substring(1);
				if(DRIVERstring.endsWith(","))
					DRIVERstring = DRIVERstring.substring(0,DRIVERstring.length());
				log.traceln("PanelEvalDrivers.okToContinue()"+DRIVERstring);
				String[] DRIVERstringarr = DRIVERstring.split(",");
				for(String driverOrig : selDrivers){
					for(String DRIVER:DRIVERstringarr){
						log.traceln("PanelEvalDrivers.okToContinue()"+ DRIVER + "..");
						log.traceln("DRIVERstring::" + DRIVER);
						if(driverOrig.contains(DRIVER.trim())){
							String mmName = mmMap.createMMname(driverOrig, tag);
							String str = "";
							String mm = ccpp.substitute("$CONFLICT_DRIVERS$");
							if(!mm.contains(mmName))
								mm = mm + "," +mmName;
							ccpp.setVariable("$CONFLICT_DRIVERS$",mm);
							System.out.println("##########" + mmName);
						}
					}
				}
			}

		// For each version pair, common turns true once any selected driver needs that JDBC
		// version's common modules, and later drivers are not checked. A true result from
		// checkAvailableMMs for that merge-module version shows val.ErrorString and rejects the
		// selection.
		for(String vString: versions.split(",")){
				String jdbcVersion = vString.split(":")[0];
				String mmVersion = vString.split(":")[1];
				boolean common = false;
				for(String d : selDrivers){
					log.traceln("Listing each driver for verifying JDBC "+ jdbcVersion +" common modules to be installed: " + d);
					if (!common) {
						common =val.checkInstallRequiredMM(d, jdbcVersion);
						log.traceln("Check for the commmon modules for " +jdbcVersion+" : It is " + common);
					}
				}
				if(common){
					if (val.checkAvailableMMs(selDrivers, mmLocation, mmVersion, tag,false))
					{
						String errMsg = val.ErrorString;
						String sMsgBoxTitle = "Selected Drivers Merge Modules Error";
						showMessageDialogFormatted(errMsg,
								sMsgBoxTitle, JOptionPane.ERROR_MESSAGE);
						log.traceln(sMsgBoxTitle + ": " + errMsg);
						log.traceln("returning false.");
						return tryToContinue;
					}
				}
			}

			String displaySelectedDriver = "";
			// Numbers the selection from 1; drivers A and B produce "1: A\t\n2: B\t\n".
			for (int x = 1; x <= selDrivers.length; x++)
			{
				log.traceln("Value of select=" + x);
				displaySelectedDriver = displaySelectedDriver + x + ": "
						+ selDrivers[x - 1] + "\t\n";
			}

			log.traceln(ipeKeyList.toString());

			String strKeyList = "";
			// Keys are joined with a trailing space, so "k1" and "k2" give "k1 k2 ".
			for (int x = 0; x < ipeKeyList.size(); x++)
				strKeyList += ipeKeyList.get(x).toString() + " ";
			ccpp.setVariable("$KEYLIST$", strKeyList);

				ccpp.setVariable("$SELECTED_DRIVERS$",
						Arrays.toString(selDrivers));
				log.traceln("SelectedDriver=" + Arrays.toString(selDrivers));
				log.traceln("$SELECTED_DRIVERS$=" + ccpp.substitute("$SELECTED_DRIVERS$"));

			// $OEM$ turns true when any selected name contains "OEM", case-sensitive.
			if(displaySelectedDriver.contains("OEM")){
				log.traceln("OEM set to true");
				ccpp.setVariable("$OEM$", true);
			}

			log.traceln("displaySelectedDriver=" + displaySelectedDriver);
			ccpp.setVariable("$DISPLAY_SELECTED_DRIVERS$",
					displaySelectedDriver);

			if(debug){
				showMessageDialogFormatted("You have selected the following drivers: " +
					 displaySelectedDriver, "Selected Drivers",
					 JOptionPane.INFORMATION_MESSAGE);
			}
			tryToContinue = true;
			log.traceln("returning " + tryToContinue);
			return tryToContinue;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return tryToContinue;
	}

	/**
	 * Wraps the message in a read-only, word-wrapped text area 30 columns wide with length/30+3
	 * rows; 95 characters give 6 rows. It uses gui, so initFrame must have run first.
	 */
	private void showMessageDialogFormatted(String msg, String title, int msgType)
	{
		JTextArea ta = new JTextArea(msg);
		ta.setColumns(30);
		ta.setRows((msg.length()/30)+3);
		ta.setLineWrap(true);
		ta.setEditable(false);
		ta.setVisible(true);
		ta.setBackground(gui.getFrame().getBackground());
		ta.setWrapStyleWord(true);
		ta.setFont(gui.getFrame().getFont());
		JOptionPane.showMessageDialog(this, ta, title, msgType);
	}

	public String getTitle()
	{
		return "Product Registration";
	}
	
	/**
	 * Searches only root's child 0, the "Drivers" node, depth-first, including that node itself.
	 * Both texts go through cr.stripKey and are compared ignoring case. It returns false when
	 * Drivers has no children, so the first line validated is always added.
	 */
	private boolean searchInTree(String nodeStr){
		log.traceln("Search nodeStr=" + nodeStr);
		TreeNode troot = (TreeNode)tree.getModel().getRoot();
		DefaultMutableTreeNode d =  (DefaultMutableTreeNode) tree.getModel().getChild(troot, 0);
		int count = tree.getModel().getChildCount(d);
		log.traceln("no of Children for " + d.toString() + " = " + count);
        if(count>0){
        	Enumeration children = d.depthFirstEnumeration();
        	while (children.hasMoreElements()){
        		DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
        		String nodeStr1 = cr.stripKey(node.getUserObject().toString());
        		log.traceln("Comparing " + cr.stripKey(nodeStr) + " : " + nodeStr1);
        		if (cr.stripKey(nodeStr).equalsIgnoreCase(nodeStr1))
				 {		
        			return true;
				}
        	}
        }
		return false;
	}
	
	/**
	 * Runs the panel in its own frame, setting location and product fields directly instead of
	 * calling getValues, then calls initFrame and pre-fills the key field.
	 */
	public static void main(String []args){
		try{
			System.out.println("Main class");

			JFrame pf =new JFrame("Panel License Info");
			pf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			pf.setSize(PanelConstants.IA_PANEL_WIDTH, PanelConstants.IA_PANEL_HEIGHT);
			PanelLicenseInfo litle = new PanelLicenseInfo();
			litle.mmLocation = "C:/Work/P4_workdir/Connect/Dev_Branches/SuiteInstaller/CfJDBC/dd-suite-jdbc_build_output/windows";
			litle.installerPlatBit = "32";
			litle.prodLocation = "C:/Program Files/Progress/DataDirect/Connect_for_JDBC_51";
			litle.prodName = "Progress DataDirect for JDBC 6.0";
			litle.initFrame();
			tfIpeKey.setText("000000");
			
			pf.setContentPane(litle);
			pf.setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


}
