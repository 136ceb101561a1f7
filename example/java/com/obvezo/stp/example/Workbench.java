/*
 * Builds one of the plug-in's nodes from a parsed JSON description and drives it as the host
 * would. The constructor turns the description's fields into the input data model, its properties
 * into node properties, its session entry into a UI session and its named container files into
 * containers. It then creates the peer class named by "node" and makes that peer the feature's
 * output data model provider. run prints the output model against the input model, generates the
 * program through the peer's generation hooks and, when a server output is named, feeds it back
 * through postAslExecution. openWindow assembles a Swing dialog around the same feature, and main
 * chains the three steps.
 */
package com.obvezo.stp.example;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.aeintegration.framework.spi.AslGenerationProvider;
import com.obvezo.core.container.DefaultContainer;
import com.obvezo.core.datamodel.DataModelImpl;
import com.obvezo.core.datamodel.FieldImpl;
import com.obvezo.core.extension.feature.FeatureDescriptor;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.EnumPropertyDescriptor;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.PaswRuntimeException;
import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.Diagnostic;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.Geo;
import com.obvezo.framework.common.data.GeometryType;
import com.obvezo.framework.common.data.MeasurementType;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.data.ValidValueDescriptor;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.component.DisplayPanel;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.stp.common.EnumTypes.AggrFunctions;
import com.obvezo.stp.ui.control.ASTimeIntervalAggrFunctionTableControl;
import com.obvezo.stp.ui.control.STPTimeIntervalAggrFunctionTableControl;
import com.obvezo.stp.ui.peer.STPUIPeer;
import com.obvezo.ui.common.control.ControlManager;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.common.ToolMenu;
import com.obvezo.ui.swing.common.actions.ActionDescriptor;
import com.obvezo.ui.swing.common.actions.ExtensionAction;
import com.obvezo.ui.swing.control.ModelViewerPanel;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;
import com.spss.clementine.ui.panel.SPVOutputPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The start: does the workbench's part for one of the plug-in's nodes, described by a JSON file
 * (see example/). It builds the node, prints its output data model and its analytic server
 * program, reads back what the server wrote (the STP build node), and with --ui opens the node's
 * window.
 */
public class Workbench {
	/** The actions that the host carries out for a node's window; any other is answered with null. */
	static final List<String> HOST_ACTIONS = Arrays.asList("save", "store", "saveAs", "saveNode", "storeNode",
			"printPreviewSPV", "printSPV", "previewTable", "saveToProject", "selectNode");
	/**
	 * Each name becomes a Tools menu item whose action goes to the STP UI peer. The list repeats
	 * the host actions and adds helpButton and generateModel, which are not host actions.
	 */
	static final List<String> TOOL_MENU_ACTIONS = Arrays.asList("save", "store", "saveAs", "saveNode", "storeNode",
			"printPreviewSPV", "printSPV", "helpButton", "previewTable", "saveToProject", "selectNode", "generateModel");

	/**
	 * The parsed description. The constructor, run (fields, server) and openWindow (modelViewer)
	 * all read it.
	 */
	private final JSONObject spec;
	/**
	 * The description's own folder, against which container and server file names are resolved.
	 */
	private final File folder;
	private final ResourceBundle messages = ResourceBundle.getBundle("com.obvezo.stp.messages");
	/**
	 * Filled once in the constructor and shared by the node and by the scoring feature that run
	 * builds after the server step.
	 */
	private final FeatureDescriptor descriptor = new FeatureDescriptor();
	/**
	 * Built from the description's fields; run compares the output model against it field by
	 * field.
	 */
	private final DataModelImpl inputDataModel;
	private final UISession session;
	private final FeatureImpl feature;
	private final ExtensionObjectPeer peer;

