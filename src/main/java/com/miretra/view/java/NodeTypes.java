package com.miretra.view.java;

import com.miretra.foundation.model.GraphKey;
import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.NodeFilter;
import com.miretra.foundation.model.group.FilterGroup;
import com.miretra.foundation.structure.PackageFilters;
import com.miretra.foundation.structure.ScopeRegistry.TypeScope;

/**
 * The filters distilled from PackageFilters, plus some
 * common combinations.
 */
public class NodeTypes extends PackageFilters {

  /**
   * The type used for pom.xml file nodes.
   */
  public final NodeFilter pomType = byType("pom", NodeClassifier.POM_RANK);

  /**
   * The type used for Jar nodes.
   */
  public final NodeFilter jarType = byType("jar", NodeClassifier.JAR_RANK);

  /**
   * The type used for class nodes.
   */
  public final NodeFilter classType = byType("class", NodeClassifier.CLASS_RANK);
  /**
   * The type used for outer (non-nested) class nodes.
   */
  public final NodeFilter outerClassType;
  /**
   * The type used for interface nodes.
   */
  public final NodeFilter interfaceType;

  /**
   * The type used for method nodes.
   */
  public final NodeFilter methodType = byType("method", NodeClassifier.METHOD_RANK);

  /**
   * The type used for field nodes.
   */
  public final NodeFilter fieldType = byType("field", NodeClassifier.FIELD_RANK);

  /** Leaf package nodes (structure nodes that are not folders); set by the superclass first. */
  public final NodeFilter packageType = notFolderFilter;

  /** Meta package nodes (structure nodes that are not packages). */
  public final NodeFilter metaPackageType = notPackageFilter;

  /** Folder nodes that are packages. */
  public final NodeFilter folderType = folderFilter;

  /**
   * Poms, jars, members, classes and extension nodes.
   */
  public final GraphKey memberGroup;

  /**
   * Outer classes and extension nodes.
   */
  public final GraphKey moduleGroup;

  /**
   * All non-folder nodes.
   */
  public final GraphKey notFolderGroup;

  /**
   * Poms, jars and outer classes.
   */
  public final GraphKey containerGroup;

  /**
   * Matches class-rank nodes that are interfaces. matchesExtra casts to ClassNode, so any other
   * node here throws ClassCastException.
   */
  private static class InterfaceFilter extends TypeScope {

    InterfaceFilter() {
      super("interface", NodeClassifier.CLASS_RANK);
    }

    @Override
    protected boolean matchesExtra(HiNode node) {
      return ((ClassNode) node).isInterface();
    }

  }

  /**
   * Matches class nodes whose owner is not nested, that is, top-level classes. It has the same
   * ClassNode cast precondition.
   */
  private static class OuterClassFilter extends TypeScope {

    OuterClassFilter() {
      super("outer-class", NodeClassifier.CLASS_RANK);
    }

    @Override
    protected boolean matchesExtra(HiNode node) {
      return !((ClassNode) node).getOwner().isNested();
    }

  }

  /**
   * Shared instance, built eagerly when the class loads.
   */
  private final static NodeTypes INSTANCE = new NodeTypes();

  public static NodeTypes getInstance() {
    return INSTANCE;
  }

  /**
   * Field initializers run before this body, so the class, jar, pom, method and field filters
   * already exist when the groups below use them. interfaceType and outerClassType are registered
   * here first so moduleGroup and containerGroup can refer to them.
   */
  private NodeTypes() {
    super("leaf package", "meta package");
    interfaceType = register(new InterfaceFilter());
    outerClassType = register(new OuterClassFilter());
    // outerClassType is also registered under the name "module".
    registerAs(outerClassType, "module");
    moduleGroup = new FilterGroup(new NodeFilter[] { outerClassType, EXTENSION });
    notFolderGroup = new FilterGroup(notFolderFilter);
    memberGroup = new FilterGroup(new NodeFilter[] { pomType, jarType, methodType, fieldType, classType, EXTENSION });
    containerGroup = new FilterGroup(new NodeFilter[] { pomType, jarType, outerClassType });
  }

}
