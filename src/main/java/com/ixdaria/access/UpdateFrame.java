/*
 * Shows a window with update details (version, compatible version, critical flag), three progress
 * bars for connection, download and install, a status field and Option, Update and Cancel buttons.
 * The constructor loads localized texts from the message bundle for the agent's language, puts
 * them on the labels, creates the bars, lays out the components, packs the window and centers it
 * on screen. showUpdate or showManualUpdate then fills in the details, sets manualMode and makes
 * the window visible. The three button listeners forward clicks to openOptions, onUpdateClicked
 * and onCancelClicked. After the user confirms, onUpdateClicked runs an UpdateTask on a new
 * thread; that task reads and writes the package-private fields here (bars, status field, buttons,
 * message strings, manualMode, cancelled) and calls resetButtons when a step stops the process.
 */
package com.ixdaria.access;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * This class implements the graphics user interface for manual update.
 */
public class UpdateFrame extends JFrame
{
	BorderLayout mainLayout = new BorderLayout();

	BorderLayout contentLayout = new BorderLayout();

	BorderLayout infoLayout = new BorderLayout();

	BorderLayout detailLayout = new BorderLayout();

	BorderLayout buttonPanelLayout = new BorderLayout();

	FlowLayout buttonFlowLayout = new FlowLayout();

	GridLayout labelGridLayout = new GridLayout();

	GridLayout valueGridLayout = new GridLayout();

	GridLayout leftGridLayout = new GridLayout();

	GridLayout centerGridLayout = new GridLayout();

	JPanel contentPanel = new JPanel();

	JPanel buttonPanel = new JPanel();

	JPanel bottomPanel = new JPanel();

	JPanel infoPanel = new JPanel();

	JPanel labelPanel = new JPanel();

	JPanel valuePanel = new JPanel();

	JPanel detailPanel = new JPanel();

	JPanel leftPanel = new JPanel();

	JPanel centerPanel = new JPanel();

	JButton optionButton = new JButton();

	JButton cancelButton = new JButton();

	JButton updateButton = new JButton();

	JLabel messageLabel = new JLabel();

	JLabel versionLabel = new JLabel();

	JLabel compatibleLabel = new JLabel();

	JLabel criticalLabel = new JLabel();

	JLabel versionValue = new JLabel();

	JLabel criticalValue = new JLabel();

	JLabel compatibleValue = new JLabel();

	JLabel connectionLabel = new JLabel();

	JLabel downloadLabel = new JLabel();

	JLabel installLabel = new JLabel();

	/**
	 * The three bars are created in the constructor rather than here, because each one is given
	 * this frame.
	 */
	UpdateProgressBar downloadBar;

	UpdateProgressBar installBar;

	UpdateProgressBar connectionBar;

	JTextField statusField = new JTextField();

	// following: default label texts, replaced by the message bundle texts.
	private String title = "New Update Available";

	private String panelTitle = "Update Detail";

	private String updateMessage = "New update available. Do you want to update?";

	private String questionMessage = "Do you want to manually check for update?";

	private String versionLabelText = "Version";

	private String compatibleLabelText = "Compatible";

	private String criticalLabelText = "Critical";

	private String defaultCurrentVersion = "X.X.X.X";

	private String defaultLatestVersion = "X.X.X.X";

	private String connectionText = "Connection";

	private String downloadText = "Download";

	private String installText = "Install";

	private String optionText = "Option";

	private String updateText = "Update";

	private String cancelText = "Cancel";

	/**
	 * Package-private so UpdateTask can read it; after a successful install it becomes the Cancel
	 * button's label.
	 */
	String okText = "OK";

	String yesText = "Yes";

	private String noText = "No";

	private String notFoundText = "Not Found";

	/**
	 * This and the package-private messages below are the texts UpdateTask puts into statusField
	 * as each stage starts, succeeds or fails.
	 */
	String connectingMsg = "Connecting to [AutoUpdateAgent System]";

	String connectedMsg = "Connected to [AutoUpdateAgent System]";

	String connectFailedMsg = "Faiiled to connect to [AutoUpdateAgent System]";

	String updateFoundMsg = "Update is found on server";

	String noUpdateMsg = "No New Update found on Server";

	private String confirmStartMsg = "Confirm start manual update? (The last version will be overriden)";

	String serverPreparingDownloadMsg = "Server is preparing for manual download";

	String alreadyDownloadedMsg = "Update patch is already downloaded";

	String startingDownloadMsg = "Starting Manual Download";