	public Workbench(JSONObject spec, File folder) throws Exception {
		this.spec = spec;
		this.folder = folder;
		// The same definition is handed to value() to build the rows, so its attribute order
		// (fieldName, then aggrFunction) must match the Object[] order used there.
		DefaultStructureDefinition aggrField = new DefaultStructureDefinition("aggrFields");
		aggrField.addAttribute(new StringProperty("fieldName"));
		aggrField.addAttribute(new StringProperty("aggrFunction"));
		descriptor.addPropertyDescriptor(new StructurePropertyDescriptor("aggrFields", aggrField));
		// Each enum property is registered twice, plain and with the "astimeinterval." prefix, for
		// example aggrRange and astimeinterval.aggrRange.
		for (String prefix : new String[] { "", "astimeinterval." }) {
			descriptor.addPropertyDescriptor(enumProperty(prefix + "aggrRange", AggrFunctions.CONTINUOUS_VALUES));
			descriptor.addPropertyDescriptor(enumProperty(prefix + "aggrSet", AggrFunctions.DISCRETE_VALUES));
			descriptor.addPropertyDescriptor(enumProperty(prefix + "aggrFlag", AggrFunctions.FLAG_VALUES));
		}

		// With no "fields" entry, array() yields an empty list and the input data model has no
		// fields.
		List<Field> fields = new ArrayList<Field>();
		for (Object item : array(spec.get("fields")))
			fields.add(field((JSONObject) item));
		inputDataModel = new DataModelImpl(fields);

		DefaultProperties properties = new DefaultProperties();
		// "properties" is required: without it settings is null and keySet() throws a
		// NullPointerException.
		JSONObject settings = (JSONObject) spec.get("properties");
		for (String name : settings.keySet())
			properties.addProperty(name, value(name, settings.get(name), aggrField));

		// Session attributes are optional; when present they are copied into a fresh map for the
		// UISession.
		Map<String, Object> attributes = new HashMap<String, Object>();
		if (spec.get("session") != null)
			attributes.putAll((JSONObject) spec.get("session"));
		session = new UISession(attributes, Locale.getDefault(), new FrameworkSwingSupportImpl(),
				new HashMap<String, Object>());

		feature = new FeatureImpl((String) spec.get("node"), descriptor, properties, inputDataModel, session, messages);
		// Each entry maps a container name to a file relative to folder; that file's content
		// becomes the container stored on the feature under the name.
		JSONObject containers = (JSONObject) spec.get("containers");
		for (String name : containers == null ? Collections.<String>emptySet() : containers.keySet()) {
			DefaultContainer container = new DefaultContainer(false);
			container.setContentFromInputStream(new FileInputStream(new File(folder, (String) containers.get(name))));
			feature.setContainer(name, container);
		}
		// The class name comes from "node", so "ASTimeIntervalPeer" loads
		// com.obvezo.stp.peer.ASTimeIntervalPeer. That class needs a public no-argument
		// constructor and must also implement OutputDataModelProvider, and AslGenerationProvider
		// for run. It is initialised before it is set as provider, so later getDataModel calls ask
		// an initialised peer.
		peer = (ExtensionObjectPeer) Class.forName("com.obvezo.stp.peer." + spec.get("node")).newInstance();
		peer.initExtensionObject(feature, properties, null);
		feature.setOutputDataModelProvider((OutputDataModelProvider) peer);
	}

	public FeatureImpl getFeature() {
		return feature;
	}

	public ExtensionObjectPeer getPeer() {
		return peer;
	}

	private static EnumPropertyDescriptor enumProperty(String name, CFEnum[] values) {
		return new EnumPropertyDescriptor(name, Arrays.asList(values));
	}

	/**
	 * Turns a missing list into an empty one so optional entries need no null check.
	 */
	private static JSONArray array(Object value) {
		return value == null ? new JSONArray() : (JSONArray) value;
	}

	/**
	 * "flag" is a two-element array taken as [true value, false value]. "geo" is optional, and a
	 * missing "projected" counts as false. Storage, measurement and geometry type must be exact
	 * enum constant names, or valueOf throws IllegalArgumentException.
	 */
	private static Field field(JSONObject json) {
		JSONArray flag = (JSONArray) json.get("flag");
		List<Object> values = array(json.get("values"));
		JSONObject geo = (JSONObject) json.get("geo");
		return new FieldImpl((String) json.get("name"), (String) json.get("label"),
				StorageType.valueOf((String) json.get("storage")),
				MeasurementType.valueOf((String) json.get("measurement")),
				new ValidValueDescriptor(flag == null ? null : flag.get(0), flag == null ? null : flag.get(1), values),
				geo == null ? null
						: new Geo((String) geo.get("coordinateSystem"), Boolean.TRUE.equals(geo.get("projected")),
								(Integer) geo.get("coordinates"), GeometryType.valueOf((String) geo.get("geometryType"))));
	}

