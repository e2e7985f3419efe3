/*
 * Shows a non-modal table of heap snapshots. Each snapshot runs garbage collection, then measures
 * used heap. It computes the change against the first and the previous snapshot and records the
 * HiNode and Node instance counters. Then it appends itself to a stack that the table shows as its
 * rows. Snapshots are taken once at construction as the baseline, on each project closing and
 * closed event, and from a toolbar button. A second button tries to have a profiler write a heap
 * dump, reached by reflection.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.model.HiNode;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.browser.ApplicationContext;
import com.miretra.seaview.browser.ProjectCloseListener;
import com.miretra.util.Counter;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.table.DependencyTable;
import com.miretra.widgets.table.DependencyTableModel;
import com.miretra.widgets.table.NumberRenderer;
import com.miretra.widgets.table.TableColumnBase;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableCellRenderer;

public class MemoryStatsDialog extends JDialog implements ProjectCloseListener {
   private final DependencyTable table;
   private final DependencyTableModel model;
   /**
    * The table's rows in creation order; index 0 is the baseline and the top is the latest
    * snapshot.
    */
   private final Stack snapshots = new Stack();
   private final Runtime runtime;

   public MemoryStatsDialog(ApplicationContext controller) {
      super(controller.getMainWindow().getFrame(), "Memory Stats", false);
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      this.model = new DependencyTableModel(false);
      this.model.addColumn(new MemoryStatsDialog.EventColumn());
      this.model.addColumn(new MemoryStatsDialog.MemoryColumn());
      this.model.addColumn(new MemoryStatsDialog.BaselineDeltaColumn());
      this.model.addColumn(new MemoryStatsDialog.PreviousDeltaColumn());
      this.model.addColumn(new MemoryStatsDialog.MetricColumn("#HiNode", HiNode.instanceCounter));
      this.model.addColumn(new MemoryStatsDialog.MetricColumn("#Node", Node.instanceCounter));
      this.table = new DependencyTable(false);
      this.table.setModel(this.model);
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      toolBar.add(this.createToolButton("Take interim snapshot", new MemoryStatsDialog.InterimSnapshotAction()));
      toolBar.addSeparator();
      toolBar.add(this.createToolButton("Save memory snapshot...", new MemoryStatsDialog.SaveSnapshotAction()));
      // maxMemory is in bytes, and integer division by 1048576 gives whole megabytes; for example,
      // 536870912 bytes shows as 512.
      String maxMemory = NumberFormat.getInstance().format(Runtime.getRuntime().maxMemory() / 1048576L);
      JLabel infoLabel = new JLabel("Info: Maximum available memory is approx " + maxMemory + " MB");
      infoLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(toolBar, "North");
      this.getContentPane().add(this.table.getScrollPane(), "Center");
      this.getContentPane().add(infoLabel, "South");
      this.setBounds(200, 200, 600, 400);
      // runtime and model must both be set before the baseline snapshot, since the Snapshot2
      // constructor reads them.
      this.runtime = Runtime.getRuntime();
      // The stack is still empty here, so the baseline gets both deltas 0. The constructor pushes
      // itself, so the reference can be discarded.
      new MemoryStatsDialog.Snapshot2("Baseline");
      // Registering after the baseline means project events can only add rows after it.
      controller.addProjectListener(this);
   }

   private JButton createToolButton(String label, ActionCallback callback) {
      CommandAction action = (new ActionFactory()).create(label);
      action.setCallback(callback);
      return new JButton(action);
   }

   public void projectClosing(ProjectModel project) {
      new MemoryStatsDialog.Snapshot2("About to close project (" + project.getDisplayName() + ")");
   }

   public void projectClosed() {
      new MemoryStatsDialog.Snapshot2("Finished closing project");
   }

   private class PreviousDeltaColumn extends MemoryStatsDialog.NumericColumn {
      PreviousDeltaColumn() {
         super("~Previous");
      }

      protected long getMemoryBytes(MemoryStatsDialog.Snapshot2 snapshot) {
         return snapshot.deltaFromPrevious;
      }
   }

   private class BaselineDeltaColumn extends MemoryStatsDialog.NumericColumn {
      BaselineDeltaColumn() {
         super("~Baseline");
      }

      protected long getMemoryBytes(MemoryStatsDialog.Snapshot2 snapshot) {
         return snapshot.deltaFromBaseline;
      }
   }

   private class MemoryColumn extends MemoryStatsDialog.NumericColumn {
      MemoryColumn() {
         super("Memory (MB)");
      }

      protected long getMemoryBytes(MemoryStatsDialog.Snapshot2 snapshot) {
         return snapshot.usedMemory;
      }
   }

   /**
    * Turns byte counts into megabytes shown with two decimals; for example, 157286400 bytes shows
    * as 150.00. A drop in memory shows as a negative delta.
    */
   private abstract class NumericColumn extends MemoryStatsDialog.ColumnBase {
      NumericColumn(String header) {
         super(header);
         this.setColumnClass(Number.class);
         this.setPreferredWidth(150);
         NumberFormat format = DecimalFormat.getInstance();
         format.setMaximumFractionDigits(2);
         format.setMinimumFractionDigits(2);
         this.setRenderer(new NumberRenderer(format));
      }

      public final Object getValue(MemoryStatsDialog.Snapshot2 snapshot) {
         return new Float((float)this.getMemoryBytes(snapshot) / 1048576.0F);
      }

      protected abstract long getMemoryBytes(MemoryStatsDialog.Snapshot2 snapshot);
   }

   private class MetricColumn extends MemoryStatsDialog.ColumnBase {
      /**
       * Read at snapshot time; the column later shows the value stored then, not the live count.
       */
      final Counter key;

      MetricColumn(String header, Counter key) {
         super(header);
         this.key = key;
         this.setColumnClass(Number.class);
         this.setPreferredWidth(150);
         this.setRenderer(new NumberRenderer(NumberFormat.getInstance()));
      }

      /**
       * The map is keyed by this column instance and is filled in the Snapshot2 constructor.
       */
      protected Object getValue(MemoryStatsDialog.Snapshot2 snapshot) {
         return snapshot.metricValues.get(this);
      }
   }

   private class EventColumn extends MemoryStatsDialog.ColumnBase {
      EventColumn() {
         super("Event");
         this.setColumnClass(String.class);
         this.setPreferredWidth(300);
         this.setRenderer(new DefaultTableCellRenderer());
      }

      public Object getValue(MemoryStatsDialog.Snapshot2 snapshot) {
         return snapshot.label;
      }
   }

   private abstract class ColumnBase extends TableColumnBase {
      ColumnBase(String header) {
         this.setHeader(header);
      }

      /**
       * Rows are Snapshot2 objects because the model is given the snapshot stack itself.
       */
      public final Object getCellValue(Object row) {
         return this.getValue((MemoryStatsDialog.Snapshot2)row);
      }

      protected abstract Object getValue(MemoryStatsDialog.Snapshot2 snapshot);
   }

   private class Snapshot2 {
      final String label;
      final long usedMemory;
      final long deltaFromBaseline;
      final long deltaFromPrevious;
      final Map metricValues;

      Snapshot2(String label) {
         super();
         this.metricValues = new HashMap();
         this.label = label;

         // Three collection requests with 100 ms pauses block the calling thread for at least 300
         // ms, and interruptions of the sleep are ignored.
         for(int i = 0; i < 3; ++i) {
            System.gc();

            try {
               Thread.sleep(100L);
            } catch (Exception e) {
               ;
            }
         }

         // Used heap is the currently allocated total minus its free part.
         this.usedMemory = MemoryStatsDialog.this.runtime.totalMemory() - MemoryStatsDialog.this.runtime.freeMemory();
         // Both lookups run before this snapshot is pushed, so the second snapshot's two deltas
         // are equal. For example, a baseline at 100 MB and a second at 120 MB give +20 twice; a
         // third at 110 MB gives +10 against the baseline and -10 against the previous.
         Snapshot2 baseline = MemoryStatsDialog.this.snapshots.size() > 0?(Snapshot2)MemoryStatsDialog.this.snapshots.get(0):null;
         this.deltaFromBaseline = baseline == null?0L:this.usedMemory - baseline.usedMemory;
         Snapshot2 previous = MemoryStatsDialog.this.snapshots.size() > 0?(Snapshot2)MemoryStatsDialog.this.snapshots.peek():null;
         this.deltaFromPrevious = previous == null?0L:this.usedMemory - previous.usedMemory;

         // Scans every column definition so each MetricColumn gets its counter value recorded.
         for(int i = 0; i < MemoryStatsDialog.this.model.getColumnDefCount(); ++i) {
            if(MemoryStatsDialog.this.model.getColumnDef(i) instanceof MemoryStatsDialog.MetricColumn) {
               MemoryStatsDialog.MetricColumn column = (MemoryStatsDialog.MetricColumn)MemoryStatsDialog.this.model.getColumnDef(i);
               this.metricValues.put(column, new Integer(column.key.count));
            }
         }

         // Push first, then refresh rows, then scroll, so the new row exists when its cell rect is
         // asked for.
         MemoryStatsDialog.this.snapshots.add(this);
         MemoryStatsDialog.this.model.setRows(MemoryStatsDialog.this.snapshots);
         MemoryStatsDialog.this.table.scrollRectToVisible(MemoryStatsDialog.this.table.getCellRect(MemoryStatsDialog.this.snapshots.size() - 1, 0, true));
      }
   }

   private class InterimSnapshotAction extends ActionCallback {
      public void perform(Action action) {
         new MemoryStatsDialog.Snapshot2("Interim snapshot");
      }
   }

   private class SaveSnapshotAction extends ActionCallback {
      public void perform(Action action) {
         int messageType;
         String message;
         try {
            // Reflection keeps the profiler API off the compile-time class path, and any failure,
            // including a missing class, ends in the error message.
            Class controllerClass = Class.forName("com.yourkit.api.Controller");
            String snapshotPath = (String)controllerClass.getMethod("captureMemorySnapshot", new Class[0]).invoke(controllerClass.newInstance(), new Object[0]);
            // 1 and 0 are JOptionPane's information and error message types.
            messageType = 1;
            message = "<html>The memory snapshot file has been saved to " + snapshotPath;
         } catch (Exception e) {
            messageType = 0;
            message = "<html>Unable to create and/or save memory snapshot<p>This is because <ol><li>The yjp-controller-api-redist.jar is not on your class path, or <li>The application is not running in profile mode, or<li>Something else went wrong...</ol>Whichever, please note that this is a backdoor feature and not really supported ;-)";
         }

         JOptionPane.showMessageDialog(MemoryStatsDialog.this, message, "Save memory snapshot", messageType);
      }
   }
}