	String downloadStartedMsg = "Manual Download Started";

	String downloadStartFailedMsg = "Manual Download Failed to Start";

	String serverNotReadyDownloadMsg = "[AutoUpdateAgent System] is not ready for Manual Download";

	String downloadCompletedMsg = "Manual Download Completed";

	String downloadFailedMsg = "Manual Download Failed";

	String verifyingMsg = "Verifying Update patch content";

	String corruptedMsg = "Update patch content is corrupted";

	String serverPreparingInstallMsg = "Server is preparing for manual install";

	String startingInstallMsg = "Starting Manual Install";

	String installStartedMsg = "Manual Install Started";

	String installStartFailedMsg = "Manual Install Failed to Start";

	String serverNotReadyInstallMsg = "[AutoUpdateAgent System] is not ready for Manual Install";

	String installCompletedMsg = "Manual Install Completed";

	String installFailedMsg = "Manual Install Failed";

	/**
	 * UpdateTask replaces this after an install with the same bundle key formatted with a version
	 * number.
	 */
	String currentVersionMsg = "Current Version is";

	/**
	 * Supplies the language setting here and does the connect, check, download, install and close
	 * work for UpdateTask and onCancelClicked.
	 */
	UpdateAgent agent;

	/**
	 * Set by showUpdate; UpdateTask shows it as the current version when the agent reports an
	 * empty version after installing.
	 */
	String currentVersion = "";

	/**
	 * When true, UpdateTask first connects the agent, waits, then opens a session and fills in the
	 * detail values.
	 */
	boolean manualMode = false;

	/**
	 * Holds the newest worker thread; each confirmed update replaces it.
	 */
	private Thread updateThread;

	/**
	 * UpdateTask checks this between steps and inside its wait loops and returns as soon as it is
	 * true.
	 */
	boolean cancelled = false;

	/**
	 * Stays null until setIconFile is called; applyIcon then keeps the default icon.
	 */
	private File iconFile;

