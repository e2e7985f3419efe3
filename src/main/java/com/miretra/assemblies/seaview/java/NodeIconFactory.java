/*
 * Picks and caches 16-pixel icons for the nodes of a Java model tree. iconKeyFor turns a node into
 * two parts: an image resource name under java/, built from its kind, its access and, for several
 * kinds, whether the view settings are modular; and a bitmask of overlay flags. getIcon looks that
 * pair up in iconCache, and only on a miss does the key draw the base image and paint the letter
 * overlays whose mask bits are set. Keys compare by name and flags, so nodes with the same kind,
 * access and modifiers share one icon instance.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.foundation.model.HiNode;
import com.miretra.foundation.model.structure.DynamicFolderKey;
import com.miretra.foundation.structure.ScopeRegistry;
import com.miretra.foundation.structure.ScopedNode;
import com.miretra.foundation.structure.StructureNode;
import com.miretra.foundation.xbase.AbstractElement;
import com.miretra.view.java.MemberNode;
import com.miretra.view.java.ModelNode;
import com.miretra.view.java.NodeTypes;
import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.filechooser.ResourceProvider;
import com.miretra.widgets.images.ImageRegistry;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Creates and caches icons for Java model nodes
 */
public class NodeIconFactory {

  /**
   * Each bit selects overlays by mask in the overlays table. Three of these constants share the
   * value 0x10.
   */
  private static final int FINAL_FLAG = 0x10;
  private static final int CLASS_FINAL_FLAG = 0x10;
  private static final int PUBLIC_FLAG = 0x1;
  private static final int PRIVATE_FLAG = 0x2;
  private static final int PROTECTED_FLAG = 0x4;
  private static final int STATIC_FLAG = 0x8;
  private static final int METHOD_FINAL_FLAG = 0x10;

  private final ImageRegistry imageSource;
  private final Map iconCache = new HashMap();
  private final Overlay[] overlays;
  private final LanguagePack settings;

  static final Font LABEL_FONT = new Font("MS Sans Serif", Font.PLAIN, 8);
  static final Color OVERLAY_COLOR = new Color(64, 64, 0);

  /**
   * <p>Constructor for the NodeIconFactory object</p>
   *
   * @param provider a handle to the icon resources
   * @param viewSettings the settings
   */
  public NodeIconFactory(ResourceProvider provider, LanguagePack viewSettings) {
    this.settings = viewSettings;

    imageSource = provider.getImages();
    // Each entry is a letter, its x position and baseline y in the 16-pixel image, and the flag
    // bit that turns it on, and entries paint in this order. As iconKeyFor sets them: 0x10 draws A
    // at (11,6) for abstract classes, 0x1 draws A at (11,9) for abstract methods, 0x8 draws C for
    // constructors, 0x2 draws F for final fields, and 0x4 draws S at (0,9) for static fields and
    // methods.
    overlays = new Overlay[]{
               new TextOverlay("A", 11, 6, FINAL_FLAG),
               new TextOverlay("A", 11, 9, PUBLIC_FLAG),
               new TextOverlay("C", 11, 9, STATIC_FLAG),
        new TextOverlay("F", 11, 9, PRIVATE_FLAG),
               new TextOverlay("S", 0, 9, PROTECTED_FLAG),
    };
  }

  /**
   * Get an icon describing the specified node;
   *
   * @param node node to get an icon for
   */
  public ImageIcon getIcon(HiNode node, boolean isOpen) {

    // A new key is built on every call, but equal keys hit the same cache entry, so each distinct
    // name and flag pair is drawn once and then reused.
    IconKey key = iconKeyFor(node, isOpen);

    ImageIcon icon = (ImageIcon) iconCache.get(key);
    if (icon == null) {
      icon = key.createIcon();
      iconCache.put(key, icon);
    }

    return icon;
  }

