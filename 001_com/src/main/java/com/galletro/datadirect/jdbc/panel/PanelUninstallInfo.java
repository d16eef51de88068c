/*
 * Uninstall panel that lists installed drivers as checkboxes and turns the user's choice into
 * installer variables. On the first setupUI call, initFrame builds a hidden-root tree with one
 * visible top node. It then reads the install directory and product name, and fills the tree from
 * DriversInstalled, but only when the install registry file exists. On Next, okToContinue collects
 * the checked labels and sets $COMPLETE_UNINSTALL$. It also sets one $uninstall.<shortname>$
 * variable to "1" for each checked driver. The isSetup flag, the driver lists and the driver count
 * are static, so every instance in the JVM shares them.
 */
package com.galletro.datadirect.jdbc.panel;

import com.galletro.datadirect.common.CommonValidations;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.galletro.datadirect.common.MergeModuleNameMap;
import com.galletro.datadirect.gui.checkboxtree.CheckboxTree;
import com.galletro.datadirect.gui.checkboxtree.CommonTreeUtilities;
import com.galletro.datadirect.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;
import com.galletro.datadirect.gui.checkboxtree.DefaultTreeCheckingModel;
import com.galletro.datadirect.gui.checkboxtree.TreeCheckingModel;
import com.galletro.datadirect.jdbc.action.DriversInstalled;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Uninstaller panel to collect information about the drivers and also stores it in the respective variables
 */
public class PanelUninstallInfo extends CustomCodePanel 
{
	private static final long serialVersionUID = 1L;
	/**
	 * The logger below gets this value when the instance is constructed, since a boolean is passed
	 * by value; setupUI raising it later only affects the direct OPTION_TRACE_ON checks in
	 * okToContinue.
	 */
	private static boolean OPTION_TRACE_ON = false;

	//Class objects
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
	
	private CustomCodePanelProxy ccpp;
	/**
	 * Static, so once any instance has built its UI, later setupUI calls on any instance return at
	 * once without rebuilding.
	 */
	private static boolean isSetup = false;

	private GUIAccess gui;

	// Frame and fonts for the GUI
	private Frame frame;
	private Font fontBold, fontPlain;
	
	// more objects
	private JScrollPane jScrollPane;
	private JTextArea taTopText;
	private DefaultMutableTreeNode nodeRoot, nodeDrivers, nodeDriversInstalled;
	private CheckboxTree tree;
	private DefaultTreeModel dtm;
	private DefaultTreeCheckingModel checkingModel;
	private CommonTreeUtilities ctu = new CommonTreeUtilities();
	private static ArrayList<String> selectedDrivers = new ArrayList<String>();
	/**
	 * Holds one display label per listed driver; populateUninstallDrivers clears it before
	 * refilling, so repeated fills do not accumulate.
	 */
	private static List<String> driversString = new ArrayList<String>();
	
	private boolean debug = false;

	// Constants and Messages
    private static final String VALID_DRIVER_SELECTION_MSG = "You must select at least one driver to uninstall.";
    private static final String MSG_BOX_TITLE = "Driver Selection Error";
    private static final String TREE_ROOT_NAME = "Drivers To Be Uninstalled";
    private static final String TOP_TEXT = "Select each driver that you would like to uninstall.  To select all drivers click on the Drivers To Be Uninstalled checkbox.  Unchecked drivers will not be uninstalled."; 
    private String prodLocation;
    private String prodName;
    /**
     * Count of labels placed in the tree after Common and Doc entries are skipped; okToContinue
     * compares the checked count against it to decide whether the uninstall is complete.
     */
    private static int totalNoOfDrivers = 0;
    
    CommonValidations val = new CommonValidations(); 

