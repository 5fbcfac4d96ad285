/*
 * Swing dialog that shows the auto-update settings from the agent's config manager and writes the
 * user's choice back. The agent-taking constructors go through initDialog, which localizes the
 * texts, loads the current config into the interval combo box and radio buttons, lays out the
 * panels, then centers and shows the dialog. The radio buttons and the two buttons report through
 * small listener objects to the on* handlers, which toggle the interval box, save or close. Saving
 * edits the config object the manager returned, saves it and notifies the agent. It then reports
 * the outcome in a message box and disposes the dialog.
 */
package com.ixdaria.access;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import com.ixdaria.http.PlatformInfo;

public class AutoUpdateConfigDialog extends JDialog
{
    BorderLayout dialogLayout = new BorderLayout();
    GridLayout optionsGridLayout = new GridLayout();
    BorderLayout intervalLayout = new BorderLayout();
    BorderLayout automaticLayout = new BorderLayout();
    BorderLayout downloadLayout = new BorderLayout();
    BorderLayout notifyLayout = new BorderLayout();
    BorderLayout disableLayout = new BorderLayout();
    BorderLayout buttonBarLayout = new BorderLayout();
    GridLayout buttonGridLayout = new GridLayout();

    JPanel optionsPanel = new JPanel();
    JPanel intervalPanel = new JPanel();
    JPanel automaticPanel = new JPanel();
    JPanel downloadPanel = new JPanel();
    JPanel notifyPanel = new JPanel();
    JPanel disablePanel = new JPanel();
    JPanel buttonBarPanel = new JPanel();
    JPanel buttonPanel = new JPanel();

    JButton updateButton = new JButton();
    JButton cancelButton = new JButton();

    JRadioButton automaticRadio = new JRadioButton();
    JRadioButton downloadRadio = new JRadioButton();
    JRadioButton notifyRadio = new JRadioButton();
    JRadioButton disableRadio = new JRadioButton();
    ButtonGroup radioGroup = new ButtonGroup();

    JComboBox intervalComboBox = new JComboBox();

    JLabel refreshLabel = new JLabel();
    JLabel minuteLabel = new JLabel();

    /**
     * Default English texts. initDialog replaces them through applyLanguage before copying them
     * onto components; the no-argument constructor never copies them.
     */
    private String titleText = "Config [AutoUpdateAgent System]";
    private String automaticText = "Automatically Download and Install (Recommended)";
    private String downloadText = "Automatically Download, prompt me for Install";
    private String notifyText = "Notify me for update, prompt me to Download and Install";
    private String disableText = "Turn Off Auto Update Agent";
    private String refreshEveryText = "Refresh Every";
    private String minuteText = "Minute";
    private String timeText = "Time";
    private String updateText = "Update";
    private String cancelText = "Cancel";
    private String okText = "OK";
    private String neverPromptText = "Never Prompt for Update";

    private String everydayText = "Everyday";
    private String sundayText = "Every Sunday";
    private String mondayText = "Every Monday";
    private String tuesdayText = "Every Tuesday";
    private String wednesdayText = "Every Wednesday";
    private String thursdayText = "Every Thursday";
    private String fridayText = "Every Friday";
    private String saturdayText = "Every Saturday";

    private String updateSucceedTitle = "Update Succeed";
    private String updateSucceedMessage = "Auto Update Configuration Updated!";
    private String updateFailedTitle = "Update Failed";
    private String updateFailedMessage = "Failed to export Auto Update Configuration, reason: ";

    private UpdateAgent agent;
    private UpdateConfigManager configManager;
    /**
     * Stays null unless the two-argument constructor sets it, and it is never passed to the
     * JDialog superclass. dispose uses null to decide whether to tell the agent the dialog closed.
     */
    private Component owner = null;

