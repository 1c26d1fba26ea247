package app.account;

import java.util.ArrayList;
import java.util.List;

import app.config.NamedValue;

/**
 * The avatar options of /avatar-options: the default file and the options, each a file name with
 * its picture URL. The built-in options stand in when the server gives none.
 */
public final class AccountData {
    public final String defaultFile;
    public final List<NamedValue> items;

    public AccountData(String defaultFile, List<NamedValue> items) {
        this.defaultFile = defaultFile == null ? "000.jpg" : defaultFile;
        this.items = items == null ? defaultOptions() : items;
    }

    // The built-in options: the default avatar file, its URL left to the caller.
    public static ArrayList<NamedValue> defaultOptions() {
        ArrayList<NamedValue> options = new ArrayList<>();
        options.add(new NamedValue("000.jpg", ""));
        return options;
    }

    public static AccountData defaults() {
        return new AccountData("000.jpg", defaultOptions());
    }

    public static String[] defaultNames() {
        return defaults().names();
    }

    // The file names of the options, in their order.
    public String[] names() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name;
        }
        return names;
    }
}
