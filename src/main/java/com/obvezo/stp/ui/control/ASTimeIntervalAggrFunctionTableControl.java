/*
 * Supplies the time-interval variant of the aggregate table control. The base class's
 * initUIComponents first sets controlManager, then calls getAggrTypeValues while building the
 * table, and only afterwards calls createFieldSelectionPanel, so both overrides here run once the
 * table and list models exist. Selectable fields are limited to a list held in a UI property. The
 * aggregate choice lists come from enum property descriptors of the current feature.
 */
package com.obvezo.stp.ui.control;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.EnumPropertyDescriptor;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.stp.ui.swing.FieldSelectionPanel;
import com.obvezo.ui.common.field.FieldFilterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ASTimeIntervalAggrFunctionTableControl extends DefaultCustomAggrFunctionTableControl{

	@Override
	protected void createFieldSelectionPanel() {
		fieldSelectionPanel = new FieldSelectionPanel(table, listModel, selectionListModel, propertyControlContext.getExtensionObjectUI()) {
			@Override
			public FieldFilter getFieldFilter() {
				// Only fields listed for aggregation may be selected
				List<String> aggrFieldList = (List) ASTimeIntervalAggrFunctionTableControl.this.getSwingUiProperty("astimeinterval.aggrFieldList"); 
				// The list is read again on each call, so the filter follows the current value of
				// the UI property.
				FieldFilter fieldFilter = FieldFilterFactory.createFieldNamesFilter(aggrFieldList);
				return fieldFilter;
			}
		};
	}

	@Override
	protected Map<String, List<CFEnum>> getAggrTypeValues() {
		//Returns the allowable value lists for the StructurePropertyDescriptor created in the FeatureDescriptor
		Map<String, List<CFEnum>> aggrTypeValues = new HashMap<String, List<CFEnum>>();
		FeatureImpl featureImpl = (FeatureImpl)controlManager.getPropertySetProvider();
		
		// Descriptor names carry the 'astimeinterval.' prefix but the map keys stay bare, so
		// 'astimeinterval.aggrRange' is stored under 'aggrRange'.
		EnumPropertyDescriptor aggrRange = (EnumPropertyDescriptor)featureImpl.getFeatureDescriptor().getPropertyDescriptor("astimeinterval.aggrRange");
		aggrTypeValues.put("aggrRange", aggrRange.getEnumValues());
		
		EnumPropertyDescriptor aggrSet = (EnumPropertyDescriptor)featureImpl.getFeatureDescriptor().getPropertyDescriptor("astimeinterval.aggrSet");
		aggrTypeValues.put("aggrSet", aggrSet.getEnumValues());
		
		EnumPropertyDescriptor aggrFlag = (EnumPropertyDescriptor)featureImpl.getFeatureDescriptor().getPropertyDescriptor("astimeinterval.aggrFlag");
		aggrTypeValues.put("aggrFlag", aggrFlag.getEnumValues());
		
		return aggrTypeValues;
	}
}
