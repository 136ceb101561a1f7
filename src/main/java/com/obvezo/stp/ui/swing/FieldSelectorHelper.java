/*
 * Builds a row of controls for how a JList of fields is ordered and named: three grouped radio
 * buttons for the sort mode, a toggle for descending order, and a toggle for labels instead of
 * names. The controls and the list's FieldListModel sync both ways. refreshFromModel copies the
 * model's mode, direction and name style onto the buttons, and any button action runs
 * applyToModel, which writes all three back. The constructor builds the controls and reads the
 * model, so the list must already hold a FieldListModel. configureComponents, which the
 * constructor does not call, adds texts, icons and tooltips, loads preference defaults into the
 * model and resyncs the buttons.
 */
package com.obvezo.stp.ui.swing;

import com.obvezo.copyright.Copyright;
import com.obvezo.framework.common.data.FieldSortDirection;
import com.obvezo.framework.common.data.FieldSortMode;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.ui.common.field.FieldDisplay;
import com.obvezo.ui.swing.UIUtilities;
import com.obvezo.ui.swing.common.field.FieldListModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A helper for configuring the ordering and naming of a JList of fields.
 */
@Copyright
public abstract class FieldSelectorHelper extends JPanel implements ActionListener {
    /**
     * The model is cast to FieldListModel on each access, so reads and writes go to whatever model
     * the list holds at that moment.
     */
    private final JList list;

    private JLabel label;
    private JRadioButton naturalSort;
    private JRadioButton nameSort;
    private JRadioButton measurementSort;
    private JToggleButton orderButton;
    private JToggleButton showLabelsButton;

    public static final String ASCENDING = "FieldDisplay.Ascending";
    public static final String DESCENDING = "FieldDisplay.Descending";

    public static final String NATURAL = "FieldDisplay.NaturalOrder";
    public static final String NAME = "FieldDisplay.NameOrder";
    public static final String MEASUREMENT = "FieldDisplay.MeasurementOrder";

    public static final String SHOWLABELS = "FieldDisplay.ShowLabels";

    /**
     * Create an instance.
     * @param list the list whose field model is configured
     */
    public FieldSelectorHelper(JList list) {
        this.list = list;
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        createComponents();
    }

    protected JList getList() {
        return list;
    }

    protected FieldListModel getFieldListModel() {
        return (FieldListModel)list.getModel();
    }


    protected void configureButton(AbstractButton button, String actionResourceKey, SwingResourceProvider resourceProvider, boolean focusable) {
        button.setActionCommand(actionResourceKey);
        UIUtilities.getInstance().configureButton(button, actionResourceKey, resourceProvider);
        button.addActionListener(this);
        button.setFocusable(focusable);
    }

    protected void createComponents() {
        label = new JLabel();
        ButtonGroup sortOrderGroup = new ButtonGroup();
        naturalSort = new JRadioButton();
        nameSort = new JRadioButton();
        measurementSort = new JRadioButton();
        sortOrderGroup.add(naturalSort);
        sortOrderGroup.add(nameSort);
        sortOrderGroup.add(measurementSort);
        // This is only an initial choice; refreshFromModel at the end of this method replaces it
        // with the model's mode.
        naturalSort.setSelected(true);
        orderButton = new JToggleButton();
        showLabelsButton = new JToggleButton();

        add(label);
        add(naturalSort);
        add(nameSort);
        add(measurementSort);

        // Spacing scales with the panel font: a 12-point font gives 12 - 2 = 10, so each strut is
        // 10 / 2 = 5 pixels wide.
        int height = this.getFont().getSize() - 2;
        add(Box.createHorizontalStrut(height / 2));
        add(orderButton);
        add(Box.createHorizontalStrut(height / 2));
        add(showLabelsButton);

        refreshFromModel();
    }

