package com.miretra.seaview.browser.windowlets.codemap.actions;

/**
 * Checks names typed for new or renamed items against the rules of the view: no separator,
 * space, '?', '*', '{' or '}', which would interfere with transformation patterns.
 */
final class NameValidator {

    private NameValidator() {
    }

    static boolean isValid(String name, char separator) {
        // Delegates to AddItemAction, so naming rules are the same wherever they are checked.
        return AddItemAction.isValidName(name, separator);
    }

    static String describeRules(char separator) {
        return AddItemAction.nameRestrictionMessage(separator);
    }

    /**
     * Gives exactly the same text as describeRules.
     */
    static String getRulesMessage(char separator) {
        return describeRules(separator);
    }
}
