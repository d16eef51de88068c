/*
 * Shows the closing page of the installer: a read-only status message, plus an option to launch
 * the Performance Wizard. setupUI reads installer variables in getValues, builds the message with
 * cr.setInstallStatusMessage, and adds the checkbox only when cr.checkPerfWizEnabled approves.
 * Checkbox events update the static perf_wiz flag through itemStateChanged. okToContinue copies
 * that flag into $LAUNCHPERFWIZARD$ and, when it is true, opens the wizard from the install
 * directory.
 */
package com.galletro.datadirect.jdbc.panel;

import com.galletro.datadirect.common.CommonRoutines;
import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;

public class PanelInstallComplete extends CustomCodePanel implements ItemListener
{
	private static final boolean OPTION_TRACE_ON = true;
	protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
	
	/**
	 * Static and shared by all instances. It is written by checkbox events and read by
	 * okToContinue.
	 */
	public static boolean perf_wiz = false;
	/**
	 * Changes only on events whose source is cb2.
	 */
	public static boolean lnch_dsn = false;
	private static final long serialVersionUID = 1L;
	JCheckBox cb1;
	JCheckBox cb2;
	String userInstallDir;
	String productName;
	boolean oem = false;
	private CustomCodePanelProxy ccpp;
	String installStatus, statusMessage;
	
	CommonRoutines cr = new CommonRoutines();

	//Builds the panel UI.
	public boolean setupUI (CustomCodePanelProxy ccpp) {
		log.traceln("Inside setup ui");
		this.ccpp = ccpp;
		getValues();
        JPanel ccp = new JPanel();
        
          ccp.setBorder (new LineBorder(Color.gray));
          ccp.setLayout(null);
          ccp.setBackground(Color.WHITE);
          
          // The status text comes from the install result, product name and install directory,
          // followed by the "Done" instruction.
          String stMsg = cr.setInstallStatusMessage(installStatus, productName, userInstallDir) + "\n"
          				 + "Press \"Done\" to quit the installer." ;
          log.traceln( "installStatus:: " + installStatus);
          log.traceln( "stMsg:: " + stMsg);
         
           JTextPane tp = new JTextPane();
           tp.setEditable(false);
           tp.setFont(new Font("Dialog", Font.PLAIN, 12));
           tp.setContentType("text/plain");
           tp.setText(stMsg);
           JScrollPane scrollPane = new JScrollPane(tp, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
           // The scroll pane runs from y = 11 to 119. The checkbox panel below starts at y = 124,
           // leaving a 5-pixel gap.
           scrollPane.setBounds(10, 11, 350, 108);
           scrollPane.setMinimumSize(new Dimension(0, 150));
           scrollPane.setBackground(Color.white);
           scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(103, 101, 98)), ""));
          ccp.add(scrollPane);
          

          JPanel p = new JPanel();
          p.setBackground(Color.WHITE);
          p.setLayout(null);
           
           //add checkbox 1, Perf Wiz
          cb1 = new JCheckBox("Launch the Performance Wizard");
	 	 	// The listener is added before setSelected(true) below, so preselecting the box fires
	 	 	// a SELECTED event and sets perf_wiz to true without a click.
	 	 	cb1.addItemListener(this);
	 	 	cb1.setBounds(75, 22, 250, 25);
	 	 	cb1.setBackground(Color.WHITE);
            cb1.setSelected(false);
            oem = true;
            // When this check fails, the checkbox is never added, perf_wiz keeps its current
            // value, and no wizard is offered.
            if (cr.checkPerfWizEnabled(oem))
            	{
            	cb1.setSelected(true);
	 		    p.add(cb1);
            	}


            p.setBounds(10, 124, 350, 82);
	        ccp.add(p);
            add (ccp); 
		return true;
	}
	
	private void getValues(){
		// Calls toString on the returned value, so an unset $USER_INSTALL_DIR$ throws a
		// NullPointerException here.
		userInstallDir = ccpp.getVariable("$USER_INSTALL_DIR$").toString();
		installStatus = (String)ccpp.getVariable("$INSTALL_SUCCESS$");
		oem = Boolean.parseBoolean(ccpp.substitute("$OEM$"));
		productName = ccpp.substitute("$PRODUCT_NAME$");
		
	}
	
	//This returns the title for the panel.
	public String getTitle() {
		return "Install Complete";
	}
	//Control continuation of program from within this method.
	
	public boolean okToContinue() 
	{
	
	// $LAUNCHPERFWIZARD$ receives a Boolean on both branches, so it always reflects the current
	// checkbox state.
	if (perf_wiz)
	{
		ccpp.setVariable("$LAUNCHPERFWIZARD$",true);
	}
		else if	(!perf_wiz)
		{
			ccpp.setVariable("$LAUNCHPERFWIZARD$",false);
		}
		
	// A launch failure is printed and the method still returns true, so it never blocks leaving
	// the page.
	try {
			log.traceln("perf_wiz: "+perf_wiz);

			if (perf_wiz)
			{
	    	cr.launchWizardBrowser(userInstallDir);
			}
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}
    
    return true;
	}
	
	public void itemStateChanged(ItemEvent e) 
    {
		// Events are routed by source identity, because this panel is the listener for its
		// checkboxes.
		if(e.getSource() == cb1)
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				perf_wiz = true;
			}
			else if (e.getStateChange() == ItemEvent.DESELECTED)
			{
				perf_wiz = false;
			}
			
			log.traceln("e.getSource() for perfwiz= "+e.getSource());
			log.traceln("e.getStateChange() for perfwiz= "+e.getStateChange());
		}
		
		if(e.getSource() == cb2)
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
				lnch_dsn = true;
			else 
				lnch_dsn = false;
		}
    }
	
	 /**
	  * Runs the page outside the installer with fixed field values and shows it in a plain frame.
	  */
	 public static void main(String[] args) {
		
		PanelInstallComplete lp = new PanelInstallComplete();
		lp.installStatus = "WARNING";
		lp.userInstallDir = "C\\temp1";
		lp.oem = true;
		lp.productName = "My Test product";
		lp.setupUI(null);
		
		JFrame frame = new JFrame();
		frame.setSize(PanelConstants.IA_PANEL_WIDTH, PanelConstants.IA_PANEL_HEIGHT);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		frame.add(lp);

	}
	
}
