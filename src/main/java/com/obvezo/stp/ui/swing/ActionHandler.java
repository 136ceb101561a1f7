/*
 * Turns action names from a Swing extension UI into framework callbacks and handles some UI events
 * for that UI. handleAction dispatches on the exact action name. Save-style actions get a
 * suggested file name, print and help depend on which tab is selected, and any other name goes
 * straight to invokeUICallback. Each callback path shows the same error dialog when the framework
 * returns null. onSwingUIEvent forwards apply events to display panels, and when a tool menu opens
 * it enables or disables that menu's selectNode item.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.session.SessionCallbackRequest;
import com.obvezo.framework.common.session.SessionCallbackType;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.ModelViewerPanel;

import java.awt.Component;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;

public class ActionHandler {
	private ExtensionObjectSwingUI extensionObjectSwingUI;
	/**
	 * Localized prefix for failure dialogs, looked up once in the constructor; the failing action
	 * name is appended after a single space.
	 */
	String actionErrorMessage;
	
	public ActionHandler(ExtensionObjectSwingUI extensionObjectSwingUI)
	{
		this.extensionObjectSwingUI = extensionObjectSwingUI;
		this.actionErrorMessage = extensionObjectSwingUI.getSwingResourceProvider().getLabel("ErrorCompletingAction");
	}
	
	/**
	 * Matching uses equals, so it is exact and case-sensitive, and a null actionName fails on the
	 * first comparison.
	 */
	public void handleAction(String actionName, String label) {
		
		if(actionName.equals("saveNode") || actionName.equals("storeNode")) {

			handleSaveNode(actionName);

		} 
		else if (actionName.equals("save") || actionName.equals("store") || actionName.equals("saveAs")) {
			
			handleSaveNode(actionName);
			
		} 
		else if (actionName.equals("printPreviewSPV")|| actionName.equals("printSPV"))
		{
			handlePrint(actionName, label);
		}
		else if (actionName.equals("previewTable"))
		{
			handlePreviewTable(actionName);
		}
		else if (actionName.equals("saveToProject"))
		{
			handleSaveToProject(actionName);
		}
		else if (actionName.equals("helpButton"))
		{
			handleHelpButton();
		}
		else {
			
			// any other action is passed on as a UI callback
			
			UICallbackRequest callbackRequest = extensionObjectSwingUI.newUICallbackRequest (actionName, null);

			Object aResponse = extensionObjectSwingUI.invokeUICallback (callbackRequest);
			
			// A null response is the only failure checked; any non-null object counts as success
			// and is not inspected further.
			if (aResponse == null) {
				JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(), actionErrorMessage + " " + callbackRequest.getActionName() );
			}
		}
	}
	
	private void handlePrint(String actionName, String label)
	{
		// only printed when the selected tab is the SPVOutputPanel

		JTabbedPane tabbedPane = extensionObjectSwingUI.getJTabbedPane();
		Component selectedTab = tabbedPane.getSelectedComponent();
		// The check compares the runtime class name as a string, so a subclass of that panel does
		// not match; with any other tab selected, nothing is sent and no dialog appears.
		if (selectedTab.getClass().getName().equals("com.spss.clementine.ui.panel.SPVOutputPanel"))
		{
			// send frameworks spv type request
			UICallbackRequest callbackRequest = extensionObjectSwingUI.newUICallbackRequest(actionName, null);
			
			Object aResponse = extensionObjectSwingUI.invokeUICallback (callbackRequest);
			
			if (aResponse == null) 
			{
				JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(), actionErrorMessage + " " + callbackRequest.getActionName() );
			}
		}
	}
	
	/**
	 * Builds the save request with a suggested file name taken from the annotation label control.
	 * A label of Churn gives default_name Churn.nod, while a null or empty label gives an empty
	 * string, which is still set on the request.
	 */
	private void handleSaveNode(String actionName) {
		UICallbackRequest callbackRequest = extensionObjectSwingUI.newUICallbackRequest (actionName, null);
		String default_name = "";
		String name = (String)extensionObjectSwingUI.getControlValue("pasw.annotation_label");
		if (name != null && name.length() > 0)
		{
			default_name = name + ".nod";
		}
		callbackRequest.setProperty("default_name", default_name);
		Object aResponse = extensionObjectSwingUI.invokeUICallback (callbackRequest);
		if (aResponse == null) {
			JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(), actionErrorMessage + " " + callbackRequest.getActionName() );
		}		
	}
	
	private void handlePreviewTable(String actionName)
	{
		UICallbackRequest callbackRequest = extensionObjectSwingUI.newUICallbackRequest (actionName, null);
		
		Object aResponse = extensionObjectSwingUI.invokeUICallback (callbackRequest);
		
		if (aResponse == null) {
			JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(), actionErrorMessage + " " + callbackRequest.getActionName() );
		}
		
	}
	
	private void handleSaveToProject(String actionName)
	{
		UICallbackRequest callbackRequest = extensionObjectSwingUI.newUICallbackRequest (actionName, null);
		
		Object aResponse = extensionObjectSwingUI.invokeUICallback (callbackRequest);
		
		if (aResponse == null) {
			JOptionPane.showMessageDialog(extensionObjectSwingUI.getRootComponent(), actionErrorMessage + " " + callbackRequest.getActionName() );
		}
		
	}
	/**
	 * Handles the help action for the selected tab.
	 */
	private void handleHelpButton(){
		
		// Execute only if help is not requested by subclass
		FrameworkSwingSupport frameworkSwingSupport = (FrameworkSwingSupport) getUISession().getFrameworkUISupport();
		// A true result means the framework support has already dealt with help for this UI, so no
		// request is built here.
		if (!frameworkSwingSupport.helpRequested(extensionObjectSwingUI))
		{	
			String link="";
			JTabbedPane tabbedPane = extensionObjectSwingUI.getJTabbedPane();
			Component selectedTab = tabbedPane.getSelectedComponent();
			// Only enable help for SPVOutputPanel, with outnav_container link
			if (selectedTab.getClass().getName().equals("com.spss.clementine.ui.panel.SPVOutputPanel"))
			{	 
				// Only this tab gets a link; for any other tab the link stays empty and the check
				// below sends no request.
				link = "spss/base/outnav_container";
			}
			
			if (!link.equals(""))
				getUISession().handleCallback(new HelpRequest(link),null);	
		}
		
	}
	
        /**
         * handle help using provided link
         * @param link
         */
        public void handleHelpButton(String link) {
            ((FrameworkSwingSupportImpl) getUISession().getFrameworkUISupport()).doHelp(extensionObjectSwingUI.getExtensionObject().getExtensionID(),link);
        }
	
	/**
	 * Fetched through the resource provider on every call rather than cached, so it returns
	 * whatever session the provider holds at that moment.
	 */
	private UISession getUISession()
	{
		SwingResourceProvider swingResourceProvider = extensionObjectSwingUI.getSwingResourceProvider();
		UISession uiSession = swingResourceProvider.getUISession();
		return uiSession;
	}
	
	public void onSwingUIEvent(SwingUIEvent event) {
		// Apply events reach only DisplayPanel elements, and only when this UI is a SwingFeatureUI
		// whose control manager can list its elements.
		if (event.getEventType() == SwingUIEvent.EventType.apply) {
	        if (extensionObjectSwingUI instanceof SwingFeatureUI) {

		        Iterator<String> iterator = ((SwingFeatureUI)extensionObjectSwingUI).getControlManager().getUIElementIDs();

		        while (iterator.hasNext()) {
		        	String nextId = iterator.next();
		            UIElement element = ((SwingFeatureUI)extensionObjectSwingUI).getControlManager().getUIElement(nextId);
		            if (element instanceof DisplayPanel)
		            {
		                ((DisplayPanel)element).onSwingUIEvent(event);		            	
		            }
		        }
	        }
		} else if (event.getEventType() == SwingUIEvent.EventType.menuSelected) {
			// Menu-selected events carry the Swing MenuEvent as their data; the selectNode item's
			// state is recomputed each time a ToolMenu opens, so it follows the current model
			// viewer state.
			Object obj = event.getEventData();
			if (obj instanceof MenuEvent) {
				MenuEvent e = (MenuEvent)obj;
				Object selected = e.getSource();
				if (selected instanceof ToolMenu) {
					ToolMenu toolMenu = (ToolMenu)selected;
					// Null entries, such as separators, and items whose action is not an
					// ExtensionAction are skipped.
					for (int i=0; i<toolMenu.getItemCount(); i++) {
						JMenuItem item = toolMenu.getItem(i);
						if (item!=null && item.getAction() instanceof ExtensionAction) {
							ExtensionAction ea = (ExtensionAction)item.getAction();
							if (ea.getActionDescriptor().getID().equals("selectNode")) {
								item.setEnabled(isSelectNode());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * True when a model viewer panel exists and yields a non-null expression of type 1 or type 2;
	 * false when no such panel is found.
	 */
	private boolean isSelectNode() {
		boolean isSelectNode = false;
		ModelViewerPanel modelViewerPanel = getModelViewerPanel();
		if (modelViewerPanel != null) {
			// try expression type 1 first, then fall back to type 2
			int type = 1;
			String expression = modelViewerPanel.getExpression(type);
			if (expression == null) {
				type = 2;
				expression = modelViewerPanel.getExpression(type);
			}
			isSelectNode = expression != null;
		}
		return isSelectNode;
	}
	
	/**
	 * Returns the first ModelViewerPanel in the control manager's iteration order, or null when
	 * none is registered or the UI is not a SwingFeatureUI.
	 */
	private ModelViewerPanel getModelViewerPanel() {
		ModelViewerPanel modelViewerPanel = null;
        if (extensionObjectSwingUI instanceof SwingFeatureUI) {
	        Iterator<String> iterator = ((SwingFeatureUI)extensionObjectSwingUI).getControlManager().getUIElementIDs();
	        while (iterator.hasNext()) {
	            UIElement element = ((SwingFeatureUI)extensionObjectSwingUI).getControlManager().getUIElement(iterator.next());
	            if (element instanceof ModelViewerPanel) {
	            	modelViewerPanel = (ModelViewerPanel)element;
	            	break;
	            }
	        }
        }		
		return modelViewerPanel;
	}
	
    /**
     * Help request.
     */
    public static class HelpRequest implements SessionCallbackRequest 
    {
    	/**
    	 * The request carries only the help link, returned by getRequest; the property methods
    	 * ignore writes and report no properties.
    	 */
    	private String link;
    	public HelpRequest(String link)
    	{
    		this.link = link;
    	}
    	public Object getRequest() {
    		return link;
    	}

    	public void setProperties(Properties properties) {
    	}

    	public void setProperty(String arg0, Object arg1) {
    	}

    	public boolean containsProperty(String arg0) {
    		return false;
    	}

    	public Object getProperty(String arg0) {
    		return null;
    	}

    	public Set<String> propertyNames() {
    		return null;
    	}

    	public int size() {
    		return 0;
    	}
    	/**
    	 * Marks the request as a native help call, which is how the session handles what
    	 * handleHelpButton sends.
    	 */
    	public SessionCallbackType getCallbackType()
    	{
    		return SessionCallbackType.invoke_native_help;
    	}
    	
    }
}
