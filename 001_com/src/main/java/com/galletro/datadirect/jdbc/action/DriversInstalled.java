/*
 * Reads the install registry XML under a product directory and lists the features installed for
 * one product. getFeaturesInstalled pairs each feature's components and details elements by
 * position and turns them into comma-separated strings of package, driver name, version and
 * install type. getFeaturesInstalled1 returns a fixed list in a similar shape without reading any
 * file.
 */
package com.galletro.datadirect.jdbc.action;

import com.galletro.datadirect.common.CommonValidations;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DriversInstalled {

	private boolean OPTION_TRACE_ON=false;

	public List<String> getFeaturesInstalled(String prodName, String prodLocation){

		List<String> driverList = new ArrayList<String>();
		
		String fileSeperator = File.separator;
		// The registry is expected at <prodLocation>/install/<REGISTRY_XML_NAME>.
		File f = new File(prodLocation+fileSeperator+"install"+fileSeperator+CommonValidations.REGISTRY_XML_NAME);
		System.out.println("Registry file: " + f.getAbsolutePath());
		// A missing registry gives null, while a registry that parses but lists nothing gives an
		// empty list.
		if(!f.exists())
           {
               return null;
           }

        try {
			DocumentBuilderFactory builderfactory = DocumentBuilderFactory.newInstance();
			builderfactory.setNamespaceAware(true);
			// do not resolve external entities in the registry file
			builderfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = builderfactory.newDocumentBuilder();
			Document xmlDocument = builder.parse(f.getAbsolutePath());
			
			XPathFactory factory = XPathFactory.newInstance();
		    XPath xPath = factory.newXPath();
		    // the product name is passed as the XPath variable $prodName
		    xPath.setXPathVariableResolver(variableName -> prodName);
		    String exprString = "/progress_datadirect_install_registry/products/product[@name=$prodName]/features/feature/components";
		    XPathExpression expr = xPath.compile(exprString);
		   

		    // Components and details are gathered in separate node sets and matched by index
		    // below, which assumes every feature has one of each in the same order.
		    NodeList componentsNodes = (NodeList) expr.evaluate(xmlDocument, XPathConstants.NODESET);
		    
		    String exprPkgString = "/progress_datadirect_install_registry/products/product[@name=$prodName]/features/feature/details";
		    XPathExpression exprPkg = xPath.compile(exprPkgString);
		   

		    NodeList detailsNodes = (NodeList) exprPkg.evaluate(xmlDocument, XPathConstants.NODESET);
		    for (int i = 0; i < componentsNodes.getLength(); i++)
		    {
		        Node componentsItem = componentsNodes.item(i);
		 
		        // If details has fewer nodes, item(i) is null, and the NullPointerException
		        // handled below ends the loop with the entries built so far.
		        Node detailsItem = detailsNodes.item(i);
		        // install_type is required on details; package is optional and stays empty when
		        // absent.
		        String install_type = detailsItem.getAttributes().getNamedItem("install_type").getNodeValue();
		        String packageName ="";
		        if(detailsItem.getAttributes().getNamedItem("package") != null)
		        {
		        	packageName = detailsItem.getAttributes().getNamedItem("package").getNodeValue();
		        	
		        	// Any package containing "Connect XE" is shortened to "xe".
		        	if(packageName.contains("Connect XE"))
		        	{
		        		packageName = "xe";
		        	}
		        }
		        // The driver name comes from the feature element that encloses components.
		        String drvrName = componentsItem.getParentNode().getAttributes().getNamedItem("name").getNodeValue();
		        String version = componentsItem.getAttributes().getNamedItem("version").getNodeValue();
		        // E.g. package "Connect", feature "Oracle Wire Protocol", version "7.1" and
		        // install_type "Full" give "Connect,Oracle Wire Protocol,7.1, (Full Installed)".
		        String element = packageName+","+drvrName+","+version+", ("+install_type+" Installed)";
		        // Shared-files and documentation features are left out of the list.
		        if(!drvrName.contains("Common Files") && !drvrName.contains("Documentation Files"))
		        	driverList.add(element);
		    }

		} 
		catch (NullPointerException e) {
			// Each caught failure is printed, and the list built so far is returned rather than
			// null.
			System.out.println("NullPointerException");
			e.printStackTrace();
		}
		catch (XPathExpressionException e) {
			System.out.println("XPathExpressionException");
			e.printStackTrace();
		}
		catch (ParserConfigurationException e) {
			System.out.println("ParserConfigurationException");
			e.printStackTrace();
		}
		catch (SAXException e) {
			System.out.println("SAXException");
			Exception x = e.getException();
            ((x == null) ? e : x).printStackTrace();
		}
		catch (IOException e) {
			System.out.println("IOException");
			e.printStackTrace();
		}
    	
		return driverList;
	
	}

	/**
	 * Ignores both arguments and returns sixteen fixed entries whose last field carries no install
	 * type.
	 */
	public List<String> getFeaturesInstalled1(String prodName, String prodLocation){
		List<String> installedList = new ArrayList<String>();
		installedList.add("Connect,Impala Wire Protocol,7.1, (Installed)");
		installedList.add("Connect,PostgreSQL Wire Protocol,7.1, (Installed)");
		installedList.add("Connect,Sybase Wire Protocol,7.1, (Installed)");
		installedList.add("Connect,Teradata,7.1, (Installed)");
		installedList.add("connect,DB2 Wire Protocol,7.1, (Installed)");
		installedList.add("connect,Informix Wire Protocol,7.1, (Installed)");
		installedList.add("connect,MySQL Wire Protocol,7.1, (Installed)");
		installedList.add("connect,OpenEdge Wire Protocol,7.1, (Installed)");
		installedList.add("connect,Oracle Wire Protocol,7.1, (Installed)");
		installedList.add("connect,SQL Server Wire Protocol,7.1, (Installed)");
		installedList.add("connect,Sybase IQ Wire Protocol,7.1, (Installed)");
		installedList.add("legacy,Oracle,7.1, (Installed)");
		installedList.add("legacy,SQL Server Legacy Wire Protocol,7.1, (Installed)");
		installedList.add("xe,Apache Hive Wire Protocol,7.1, (Installed)");
		installedList.add("xe,Greenplum Wire Protocol,7.1, (Installed)");
		installedList.add("xe,Salesforce,7.1, (Installed)");
		
		return installedList;
	}
}
