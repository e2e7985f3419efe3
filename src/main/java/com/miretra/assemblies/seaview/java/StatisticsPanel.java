package com.miretra.assemblies.seaview.java;

import javax.swing.JPanel;

/** TODO */
public class StatisticsPanel extends JPanel {
}