	/**
	 * Required by the installer API; builds the panel once.
	 */
	public boolean setupUI(CustomCodePanelProxy ccpp) 
	{
		this.ccpp = ccpp;
		String trace_on = System.getProperty("TRACE_ON");
		// The literal is the receiver of equalsIgnoreCase, so a null property just yields false;
		// "TRUE", "true" and "Yes" all turn tracing on.
		if ((trace_on != null && "true".equalsIgnoreCase(trace_on)) || "yes".equalsIgnoreCase(trace_on)) 
			OPTION_TRACE_ON = true;

		log.traceln( "called.");
		// parseBoolean returns true only for "true" in any case, so a missing or other value
		// leaves debug false.
		debug = Boolean.parseBoolean(this.ccpp.getValue("$DEBUG$"));
		if (isSetup) 
		{
			log.traceln( "isSetup is true");
			return true; 
		}
		this.initFrame();
		isSetup = true;
		log.traceln( "returning.");

		return true;
	}

	/**
	 * Returns user friendly title for the panel
	 */
	public String getTitle() 
	{
		return "Uninstall Drivers";
	}

	/**
	 * Get the properties
	 */
	private void getValues() 
	{
		prodLocation = ccpp.substitute("$USER_INSTALL_DIR$");
		prodName = ccpp.substitute("$DD_PRODUCT_NAME_NO_VER$");
	}

	/**
	 * Method to initialize the GUI frame
	 */
	private void initFrame() 
	{
    	log.traceln("called.");
		gui = (GUIAccess) ccpp.getService( GUIAccess.class );
		frame = gui.getFrame();

		fontBold = new Font(frame.getFont().getName(), Font.BOLD, frame.getFont().getSize());
		fontPlain = new Font(frame.getFont().getName(), Font.PLAIN, frame.getFont().getSize());

		nodeRoot = new DefaultMutableTreeNode("Root");
		tree = new CheckboxTree(nodeRoot);
		tree.setRootVisible(false);
		tree.setCellRenderer(new DefaultCheckboxTreeCellRenderer());
		tree.setRowHeight(22);
		checkingModel = (DefaultTreeCheckingModel)tree.getCheckingModel();
		tree.getCheckingModel().setCheckingMode(TreeCheckingModel.CheckingMode.PROPAGATE_PRESERVING_CHECK);
		tree.setBackground(Color.WHITE);
		dtm = (DefaultTreeModel) tree.getModel();
		tree.setModel(dtm);
		// Because the root is hidden, this node is the visible top of the tree and every driver
		// node is added beneath it; its label is filtered out again in okToContinue.
		nodeDrivers = new DefaultMutableTreeNode(TREE_ROOT_NAME);
		ctu.addChild(tree,dtm,nodeRoot,nodeDrivers);

		log.traceln("frame and tree is set");

		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc1 = new GridBagConstraints();

		// Text Area
		taTopText = new JTextArea(TOP_TEXT);
		taTopText.setFont(fontBold);
		taTopText.setEditable(false);
		taTopText.setLineWrap(true);
		taTopText.setWrapStyleWord(true);
		gbc1.weightx = 1.0;
		gbc1.weighty = 0.25;
		gbc1.gridwidth = 3;
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		// Matching the panel background makes the read-only text area look like a wrapped label.
		taTopText.setBackground(this.getBackground());
		add(taTopText, gbc1);

		//Tree
		GridBagConstraints gbc2 = new GridBagConstraints();
		jScrollPane = new JScrollPane(tree);
		gbc2.weightx = 0.0;
		gbc2.weighty = 0.8;
		// The internal padding enlarges the scroll pane's height well beyond the tree's small
		// minimum size.
		gbc2.ipady = 150;
		gbc2.gridwidth = 3;
		gbc2.gridx = 0;
		gbc2.gridy = 1;
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.insets = new Insets(5,0,0,0);
		add(jScrollPane, gbc2);
		jScrollPane.requestFocusInWindow();

		// Must run before populateUninstallDrivers, which builds the registry path from
		// prodLocation and uses prodName.
		getValues();
		
		//populate the uninstallDrivers list
		populateUninstallDrivers();

		log.traceln("returning.");
	}