  /**
   * Tests node kinds in a fixed order and takes the first that matches, with the root test first;
   * a node that matches nothing gets the name whoops. Example: a public static final field gives
   * java/field_public.gif with flags 0x4 | 0x2 = 6, which paints S at (0,9) and F at (11,9).
   */
  private IconKey iconKeyFor(HiNode node, boolean isOpen) {

    StringBuffer name = new StringBuffer("java/");

    int flags = 0;

    //a root, use the root image
    if (ScopeRegistry.ROOT.accept(node))
      name.append("root");
    else if (node instanceof ModelNode) {

      ModelNode mnode = (ModelNode) node;
      AbstractElement cel = ((ModelNode) node).getElement();

      if (NodeTypes.getInstance().classType.accept(node)) {
        // Interfaces get no overlay flags. Only a non-interface abstract class sets 0x10.
        if (cel.hasModifier(Modifier.INTERFACE)) {
          name.append("interface");
        } else {
          name.append("class");
          flags = mergeFlag(cel, Modifier.ABSTRACT, CLASS_FINAL_FLAG, flags);
        }

        //get anonymous status
        if (mnode.getData().getNode().isAnonymous()) {
          // Anonymous classes skip the access suffix, which gives class_anon or interface_anon.
          name.append("_anon");
        } else {
          appendAccess(cel, name);
        }
      } else if (NodeTypes.getInstance().fieldType.accept(node)) {
        name.append("field");
        appendAccess(cel, name);
        flags = mergeFlag(cel, Modifier.FINAL, PRIVATE_FLAG,
                          mergeFlag(cel, Modifier.STATIC, PROTECTED_FLAG, flags));
      } else if (NodeTypes.getInstance().methodType.accept(node)) {
        name.append("method");
        appendAccess(cel, name);

        // At most one method overlay is set: a constructor takes precedence over static, and
        // static over abstract.
        if (((MemberNode) node).isConstructor()) {
          flags |= STATIC_FLAG;
        } else if (cel.hasModifier(Modifier.STATIC)) {
          flags |= PROTECTED_FLAG;
        } else if (cel.hasModifier(Modifier.ABSTRACT)) {
          flags |= PUBLIC_FLAG;
        }
      }

    } else if (ScopeRegistry.EXTENSION.accept(node)) {
      name.append("class");
    } else if (NodeTypes.getInstance().packageType.accept(node)) {
      // With modular settings, packages, metapackages, folders, jars and poms all use the
      // module_general image.
      if (settings.isModular()) {
        name.append("module_general");
      } else {
        name.append("package");
      }
    } else if (NodeTypes.getInstance().metaPackageType.accept(node)) {
      if (settings.isModular()) {
        name.append("module_general");
      } else {
        name.append("metapackage");
      }
    } else if (NodeTypes.getInstance().folderType.accept(node)) {

      if (settings.isModular()) {
        name.append("module_general");
      } else {

        // For a non-modular folder, the first matching case names the image. Hidden children make
        // it a metapackage and visible children make it a package; next comes the key's own icon
        // name, then package for a dynamic folder key. Only a folder that matches none of these
        // depends on isOpen.
        StructureNode snode = (StructureNode) node;

      //metapackage
      if (snode.hasHiddenChildren()) {
        name.append("metapackage");
      }

      //package
      else if (snode.hasVisibleChildren()) {
        name.append("package");
      }

      //icon named by the key
      else if (((ScopedNode)node.getKey()).getIconName() != null) {
        name.append(((ScopedNode)node.getKey()).getIconName());
      }

        //use package icon for dynamic type
        else if (node.getKey() instanceof DynamicFolderKey) {
          name.append("package");
        }

        else if (isOpen) {
        name.append("folder_open");
      } else {
        name.append("directory");
      }
      }

    } else if (NodeTypes.getInstance().jarType.accept(node)) {
      if (settings.isModular()) {
        name.append("module_general");
      } else {
        name.append("jar");
      }
    } else if (NodeTypes.getInstance().pomType.accept(node)) {
      if (settings.isModular()) {
        name.append("module_general");
      } else {
        name.append("pom");
      }
    } else {
      name.append("whoops");
    }

    name.append(".gif");

    return new IconKey(name.toString(), flags);
  }

  /**
   * Appends the access portion of the icon name: public, private, protected
   * or general
   */
  private void appendAccess(AbstractElement cel, StringBuffer sb) {
    // An element marked new is always shown as public, whatever its modifiers. Otherwise the first
    // of public, protected and private that is found wins, and default is used when none is
    // present.
    if (cel.isNew()) {
      sb.append("_public");
    } else if (cel.hasModifier(Modifier.PUBLIC)) {
      sb.append("_public");
    } else if (cel.hasModifier(Modifier.PROTECTED)) {
      sb.append("_protected");
    } else if (cel.hasModifier(Modifier.PRIVATE)) {
      sb.append("_private");
    } else {
      sb.append("_default");
    }
  }

  /**
   * Returns flags with flag added when the element has modifier mflag, and unchanged otherwise.
   * Calls are nested to add several bits, as for fields.
   */
  private int mergeFlag(AbstractElement cel, int mflag, int flag, int flags) {

    int flags1 = flags;

    if (cel.hasModifier(mflag)) {
      flags1 |= flag;
    }

    return flags1;
  }

  /**
   * Helper for creating icons containing overlays.
   */
  public class IconKey {

    private final String name;
    private final int flags;

    /**
     *
     * @param name the image resource name
     * @param flags the overlay selection bit flags
     */
    private IconKey(String name, int flags) {
      this.name = name;
      this.flags = flags;
    }

    @Override
    public boolean equals(Object other) {

      if (other == null) {
        return false;
      }

      if ( !(other instanceof IconKey)) {
        return false;
      }

      IconKey key = (IconKey) other;
      return flags == key.flags && name.equals(key.name);
    }

    @Override
    public int hashCode() {
      // Equal keys share name and flags, so they hash alike. The +1 stops a zero flag value from
      // turning every such hash into 0.
      return name.hashCode() * (flags + 1);
    }

    /**
     * Creates the icon including resources and overlays
     *
     * @return the created icon
     */
    ImageIcon createIcon() {

      // The base image is drawn at the origin of a fresh 16 by 16 transparent image, so any larger
      // base image is cropped. A key with no flags gets a plain copy with no overlay painted.
      ImageIcon icon = imageSource.getEntry(name).getIcon();

      BufferedImage overlaidImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = overlaidImage.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      g.drawImage(icon.getImage(), 0, 0, null);

      //overlay text etc if flags set
      if (flags > 0) {

        for (int jx = 0; jx < overlays.length; jx++) {
          if ( (flags & overlays[jx].mask) != 0) {
            overlays[jx].paint(g);
          }
        }
      }

      return new ImageIcon(overlaidImage);
    }

  }

  /**
   * Represents an overlay that can be painted on an image
   */
  private abstract class Overlay {
    /**
     * The position is where the text baseline starts, and mask is tested against the key's flags.
     */
    int posX, posY, mask;

    abstract void paint(Graphics2D g);
  }

  /**
   * Represents a text overlay
   */
  private class TextOverlay extends Overlay {
    final String text;

    /**
     *
     * @param text the text to paint
     * @param posX x position in the image for painting
     * @param posY y position in the image for painting
     * @param mask the flag mask for painting this overlay
     */
    TextOverlay(String text, int posX, int posY, int mask) {
      this.text = text;
      this.posX = posX;
      this.posY = posY;
      this.mask = mask;
    }

    @Override
    void paint(Graphics2D g) {
      g.setFont(LABEL_FONT);
      g.setPaint(OVERLAY_COLOR);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.drawString(text, posX, posY);
    }

  }

}
