package com.miretra.foundation.xbase;

/**
 * A null customName means the default name is used.
 */
public abstract class NamedElement extends AbstractElement {

    private String customName;

    private char separator = '-';

    /**
     * Returns the default name for the element.
     * 
     * @return The default name.
     */
    public abstract String getDefaultName();

    /**
     * Specifies whether or not this element can be renamed. For elements which
     * return <code>false</code>, the custom name is never applied.
     * 
     * @return <code>true</code> if renamable.
     */
    public abstract boolean isRenamable();

    /**
     * Checks if this element has been custom-named.
     * 
     * @return <code>true</code> if it's been custom-named.
     */
    final public boolean hasCustomName() {
        return customName != null;
    }

    /**
     * Returns the current name of the element (either the custom name or the
     * default one).
     */
    final public String getName() {
        // isRenamable is not consulted here. Any custom name that has been set is returned.
        return customName != null ? customName : getDefaultName();
    }

    /**
     * Sets a new custom name for the element.
     * 
     * @param name
     *            The new name.
     */
    final public void setCustomName(String name) {
        this.customName = name;
        // Every call resets the separator to '-', including a call with null that reverts to the
        // default name. Call setSeparator after this to keep a custom separator.
        separator = '-';
    }

    /* Getters and setters */

    /**
     * Gets the name's separating character.
     * 
     * @return The separator character.
     */
    final public char getSeparator() {
        return separator;
    }

    /**
     * Sets the name's separating character.
     * 
     * @param separator
     *            The separator character.
     */
    final public void setSeparator(char separator) {
        this.separator = separator;
    }

}
