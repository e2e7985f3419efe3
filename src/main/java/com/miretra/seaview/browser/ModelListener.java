package com.miretra.seaview.browser;

import com.miretra.foundation.model.ModelGraph;

/**
 * Told about selections in, changes to and refreshes of a model graph shown by the browser.
 */
public interface ModelListener {

  /**
   * Select and change carry a ModelEvent with its kind flags, while refresh and reset take only
   * the model.
   */
  void onSelect(ModelGraph model, ModelEvent event);

  void onChange(ModelGraph model, ModelEvent event);

  void onRefresh(ModelGraph model);

  void onReset(ModelGraph model);
}
