package com.miretra.foundation.xbase;

import com.miretra.util.key.Keyed;

/**
 * Base for graph payloads: a persisted state byte and modifier bitmask, plus view flags
 * (highlighted, ghost, enabled, locked) that are never written out.
 */
public abstract class AbstractElement implements Keyed, com.miretra.foundation.state.NodeState {

   public static final byte STATE_NONE = 0;
   public static final byte STATE_NEW = 1;
   public static final byte STATE_DELETED = 2;
   public static final byte STATE_CHANGED = 3;

   /**
    * A new element starts with state none, modifiers 0 and every view flag off, so it is untagged
    * and not hidden.
    */
   private byte state = STATE_NONE;
   private boolean highlighted = false;
   private boolean ghost = false;
   private boolean enabled = false;
   private boolean locked = false;

   private int modifiers = 0;

   /** The element stored in the graph for this payload; itself by default. */
   public AbstractElement getXbNode() {
      return this;
   }

   final public boolean isNew() {
      // Compares the raw byte, so a value outside the four constants is neither new nor modified.
      return state == STATE_NEW;
   }

   final public boolean isModified() {
      // Only deleted and changed count as modified. New is reported separately by isNew.
      return state == STATE_DELETED || state == STATE_CHANGED;
   }

   final public byte getState() {
      return state;
   }

   /**
    * There is no range check, so any byte is stored. XBReader passes the value read from the file,
    * cast to byte.
    */
   final public void setState(byte state) {
      this.state = state;
   }

   final public void setModifiers(int modifiers) {
      this.modifiers = modifiers;
   }

   final public void addModifiers(int modifier) {
      setModifierFlag(modifier, true);
   }

   /**
    * A multi-bit argument sets or clears all of its bits at once. hasModifier is true if any one
    * of them is set.
    */
   final public void setModifierFlag(int modifier, boolean onOff) {
      // e.g. modifiers 0b0001 with flag 0b0110 on gives 0b0111; turning the flag off again gives
      // 0b0001.
      if (onOff)
         modifiers |= modifier;
      else
         modifiers &= ~modifier;
   }

   final public int getModifiers() {
      return modifiers;
   }

   final public boolean hasModifier(int modifier) {
      // e.g. hasModifier(0b0110) on modifiers 0b0100 is true.
      return (modifiers & modifier) != 0;
   }

   final public boolean isHighlighted() {
      return highlighted;
   }

   final public boolean isGhost() {
      return ghost;
   }

   /**
    * Package-private, so only classes in this package can change highlight and ghost.
    */
   final void setHighlighted(boolean b) {
      this.highlighted = b;
   }
   
   final void setGhost(boolean b) {
      this.ghost = b;
   }
   
   /**
    * Enables or disables this element ONLY IF isEnableable returns 
    * <code>true</code> - otherwise no action.
    */
   final public void setEnabled(boolean b) {
      // A refused change is silent; read isEnabled to see the result.
      if (isEnableable()) this.enabled = b;
   }
   
   /**
    * If a derived class returns false, this element cannot be enabled or 
    * disabled.
    * 
    * @return true by default 
    */
   protected boolean isEnableable() {
      return true;
   }
   
   final public boolean isEnabled() {
      return enabled;
   }

   public boolean isLocked() {
      return locked;
   }

   public void setLocked(boolean b) {
      this.locked = b;
   }

   /** Tagged is the enabled flag, which the node's tagged state (HiNode state 2) reads. */
   public boolean isTagged() {
      return isEnabled();
   }

   public void setTagged(boolean tagged) {
      // For elements that are not enableable this does nothing, and isTagged keeps its value.
      setEnabled(tagged);
   }

   /** Hidden is the locked flag, whose elements the model filters leave out. */
   public boolean isHidden() {
      return isLocked();
   }

   public void setHidden(boolean hidden) {
      // Unlike setTagged, this always takes effect.
      setLocked(hidden);
   }

}