	/**
	 * Method to populate the uninstallDriver's list
	 */
	private void populateUninstallDrivers() 
	{
		// For example, a location of C:\P gives C:\P\install\ followed by the registry file name
		// from CommonValidations.
		String userinstallReg = prodLocation + File.separator + "install" + File.separator + CommonValidations.REGISTRY_XML_NAME;
		log.traceln("regFileNameee =" + userinstallReg);
                
        DriversInstalled dvrObj = new DriversInstalled();
        // With no registry file the tree stays empty and totalNoOfDrivers keeps its previous
        // value, which is 0 before any fill.
        if ( ! new File(userinstallReg).exists() )
        {
            log.traceln("This is a new installation or the "+userinstallReg+" file is not found. So we can't get the installed drivers");
            return;
        }
		List<String> driversInstalledList = dvrObj.getFeaturesInstalled(prodName, prodLocation);
		log.traceln("Returned from DriversInstalled. uid="+prodLocation+",pname="+prodName);
        log.traceln("DriversInstalled returned alist="+driversInstalledList.toString());
		driversString.clear();
		// Build the display text for each installed driver, skipping common and documentation entries
		for (int i = 0; i < driversInstalledList.size(); i++) 
		{
			String driver = driversInstalledList.get(i);
			// Entries containing "Common" or "Doc" anywhere are neither shown nor counted.
			if(driver.contains("Common") || driver.contains("Doc") )	{ continue; }
			// entries are comma-separated; fields 1 to 3 make up the display text
			System.out.println(driver.split(",")[3]);
			// Each entry needs at least four comma fields, or the split indexing throws. For
			// example, "x,Name,Ver,Ok Installed)" gives the status "Ok Install )" and the label
			// "Name Ver Ok Install )".
			String driverStatus = driver.split(",")[3].replace("Installed)","Install )");
			String drvString =  driver.split(",")[1] + " " + driver.split(",")[2] + " " + driverStatus;
			// For Preview products, field 2 is replaced by the word Preview, so the example above
			// would read "Name Preview Ok Install )".
			if(prodName.contains("Preview")) 
			{ 
				drvString =  driver.split(",")[1] + " Preview " + driverStatus; 
			}
			driversString.add(drvString);
		}
		totalNoOfDrivers = driversString.size();
		log.traceln("uninstall tree size="+driversString.size());
		
		for (String driverName : driversString) 
		{
	        ctu.addChild(tree, dtm, nodeDrivers, new DefaultMutableTreeNode(driverName));
			log.traceln("Added node: " + driverName);
		}				
	}