	/**
	 * Construct a new UpdateFrame for the specified agent.
	 *
	 * @param agent The agent passed to the constructor.
	 */
	public UpdateFrame(UpdateAgent agent)
	{
		// Any exception in the steps below is caught and printed, so the constructor still returns
		// even if setup stopped partway.
		super();
		this.agent = agent;

		try
		{
			// apply language setting
			applyLanguage(agent.getSettings().getLanguage());

			// Must run after applyLanguage so the labels get the bundle texts and not the English
			// defaults.
			setLabelTexts();

			// The bars must exist before buildLayout, which adds them to centerPanel.
			downloadBar = new UpdateProgressBar(this);
			installBar = new UpdateProgressBar(this);
			connectionBar = new UpdateProgressBar(this);

			this.buildLayout();

			// reevaluate the size of the window
			this.pack();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// pack has fixed the size, so this centers it: on a 1920-wide screen a 400-wide window
			// gets x = (1920 - 400) / 2 = 760.
			this.setLocation((screenSize.width - this.getSize().width) / 2,
					(screenSize.height - this.getSize().height) / 2);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Set the language of the message bundle and load the label texts from it.
	 */
	private void applyLanguage(String language)
	{
		// lang bundle
		MessageBundle.bundle.setLanguage(language);

		// msg bundle
		title = MessageBundle.bundle.getMessage("AUA_CLIENT_TITLE");

		// From here on, each lookup replaces the matching English default; the language set above
		// decides which text comes back.
		panelTitle = MessageBundle.bundle
				.getMessage("AUA_CLIENT_PANEL_MESSAGE_TITLE");

		updateMessage = MessageBundle.bundle
				.getMessage("AUA_CLIENT_LABEL_UPDATE_MESSAGE");

		questionMessage = MessageBundle.bundle
				.getMessage("AUA_CLIENT_LABEL_UPDATE_QUESTION");

		versionLabelText = MessageBundle.bundle
				.getMessage("AUA_CLIENT_LABEL_VERSION_NAME");

		compatibleLabelText = MessageBundle.bundle
				.getMessage("AUA_CLIENT_LABEL_COMPATIBLE_NAME");

		criticalLabelText = MessageBundle.bundle
				.getMessage("AUA_CLIENT_LABEL_CRITICAL_NAME");

		// okText and yesText stay package-private because UpdateTask also uses them.
		okText = MessageBundle.bundle.getMessage(
				"AUA_COMMON_OK");

		yesText = MessageBundle.bundle.getMessage(
				"AUA_COMMON_YES");

		noText = MessageBundle.bundle.getMessage(
				"AUA_COMMON_NO");

		notFoundText = MessageBundle.bundle.getMessage(
				"AUA_COMMON_NOT_FOUND");

		connectionText = MessageBundle.bundle
				.getMessage("AUA_CLIENT_LABEL_CONNECTION");

		downloadText = MessageBundle.bundle
				.getMessage("AUA_CLIENT_LABEL_DOWNLOAD");
		installText = MessageBundle.bundle
				.getMessage("AUA_CLIENT_LABEL_INSTALL");

		optionText = MessageBundle.bundle
				.getMessage("AUA_COMMON_OPTIONS");
		updateText = MessageBundle.bundle.getMessage("AUA_COMMON_UPDATE");
		cancelText = MessageBundle.bundle.getMessage("AUA_COMMON_CANCEL");

		connectingMsg = MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_CONNECT_TO_SERVER");

		connectedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_CONNECT_SUCCESS");

		connectFailedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_CONNECT_FAILED");

		updateFoundMsg = MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_UPDATE_AVAILABLE");

		noUpdateMsg = MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_UPDATE_NOT_AVAILABLE");

		// Shown as the question in the onUpdateClicked confirmation dialog.
		confirmStartMsg = MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_UPDATE_CONFIRM_START");

		serverPreparingDownloadMsg = MessageBundle.bundle
			.getMessage("AUA_CLIENT_MSG_DOWNLOAD_DOWNLOAD_REQUIRED");

		alreadyDownloadedMsg = MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_DOWNLOAD_DOWNLOADED_ALREADY");

		startingDownloadMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_DOWNLOAD_MANUAL_START");

		downloadStartedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_DOWNLOAD_START_SUCCESS");

		downloadStartFailedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_DOWNLOAD_START_FAILED");

		serverNotReadyDownloadMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_DOWNLOAD_SERVER_NOT_READY");

		downloadCompletedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_DOWNLOAD_RESULT_SUCCESS");

		downloadFailedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_DOWNLOAD_RESULT_FAILED");

		verifyingMsg = MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_INSTALL_VERIFY_PATCH");

		corruptedMsg = MessageBundle.bundle.getMessage("AUA_CLIENT_MSG_INSTALL_VERIFY_FAILED");

		serverPreparingInstallMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_INSTALL_INSTALL_REQUIRED");

		startingInstallMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_INSTALL_MANUAL_START");

		installStartedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_INSTALL_START_SUCCESS");

		installStartFailedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_INSTALL_START_FAILED");

		serverNotReadyInstallMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_INSTALL_SERVER_NOT_READY");

		installCompletedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_INSTALL_RESULT_SUCCESS");

		installFailedMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_INSTALL_RESULT_FAILED");

		// Loaded here without a version argument; UpdateTask later looks up the same key with the
		// version it found.
		currentVersionMsg = MessageBundle.bundle
				.getMessage("AUA_CLIENT_MSG_SHOW_CURRENT_VERSION_NO");
	}

	/**
	 * Set the label text for user interface namely title, version, compatible,
	 * critical, current version value, latest version value, connection,
	 * download, install, option, update and cancel.
	 */
	private void setLabelTexts()
	{
		// title and the label texts below come from applyLanguage, or from the defaults if it was
		// never reached.
		setTitle(title);
		versionLabel.setText(versionLabelText + ":");
		compatibleLabel.setText(compatibleLabelText + ":");
		criticalLabel.setText(criticalLabelText + ":");
		// Placeholder values until showUpdate or showManualUpdate replace them; criticalValue gets
		// no text here.
		versionValue.setText(defaultCurrentVersion);
		compatibleValue.setText(defaultLatestVersion);
		connectionLabel.setText(connectionText);
		downloadLabel.setText(downloadText);
		installLabel.setText(installText);
		optionButton.setText(optionText);
		updateButton.setText(updateText);
		cancelButton.setText(cancelText);
	}

	/**
	 * Build the layout for the frame of the user interface.
	 */
	private void buildLayout()
	{
		// define attributes of this window
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// With DO_NOTHING_ON_CLOSE above, the title-bar close does nothing and the size is fixed;
		// onCancelClicked disposes the window and closes the agent.
		this.setResizable(false);

		// define layout of this window
		this.getContentPane().setLayout(mainLayout);

		contentLayout.setVgap(10);
		contentPanel.setLayout(contentLayout);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		infoLayout.setHgap(5);
		infoPanel.setLayout(infoLayout);
		infoPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(Color.white,
						new Color(148, 145, 140)), panelTitle),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		labelGridLayout.setColumns(1);
		// Zero rows with one column lets the grid add a row for each component, giving three rows
		// once the labels are added.
		labelGridLayout.setRows(0);
		labelPanel.setLayout(labelGridLayout);

		valueGridLayout.setColumns(1);
		valueGridLayout.setRows(0);
		valuePanel.setLayout(valueGridLayout);

		detailPanel.setLayout(detailLayout);

		leftGridLayout.setColumns(1);
		// Three fixed rows, one each for the connection, download and install labels; centerPanel
		// matches this for the bars.
		leftGridLayout.setRows(3);
		leftPanel.setLayout(leftGridLayout);

		centerGridLayout.setColumns(1);
		centerGridLayout.setRows(3);
		centerPanel.setLayout(centerGridLayout);

		bottomPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
		bottomPanel.setLayout(buttonPanelLayout);

		// Update and Cancel sit right-aligned, and the Option button goes on the west side of
		// bottomPanel.
		buttonFlowLayout.setAlignment(FlowLayout.RIGHT);
		buttonFlowLayout.setVgap(0);
		buttonPanel.setLayout(buttonFlowLayout);

		// define components
		// download and install label sizes
		downloadLabel.setMaximumSize(new Dimension(80, 15));
		// Download and install labels are fixed at 80 by 15 pixels by setting the same minimum,
		// preferred and maximum size.
		downloadLabel.setMinimumSize(new Dimension(80, 15));
		downloadLabel.setPreferredSize(new Dimension(80, 15));

		installLabel.setMaximumSize(new Dimension(80, 15));
		installLabel.setMinimumSize(new Dimension(80, 15));
		installLabel.setPreferredSize(new Dimension(80, 15));

		// status field
		statusField.setEditable(false);
		// Read-only, centered status line that UpdateTask overwrites at each stage.
		statusField.setText("");
		statusField.setHorizontalAlignment(JTextField.CENTER);

		// add action listeners
		optionButton.addActionListener(new OptionButtonListener(this));
		// Each listener holds this frame and calls the matching on* or openOptions method.
		updateButton.addActionListener(new UpdateButtonListener(this));
		cancelButton.addActionListener(new CancelButtonListener(this));

		// add compoentents to correct containers
		detailPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		leftPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));

