package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.model.ModelGraph;
import com.miretra.foundation.restructuring.builder.ModelGraphBuilder;
import com.miretra.foundation.xbase.LiteBase;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.pages.XmlSettingsElement;
import com.miretra.util.job.JobRunner;

import org.jdom.Element;

/**
 * The first collector of a report or publish: loads the provider's model and its preferred view
 * into the settings (xb, hv and origin) and describes the project in a "model" element.
 */
public class ModelCollector extends Collector {

  @Override
  public void collect(XmlSettingsElement settings) throws Exception {

    ProjectModel provider = settings.getProvider(true);
    LanguagePack lpack = settings.getLangPack(true);

    // The load task builds the model once and reuses a model already loaded.
    new JobRunner(false) {
    }.runJob(provider.new LoadModelTask());
    // This must follow the load task, because getModel is only read after it has run.
    settings.setXb(provider.getModel());

    // An existing view (e.g. the one open in the browser) is kept; otherwise it is built here.
    ModelGraph hv = settings.getHv(false);
    if (hv == null) {
      hv = provider.getPreferredView();
      if (hv == null) {
        hv = ModelGraphBuilder.build(provider.getModel(), lpack.getPreferredViewBuilder(), provider.getSettings());
        // The new view is registered with the provider under the builder it was made with.
        provider.setView(lpack.getPreferredViewBuilder(), hv);
      }
      settings.setHv(hv);
    }

    // Layering violations are counted on the lite graph of the model.
    if (settings.getLayeringSystem(false) != null && settings.getProperty("lite-base") == null)
      settings.setProperty("lite-base", new LiteBase(lpack.getLiteSlice(hv, true), provider.getModel().builder));

    Element model = newElement(settings.getRootElement(), "model");
    addAttribute(model, "local-name", provider.getShortName());
    addAttribute(model, "name", provider.getDisplayName());
    addAttribute(model, "view", lpack.getPreferredViewBuilder().getName());
    // The size comes from the view in use, which may be one the caller supplied.
    addAttribute(model, "size", hv.root.getSize());
  }
}
