/*
 * Walks the repository taken from the settings and mirrors it under the settings' root element: a
 * repository element holding one project element per depot, each holding one snapshot element per
 * snapshot, in the order the repository and depots index them.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.XmlSettingsElement;

import org.jdom.Element;

/** Lists the repository's projects (depots) and their snapshots, newest first, in a "repository" element. */
public class RepositoryCollector extends Collector {

  @Override
  public void collect(XmlSettingsElement settings) throws Exception {

    Repository repository = settings.getRepository(true);
    Element re = newElement(settings.getRootElement(), "repository");
    addAttribute(re, "name", repository.getName());
    for (int i = 0; i < repository.getNumDepots(); i++) {
      Depot depot = repository.getDepotAt(i);
      Element de = newElement(re, "project");
      addAttribute(de, "name", depot.getName());
      for (int j = 0; j < depot.getNumSnapshots(); j++) {
        Snapshot snapshot = depot.getSnapshotAt(j);
        Element se = newElement(de, "snapshot");
        addAttribute(se, "label", snapshot.getLabel());
        // The date is written with the Date's own toString, not with PageFormats.dateFormat, so
        // this text is not meant to be parsed back with that format.
        addAttribute(se, "date", snapshot.getDate().toString());
        addAttribute(se, "size", snapshot.getSize());
      }
    }
  }
}
