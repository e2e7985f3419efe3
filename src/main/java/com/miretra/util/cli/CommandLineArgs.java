package com.miretra.util.cli;

import java.util.ArrayList;
import java.util.List;

/**
 * Command-line arguments in their given order: "-name=value" options, "-name" switches and plain
 * positional values. Positional values are looked up by position among themselves, options and
 * switches by name; getArgumentSpec walks every argument.
 */
public class CommandLineArgs implements CommandLine {

    /** One argument: key and name hold the option name (null for a positional value). */
    public static class ArgumentSpec {
        public final String key;
        public final String name;
        public final String value;
        /** Why the argument could not be read, or null. */
        public final String error;

        ArgumentSpec(String key, String value, String error) {
            this.key = key;
            this.name = key;
            this.value = value;
            this.error = error;
        }
    }

    /** An argument as returned by the lookups; the same as its ArgumentSpec. */
    public static class Argument extends ArgumentSpec {
        Argument(String key, String value, String error) {
            super(key, value, error);
        }
    }

    private final List<Argument> arguments = new ArrayList<Argument>();

    private final List<Argument> positionals = new ArrayList<Argument>();

    public CommandLineArgs(String[] args) {
        for (String a : args) {
            // A lone "-" and anything not starting with '-' are positional; one or two leading
            // dashes both mark an option.
            if (a.startsWith("-") && a.length() > 1) {
                String body = a.startsWith("--") ? a.substring(2) : a.substring(1);
                // Splits at the first '=' only: -a=b=c gives key a and value b=c, and -a= gives an
                // empty value.
                int eq = body.indexOf('=');
                String key = eq < 0 ? body : body.substring(0, eq);
                String value = eq < 0 ? null : body.substring(eq + 1);
                // A nameless option such as "-=x" or "--" is kept with an error rather than
                // dropped.
                this.arguments.add(new Argument(key, value, key.isEmpty() ? "Option without a name: " + a : null));
            } else {
                this.arguments.add(new Argument(null, a, null));
                // The same object goes into both lists, so both lookups return the same argument.
                this.positionals.add(this.arguments.get(this.arguments.size() - 1));
            }
        }
    }

    public int getArgumentCount() {
        return this.arguments.size();
    }

    /**
     * Counts positional values only; getArgumentCount counts every argument.
     */
    public int argumentCount() {
        return getPositionalCount();
    }

    public int getPositionalCount() {
        return this.positionals.size();
    }

    /** The positional value at that position; past the end, an empty argument whose error says so. */
    public Argument getArgument(int index) {
        return get(this.positionals, index);
    }

    public Argument getPositional(int index) {
        return getArgument(index);
    }

    /** The argument, option or positional value, at that position among all arguments. */
    public Argument getArgumentSpec(int index) {
        return get(this.arguments, index);
    }

    private static Argument get(List<Argument> list, int index) {
        if (index < 0 || index >= list.size()) {
            // Never null. Key and value are null, and the position in the message counts from 1,
            // so index 0 reports position 1.
            return new Argument(null, null, "No argument at position " + (index + 1));
        }
        return list.get(index);
    }

    /** The last option or switch of that name, or null. */
    public Argument findOption(String name) {
        // The last occurrence wins: -x=1 -x=2 gives 2.
        Argument found = null;
        for (Argument a : this.arguments) {
            // Positional values have null keys, so they never match; a null name throws here.
            if (name.equals(a.key)) {
                found = a;
            }
        }
        return found;
    }

    public boolean hasOption(String name) {
        return findOption(name) != null;
    }

    public boolean isSet(String name) {
        return hasOption(name);
    }

    /** The option's value; null when absent or given as a switch without a value. */
    public String getOption(String name) {
        Argument a = findOption(name);
        // A switch without a value gives null, just as an absent option does; hasOption tells the
        // two apart.
        return a == null ? null : a.value;
    }

    public String get(String name) {
        return getOption(name);
    }

    /** The option's value; when required, a missing value is an IllegalArgumentException. */
    public String getOption(String name, boolean required) {
        String value = getOption(name);
        // An empty value, as in -out=, counts as missing too.
        if (required && (value == null || value.isEmpty())) {
            throw new IllegalArgumentException("Missing value for argument -" + name + "=<value>");
        }
        return value;
    }

    public String getValue(String name, boolean required) {
        return getOption(name, required);
    }

    public String getArgument(String name, boolean required) {
        return getOption(name, required);
    }
}