    /**
     * Builds the layout without an agent, so no config is loaded, no texts are applied and no
     * title is set. Any exception, such as a failed look-and-feel change, is printed rather than
     * thrown.
     */
    public AutoUpdateConfigDialog()
    {
        try
        {
            if (PlatformInfo.isWindows)
            {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            }
            buildLayout();
            pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public AutoUpdateConfigDialog(UpdateAgent agent)
    {
        initDialog(agent);
    }

    public AutoUpdateConfigDialog(UpdateAgent agent, Component owner)
    {
        this.owner = owner;
        initDialog(agent);
    }

    /**
     * Order matters: texts are resolved before updateTexts copies them to components, and
     * loadConfig fills the combo box and selects a radio button before buildLayout places them.
     * The agent must be non-null, since its config manager and settings are read at once. An
     * exception is printed and skips the remaining steps, possibly including showing the dialog.
     */
    private void initDialog(UpdateAgent agent)
    {
        this.agent = agent;
        this.configManager = agent.getConfigManager();
        try
        {
            applyLanguage(agent.getSettings().getLanguage());
            updateTexts();
            loadConfig();

            buildLayout();
            if (PlatformInfo.isWindows)
            {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            }
            setTitle(titleText);
            pack();

            // Centers on the screen: a 400x200 dialog on a 1920x1080 screen goes to (760, 440).
            Dimension dlgSize = getSize();
            Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
            // The dialog is created modeless by the superclass constructor, so this returns
            // without waiting for the user.
            setVisible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void applyLanguage(String language)
    {
        // The bundle language must be set before any lookup below, since every text comes from
        // Messages.bundle.
        MessageBundle.setLanguage(language);
        titleText = Messages.bundle.getMessage("AUA_CONFIG_TITLE");
        automaticText = Messages.bundle.getMessage("AUA_CONFIG_RADIO_BUTTON_AUTOMATIC");
        downloadText = Messages.bundle.getMessage("AUA_CONFIG_RADIO_BUTTON_DOWNLOAD_ONLY");
        notifyText = Messages.bundle.getMessage("AUA_CONFIG_RADIO_BUTTON_NOTIFY_ONLY");
        disableText = Messages.bundle.getMessage("AUA_CONFIG_RADIO_BUTTON_DISABLED");
        refreshEveryText = Messages.bundle.getMessage("AUA_CONFIG_LABEL_REFRESH_EVERY");
        neverPromptText = Messages.bundle.getMessage("AUA_CONFIG_CHECK_BOX_SHOW_GUI");
        minuteText = Messages.bundle.getMessage("AUA_COMMON_MINUTE");
        timeText = Messages.bundle.getMessage("AUA_COMMON_TIME");
        updateText = Messages.bundle.getMessage("AUA_COMMON_UPDATE");
        cancelText = Messages.bundle.getMessage("AUA_COMMON_CANCEL");
        okText = Messages.bundle.getMessage("AUA_COMMON_OK");

        everydayText = Messages.bundle.getMessage("AUA_COMMON_EVERYDAY");
        // Each weekday text is the localized "every" word, a space, then the day name, so "Every"
        // and "Monday" give "Every Monday".
        String everyText = Messages.bundle.getMessage("AUA_COMMON_EVERY") + " ";
        sundayText = everyText + Messages.bundle.getMessage("AUA_COMMON_SUNDAY");
        mondayText = everyText + Messages.bundle.getMessage("AUA_COMMON_MONDAY");
        tuesdayText = everyText + Messages.bundle.getMessage("AUA_COMMON_TUESDAY");
        wednesdayText = everyText + Messages.bundle.getMessage("AUA_COMMON_WEDNESDAY");
        thursdayText = everyText + Messages.bundle.getMessage("AUA_COMMON_THURSDAY");
        fridayText = everyText + Messages.bundle.getMessage("AUA_COMMON_FRIDAY");
        saturdayText = everyText + Messages.bundle.getMessage("AUA_COMMON_SATURDAY");

        updateSucceedTitle = Messages.bundle.getMessage("AUA_CONFIG_MSG_UPDATE_SUCCESS_HEADING");
        updateSucceedMessage = Messages.bundle.getMessage("AUA_CONFIG_MSG_UPDATE_SUCCESS_CONTENT");
        updateFailedTitle = Messages.bundle.getMessage("AUA_CONFIG_MSG_UPDATE_FAILED_HEADING");
        updateFailedMessage = Messages.bundle.getMessage("AUA_CONFIG_MSG_UPDATE_FAILED_CONTENT");
    }

    private void updateTexts()
    {
        setTitle(titleText);
        automaticRadio.setText(automaticText);
        downloadRadio.setText(downloadText);
        notifyRadio.setText(notifyText);
        disableRadio.setText(disableText);
        refreshLabel.setText(refreshEveryText);
        minuteLabel.setText(minuteText);
        updateButton.setText(updateText);
        cancelButton.setText(cancelText);
    }

    private void buildLayout()
    {
        // The window close button does nothing, so the dialog ends only through Update or Cancel,
        // both of which dispose it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        getContentPane().setLayout(dialogLayout);

        // Setup button panel
        buttonGridLayout.setColumns(2);
        // GridLayout's default of one row keeps the two buttons side by side at equal widths.
        buttonPanel.setLayout(buttonGridLayout);
        buttonBarPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        updateButton.addActionListener(new DialogUpdateListener(this));
        cancelButton.addActionListener(new DialogCloseListener(this));
        buttonPanel.add(updateButton);
        buttonPanel.add(cancelButton);

        // Each listener forwards to an on* handler that enables the interval box for the three
        // active modes and disables it for the off mode.
        automaticRadio.addActionListener(new AutomaticRadioListener(this));
        downloadRadio.addActionListener(new DownloadRadioListener(this));
        notifyRadio.addActionListener(new NotifyRadioListener(this));
        disableRadio.addActionListener(new DisableRadioListener(this));

        // The group keeps at most one mode selected, so clicking one clears the others.
        radioGroup.add(automaticRadio);
        radioGroup.add(downloadRadio);
        radioGroup.add(notifyRadio);
        radioGroup.add(disableRadio);

        // Setup component panel
        intervalPanel.setLayout(intervalLayout);
        notifyPanel.setLayout(notifyLayout);
        downloadPanel.setLayout(downloadLayout);
        automaticPanel.setLayout(automaticLayout);
        disablePanel.setLayout(disableLayout);

        intervalPanel.add(refreshLabel, BorderLayout.WEST);
        intervalPanel.add(intervalComboBox, BorderLayout.CENTER);
        intervalPanel.add(minuteLabel, BorderLayout.EAST);

        automaticPanel.add(automaticRadio, BorderLayout.CENTER);
        downloadPanel.add(downloadRadio, BorderLayout.CENTER);
        notifyPanel.add(notifyRadio, BorderLayout.CENTER);
        disablePanel.add(disableRadio, BorderLayout.CENTER);

        // Setup options panel
        optionsGridLayout.setColumns(1);
        // Five rows: the interval row followed by one row per mode radio button, in the order they
        // are added below.
        optionsGridLayout.setRows(5);

        optionsPanel.setLayout(optionsGridLayout);
        optionsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        optionsPanel.add(intervalPanel);
        optionsPanel.add(automaticPanel);
        optionsPanel.add(downloadPanel);
        optionsPanel.add(notifyPanel);
        optionsPanel.add(disablePanel);

        buttonBarPanel.setLayout(buttonBarLayout);
        // EAST right-aligns the buttons in the bar at their preferred width.
        buttonBarPanel.add(buttonPanel, BorderLayout.EAST);

        getContentPane().add(optionsPanel, BorderLayout.CENTER);
        getContentPane().add(buttonBarPanel, BorderLayout.SOUTH);
    }

    private void loadConfig()
    {
        // Reads the manager's current config object to fill the controls.
        UpdateConfig config = configManager.getConfig();
        int interval = config.getInterval().getValue();
        int hour = config.getTime().getHour();
        int minute = config.getTime().getMinute();

        populateIntervals(config.getRefreshInterval());

        setHourValue(interval);
        formatHours(hour);
        formatMinutes(minute);
        selectMode(config);
    }

    private void populateIntervals(int interval)
    {
        intervalComboBox.addItem("5");
        intervalComboBox.addItem("10");
        intervalComboBox.addItem("15");
        intervalComboBox.addItem("30");
        intervalComboBox.addItem("60");
        intervalComboBox.addItem("120");
        intervalComboBox.addItem("180");
        intervalComboBox.addItem("240");
        intervalComboBox.addItem("360");
        intervalComboBox.addItem("480");
        intervalComboBox.addItem("720");

        // Items are strings, so the stored number is converted to its string form to match.
        // addItem on the empty box has already selected "5", and a value not in the list, such as
        // 45, leaves that selection, since the box is not editable.
        intervalComboBox.setSelectedItem(String.valueOf(interval));
    }

    private void setHourValue(int hour)
    {
    }

    private void formatHours(int hour)
    {
        for (int i = 0; i < 24; i++)
        {
            String value = i < 10 ? "0" + String.valueOf(i) : String.valueOf(i);
        }

        hour = hour % 24;
    }

    private void formatMinutes(int minute)
    {
        for (int i = 0; i < 60; i++)
        {
            String value = i < 10 ? "0" + String.valueOf(i) : String.valueOf(i);
        }

        minute = minute % 60;
    }

    private void selectMode(UpdateConfig config)
    {
        // The box is enabled first, so only the disabled mode turns it off. The checks run in
        // order and the first true one wins; if none is true, no radio button is selected.
        setIntervalEnabled(true);
        if (config.isEveryday())
        {
            automaticRadio.setSelected(true);
        }
        else if (config.isDownloadOnly())
        {
            downloadRadio.setSelected(true);
        }
        else if (config.isNotifyOnly())
        {
            notifyRadio.setSelected(true);
        }
        else if (config.isDisabled())
        {
            disableRadio.setSelected(true);
            setIntervalEnabled(false);
        }
    }

    private void setIntervalEnabled(boolean enable)
    {
        intervalComboBox.setEnabled(enable);
    }

    
    /**
     * Edits the same config object the manager returned, then hands it back through setConfig
     * before saving.
     */
    private void saveConfig()
    {
        UpdateConfig config = configManager.getConfig();
        int interval = config.getInterval().getValue();
        int hour = config.getTime().getHour();
        int minute = config.getTime().getMinute();

        // Only numeric strings are in the box and one is always selected, so this parses;
        // selecting "30" gives 30.
        int refreshInterval = Integer.parseInt((String)intervalComboBox.getSelectedItem());
        
        // Only the three active modes store the chosen refresh interval. The off mode leaves the
        // earlier interval in the config.
        if (automaticRadio.isSelected())
        {
            config.setInterval(refreshInterval);
            // Writes back the interval value, hour and minute read from this same config above.
            config.setTime(interval, hour, minute);
        }
        else if (downloadRadio.isSelected())
        {
            config.setInterval(refreshInterval);
            config.setDownloadOnly();
        }
        else if (notifyRadio.isSelected())
        {
            config.setInterval(refreshInterval);
            config.setNotifyOnly();
        }
        else if (disableRadio.isSelected())
        {
            config.setDisabled();
        }

        // An exception from setConfig, save or notifyConfigUpdated is shown with its message
        // appended to the failure text. The agent is notified only after the save succeeded.
        try
        {
            configManager.setConfig(config);
            configManager.save();
            agent.notifyConfigUpdated();

            String title = updateSucceedTitle;
            String message = updateSucceedMessage;

            Object[] options = new Object[] { okText };

            // A single OK option is passed, so the YES_NO type shows only that button, and the
            // call blocks until it is pressed.
            JOptionPane.showOptionDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        }
        catch (Exception e)
        {
            String title = updateFailedTitle;
            String message = updateFailedMessage + " " + e.getMessage();

            Object[] options = new Object[] { okText };

            JOptionPane.showOptionDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);
        }
        // Runs after either message box, so the dialog closes whether or not saving worked.
        dispose();
    }

    public void onAutomaticSelected(ActionEvent e)
    {
        setIntervalEnabled(true);
    }

    public void onDownloadSelected(ActionEvent e)
    {
        setIntervalEnabled(true);
    }

    public void onNotifySelected(ActionEvent e)
    {
        setIntervalEnabled(true);
    }

    public void onDisableSelected(ActionEvent e)
    {
        setIntervalEnabled(false);
    }

    @Override
    public void dispose()
    {
        // The agent is told about the close only when no owner component was given.
        super.dispose();
        if (owner == null)
        {
            agent.onDialogClosed();
        }
    }

    public void onUpdate(ActionEvent e)
    {
        saveConfig();
    }

    public void onCancel(ActionEvent e)
    {
        dispose();
    }
    
    JPanel spacerPanel = new JPanel();
}
