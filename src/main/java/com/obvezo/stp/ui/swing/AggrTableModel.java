/*
 * Backs a two-column Swing table that pairs each chosen field name with an aggregation function.
 * Rows are added by field name, with a default function picked from the field's measurement level.
 * They are edited through the aggregation column as STPAggrEnumContainer values, and read or
 * replaced as a whole list through getValue and setValue. initialiseColumnLabels must run before
 * headers or aggregation cells are requested. Lists of allowed aggregations for each kind of
 * measure are stored alongside, for other code to read.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.data.DataModelProvider;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.stp.common.EnumTypes.AggrFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class AggrTableModel extends AbstractTableModel {

    private final static int COLUMN_COUNT = 2;
    public final static int NAME_COLUMN = 0;
    public final static int AGGR_COLUMN = 1;

    //default aggregation
    private AggrFunctions defaultAggr;
    
    private String[] columnNames;
    private String[] columnLabels;
    private DataModelProvider dataModelProvider;
    private SwingResourceProvider resourceProvider;


  	/**
  	 * Allowed aggregations for range, set and flag fields, filled by setAggrTypeValues or by the
  	 * individual setters.
  	 */
  	private List<CFEnum> aggrRange;
	private List<CFEnum> aggrSet;
	private List<CFEnum> aggrFlag;



    /**
     * The live row list. getValue hands out this same list, and setValue swaps in the caller's
     * list, so the caller and the table share one list object.
     */
    private List<Entry> aggrFunctionTable = new ArrayList<Entry>();
    
    public AggrTableModel(DataModelProvider dataModelProvider) {
        this.dataModelProvider = dataModelProvider;
        this.columnNames = createDefaultColumnNames();
    }

    public DataModelProvider getDataModelProvider() {
        return dataModelProvider;
    }

    /**
     * A key missing from the map sets the matching list to null, replacing any value set earlier.
     */
    public void setAggrTypeValues (Map<String, List<CFEnum>> map) {
    	aggrRange= map.get ("aggrRange");
    	aggrSet= map.get ("aggrSet");
    	aggrFlag= map.get ("aggrFlag");
    }
  	
  	public List<CFEnum> getAggrRange() {
  		return aggrRange;
  	}
  	
  	public void setAggrRange(List<CFEnum> aggrRange) {
  		this.aggrRange = aggrRange;
  	}

  	public List<CFEnum> getAggrSet() {
  		return aggrSet;
  	}
  	
  	public void setAggrSet(List<CFEnum> aggrSet) {
  		this.aggrSet = aggrSet;
  	}

  	public List<CFEnum> getAggrFlag() {
  		return aggrFlag;
  	}
  	
  	public void setAggrFlag(List<CFEnum> aggrFlag) {
  		this.aggrFlag = aggrFlag;
  	}
  	
    /**
     * The reference check skips the refresh when the same list is passed back, for example the one
     * getValue returned. Any other object is cast to List<Entry> and becomes the table's list, and
     * listeners are then told that all data changed.
     */
    public void setValue(Object value) {    
        if (value != aggrFunctionTable) {
          setAggrAndPaddingTable ((List<Entry>)value);
          fireTableDataChanged();
        }
    }

    public Object getValue() {
        return getAggrAndPaddingTable();
    }

    /**
     * Looks up the field by the object's string form and picks a default: SUM for continuous, TIAT
     * for flag, MODE for discrete. A field matching none of these gets AggrFunctions.VALUES[0].
     * The new row goes at the end, only that row is announced as inserted, and duplicates are not
     * checked here; hasRow does that.
     */
    public void addRow(Object object) {
        String fieldName = object.toString();

        Field f = this.dataModelProvider.getDataModel().getField(fieldName);
        
        int code = 0;
        
    	if (f.isMeasureContinuous() ) { //range
    		code = AggrFunctions.SUM.getCode();
    	} else if (f.isMeasureFlag()) { // flag
    		code = AggrFunctions.TIAT.getCode();
    	} 
                else if (f.isMeasureDiscrete()) { // set
                    code = AggrFunctions.MODE.getCode();
                }
        
        defaultAggr = AggrFunctions.VALUES[code];
        
        Entry entry = new Entry (fieldName, defaultAggr);
        aggrFunctionTable.add (entry);
        
        int row = aggrFunctionTable.size() - 1;
        this.fireTableRowsInserted (row, row);
        
    }

    /**
     * Compares the object's toString with each row name and stops at the first match; an empty
     * table gives false.
     */
    public boolean hasRow(Object object) {
        boolean requestedValue = false;
        String stringValue = object.toString();
        for (int row = 0; row < aggrFunctionTable.size(); row++) {
            Entry entry = aggrFunctionTable.get (row);
            if (entry.getName().equals (stringValue)) {
                requestedValue = true;
                break;
            }
        }

        return requestedValue;
    }
    
    /**
     * Compares each row name to field with String.equals, so only a String with the same text
     * matches, and only the first matching row is removed.
     */
    public void remove (Object field) {
        for (int i = 0; i < aggrFunctionTable.size(); i++) {
            if (aggrFunctionTable.get (i).getName().equals (field)) {
                removeEntryAt (i);
                break;
            }
        }
    }

    public void removeEntryAt (int index) {
        aggrFunctionTable.remove (index);
        fireTableRowsDeleted (index, index);
    }

    /**
     * Removes from the last index backwards so that earlier removals do not shift the later ones,
     * which requires indexes in ascending order. With {1, 3}, row 3 goes first and then row 1;
     * going forwards, row 3 would have moved to position 2 after row 1 was removed.
     */
    public void removeEntriesAt (int[] indexes) {
        for (int i=indexes.length - 1;i>=0;i--){
            removeEntryAt (indexes[i]);
        }
    }

    /**
     * Empties every row, not a selection, and fires a full data change.
     */
    public void clearSelection() {
        aggrFunctionTable.clear();
        fireTableDataChanged();
    }

    /**
     * This method and the reordering and entry-adding methods after it throw
     * UnsupportedOperationException, so rows enter only through addRow or setValue.
     */
    public int moveToTop(int index) {
        throw new UnsupportedOperationException();
    }

    public int[] moveToTop(int[] indexes) {
        throw new UnsupportedOperationException();
    }

    public int moveToBottom(int index) {
        throw new UnsupportedOperationException();
    }

    public int[] moveToBottom(int[] indexes) {
        throw new UnsupportedOperationException();
    }

    public int moveUp(int index) {
        throw new UnsupportedOperationException();
    }

    public int[] moveUp(int[] indexes) {
        throw new UnsupportedOperationException();
    }

    public int moveDown(int index) {
        throw new UnsupportedOperationException();
    }

    public int[] moveDown(int[] indexes) {
        throw new UnsupportedOperationException();
    }

    public void addDefaultEntry() {
        throw new UnsupportedOperationException();
    }

    public void insertDefaultEntryAt(int index) {
        throw new UnsupportedOperationException();
    }

    public void addEntry(Object entry) {
        throw new UnsupportedOperationException();
    }

    public void insertEntryAt(int index, Object entry) {
        throw new UnsupportedOperationException();
    }

    /**
     * These names are never returned by getColumnName, which reads columnLabels instead.
     */
    private String[] createDefaultColumnNames() {
        String[] names = new String[COLUMN_COUNT];
        names[NAME_COLUMN] = "Field";
        names[AGGR_COLUMN] = "Aggregation Function";
        return names;
    }

    /**
     * Must run before the table asks for headers or aggregation cells, since both columnLabels and
     * resourceProvider are set only here.
     */
    public void initialiseColumnLabels(SwingResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        columnLabels = new String[AggrTableModel.COLUMN_COUNT];
        columnLabels[AggrTableModel.NAME_COLUMN]=resourceProvider.getLabel (LabelKey.AGGR_TABLE_FIELD_COLUMN);
        columnLabels[AggrTableModel.AGGR_COLUMN]=resourceProvider.getLabel (LabelKey.AGGR_TABLE_AGGR_COLUMN);
    }
    
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    public int getRowCount() {
        return aggrFunctionTable.size();
    }

    public String getColumnName(int columnIndex) {
        return columnLabels[columnIndex];
    }

    /**
     * Any index other than AGGR_COLUMN reports String, so only column 1 gets renderers and editors
     * chosen for the aggregation type.
     */
    public Class getColumnClass(int columnIndex) {
        Class clazz;
        switch (columnIndex) {
            case AGGR_COLUMN:
                clazz = AggrFunctions.class;
                break;

            case NAME_COLUMN:
            default:
                clazz = String.class;
                break;
        }

        return clazz;
    }

    /**
     * Only the name column is read-only; every other index counts as editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        boolean editable;
        switch (columnIndex) {
            case NAME_COLUMN:
                editable = false;
                break;

            case AGGR_COLUMN:
            default:
                editable = true;
                break;
        }

        return editable;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Entry entry = aggrFunctionTable.get (rowIndex);
        Object value = null;
        switch (columnIndex) {
            case NAME_COLUMN:
                value = entry.getName();
                break;

            case AGGR_COLUMN:
                // The aggregation with its localized label under "AggrType." plus its string form, as
                // the function editor holds it. Any other column returns null.
                value = new STPAggrEnumContainer(entry.aggr, resourceProvider.getLabel(LabelKey.AGGR_TYPE_PRFIX + entry.aggr));
                break;
        }

        return value;
    }

    /**
     * value must be an STPAggrEnumContainer, because the cast runs before the column switch. The
     * function is recovered by passing the wrapped enum's label to AggrFunctions.valueOf, so that
     * label must be a name valueOf accepts. Only the edited cell is announced as updated.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (isCellEditable(rowIndex, columnIndex)) {
            Entry entry = aggrFunctionTable.get (rowIndex);

            CFEnum en = ((STPAggrEnumContainer) value).getEnum();
            switch (columnIndex) {
                case NAME_COLUMN:
                    // not editable
                    break;

                case AGGR_COLUMN:
                    entry.aggr = AggrFunctions.valueOf (en.getLabel());
                    break;
            }

            this.fireTableCellUpdated (rowIndex,columnIndex);
        }
    }
    

    /**
     * Returns the live list, not a copy; changes made through it fire no table events.
     */
    public List<Entry> getAggrAndPaddingTable() {
    	return aggrFunctionTable;
    }

    void setAggrAndPaddingTable(List<Entry> tiAggrAndPaddingTable) {
        this.aggrFunctionTable = tiAggrAndPaddingTable;
    }
    
    void setDefaultAggr (AggrFunctions value) {
        this.defaultAggr = value;
    }

    
    /**
     * One table row: a fixed field name and a mutable aggregation, which defaults to MAX when only
     * a name is given and goes back to MAX on resetEntry.
     */
    public static class Entry {
        
        public final String name;
        public AggrFunctions aggr;

        public Entry(String name, AggrFunctions aggr) {
            this.name = name;
            this.aggr = aggr;
        }

        public Entry(String name) {
            this (name, AggrFunctions.MAX);
        }

        public String getName() {
            return name;
        }

        public void resetEntry() {
            this.aggr = AggrFunctions.MAX;
        }
        
        /**
         * Two entries are equal when both their names and their aggregations are equal.
         */
        public boolean equals(Object other) {
            boolean result;
            if (this == other) {
                result = true;
            } else if (other == null || !(other instanceof Entry)) {
                result = false;
            } else {
                Entry localOther = (Entry)other;
                result = name.equals(localOther.name) &&
                        aggr.equals(localOther.aggr);
            }

            return result;
        }
    }


    void updateDataModel() {

    }
}
