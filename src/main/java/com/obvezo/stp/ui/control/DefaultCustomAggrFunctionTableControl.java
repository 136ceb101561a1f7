package com.obvezo.stp.ui.control;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.StructureDefinition;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.stp.common.EnumTypes;
import com.obvezo.stp.ui.swing.AggrTableModel;
import com.obvezo.stp.ui.swing.DefaultPropertyControl;
import com.obvezo.stp.ui.swing.FieldSelectionPanel;
import com.obvezo.stp.ui.swing.UIFieldsAndFunctionsTable;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.field.DefaultFieldListModel;
import com.obvezo.ui.swing.common.field.DefaultFieldSelectionListModel;
import com.obvezo.ui.swing.common.field.FieldListModel;
import com.obvezo.ui.swing.common.field.FieldSelectionListModel;
import com.obvezo.ui.swing.control.ControlScrollPane;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * Base for aggregate table controls. Subclasses supply the enum value lists and the field
 * selection panel. The control value is a list of DefaultStructure, each holding a "fieldName" and
 * an "aggrFunction".
 */
public abstract class DefaultCustomAggrFunctionTableControl extends DefaultPropertyControl{

	/**
	 * Control Manager
	 */
	protected ControlManager controlManager;
	
	/**
	 * Data model used to load UI components
	 */
	private DataModelProvider dataModelProvider;
	
	/**
	 * Aggregate table to display 
	 */
	protected UIFieldsAndFunctionsTable table;
	
	/**
	 * Extended TableModel for Specific Use with Aggregate Table
	 */
	private AggrTableModel tableModel;
	
	//Scroll panel where table added to
	private JScrollPane controlScrollPane;
	
	/**
	 * FieldSelectionPanel for selecting fields into the table
	 */
	protected FieldSelectionPanel fieldSelectionPanel;

	/**
	 * Contains all field names which are retrieved from input data set
	 */
	protected FieldListModel listModel;

	/**
	 * Contains the selected field names belong  to appropriate property 
	 */
	protected FieldSelectionListModel selectionListModel;

	/**
	 * 1. Initialize UI components 
	 */
	@Override
	protected void initUIComponents() {

		// Contains all field names which are retrieved from input data set
		List<String> includes = new ArrayList<String>();
		List<String> excludes = new ArrayList<String>();
		
		// propertyControlContext must be a SwingFeatureUI, because the ControlManager is taken
		// from it.
		SwingFeatureUI featureUI = (SwingFeatureUI)propertyControlContext;
		controlManager = (ControlManager) featureUI.getControlManager();		
		
		// Must be set before createAggrTable, because AggrTableModel is built with this provider.
		dataModelProvider = controlManager.getDataModelProvider();
		
		listModel = new DefaultFieldListModel(controlManager, includes, excludes);
		listModel.setDataModelProvider(dataModelProvider);
		selectionListModel = new DefaultFieldSelectionListModel();

		// Order matters here. getAggrTypeValues needs controlManager, and subclasses pass table to
		// the FieldSelectionPanel, so the table is created before the panel.
		createAggrTable();
		
		createFieldSelectionPanel();
	}
	
	/**
	 * Creates Appropriate FieldSelection Panel
	 */
	abstract protected void createFieldSelectionPanel();
	
	/**
	 * 2. Add UI Component to control's main panel.
	 */
	@Override
	protected void addUIComponents() {
		// controlScrollPane and fieldSelectionPanel are only set by initUIComponents, so that must
		// run first.
		getMainPanel().addComponent(this.controlScrollPane, 0, 0, 1, GridBagConstraints.REMAINDER, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, getMainPanel().getDefaultInsets());
		getMainPanel().addComponent(fieldSelectionPanel, 0, 1, 1, GridBagConstraints.REMAINDER, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.EAST, getMainPanel().getDefaultInsets());
	}

	/**
	 * Creates a mapping of Aggregate Panel Labels to Valid Aggregate Lists 
	 * @return Map of Aggregate Panel Labels to Valid Aggregate Lists
	 */
	abstract protected Map<String, List<CFEnum>> getAggrTypeValues();
	