	/** An enum is written {"enum": label}; the aggrFields table as rows of fieldName and aggrFunction. */
	private static Object value(String name, Object json, DefaultStructureDefinition aggrField) {
		// A label that AggrFunctions does not know still becomes a CFEnum, with number 0 and the
		// label as written.
		if (json instanceof JSONObject) {
			String label = (String) ((JSONObject) json).get("enum");
			CFEnum aggrFunction = AggrFunctions.valueOf(label);
			return aggrFunction != null ? aggrFunction : new CFEnum(0, label);
		}
		// Only the property named aggrFields becomes structures; any other array, such as a field
		// list, passes through as the JSON list itself.
		if (json instanceof JSONArray && name.equals("aggrFields")) {
			List<DefaultStructure> rows = new ArrayList<DefaultStructure>();
			for (Object row : (JSONArray) json)
				rows.add(new DefaultStructure(aggrField,
						new Object[] { ((JSONObject) row).get("fieldName"), ((JSONObject) row).get("aggrFunction") }));
			return rows;
		}
		// Strings, numbers and booleans are stored unchanged.
		return json;
	}

	/** The node's output data model, its program and, for the STP build node, the model it built. */
	public void run(PrintStream out) throws Exception {
		out.println("== " + feature.getExtensionID() + ": output data model");
		DataModel output;
		// A data model failure is printed and ends run before any program is generated.
		try {
			output = feature.getDataModel();
		} catch (PaswRuntimeException e) {
			out.println("ERROR: " + e.getMessage());
			return;
		}
		// Kept fields are indented, new ones marked "+", and dropped input fields listed with "-"
		// below. For the time-intervals sample, Date_week is marked "+" and Date is listed as "-
		// Date".
		for (int i = 0; i < output.getFieldCount(); i++) {
			Field field = output.getField(output.getFieldName(i));
			out.println((inputDataModel.containsField(field.getFieldName()) ? "  " : "+ ") + field.getFieldName() + " "
					+ field.getFieldStorage() + " " + field.getFieldMeasurement());
		}
		for (int i = 0; i < inputDataModel.getFieldCount(); i++)
			if (!output.containsField(inputDataModel.getFieldName(i)))
				out.println("- " + inputDataModel.getFieldName(i));

		AslGenerationProvider generator = (AslGenerationProvider) peer;
		AslGenerationContext context = new AslGenerationContext();
		List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();
		AslProgram program = new AslProgram();
		// The source function's config carries the description's field list; Nodes.generate passes
		// an empty config instead.
		JSONObject source = new JSONObject();
		source.put("fields", spec.get("fields"));
		AslFunction input = program.createAslFunction("source", source, null, null, null);
		// preAslGeneration must run before generateAsl on the same context; any upload it records
		// with a null value prints as "nothing".
		generator.preAslGeneration(context, diagnostics);
		for (String path : context.getUploads().keySet())
			out.println("uploaded to " + path + ": " + (context.getUploads().get(path) == null ? "nothing" : "a container"));
		// One diagnostics list collects messages from preAslGeneration, generateAsl and
		// postAslExecution. It is never cleared, so the second printDiagnostics also repeats the
		// earlier messages.
		AslFunction result = generator.generateAsl(program, Collections.singletonList(input), context, diagnostics);
		printDiagnostics(out, diagnostics);
		// A null result ends run after its diagnostics are printed, so no program or server step
		// follows.
		if (result == null)
			return;
		out.println("== program (result: " + result.getId() + ")");
		out.println(program);

		// "server" names a path under folder that is passed to postAslExecution with the program
		// and a one-element list holding the scoring feature.
		if (spec.get("server") != null) {
			out.println("== after the analytic server ran");
			// The scoring feature starts with empty properties, so outputItems, outputOptions and
			// container names read afterwards come only from postAslExecution.
			FeatureImpl model = new FeatureImpl("STPScorePeer", descriptor, new DefaultProperties(), inputDataModel, session,
					messages);
			generator.postAslExecution(new AslExecutionContext(program, new File(folder, (String) spec.get("server")),
					Collections.<Feature>singletonList(model)), diagnostics);
			printDiagnostics(out, diagnostics);
			// With no outputItems set, nothing more is printed; when it is set, outputOptions is
			// read as a list.
			if (model.getProperty("outputItems") == null)
				return;
			out.println("outputItems: " + model.getProperty("outputItems"));
			for (Object option : (List<?>) model.getProperty("outputOptions"))
				out.println("  " + option);
			out.println("containers: " + model.getContainerNames());
		}
	}

