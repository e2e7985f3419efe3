package com.miretra.widgets.transform;

import java.util.List;

/**
 * Settings that hold a list of transformations.
 */
public interface TransformationsHolder {

  List getTransformations();

  void setTransformations(List transformations);
}