		// The label order here must match the value order in valuePanel so each label lines up
		// with its value row.
		labelPanel.add(this.versionLabel);
		labelPanel.add(this.compatibleLabel);
		labelPanel.add(this.criticalLabel);

		valuePanel.add(this.versionValue);
		valuePanel.add(this.compatibleValue);
		valuePanel.add(this.criticalValue);

		infoPanel.add(labelPanel, BorderLayout.WEST);
		infoPanel.add(valuePanel, BorderLayout.CENTER);

		leftPanel.add(connectionLabel);
		leftPanel.add(downloadLabel);
		leftPanel.add(installLabel);

		// Bars are added in the same order as the labels in leftPanel: connection, download,
		// install.
		centerPanel.add(connectionBar);
		centerPanel.add(downloadBar);
		centerPanel.add(installBar);

		detailPanel.add(centerPanel, BorderLayout.CENTER);
		detailPanel.add(leftPanel, BorderLayout.WEST);
		detailPanel.add(statusField, BorderLayout.SOUTH);

		buttonPanel.add(updateButton);
		buttonPanel.add(cancelButton);

		bottomPanel.add(buttonPanel, BorderLayout.CENTER);
		bottomPanel.add(optionButton, BorderLayout.WEST);

		// messageLabel has no text yet; showUpdate or showManualUpdate sets it.
		contentPanel.add(this.messageLabel, BorderLayout.NORTH);
		contentPanel.add(this.infoPanel, BorderLayout.CENTER);
		contentPanel.add(detailPanel, BorderLayout.SOUTH);
		// add all the components to the frame
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
		// The buttons stay at the bottom, under the message, details and progress area.
		this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
	}

	/**
	 * Called to update the user interface when a new update is available
	 *
	 * @param latestVersion not used.
	 * @param currentVersion the version shown in the version field.
	 * @param compatibleVersion the version shown in the compatible field.
	 * @param isCritical whether the critical field shows yes or no.
	 */
	public void showUpdate(String latestVersion, String currentVersion,
			String compatibleVersion, boolean isCritical)
	{
		// Kept for UpdateTask, which uses it as the version to show when the agent reports an
		// empty one after an install.
		this.currentVersion = currentVersion;

		// false makes UpdateTask skip the agent connect, the wait and the session details.
		manualMode = false;
		messageLabel.setText(updateMessage);
		versionValue.setText(currentVersion);
		compatibleValue.setText(compatibleVersion);
		// The critical field shows yes or no according to isCritical.
		criticalValue.setText(isCritical ? yesText : noText);

		connectionBar.setAutoscrolls(true);
		// A maximum of 1 makes each bar two-state: 0 is empty and 1 is full, which UpdateTask sets
		// when a stage finishes.
		connectionBar.setMaximum(1);
		downloadBar.setAutoscrolls(true);
		downloadBar.setMaximum(1);
		installBar.setAutoscrolls(true);
		installBar.setMaximum(1);

		// The icon is applied, and the window is packed for the new label texts, before it is
		// shown.
		applyIcon();
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Shows the frame for a manual update check.
	 */
	public void showManualUpdate()
	{
		// true makes UpdateTask connect the agent, wait, open a session and fill in the detail
		// values itself.
		manualMode = true;
		messageLabel.setText(questionMessage);
		// All three values show the not-found text until UpdateTask reads real session info.
		versionValue.setText(notFoundText);
		compatibleValue.setText(notFoundText);
		criticalValue.setText(notFoundText);

		messageLabel.setText(questionMessage);

		connectionBar.setAutoscrolls(true);
		connectionBar.setMaximum(1);
		downloadBar.setAutoscrolls(true);
		downloadBar.setMaximum(1);
		installBar.setAutoscrolls(true);
		installBar.setMaximum(1);

		applyIcon();
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Reset the progress bars and all the buttons when the process ends.
	 */
	final void resetButtons()
	{
		// UpdateTask calls this whenever it stops on a failure or finds no update; value 0 with
		// the message hidden puts each bar back to idle.
		connectionBar.setValue(0);
		connectionBar.showMessage(false);

		downloadBar.setValue(0);
		downloadBar.showMessage(false);

		installBar.setValue(0);
		installBar.showMessage(false);

		updateButton.setEnabled(true);
		optionButton.setEnabled(true);
		cancelButton.setEnabled(true);
		// Puts back the Cancel label, since a successful install changes it to the OK text.
		cancelButton.setText(cancelText);

		// Repacks because the status and button texts may have changed size.
		this.pack();
	}

	/**
	 * Set the icon file
	 *
	 * @param iconFile
	 *          the icon file
	 */
	public void setIconFile(File iconFile)
	{
		this.iconFile = iconFile;
	}

	/**
	 * Apply icon
	 */
	private void applyIcon()
	{
		// A null or missing file leaves the window's default icon in place.
		if (iconFile != null && iconFile.exists())
		{
			Image img = Toolkit.getDefaultToolkit().getImage(
					iconFile.getAbsolutePath());
			if (img != null)
			{
				setIconImage(img);
			}
		}
	}

	/**
	 * called when the user press the option button.
	 */
	public void openOptions(ActionEvent evt)
	{
		// The dialog's constructor gets the agent and this frame; nothing is done with the
		// returned object here.
		new AutoUpdateConfigDialog(agent, this);
	}

	/**
	 * called when the user has clicked the cancel button.
	 */
	public void onCancelClicked(ActionEvent evt)
	{
		// Disposes the window first, then closes the agent; after an install the same button
		// carries the OK label and does the same.
		this.dispose();
		agent.close();
	}

	/**
	 * called when the user has clicked the Update button.
	 */
	public void onUpdateClicked(ActionEvent evt)
	{
		// A local that shadows the field, holding the same value.
		String title = this.title;
		String message = confirmStartMsg;
		// The order matters: OK is index 0, so only button == 0 starts an update; Cancel (1) or
		// closing the dialog (-1) does nothing.
		Object[] options = { okText, cancelText };
		int button = JOptionPane.showOptionDialog(this, message, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[0]);
		if (button == 0)
		{
			// A fresh thread is made on each confirmation, and cancelled is cleared before it
			// starts so an earlier true value cannot stop the new task.
			updateThread = new Thread(new UpdateTask(this));
			cancelled = false;
			// start returns at once, leaving the event thread free while UpdateTask disables the
			// buttons and works.
			updateThread.start();
		}
	}
}
