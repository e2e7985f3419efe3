package com.miretra.foundation.model;

/**
 * Names the icon of a model item: the image of its kind, plus the modifier bits (access, static,
 * abstract, ...) that decorate it.
 */
public class IconSource {

    private final String iconName;
    private final int modifiers;

    /**
     * The modifier bits are kept as given; nothing checks that they suit the icon.
     */
    public IconSource(String iconName, int modifiers) {
        this.iconName = iconName;
        this.modifiers = modifiers;
    }

    public String getIconName() {
        return iconName;
    }

    public int getModifiers() {
        return modifiers;
    }
}
