/*
 * Builds the installer page where the user picks drivers to evaluate, then checks that choice and
 * writes it into installer variables. setupUI resets the panel, lays out the checkbox tree in
 * initFrame, reads installer variables in getValues, and then fills the hidden root with two
 * groups: first an installed group, added only when the install registry lists drivers, then the
 * evaluation group. getValues must run before the populate methods, because they read
 * prodLocation, ddProdName and mmLocation. okToContinue reads the checked names from the tree and
 * rejects four cases: an empty selection, a selection holding only the group, several versions of
 * one driver, and missing merge modules. Only then does it store the selection. isSetup,
 * selectedDrivers, drivers and NO_VALID_DRIVER_MSG are static, so they are shared by every
 * instance in the JVM.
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
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/* 
 * 		This class populates a two level checkbox tree structure for the Driver Evaluation panel.
 */
@SuppressWarnings("unchecked")
public class PanelEvalDrivers extends CustomCodePanel {
	// Static Members
	private static final long serialVersionUID = 1L;
	private static boolean OPTION_TRACE_ON = false;

	// Constants
	private static final String VALID_DRIVER_SELECTION_MSG = "You must select at least one driver to install.";
	private static final String MSG_BOX_TITLE = "Driver Selection Error";
	private static final String TREE_ROOT_NAME = "Drivers To Be Evaluated";
	private static final String TREE_INSTALLED_NAME = "Drivers (Installed)";
	private static final String TOP_TEXT = "Select each driver that you would like to evaluate.  Note that you cannot select multiple versions of the same driver.";
	/**
	 * Not final: getValues appends a hint about the merge-module folder to this message, and the
	 * change persists across instances.
	 */
	private static String NO_VALID_DRIVER_MSG = "Something is wrong. There are no valid Drivers to be Evaluated.\n";
	
	

	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);

		
	// IA referenced Objects
	private CustomCodePanelProxy ccpp;
	/**
	 * Static, so after the first setupUI it stays true for every later panel instance in the same
	 * JVM.
	 */
	private static boolean isSetup = false;
	
	// Panel GUI Objects
	private GUIAccess gui;
	private Frame frame;
	private Font fontBold, fontPlain;
	private JScrollPane jScrollPane;
	private JTextArea taTopText;
	private DefaultMutableTreeNode root, nodeEvalDrivers, nodeRoot, nodeDrivers, nodeDriversInstalled;
	private CheckboxTree tree;
	private DefaultTreeModel dtm;
	private DefaultTreeCheckingModel checkingModel;
	private CommonTreeUtilities ctu = new CommonTreeUtilities();
	private static ArrayList<String> selectedDrivers = new ArrayList<String>();
	private static List<Driver> drivers = new ArrayList<Driver>();
	boolean flag = false;
	private boolean debug = false;
	
	// Class Variables
	private List<String> fullNameList = new ArrayList<String>();
	/**
	 * Filled by getValues from installer variables. main assigns them directly instead.
	 */
	private String tag = "", mmLocation = "", currentRevision = "", prodLocation = "",  ddProdName="",
					verMaj = "", verMin = "", verRev = "", verSubrev = "", availableMMlist = "";
	boolean installConnect71Docs = false;
	String versions = "5.1:5.1.4.0,6.0:6.0.0.0,6.1:6.1.0.0";
	
	// Utility Objects
	CommonValidations val = new CommonValidations();
	MergeModuleNameMap mmMap = new MergeModuleNameMap();
    CommonRoutines cr = new CommonRoutines();
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#setupUI(com.zerog.ia.api.pub.
	 * CustomCodePanelProxy)
	 * 
	 * The IA CustomCodePanel provides the UI framework.
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp) {
		// Stored first because initFrame, getValues and okToContinue all reach installer services
		// and variables through this proxy.
		this.ccpp = ccpp;

		// Set trace on/off from system variable
		String traceOn = System.getProperty("TRACE_ON");
		// Only "true" or "yes", in any case, turns tracing on. A missing property leaves the flag
		// unchanged.
		if ("true".equalsIgnoreCase(traceOn) || "yes".equalsIgnoreCase(traceOn))
			OPTION_TRACE_ON = true;
		
		log.traceln("called.");
		
		// Boolean.parseBoolean returns true only for "true" in any case, so an unset or other
		// value leaves the debug dialog off.
		debug = Boolean.parseBoolean(ccpp.getValue("$DEBUG$"));

		// Remove the existing panel contents if the panel was set up before
		if (isSetup) {
			log.traceln("isSetup is true");
			// Clears the components from a previous build so the text area and scroll pane are not
			// added twice when the page is shown again.
			removeAll();
		}
		
		initFrame();
		isSetup = true;
		
		// Must precede the two populate calls, which build paths and lookups from the values read
		// here.
		getValues();
		// Runs before populateEvalDrivers so the installed group, when present, is the first child
		// of the hidden root.
		populateInstalledDrivers();
		populateEvalDrivers();
		log.traceln("returning.");
		return true;
		
	}
	
	private void initFrame() {
		log.traceln("called.");
		
		gui = (GUIAccess) ccpp.getService(GUIAccess.class);
		frame = gui.getFrame();
		
		// Bold and plain fonts copy the installer frame's font name and size, so the page matches
		// the surrounding window.
		fontBold = new Font( frame.getFont().getName(),
				Font.BOLD,frame.getFont().getSize());
		fontPlain = new Font( frame.getFont().getName(),Font.PLAIN,
				frame.getFont().getSize());
		
		nodeRoot = new DefaultMutableTreeNode("Root");
		tree = new CheckboxTree(nodeRoot);
		// The "Root" node is hidden, so the groups added later appear as top-level rows.
		tree.setRootVisible(false);
		tree.setCellRenderer(new DefaultCheckboxTreeCellRenderer());
		tree.setRowHeight(22); 
		checkingModel = (DefaultTreeCheckingModel) tree.getCheckingModel();
		tree.getCheckingModel().setCheckingMode( TreeCheckingModel.CheckingMode.PROPAGATE_PRESERVING_CHECK );
		tree.setBackground(Color.WHITE);
		dtm = (DefaultTreeModel) tree.getModel();
		tree.setModel(dtm);

		log.traceln("frame is set");
		
		// Absolute layout: each component is placed by setBounds within the fixed panel size from
		// PanelConstants.
		setLayout(null);
		this.setSize(PanelConstants.IA_PANEL_WIDTH, PanelConstants.IA_PANEL_HEIGHT);
		
		// Upper-left corner of all components
		int left = 10;
		// All components are this wide.
		int width = 360;
		
		// Starting top for first text label in pixels.
		int top = 5;
		// Space between all components
		int gap = 10;

		// Explanatory text at top of panel
		taTopText = new JTextArea(TOP_TEXT);
		taTopText.setFont(fontBold);
		taTopText.setEditable(false);
		taTopText.setLineWrap(true);
		taTopText.setWrapStyleWord(true);
		taTopText.setBackground(this.getBackground());
		int textHeight = 50;
		taTopText.setBounds( left, top, width, textHeight );
		add(taTopText);
		
		// Upper-left corner of first component after text label.
		int firstCompontTop = top + (textHeight + gap);

		// TREE

		jScrollPane = new JScrollPane(tree);
		jScrollPane.setBounds(new Rectangle(left, firstCompontTop, width, 192));
		add(jScrollPane);
		jScrollPane.requestFocusInWindow();
		
		log.traceln("returning.");
		
	}
	
	private void getValues(){
		log.traceln("called.");
		
		// Get variables
		verMaj = ccpp.substitute("$VERSION_MAJOR$");
		verMin = ccpp.substitute("$VERSION_MINOR$");
		verRev = ccpp.substitute("$VERSION_REV$");
		verSubrev = ccpp.substitute("$VERSION_SUBREV$");
		currentRevision = verMaj + "." + verMin + "." + verRev + "." + verSubrev;
		mmLocation = ccpp.substitute("$INSTALLER_MM_DIR$");
		prodLocation = ccpp.substitute("$USER_INSTALL_DIR$");
		ddProdName = ccpp.substitute("$DD_PRODUCT_NAME$");
		tag = ccpp.substitute("$INSTALLER_TAG$");
		
		// Guard so the folder hint is appended only once, even though the static message outlives
		// repeated setupUI calls.
		if (!(NO_VALID_DRIVER_MSG.contains("Please place the correct")))
			NO_VALID_DRIVER_MSG = NO_VALID_DRIVER_MSG + " Please place the correct driver files in " + mmLocation + ".\n";
		
		log.traceln("currentRevision:   "+currentRevision);
		log.traceln("mmLocation: "+mmLocation);
		log.traceln("prodLocation:      "+prodLocation);
		log.traceln("ddProdName:          "+ddProdName);
		log.traceln("tag:               "+tag);

		log.traceln("returning.");
	}

	// Get and load the drivers to be installed
	private void populateEvalDrivers() {
		log.traceln("called.");
		
		// get the drivers available for evaluation
		drivers = JDBCLicenseAPI.parsekey("EVAL");
		log.traceln("Eval drivers.size(): "+drivers.size());
			
		// The evaluation group is added before the loop, so searchInTree always has it to read.
		nodeEvalDrivers = new DefaultMutableTreeNode(TREE_ROOT_NAME);
		ctu.addChild(tree, dtm, nodeRoot, nodeEvalDrivers);
		availableMMlist = val.listMMs(mmLocation);
		log.traceln("MMs on disk: "+availableMMlist);
		
		// loop thru drivers list
		for (Driver driver : drivers) {
    		// Any evaluation driver without bulk support sets $DISABLE_BULK$ to "1". This method
    		// never sets it back.
    		if (driver.getHasBulk()==false)
    		ccpp.setVariable("$DISABLE_BULK$", "1");
			// The description line can name several products separated by commas. It is split just
			// below.
			String name = val.createDescriptionLine(driver, "EVAL", mmLocation);
			log.traceln("EVAL DISPLAY NAME FOR " + driver.getShortName() + "is "+ name);
			
			// Only lines starting with "JDBC" produce tree nodes. Other drivers are skipped apart
			// from the bulk check above.
			if(name.startsWith("JDBC"))
			{
			for (String product : name.split(",")) {
				// Each product gets its own child node unless a matching node already exists. The
				// driver's description is recorded once per product added.
				if (searchInTree(product) == false) {
				ctu.addChild(tree, dtm, nodeEvalDrivers, new DefaultMutableTreeNode(product));
				fullNameList.add(driver.getDescription());
				} 
				else {
					log.traceln(product + ". The node is a duplicate node.");
				}
				} // end for	
			}
				
		}  // end for
				
	}
	
	/**
	 * Only the evaluation group's subtree is searched, wherever the installed group stands. The
	 * enumeration also visits that group node itself last, so a product equal to the group name
	 * counts as present. Both sides go through stripKey and are compared ignoring case.
	 */
	private boolean searchInTree(String nodeStr)
	{
		log.traceln("Search nodeStr=" + nodeStr);
		DefaultMutableTreeNode parentNode = nodeEvalDrivers;
		int noOfchildren= tree.getModel().getChildCount(parentNode);
		log.traceln("no of Children for " + parentNode.toString()+" = "+noOfchildren);
		if (noOfchildren>0)
		{

			for (Enumeration kids = parentNode.depthFirstEnumeration(); kids.hasMoreElements();){
				DefaultMutableTreeNode childnode = (DefaultMutableTreeNode)kids.nextElement();
				String childStr=childnode.getUserObject().toString();
				childStr=cr.stripKey(childStr);
				log.traceln("Comparing "+ cr.stripKey(nodeStr) +" : " + childStr);

				if (cr.stripKey(nodeStr).equalsIgnoreCase(childStr))
				{	
					
					return true;	
				}
			}	
		}
		
		return false;
		
		
	}
	
		
	// Get the list of installed drivers
	private void populateInstalledDrivers() {

		log.traceln("called.");
		String exitStr = "returning.";
		
		DriversInstalled di;
		// The registry is read from prodLocation/install/<REGISTRY_XML_NAME>. If the file is
		// absent, no installed group is added and only the trace message changes.
		String registryFileName = prodLocation + File.separator
				+ "install" + File.separator + CommonValidations.REGISTRY_XML_NAME;
		log.traceln("Install Registry file: " + registryFileName);
		
		nodeDriversInstalled = new DefaultMutableTreeNode(TREE_INSTALLED_NAME);
		di =  new DriversInstalled();
			
		File file = new File(registryFileName);

		if (!file.exists()) {
			
			exitStr = exitStr + " Install Registry file not found.";
		} else {
			List<String> featuresInstalledList = di.getFeaturesInstalled(ddProdName, prodLocation);
			for (String installedDrivers : featuresInstalledList) {
				log.traceln("JDBC Drivers Already Installed: " + installedDrivers);
			}
			
			if (featuresInstalledList != null && featuresInstalledList.size() > 0) {
				String[] installedDriversList = new String[featuresInstalledList
						.size()];
				for (int i = 0; i < featuresInstalledList.size(); i++) {
					String elem = featuresInstalledList.get(i);
					// Each registry entry is comma-separated, and fields 1 to 3 are joined with
					// spaces. For example, "x,Oracle,6.0,Win64" becomes "Oracle 6.0 Win64". An
					// entry with fewer than four fields throws ArrayIndexOutOfBoundsException.
					installedDriversList[i] = elem.split(",")[1] + " "
							+ elem.split(",")[2] + " " + elem.split(",")[3];
				}
				// populate installed drivers list
				if (installedDriversList.length > 0) {
					log.traceln("installedDriversList.length=" + installedDriversList.length);
					// The group node is attached only once there is at least one entry, so no
					// empty installed group is shown.
					ctu.addChild(tree, dtm, nodeRoot, nodeDriversInstalled);
					for (String installedDriver : installedDriversList) {
						log.traceln("Adding installed driver \""+ installedDriver + "\"");
						ctu.addChild(tree, dtm, nodeDriversInstalled, new DefaultMutableTreeNode(installedDriver));
					}
				}
			} 
			else {
				exitStr = exitStr + " No driver entries found in Install Registry file.";
			}
		}// exists

		log.traceln(exitStr);
		
	} // end listinstalled drivers
	
	
	private boolean driverIsInstalled(Driver driver, String keyType) {
		log.traceln("called (" + keyType +")");
		
		boolean retval = true;
		
		log.traceln("returning " + retval + ".");
		return retval;
	}
	// -------------------------
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#getTitle()
	 */
	public String getTitle() {
		return "Driver Evaluation Selection";
	}

	/*
	 * (non-Javadoc)
	 * @see com.zerog.ia.api.pub.InstallPanel#okToContinue()
	 * 
	 * Control continuation of program from within this method and set IA
	 * variables.
	 */
	public boolean okToContinue() {
		log.traceln("called.");

		String[] selected = new String[0];
		String driverS = "";
		String duplicateDrivers = "";
		
		boolean result = false; // default to false

			try
			{
			TreeNode rootNode = (TreeNode) tree.getModel().getRoot();
			// Replaces the shared static selection with the names of the checked nodes, starting
			// from the hidden root.
			selectedDrivers = ctu.getNamesOfSelected(tree, rootNode);
		
			// at this point selected drivers contain the description of the 
			// selected drivers
			if(selectedDrivers.contains("Drivers"))
				selectedDrivers.remove("Drivers");			
			selected = selectedDrivers.toArray(new String[selectedDrivers.size()]);
			
			log.traceln ("Selected drivers: " +Arrays.toString(selected));
			
			if(selected.length > 0) 
			{
			// A selection holding nothing but the evaluation group's label, such as "[Drivers To
			// Be Evaluated]", is refused with the no-valid-driver message, and the page stays.
			if (Arrays.toString(selected).equalsIgnoreCase("[" + TREE_ROOT_NAME + "]"))
			{
				JOptionPane.showMessageDialog(this, NO_VALID_DRIVER_MSG, MSG_BOX_TITLE, JOptionPane.ERROR_MESSAGE);				
				return result;
			}
				else {				
					if(currentRevision.equalsIgnoreCase(""))
							currentRevision = getIAVariable("$VERSION_MAJOR$"+ "." +"$VERSION_MINOR$"+ "." +"$VERSION_REV$"+ "." + "$VERSION_SUBREV$");
					
					//Check for Duplicate drivers
					duplicateDrivers = val.getDuplicateDrivers(selected);
					String conflictDrivers = "";
					String driverList = getIAVariable("$DUPLICATE_DRIVERS$");
					if (!duplicateDrivers.isEmpty()) {
						String dupMsg
							= "Multiple versions are selected for the following driver(s).\n\n"  
								+ duplicateDrivers
								+ "\nPlease select only one version per driver.";

						JOptionPane.showMessageDialog(this,
													  dupMsg,
													  "Selected Drivers Error" ,
													  JOptionPane.ERROR_MESSAGE);

						log.traceln( "Selected Drivers Error: " + dupMsg);
						log.traceln("returning false.");
						// Line breaks become commas before the list is stored as an installer
						// variable.
						duplicateDrivers = duplicateDrivers.replaceAll("\\n", ",") ;

						setIAVariable("DUPLICATE_DRIVERS",duplicateDrivers );
						
						return result;
					}
					
					// Record selected drivers that match the listed drivers as conflicts
					System.out.println("^^^^^^^^^"+driverList);
					// Each selected name containing a listed name (trimmed) is turned into a
					// merge-module name with the install tag. That name is appended to
					// $CONFLICT_DRIVERS$ with a leading comma unless it is already present, so a
					// repeated selection adds no duplicate.
					if(!driverList.isEmpty())
					{
						// Drops one leading comma so split does not produce an empty first entry.
						if(driverList.startsWith(",")) {
							driverList = driverList.substring(1);}
						if(driverList.endsWith(",")){
							driverList = driverList.substring(0,driverList.length());
						}
						System.out.println("PanelEvalDrivers.okToContinue()" + driverList);
						String[] listedDrivers = driverList.split(",");
						
						for(String drv: selected)
						{
							for(String listedDriver : listedDrivers)
							{
								System.out.println("PanelEvalDrivers.okToContinue()" +listedDriver+".." );
								
								System.out.println("DRIVER string::"+listedDriver);
								if(drv.contains(listedDriver.trim()))
								{
									String versionName =  mmMap.createMMname(drv,  tag) ;
									conflictDrivers = getIAVariable("$CONFLICT_DRIVERS$");
									if(!conflictDrivers.contains(versionName))
										conflictDrivers  = conflictDrivers + "," + versionName;
									setIAVariable("$CONFLICT_DRIVERS$", conflictDrivers);
									System.out.println("##########"+ versionName);
								}
							}
						}
					}
							
					 // For each JDBC version pair, the code checks whether any selected driver
					 // needs that version's common modules. Checking stops at the first driver
					 // that does. If modules are needed, checkAvailableMMs is asked about
					 // mmLocation for the paired revision; a true result shows val.ErrorString and
					 // keeps the page.
					 for(String verSet : versions.split(","))
					 {
						 String jdbcVer = verSet.split(":")[0];
						 String jdbcProdRevno = verSet.split(":")[1]; 
						 boolean commonModulesRequired = false;
						 for(String drv: selected)
							{
							 				log.traceln("Listing each driver for verifying JDBC "+ jdbcVer + " common modules to be installed: "+drv);
							 					if(!commonModulesRequired) {
							 							commonModulesRequired = val.checkInstallRequiredMM(drv, jdbcVer);
						 					log.traceln("Check for the commmon modules for " +jdbcVer+ " : It is "+commonModulesRequired );
							 					}
							}
						if(commonModulesRequired)
						{
							 if (val.checkAvailableMMs(selected, mmLocation, jdbcProdRevno , tag, false)) {
									 			JOptionPane.showMessageDialog(this, val.ErrorString, "Selected Drivers Merge Modules Error", JOptionPane.ERROR_MESSAGE);
													log.traceln( "Selected Drivers Merge Modules Error: " + val.ErrorString);
													log.traceln("returning false.");
									 									return result;
							 }						
						}
					 } 
				
					// Build the numbered list of selected drivers for display
					int select = 0;
					// Builds a 1-based numbered list. For example, ["A", "B"] gives "1: A\t\n2:
					// B\t\n".
					for (select = 1; select <= selected.length; select++) {
					log.traceln("Value of select="+select);
						
						driverS = driverS + select + ": "
								+ selected[select-1] + "\t" + "\n";
						}
					// These variables are written only after every check above has passed, so a
					// refused selection leaves them unchanged.
					setIAVariable("$KEYLIST$","EVAL");
					setIAVariable("$SELECTED_DRIVERS$", Arrays.toString(selected));
					log.traceln("Set SELECTED_DRIVERS="+Arrays.toString(selected));
					log.traceln("$SELECTED_DRIVERS$=" + ccpp.substitute("$SELECTED_DRIVERS$"));
					// $OEM$ becomes "true" when any selected name contains "OEM". It is never set
					// to false here.
					if (driverS.contains("OEM")){
					log.traceln("OEM set to true");
						setIAVariable("$OEM$", "true");}	
					log.traceln("displaySelectedDriver="+driverS);
				setIAVariable("$DISPLAY_SELECTED_DRIVERS$", driverS);
				// The confirmation dialog appears only when $DEBUG$ was true at setup.
				if(debug)
					JOptionPane.showMessageDialog(this,
							"You have selected the following drivers: " + driverS, "Selected Drivers", JOptionPane.INFORMATION_MESSAGE);
				// Set last, so the page advances only after all variables have been written.
				result = true;
				}
				
			} 
			else {// end if
				JOptionPane.showMessageDialog(this,
						VALID_DRIVER_SELECTION_MSG, MSG_BOX_TITLE,
						JOptionPane.ERROR_MESSAGE);
				return result;
			}
			
			log.traceln("returning " + result);
		}
		catch (Exception e){
			e.printStackTrace();
		}
				
		log.traceln("returning.");
		return result;
	}
	// okToContinue


	private String getIAVariable(String key) {
		// Resolves installer variable references in the key through the proxy.
		return ccpp.substitute(key);
	}
	private void setIAVariable(String key, String value) {
		ccpp.setVariable(key, value);
	}
	
	
	/**
	 * Runs the page outside the installer with fixed field values. It calls the populate methods
	 * directly instead of setupUI and adds an OK button that runs okToContinue.
	 */
	public static void main(String args[]) {
		try {
			System.out.println("Main class");
			JFrame frame = new JFrame("Panel License Info");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setSize(PanelConstants.IA_PANEL_WIDTH, PanelConstants.IA_PANEL_HEIGHT);

			PanelEvalDrivers lp = new PanelEvalDrivers();
			lp.mmLocation="C:\\Users\\testuser\\Downloads\\odbc80\\DriverModules";
			lp.tag="Win64";
			lp.currentRevision="8.0.1.0";
			lp.prodLocation="C:/temp";
			lp.ddProdName="Progress DataDirect for ODBC 8.0 - 64 bit";
			lp.populateEvalDrivers();
			lp.populateInstalledDrivers();
			
		    JButton btnOK = new JButton("OK");
			btnOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					
					lp.okToContinue();
					
				}
			});
			btnOK.setBounds(150, 261, 89, 23);
			lp.add(btnOK);
		    
			frame.setContentPane(lp);
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