	private static void printDiagnostics(PrintStream out, List<Diagnostic> diagnostics) {
		for (Diagnostic diagnostic : diagnostics)
			out.println(diagnostic.getSeverity() + ": " + diagnostic.getMessage());
	}

	/**
	 * The node's window as the host builds it: the aggregation control on the settings tab, a model
	 * viewer, the output tab and the tool menu; the plug-in's window peer gets its actions and events.
	 */
	public SwingFeatureUI openWindow() {
		// The node's message bundle is wrapped around a provider built on the framework's system
		// bundle.
		ResourceBundle system = ResourceBundle.getBundle("com.obvezo.framework.ui.swing.system");
		SwingResourceProvider resources = new SwingResourceProvider(messages,
				new SwingResourceProvider(system, null, session), session);
		ControlManager controlManager = new ControlManager(feature, inputDataModel);
		final SwingFeatureUI ui = new SwingFeatureUI(feature, controlManager, resources, new HashSet<String>(HOST_ACTIONS));
		final STPUIPeer uiPeer = new STPUIPeer();
		// The UI peer is initialised before any control or tab is added to the UI.
		uiPeer.initSwingUI(ui, feature.getProperties(), null);

		final JDialog dialog = new JDialog((java.awt.Frame) null, feature.getExtensionID(), true);
		dialog.getContentPane().add(ui.getJTabbedPane(), BorderLayout.CENTER);
		// The extension id selects the aggregation table control. The control is registered as
		// aggrFields before its component goes on the Settings tab.
		final PropertyControl control = feature.getExtensionID().equals("ASTimeIntervalPeer")
				? new ASTimeIntervalAggrFunctionTableControl() : new STPTimeIntervalAggrFunctionTableControl();
		ui.addPropertyControl("aggrFields", control);
		ui.getJTabbedPane().addTab("Settings", control.getUIComponent());
		ModelViewerPanel modelViewer = new ModelViewerPanel();
		// What the file says is selected in the model viewer: expression type -> expression.
		JSONObject selected = (JSONObject) spec.get("modelViewer");
		if (selected != null)
			for (String type : selected.keySet())
				modelViewer.setExpression(Integer.parseInt(type), (String) selected.get(type));
		controlManager.addUIElement("modelViewer", modelViewer);
		ui.getJTabbedPane().addTab("Model", modelViewer);
		DisplayPanel display = new DisplayPanel();
		controlManager.addUIElement("summary", display);
		ui.getJTabbedPane().addTab("Summary", display);
		ui.getJTabbedPane().addTab("Output", new SPVOutputPanel());

		final ToolMenu toolMenu = new ToolMenu("Tools");
		for (String action : TOOL_MENU_ACTIONS)
			toolMenu.add(new JMenuItem(new ExtensionAction(new ActionDescriptor(action, action), uiPeer)));
		// Only selecting the menu is forwarded to the UI peer; deselect and cancel are ignored.
		toolMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				uiPeer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.menuSelected, e));
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(toolMenu);
		dialog.setJMenuBar(menuBar);

		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		// OK prints the control's value and closes the dialog without writing the value to the
		// feature.
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("aggrFields: " + control.getControlValue());
				dialog.dispose();
			}
		});
		JButton apply = new JButton("Apply");
		// Apply stores the value on the feature before sending the apply event, so the peer sees
		// the new aggrFields; the dialog stays open.
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				feature.setProperty("aggrFields", control.getControlValue());
				uiPeer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.apply, null));
			}
		});
		buttons.add(ok);
		buttons.add(apply);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// The dialog is packed but not shown here; main calls setVisible on the UI's root
		// component.
		dialog.pack();
		return ui;
	}

	public static void main(String[] args) throws Exception {
		// args[0] is required; its parent folder resolves the relative names inside it.
		File file = new File(args[0]);
		JSONObject spec = (JSONObject) JSON.parse(new FileInputStream(file));
		final Workbench workbench = new Workbench(spec, file.getParentFile());
		workbench.run(System.out);
		// The window opens with --ui on the command line or "ui": true in the description.
		if (Arrays.asList(args).contains("--ui") || Boolean.TRUE.equals(spec.get("ui"))) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					workbench.openWindow().getRootComponent().setVisible(true);
				}
			});
			// The process exits once the window call returns.
			System.exit(0);
		}
	}
}
