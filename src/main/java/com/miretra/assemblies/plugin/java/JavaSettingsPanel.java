package com.miretra.assemblies.plugin.java;

import com.miretra.assemblies.plugin.settings.SettingsPanel;
import com.miretra.assemblies.plugin.settings.UserSettings;
import com.miretra.util.recent.RecentList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settings editor of the Java builder: when to check, the repository, project and snapshot to
 * check against, the severities of violations and the excluded paths.
 */
public class JavaSettingsPanel extends SettingsPanel {

  private static final String[] SEVERITIES = { UserSettings.SEVERITY_INFO, UserSettings.SEVERITY_WARN,
      UserSettings.SEVERITY_ERR, UserSettings.SEVERITY_IGNORE };

  private final JComboBox repositoryBox = new JComboBox();
  private final JTextField projectField = new JTextField(20);
  private final JTextField snapshotField = new JTextField(20);
  private final JComboBox violationsBox = new JComboBox(SEVERITIES);
  private final JComboBox newViolationsBox = new JComboBox(SEVERITIES);
  private final JCheckBox excludesBox = new JCheckBox("Exclude paths");
  private final JTextField excludesField = new JTextField(20);
  private RecentList recents = new RecentList(10);

  public JavaSettingsPanel() {
    repositoryBox.setEditable(true);
    ButtonGroup group = new ButtonGroup();
    group.add(alwaysButton);
    group.add(onDemandButton);
    group.add(neverButton);

    JPanel radios = new JPanel();
    radios.add(checkLabel);
    radios.add(alwaysButton);
    radios.add(onDemandButton);
    radios.add(neverButton);
    add(radios, java.awt.BorderLayout.NORTH);

    JPanel form = new JPanel(new GridBagLayout());
    addRow(form, 0, "Repository", repositoryBox);
    addRow(form, 1, "Project", projectField);
    addRow(form, 2, "Snapshot", snapshotField);
    addRow(form, 3, "Violations", violationsBox);
    addRow(form, 4, "New violations", newViolationsBox);
    addRow(form, 5, excludesBox, excludesField);
    add(form, java.awt.BorderLayout.CENTER);

    setToSettings(null);
  }

  private static void addRow(JPanel form, int row, String label, JComponent field) {
    addRow(form, row, new JLabel(label), field);
  }

  private static void addRow(JPanel form, int row, JComponent label, JComponent field) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    c.insets = new Insets(2, 4, 2, 4);
    c.anchor = GridBagConstraints.WEST;
    form.add(label, c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    form.add(field, c);
  }

  @Override
  protected void updateDisplay() {
    repositoryBox.removeAllItems();
    for (int i = 0; i < recents.size(); i++) {
      repositoryBox.addItem(recents.get(i));
    }
    onRadioChanged();
  }

  @Override
  public void setToSettings(UserSettings settings) {
    if (settings == null) settings = createSettings();
    alwaysButton.setSelected(settings.isEnabled() && !settings.isOnDemand());
    onDemandButton.setSelected(settings.isEnabled() && settings.isOnDemand());
    neverButton.setSelected(!settings.isEnabled());
    if (settings.getRepositoryProxy() != null) recents.add(settings.getRepositoryProxy());
    updateDisplay();
    repositoryBox.setSelectedItem(settings.getRepositoryString());
    projectField.setText(settings.getProject());
    snapshotField.setText(settings.getSnapshot());
    violationsBox.setSelectedItem(settings.getViolationsSeverity());
    newViolationsBox.setSelectedItem(settings.getNewViolationsSeverity());
    excludesBox.setSelected(settings.isExcludesEnabled());
    excludesField.setText(settings.getExcludePaths());
  }

  @Override
  public UserSettings getSettings() {
    UserSettings settings = createSettings();
    settings.setEnabled(!neverButton.isSelected());
    settings.setOnDemand(onDemandButton.isSelected());
    Object repository = repositoryBox.getEditor().getItem();
    settings.setRepository(repository == null ? "" : repository.toString().trim());
    settings.setProject(projectField.getText().trim());
    settings.setSnapshot(snapshotField.getText().trim());
    settings.setViolationsSeverity((String) violationsBox.getSelectedItem());
    settings.setNewViolationsSeverity((String) newViolationsBox.getSelectedItem());
    settings.setExcludesEnabled(excludesBox.isSelected());
    settings.setExcludePaths(excludesField.getText().trim());
    errorMessage = settings.getRepositoryString().length() == 0 ? "No repository given" : null;
    return settings;
  }

  public RecentList getRecentsList() {
    return recents;
  }

  public void setRecentsList(RecentList list) {
    recents = list == null ? new RecentList(10) : list;
    updateDisplay();
  }
}