	/**
	 * Create table panel.
	 */
	private void createAggrTable() {
		Map<String, List<CFEnum>> aggrTypeValues = getAggrTypeValues();
		
		tableModel = new AggrTableModel(dataModelProvider);
		tableModel.setAggrTypeValues(aggrTypeValues);
		tableModel.initialiseColumnLabels(getSwingResourcesProvider());
		table = new UIFieldsAndFunctionsTable(tableModel, listModel, getSwingResourcesProvider());
		
		// Set table properties
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		
		// Adjust cell height a bit
		table.setRowHeight(table.getRowHeight() + 2);
		UIUtilities.getInstance().setVisibleRowCount(table, 4);

		// Set widths for columns 
		int[] widths = {15, 15};
		UIUtilities.getInstance().setTableColumnWidths(table, widths, 4);

		// Create scroll panel for table
		controlScrollPane = new ControlScrollPane(table);
		// Taken after the row height and visible row count are adjusted, so the minimum size
		// reflects those settings.
		controlScrollPane.setMinimumSize(table.getPreferredScrollableViewportSize());
	}
	
	
	/**
	 * Builds the control value from the aggregate table entries
	 * 
	 * @return Control Value
	 */
	@Override
	public Object getControlValue() {
		// Produces one structure per table entry, in table order; an empty table yields an empty
		// list.
		List<AggrTableModel.Entry> tableValues = tableModel.getAggrAndPaddingTable();
	
		FeatureImpl featureImpl = (FeatureImpl)controlManager.getPropertySetProvider();
	
		// Row structures follow the "aggrFields" structure definition.
		StructurePropertyDescriptor propertyDes = (StructurePropertyDescriptor)featureImpl.getFeatureDescriptor().getPropertyDescriptor("aggrFields");
	
		StructureDefinition columnDefinition = (StructureDefinition)propertyDes.getStructureDefinition();
	
		
		List aggrFieldsPropertyValue = new ArrayList();
	
		for(int i = 0 ; i < tableValues.size() ; i++ ) {
			
			AggrTableModel.Entry entry = tableValues.get(i);
			
			//Create a user data structure with input field and aggregate function
			Object[] value = {entry.getName(), entry.aggr};
			
			// The value order must match the definition's attributes, name first and aggregate
			// second, since setControlValue reads them back as "fieldName" and "aggrFunction".
			DefaultStructure structure = new DefaultStructure(columnDefinition, value);
	
			aggrFieldsPropertyValue.add(structure);
		    
		}
	
		return aggrFieldsPropertyValue;
	}

	/**
	 * Fills the aggregate table and the field selection from the given value
	 * 
	 * @param value
	 *            Value to set.
	 */
	@Override
	public void setControlValue(Object value) {
	
			// A null value throws NullPointerException at size(), and elements that are not
			// DefaultStructure throw ClassCastException.
			List<DefaultStructure> aggrFieldsPropertyValue = (List)value;
		
			List<AggrTableModel.Entry> entryValues = new ArrayList<AggrTableModel.Entry>();
		
			//Set table and fieldselectionlistmodel with value to display
			List<String> fieldNames = new ArrayList<String>();
			
			for(int i = 0 ; i < aggrFieldsPropertyValue.size() ; i++ ) {
				
				DefaultStructure structure = aggrFieldsPropertyValue.get(i);
				String fieldName = (String) structure.getAttributeValue("fieldName");

				fieldNames.add(fieldName);

				// 'aggrFunction' may be an AggrFunctions value, a CFEnum or a string
				Object aggrFunction = structure.getAttributeValue("aggrFunction");
				
				// A CFEnum label or a string must equal an AggrFunctions constant name, or valueOf
				// throws IllegalArgumentException; a null string throws NullPointerException.
				EnumTypes.AggrFunctions aggr = null;
				if (aggrFunction instanceof EnumTypes.AggrFunctions) {
					aggr = (EnumTypes.AggrFunctions) aggrFunction;
				} else if (aggrFunction instanceof CFEnum) {
					aggr = EnumTypes.AggrFunctions.valueOf(((CFEnum) aggrFunction).getLabel());
				} else {
					aggr = EnumTypes.AggrFunctions.valueOf((String) aggrFunction);
				}
				//Create aggregate table entries with input values
				AggrTableModel.Entry entry = new AggrTableModel.Entry(fieldName, aggr);
				
				entryValues.add(entry);
			}

			// The selection list is cleared before refilling so names from an earlier value do not
			// remain; the names keep input order, duplicates included.
			tableModel.setValue(entryValues);
			selectionListModel.removeAllFieldNames();	
			selectionListModel.addFieldNames(fieldNames);		
		}


	
	@Override
	public void setControlEnabled(boolean value) {
		super.setControlEnabled(value);
		// table and fieldSelectionPanel exist only after initUIComponents, so an earlier call
		// throws NullPointerException.
		table.setEnabled(value);
		fieldSelectionPanel.setEnabled(value);
	}
	
	/*
	 * Get Input Data model
	 */
	protected DataModel getInputDataModel() {
		// Returns the provider's data model at the time of the call.
		return dataModelProvider.getDataModel();
	}
}