	/**
	 * This method is called during uninstall process after pressing next button.
	 * It validates the fields and stores the selection.
	 */
	public boolean okToContinue() 
	{
		String[] driversToBeUninstalled = {};
		boolean valid = false;
		try
		{
			TreeNode root = (TreeNode) tree.getModel().getRoot();
			selectedDrivers = ctu.getNamesOfSelected(tree, root);
			// The top node's label may come back among the checked names; it is removed so that
			// only driver labels are counted and mapped.
			if (selectedDrivers.contains(TREE_ROOT_NAME)) selectedDrivers.remove(TREE_ROOT_NAME);
			driversToBeUninstalled = selectedDrivers.toArray(new String[selectedDrivers.size()]);
			log.traceln(Arrays.toString(driversToBeUninstalled));
			
			// This flag is true only when every listed driver is selected. It is set before the
			// empty check, on every press of Next.
			ccpp.setVariable("$COMPLETE_UNINSTALL$", totalNoOfDrivers == driversToBeUninstalled.length);
			// An empty selection shows the error dialog and returns false, so the installer does
			// not advance.
			if (driversToBeUninstalled.length <= 0) 
			{
				showMessageDialogFormatted(this, VALID_DRIVER_SELECTION_MSG, MSG_BOX_TITLE, JOptionPane.ERROR_MESSAGE);
				return valid; //won't be valid
			}			
			MergeModuleNameMap map = new MergeModuleNameMap();
			String prependMlstr = "";
			List<String> driverShortNameList = new ArrayList<String>(); 
			for (String selDriver : driversToBeUninstalled) 
			{
				log.traceln("selDriverFullString=" + selDriver);
				// The short name is taken from the lowercased label and lowercased again for the
				// variable. A short name of sqlserver, for example, yields $uninstall.sqlserver$
				// set to "1".
				String driverShortName = map.extractDriverShortName(selDriver.toLowerCase());
				prependMlstr = "uninstall.";
				driverShortNameList.add(driverShortName);
				String uninstallVarname = "$"+prependMlstr + driverShortName.toLowerCase() + "$";
				ccpp.setVariable(uninstallVarname, "1");
				log.traceln(uninstallVarname + " = 1");
				// With tracing on, each variable assignment also pops up an information dialog.
				if (OPTION_TRACE_ON) 
					showMessageDialogFormatted(null, "setting "+uninstallVarname+ " = 1", null, JOptionPane.INFORMATION_MESSAGE);
				System.out.println("Set " + uninstallVarname + " = 1");
			}
			log.traceln("driverShortNameList: " + driverShortNameList.toString());
			
			valid = true;
			log.traceln("okToContinue(): returning." + valid);
		} catch(Exception e)
		{
			// On any exception valid stays false; variables already set in the loop before the
			// failure keep their values.
			e.printStackTrace();
		}
		
		// With tracing on, the final selection is shown even when validation failed.
		if (OPTION_TRACE_ON) 
			showMessageDialogFormatted(null, "Selected dvr = " + Arrays.toString(driversToBeUninstalled), null, JOptionPane.INFORMATION_MESSAGE);
		return valid;
	}
	
	/**
	 * Method to show a formatted dialog
	 */
	private void showMessageDialogFormatted(Component parent, String msg, String msg_box_title, int mtype) 
	{
		JTextArea taMsg = new JTextArea(msg);
		taMsg.setColumns(30);
		// The rows grow with message length at 30 columns per row plus 3 spare. The 49-character
		// selection error gives 49 / 30 = 1, plus 3, for 4 rows.
		taMsg.setRows((msg.length() / 30) + 3);
		taMsg.setLineWrap(true);
		taMsg.setEditable(false);
		taMsg.setVisible(true);
		// Relies on gui, which initFrame assigns, so dialogs can only be shown after the frame is
		// initialized.
		taMsg.setBackground(gui.getFrame().getBackground());
		taMsg.setWrapStyleWord(true);
		taMsg.setFont(gui.getFrame().getFont());
		JOptionPane.showMessageDialog(parent, taMsg, msg_box_title, mtype);
	}
	
	/**
	 * Method to decide eval or licensed
	 */
	private String getEvalOrLicensed(String driver) 
	{
		// Any string containing LICENSED in upper case yields LICENSED; every other string,
		// including one naming neither type, yields EVAL.
		if(driver.contains("LICENSED")) 
			return "LICENSED";
		else
			return "EVAL";
	}

	/**
	 * Main thread method for this custom panel, can run this separately
	 */
	public static void main(String[] args) 
	{
		System.out.println("Main class");
		JFrame frame = new JFrame("Uninstall License Info");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(PanelConstants.IA_PANEL_WIDTH, PanelConstants.IA_PANEL_HEIGHT);
		// Outside the installer setupUI is bypassed, so the product fields are assigned by hand
		// before initFrame is called directly.
		PanelUninstallInfo panel = new PanelUninstallInfo();
		panel.prodLocation = "C:\\Program Files\\Progress\\DataDirect\\JDBC_6033";
		panel.prodName = "Progress DataDirect for JDBC";
		panel.initFrame();
		frame.setContentPane(panel);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