    protected void configureComponents(SwingResourceProvider peerResourceProvider, boolean focusable) {
        // The label and the sort-mode radio buttons take their resources from the peer provider,
        // while the two toggles, the order tooltip and the preferences use its system provider.
        final SwingResourceProvider sysResourceProvider = peerResourceProvider.getSystemResourceProvider();

        UIUtilities.getInstance().configureLabel(label, "FieldDisplay.order", peerResourceProvider, true);

        configureButton(naturalSort, NATURAL, peerResourceProvider, focusable);
        configureButton(nameSort, NAME, peerResourceProvider, focusable);
        configureButton(measurementSort, MEASUREMENT, peerResourceProvider, focusable);

        configureButton(orderButton, ASCENDING, sysResourceProvider, focusable);
        // While pressed, the order toggle shows the DESCENDING image.
        orderButton.setSelectedIcon(new ImageIcon(sysResourceProvider.getImageURL(DESCENDING)));
        UIUtilities.getInstance().makeButtonCompact(orderButton);

        configureButton(showLabelsButton, SHOWLABELS, sysResourceProvider, focusable);
        UIUtilities.getInstance().makeButtonCompact(showLabelsButton);

        // Keeps the tooltip naming the current direction whenever the toggle changes state,
        // including changes made by refreshFromModel; the direct call below sets it once at the
        // start.
        orderButton.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refreshOrderButtonTooltip(sysResourceProvider);
            }
        });
        refreshOrderButtonTooltip(sysResourceProvider);

        // Preferences go into the model first and are then copied onto the buttons, so the
        // controls open showing the stored defaults.
        setDefaults(sysResourceProvider);
        refreshFromModel();
    }

    protected void refreshOrderButtonTooltip(SwingResourceProvider resourceProvider) {
        orderButton.setToolTipText(resourceProvider.getTooltip(orderButton.isSelected() ? DESCENDING : ASCENDING));
    }

    /**
     * Initialize field order/name defaults from user preferences.
     * @param resourceProvider the provider giving access to the preferences
     */
    public void setDefaults(SwingResourceProvider resourceProvider) {
        // A missing preference leaves the model's name style unchanged, whereas the sort mode
        // below is always set, falling back to natural; the sort direction is not read from
        // preferences.
        Boolean showLabels = getPreferenceBoolean(resourceProvider, "show_field_list_labels");
        if (showLabels != null) {
            getFieldListModel().setNameStyle(showLabels ? FieldDisplay.NameStyle.label : FieldDisplay.NameStyle.name);
        }
        
        FieldSortMode order = getSortPreference(resourceProvider);
        getFieldListModel().setFieldSortMode(order);
    }

    private FieldSortMode getSortPreference(SwingResourceProvider resourceProvider) {
        Object o = resourceProvider.getUISession().getPreferenceValue("sort_fields_order");
        if (o instanceof FieldSortMode) {
            return (FieldSortMode)o;
        } else {
            return FieldSortMode.natural;
        }
    }

    private Boolean getPreferenceBoolean(SwingResourceProvider resourceProvider, String key) {
        Boolean showLabels;
        Object o = resourceProvider.getUISession().getPreferenceValue(key);
        if (o != null) {
            if (o instanceof Boolean) {
                showLabels = (Boolean)o;
            } else {
                // Non-Boolean values are matched by exact text: the string "true" gives true, but
                // "TRUE" or "yes" give false.
                showLabels =  o.toString().equals("true");
            }
        } else {
            showLabels = null;
        }
        return showLabels;
    }

    protected void applyToModel () {
        // Starts from the model's current mode, which is kept if none of the three radio buttons
        // reports selected.
        FieldSortMode ordering = getFieldListModel().getFieldSortMode();
        if (nameSort.isSelected ()) {
            ordering = FieldSortMode.name;
        } else if (measurementSort.isSelected()) {
            ordering = FieldSortMode.measurement;
        } else if (naturalSort.isSelected()) {
            ordering = FieldSortMode.natural;
        }

        getFieldListModel().setFieldSortMode(ordering);
        // Direction and name style are written on every action, whichever button fired, so the
        // model mirrors all three controls at once.
        getFieldListModel().setFieldSortDirection(orderButton.isSelected() ? FieldSortDirection.descending : FieldSortDirection.ascending);
        getFieldListModel().setNameStyle(showLabelsButton.isSelected() ? FieldDisplay.NameStyle.label : FieldDisplay.NameStyle.name);
    }

    protected void refreshFromModel() {
        FieldSortMode ordering = getFieldListModel().getFieldSortMode();
        // The radio buttons share a group, so selecting the matching one clears the others.
        naturalSort.setSelected(ordering == FieldSortMode.natural);
        nameSort.setSelected(ordering == FieldSortMode.name);
        measurementSort.setSelected(ordering == FieldSortMode.measurement);
        orderButton.setSelected(getFieldListModel().getFieldSortDirection() == FieldSortDirection.descending);
        showLabelsButton.setSelected(getFieldListModel().getNameStyle() == FieldDisplay.NameStyle.label);
    }

    /**
     * Every button set up through configureButton reports here.
     */
    public void actionPerformed(ActionEvent e) {
        applyToModel();
    }
}
