/*
 * Holds three lists of pattern rules for a LanguagePack: excludes, excludes-from-xs and
 * transformations. Rules come in either through startElement callbacks carrying attributes or from
 * JDOM elements via the load methods. Both routes build rules with the owner's factories and skip
 * entries when that factory is null. Rules go out either through an XmlWriter (save methods) or as
 * JDOM elements (build methods), and both drop rules whose getCompiled() is null. Excludes use
 * "expression" and "active" attributes; transformations use "in" and "out", with "active" written
 * only when false.
 */
package com.miretra.assemblies.seaview;

import com.miretra.seaview.LanguagePack;
import com.miretra.util.props.PropertyMap;
import com.miretra.util.rules.PatternRule;
import com.miretra.util.rules.PatternRuleFactory;
import com.miretra.util.transform.Transformation;
import com.miretra.util.xml.XmlHelper;
import com.miretra.util.xml.XmlSerializable;
import com.miretra.util.xml.XmlWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class FilterSettings implements XmlSerializable {
   /**
    * Asked for a factory at every load call, so factory changes take effect on the next load.
    */
   protected final LanguagePack owner;
   /**
    * Replaced element by element through setExcludes and appended to by the loaders; getExcludes
    * exposes it read-only.
    */
   protected List excludes = new ArrayList();
   /**
    * getExcludesFromXs returns this list itself. addExcludeFromXs rejects duplicates, but
    * startElement and loadExcludesFromXs append without checking.
    */
   protected List excludesFromXs = new ArrayList();
   /**
    * setTransformations swaps in the caller's list object itself, so later changes to that list
    * show up here.
    */
   protected List transformations = new ArrayList();

   public FilterSettings(LanguagePack owner) {
      this.owner = owner;
   }

   /**
    * Copies the elements, so the caller's list is not shared afterwards; null simply empties the
    * excludes.
    */
   public final void setExcludes(List excludes) {
      this.excludes.clear();
      if(excludes != null) {
         this.excludes.addAll(excludes);
      }

   }

   /**
    * A read-only view over the live list, so later loads and setExcludes calls show through it.
    */
   public final List getExcludes() {
      return Collections.unmodifiableList(this.excludes);
   }

   public List getExcludesFromXs() {
      return this.excludesFromXs;
   }

   /** The same as getExcludes: the rules that exclude items from the project. */
   public final List getProjectExcludes() {
      return getExcludes();
   }

   /** The same as getExcludesFromXs. */
   public List getXsExcludes() {
      return getExcludesFromXs();
   }

   /**
    * Removal uses equals; the emptiness test only skips a needless call.
    */
   public void removeExcludeFromXs(PatternRule rule) {
      if(rule != null && !this.excludesFromXs.isEmpty()) {
         this.excludesFromXs.remove(rule);
      }

   }

   /**
    * The contains check uses equals, so an equal rule already present is not added twice.
    */
   public final void addExcludeFromXs(PatternRule rule) {
      if(rule != null && !this.excludesFromXs.contains(rule)) {
         this.excludesFromXs.add(rule);
      }

   }

   public List getTransformations() {
      return this.transformations;
   }

   public void setTransformations(List transformations) {
      this.transformations = transformations;
   }

   /**
    * Writes an excludes element with one exclude child per rule. A rule with no compiled form is
    * dropped, so it does not survive a save and reload.
    */
   public void saveExcludes(XmlWriter writer) {
      writer.startTag("excludes");
      Iterator iterator = this.excludes.iterator();

      while(iterator.hasNext()) {
         PatternRule rule = (PatternRule)iterator.next();
         if(rule.getCompiled() != null) {
            writer.startTag("exclude");
            writer.attribute("expression", rule.getExpression());
            // Unlike writeFilterList, "active" is written here for every rule, true or false.
            writer.attribute("active", rule.isActive());
            writer.endTag("exclude");
         }
      }

      writer.endTag("excludes");
   }

   public void saveExcludesFromXs(XmlWriter writer) {
      writer.startTag("excludes-from-xs");
      Iterator iterator = this.excludesFromXs.iterator();

      while(iterator.hasNext()) {
         PatternRule rule = (PatternRule)iterator.next();
         if(rule.getCompiled() != null) {
            writer.startTag("exclude-from-xs");
            writer.attribute("expression", rule.getExpression());
            writer.attribute("active", rule.isActive());
            writer.endTag("exclude-from-xs");
         }
      }

      writer.endTag("excludes-from-xs");
   }

   public final void saveTransformations(XmlWriter writer) {
      this.writeFilterList(writer, this.transformations, "transformation");
   }

   /**
    * The container tag is tagName plus "s", so "transformation" gives a "transformations" element.
    * "active" appears only for inactive rules; loaders treat anything but "false" as leaving the
    * rule as constructed.
    */
   public final void writeFilterList(XmlWriter writer, List rules, String tagName) {
      writer.startTag(tagName + "s");
      Iterator iterator = rules.iterator();

      while(iterator.hasNext()) {
         PatternRule rule = (PatternRule)iterator.next();
         if(rule.getCompiled() != null) {
            writer.startTag(tagName);
            writer.attribute("in", rule.getExpression());
            writer.attribute("out", rule.getOutput());
            if(!rule.isActive()) {
               writer.attribute("active", false);
            }

            writer.endTag(tagName);
         }
      }

      writer.endTag(tagName + "s");
   }

   /**
    * Dispatches on the element name. Container elements such as "excludes" match no branch and are
    * ignored, and each rule is complete at its own start tag.
    */
   public void startElement(String name, PropertyMap attributes) throws Exception {
      String value;
      PatternRuleFactory factory;
      PatternRule rule;
      if("exclude".equals(name)) {
         factory = this.owner.getExcludesFactory();
         if(factory != null) {
            value = attributes.getAttribute("expression");
            if(value != null) {
               rule = new PatternRule(factory, value);
               // Only the exact string "false" deactivates; a missing or other value leaves the
               // rule as its constructor made it.
               if("false".equals(attributes.getAttribute("active"))) {
                  rule.setActive(false);
               }

               this.excludes.add(rule);
            }
         }
      } else if("exclude-from-xs".equals(name)) {
         factory = this.owner.getExcludesFactory();
         if(factory != null) {
            value = attributes.getAttribute("expression");
            if(value != null) {
               rule = new PatternRule(factory, value);
               if("false".equals(attributes.getAttribute("active"))) {
                  rule.setActive(false);
               }

               this.excludesFromXs.add(rule);
            }
         }
      } else if("transformation".equals(name)) {
         factory = this.owner.getTransformationsFactory();
         if(factory != null) {
            value = attributes.getAttribute("in");
            String output = attributes.getAttribute("out");
            // A transformation needs both "in" and "out"; one missing skips the element silently.
            if(value != null && output != null) {
               PatternRule transformation = new Transformation(factory, value, output);
               if("false".equals(attributes.getAttribute("active"))) {
                  transformation.setActive(false);
               }

               // Only transformations are deduplicated on this path, by equals; excludes are
               // appended even when equal ones exist.
               if(!this.transformations.contains(transformation)) {
                  this.transformations.add(transformation);
               }
            }
         }
      }

   }

   public void endElement(String name) throws Exception {
   }

   /**
    * JDOM counterpart of saveExcludes, with the same filtering and attributes.
    */
   public final Element buildExcludesElement() {
      Element root = new Element("excludes");
      Iterator iterator = this.excludes.iterator();

      while(iterator.hasNext()) {
         PatternRule rule = (PatternRule)iterator.next();
         if(rule.getCompiled() != null) {
            Element child = XmlHelper.addChild(root, "exclude");
            XmlHelper.setAttribute(child, "expression", rule.getExpression());
            XmlHelper.setAttribute(child, "active", rule.isActive());
         }
      }

      return root;
   }

   public final Element buildExcludesFromXsElement() {
      Element root = new Element("excludes-from-xs");
      Iterator iterator = this.excludesFromXs.iterator();

      while(iterator.hasNext()) {
         PatternRule rule = (PatternRule)iterator.next();
         if(rule.getCompiled() != null) {
            Element child = XmlHelper.addChild(root, "exclude-from-xs");
            XmlHelper.setAttribute(child, "expression", rule.getExpression());
            XmlHelper.setAttribute(child, "active", rule.isActive());
         }
      }

      return root;
   }

   public final Element buildTransformationsElement() {
      return buildFilterElement(this.transformations, "transformation");
   }

   /**
    * Static, so it needs no instance; it mirrors writeFilterList as a JDOM tree.
    */
   public static final Element buildFilterElement(List rules, String tagName) {
      Element root = new Element(tagName + "s");
      Iterator iterator = rules.iterator();

      while(iterator.hasNext()) {
         PatternRule rule = (PatternRule)iterator.next();
         if(rule.getCompiled() != null) {
            Element child = XmlHelper.addChild(root, tagName);
            XmlHelper.setAttribute(child, "in", rule.getExpression());
            XmlHelper.setAttribute(child, "out", rule.getOutput());
            if(!rule.isActive()) {
               XmlHelper.setAttribute(child, "active", false);
            }
         }
      }

      return root;
   }

   /**
    * Appends to the current excludes without clearing them first. Every child is read whatever its
    * tag name, and children without "expression" are skipped.
    */
   protected void loadExcludes(Element element) {
      PatternRuleFactory factory = this.owner.getExcludesFactory();
      if(factory != null) {
         Iterator iterator = element.getChildren().iterator();

         while(iterator.hasNext()) {
            Element child = (Element)iterator.next();
            String expression = child.getAttributeValue("expression");
            if(expression != null) {
               PatternRule rule = new PatternRule(factory, expression);
               if("false".equals(child.getAttributeValue("active"))) {
                  rule.setActive(false);
               }

               this.excludes.add(rule);
            }
         }
      }

   }

   protected void loadExcludesFromXs(Element element) {
      PatternRuleFactory factory = this.owner.getExcludesFactory();
      if(factory != null) {
         Iterator iterator = element.getChildren().iterator();

         while(iterator.hasNext()) {
            Element child = (Element)iterator.next();
            String expression = child.getAttributeValue("expression");
            if(expression != null) {
               PatternRule rule = new PatternRule(factory, expression);
               if("false".equals(child.getAttributeValue("active"))) {
                  rule.setActive(false);
               }

               this.excludesFromXs.add(rule);
            }
         }
      }

   }

   protected final void loadTransformations(Element element) {
      this.loadFilterList(element, this.transformations);
   }

   /**
    * Always uses the transformations factory, whatever list is passed in. Appends without the
    * duplicate check that startElement applies.
    */
   protected final void loadFilterList(Element element, List rules) {
      PatternRuleFactory factory = this.owner.getTransformationsFactory();
      if(factory != null) {
         Iterator iterator = element.getChildren().iterator();

         while(iterator.hasNext()) {
            Element child = (Element)iterator.next();
            String input = child.getAttributeValue("in");
            String output = child.getAttributeValue("out");
            if(input != null && output != null) {
               PatternRule rule = new Transformation(factory, input, output);
               if("false".equals(child.getAttributeValue("active"))) {
                  rule.setActive(false);
               }

               rules.add(rule);
            }
         }
      }

   }
}
