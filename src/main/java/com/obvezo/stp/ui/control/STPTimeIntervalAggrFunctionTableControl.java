/*
 * Supplies another variant of the aggregate table control. Its field selection panel accepts the
 * fields named by two UI properties, and its aggregate choice lists come from the current
 * feature's enum property descriptors. The base class calls getAggrTypeValues while building the
 * table, after controlManager is set, and calls createFieldSelectionPanel afterwards, so the panel
 * receives an existing table and list models.
 */
package com.obvezo.stp.ui.control;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.EnumPropertyDescriptor;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.data.FieldFilter;
import com.obvezo.stp.ui.swing.FieldSelectionPanel;
import com.obvezo.ui.common.field.FieldFilterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STPTimeIntervalAggrFunctionTableControl extends
		DefaultCustomAggrFunctionTableControl {

	@Override
	protected void createFieldSelectionPanel() {
		fieldSelectionPanel = new FieldSelectionPanel(table, listModel, selectionListModel, propertyControlContext.getExtensionObjectUI()) {
			@Override
			public FieldFilter getFieldFilter() {
				// Allow the input fields and the target field
				List<String> inputFieldList = (List) STPTimeIntervalAggrFunctionTableControl.this.getSwingUiProperty("stp.inputFieldList"); 
				String targetField = (String) STPTimeIntervalAggrFunctionTableControl.this.getSwingUiProperty("stp.targetField"); 
				// Merges both properties into one name list, skipping either one when it is null,
				// so with both null the filter is built from an empty list. Example: inputs [a, b]
				// and target c give [a, b, c].
				List<String> fieldNameList = new ArrayList<String>();
				if (inputFieldList != null) {
					fieldNameList.addAll(inputFieldList);
				}
				if (targetField != null) {
					fieldNameList.add(targetField);
				}
				FieldFilter fieldFilter = FieldFilterFactory.createFieldNamesFilter(fieldNameList);
				return fieldFilter;
			}
		};
	}

	@Override
	protected Map<String, List<CFEnum>> getAggrTypeValues() {
		//Returns the allowable value lists for the StructurePropertyDescriptor created in the FeatureDescriptor
		Map<String, List<CFEnum>> aggrTypeValues = new HashMap<String, List<CFEnum>>();
		
		FeatureImpl featureImpl = (FeatureImpl)controlManager.getPropertySetProvider();
		// Descriptors are looked up under the same bare names that serve as the map keys, with no
		// prefix.
		EnumPropertyDescriptor aggrRange = (EnumPropertyDescriptor)featureImpl.getFeatureDescriptor().getPropertyDescriptor("aggrRange");
		aggrTypeValues.put("aggrRange", aggrRange.getEnumValues());
		
		EnumPropertyDescriptor aggrSet = (EnumPropertyDescriptor)featureImpl.getFeatureDescriptor().getPropertyDescriptor("aggrSet");
		aggrTypeValues.put("aggrSet", aggrSet.getEnumValues());
		
		EnumPropertyDescriptor aggrFlag = (EnumPropertyDescriptor)featureImpl.getFeatureDescriptor().getPropertyDescriptor("aggrFlag");
		aggrTypeValues.put("aggrFlag", aggrFlag.getEnumValues());
		
		return aggrTypeValues;
	}

}
